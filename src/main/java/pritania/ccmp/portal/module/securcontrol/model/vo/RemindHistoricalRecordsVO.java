/*
 * One notification history entry shown to the user: the setting category and type it came from,
 * how and where it was sent, its content, collect and send times, and the send result.
 */
package pritania.ccmp.portal.module.securcontrol.model.vo;

import java.util.Date;

import lombok.Data;

//通知历史记录
@Data
public class RemindHistoricalRecordsVO {
    /** 记录id, 查询详情用 */
    private String id;
    private Integer configType;
    private String remindType;
    private String remindName;
    private Integer sendWay;
    private String sendAddress;
    private String content;
    private Date collectTime;
    private Date sendTime;
    /** -1待发送 0失败 1成功 */
    private Integer sendResult;
}
