package pritania.ccmp.portal.module.securcontrol.model.dto;

import java.util.List;

import lombok.Data;

//通知详情查询条件
@Data
public class SearchRemindHistoricalRecordDetailsDTO {
    private String custId;
    /** 通知历史记录id */
    private String id;
    /** 通知类型, 如 "1" 或 "6,7" */
    private String remindType;
    /** 通知类别 0流量池 1费用 2单卡 */
    private Integer configType;
    /** 以下由服务端根据记录内容设置 */
    private String startTime;
    private String endTime;
    private List<Integer> notifyTypeList;
}
