/*
 * Static null and blank checks on strings, in a class that cannot be instantiated.
 */
package pritania.ccmp.portal.module.offering.utils;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null 或 "" 为真
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * null、"" 或只含空白为真
     */
    public static boolean isEmpty(String str) {
        // trim strips only characters up to U+0020, so a string of other Unicode spaces counts as
        // non-empty.
        return str == null || str.trim().isEmpty();
    }
}
