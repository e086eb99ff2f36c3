/*
 * Lifecycle states of a task run: started, completed or failed.
 */
package pritania.ccmp.portal.module.task.model;

/**
 * 任务执行状态
 */
public enum Status {
    STARTED,
    COMPLETED,
    FAILED
}
