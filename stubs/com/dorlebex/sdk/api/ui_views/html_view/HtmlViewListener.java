// Stand-in for the Dorlebex SDK's widget listener (com.dorlebex.sdk.api.ui_views.html_view.HtmlViewListener): what
// an HtmlViewWrapper reports to its owner; every callback does nothing unless overridden.
package com.dorlebex.sdk.api.ui_views.html_view;

import org.json.JSONObject;

public abstract class HtmlViewListener {
    public void onHtmlStartLoading() {}
    public void onHtmlFinishedLoading() {}
    public void onViewReady() {}
    public void onViewReady2() {}
    public void onClose() {}
    public void onErrorReceived() {}
    public void onVastAdReady(boolean isReady, JSONObject properties) {}
    public void onAdReady(boolean isReady, JSONObject properties) {}
    public void onRewarded() {}
    public void onRewardedVideoStarted() {}
    public void onAdStateChanged(HtmlViewWrapper.AdState state) {}
    public void onDone() {}
    public void onMaximize() {}
    public void onToggleWidgetState(boolean show) {}
}
