package com.cleversolutions.adapters.admob;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Objects;

public class AdMobBannerAgent extends BannerAgent implements OnPaidEventListener {

    private final String adUnitId;
    private final AdRequest.Builder adRequest;
    private final boolean isAdaptive;
    private BaseAdView adView;

    public AdMobBannerAgent(String adUnit, AdRequest.Builder request, boolean isAdaptive) {
        super();
        this.adUnitId = adUnit;
        this.adRequest = request;
        this.isAdaptive = isAdaptive;
    }

    /**
     * Anchored adaptive takes priority over inline adaptive, and both take priority over a fixed
     * size.
     */
    private final AdSize getAdSize(AdSizeOptions options) {
        AdSize size;
        if (options.isAdaptive()) {
            // The anchored adaptive size needs a Context for the screen metrics, so it is taken
            // from getContextService().
            size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    this.getContextService().getContext(), options.getWidth());
        } else if (options.isInline()) {
            size = AdSize.getInlineAdaptiveBannerAdSize(options.getWidth(), options.getHeight());
        } else {
            // getSizeId() picks a fixed size: 1 gives LEADERBOARD, 2 gives MEDIUM_RECTANGLE, and any
            // other value falls back to the standard BANNER.
            int sizeId = this.getSizeId();
            if (sizeId != 1) {
                if (sizeId != 2) {
                    size = AdSize.BANNER;
                } else {
                    size = AdSize.MEDIUM_RECTANGLE;
                }
            } else {
                size = AdSize.LEADERBOARD;
            }
        }
        return size;
    }

    /**
     * Kept overridable so a subclass can supply a different BaseAdView type.
     */
    protected BaseAdView createAdView(Context context) {
        return new AdView(context);
    }

    protected void loadAd(AdRequest.Builder request) {
        BaseAdView view = getAdView();
        // loadAd() must run after requestAd() has created the view; otherwise this fails fast
        // instead of loading into nothing.
        Objects.requireNonNull(view);
        view.loadAd(request.build());
    }

    public void setAdView(BaseAdView adView) {
        this.adView = adView;
    }

    @Override
    protected final void onDestroyTarget(Object target) {
        super.onDestroyTarget(target);
        // Only an AdView is destroyed here; other BaseAdView kinds are left to
        // super.onDestroyTarget().
        if (target instanceof AdView) {
            ((AdView) target).destroy();
        }
    }

    @Override
    public final String getIdentifier() {
        // Returns null until a response has arrived or after the view is released.
        BaseAdView aView = getAdView();
        if (aView != null) {
            ResponseInfo responseInfo = aView.getResponseInfo();
            if (responseInfo != null) {
                return responseInfo.getResponseId();
            }
        }
        return null;
    }

    @Override
    public final String getSdkVersion() {
        return "21.5.0";
    }

    @Override
    protected final void requestAd() {
        BaseAdView aView = getAdView();
        // The view is created once and reused across loads; disposeAd() clears it so the next
        // requestAd() builds a fresh one.
        if (aView == null) {
            setAdView(createAdView(getContextService().getContext()));
        }
        performLoad();
    }

    @Override
    public final void disposeAd() {
        super.disposeAd();
        // Hands the old view to destroyTarget() before the field is cleared, so it can still be
        // disposed.
        destroyTarget(getAdView());
        setAdView(null);
    }

    @Override
    public View getView() {
        return getAdView();
    }

    public BaseAdView getAdView() {
        return adView;
    }

    @Override
    protected final void loadAd() {
        BaseAdView view = getAdView();
        Objects.requireNonNull(view);

        // Some systems refuse to show the view, and a load into a hidden view would never display,
        // so the load is aborted with an Error.
        view.setVisibility(View.VISIBLE);
        if (view.getVisibility() != View.VISIBLE) {
            throw new Error("Ad blocked by OS");
        }

        view.setBackgroundColor(Color.TRANSPARENT);
        // The size is applied before the unit id and the load; an AdView's size cannot change once
        // a load has started.
        AdSize size = this.getAdSize(this.getSize());
        view.setAdSize(size);
        view.setAdUnitId(this.adUnitId);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                AdMobBannerAgent.this.onAdClicked();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdMobErrors.handleLoadError(AdMobBannerAgent.this, error);
            }

            @Override
            public void onAdLoaded() {
                AdMobBannerAgent.this.onAdLoaded();
            }
        });
        // Paid events arrive on this agent, not on the AdListener.
        view.setOnPaidEventListener(this);

        loadAd(this.adRequest);
    }

    @Override
    public final void resume() {
        // Resume order mirrors pause: super first here, and super last in pauseAd().
        super.resume();
        BaseAdView view = getAdView();
        if (view != null) view.resume();
    }

    @Override
    public final void pauseAd() {
        BaseAdView view = getAdView();
        if (view != null) view.pause();
        super.pauseAd();
    }

    @Override
    public void onPaidEvent(AdValue value) {
        // Revenue is reported in micros
        this.onAdRevenuePaid((double) value.getValueMicros() / 1000000.0D, 1);
    }
}
