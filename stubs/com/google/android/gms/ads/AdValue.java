// Stand-in for the Google Mobile Ads SDK: the value an impression earned, in micros of a US dollar.
package com.google.android.gms.ads;

/**
 * No currency code or precision here, unlike the SDK's AdValue.
 */
public final class AdValue {
    private final long valueMicros;

    public AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
