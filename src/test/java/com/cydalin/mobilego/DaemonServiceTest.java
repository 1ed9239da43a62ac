package com.cydalin.mobilego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import com.cydalin.mobilego.daemon.DaemonConnectionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

/** The start and the session: AndroidDaemon → DaemonService → a client session over a loopback socket. */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {
    @Rule
    public final SessionClient session = new SessionClient();

    /** The connect broadcasts so far, read from a copy: the daemon's thread adds to the list meanwhile. */
    private static List<Intent> connects() {
        List<Intent> connects = new ArrayList<Intent>();
        for (Intent i : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            if (i != null && "com.mobilego.mobile.action.connect".equals(i.getAction())) {
                connects.add(i);
            }
        }
        return connects;
    }

    private static List<Integer> connectStates() {
        List<Integer> states = new ArrayList<Integer>();
        for (Intent i : connects()) {
            states.add(i.getIntExtra("com.mobilego.mobile.connection_state", -1));
        }
        return states;
    }

    @Test
    public void aSessionOpensAndClosesAndTheServiceStopsAfterItsLastConnection() throws Exception {
        for (int i = 0; i < 500 && connectStates().isEmpty(); i++) {
            Thread.sleep(10); // the broadcast follows the <session> line
        }
        assertEquals("[0]", connectStates().toString());
        assertEquals(1, connects().get(0).getIntExtra("com.mobilego.mobile.connection_mode", -1)); // USB

        session.close();
        assertEquals("[0, 3]", connectStates().toString());
    }

    @Test
    public void anUnknownTargetGetsNoAnswerAndASetWithoutActionAnError() throws Exception {
        session.send("<iq type=\"get\" id=\"u\"><query ns=\"weather\"/></iq>");
        session.send("<iq type=\"set\" id=\"n\"><query ns=\"contact\"/></iq>");
        Element noAction = session.next();
        assertEquals("n", noAction.getAttribute("id"));
        assertEquals("error", noAction.getAttribute("type"));
        Element error = SessionClient.child(noAction, "error");
        assertEquals("contact", error.getAttribute("ns"));
        assertEquals("NoActionException:no action found!", error.getTextContent());
    }

    @Test
    public void theStartIntentsExtrasReachTheConnectionManager() {
        Intent launch = new Intent().putExtra("NetworkPort", 9001).putExtra("LocalServerNumber", 7);
        Robolectric.buildActivity(AndroidDaemon.class, launch).create();
        assertEquals(9001, DaemonConnectionManager.overridePort);
        assertEquals(7, DaemonConnectionManager.overrideSocketName);

        Robolectric.buildActivity(AndroidDaemon.class, new Intent()).create();
        assertEquals(-1, DaemonConnectionManager.overridePort);
        assertEquals(-1, DaemonConnectionManager.overrideSocketName);
    }

    private static int transact(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        return reply.dataAvail() > 0 ? reply.readInt() : -1;
    }

    @Test
    public void theBinderTellsTheModeAndTheStateAndStopsTheDaemon() throws Exception {
        IBinder binder = session.service.get().onBind(new Intent());
        assertEquals(1, transact(binder, 1)); // USB
        assertEquals(1, transact(binder, 3)); // connected

        transact(binder, 2);
        session.readEnd();
        assertTrue(DaemonHost.runUntilStopped(session.service, 10000));
    }

    @Test
    public void aUsbDisconnectStopsTheServiceOfAUsbSession() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.UMS_DISCONNECTED"));
        assertTrue(DaemonHost.runUntilStopped(session.service, 10000));
        session.readEnd();
    }

    @Test
    public void aShutdownStopsTheService() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        assertTrue(DaemonHost.runUntilStopped(session.service, 10000));
        session.readEnd();
    }
}
