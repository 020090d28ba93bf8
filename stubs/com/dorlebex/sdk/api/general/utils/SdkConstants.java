// Stand-in for the Dorlebex SDK's constants (com.dorlebex.sdk.api.general.utils.SdkConstants).
package com.dorlebex.sdk.api.general.utils;

public class SdkConstants {
    /** The SDK flavour reported to widgets in getParams(). */
    public static final String SDK_TYPE = "native";
}
