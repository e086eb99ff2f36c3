/*
 * Runs a background task that reads uploaded Excel files of card numbers and adds them to, or
 * removes them from, the card list of one defined rule. execute takes the file-process ids, the
 * rule code and a single operation type from the task parameters, then saves a profession record
 * in the PROCESSING state. For each file it opens the first sheet, checks its shape, and passes
 * the rows to handleDataList, which sorts each MSISDN into an insert, delete or error list and
 * writes one CmSubsResult for every row it does not skip. The insert and delete lists are stored
 * per file, and the profession record is then updated with the success and failure totals and a
 * final status. A file that cannot be opened, or that fails the shape check, gets a one-line text
 * error file reported through the common file-process service.
 */
package pritania.ccmp.portal.module.autorule.tasks;

import pritania.ccmp.portal.common.utils.SerialEnum;
import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.common.validate.Assert;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.autorule.model.po.RuleFileCard;
import pritania.ccmp.portal.module.autorule.model.vo.RuleFileCardVo;
import pritania.ccmp.portal.module.autorule.service.AutoRuleFileProcessService;
import pritania.ccmp.portal.module.autorule.service.MonitorObjectRelatedService;
import pritania.ccmp.portal.module.autorule.util.AutoRuleConstants;
import pritania.ccmp.portal.module.autorule.util.FileUtil;
import pritania.ccmp.portal.module.cm.CmConstants;
import pritania.ccmp.portal.module.cm.model.CmSubsResult;
import pritania.ccmp.portal.module.cm.service.CmSubsResultService;
import pritania.ccmp.portal.module.file.model.FileInfo;
import pritania.ccmp.portal.module.profession.ProfessionStatusEnum;
import pritania.ccmp.portal.module.profession.ProfessionTypeEnum;
import pritania.ccmp.portal.module.profession.model.NEType;
import pritania.ccmp.portal.module.profession.model.common.ProfessionVO;
import pritania.ccmp.portal.module.profession.service.ProfessionService;
import pritania.ccmp.portal.module.task.model.FileProcess;
import pritania.ccmp.portal.module.task.model.Task;
import pritania.ccmp.portal.module.task.service.FileProcessService;
import pritania.ccmp.portal.module.task.tasks.AbstractTaskExecutable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

public class AutoRuleUpLoadExecutable extends AbstractTaskExecutable {

    private static final Logger log = LoggerFactory.getLogger(AutoRuleUpLoadExecutable.class);

    /**
     * Rule-specific service that loads the file-process entries, stores the insert and delete
     * batches, and answers whether a card is already stored for a rule.
     */
    @Autowired
    private AutoRuleFileProcessService fileProcessService;

    /**
     * Used only to report a file that failed validation, together with its error file.
     */
    @Autowired
    private FileProcessService commonFileProcessService;

    /**
     * queryExist returns a count; zero means the card is outside the user's scope.
     */
    @Autowired
    private MonitorObjectRelatedService monitorObjectRelatedService;

    /**
     * Receives one per-row result record, keyed by the task's cmpOrderId.
     */
    @Autowired
    private CmSubsResultService resultService;

    /**
     * Saves the summary record before any file is processed and updates it after all files are
     * done.
     */
    @Autowired
    private ProfessionService professionService;

