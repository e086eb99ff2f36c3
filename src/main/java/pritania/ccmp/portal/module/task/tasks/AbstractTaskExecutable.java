/*
 * Serves as the base of batch task executors, driven in two phases. afterPropertiesSet runs once
 * when the bean is set up: it reads the root directory and turns fileName into formatedFileName by
 * adding a random suffix and expanding a date pattern. run is called later, after setTaskEvent. It
 * stores a Task record and a pending profession record, calls the subclass's execute, and links
 * any output file that execute wrote at rootDir/formatedFileName. It then writes status, counters,
 * end time and progress back. Subclasses raise the read, write and total counters during execute,
 * and run copies them into the Task in its finally block.
 */
package pritania.ccmp.portal.module.task.tasks;

import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.common.utils.SpringContextUtil;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.file.model.FileStatus;
import pritania.ccmp.portal.module.file.service.FileInfoService;
import pritania.ccmp.portal.module.profession.ProfessionStatusEnum;
import pritania.ccmp.portal.module.profession.model.NEType;
import pritania.ccmp.portal.module.profession.model.common.ProfessionVO;
import pritania.ccmp.portal.module.profession.service.ProfessionService;
import pritania.ccmp.portal.module.task.config.TaskConfig;
import pritania.ccmp.portal.module.task.mapper.common.TaskMapper;
import pritania.ccmp.portal.module.task.model.ExitStatus;
import pritania.ccmp.portal.module.task.model.Status;
import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.model.TaskEvent;
import pritania.ccmp.portal.module.task.service.TaskExecutable;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.StringUtils;

/**
 * File name  : pritania.ccmp.portal.module.task.tasks.AbstractTaskExecutable <br/>
 * <p> 批量任务执行者的模板类, 提供属性{@link #taskEvent}及{@link #taskName}这两个属性的get/set方法
 */
public abstract class AbstractTaskExecutable implements TaskExecutable, InitializingBean, DisposableBean {
    private static final Logger log = LoggerFactory.getLogger(AbstractTaskExecutable.class);

    /**
     * 任务类型
     */
    private String taskName;

    /**
     * 文件名
     */
    private String fileName;

    /**
     * Holds the Spring bean name of the SqlSessionFactory that subclasses look up through
     * getSqlSessionFactory. setSqlSessionFactory swaps in a different bean name.
     */
    private String sqlSessionFactory = "crmSqlSessionFactory";
    /**
     * 任务事件
     */
    private TaskEvent taskEvent;

    /**
     * 读数量记录
     */
    private Long readCount = 0L;

    /**
     * 写数量记录
     */
    private Long writeCount = 0L;

    /**
     * 读写数量总计
     */
    private Long totalCount = 0L;

    /**
     * Computed once in afterPropertiesSet and reused by every run of this instance. execute writes
     * to this name and run checks for it, so both always resolve the same path.
     */
    private String formatedFileName;

    private String rootDir;

    /**
     * taskEvent must already be set: createTaskExecution reads its name, user, parameters and
     * type, and a null event fails before any record is stored.
     */
    @Override
    public void run() {

        // 1. 创建taskExecution
        TaskConfig taskConfig = SpringContextUtil.getBean(TaskConfig.class);
        // rootDir is read again on every run, so a value set earlier through setRootDir is
        // replaced by the configured one.
        this.rootDir = taskConfig.getFileRootDir();
        TaskMapper taskMapper = SpringContextUtil.getBean("taskMapper", TaskMapper.class);
        Task execution = createTaskExecution(taskEvent);
        // The Task is stored before the profession record is built, because that record takes its
        // transId from execution.getId().
        taskMapper.save(execution);

        ProfessionService professionService = SpringContextUtil.getBean("professionService", ProfessionService.class);
        ProfessionVO profession = new ProfessionVO();
        User user = execution.getUser();
        profession.setCustId(user.getCustId());
        profession.setUserId(user.getOperId());
        profession.setProcessNE(NEType.ONELINK);
        profession.setStatus(ProfessionStatusEnum.PENDING);
        profession.setUserName(user.getOperName());
        profession.setUserAccount(user.getOperId());
        profession.setTransId(execution.getId());
        profession.setProcessNE(NEType.ONELINK);
        profession.setBeId(execution.getUser().getBeId());
        // The profession record is stored as PENDING here. It is written again only when the
        // finally block sees it marked FAILED.
        professionService.save(profession);

        // 2. 执行
        try {
            // Status and exit code become COMPLETED only if execute returns normally. Any
            // Exception, including one thrown while registering the file below, lands in the catch
            // block instead.
            execute(execution);
            execution.setStatus(Status.COMPLETED);
            execution.setExitCode(ExitStatus.COMPLETED.getExitCode());
            String filePath = this.rootDir + "/" + formatedFileName;
            File file = new File(filePath);
            // A FileInfo is stored only when execute left a regular file at the computed path.
            // Tasks that write no file finish without a fileId.
            if (file.exists() && file.isFile()) {
                FileInfoService fileInfoService = SpringContextUtil.getBean(FileInfoService.class);
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(formatedFileName);
                fileInfo.setFilePath(this.rootDir);
                fileInfo.setStatus(FileStatus.ENABLE_DOWNLOAD);
                fileInfo.setCustId(new BigDecimal(taskEvent.getUser().getCustId()));
                BigDecimal fileId = fileInfoService.save(fileInfo);
                execution.setFileId(fileId);
            }
        } catch (Exception e) {
            // Records the failure on both the Task, with the FAILED exit code and the exception
            // message, and the profession record. The exception is not rethrown, so run still
            // reaches the finally block and returns normally.
            log.error(e.getMessage(), e);
            execution.setStatus(Status.FAILED);
            ExitStatus exitStatus = ExitStatus.COMPLETED;
            exitStatus.setExitDescription(e.getMessage());
            execution.setExitCode(ExitStatus.FAILED.getExitCode());
            execution.setExitDescription(e.getMessage());
            profession.setStatus(ProfessionStatusEnum.FAILED);

        } finally {
            // Runs on success and on failure alike. Counters and end time are always copied, and
            // progress is set to 1.0 whatever the outcome.
            execution.setReadCount(getReadCount());
            execution.setWriteCount(getWriteCount());
            execution.setTotalCount(getTotalCount());
            execution.setEndTime(new Date());
            // Falls back to the COMPLETED exit code only when neither the try nor the catch path
            // assigned one.
            if (execution.getExitCode() == null) {
                execution.setExitCode(ExitStatus.COMPLETED.getExitCode());
            }
            execution.setProgress(1.0f);
            if (ProfessionStatusEnum.FAILED.equals(profession.getStatus())) {
                professionService.update(profession);
            }

            //3. 执行结果入库
            try {
                // A failed update is only logged, so run never throws from this step.
                taskMapper.update(execution);
            } catch (Exception e) {
                log.error("update the task[{}] failed !", execution.getId(), e);
            }
        }
    }

