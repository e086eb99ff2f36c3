/*
 * Reads upload records through FileProcessMapper and records validation failures. Every mapper
 * call passes the user's customer id. For a failure, the error file is first registered through
 * FileInfoService, and the record is then marked with the new file id. The read methods return
 * null or an empty list for a null user or id instead of querying.
 */
package pritania.ccmp.portal.module.task.service;

import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.file.service.FileInfoService;
import pritania.ccmp.portal.module.task.mapper.common.FileProcessMapper;
import pritania.ccmp.portal.module.task.model.FileProcess;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 上传记录(FILE_PROCESS)的查询与校验失败处理, 只返回用户所属客户的记录
 */
@Service
public class FileProcessService {

    private static final Logger log = LoggerFactory.getLogger(FileProcessService.class);

    private final FileProcessMapper fileProcessMapper;

    private final FileInfoService fileInfoService;

    public FileProcessService(FileProcessMapper fileProcessMapper, FileInfoService fileInfoService) {
        this.fileProcessMapper = fileProcessMapper;
        this.fileInfoService = fileInfoService;
    }

    /**
     * @return 上传记录及其文件, 不存在或不属于该用户的客户时返回null
     */
    public FileProcess get(User user, Long id) {
        if (null == user || null == id) {
            return null;
        }
        // Reuses the list query with a one-element id list. The customer filter means an id owned
        // by another customer comes back as an empty list, so the result is null.
        List<FileProcess> list = fileProcessMapper.list(user.getCustId(), Collections.singletonList(id));
        return list.isEmpty() ? null : list.get(0);
    }

    public List<FileProcess> batchGet(User user, List<Long> ids) {
        if (null == user || CollectionUtils.isEmpty(ids)) {
            return Collections.emptyList();
        }
        // Ids that match no record of this customer are simply missing from the result, so its
        // size can be smaller than ids.
        return fileProcessMapper.list(user.getCustId(), ids);
    }

    /**
     * 上传文件校验失败: 登记错误文件供下载, 上传记录置为校验失败
     *
     * @param errorFilePath 错误文件的完整路径(含文件名)
     * @param errorFileName 错误文件名(已含在errorFilePath中)
     */
    public void onValidateFailed(User user, Long processId, String errorFilePath, String errorFileName) {
        // The file is registered before the record is updated so that its id can be stored. If
        // saveFileInfoByFile returns null, the record is still marked, with a null error file id.
        FileInfo fileInfo = fileInfoService.saveFileInfoByFile(new File(errorFilePath), user);
        int count = fileProcessMapper.updateValidateFailed(user.getCustId(), processId,
                null == fileInfo ? null : fileInfo.getId());
        // A zero count, meaning the id is unknown or belongs to another customer, is only logged.
        // The error file stays registered and the caller gets no exception.
        if (0 == count) {
            log.error("the file process[{}] of customer {} is not found", processId, user.getCustId());
        }
    }
}
