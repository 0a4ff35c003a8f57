package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError (the ad service is not served here): why
 * an ad load failed, as a code (see AdRequest.ERROR_CODE_NO_FILL) and a message.
 */
public final class LoadAdError {

    private final int code;
    private final String message;

    /**
     * The SDK's LoadAdError also carries a domain, a cause and response info; this stub has only
     * the code and message.
     */
    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
