/*
 * Request to start a file-based leave task. Unlike the join request, its checks run only when the
 * batchGroupMemberDelByFile validation group is selected.
 */
package pritania.ccmp.portal.module.offering.model.groupmemberbatchdel;

import pritania.ccmp.portal.module.offering.validate.Groups;
import lombok.Data;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 按上传文件批量退出群组
 */
@Data
public class BatchGroupMemberDelByFileReqVO {
    /**
     * Not read by batchGroupMemberDelByFileService, which takes the customer from the task's user.
     */
    private String custId;
    private String beId;
    @NotBlank(message = "groupId不能为空", groups = Groups.batchGroupMemberDelByFile.class)
    private String groupId;
    @NotBlank(message = "mainOfferingId不能为空", groups = Groups.batchGroupMemberDelByFile.class)
    private String mainOfferingId;
    /** 上传文件的进度记录(FileProcess) id */
    @NotNull(message = "task id is required", groups = Groups.batchGroupMemberDelByFile.class)
    private Long id;
}
