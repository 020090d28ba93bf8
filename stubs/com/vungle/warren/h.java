// Stand-in for the Vungle SDK's base ad config (BaseAdConfig, obfuscated h): the settings shared by every format.
package com.vungle.warren;

public class h {
    boolean muted;

    /** Sets whether the ad plays muted. */
    public void a(boolean muted) {
        this.muted = muted;
    }
}
