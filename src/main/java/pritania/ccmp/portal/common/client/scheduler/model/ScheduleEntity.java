package pritania.ccmp.portal.common.client.scheduler.model;

import java.util.Map;

import lombok.Data;

/**
 * 调度任务: the job (group, name), the class and method the scheduler calls back, its cron and parameters.
 */
@Data
public class ScheduleEntity {
    private String className;
    private String methodName;
    private String cronExpression;
    private String jobGroup;
    private String jobName;
    private Map<String, Object> params;
}
