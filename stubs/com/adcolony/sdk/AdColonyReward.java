// Stand-in for the AdColony SDK's reward (com.adcolony.sdk.AdColonyReward), handed to the reward listener when a rewarded ad closes.
package com.adcolony.sdk;

public class AdColonyReward {
    AdColonyReward() {
    }
}
