package io.repro.android;

public final class NumberUtils {

    /**
     * A Number's value, or a String parsed as a number; null for anything else.
     */
    public static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static boolean isValid(Double value) {
        return value != null && !value.isNaN() && !value.isInfinite();
    }
}
