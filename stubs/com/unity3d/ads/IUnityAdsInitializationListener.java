// Stand-in for the Unity Ads SDK: told when UnityAds.initialize has finished.
package com.unity3d.ads;

/**
 * Lacks onInitializationFailed, which the Unity Ads listener also declares.
 */
public interface IUnityAdsInitializationListener {
    void onInitializationComplete();
}
