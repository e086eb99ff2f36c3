package pritania.ccmp.portal.common.validate;

import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;

/**
 * 参数断言: a failed check throws ServiceException(ERROR_PARAMS, message); the message may be "${key}".
 */
public final class Assert {

    private Assert() {
    }

    public static void notNull(Object obj, String msg) {
        if (obj == null) {
            throw new ServiceException(ErrorCode.ERROR_PARAMS, msg);
        }
    }

    public static void isTrue(boolean expression, String msg) {
        if (!expression) {
            throw new ServiceException(ErrorCode.ERROR_PARAMS, msg);
        }
    }

    /** Fails when str IS blank (null, empty or whitespace). */
    public static void isBlank(String str, String msg) {
        if (StringUtils.isBlank(str)) {
            throw new ServiceException(ErrorCode.ERROR_PARAMS, msg);
        }
    }

    /** Fails when value equals none of allowed. */
    @SafeVarargs
    public static <T> void isIn(T value, T... allowed) {
        if (allowed != null) {
            for (T one : allowed) {
                if (Objects.equals(value, one)) {
                    return;
                }
            }
        }
        throw new ServiceException(ErrorCode.ERROR_PARAMS,
                value + " is not in " + Arrays.toString(allowed));
    }
}
