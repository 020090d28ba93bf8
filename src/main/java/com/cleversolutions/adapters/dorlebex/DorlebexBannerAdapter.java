package com.cleversolutions.adapters.dorlebex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.AdSizeOptions;
import com.cleversolutions.ads.mediation.BannerAgent;
import com.dorlebex.sdk.api.DorlebexSDK;
import com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.BannerPosition;
import com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.DorlebexBannerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Banner adapter for the Dorlebex view. At most one view is held at a time, and the loadRequested
 * flag makes each load answer only once.
 */
public final class DorlebexBannerAdapter extends BannerAgent implements DorlebexBannerListener {
    private int failureCount;
    private DorlebexBannerView banner = null;
    private boolean loadRequested = false;

    public void setBanner(DorlebexBannerView bannerView) {
        this.banner = bannerView;
    }

    public DorlebexBannerView getBanner() {
        return this.banner;
    }

    @Override
    protected void onDestroyTarget(Object target) {
        Intrinsics.checkNotNullParameter(target, "target");
        super.onDestroyTarget(target);
        if (target instanceof DorlebexBannerView) {
            DorlebexBannerView bannerView = (DorlebexBannerView) target;
            // The listener is detached before the view is torn down, so a late callback cannot
            // reach an adapter that has already let it go.
            bannerView.setDorlebexBannerListener(null);
            bannerView.destroy();
        }
    }

    @Override
    public void onBannerError(String error) {
        if (this.loadRequested) {
            this.loadRequested = false;
            // Failures are counted across loads. The first one reports a plain error. The second
            // destroys the view, resets the count and reports with a 560 delay, so the next cycle
            // starts from zero.
            this.failureCount++;
            if (this.failureCount < 2) {
                onAdFailedToLoad(error, 0);
                return;
            }
            disposeAd();
            this.failureCount = 0;
            onAdFailedToLoad("Session ignored", 0, 560.0f);
        }
    }

    @Override
    public String getSdkVersion() {
        String sdkVersion = DorlebexSDK.getSDKVersion();
        Intrinsics.checkNotNullExpressionValue(sdkVersion, "getSDKVersion()");
        return sdkVersion;
    }

    @Override
    protected void requestAd() {
        performLoad();
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // The held view is passed to the target cleanup before the field is cleared. Clearing it
        // first would hand null to that cleanup.
        destroyTarget(getBanner());
        setBanner(null);
    }

    @Override
    public View getView() {
        return getBanner();
    }

    @Override
    protected void loadAd() {
        Activity activity;
        Context context = getContext();
        // A fresh view is built on every load, and an earlier one is not reused.
        DorlebexBannerView bannerView = new DorlebexBannerView(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        // If the context is not an Activity, the Activity comes from the context service. It may still be null.
        if (activity == null) {
            activity = getContextService().getActivityOrNull();
        }
        bannerView.setActivity(activity);
        bannerView.setBannerPosition(BannerPosition.BOTTOM_CENTER);
        bannerView.setDorlebexBannerListener(this);
        bannerView.hide();
        setBanner(bannerView);
        // The flag is set before the ready check, so a callback fired inside isLoaded() or load() is still
        // treated as belonging to this load.
        this.loadRequested = true;
        if (bannerView.isLoaded()) {
            onAdLoaded();
        } else {
            bannerView.load();
        }
    }

    @Override
    public void onBannerReady() {
        Activity activity;
        // A successful load resets the failure streak and answers the load, so a later error or
        // no-fill callback is not reported for it.
        this.failureCount = 0;
        this.loadRequested = false;
        DorlebexBannerView banner = getBanner();
        if (banner != null) {
            Context context = getContext();
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else {
                activity = null;
            }
            if (activity == null) {
                activity = getContextService().getActivityOrNull();
            }
            banner.setActivity(activity);
            // The size is taken from the context through the library helpers, and the background
            // is made transparent.
            banner.setLayoutParams(new ViewGroup.LayoutParams(AdSizeOptions.BANNER.widthPixels(context),
                    AdSizeOptions.BANNER.heightPixels(context)));
            banner.setBackgroundColor(Color.TRANSPARENT);
            banner.show();
            onAdLoaded();
            return;
        }
        // A success callback with no held view is reported as an error with a 120 delay.
        onAdFailedToLoad("Ad loaded but view is null", 0, 120.0f);
    }

    @Override
    public void onBannerNoOffers() {
        if (this.loadRequested) {
            this.loadRequested = false;
            onAdFailedToLoad("No Fill", 3);
        }
    }

    @Override
    public void onBannerClose() {
        logWarning("Banner closed callback");
    }
}
