/*
 * Runs a batch card status change: it records a pending profession order, reads the uploaded Excel
 * workbook, checks its header and row count, and collects the MSISDNs from the first column of the
 * first sheet. Each number is checked for length and against the customer's subscriber records.
 * Failures become CmSubsResult rows, and valid numbers go into a text file whose name is sent to
 * the CTBoss batch interface with a stop type chosen from the from/to status pair. getFile,
 * validSheet and excelParse share the workbook2007 field and must run in that order, and destroy
 * closes it. Any failure ends the order as failed with a one-line error file; otherwise it moves
 * to processing and then completed.
 */
package pritania.ccmp.portal.module.lifecycle.task;

import pritania.ccmp.portal.common.client.ctboss.CTBossErrorCode;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossResponse;
import pritania.ccmp.portal.common.utils.DateUtil;
import pritania.ccmp.portal.common.utils.I18nUtil;
import pritania.ccmp.portal.common.utils.SerialEnum;
import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.cm.CmConstants;
import pritania.ccmp.portal.module.cm.model.CmSubsResult;
import pritania.ccmp.portal.module.cm.service.CmSubsResultService;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.file.service.FileInfoService;
import pritania.ccmp.portal.module.lifecycle.CardStatusEnum;
import pritania.ccmp.portal.module.lifecycle.StopTypeEnum;
import pritania.ccmp.portal.module.lifecycle.mapper.crm.LifecycleCmSubscriberMapper;
import pritania.ccmp.portal.module.lifecycle.model.CmSubscriber;
import pritania.ccmp.portal.module.lifecycle.model.crm.BatchModifyCardStatusReq;
import pritania.ccmp.portal.module.lifecycle.model.crm.BatchModifyCardStatusResp;
import pritania.ccmp.portal.module.lifecycle.model.crm.CardStatusChange;
import pritania.ccmp.portal.module.lifecycle.model.crm.CardStatusCheckResult;
import pritania.ccmp.portal.module.lifecycle.service.LifeCycleService;
import pritania.ccmp.portal.module.profession.ProfessionStatusEnum;
import pritania.ccmp.portal.module.profession.ProfessionTypeEnum;
import pritania.ccmp.portal.module.profession.model.NEType;
import pritania.ccmp.portal.module.profession.model.common.ProfessionChangeStatusDTO;
import pritania.ccmp.portal.module.profession.model.common.ProfessionVO;
import pritania.ccmp.portal.module.profession.service.ProfessionService;
import pritania.ccmp.portal.module.task.model.FileProcess;
import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.service.FileProcessService;
import pritania.ccmp.portal.module.task.tasks.AbstractTaskExecutable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Package pritania.ccmp.portal.module.lifecycle.task
 * 批量修改卡状态
 */
public class LifeCycleBatchAlterCardStatusTask extends AbstractTaskExecutable {

    private static final Logger log = LoggerFactory.getLogger(LifeCycleBatchAlterCardStatusTask.class);

    /**
     * Expected header texts, compared cell by cell against row 0 in validSheet; must be set before
     * execute runs, since validSheet reads its length without a null check.
     */
    private String[] headers;

    /**
     * Opened by getFile, opened again by validSheet, then read by excelParse and closed in
     * destroy; as instance state it ties those calls to that order within one execute.
     */
    private XSSFWorkbook workbook2007;

    @Autowired
    private CmSubsResultService cmSubsResultService;

    @Autowired
    private ProfessionService professionService;

    @Autowired
    private LifeCycleService lifeCycleService;

    @Autowired
    private LifecycleCmSubscriberMapper lifecycleCmSubscriberMapper;

    @Autowired
    private FileInfoService fileInfoService;

    @Autowired
    private FileProcessService fileProcessService;

    // 目标txt文件路径
    private String destDir;

    public String[] getHeaders() {
        return headers;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers;
    }

