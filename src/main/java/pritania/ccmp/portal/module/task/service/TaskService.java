/*
 * Launches batch tasks asynchronously. launch checks the user and task name, gets the executor
 * bean named by the task, attaches a TaskEvent and submits a job to a fixed pool of four threads.
 * The job copies the caller's locale onto the worker, runs the executor, logs anything it throws,
 * and then destroys the bean and clears the locale. Callers get no result, so failures after
 * submission show up only in the log.
 */
package pritania.ccmp.portal.module.task.service;

import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.task.exception.TaskException;
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.model.TaskEvent;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;

/**
 * 启动批量任务: 按任务名取一个新的执行者(prototype bean), 在线程池中执行, 执行后销毁。
 * 任务记录由执行者的run()写入。
 */
@Service
public class TaskService {

    private static final Logger log = LoggerFactory.getLogger(TaskService.class);

    /**
     * At most four tasks run at once; further launches wait in the fixed pool's unbounded queue.
     */
    private static final int POOL_SIZE = 4;

    private final ApplicationContext applicationContext;

    private final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    public TaskService(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * @param user     发起用户
     * @param taskName TaskTypeRegister中注册的任务名, 也是执行者的bean id
     * @param params   任务参数, 原样交给执行者
     * @param type     导入或导出
     */
    public void launch(User user, String taskName, Map<String, Object> params, BatchTaskType type) {
        if (null == user) {
            throw new TaskException("user can not be null");
        }
        TaskTypeRegister.validate(taskName);

        TaskExecutable executable;
        try {
            // Looks the bean up by name with a type check. A missing bean, or one that does not
            // implement TaskExecutable, raises BeansException.
            executable = applicationContext.getBean(taskName, TaskExecutable.class);
        } catch (BeansException e) {
            log.error("can not create the executable of task {}", taskName, e);
            // The cause is logged here but is not chained into the TaskException.
            throw new TaskException("can not create the executable of task: " + taskName);
        }
        executable.setTaskEvent(new TaskEvent(taskName, user, params, type));

        // 工作线程沿用调用方的Locale, 以便执行者中的国际化消息一致
        Locale locale = LocaleContextHolder.getLocale();
        executor.execute(() -> {
            // Pool threads are reused, so the locale is set for each job and reset in finally,
            // which keeps it from carrying over to the next task on that thread.
            LocaleContextHolder.setLocale(locale);
            try {
                executable.run();
            } catch (Throwable t) {
                log.error("task {} failed", taskName, t);
            } finally {
                // Spring does not run destruction callbacks for prototype beans by itself, so
                // destroyBean does it once the run ends, whether it succeeded or not.
                applicationContext.getAutowireCapableBeanFactory().destroyBean(executable);
                LocaleContextHolder.resetLocaleContext();
            }
        });
        log.info("task {} of user {} launched", taskName, user.getOperId());
    }

    @PreDestroy
    public void shutdown() {
        // New tasks are refused, while queued and running ones may still finish; the call does not
        // wait for them.
        executor.shutdown();
    }
}
