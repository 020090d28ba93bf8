// Stand-in for the InMobi SDK: the status of an ad request, its code and a message told from it.
package com.inmobi.ads;

import java.util.Locale;

public final class InMobiAdRequestStatus {
    private final StatusCode statusCode;

    /**
     * Fewer codes than InMobi's, which include INTERNAL_ERROR.
     */
    public enum StatusCode {
        NO_FILL, NETWORK_UNREACHABLE, REQUEST_TIMED_OUT, LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
        GET_SIGNALS_CALLED_WHILE_LOADING, REPETITIVE_LOAD, EARLY_REFRESH_REQUEST, REQUEST_INVALID,
        MISSING_REQUIRED_DEPENDENCIES, MONETIZATION_DISABLED, CONFIGURATION_ERROR
    }

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    /** The code in words, e.g. "Request timed out". */
    public String getMessage() {
        String words = statusCode.name().replace('_', ' ').toLowerCase(Locale.ENGLISH);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
