package pritania.ccmp.portal.module.auth.model;

import java.util.Date;

import lombok.Data;

/**
 * 操作日志; startTime/endTime and condition are query filters only.
 */
@Data
public class OperLog {

    private Long id;
    private String operId;
    private String operName;
    private String operContent;
    private Date operTime;
    private String custId;

    private Date startTime;
    private Date endTime;
    /** free text matched against operator id, name and content */
    private String condition;
}
