/*
 * Targets ShareAction can dispatch to; FACEBOOK is handled.
 */
package com.synelia.ggsdk.share.model;

public enum SharePlatform {
    FACEBOOK,
}
