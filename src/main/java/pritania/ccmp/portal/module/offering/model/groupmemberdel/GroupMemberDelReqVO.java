/*
 * Request for one member to leave a group. Its fields are copied into a CrmGroupMemberReq without
 * an operType.
 */
package pritania.ccmp.portal.module.offering.model.groupmemberdel;

import pritania.ccmp.portal.module.offering.validate.Groups;
import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * 单个成员退出群组
 */
@Data
public class GroupMemberDelReqVO {
    private String custId;
    /**
     * Passed to the CRM call as its beId, not copied into the body.
     */
    private String beId;
    @NotBlank(message = "groupId不能为空", groups = Groups.groupMemberDel.class)
    private String groupId;
    @NotBlank(message = "mainOfferingId不能为空", groups = Groups.groupMemberDel.class)
    private String mainOfferingId;
    @NotBlank(message = "msisdn不能为空", groups = Groups.groupMemberDel.class)
    private String msisdn;
}
