// Stand-in for the SuperAwesome SDK's version info (tv.superawesome.sdk.publisher.SAVersion).
package tv.superawesome.sdk.publisher;

public final class SAVersion {
    private SAVersion() {
    }

    /** The SDK version behind the plugin name ("android" when none): "<plugin>_<version>". */
    public static String getSDKVersion(String pluginName) {
        return (pluginName == null || pluginName.isEmpty() ? "android" : pluginName) + "_8.5.1";
    }
}
