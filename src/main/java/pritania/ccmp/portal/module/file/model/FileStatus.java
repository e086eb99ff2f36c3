package pritania.ccmp.portal.module.file.model;

/**
 * 文件状态
 */
public enum FileStatus {
    /**
     * 可下载
     */
    ENABLE_DOWNLOAD
}
