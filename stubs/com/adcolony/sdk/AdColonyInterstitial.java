// Stand-in for the AdColony SDK's loaded full-screen ad (com.adcolony.sdk.AdColonyInterstitial): shows as a plain dialog.
package com.adcolony.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private final String markup;
    private boolean used;
    private Dialog dialog;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, String markup) {
        this.zoneId = zoneId;
        this.listener = listener;
        this.markup = markup;
    }

    /**
     * Shows the ad on the current activity: a tap on the content is a click, the close button
     * closes it and hands the reward to the reward listener set before this show; Back skips it.
     * An ad shows once; false when it was already shown or destroyed, or no activity is running.
     */
    public boolean show() {
        Activity activity = AdColony.currentActivity();
        if (used || activity == null || activity.isFinishing()) return false;
        used = true;
        AdColonyRewardListener reward = AdColony.takeRewardListener();
        AdColony.runOnMain(() -> {
            Dialog dialog = new Dialog(activity);
            this.dialog = dialog;
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.BLACK);
            TextView content = new TextView(activity);
            content.setText(markup == null || markup.isEmpty() ? "AdColony " + zoneId : "AdColony " + zoneId + " (bid)");
            content.setTextColor(Color.WHITE);
            content.setGravity(Gravity.CENTER);
            content.setMinHeight(600);
            content.setOnClickListener(v -> listener.onClicked(this));
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> {
                dialog.dismiss();
                this.dialog = null;
                if (reward != null) reward.onReward(new AdColonyReward(zoneId, true));
                listener.onClosed(this);
            });
            // Back skips the video: the ad closes with a reward that is not earned.
            dialog.setOnCancelListener(d -> {
                this.dialog = null;
                if (reward != null) reward.onReward(new AdColonyReward(zoneId, false));
                listener.onClosed(this);
            });
            layout.addView(content);
            layout.addView(close);
            dialog.setContentView(layout);
            dialog.show();
            listener.onOpened(this);
        });
        return true;
    }

    /** The zone id. */
    public String getZoneID() {
        return zoneId;
    }

    /** True once the ad can no longer be shown: shown or destroyed. */
    public boolean isExpired() {
        return used;
    }

    /** Destroys the ad; a dialog still open is taken down without callbacks. */
    public void destroy() {
        used = true;
        Dialog open = dialog;
        dialog = null;
        if (open != null) AdColony.runOnMain(open::dismiss);
    }
}
