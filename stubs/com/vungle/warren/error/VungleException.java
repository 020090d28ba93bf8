// Stand-in for the Vungle SDK's exception (com.vungle.warren.error.VungleException): carries the SDK error code the adapters map.
package com.vungle.warren.error;

public class VungleException extends Exception {
    /** Nothing to serve: the placement id is empty, or no ad is loaded for it. The adapters report it as No Fill. */
    public static final int NO_SERVE = 1;
    /** A call was made before init completed. */
    public static final int NOT_INITIALIZED = 9;
    /** The play was canceled: there is no activity to show the ad on. */
    public static final int OPERATION_CANCELED = 10;
    /** Another full-screen ad is on screen. */
    public static final int ALREADY_PLAYING = 15;

    private final int code;

    public VungleException(int code) {
        super("Vungle error " + code);
        this.code = code;
    }

    /** The error code. */
    public int getExceptionCode() {
        return code;
    }
}
