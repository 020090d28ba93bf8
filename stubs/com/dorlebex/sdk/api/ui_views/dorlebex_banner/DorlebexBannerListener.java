// Stand-in for the Dorlebex SDK's banner listener (com.dorlebex.sdk.api.ui_views.dorlebex_banner.DorlebexBannerListener).
package com.dorlebex.sdk.api.ui_views.dorlebex_banner;

public interface DorlebexBannerListener {
    void onBannerReady();

    void onBannerNoOffers();

    void onBannerError(String error);

    void onBannerClose();
}
