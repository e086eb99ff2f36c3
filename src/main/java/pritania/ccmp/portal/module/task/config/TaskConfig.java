package pritania.ccmp.portal.module.task.config;

import java.io.File;
import java.io.IOException;

import javax.annotation.PostConstruct;

import org.apache.poi.util.TempFile;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;

/**
 * 批量任务配置: 输出文件根目录; 导入tasks.xml中声明的任务执行者
 */
@Configuration
@ImportResource("classpath:tasks.xml")
public class TaskConfig {

    @Value("${portal.task.file-root-dir}")
    private String fileRootDir;

    @PostConstruct
    public void init() throws IOException {
        File dir = new File(fileRootDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("can not create the task file root dir " + dir.getAbsolutePath());
        }
        // POI 3.17 creates its temporary directory on first use without a lock, so tasks starting together could fail
        // on it; create it once here.
        TempFile.createTempFile("task", ".tmp").delete();
    }

    public String getFileRootDir() {
        return fileRootDir;
    }
}
