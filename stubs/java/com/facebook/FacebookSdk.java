/* Stand-in for the Facebook SDK's FacebookSdk (Facebook not served): reports the stand-in's version. */
package com.facebook;

public final class FacebookSdk {
    private static final String SDK_VERSION = "standin-1.0";

    private FacebookSdk() {
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
