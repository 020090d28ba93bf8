// Stand-in for the Google Mobile Ads SDK: a banner view; it shows its unit id on a coloured field once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.internal.AdPresenter;

public abstract class BaseAdView extends FrameLayout {
    /**
     * A fixed value in this stub; the Google Mobile Ads SDK reports each ad's own value.
     */
    private static final long VALUE_MICROS = 1_000L; // 1 USD per thousand impressions
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private ResponseInfo responseInfo;
    private boolean paused;
    private boolean impressionDue;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /** Fills the view on the main looper; an empty unit id gets no fill. */
    public void loadAd(AdRequest request) {
        // Unlike the Google Mobile Ads SDK, which requests an ad over the network and throws when
        // the ad size or unit id is unset, this stub ignores the request, fills the view locally
        // and takes BANNER when no size was set.
        AdPresenter.post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (adListener != null) adListener.onAdFailedToLoad(AdPresenter.noFill());
                return;
            }
            removeAllViews();
            TextView content = new TextView(getContext());
            content.setText(adUnitId);
            content.setGravity(Gravity.CENTER);
            content.setBackgroundColor(Color.rgb(66, 133, 244));
            content.setOnClickListener(v -> {
                if (adListener != null) adListener.onAdClicked();
            });
            float density = getResources().getDisplayMetrics().density;
            AdSize size = adSize != null ? adSize : AdSize.BANNER;
            addView(content, new LayoutParams((int) (size.width * density), (int) (size.height * density), Gravity.CENTER));
            responseInfo = new ResponseInfo();
            impressionDue = true;
            if (adListener != null) adListener.onAdLoaded();
            reportImpression();
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        reportImpression();
    }

    public void destroy() {
        removeAllViews();
        responseInfo = null;
        impressionDue = false;
        adListener = null;
        paidListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportImpression();
    }

    /** A loaded ad earns once, when it is first on screen and not paused. */
    private void reportImpression() {
        if (!impressionDue || paused || !isAttachedToWindow()) return;
        impressionDue = false;
        if (paidListener != null) paidListener.onPaidEvent(new AdValue(VALUE_MICROS));
    }
}
