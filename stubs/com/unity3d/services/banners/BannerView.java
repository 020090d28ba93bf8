// Stand-in for the Unity Ads SDK: a banner view; once loaded it shows its placement id on a coloured field.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class BannerView extends FrameLayout {
    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;
    private boolean destroyed;

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerClick(BannerView bannerView);

        void onBannerLeftApplication(BannerView bannerView);
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /** Fills the view on the main looper; an empty placement id gets no fill. */
    public void load() {
        // Any non-empty placement id fills here without a request, unlike the real Unity Ads
        // banner, which fetches an ad and can get no fill.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onBannerFailedToLoad(this, new BannerErrorInfo("No fill for placement '" + placementId + "'", BannerErrorCode.NO_FILL));
                return;
            }
            removeAllViews();
            TextView content = new TextView(getContext());
            content.setText(placementId);
            content.setGravity(Gravity.CENTER);
            content.setBackgroundColor(Color.rgb(34, 34, 34));
            content.setTextColor(Color.WHITE);
            content.setOnClickListener(v -> {
                if (listener != null) listener.onBannerClick(this);
            });
            float density = getResources().getDisplayMetrics().density;
            addView(content, new LayoutParams((int) (size.width * density), (int) (size.height * density), Gravity.CENTER));
            if (listener != null) listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
