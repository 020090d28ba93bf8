/*
 * Loads and shows one Vungle banner per adapter, and shares each placement with other banner
 * adapters through the weak-reference cache in VungleAdsKt. loadAd asks the SDK for a banner
 * unless the adapter cached for the placement has not finished its impression. onAdLoad repeats
 * that check, destroys the previous owner's view, takes a VungleBanner, registers this adapter as
 * the owner and creates a FrameLayout for it. The view is added to that container on the next
 * resume(). onDestroyTarget frees the cache entry only while this adapter is still the owner. The
 * attachPending flag ties onAdLoad, onError and resume() together.
 */
package com.cleversolutions.adapters.vungle;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cleversolutions.ads.mediation.BannerAgent;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VungleBannerAdapter extends BannerAgent implements LoadAdCallback, PlayAdCallback {
    /**
     * Set in onAdLoad before getBanner, so an onError fired during that call clears it and the
     * view is discarded; resume() clears it again once the view is attached.
     */
    private boolean attachPending;
    private FrameLayout container;
    /**
     * The placement id is also the key into the shared cache and the filter for every SDK
     * callback.
     */
    private final String placement;
    private final String adMarkup;
    private VungleBanner adView = null;
    /**
     * This becomes true once completeImpression() fires, and is reset to false when a new view is taken. An owner
     * whose flag is still false blocks new loads for its placement.
     */
    private final AtomicBoolean impressionDone = new AtomicBoolean(false);
    /**
     * Starts as the placement id and is replaced when the SDK reports a creative id; getIdentifier
     * returns it.
     */
    private String creative;

    public VungleBannerAdapter(String placement, String adMarkup) {
        Intrinsics.checkNotNullParameter(placement, "placement");
        this.placement = placement;
        this.adMarkup = adMarkup;
        this.creative = placement;
    }

    private final BannerAdConfig buildAdConfig() {
        AdConfig.AdSize size;
        // Size id 0 maps to BANNER, 1 to BANNER_LEADERBOARD, 2 to VUNGLE_MREC, and any other value
        // to BANNER_SHORT.
        int sizeIndex = getSizeId();
        if (sizeIndex != 0) {
            if (sizeIndex != 1) {
                if (sizeIndex != 2) {
                    size = AdConfig.AdSize.BANNER_SHORT;
                } else {
                    size = AdConfig.AdSize.VUNGLE_MREC;
                }
            } else {
                size = AdConfig.AdSize.BANNER_LEADERBOARD;
            }
        } else {
            size = AdConfig.AdSize.BANNER;
        }
        return new BannerAdConfig(size);
    }

    public void setContainer(FrameLayout frameLayout) {
        this.container = frameLayout;
    }

    public FrameLayout getContainer() {
        return this.container;
    }

    @Override
    protected void onDestroyTarget(Object obj) {
        Intrinsics.checkNotNullParameter(obj, "target");
        HashMap<String, WeakReference<VungleBannerAdapter>> adCache = VungleAdsKt.getAdCache();
        WeakReference<VungleBannerAdapter> weakReference = adCache.get(this.placement);
        // Only the cached owner frees the entry and destroys the SDK ad, so destroying a stale
        // adapter leaves alone a banner that another adapter now owns; the container is emptied
        // either way.
        if (Intrinsics.areEqual(weakReference != null ? weakReference.get() : null, this)) {
            // Putting null instead of removing the key keeps the entry, and every lookup treats
            // null the same as no owner.
            adCache.put(this.placement, null);
            if (obj instanceof VungleBanner) {
                ((VungleBanner) obj).destroyAd();
            }
        }
        FrameLayout container = getContainer();
        if (container != null) {
            container.removeAllViews();
        }
        setContainer(null);
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    @Override
    public String getIdentifier() {
        return this.creative;
    }

    @Override
    public void creativeId(String str) {
        setCreative(str);
    }

    @Override
    public String getSdkVersion() {
        return "6.12.1";
    }

    @Override
    protected void requestAd() {
        performLoad();
    }

    @Override
    public void disposeAd() {
        super.disposeAd();
        // The base class is disposed first, then the view is destroyed and dropped, after which
        // isAdReady returns false.
        destroyTarget(this.adView);
        this.adView = null;
    }

    @Override
    public View getView() {
        // Returns the wrapper FrameLayout, not the VungleBanner; the banner sits inside it only
        // after resume().
        return getContainer();
    }

    @Override
    public boolean isAdReady() {
        return super.isAdReady() && this.adView != null;
    }

    @Override
    protected void loadAd() {
        // A cleared weak reference or a null entry both count as no owner.
        WeakReference<VungleBannerAdapter> weakReference = VungleAdsKt.getAdCache().get(this.placement);
        VungleBannerAdapter vungleBannerAdapter = null;
        if (weakReference != null) {
            vungleBannerAdapter = weakReference.get();
        }
        // If the current owner's impression is not done yet, this reports error 8, which means already
        // loading or presenting, and does not start a new load.
        if (vungleBannerAdapter != null && !vungleBannerAdapter.impressionDone.get()) {
            VungleAdsKt.reportError(this, new VungleException(8));
            return;
        }
        // The SDK answers through onAdLoad or onError on this adapter.
        Banners.loadBanner(this.placement, this.adMarkup, buildAdConfig(), this);
    }

    @Override
    public void resume() {
        super.resume();
        VungleBanner view = this.adView;
        // The view is attached only once, on the first resume() after a load. attachPending guards
        // against adding it twice.
        if (view != null && this.attachPending) {
            FrameLayout container = getContainer();
            Intrinsics.checkNotNull(container);
            // The flag is cleared only after renderAd returns, so if an earlier step throws, the
            // flag stays set for the next resume().
            view.setAdVisibility(true);
            container.addView(view);
            view.renderAd();
            this.attachPending = false;
        }
    }

    @Override
    public void onAdClick(String str) {
        // Callbacks carry a placement id, and only this adapter's placement counts.
        if (Intrinsics.areEqual(str, this.placement)) {
            onAdClicked();
        }
    }

    @Override
    public void onAdEnd(String str) {
    }

    @Override
    public void onAdEnd(String str, boolean z, boolean z2) {
    }

    @Override
    public void onAdLeftApplication(String str) {
    }

    @Override
    public void onAdLoad(String str) {
        VungleBanner view;
        if (!Intrinsics.areEqual(str, this.placement)) {
            // A load for another placement is only logged, and no load result is reported for it.
            logWarning("Loaded wrong Ad format placement: " + str);
            return;
        }
        WeakReference<VungleBannerAdapter> weakReference = VungleAdsKt.getAdCache().get(this.placement);
        if (weakReference != null) {
            VungleBannerAdapter previous = weakReference.get();
            if (previous != null) {
                // A previous owner whose impression is not done keeps the placement: this load is
                // reported as error 8 and getBanner is not called.
                if (!previous.impressionDone.get()) {
                    VungleAdsKt.reportError(this, new VungleException(8));
                    return;
                }
                // The previous owner may be this adapter from an earlier load; once its impression
                // is done, its SDK ad is destroyed and the entry cleared before the new banner is
                // requested.
                VungleBanner previousView = previous.adView;
                if (previousView != null) {
                    previousView.destroyAd();
                } else {
                    logWarning("Banner is presented but instance is null");
                }
                VungleAdsKt.getAdCache().put(this.placement, null);
            }
        }
        this.attachPending = true;
        try {
            view = Banners.getBanner(this.placement, this.adMarkup, buildAdConfig(), this);
        } catch (Throwable th) {
            // the SDK exception type is not declared by the call, so it is told apart here
            if (th instanceof VungleException) {
                onError(this.placement, (VungleException) th);
            } else {
                // Other throwables clear the flag here, while a VungleException goes through
                // onError, which clears it too.
                this.attachPending = false;
                onAdFailedToLoad(th.toString(), 0);
            }
            view = null;
        }
        // A view from getBanner is kept only if no error cleared attachPending during the call.
        if (view != null && this.attachPending) {
            this.adView = view;
            // With the SDK's lifecycle handling turned off, visibility and rendering are driven
            // from resume().
            view.disableLifeCycleManagement(true);
            // This adapter becomes the owner and its impression flag is reset, so loads for this
            // placement see it as busy until completeImpression().
            VungleAdsKt.getAdCache().put(this.placement, new WeakReference<>(this));
            // The new owner's impression is not done until completeImpression() fires.
            this.impressionDone.set(false);
            FrameLayout frameLayout = new FrameLayout(getContext());
            // The container wraps its content; the banner itself is added later, in resume().
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setContainer(frameLayout);
            onAdLoaded();
        }
    }

    @Override
    public void onAdRewarded(String str) {
    }

    @Override
    public void onAdStart(String str) {
    }

    @Override
    public void onAdViewed(String str) {
    }

    @Override
    public void onError(String str, VungleException error) {
        if (Intrinsics.areEqual(str, this.placement)) {
            // Clearing the flag makes an onAdLoad still in progress drop the view, and stops
            // resume() from attaching one.
            this.attachPending = false;
            VungleAdsKt.reportError(this, error);
        }
    }

    @Override
    public void completeImpression() {
        // Lets later loads for this placement, by this or another adapter, replace this banner.
        this.impressionDone.set(true);
    }
}
