// Stand-in for the Google Mobile Ads SDK: an app-open ad (the adapter only holds the type).
package com.google.android.gms.ads.appopen;

/**
 * Empty here; the SDK's AppOpenAd loads and shows ads.
 */
public abstract class AppOpenAd {
}
