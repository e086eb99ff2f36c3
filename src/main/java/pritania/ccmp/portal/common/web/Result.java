/*
 * Builds the JSON reply body: a code, an optional message, and a page of rows with its total and
 * size. All the static factories go through of(). The ok variants set ErrorCode.SUCCESS's code and
 * the error variants set the given ErrorCode's code. Any message given to ok(String) or error
 * passes through resolve, so a "${key}" becomes its text from messages.properties.
 */
package pritania.ccmp.portal.common.web;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.utils.I18nUtil;

/**
 * 统一返回结果; also the decoded reply of the scheduler server (code "0" = success there).
 */
@Data
@NoArgsConstructor
public class Result<T> {

    private String code;
    private String msg;
    private long total;
    private int size;
    private List<T> rows;

    public static <T> Result<T> ok() {
        return of(ErrorCode.SUCCESS.code, null, 0L, 0, null);
    }

    /** A message (or "${key}") for the caller. */
    public static <T> Result<T> ok(String msg) {
        return of(ErrorCode.SUCCESS.code, resolve(msg), 0L, 0, null);
    }

    public static <T> Result<T> ok(T row) {
        // A single row gives a total of 1 and a size of 1; a null row still reports a total of 1,
        // with an empty rows list.
        return ok(1L, 1, row);
    }

    public static <T> Result<T> ok(long total, int size, T row) {
        List<T> rows = new ArrayList<>();
        if (row != null) {
            rows.add(row);
        }
        return of(ErrorCode.SUCCESS.code, null, total, size, rows);
    }

    public static <T> Result<T> ok(long total, int size, List<T> rows) {
        return of(ErrorCode.SUCCESS.code, null, total, size, rows);
    }

    public static <T> Result<T> error(ErrorCode errorCode) {
        // Falls back to the error code's default message, which is also resolved when it is a
        // "${key}".
        return error(errorCode, errorCode.msg);
    }

    public static <T> Result<T> error(ErrorCode errorCode, String msg) {
        return of(errorCode.code, resolve(msg), 0L, 0, null);
    }

    private static <T> Result<T> of(String code, String msg, long total, int size, List<T> rows) {
        Result<T> result = new Result<>();
        result.code = code;
        result.msg = msg;
        result.total = total;
        result.size = size;
        result.rows = rows;
        return result;
    }

    /** "${key}" becomes the text of messages.properties; other text stays as it is. */
    public static String resolve(String msg) {
        if (isKey(msg)) {
            // Strips the leading "${" and the trailing "}", so "${user.notFound}" looks up
            // user.notFound.
            String text = I18nUtil.getMessage(msg.substring(2, msg.length() - 1));
            // An unknown key is returned unchanged.
            return text == null ? msg : text;
        }
        return msg;
    }

    /** Whether msg is a "${key}" of messages.properties. */
    public static boolean isKey(String msg) {
        return msg != null && msg.startsWith("${") && msg.endsWith("}");
    }
}
