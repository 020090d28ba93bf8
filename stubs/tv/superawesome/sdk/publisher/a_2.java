// Stand-in for the SuperAwesome SDK's initialisation (tv.superawesome.sdk.publisher.a_2).
package tv.superawesome.sdk.publisher;

import android.app.Application;

public final class a_2 {
    static volatile boolean logging;

    private a_2() {
    }

    /** Initialises the SDK for the app (nothing to set up here); with logging on, every ad event is logged. */
    public static void a(Application app, boolean loggingEnabled) {
        logging = loggingEnabled;
    }
}
