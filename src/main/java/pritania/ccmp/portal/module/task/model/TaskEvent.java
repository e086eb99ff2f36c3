/*
 * Carries what an executor needs to start a task. TaskService builds one per launch and passes it
 * to a fresh executor through setTaskEvent.
 */
package pritania.ccmp.portal.module.task.model;

import pritania.ccmp.portal.module.auth.model.User;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 任务启动事件: 任务名, 发起用户, 调用方的参数map(原样传递, 执行者会向其中写入参数)及任务类型
 */
@Data
@AllArgsConstructor
public class TaskEvent {

    private String taskName;

    private User user;

    private Map<String, Object> taskParameters;

    private BatchTaskType type;
}
