/*
 * Kinds of batch task: importing data or exporting it.
 */
package pritania.ccmp.portal.module.task.model;

/**
 * 批量任务类型: 导入或导出
 */
public enum BatchTaskType {
    IMPORT_TASK,
    EXPORT_TASK
}
