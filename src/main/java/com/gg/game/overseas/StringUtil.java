/*
 * Treats both null and a zero-length string as empty; a string of only spaces is not empty.
 */
package com.gg.game.overseas;

public final class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
