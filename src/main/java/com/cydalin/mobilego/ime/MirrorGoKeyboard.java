/*
 * Input method service that lets the daemon drive text entry. onCreate registers the instance with
 * ImeState as the ImeController, and runCommand and sendText then act on whichever editor holds
 * the current input connection: committing text, moving the selection, reading the selected text
 * or firing the editor's action. Lifecycle callbacks report status codes through a broadcast that
 * is sent only when the code changes, and a USB state receiver stays registered for the service's
 * lifetime. The on-screen view holds one button, which opens the system input-method picker.
 */
package com.cydalin.mobilego.ime;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.cydalin.mobilego.connector.R;
import com.cydalin.mobilego.daemon.ImeCommand;
import com.cydalin.mobilego.daemon.ImeController;
import com.cydalin.mobilego.daemon.ImeState;

/**
 * 注册广播输入法
 */
public class MirrorGoKeyboard extends InputMethodService implements ImeController {

    /**
     * 广播获取状态
     */
    private UsbStateReceiver usbReceiver;

    /**
     * Last status sent by broadcastStatus; because it starts at 0, the status 1 sent from onCreate
     * is always broadcast.
     */
    private int imeStatus = 0;

    /**
     * Reused by moveSelection; the hints ask the editor for up to 100000 characters and 10000
     * lines, and the selection length is measured from the text that comes back.
     */
    private ExtractedTextRequest request = new ExtractedTextRequest();

    public MirrorGoKeyboard() {
        request.hintMaxChars = 100000;
        request.hintMaxLines = 10000;
    }

    /**
     * Returns null when there is no input connection or the editor yields no selected text, so a
     * getImeSelectionText result can be null.
     */
    private String getSelectedText() {
        String text = null;
        InputConnection conn = getCurrentInputConnection();
        if (conn != null) {
            try {
                // the following member function may generate a NullPointerException
                conn.getSelectedText(0);
                text = conn.getSelectedText(0).toString();
            } catch (NullPointerException npe) {
                // ignore it
            }
        }
        return text;
    }

    /**
     * Drops repeated statuses: after onFinishInput sends 4, a second onFinishInput sends nothing
     * unless another status, such as 3 from onStartInputView, was broadcast in between.
     */
    private void broadcastStatus(int status) {
        if (status != imeStatus) {
            imeStatus = status;
            Intent intent = new Intent("android.intent.action.MobileGoImeNotify_BROADCAST");
            intent.putExtra("status", status);
            sendBroadcast(intent);
        }
    }

    private boolean commitText(CharSequence text) {
        InputConnection conn = getCurrentInputConnection();
        // Returns false when no editor is connected; otherwise a cursor position of 1 places the
        // cursor just after the committed text.
        return (conn == null) ? false : conn.commitText(text, 1);
    }

    /**
     * With all true, selects from 0 to the text length; with all false, collapses the selection to
     * a caret at the end, so a 12-character field gets setSelection(12, 12). Returns false when
     * there is no connection or no extracted text.
     */
    private boolean moveSelection(boolean all) {
        boolean res = false;
        InputConnection conn = getCurrentInputConnection();
        if (conn != null) {
            ExtractedText et = conn.getExtractedText(request, 0);
            try {
                // the following member function may generate a NullPointerException
                int len = et.text.length();
                Log.v("MobileGoImeKeyboard", "len=" + len);
                res = (all) ? conn.setSelection(0, len) : conn.setSelection(len, len);
            } catch (NullPointerException npe) {
                // ignore it
            }
        }
        return res;
    }

    /**
     * Package-private so that SelectButtonListener, in the same package, can call it from the
     * view's button.
     */
    final void showInputPicker() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showInputMethodPicker();
    }

    private void performEditorAction() {
        InputConnection conn = getCurrentInputConnection();
        if (conn != null) {
            EditorInfo inf = getCurrentInputEditorInfo();
            if (inf != null) {
                // Keeps only the action bits of imeOptions; for example, IME_ACTION_SEARCH
                // combined with IME_FLAG_NO_EXTRACT_UI masks down to IME_ACTION_SEARCH, which is
                // then performed, while NONE and UNSPECIFIED trigger nothing.
                int actid = inf.imeOptions & EditorInfo.IME_MASK_ACTION;
                if (actid != EditorInfo.IME_ACTION_NONE && actid != EditorInfo.IME_ACTION_UNSPECIFIED) {
                    Log.v("MobileGoImeKeyboard", "actionId=" + actid);
                    conn.performEditorAction(actid);
                }
            }
        }
    }

    //==============================================================================================
    // ImeController Interface Methods
    //==============================================================================================

    @Override
    public String runCommand(ImeCommand cmd, String arg) {
        // Only getImeSelectionText produces a result; the selection commands discard the outcome
        // of moveSelection, and any unmatched command does nothing and returns null.
        String result = null;
        if (cmd == ImeCommand.setImeSelectionAll) {
            moveSelection(true);
        } else if (cmd == ImeCommand.cancelImeSelection) {
            moveSelection(false);
        } else if (cmd == ImeCommand.getImeSelectionText) {
            result = getSelectedText();
        } else if (cmd == ImeCommand.sendEntryKey) {
            performEditorAction();
        }
        return result;
    }

    @Override
    public boolean sendText(String text) {
        return commitText(text);
    }

    //==============================================================================================
    // InputMethodService event handlers
    //==============================================================================================

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("MobileGoImeKeyboard", "onCreate");
        // Hands this instance to ImeState as the handler; onDestroy hands over null again.
        ImeState.setImeHandler(this);
        // 实例化广播
        usbReceiver = new UsbStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        // 添加广播监听
        filter.addAction("android.hardware.usb.action.USB_STATE");
        // The registration lasts until onDestroy unregisters this same receiver instance, which is
        // why the field keeps it.
        registerReceiver(usbReceiver, filter);
        broadcastStatus(1);
    }

    @Override
    public View onCreateCandidatesView() {
        // Returning null means no candidates strip is shown.
        return null;
    }

    @Override
    public View onCreateInputView() {
        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the service places the returned view itself.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_ime, null);

        ImageButton btnSelect = (ImageButton) layout.findViewById(R.id.ime_btn_select);
        btnSelect.setOnClickListener(new SelectButtonListener(this));

        return layout;
    }

    @Override
    public void onDestroy() {
        Log.v("MobileGoImeKeyboard", "onDestroy");
        // 注销广播
        unregisterReceiver(usbReceiver);

        // Sent before super.onDestroy, while the service is still running and can send broadcasts.
        broadcastStatus(2);
        ImeState.setImeHandler(null);
        super.onDestroy();
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        broadcastStatus(4);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        // Starting input sends no status; status 3 is sent only once the input view is shown, in
        // onStartInputView.
        super.onStartInput(attribute, restarting);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        broadcastStatus(3);
    }

}