    /**
     * 执行失败处理  1.专业生成失败的文件内容  2.excel头校验失败,生成对应的错误文件  3.excel文件数据校验不通过  4.调用CTBoss接口失败
     *
     * @param task
     */
    @Override
    public void execute(Task task) {
        // 1.获取调用用户
        User user = task.getUser();
        //2.拼接专业订单编码，需调用CRM接口生成目标txt文件时需要该参数cmpOrderId
        String cmpOrderId = SerialNumUtil.getCmpOrderId(SerialEnum.MODIFY_SUBS_STATUS);
        // 3.新增专业
        ProfessionVO professionVO = new ProfessionVO();
        // Saved once every field is set: step 9 finds this profession by its bid.
        professionVO.setTransId(task.getId());
        professionVO.setProcessNE(NEType.CTBOSS);
        professionVO.setType(ProfessionTypeEnum.SIM_STATUS_CHANGE);
        professionVO.setBid(cmpOrderId);
        professionVO.setSubmitTime(DateUtil.formateCurrentDate("yyyy/MM/dd HH:mm:ss"));
        professionVO.setStatus(ProfessionStatusEnum.PENDING);
        professionVO.setDownloadUrl(null);
        professionVO.setUserName(user.getOperName());
        professionVO.setUserAccount(user.getOperId());
        professionVO.setType(ProfessionTypeEnum.SIM_STATUS_CHANGE);
        professionVO.setCustId(user.getCustId());
        professionVO.setUserId(user.getOperId());
        // Saving before any parsing means every later exit, including a missing file, must settle
        // this order through professionCompletedWithFailedAndErrorFile using cmpOrderId.
        professionService.save(professionVO);
        // 4.获取任务参数
        Map<String, Object> map = task.getTaskParameters();
        // The parameters must hold id as a Long and both status strings; the status strings are
        // only checked after the file has been validated and parsed.
        Long id = (Long) map.get("id");
        String oldStatus = (String) map.get("fromStatus");
        String newStatus = (String) map.get("toStatus");
        // 5.获取文件信息
        FileProcess fileProcess = fileProcessService.get(task.getUser(), id);
        // getFile returns null when the record, path or file is missing or the workbook cannot be
        // read; validSheet then returns false, so all of these end in the formatting error branch
        // below.
        File file = getFile(fileProcess, id);
        // 6.处理预校验
        if (!validSheet(file)) {
            log.error("valid excel file failed !");
            File errorFile = generateErrorFile("the upload file with formatting error!");
            FileInfo fileInfo = fileInfoService.saveFileInfoByFile(errorFile, user);
            // 更新专业状态为失败,生成下载链接
            professionService.professionCompletedWithFailedAndErrorFile(user, cmpOrderId, fileInfo);
            return;
        }
        // Parsing runs before the status values are checked, so a bad status is reported only
        // after the sheet has been read.
        List<CardStatusChange> list = excelParse();
        CardStatusEnum fromStatus = CardStatusEnum.getStatusByStatus(oldStatus);
        CardStatusEnum toStatus = CardStatusEnum.getStatusByStatus(newStatus);
        // 前端传入状态有误时
        if (fromStatus == null || toStatus == null) {
            //更改状态为失败
            log.error("null value for fromStatus or toStatus");
            File errorFile = generateErrorFile("状态值为可测试、库存、待激活、已激活、已停机");
            FileInfo fileInfo = fileInfoService.saveFileInfoByFile(errorFile, user);
            // 更新专业状态为失败,生成下载链接
            professionService.professionCompletedWithFailedAndErrorFile(user, cmpOrderId, fileInfo);
            return;
        }
        // StopTypeEnum.get turns the from/to pair into the stop type sent to CTBoss; null means
        // the pair has no supported transition, which gets its own error file.
        StopTypeEnum stopTypeEnum = StopTypeEnum.get(fromStatus, toStatus);
        if (stopTypeEnum == null) {
            //更改状态为失败
            log.error("can not support card's TYPE to be transferred from [{}] to [{}]", fromStatus, toStatus);
            File errorFile = generateErrorFile("卡不支持从" + fromStatus + "转变为" + toStatus + "操作类型");
            FileInfo fileInfo = fileInfoService.saveFileInfoByFile(errorFile, user);
            // 更新专业状态为失败,生成下载链接
            professionService.professionCompletedWithFailedAndErrorFile(user, cmpOrderId, fileInfo);
            return;
        }
        // 7.excel文件数据校验
        CardStatusCheckResult result = processEntry(list, user);
        //如果无效用户不为空,写入生成CmSubsResult
        result.getFailList().forEach(item -> {
            // Each rejected number is stored as a FAILED CmSubsResult under cmpOrderId before
            // CTBoss is called, so these records stay even if the later call fails; a number
            // repeated in the sheet is stored once per row.
            CmSubsResult cmSubsResult =
                    CmSubsResult.builder().build();
            cmSubsResult.setBeId(user.getBeId());
            cmSubsResult.setCmpOrderId(cmpOrderId);
            cmSubsResult.setCustId(user.getCustId());
            cmSubsResult.setErrorDesc(item.getReason());
            cmSubsResult.setMsisdn(item.getMsisdn());
            cmSubsResult.setType(CmConstants.CmSubsResultType.FAILED);
            cmSubsResult.setOperCode(CmConstants.CmSubsResultOperCode.ADD);
            cmSubsResult.setProcessNE(NEType.ONELINK);
            cmSubsResultService.addNewSingleRecord(cmSubsResult);
        });

        // With no valid numbers the CTBoss call is skipped, and the order still goes through
        // processing to completed, so a sheet where every row failed ends as completed with only
        // failure records.
        if (!result.getOkList().isEmpty()) {
            //8. 生成CRM批量修改卡状态接口需要的txt文件
            Set<String> msisdns = result.getOkList().stream().map(CardStatusChange::getMsisdn).collect(Collectors.toSet());
            File destFile = generateDestFile(msisdns);
            if (null == destFile) {
                log.error("failed to generate txt file!");
                File errorFile = generateErrorFile("system error, please retry later!");
                FileInfo fileInfo = fileInfoService.saveFileInfoByFile(errorFile, user);
                professionService.professionCompletedWithFailedAndErrorFile(user, cmpOrderId, fileInfo);
                return;
            }
            BatchModifyCardStatusReq batchModifyCardStatus = new BatchModifyCardStatusReq();
            batchModifyCardStatus.setCmpOrderId(cmpOrderId);
            batchModifyCardStatus.setCustId(user.getCustId());
            // Only the file name goes into the request; the directory from destDir is not part of
            // it.
            batchModifyCardStatus.setFileName(destFile.getName());
            batchModifyCardStatus.setStopType(stopTypeEnum.getValue());
            // The reason code is set only for these two stop types; for every other type the
            // request leaves it unset.
            if (stopTypeEnum == StopTypeEnum.StopType9 || stopTypeEnum == StopTypeEnum.StopType11) {
                batchModifyCardStatus.setReason("01");
            }
            CTBossResponse<BatchModifyCardStatusResp> resp = lifeCycleService.batchCardStatusChange(batchModifyCardStatus, user.getBeId());
            // A null response and any respCode other than the SUCCESS code are both treated as
            // failure and give the user the same generic retry message.
            if (resp == null || !CTBossErrorCode.SUCCESS.code.equals(resp.getRespCode())) {
                // When there is no response at all, errorDetail stays null, so the log shows "null"
                // instead of a code and description.
                String errorDetail = null == resp ? null : ", errorCode:" + resp.getRespCode()
                        + ", respDesc:" + resp.getRespDesc();
                log.error("调用反向接口CRM_batchStopOpenSubsByFile失败{}", errorDetail);
                File errorFile = generateErrorFile("system error, please retry later!");
                FileInfo fileInfo = fileInfoService.saveFileInfoByFile(errorFile, user);
                professionService.professionCompletedWithFailedAndErrorFile(user, cmpOrderId, fileInfo);
                return;
            }
        }
        //9更改专业状态为处理中
        ProfessionChangeStatusDTO param = new ProfessionChangeStatusDTO();
        // The bid assigned at the start is cmpOrderId, so this updates the order saved in step 3.
        param.setBid(professionVO.getBid());
        param.setStatus(ProfessionStatusEnum.PROCESSING);
        // The order is moved to PROCESSING and then marked completed by the next call, so it never
        // stays in PROCESSING once execute returns normally.
        professionService.changeProfessionStatus(param, task.getUser());
        //10 专业更改状态为处理成功
        professionService.professionCompleted(user, cmpOrderId);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check covers runs that never opened a workbook; a close failure is only logged
        // and not rethrown.
        if (null != workbook2007) {
            try {
                workbook2007.close();
            } catch (IOException e) {
                log.error("close the workbook2007 failed !", e);
            }
        }
    }

