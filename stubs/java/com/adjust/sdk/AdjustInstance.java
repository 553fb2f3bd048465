/* Stand-in for Adjust's AdjustInstance (an ad service, not served): reports the stand-in's version. */
package com.adjust.sdk;

public class AdjustInstance {

    static final String SDK_VERSION = "standin-1.0";

    AdjustInstance() {
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
