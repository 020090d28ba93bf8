// Stand-in for the Google Mobile Ads SDK: the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

/**
 * Empty here; the SDK's RewardItem gives getAmount and getType.
 */
public final class RewardItem {
}