    @Override
    public void execute(Task task) {
        Map<String, Object> taskParameters = task.getTaskParameters();
        // The ids arrive as strings. The conversion on the next line throws NumberFormatException
        // on a non-numeric id, which ends the task before any profession record is saved.
        List<String> fileProcessIds = (List<String>) taskParameters.get("fileProcessIds");
        Assert.notNull(fileProcessIds, "process upload card data in monitor,must have fileProcessIds");
        List<Long> fpIds = fileProcessIds.stream().map(f -> (Long.valueOf(f))).collect(Collectors.toList());
        String definedRuleCode = (String) taskParameters.get("definedRuleCode");
        // The same operation type applies to every row of every file in the task. The sheet itself
        // supplies only the MSISDN column.
        String fileOperType = (String)taskParameters.get("fileOperType");
        Assert.isBlank(definedRuleCode, "process upload card data in monitor,must have definedRuleCode");
        User user = task.getUser();
        // Without the business and customer ids no result rows could be keyed, so the task stops
        // here with only a log line and no profession record.
        if (ObjectUtils.isEmpty(user) || ObjectUtils.isEmpty(user.getBeId()) || ObjectUtils.isEmpty(user.getCustId())) {
            log.info("can not get user info when batch update card remark");
            return;
        }
        /*
         * 查询该任务中包含的更新文件列表
         */
        List<FileProcess> processList = fileProcessService.batchGet(task.getUser(), fpIds);
        // With no file entries found, the task ends before a profession record or an order id is
        // created.
        if (processList == null || processList.size() == 0) {
            return;
        }

        // The one order id becomes the profession bid and the cmpOrderId of every CmSubsResult
        // written below, which links the per-row results to this run.
        String cmpOrderId = SerialNumUtil.getCmpOrderId(SerialEnum.UPDATE_SUBS_REMARK);

        ProfessionVO profession = new ProfessionVO();
        profession.setBid(cmpOrderId);
        profession.setCustId(user.getCustId());
        profession.setUserId(user.getOperId());
        profession.setProcessNE(NEType.ONELINK);
        profession.setStatus(ProfessionStatusEnum.PROCESSING);
        profession.setUserName(user.getOperName());
        profession.setUserAccount(user.getOperId());
        profession.setTransId(task.getId());
        profession.setTag(definedRuleCode);
        profession.setBeId(task.getUser().getBeId());
        profession.setType(ProfessionTypeEnum.AUTO_RULE_RANGE);
        // Saved before the loop so the run shows as PROCESSING while files are handled. The same
        // object is updated at the end.
        professionService.save(profession);

        long successNum = 0 ;
        long failedNum = 0 ;
        // Status only moves from COMPLETED to COMPLETED_WITH_FAILED. Once any file or row fails,
        // later successful files do not reset it.
        ProfessionStatusEnum status = ProfessionStatusEnum.COMPLETED;

        for (FileProcess process : processList) {
            // The lists are created fresh for each file, so each batch write holds only that
            // file's rows. The in-file duplicate checks in handleDataList also compare only within
            // one file.
            List<RuleFileCard> insertDataList = new ArrayList<>();
            List<RuleFileCard> delDataList = new ArrayList<>();
            List<RuleFileCardVo> errDataList = new ArrayList<>();
            FileInfo fileInfo = process.getFileInfo();
            XSSFWorkbook workbook = getWorkBookFromInfo(fileInfo);
            if (workbook == null) {
                // If the error file cannot be written, generateErrorFile returns null and nothing
                // is reported to the file-process service, but the run is still marked as failed.
                File errorFile = generateErrorFile("the file is not a excel!", getFormatedFileName(), getRootDir());
                if (errorFile != null) {
                    commonFileProcessService.onValidateFailed(task.getUser(), process.getId(), errorFile.getPath(),
                            errorFile.getName());
                }
                status = ProfessionStatusEnum.COMPLETED_WITH_FAILED;
                // A rejected file adds nothing to either counter, because the counting happens
                // only at the end of the loop body.
                continue;
            }
            // An empty sheet, or more than 20000 data rows, fails the check and writes an error file.
            boolean checkFile = checkFileGeneralContent(workbook);
            if (!checkFile) {
                File errorFile = generateErrorFile("the file content is error!", getFormatedFileName(), getRootDir());
                if (errorFile != null) {
                    commonFileProcessService.onValidateFailed(task.getUser(), process.getId(), errorFile.getPath(),
                            errorFile.getName());
                }
                status = ProfessionStatusEnum.COMPLETED_WITH_FAILED;
                continue;
            }

            // Fills the three lists in place. The per-row result records are already written by
            // the time it returns.
            handleDataList(workbook, insertDataList, delDataList, errDataList, process.getId(), definedRuleCode,
                    task.getUser(), cmpOrderId, fileOperType);

            if (insertDataList != null && insertDataList.size() != 0) {
                // Inserts for a file are stored before that file's deletions.
                fileProcessService.batchInsertRuleFileCard(insertDataList);
            }

            if (delDataList != null && delDataList.size() != 0) {
                // Deletions are stored as an update of records carrying the delete flag and
                // deleteFileId, not as a removal.
                fileProcessService.batchUpdateRuleFileCard(delDataList);
            }

            if (errDataList != null && errDataList.size() != 0) {
                 log.info("the list from file contains error");
                 status = ProfessionStatusEnum.COMPLETED_WITH_FAILED;
            }

            // Example: a file with 5 accepted 新增 rows, 2 accepted 删除 rows and 3 rejected rows adds
            // 7 to successNum and 3 to failedNum. Blank-MSISDN rows count toward neither.
            successNum += insertDataList.size();
            successNum += delDataList.size();
            failedNum += errDataList.size();

        }

        profession.setStatus(status);
        profession.setTotalSuccessNum(new BigDecimal(successNum));
        profession.setTotalFailedNum(new BigDecimal(failedNum));
        // The totals are converted to BigDecimal only for the stored record.
        professionService.update(profession);

    }

