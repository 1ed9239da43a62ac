package com.cydalin.mobilego.daemon.target;

/**
 * The IME data source: hands the client's text and editing commands to the active keyboard and
 * keeps the keyboard's in-use and input-active states.
 */
public interface ImeController {
    int update(ImeInfo imeInfo);

    boolean sendEnterKey();

    boolean setSelectAll(boolean isSelected);

    String getSelectedText();

    String getCurrentIme();

    void setInUse(boolean inUse);

    boolean isInUse();

    void setInputActive(boolean active);

    boolean isInputActive();
}
