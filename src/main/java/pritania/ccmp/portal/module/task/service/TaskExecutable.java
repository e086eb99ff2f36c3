/*
 * Contract for a batch task executor: TaskService sets its TaskEvent and then runs it on a pool
 * thread through Runnable.run.
 */
package pritania.ccmp.portal.module.task.service;

import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.model.TaskEvent;

/**
 * 批量任务执行者, 以任务名为bean id声明在tasks.xml中(prototype)
 */
public interface TaskExecutable extends Runnable {

    void execute(Task task);

    void setTaskEvent(TaskEvent taskEvent);

    TaskEvent getTaskEvent();

    String getTaskName();
}
