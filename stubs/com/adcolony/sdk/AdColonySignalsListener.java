// Stand-in for the AdColony SDK's bidding signals callback (com.adcolony.sdk.AdColonySignalsListener).
package com.adcolony.sdk;

public abstract class AdColonySignalsListener {
    public abstract void onSuccess(String signals);

    public abstract void onFailure();
}
