package com.cleversolutions.adapters.dorlebex;

import android.app.Activity;

import org.greenrobot.eventbus.c_2;

/**
 * Subclass that reaches into the SDK view stored in field b.
 */
class DorlebexInterstitial extends com.dorlebex.sdk.api.a_2 {
    public DorlebexInterstitial(Activity activity, com.dorlebex.sdk.api.a_2.a_3 adType) {
        super(activity, adType);
    }

    public void setActivity(Activity activity) {
        // A null Activity is ignored, so the one set earlier stays in place.
        if (activity != null) {
            this.b.a = activity;
        }
    }

    public boolean isPresented() {
        com.dorlebex.sdk.api.ui_views.interstitial.b_2 view = this.b;
        return view != null && view.h;
    }

    public void release() {
        if (this.b == null) {
            return;
        }
        // Listeners and the event subscription are cleared so the SDK no longer calls back into
        // the released ad.
        com.dorlebex.sdk.api.ui_views.html_view.b_2.b(null, this.b.b());
        a((com.dorlebex.sdk.api.ui_views.interstitial.a_2.a_3) null);
        a((com.dorlebex.sdk.api.ui_views.interstitial.a_2.b_2) null);
        c_2.a().c(this.b.f());
    }
}
