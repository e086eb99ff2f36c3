/*
 * Pairs a task name with its description, with Lombok accessors and an all-args constructor.
 */
package pritania.ccmp.portal.module.task.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 已注册的任务名及其描述
 */
@Data
@AllArgsConstructor
public class TaskType {

    private String taskName;

    private String taskDescription;
}
