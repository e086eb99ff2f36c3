/*
 * Carries one CRM work order about group members. Each sender fills only the fields it needs, and
 * Jackson leaves null fields out of the JSON.
 */
package pritania.ccmp.portal.module.offering.model.common;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 发往CRM的群组成员工单(限额、退群、按文件批量加入/退出), 空字段不发送
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CrmGroupMemberReq {
    private String custId;
    private String groupId;
    private String mainOfferingId;
    private String msisdn;
    /** 1 新增, 2 删除, 3 修改 */
    private String operType;
    /**
     * Null for quota deletes, so the field is left out of that order.
     */
    private String limitValue;
    /** 批量时 destDir 下的文件名 */
    private String fileName;
    private String cmpOrderId;
}
