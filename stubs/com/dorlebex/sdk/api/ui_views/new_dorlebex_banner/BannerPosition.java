// Stand-in for the Dorlebex SDK's banner positions (com.dorlebex.sdk.api.ui_views.new_dorlebex_banner.BannerPosition):
// where the widget sits inside the banner view.
package com.dorlebex.sdk.api.ui_views.new_dorlebex_banner;

import android.view.Gravity;

public enum BannerPosition {
    BOTTOM_CENTER(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    final int gravity;

    BannerPosition(int gravity) {
        this.gravity = gravity;
    }
}
