// Stand-in for the IronSource SDK: the frame both banner layouts are; a loaded ad shows as a coloured field with its id.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

abstract class BannerFrame extends FrameLayout {
    final Activity activity;
    private final ISBannerSize size;
    boolean destroyed;
    private Runnable onShown;

    BannerFrame(Activity activity, ISBannerSize size) {
        super(activity);
        this.activity = activity;
        this.size = size;
    }

    /** Shows the ad: a tap on it runs onClick, its first time on screen runs onShown (see checkShown). */
    void fill(String text, Runnable onClick, Runnable onShown) {
        removeAllViews();
        TextView content = new TextView(getContext());
        content.setText(text);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.rgb(255, 140, 0));
        content.setOnClickListener(v -> onClick.run());
        float density = getResources().getDisplayMetrics().density;
        addView(content, new LayoutParams((int) (size.width * density), (int) (size.height * density), Gravity.CENTER));
        this.onShown = onShown;
    }

    void checkShown() {
        if (onShown == null || destroyed || !isAttachedToWindow()) return;
        Runnable shown = onShown;
        onShown = null;
        shown.run();
    }

    void destroy() {
        destroyed = true;
        onShown = null;
        // Its view work runs on the main thread, whichever thread asks for the destroy.
        AdScreen.post(this::removeAllViews);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkShown();
    }
}
