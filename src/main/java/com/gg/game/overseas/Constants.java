/*
 * Shared constants: millisecond durations, header and parameter key strings, a log tag prefix, and
 * the generic failure code -1000 that the payment callbacks compare against.
 */
package com.gg.game.overseas;

public interface Constants {
   int ONE_SECOND_MS=1000;
   int ONE_MINUTE_MS=1000*60;
   int THIRTY_MINUTES_MS=1000*60*30;
   int ONE_HOUR_MS=1000*60*60;
   String CONTENT_TYPE_HEADER="Content-Type";
   String ABROAD_SDK_NAME="abroadSDK";
   String APP_KEY_PARAM="appKey";
   String LOG_TAG_PREFIX="ABROAD_SDK-";
   String SDK_DOMAIN_KEY="SDK_DOMAIN";
   String PARTNER_ID_KEY="PartnerId";
   int ERROR_CODE_GENERIC=-1000;
}
