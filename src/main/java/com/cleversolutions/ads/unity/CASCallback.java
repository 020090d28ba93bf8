package com.cleversolutions.ads.unity;

/** Ad events of one ad type as the Unity host receives them. */
public interface CASCallback {
    void onLoaded();

    void onFailed(int error);

    /**
     * Opening and impression both carry the shown ad's network and revenue.
     */
    void onOpening(CASBridgeImpression impression);

    void onShowFailed(int error);

    void onClicked();

    void onComplete();

    void onClosed();

    void onImpression(CASBridgeImpression impression);

    void onRect(int x, int y, int width, int height);
}