    /**
     * 校验元素，进行一些数据库的检查
     *
     * @param list
     * @param user
     * @return 校验结果
     */
    private CardStatusCheckResult processEntry(List<CardStatusChange> list, User user) {
        CardStatusCheckResult result = new CardStatusCheckResult();
        List<CardStatusChange> failList = new ArrayList<>();
        List<CardStatusChange> okList = new ArrayList<>();
        result.setFailList(failList);
        result.setOkList(okList);
        // Loads subscribers once, passing null for the msisdn and filtering by beId, custId and
        // the custId index, then matches each row in memory instead of querying per number.
        List<CmSubscriber> cmList = lifecycleCmSubscriberMapper.findSubscriberByMsisdn(null, user.getBeId(), user.getCustId(), custIdIndex(user.getCustId()));
        for (CardStatusChange entity : list) {
            // 校验每个用户名的位数
            String msisdn = entity.getMsisdn();
            // String.matches must cover the whole value, so with this alternation a number passes
            // only when it is exactly 11 or exactly 13 digits; a 12-digit value or one with a plus
            // sign fails.
            if (!msisdn.matches("^\\d{11}|\\d{13}$")) {
                entity.setReason(I18nUtil.getMessage("lifecycle.LifeCycleBatchAlterCardStatusTask.MSISDNSize"));
                failList.add(entity);
                continue;
            }
            // 校验cm_subscriber中用户是否存在
            Optional<CmSubscriber> optional = cmList.stream().filter(item -> StringUtils.equals(item.getMsisdn(), msisdn)).findFirst();
            if (optional.isPresent()) {
                okList.add(entity);
                continue;
            }
            // Numbers of the right length with no matching subscriber get this message and go to
            // the fail list.
            entity.setReason(I18nUtil.getMessage("lifecycle.LifeCycleBatchAlterCardStatusTask.MSISDNNotNull"));
            failList.add(entity);
        }
        return result;
    }

