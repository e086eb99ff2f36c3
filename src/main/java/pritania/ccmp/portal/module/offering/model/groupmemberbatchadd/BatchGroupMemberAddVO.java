/*
 * Request to start a file-based join task. groupId, mainOfferingId and id become the task
 * parameters; custId and beId are not read on that path.
 */
package pritania.ccmp.portal.module.offering.model.groupmemberbatchadd;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 按上传文件批量添加群组成员
 */
@Data
public class BatchGroupMemberAddVO {
    private String custId;
    private String beId;
    @NotBlank(message = "groupId不能为空")
    private String groupId;
    @NotBlank(message = "mainOfferingId不能为空")
    private String mainOfferingId;
    /** 上传文件的进度记录(FileProcess) id */
    @NotNull(message = "task id is required")
    private Long id;
}