    @Override
    public abstract void execute(Task execution);

    /**
     * 创建TaskExecution
     *
     * @param taskEvent the taskEvent
     * @return the TaskExecution
     */
    private Task createTaskExecution(TaskEvent taskEvent) {
        // One timestamp serves as create, start and last-update time. The record starts at version
        // 1, status STARTED and progress 0.1, and run sets progress to 1.0 at the end.
        Date now = new Date();
        return Task.builder()
                .version(1L)
                .taskName(taskEvent.getTaskName())
                .createTime(now)
                .startTime(now)
                .lastUpdatedTime(now)
                .user(taskEvent.getUser())
                .status(Status.STARTED)
                .progress(0.1f)
                .taskParameters(taskEvent.getTaskParameters())
                .type(taskEvent.getType())
                .build();
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        TaskConfig taskConfig = SpringContextUtil.getBean(TaskConfig.class);
        this.rootDir = taskConfig.getFileRootDir();
        // fileName must be set before this method runs, because generateFilename calls indexOf on
        // the value.
        String formatFileName = fileName;

        if (!StringUtils.isEmpty(formatFileName)) {
            // The random part goes in front of the last dot. For example, "bill_#{yyyyMM}.xlsx"
            // becomes "bill_#{yyyyMM}_R.xlsx", where R is the value of SerialNumUtil.getRandom(6).
            // A name without a dot gets no suffix.
            int index = formatFileName.lastIndexOf('.');
            if (-1 != index) {
                formatFileName = formatFileName.substring(0, index) + "_" + SerialNumUtil.getRandom(6) + formatFileName.substring(index);
            }
        }

        formatedFileName = generateFilename(formatFileName);
        log.info("outputFile : {}", rootDir + "/" + formatedFileName);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void setTaskEvent(TaskEvent taskEvent) {
        this.taskEvent = taskEvent;
    }

    @Override
    public TaskEvent getTaskEvent() {
        return taskEvent;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getReadCount() {
        return readCount;
    }

    public void setReadCount(Long readCount) {
        this.readCount = readCount;
    }

    /**
     * The += unboxes the Long, so the counter must not have been set to null. Subclasses call this
     * once per record or batch during execute.
     */
    public void accumulateReadCount(Long readCountDelta) {
        this.readCount += readCountDelta;
    }

    public Long getWriteCount() {
        return writeCount;
    }

    public void accumulateWriteCount(Long writeCountDelta) {
        this.writeCount += writeCountDelta;
    }

    public void setWriteCount(Long writeCount) {
        this.writeCount = writeCount;
    }

    public Long getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public void accumulateTotalCount(Long totalCountDelta) {
        this.totalCount += totalCountDelta;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSqlSessionFactory() {
        return this.sqlSessionFactory;
    }

    public void setSqlSessionFactory(String sqlSessionFactory) {
        this.sqlSessionFactory = sqlSessionFactory;
    }

    public String getFormatedFileName() {
        return this.formatedFileName;
    }

    public void setFormatedFileName(String formatedFileName) {
        this.formatedFileName = formatedFileName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public String getTaskName() {
        return this.taskName;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }


    /**
     * Replaces only the first "#{pattern}" with the current time formatted by SimpleDateFormat.
     * For example, "bill_#{yyyyMM}_R.xlsx" becomes "bill_" plus the current year and month digits
     * plus "_R.xlsx". A pattern at offset 0 is not expanded, because startOffset must be greater
     * than 0. endOffset is the first '}' anywhere in the name. An invalid pattern makes
     * SimpleDateFormat throw IllegalArgumentException.
     */
    private String generateFilename(String file) {
        // 文件名支持定制性替换
        String formattedFileName = "";

        int startOffset = file.indexOf("#{");
        int endOffset = file.indexOf('}');
        if (startOffset > 0 && endOffset > 0 && startOffset < endOffset) {
            formattedFileName = formattedFileName + file.substring(0, startOffset);
            String dateFormat = file.substring(startOffset + 2, endOffset);
            String postFix = file.substring(endOffset + 1);
            formattedFileName = formattedFileName + new SimpleDateFormat(dateFormat).format(new Date());
            formattedFileName = formattedFileName + postFix;
        } else {
            formattedFileName = file;
        }

        return formattedFileName;
    }
}
