package com.cleversolutions.ads;

/**
 * The consent dialog settings of a manager: whether it is shown by itself once the config enables
 * it, and the app's privacy policy link shown in it.
 */
public class ConsentFlow {
    private final boolean autoShow;
    private final String privacyPolicyUrl;

    /**
     * Both values are fixed at construction; the URL is stored as given, null included.
     */
    public ConsentFlow(boolean autoShow, String privacyPolicyUrl) {
        this.autoShow = autoShow;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}
