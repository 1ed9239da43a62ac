package com.cydalin.mobilego.daemon.target;

/**
 * An IME request or reply. type: 1 update result, 2 current IME, 3 selected text, 4 focus
 * notice, 5 in-use notice.
 */
public class ImeInfo implements Model {

    private int type;

    private String id;

    private String content;

    private String result;

    private String currentIme;

    private String selectedText;

    private boolean focused;

    private boolean inUse;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCurrentIme() {
        return currentIme;
    }

    public void setCurrentIme(String currentIme) {
        this.currentIme = currentIme;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
