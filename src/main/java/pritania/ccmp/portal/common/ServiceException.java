/*
 * Unchecked business failure that carries an optional ErrorCode with its message;
 * GlobalExceptionHandler turns it into an error Result.
 */
package pritania.ccmp.portal.common;

/**
 * 业务异常; the message may be a "${key}" of messages.properties.
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ErrorCode errorCode;

    /**
     * Leaves the error code null, which the handler reports as UNABLE_TO_COMPLY.
     */
    public ServiceException(String msg) {
        this(null, msg);
    }

    public ServiceException(ErrorCode errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
