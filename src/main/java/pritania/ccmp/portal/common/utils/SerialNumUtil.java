/*
 * Builds order ids from a type prefix, a millisecond timestamp and a rolling counter, and also
 * makes random digit strings.
 */
package pritania.ccmp.portal.common.utils;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 流水号工具
 */
public final class SerialNumUtil {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger SEQ = new AtomicInteger();

    private SerialNumUtil() {
    }

    /** Order id: prefix + yyyyMMddHHmmssSSS + 4-digit sequence, unique within this process. */
    public static String getCmpOrderId(SerialEnum type) {
        String time = DateUtil.formateCurrentDate("yyyyMMddHHmmssSSS");
        // Past Integer.MAX_VALUE the counter wraps to negative, so a negative remainder is shifted
        // up: -3648 becomes 6352.
        int seq = SEQ.getAndIncrement() % 10000;
        return type.code() + time + String.format("%04d", seq < 0 ? seq + 10000 : seq);
    }

    /** len random digits */
    public static String getRandom(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            // Each digit is drawn from SecureRandom in the range 0 to 9; a len of 0 gives an empty
            // string.
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
