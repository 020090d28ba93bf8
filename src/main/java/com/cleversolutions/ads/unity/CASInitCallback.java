package com.cleversolutions.ads.unity;

/** Initialization result as the Unity host receives it: error is null on success. */
public interface CASInitCallback {
    /**
     * withConsentCoppa is true when the CAS coppa status is 1 at initialization.
     */
    void onCASInitialized(String error, boolean withConsentCoppa);
}
