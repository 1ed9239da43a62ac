/*
 * Click handler for the keyboard view's select button; it asks the owning MirrorGoKeyboard to open
 * the system input-method picker.
 */
package com.cydalin.mobilego.ime;

import android.view.View;

/**
 * 启动选择按钮
 */
class SelectButtonListener implements View.OnClickListener {

    final MirrorGoKeyboard keyboard;

    SelectButtonListener(MirrorGoKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.showInputPicker();
    }

}
