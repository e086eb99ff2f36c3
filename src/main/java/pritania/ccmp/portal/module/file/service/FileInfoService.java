/*
 * Registers files as FILE_INFO records through FileInfoMapper and checks that a registered file
 * still exists on disk. saveFileInfoByFile builds a downloadable record from a file and a user,
 * then calls save. save returns the id that the mapper writes back into the same object.
 */
package pritania.ccmp.portal.module.file.service;

import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.file.mapper.common.FileInfoMapper;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.file.model.FileStatus;

import java.io.File;
import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 文件登记(FILE_INFO)
 */
@Service
public class FileInfoService {

    private static final Logger log = LoggerFactory.getLogger(FileInfoService.class);

    private final FileInfoMapper fileInfoMapper;

    public FileInfoService(FileInfoMapper fileInfoMapper) {
        this.fileInfoMapper = fileInfoMapper;
    }

    /**
     * @return 新记录的id
     */
    public BigDecimal save(FileInfo fileInfo) {
        fileInfoMapper.save(fileInfo);
        return fileInfo.getId();
    }

    /**
     * 把磁盘上的文件登记为用户所属客户的可下载文件
     *
     * @return 登记后的文件信息; file为null或不存在时返回null
     */
    public FileInfo saveFileInfoByFile(File file, User user) {
        // A directory also fails isFile, so only existing regular files are registered.
        if (null == file || !file.isFile()) {
            log.error("the file[{}] is not found, it is not saved", file);
            return null;
        }
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(file.getName());
        fileInfo.setFilePath(file.getParent());
        fileInfo.setStatus(FileStatus.ENABLE_DOWNLOAD);
        // The user's custId is parsed as a number; a non-numeric value throws
        // NumberFormatException before anything is saved.
        fileInfo.setCustId(new BigDecimal(user.getCustId()));
        save(fileInfo);
        return fileInfo;
    }

    /**
     * 文件已登记(按目录和文件名, 给出id时也按id)且在磁盘上存在
     */
    public boolean isExist(FileInfo fileInfo) {
        if (null == fileInfo || null == fileInfo.getFileName()) {
            return false;
        }
        // The database check runs first, and the disk check runs only when a record matches, so a
        // registered record whose file was deleted returns false.
        return fileInfoMapper.count(fileInfo) > 0
                && new File(fileInfo.getFilePath(), fileInfo.getFileName()).isFile();
    }
}
