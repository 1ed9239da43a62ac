/*
 * Static holders shared process-wide: the registered ImeController and the current connection
 * type, which starts as unknown, in which case isUsb returns false.
 */
package com.cydalin.mobilego.daemon;

public class ImeState {

    private static ConnectionType currentType = ConnectionType.unknown;

    private static ImeController imeHandler = null;

    public static void setImeHandler(ImeController handler) {
        imeHandler = handler;
    }

    public static boolean isUsb() {
        return currentType == ConnectionType.USB;
    }

    public static ConnectionType current() {
        return currentType;
    }

    public static ImeController getImeHandler() {
        return imeHandler;
    }
}
