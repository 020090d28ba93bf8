// Stand-in for the SuperAwesome SDK's banner (tv.superawesome.sdk.publisher.SABannerAd): a coloured TextView showing the placement id.
package tv.superawesome.sdk.publisher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import tv.superawesome.lib.samodelspace.saad.SAAd;

public class SABannerAd extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private SAInterface listener;
    private boolean testMode;
    private int placementId;
    private SAAd ad;
    private boolean playing;

    public SABannerAd(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(230, 90, 20));
        setOnClickListener(v -> {
            if (playing) SAInterstitialAd.Ads.send(listener, placementId, SAEvent.adClicked);
        });
    }

    public void setListener(SAInterface listener) {
        this.listener = listener;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    /** A display setting the adapter switches on before loading; it changes nothing in this plain view. */
    public void c() {
    }

    /** Loads the placement on the main looper; 0 or less has no fill (adEmpty). */
    public void load(int placementId) {
        main.post(() -> {
            if (placementId <= 0) {
                SAInterstitialAd.Ads.send(listener, placementId, SAEvent.adEmpty);
            } else if (ad != null && this.placementId == placementId) {
                SAInterstitialAd.Ads.send(listener, placementId, SAEvent.adAlreadyLoaded);
            } else {
                this.placementId = placementId;
                ad = SAInterstitialAd.Ads.newAd();
                playing = false;
                SAInterstitialAd.Ads.send(listener, placementId, SAEvent.adLoaded);
            }
        });
    }

    /** Shows the loaded ad in this view; a tap on it is then a click. */
    public void play(Activity activity) {
        if (ad == null) {
            SAInterstitialAd.Ads.send(listener, placementId, SAEvent.adFailedToShow);
            return;
        }
        setText("SuperAwesome " + placementId + (testMode ? " (test)" : ""));
        playing = true;
        SAInterstitialAd.Ads.send(listener, placementId, SAEvent.adShown);
    }

    /** True when an ad is loaded. */
    public boolean hasAdAvailable() {
        return ad != null;
    }

    /** Closes the ad: the view is emptied. */
    public void close() {
        ad = null;
        playing = false;
        setText("");
    }
}
