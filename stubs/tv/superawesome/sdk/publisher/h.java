// Stand-in for the SuperAwesome SDK's version info (tv.superawesome.sdk.publisher.h).
package tv.superawesome.sdk.publisher;

public final class h {
    private h() {
    }

    /** The SDK version behind the plugin name ("android" when none): "<plugin>_<version>". */
    public static String a(String pluginName) {
        return (pluginName == null || pluginName.isEmpty() ? "android" : pluginName) + "_8.5.1";
    }
}
