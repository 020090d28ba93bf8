// Stand-in for the Vungle SDK's banner view (com.vungle.warren.VungleBanner): a plain view showing the placement id; a tap is a click.
package com.vungle.warren;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class VungleBanner extends TextView {
    private final String placementId;
    private final PlayAdCallback callback;
    private boolean lifecycleManaged = true;
    private boolean rendered;
    private boolean destroyed;
    private boolean clicked;

    VungleBanner(Context context, String placementId, AdConfig.AdSize size, PlayAdCallback callback) {
        super(context);
        this.placementId = placementId;
        this.callback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
        setGravity(Gravity.CENTER);
        setText(placementId);
        setOnClickListener(v -> {
            if (rendered && !destroyed) {
                clicked = true;
                callback.onAdClick(placementId);
            }
        });
    }

    /** Renders the banner: it starts and is viewed. */
    public void renderAd() {
        if (rendered || destroyed) {
            return;
        }
        rendered = true;
        callback.onAdStart(placementId);
        callback.onAdViewed(placementId);
    }

    /** Turns off the SDK's own lifecycle handling, which destroys the banner once it leaves the window. */
    public void disableLifeCycleManagement(boolean disable) {
        lifecycleManaged = !disable;
    }

    public void setAdVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Destroys the banner: it leaves its parent and ends. */
    public void destroyAd() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        if (rendered) {
            callback.onAdEnd(placementId, true, clicked);
            callback.onAdEnd(placementId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (lifecycleManaged) {
            Vungle.post(this::destroyAd);
        }
    }
}