    /**
     * @return
     * @description excel元素解析, 每个元素放到对应的实体当中
     */
    private List<CardStatusChange> excelParse() {
        List<CardStatusChange> list = new ArrayList<CardStatusChange>();
        // 从第二行开始，处理第一个sheet的数据
        XSSFSheet sheet = workbook2007.getSheetAt(0);
        // Row 0 holds the headers checked in validSheet, so data starts at index 1; getLastRowNum
        // is the last index, hence the plus one.
        for (int j = 1; j < sheet.getLastRowNum() + 1; j++) {
            XSSFRow row = sheet.getRow(j);
            // Rows never written come back null from getRow and are skipped, as are rows whose
            // first cell is blank, so neither reaches processEntry.
            if (row == null) {
                continue;
            }
            XSSFCell msisdnCell = row.getCell(0);
            CardStatusChange cardStatusChange = new CardStatusChange();
            // Only column 0 is read; getCellValue is called twice on the same cell and gives the
            // same text both times.
            if (StringUtils.isNotBlank(getCellValue(msisdnCell))) {
                cardStatusChange.setMsisdn(getCellValue(msisdnCell));
                list.add(cardStatusChange);
            }
        }
        return list;
    }

    /**
     * Returns the last two characters of custId, for example C10023 gives 23, as the mapper's
     * custId index argument; null or empty gives null, and a value needs at least two characters.
     */
    public static String custIdIndex(String custId) {
        if (StringUtils.isEmpty(custId)) {
            return null;
        }
        return custId.substring(custId.length() - 2);
    }

    private String getCellValue(XSSFCell cell) {
        if (cell == null) {
            return null;
        }
        // CELL_TYPE constants are Apache POI's integer cell types; string, blank and formula cells
        // all fall through to getStringCellValue.
        if (cell.getCellType() == XSSFCell.CELL_TYPE_BOOLEAN) {
            return String.valueOf(cell.getBooleanCellValue());
        }
        if (cell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
            // The raw stored text is used instead of getNumericCellValue, because turning a double
            // such as 13800000000.0 into a String gives 1.38E10, which would fail the digit check.
            return cell.getRawValue() + "";
        }
        return cell.getStringCellValue();
    }

