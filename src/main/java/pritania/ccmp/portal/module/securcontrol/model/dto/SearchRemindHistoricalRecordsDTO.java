/*
 * Customer and time window for listing notification history, with both bounds held as strings.
 */
package pritania.ccmp.portal.module.securcontrol.model.dto;

import lombok.Data;

//通知历史查询条件, 时间格式 yyyy-MM-dd HH:mm:ss
@Data
public class SearchRemindHistoricalRecordsDTO {
    private String custId;
    private String startTime;
    private String endTime;
}
