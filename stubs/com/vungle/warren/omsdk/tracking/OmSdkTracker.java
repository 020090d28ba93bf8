// Stand-in for the Vungle SDK's Open Measurement tracker (com.vungle.warren.omsdk.tracking.OmSdkTracker): a plain service that ServiceLocator builds.
package com.vungle.warren.omsdk.tracking;

public class OmSdkTracker {
}
