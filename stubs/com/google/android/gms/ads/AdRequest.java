// Stand-in for the Google Mobile Ads SDK: an ad request, built by its Builder and passed to every load.
package com.google.android.gms.ads;

/**
 * The Builder sets nothing here, and every load ignores the request.
 */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