    /**
     * Returns null, never throws, when the info or its path is empty, when the path is missing or
     * is a directory, or when parsing fails. A file that is not in the Office Open XML format
     * fails to parse this way too.
     */
    private XSSFWorkbook getWorkBookFromInfo (FileInfo fileInfo) {
        if (null == fileInfo || StringUtils.isEmpty(fileInfo.getFilePath())) {
            log.error("the upload task[{}] info is defect !", fileInfo);
            return null;
        }
        // The full path is the directory plus the separator plus the stored file name.
        String fileName = fileInfo.getFilePath() + File.separator + fileInfo.getFileName();
        File file = new File(fileName);
        if (!file.exists() || file.isDirectory()) {
            log.error("the file[{}] is not found !", fileName);
            return null;
        }
        XSSFWorkbook workbook = null;
        // The input stream is closed once the workbook has been built from it.
        try (FileInputStream in = new FileInputStream(file)) {
            workbook = new XSSFWorkbook(in);
        } catch (IOException | RuntimeException e) {
            log.error("parse the 2007 or higher version excel failed !", e);
            return null;
        }
        return workbook;
    }


    /**
     * The first row of the first sheet is the header and must hold exactly one cell, "MSISDN". A
     * header at row 0 with the last row at 20000 passes (20000 data rows), while 20001 fails.
     */
    private boolean checkFileGeneralContent (XSSFWorkbook workbook) {
        Assert.notNull(workbook, "workBook is not allowed to be null");
        boolean flag = true ;
        XSSFSheet sheet = workbook.getSheetAt(0);
        // Both row numbers are zero-based indexes of the first and last rows present in the sheet.
        int firstRowNum = sheet.getFirstRowNum();
        int lastRowNum = sheet.getLastRowNum();
        int intervalRowNum = lastRowNum - firstRowNum;
        if (intervalRowNum == 0 || intervalRowNum > AutoRuleConstants.ExcelRelation.ROW_SIZE) {
            log.error("data in upload file is not allowed to be null and size not allowed to be more" +
                    " then 20000");
            return false;
        }
        XSSFRow firstRow = sheet.getRow(firstRowNum);
        // Counts only the cells present in the header row, so any second cell in that row fails
        // the check.
        int intervalCellNum = firstRow.getPhysicalNumberOfCells();
        String firstCell = firstRow.getCell(0).getStringCellValue();
        if (intervalCellNum != AutoRuleConstants.ExcelRelation.CELL_SIZE || !AutoRuleConstants.ExcelRelation.CELL_NAME_MSISDN.equals(firstCell)) {
            flag = false ;
            return flag;
        }
        return flag;
    }

