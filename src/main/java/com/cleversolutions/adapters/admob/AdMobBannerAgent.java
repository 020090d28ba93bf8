package com.cleversolutions.adapters.admob;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cleversolutions.ads.d;
import com.cleversolutions.ads.mediation.e;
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

public class AdMobBannerAgent extends e implements OnPaidEventListener {

    private final String adUnitId;
    private final AdRequest.Builder adRequest;
    private final boolean isAdaptive;
    private BaseAdView adView;

    public AdMobBannerAgent(String adUnit, AdRequest.Builder request, boolean isAdaptive) {
        super(isAdaptive);
        this.adUnitId = adUnit;
        this.adRequest = request;
        this.isAdaptive = isAdaptive;
    }

    /**
     * Anchored adaptive takes priority over inline adaptive, and both take priority over a fixed
     * size.
     */
    private final AdSize getAdSize(d options) {
        AdSize size;
        if (options.c()) {
            // The anchored adaptive size needs a Context for the screen metrics, so it is taken
            // from the view returned by E().
            size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    this.E().getContext(), options.a());
        } else if (options.d()) {
            size = AdSize.getInlineAdaptiveBannerAdSize(options.a(), options.b());
        } else {
            // R() picks a fixed size: 1 gives LEADERBOARD, 2 gives MEDIUM_RECTANGLE, and any other
            // value falls back to the standard BANNER.
            int sizeId = this.R();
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
        // l() must run after e() has created the view; otherwise this fails fast instead of
        // loading into nothing.
        Objects.requireNonNull(view);
        view.loadAd(request.build());
    }

    public void setAdView(BaseAdView adView) {
        this.adView = adView;
    }

    @Override
    protected final void a(Object target) {
        super.a(target);
        // Only an AdView is destroyed here; other BaseAdView kinds are left to super.a().
        if (target instanceof AdView) {
            ((AdView) target).destroy();
        }
    }

    @Override
    public final String c() {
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
    public final String d() {
        return "21.5.0";
    }

    @Override
    protected final void e() {
        BaseAdView aView = getAdView();
        // The view is created once and reused across loads; f() clears it so the next e() builds a
        // fresh one.
        if (aView == null) {
            setAdView(createAdView(E().getContext()));
        }
        // Fixed-size banners pass whether C().g() is below 30; adaptive banners skip this call.
        if (!isAdaptive) a(C().g() < 30);
        I();
    }

    @Override
    public final void f() {
        super.f();
        // Hands the old view to b() before the field is cleared, so it can still be disposed.
        b(getAdView());
        setAdView((BaseAdView) null);
    }

    @Override
    public View g() {
        return getAdView();
    }

    public BaseAdView getAdView() {
        return adView;
    }

    @Override
    protected final void l() {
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
        AdSize size = this.getAdSize(this.S());
        view.setAdSize(size);
        view.setAdUnitId(this.adUnitId);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                AdMobBannerAgent.this.L();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdMobErrors.handleLoadError(AdMobBannerAgent.this, error);
            }

            @Override
            public void onAdLoaded() {
                AdMobBannerAgent.this.j_();
            }
        });
        // Paid events arrive on this agent, not on the AdListener.
        view.setOnPaidEventListener(this);

        loadAd(this.adRequest);
    }

    @Override
    public final void m() {
        // Resume order mirrors pause: super first here, and super last in n().
        super.m();
        BaseAdView view = getAdView();
        if (view != null) view.resume();
    }

    @Override
    public final void n() {
        BaseAdView view = getAdView();
        if (view != null) view.pause();
        super.n();
    }

    @Override
    public void onPaidEvent(AdValue value) {
        // Revenue is reported in micros
        this.a((double) value.getValueMicros() / 1000000.0D, 1);
    }
}
