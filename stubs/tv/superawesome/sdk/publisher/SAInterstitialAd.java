// Stand-in for the SuperAwesome SDK's interstitial ads (tv.superawesome.sdk.publisher.SAInterstitialAd): a plain dialog per placement.
package tv.superawesome.sdk.publisher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import tv.superawesome.lib.samodelspace.saad.SAAd;
import tv.superawesome.lib.samodelspace.saad.SACreative;

public final class SAInterstitialAd {
    private static final Ads ads = new Ads("SuperAwesome interstitial", false);

    private SAInterstitialAd() {
    }

    /** Sets the one listener of all interstitial placements. */
    public static void setListener(SAInterface listener) {
        ads.listener = listener;
    }

    /** True when an ad of the placement is loaded and not shown yet. */
    public static boolean hasAdAvailable(int placementId) {
        return ads.loaded.containsKey(placementId);
    }

    /**
     * The activity is ignored and nothing is fetched over the network, unlike the SDK, which
     * requests the ad from its server; here the ad is made locally a moment later on the main
     * looper.
     */
    public static void load(int placementId, Activity activity) {
        ads.load(placementId);
    }

    public static SAAd getAd(int placementId) {
        return ads.loaded.get(placementId);
    }

    public static void play(int placementId, Activity activity) {
        ads.play(placementId, activity);
    }

    /** Test mode: the ads say so. */
    public static void setTestMode(boolean enabled) {
        ads.testMode = enabled;
    }

    /** The loaded ads and the listener of one full-screen format, shared by SAInterstitialAd and the video ads. */
    static final class Ads {
        private static final Handler main = new Handler(Looper.getMainLooper());
        private static final AtomicInteger creatives = new AtomicInteger(1000);
        final Map<Integer, SAAd> loaded = new ConcurrentHashMap<>();
        private final String label;
        private final boolean video;
        volatile SAInterface listener;
        volatile boolean testMode;

        Ads(String label, boolean video) {
            this.label = label;
            this.video = video;
        }

        static SAAd newAd() {
            return new SAAd(new SACreative(creatives.incrementAndGet()));
        }

        static void send(SAInterface listener, int placementId, SAEvent event) {
            if (AwesomeAds.logging) Log.d("SuperAwesome", event + " for placement " + placementId);
            if (listener != null) listener.onEvent(placementId, event);
        }

        /** Fills a positive placement id on the main looper; 0 or less has no fill (adEmpty). */
        void load(int placementId) {
            main.post(() -> {
                if (placementId <= 0) {
                    send(listener, placementId, SAEvent.adEmpty);
                } else if (loaded.containsKey(placementId)) {
                    send(listener, placementId, SAEvent.adAlreadyLoaded);
                } else {
                    loaded.put(placementId, newAd());
                    send(listener, placementId, SAEvent.adLoaded);
                }
            });
        }

        /**
         * Shows the placement's ad once as a dialog: a tap on the content is a click; the close
         * button closes it (a video ad ends first, which is when a reward is earned).
         */
        void play(int placementId, Activity activity) {
            SAAd ad = activity == null ? null : loaded.remove(placementId);
            if (ad == null) {
                send(listener, placementId, SAEvent.adFailedToShow);
                return;
            }
            SAInterface target = listener;
            Runnable show = () -> {
                Dialog dialog = new Dialog(activity);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setBackgroundColor(Color.BLACK);
                TextView content = new TextView(activity);
                content.setText(label + " " + placementId + (testMode ? " (test)" : ""));
                content.setTextColor(Color.WHITE);
                content.setGravity(Gravity.CENTER);
                content.setMinHeight(600);
                content.setOnClickListener(v -> send(target, placementId, SAEvent.adClicked));
                Button close = new Button(activity);
                close.setText("Close");
                close.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (video) send(target, placementId, SAEvent.adEnded);
                    send(target, placementId, SAEvent.adClosed);
                });
                layout.addView(content);
                layout.addView(close);
                dialog.setContentView(layout);
                dialog.setCancelable(false);
                dialog.show();
                send(target, placementId, SAEvent.adShown);
            };
            if (Looper.myLooper() == Looper.getMainLooper()) show.run();
            else main.post(show);
        }
    }
}
