// Stand-in for the Google Mobile Ads SDK: told when MobileAds.initialize has finished.
package com.google.android.gms.ads;

public interface OnInitializationCompleteListener {
    /**
     * Takes no InitializationStatus, unlike the SDK's listener.
     */
    void onInitializationComplete();
}
