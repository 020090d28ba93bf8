// Stand-in for the Vungle SDK's banner ad config (com.vungle.warren.BannerAdConfig): the banner size to load.
package com.vungle.warren;

public class BannerAdConfig extends BaseAdConfig {
    final AdConfig.AdSize size;

    public BannerAdConfig(AdConfig.AdSize size) {
        this.size = size;
    }
}
