/*
 * Background task that turns an uploaded xlsx of numbers into one CRM batch join or leave order.
 * execute opens a profession record and reads the first column. It keeps numbers of 11 or 13
 * digits that belong to the user's customer, and records each rejected number as a failed result.
 * It writes the kept numbers to a file in destDir and posts the file's name to CRM. destDir and
 * operType come through the setters and must be set before execute runs, and each return path
 * closes the profession record as completed, failed or with no effect.
 */
package pritania.ccmp.portal.module.offering.task;

import pritania.ccmp.portal.common.utils.SerialEnum;
import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.cm.CmConstants;
import pritania.ccmp.portal.module.cm.model.CmSubsResult;
import pritania.ccmp.portal.module.cm.service.CmSubsResultService;
import pritania.ccmp.portal.module.cm.service.CmSubscriberService;
import pritania.ccmp.portal.module.cm.task.ServiceStopOpenExecutable;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.file.service.FileInfoService;
import pritania.ccmp.portal.module.offering.model.common.CrmGroupMemberReq;
import pritania.ccmp.portal.module.offering.service.impl.OfferingCommonService;
import pritania.ccmp.portal.module.profession.ProfessionStatusEnum;
import pritania.ccmp.portal.module.profession.model.NEType;
import pritania.ccmp.portal.module.profession.model.common.ProfessionVO;
import pritania.ccmp.portal.module.profession.model.crm.ProfessionDetailCondition;
import pritania.ccmp.portal.module.profession.service.ProfessionService;
import pritania.ccmp.portal.module.task.model.FileProcess;
import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.service.FileProcessService;
import pritania.ccmp.portal.module.task.tasks.AbstractTaskExecutable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 按上传文件批量加入(groupMemAddTask)或退出(groupMemDelTask)群组: 读取第一列的号码, 记录格式错误和不属于本客户的卡,
 * 其余号码写入 destDir 下的文件, 发一个CRM批量工单
 */
public class GroupMemberFileExecutable extends AbstractTaskExecutable {
    private static final Logger log = LoggerFactory.getLogger(GroupMemberFileExecutable.class);

    /** CRM 按文件批量加入(1)/退出(2)群组 */
    public static final String BATCH_CHANGE_GROUP_MEMBER_BY_FILE = "CRM_batchChangeGroupMemberByFile";

    @Autowired
    private FileProcessService fileProcessService;
    @Autowired
    private ProfessionService professionService;
    @Autowired
    private CmSubscriberService cmSubscriberService;
    @Autowired
    private CmSubsResultService resultService;
    @Autowired
    private FileInfoService fileInfoService;
    @Autowired
    private OfferingCommonService offeringCommonService;

    /** 与CRM共享的目录 */
    private String destDir;

    /** CRM 工单的操作类型: 1 加入, 2 退出 */
    private String operType;

