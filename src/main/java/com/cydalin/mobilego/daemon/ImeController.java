/*
 * Runs input-method commands and sends text; ImeState holds the registered implementation.
 */
package com.cydalin.mobilego.daemon;

public interface ImeController {
    String runCommand(ImeCommand command, String inText);

    boolean sendText(String text);
}
