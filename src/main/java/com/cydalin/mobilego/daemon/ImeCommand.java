/*
 * Operations an ImeController can run through runCommand.
 */
package com.cydalin.mobilego.daemon;

public enum ImeCommand {
    setImeSelectionAll,
    cancelImeSelection,
    getImeSelectionText,
    sendEntryKey;
}
