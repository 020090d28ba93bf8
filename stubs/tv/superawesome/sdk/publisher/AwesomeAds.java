// Stand-in for the SuperAwesome SDK's initialisation (tv.superawesome.sdk.publisher.AwesomeAds).
package tv.superawesome.sdk.publisher;

import android.app.Application;

public final class AwesomeAds {
    static volatile boolean logging;

    private AwesomeAds() {
    }

    /** Initialises the SDK for the app (nothing to set up here); with logging on, every ad event is logged. */
    public static void init(Application app, boolean loggingEnabled) {
        logging = loggingEnabled;
    }
}
