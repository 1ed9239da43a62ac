package com.cydalin.mobilego.daemon.cmd.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.cydalin.mobilego.daemon.cmd.CommandListener;
import com.cydalin.mobilego.daemon.cmd.CommandRouter;
import com.cydalin.mobilego.daemon.cmd.command.ActionCommand;
import com.cydalin.mobilego.daemon.cmd.command.Message2;
import com.cydalin.mobilego.daemon.cmd.command.MessageType;
import com.cydalin.mobilego.daemon.target.ImeInfo;
import com.cydalin.mobilego.ime.MirrorGoKeyboard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImeCmdTest {

    @Test
    public void pushesFocusAndUseNoticesFromTheKeyboard() {
        Application app = RuntimeEnvironment.getApplication();
        List<Message2> sent = new ArrayList<>();
        CommandRouter router = new CommandRouter(app);
        router.setListener(new CommandListener() {
            public void close() {}
            public void writeMessage(Message2 m) { sent.add(m); }
            public void writePair(String type, String payload) {}
        });
        new ImeCmd(app).attach(router);

        ServiceController<MirrorGoKeyboard> keyboard = Robolectric.buildService(MirrorGoKeyboard.class).create();
        keyboard.get().onStartInputView(new EditorInfo(), false);
        shadowOf(Looper.getMainLooper()).idle();
        keyboard.destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, sent.size());
        ActionCommand focus = (ActionCommand) sent.get(0).getCommand();
        assertEquals(MessageType.notify, sent.get(0).getType());
        assertEquals(CommandType.mobilegoime, focus.getTarget());
        assertTrue(((ImeInfo) focus.getModel()).isFocused());
        ActionCommand use = (ActionCommand) sent.get(1).getCommand();
        assertEquals(CommandType.mobilegoime_usestatus, use.getTarget());
        assertFalse(((ImeInfo) use.getModel()).isInUse());
    }
}
