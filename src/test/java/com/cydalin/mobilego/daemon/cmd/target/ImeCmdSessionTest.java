package com.cydalin.mobilego.daemon.cmd.target;

import static com.cydalin.mobilego.SessionClient.text;
import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import com.cydalin.mobilego.SessionClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ns=mobilegoime through a session. */
@RunWith(RobolectricTestRunner.class)
public class ImeCmdSessionTest {
    @Rule
    public final SessionClient session = new SessionClient();

    @Test
    public void namesTheCurrentInputMethod() throws Exception {
        String ime = "com.cydalin.mobilego/com.cydalin.mobilego.ime.MirrorGoKeyboard";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, ime);
        assertEquals(ime, text(session.get("mobilegoime", "<action>getcurime</action>"), "getcurime"));
    }

    @Test
    public void answersATextWithNoKeyboardShowing() throws Exception {
        assertEquals("notime", text(session.set("mobilegoime", "update", "<ime><id>9</id><content>hi</content></ime>"), "result"));
    }
}
