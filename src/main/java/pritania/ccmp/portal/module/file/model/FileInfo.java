/*
 * A stored file record: its id, name, directory, download status and owning customer; id is filled
 * in on insert.
 */
package pritania.ccmp.portal.module.file.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 存储的文件: 目录filePath下的fileName, 属于客户custId
 */
@Data
public class FileInfo {

    private BigDecimal id;

    private String fileName;

    private String filePath;

    private FileStatus status;

    private BigDecimal custId;
}
