/*
 * Base quota request. The install and modify requests extend it, so
 * GroupMemberServiceImpl.quotaOrder takes all three as this type.
 */
package pritania.ccmp.portal.module.offering.model.quotadelete;

import lombok.Data;

import javax.validation.constraints.NotBlank;

/**
 * 删除成员限额
 */
@Data
public class QuotaDeleteVO {
    private String custId;
    private String beId;
    @NotBlank(message = "groupId不能为空")
    private String groupId;
    @NotBlank(message = "msisdn不能为空")
    private String msisdn;
}
