/*
 * Upload record returned by FileProcessMapper, linking an uploaded file and its template. Lombok
 * generates its accessors, equals and hashCode.
 */
package pritania.ccmp.portal.module.task.model;

import pritania.ccmp.portal.module.file.model.FileInfo;

import lombok.Data;

/**
 * 上传记录: 上传的文件(fileInfo)及其模板; path/name是上传文件的目录和文件名
 */
@Data
public class FileProcess {

    private Long id;

    private Long templateId;

    private String path;

    private String name;

    private FileInfo fileInfo;
}
