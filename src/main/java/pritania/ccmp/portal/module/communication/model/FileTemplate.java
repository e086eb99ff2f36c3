package pritania.ccmp.portal.module.communication.model;

import pritania.ccmp.portal.module.file.model.FileInfo;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 上传模板: the template file (path and name) and the row where its data starts.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FileTemplate {
    private Long templateId;
    private String templateName;
    private Integer titleRows;
    private FileInfo fileInfo;
    private Date createDate;
    private FileTemplateStatusEnum status;
}
