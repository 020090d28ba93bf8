/*
 * Lets the bidder read an agent's loaded ad info and hand it the matching bid entry.
 */
package com.cleversolutions.adapters.ironsource;

import com.cleversolutions.ads.mediation.MediationData;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public interface IronSourceAdInfoProvider {

   AdInfo getAdInfo();

   void setBidData(MediationData data);
}