    private File getFile(FileProcess fileProcess, Long id) {
        if (null == fileProcess || null == fileProcess.getFileInfo() || StringUtils.isEmpty(fileProcess.getFileInfo().getFilePath())) {
            log.error("the upload task[{}] info is defect !", id);
            return null;
        }
        // The path joins the stored directory and file name with a forward slash.
        String fileName = fileProcess.getFileInfo().getFilePath() + "/" + fileProcess.getFileInfo().getFileName();
        File file = new File(fileName);
        if (!file.exists() || file.isDirectory()) {
            log.error("the file[{}] is not found !", fileName);
            return null;
        }
        // This read only proves the file opens as a workbook; validSheet opens it again and
        // replaces workbook2007.
        try (FileInputStream fis = new FileInputStream(file)) {
            workbook2007 = new XSSFWorkbook(fis);
        } catch (FileNotFoundException e) {
            log.error("get the wokbook2007 failed !", e);
            file = null;
        } catch (IOException | RuntimeException e) {
            log.error("get the wokbook2007 failed !", e);
            file = null;
        }
        return file;
    }

    /**
     * @param file
     * @return
     * @description 检验excel头是否符合格式要求，是否超过最大记录数
     */
    @SuppressWarnings("Duplicates")
    private boolean validSheet(File file) {
        if (file == null) {
            return false;
        }
        // Only IOException is caught here; getFile has already opened the same file and nulled it
        // on any content problem, so such files never reach this point.
        try (FileInputStream fis = new FileInputStream(file)) {
            workbook2007 = new XSSFWorkbook(fis);
        } catch (IOException e) {
            log.error("get the wokbook2007 failed !", e);
            return false;
        }
        XSSFSheet sheet = workbook2007.getSheetAt(0);
        // getLastRowNum is zero-based, so the sheet is rejected when its last row index passes
        // 2000, which means a header plus more than 2000 data rows.
        if (sheet.getLastRowNum() > 2000) {
            log.error("the max record is 2000,please check the task file !");
            return false;
        }
        // 第一个sheet开始校验
        // 头校验
        XSSFRow headRow = sheet.getRow(0);
        if (null == headRow) {
            log.error("the head is empty !");
            return false;
        }

        // Only the first headers.length cells are compared, with exact text, so extra columns to
        // the right are accepted; a missing cell or different wording rejects the sheet.
        for (int i = 0; i < headers.length; i++) {
            XSSFCell cell = headRow.getCell(i);
            if (cell == null || !StringUtils.equals(headers[i], cell.getStringCellValue())) {
                log.error("the head is error !");
                return false;
            }
        }

        return true;
    }

    private File generateDestFile(Set<String> msisdns) {
        File destDir = new File(getDestDir());
        // A plain file at the destination path blocks the directory, so null is returned and
        // execute reports a system error.
        if (destDir.exists() && destDir.isFile()) {
            log.error("the dest dir[{}] is file,please delete the file or modify the dest dir !", getDestDir());
            return null;
        }
        if (!destDir.exists()) {
            log.info("the dir[{}] is not exist,so need create it !", getDestDir());
            destDir.mkdirs();
        }

        File destFile = new File(destDir, getFormatedFileName());
        BufferedWriter bw = null;
        try {
            FileWriter writer = new FileWriter(destFile);
            bw = new BufferedWriter(writer);
            // One MSISDN per line, each ended with CRLF.
            for (String msisdn : msisdns) {
                bw.write(msisdn);
                bw.write("\r\n");
            }
            bw.flush();
        } catch (IOException e) {
            log.error("write data to file[{}] failed !", destFile.getAbsoluteFile(), e);
            // Null tells execute the file could not be written, and it turns that into the retry
            // error file.
            destFile = null;
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                    log.error("close the buffer failed !", e);
                }
            }
        }
        return destFile;
    }

    private File generateErrorFile(String errorDesc) {
        // The error file goes under getRootDir with an error_ prefix on the formatted name, not
        // under destDir.
        File destFile = new File(getRootDir() + File.separator + "error_" + getFormatedFileName());
        BufferedWriter bw = null;
        try {
            FileWriter writer = new FileWriter(destFile);
            bw = new BufferedWriter(writer);
            bw.write(errorDesc);
            bw.write("\r\n");
            bw.flush();
        } catch (IOException e) {
            log.error("write data to file[{}] failed !", destFile.getAbsoluteFile(), e);
            // Null is returned when writing fails.
            destFile = null;
        } finally {
            if (null != bw) {
                try {
                    bw.close();
                } catch (IOException e) {
                    log.error("close the buffer failed !", e);
                }
            }
        }
        return destFile;
    }

    /**
     * Directory for the CTBoss input text files; generateDestFile creates it when absent.
     */
    public String getDestDir() {
        return destDir;
    }

    public void setDestDir(String destDir) {
        this.destDir = destDir;
    }
}
