// Stand-in for the unserved Google Mobile Ads API (play-services-ads-api): an ad error.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message, domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() { return domain + " " + code + ": " + message; }
}
