// Stand-in for the IronSource SDK: the view of a demand-only banner.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.ISDemandOnlyBannerListener;

public final class ISDemandOnlyBannerLayout extends BannerFrame {
    ISDemandOnlyBannerListener listener;

    ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity, size);
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }
}
