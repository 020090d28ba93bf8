// Stand-in for the Vungle SDK's base ad config (com.vungle.warren.BaseAdConfig): the settings shared by every format.
package com.vungle.warren;

public class BaseAdConfig {
    boolean muted;

    /** Sets whether the ad plays muted. */
    public void setMuted(boolean muted) {
        // Only stored; nothing in this stub reads it, while the SDK mutes playback with it.
        this.muted = muted;
    }
}
