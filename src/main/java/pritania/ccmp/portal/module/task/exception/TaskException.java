/*
 * Unchecked exception for batch task failures, carrying either a message or a wrapped cause.
 */
package pritania.ccmp.portal.module.task.exception;

/**
 * 批量任务异常
 */
public class TaskException extends RuntimeException {

    public TaskException(String message) {
        super(message);
    }

    public TaskException(Throwable cause) {
        super(cause);
    }
}
