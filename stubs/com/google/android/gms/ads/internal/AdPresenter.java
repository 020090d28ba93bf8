// Stand-in for the Google Mobile Ads SDK's renderer: main-looper delivery, the no-fill error and the full-screen dialog.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;

public final class AdPresenter {
    public static final String DOMAIN = "com.google.android.gms.ads";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdPresenter() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    /** The error of a request that no ad filled (code 3), as for an empty ad unit id. */
    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill.", DOMAIN);
    }

    /** The error of a show that can't happen: null when the ad can be shown on the activity. */
    public static AdError showError(Activity activity, boolean alreadyShown) {
        if (alreadyShown) return new AdError(1, "The ad has already been shown.", DOMAIN);
        if (activity == null || activity.isFinishing()) return new AdError(3, "The ad can not be shown when app is not in foreground.", DOMAIN);
        return null;
    }

    /** Shows the ad as a dialog: the unit id as text (a tap on it is a click) and a close button. */
    public static Dialog showDialog(Activity activity, String adUnitId, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        TextView content = new TextView(activity);
        content.setText(adUnitId);
        content.setMinHeight(400);
        content.setOnClickListener(v -> onClick.run());
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        root.addView(close);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