    /**
     * 当excel文档格式错误或内容有误时,需生成错误记录文件
     */
    private File generateErrorFile (String errorDesc, String formatFileName, String rootDir) {
        Assert.isBlank(errorDesc, "errorDesc is not allowed to be null");
        Assert.isBlank(formatFileName, "formatFileName is not allowed to be null");
        Assert.isBlank(rootDir, "rootDir is not allowed to be null");
        // Every "xlsx" in the name is replaced, so report.xlsx becomes error_report.txt under
        // rootDir.
        String fileName = formatFileName.replace("xlsx", "txt");
        // FileWriter truncates an existing file of the same name.
        File destFile = new File(rootDir + File.separator + "error_" + fileName);
        FileWriter writer = null;
        BufferedWriter bw = null;
        try {
            writer = new FileWriter(destFile);
            bw = new BufferedWriter(writer);
            bw.write(errorDesc);
            bw.write("\r\n");
            bw.flush();
        } catch (IOException e) {
            log.error("write data to file[{}] failed !", destFile.getAbsoluteFile(), e);
            // Null tells the caller that there is no error file to report.
            destFile = null ;
        } finally {
            // Closing the buffered writer already closes the underlying writer, so the second
            // close has no further effect.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    log.error("close the buffer failed !", e);
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    log.error("close the writer failed !", e);
                }
            }
        }
        return destFile;
    }

    /**
     * Reads column 0 of each row after the header as an MSISDN and runs the checks in a fixed
     * order: format, ownership, operation type, stored state, then duplicate within this file. The
     * first check that fails writes a FAILED CmSubsResult and an error entry. A row that passes
     * every check becomes a RuleFileCard in the insert or delete list and writes a SUCCESS result.
     */
    private void handleDataList (XSSFWorkbook workbook, List<RuleFileCard> insertDataList,
                                 List<RuleFileCard> delDataList, List<RuleFileCardVo> errDataList,
                                 Long fileId, String definedRuleCode, User user, String cmpOrderId,
                                 String fileOperType) {
        Assert.notNull(workbook, "workBook is not allowed to be null");
        Assert.notNull(delDataList, "delDataList is not allowed to be null");
        Assert.notNull(insertDataList,"insertDataList is not allowed to be null");
        Assert.notNull(errDataList,"errDataList is not allowed to be null");
        Assert.notNull(user, "user is not allowed to be null");

        XSSFSheet sheet = workbook.getSheetAt(0);
        // Starts one row past the header. A missing row yields a null MSISDN.
        for (int i = sheet.getFirstRowNum() + 1; i <= sheet.getLastRowNum(); i++) {
            XSSFRow row = sheet.getRow(i);
            String msisdn = row == null ? null : FileUtil.parseCell(row.getCell(0));
            /*
             * 采用同一个配置文件类型
             */
            String operType = fileOperType ;

            // A blank cell is skipped silently when an operation type is set. It writes no result
            // and counts toward neither total.
            if (org.apache.commons.lang3.StringUtils.isBlank(msisdn)
                    && org.apache.commons.lang3.StringUtils.isNotBlank(operType)) {
                continue;
            }
            // String.matches must match the whole value, so only exactly 11 or exactly 13 digits
            // pass. For example, an 11-digit value passes, while a 12-digit value or one with a
            // space fails.
            if (!msisdn.matches("^\\d{11}|\\d{13}$")) {
                log.error("the msisdn[{}] is illegal !", msisdn);

                CmSubsResult result = CmSubsResult.builder().beId(user.getBeId()).cmpOrderId(cmpOrderId)
                        .custId(user.getCustId()).errorDesc("卡号格式错误").msisdn(msisdn)
                        .operCode(CmConstants.CmSubsResultOperCode.ADD).type(CmConstants.CmSubsResultType.FAILED)
                        .processNE(NEType.ONELINK).build();
                resultService.addNewSingleRecord(result);

                errDataList.add(new RuleFileCardVo(msisdn, operType, "卡号格式不正确", true));
                continue;
            }
            // This lookup runs for each well-formed row, before the operation type is checked.
            Long searchNum = monitorObjectRelatedService.queryExist(user, msisdn);
            if (searchNum ==  0) {
                log.error("the msisdn[{}] is not belong to current user !", msisdn);

                CmSubsResult result = CmSubsResult.builder().beId(user.getBeId()).cmpOrderId(cmpOrderId)
                        .custId(user.getCustId()).errorDesc("卡号权限错误").msisdn(msisdn)
                        .operCode(CmConstants.CmSubsResultOperCode.ADD).processNE(NEType.ONELINK)
                        .type(CmConstants.CmSubsResultType.FAILED).build();
                resultService.addNewSingleRecord(result);

                errDataList.add(new RuleFileCardVo(msisdn, operType, "卡号不属于该用户权限操作范围", true));
                continue;
            }
            // The operation type is validated after the MSISDN checks, so with a bad type every
            // row still costs the format and ownership lookups.
            if (!AutoRuleConstants.ExcelRelation.CELL_NAME_OPER_TYPES.contains(operType)) {
                log.error("the operType[{}] is illegal !", operType);

                CmSubsResult result = CmSubsResult.builder().beId(user.getBeId()).cmpOrderId(cmpOrderId)
                        .custId(user.getCustId()).errorDesc("操作类型错误").msisdn(msisdn)
                        .operCode(CmConstants.CmSubsResultOperCode.ADD).type(CmConstants.CmSubsResultType.FAILED)
                        .processNE(NEType.ONELINK).build();
                resultService.addNewSingleRecord(result);

                errDataList.add(new RuleFileCardVo(msisdn, operType, "操作类型格式不正确", true));
                continue;
            }

            // 新增 rejects a card already stored for this rule, 删除 a card that is not stored.
            if (fileProcessService.queryFileCardExist(msisdn, definedRuleCode) != "删除".equals(operType)) {
                log.error("the msisdn[{}] is repeat !", msisdn);

                CmSubsResult result = CmSubsResult.builder().beId(user.getBeId()).cmpOrderId(cmpOrderId)
                        .custId(user.getCustId()).errorDesc("MSISDN填写错误").msisdn(msisdn)
                        .operCode(CmConstants.CmSubsResultOperCode.ADD).type(CmConstants.CmSubsResultType.FAILED)
                        .processNE(NEType.ONELINK).build();
                resultService.addNewSingleRecord(result);

                errDataList.add(new RuleFileCardVo(msisdn, operType, "MSISDN填写错误", true));
                continue;
            }

            // The record is built only after all checks against the stored data have passed.
            RuleFileCard record = new RuleFileCard();
            record.setMsisdn(msisdn);
            record.setDefinedRuleCode(definedRuleCode);

            if ("新增".equals(operType)) {

                // Each check scans the list built so far, catching a second 新增 of the same card
                // within one file. Checking the store alone would miss it, because this file's
                // rows are not stored yet.
                if (insertDataList.stream().map(RuleFileCard::getMsisdn)
                        .anyMatch(m -> (msisdn.equals(m)))) {
                    log.error("the msisdn[{}] is repeat !", msisdn);

                    CmSubsResult result = CmSubsResult.builder().beId(user.getBeId()).cmpOrderId(cmpOrderId)
                            .custId(user.getCustId()).errorDesc("MSISDN填写错误").msisdn(msisdn)
                            .operCode(CmConstants.CmSubsResultOperCode.ADD).type(CmConstants.CmSubsResultType.FAILED)
                            .processNE(NEType.ONELINK).build();
                    resultService.addNewSingleRecord(result);

                    errDataList.add(new RuleFileCardVo(msisdn, operType, "MSISDN填写错误", true));
                    continue;
                }
                // createFileId links the stored card to the upload that added it.
                record.setDelFlag(AutoRuleConstants.ExcelRelation.OPER_TYPE_ADD);
                record.setCreateFileId(fileId);
                insertDataList.add(record);
            } else if ("删除".equals(operType)) {

                if (delDataList.stream().map(RuleFileCard::getMsisdn)
                        .anyMatch(m -> (msisdn.equals(m)))) {
                    log.error("the msisdn[{}] is repeat !", msisdn);

                    CmSubsResult result = CmSubsResult.builder().beId(user.getBeId()).cmpOrderId(cmpOrderId)
                            .custId(user.getCustId()).errorDesc("MSISDN填写错误").msisdn(msisdn)
                            .operCode(CmConstants.CmSubsResultOperCode.ADD).type(CmConstants.CmSubsResultType.FAILED)
                            .processNE(NEType.ONELINK).build();
                    resultService.addNewSingleRecord(result);

                    errDataList.add(new RuleFileCardVo(msisdn, operType, "MSISDN填写错误", true));
                    continue;
                }
                // deleteFileId links the card to the upload that removed it.
                record.setDelFlag(AutoRuleConstants.ExcelRelation.OPER_TYPE_DELETE);
                record.setDeleteFileId(fileId);
                delDataList.add(record);
            }

            // The operCode stays ADD here, as it does in the failure records, whatever the
            // operation was.
            CmSubsResult result = CmSubsResult.builder().beId(user.getBeId()).cmpOrderId(cmpOrderId)
                    .custId(user.getCustId()).errorDesc("操作成功").msisdn(msisdn)
                    .operCode(CmConstants.CmSubsResultOperCode.ADD).type(CmConstants.CmSubsResultType.SUCCESS)
                    .processNE(NEType.ONELINK).build();
            resultService.addNewSingleRecord(result);

        }
    }


}
