/*
 * Null-aware string helpers: two nulls count as equal, null never equals a non-null string, and
 * isNullOrEmpty treats null like the empty string.
 */
package pritania.ccmp.portal.module.diag.utils;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
