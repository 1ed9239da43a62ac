package com.cydalin.mobilego.daemon.target.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.cydalin.mobilego.daemon.ImeState;
import com.cydalin.mobilego.daemon.target.ImeInfo;
import com.cydalin.mobilego.ime.MirrorGoKeyboard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImeManagerTest {

    @After
    public void clear() {
        ImeState.setImeHandler(null);
    }

    private static ImeInfo text(String content) {
        ImeInfo info = new ImeInfo();
        info.setContent(content);
        return info;
    }

    @Test
    public void sendsTextAndSelectionToTheKeyboardsField() {
        Application app = RuntimeEnvironment.getApplication();
        ImeManager ime = new ImeManager(app);
        assertEquals(-1, ime.update(text("lost")));

        ServiceController<MirrorGoKeyboard> keyboard = Robolectric.buildService(MirrorGoKeyboard.class).create();
        EditText field = new EditText(app);
        ((InputMethod) keyboard.get().onCreateInputMethodInterface())
                .bindInput(new InputBinding(field.onCreateInputConnection(new EditorInfo()), null, 0, 0));

        assertEquals(0, ime.update(text("hello")));
        assertEquals("hello", field.getText().toString());
        assertTrue(ime.setSelectAll(true));
        assertEquals("hello", ime.getSelectedText());
        assertTrue(ime.setSelectAll(false));
        assertNull(ime.getSelectedText());

        keyboard.destroy();
        assertEquals(-1, ime.update(text("gone")));
    }

    @Test
    public void reportsTheDefaultInputMethod() {
        Application app = RuntimeEnvironment.getApplication();
        String id = "com.cydalin.mobilego/com.cydalin.mobilego.ime.MirrorGoKeyboard";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
        assertEquals(id, new ImeManager(app).getCurrentIme());
    }
}
