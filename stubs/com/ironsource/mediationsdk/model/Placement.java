// Stand-in for the IronSource SDK: the placement a rewarded ad was shown for.
package com.ironsource.mediationsdk.model;

/**
 * Empty in this stub; the IronSource class also carries the placement's name and reward.
 */
public final class Placement {
}
