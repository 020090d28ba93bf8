// Stand-in for the Vungle SDK's banner ad config (BannerAdConfig, obfuscated f): the banner size to load.
package com.vungle.warren;

public class f extends h {
    final AdConfig.AdSize size;

    public f(AdConfig.AdSize size) {
        this.size = size;
    }
}
