/*
 * Describes one task run: its id and version, name and type, status with exit code and
 * description, and progress with read, write and total counts. It also holds the output file id,
 * timestamps and the launching user. Lombok's @Builder uses the all-args constructor, and that
 * constructor has to be declared explicitly because @NoArgsConstructor is also present.
 */
package pritania.ccmp.portal.module.task.model;

import pritania.ccmp.portal.module.auth.model.User;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 一次任务执行的记录, 对应表TASK_EXECUTION; taskParameters只在内存中传递, 不入库
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Task {

    private Long id;

    private Long version;

    private String taskName;

    private BatchTaskType type;

    private Status status;

    private String exitCode;

    private String exitDescription;

    private Float progress;

    private Long readCount;

    private Long writeCount;

    private Long totalCount;

    /**
     * 输出文件在FILE_INFO中的id
     */
    private BigDecimal fileId;

    private Date createTime;

    private Date startTime;

    private Date endTime;

    private Date lastUpdatedTime;

    private User user;

    private Map<String, Object> taskParameters;
}
