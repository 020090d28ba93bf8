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

import tv.superawesome.lib.e.b.c;

public final class SAInterstitialAd {
    private static final Ads ads = new Ads("SuperAwesome interstitial", false);

    private SAInterstitialAd() {
    }

    /** Sets the one listener of all interstitial placements. */
    public static void a(f listener) {
        ads.listener = listener;
    }

    /** True when an ad of the placement is loaded and not shown yet. */
    public static boolean a(int placementId) {
        return ads.loaded.containsKey(placementId);
    }

    public static void a(int placementId, Activity activity) {
        ads.load(placementId);
    }

    public static tv.superawesome.lib.e.b.a_2 b(int placementId) {
        return ads.loaded.get(placementId);
    }

    public static void b(int placementId, Activity activity) {
        ads.play(placementId, activity);
    }

    /** Test mode: the ads say so. */
    public static void a(boolean enabled) {
        ads.testMode = enabled;
    }

    /** The loaded ads and the listener of one full-screen format, shared by SAInterstitialAd and the video ads. */
    static final class Ads {
        private static final Handler main = new Handler(Looper.getMainLooper());
        private static final AtomicInteger creatives = new AtomicInteger(1000);
        final Map<Integer, tv.superawesome.lib.e.b.a_2> loaded = new ConcurrentHashMap<>();
        private final String label;
        private final boolean video;
        volatile f listener;
        volatile boolean testMode;

        Ads(String label, boolean video) {
            this.label = label;
            this.video = video;
        }

        static tv.superawesome.lib.e.b.a_2 newAd() {
            return new tv.superawesome.lib.e.b.a_2(new c(creatives.incrementAndGet()));
        }

        static void send(f listener, int placementId, e event) {
            if (a_2.logging) Log.d("SuperAwesome", event + " for placement " + placementId);
            if (listener != null) listener.onEvent(placementId, event);
        }

        /** Fills a positive placement id on the main looper; 0 or less has no fill (adEmpty). */
        void load(int placementId) {
            main.post(() -> {
                if (placementId <= 0) {
                    send(listener, placementId, e.adEmpty);
                } else if (loaded.containsKey(placementId)) {
                    send(listener, placementId, e.adAlreadyLoaded);
                } else {
                    loaded.put(placementId, newAd());
                    send(listener, placementId, e.adLoaded);
                }
            });
        }

        /**
         * Shows the placement's ad once as a dialog: a tap on the content is a click; the close
         * button closes it (a video ad ends first, which is when a reward is earned).
         */
        void play(int placementId, Activity activity) {
            tv.superawesome.lib.e.b.a_2 ad = activity == null ? null : loaded.remove(placementId);
            if (ad == null) {
                send(listener, placementId, e.adFailedToShow);
                return;
            }
            f target = listener;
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
                content.setOnClickListener(v -> send(target, placementId, e.adClicked));
                Button close = new Button(activity);
                close.setText("Close");
                close.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (video) send(target, placementId, e.adEnded);
                    send(target, placementId, e.adClosed);
                });
                layout.addView(content);
                layout.addView(close);
                dialog.setContentView(layout);
                dialog.setCancelable(false);
                dialog.show();
                send(target, placementId, e.adShown);
            };
            if (Looper.myLooper() == Looper.getMainLooper()) show.run();
            else main.post(show);
        }
    }
}
