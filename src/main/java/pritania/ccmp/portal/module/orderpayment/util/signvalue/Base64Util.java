package pritania.ccmp.portal.module.orderpayment.util.signvalue;

import java.util.Base64;

/**
 * Base64 编解码 (RFC 4648); decode also takes line-broken text.
 */
public final class Base64Util {

    private Base64Util() { }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