    @Override
    public void execute(Task task) {
        User user = task.getUser();
        Map<String, Object> map = task.getTaskParameters();
        // One order id ties together the profession record, the per-number failure rows and the
        // CRM order.
        String cmpOrderId = SerialNumUtil.getCmpOrderId(SerialEnum.CRM_CHANGE_OFFER);
        // Saved before the file is read, so that even a read failure has a record to close.
        startProfession(cmpOrderId, task);

        // id is cast to Long, matching how GroupMemberServiceImpl.launch stores it.
        List<String> msisdns = readMsisdns(fileProcessService.get(user, (Long) map.get("id")));
        if (msisdns == null) {
            fail(user, cmpOrderId, "can not read the upload file");
            return;
        }
        List<String> okList = new ArrayList<>();
        for (String msisdn : msisdns) {
            String reason = null;
            // matches needs the whole string to fit, so this accepts exactly 11 or 13 digits. For
            // example, 12345678901 passes, while 1234567890 and 123456789012 fail.
            if (!msisdn.matches("^\\d{11}|\\d{13}$")) {
                reason = "卡号格式错误";
            } else if (!cmSubscriberService.isHasTheCard(user.getCustId(), msisdn)) {
                reason = "该卡不属于此集团";
            }
            if (reason == null) {
                okList.add(msisdn);
            } else {
                // Each rejected number gets its own failed result row with the reason, and it is
                // not sent to CRM.
                resultService.addNewSingleRecord(CmSubsResult.builder().beId(user.getBeId()).cmpOrderId(cmpOrderId)
                        .custId(user.getCustId()).processNE(NEType.ONELINK).errorDesc(reason).msisdn(msisdn)
                        .operCode(CmConstants.CmSubsResultOperCode.ADD).type(CmConstants.CmSubsResultType.FAILED).build());
            }
        }
        // With nothing valid, no file or order is produced; the profession result is only updated.
        if (okList.isEmpty()) {
            log.info("no effect card");
            ProfessionDetailCondition condition = new ProfessionDetailCondition();
            condition.setCustId(user.getCustId());
            condition.setBid(cmpOrderId);
            professionService.updateProfessionResult(condition);
            return;
        }
        // The target name comes from getFormatedFileName. Only the name, not the path, is sent to
        // CRM, which reads the file from destDir.
        File destFile = new File(destDir, getFormatedFileName());
        try {
            destFile.getParentFile().mkdirs();
            // One number per line in UTF-8, each line ended by CRLF, including the last. For
            // example, two numbers give a, CRLF, b, CRLF.
            Files.write(destFile.toPath(), (String.join("\r\n", okList) + "\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            log.error("write data to file[{}] failed !", destFile.getAbsolutePath(), e);
            fail(user, cmpOrderId, "failed to generate the dest file");
            return;
        }
        CrmGroupMemberReq req = CrmGroupMemberReq.builder().custId(user.getCustId())
                .groupId((String) map.get("groupId")).mainOfferingId((String) map.get("mainOfferingId"))
                .operType(operType).fileName(destFile.getName()).cmpOrderId(cmpOrderId).build();
        // post returns null on success, or a message that fail writes into the error file.
        String error = offeringCommonService.post(BATCH_CHANGE_GROUP_MEMBER_BY_FILE, user.getBeId(), req);
        if (error != null) {
            fail(user, cmpOrderId, error);
            return;
        }
        // Marks the profession completed once CRM accepts the order; the per-number failures
        // recorded above stay with it.
        professionService.professionCompleted(user, cmpOrderId);
    }

    /**
     * 第一个sheet第一列, 跳过表头行和空单元格; 文件缺失或无法读取时为 null
     */
    private List<String> readMsisdns(FileProcess fileProcess) {
        // A missing process record or file info is treated like an unreadable file.
        if (fileProcess == null || fileProcess.getFileInfo() == null) {
            return null;
        }
        File file = new File(fileProcess.getFileInfo().getFilePath(), fileProcess.getFileInfo().getFileName());
        // XSSFWorkbook reads only the xlsx format, so an older xls file throws and ends in the
        // null return below.
        try (FileInputStream fis = new FileInputStream(file); XSSFWorkbook workbook = new XSSFWorkbook(fis)) {
            XSSFSheet sheet = workbook.getSheetAt(0);
            List<String> list = new ArrayList<>();
            // Starts at row 1 to skip the header; getLastRowNum is zero-based, so <= reaches the
            // last row. Rows that were never written come back null and are skipped.
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                XSSFRow row = sheet.getRow(i);
                if (row != null && row.getCell(0) != null) {
                    // The cell text is trimmed, so a value made only of spaces is dropped as
                    // empty.
                    String msisdn = ServiceStopOpenExecutable.getString(row.getCell(0)).trim();
                    if (!msisdn.isEmpty()) {
                        list.add(msisdn);
                    }
                }
            }
            return list;
        } catch (IOException | RuntimeException e) {
            log.error("read the file[{}] failed !", file.getAbsolutePath(), e);
            return null;
        }
    }

    private void startProfession(String cmpOrderId, Task task) {
        User user = task.getUser();
        ProfessionVO profession = new ProfessionVO();
        profession.setBid(cmpOrderId);
        profession.setCustId(user.getCustId());
        profession.setUserId(user.getOperId());
        profession.setUserName(user.getOperName());
        profession.setUserAccount(user.getOperId());
        profession.setTransId(task.getId());
        profession.setBeId(user.getBeId());
        profession.setProcessNE(NEType.ONELINK);
        profession.setStatus(ProfessionStatusEnum.PROCESSING);
        professionService.save(profession);
    }

    /**
     * 写错误文件(rootDir/error_文件名), 专业结果为失败
     */
    private void fail(User user, String cmpOrderId, String errorDesc) {
        // Error files go under getRootDir, not destDir, with the prefix error_.
        File errorFile = new File(getRootDir(), "error_" + getFormatedFileName());
        FileInfo fileInfo = null;
        try {
            errorFile.getParentFile().mkdirs();
            Files.write(errorFile.toPath(), (errorDesc + "\r\n").getBytes(StandardCharsets.UTF_8));
            // Registered as a FileInfo for the user, so the failed profession can point to it.
            fileInfo = fileInfoService.saveFileInfoByFile(errorFile, user);
        } catch (IOException e) {
            log.error("write data to file[{}] failed !", errorFile.getAbsolutePath(), e);
        }
        // Runs even when writing failed, in which case the file is null, so the profession still
        // ends as failed.
        professionService.professionCompletedWithFailedAndErrorFile(user, cmpOrderId, fileInfo);
    }

    public void setDestDir(String destDir) {
        this.destDir = destDir;
    }

    /**
     * Sent as the order's operType: 1 to join, 2 to leave.
     */
    public void setOperType(String operType) {
        this.operType = operType;
    }
}
