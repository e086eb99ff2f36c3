/*
 * Reads an uploaded xlsx sheet of card numbers in column 0 and remarks in column 1, validates each
 * row, and applies the remark updates as one batch, storing a success or failure record per number
 * under a single generated order id. execute drives the whole flow. It checks the task's user,
 * opens the workbook through getFile (which keeps it in the workbook2007 field that getDataList
 * reads later) and saves a processing record. It then drops rows for bad format, long remark,
 * foreign ownership or duplication, each group getting its own failure record. The batch update's
 * success and failure lists become records, and updateProfessionResult closes the processing
 * record on each return after it was opened. destroy closes the workbook.
 */
package pritania.ccmp.portal.module.cm.task;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.utils.SerialEnum;
import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.cm.CmConstants;
import pritania.ccmp.portal.module.cm.RetuenConstants;
import pritania.ccmp.portal.module.cm.model.CmSubsResult;
import pritania.ccmp.portal.module.cm.model.CmSubscriber;
import pritania.ccmp.portal.module.cm.service.CmSubsResultService;
import pritania.ccmp.portal.module.cm.service.CmSubscriberService;
import pritania.ccmp.portal.module.profession.ProfessionStatusEnum;
import pritania.ccmp.portal.module.profession.ProfessionTypeEnum;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
  * 批量更新卡信息
  */
public class CmSubsriberInfoExecutable extends AbstractTaskExecutable {

    /* 日志记录对象 */
    private static final Logger log = LoggerFactory.getLogger(CmSubsriberInfoExecutable.class);

    /* 备注信息最大长度 */
    public static final int MAX_REMARK_LENGTH = 30;

    @Autowired
    private FileProcessService fileProcessService;

    @Autowired
    private ProfessionService professionService;

    @Autowired
    private CmSubscriberService cmSubscriberService;

    @Autowired
    private CmSubsResultService resultService;

    /**
     * Set by getFile and read by getDataList, so getFile must succeed before getDataList runs; it
     * stays open until destroy closes it.
     */
    private XSSFWorkbook workbook2007;

    @Override
    public void execute(Task task) {
        Map<String, Object> map = task.getTaskParameters();
        // The parameter map must hold "id" as a Long, otherwise this cast throws
        // ClassCastException.
        Long id = (Long) map.get("id");
        User user = task.getUser();
        // The business entity id and customer id are both written into every record below, so a
        // missing user or either id stops the task before anything is stored.
        if (ObjectUtils.isEmpty(user) || ObjectUtils.isEmpty(user.getBeId()) || ObjectUtils.isEmpty(user.getCustId())) {
            log.info("can not get user info when batch update card remark");
            throw new ServiceException(ErrorCode.UNKNOWN_SESSION_ID, "can not get user message");
        }
        // One order id per run; it is the bid of the processing record and the cmpOrderId of every
        // result record, which is how updateProfessionResult finds them.
        String cmpOrderId = SerialNumUtil.getCmpOrderId(SerialEnum.UPDATE_SUBS_REMARK);
        FileProcess fileProcess = fileProcessService.get(task.getUser(), id);
        File file = getFile(fileProcess, id);
        // getFile returns null when the file info is incomplete, the path is missing or is a
        // directory, or the workbook cannot be parsed.
        if (null == file) {
            log.error("get the file failed !");
            throw new ServiceException(ErrorCode.INVALID_DATA, "can not find file " + file);
        }
        // The processing record is saved before parsing, so each later return path closes it
        // through updateProfessionResult.
        startProfession(cmpOrderId, user, task);
        // Filled in place by getDataList with the rows that passed the format and remark checks,
        // then pruned in place by filterTheMsisdn.
        List<CmSubscriber> list = new ArrayList<>();

        //通过excel文件获取所须更新的数据
        List<CmSubscriber> errorCardNumList = getDataList(list, user, cmpOrderId);
        //全部号码格式错误时直接结束
        if (CollectionUtils.isEmpty(list) && !CollectionUtils.isEmpty(errorCardNumList)) {
            log.info("all msisdn format not right !!!");
            // Reached only when no row was valid and at least one had a bad number; an empty sheet
            // leaves both lists empty and carries on to the batch update with nothing to update.
            updateProfessionResult(user, cmpOrderId);
            return;
        }

        //筛选出不属于该客户的号码及存在重复号码的情况
        filterTheMsisdn(list, user, cmpOrderId);
        // The returned map is keyed by the CmSubsResultType names, so only the SUCCESS and FAILED
        // entries are read below.
        Map<String, List<CmSubscriber>> result = cmSubscriberService.batchUpdateCmSubscribersWithResult(list);
        if (CollectionUtils.isEmpty(result)) {
            log.error("execute the task without result,cmpOrderId is {}", cmpOrderId);
            updateProfessionResult(user, cmpOrderId);
            return;
        }

        List<CmSubscriber> successList = result.get(CmConstants.CmSubsResultType.SUCCESS.name());
        if (!CollectionUtils.isEmpty(successList)) {
            setResultRecord(successList, user, cmpOrderId, CmConstants.CmSubsResultType.SUCCESS, "操作成功");
        }
        List<CmSubscriber> errorList = result.get(CmConstants.CmSubsResultType.FAILED.name());
        if (!CollectionUtils.isEmpty(errorList)) {
            setResultRecord(errorList, user, cmpOrderId, CmConstants.CmSubsResultType.FAILED, "操作失败");
        }
        updateProfessionResult(user, cmpOrderId);
    }

    /**
     * Closes the processing record by customer id and bid, the same pair startProfession saved.
     */
    private void updateProfessionResult(User user, String cmpOrderId) {
        Assert.notNull(user, "user can not be null");
        Assert.notNull(user.getCustId(), "custId can not be null");
        ProfessionDetailCondition detailCondition = new ProfessionDetailCondition();
        detailCondition.setCustId(user.getCustId());
        detailCondition.setBid(cmpOrderId);
        professionService.updateProfessionResult(detailCondition);
    }

    private void startProfession(String cmpOrderId, User user, Task task) {
        ProfessionVO profession = new ProfessionVO();
        //bid
        profession.setBid(cmpOrderId);
        //cust_id
        profession.setCustId(user.getCustId());
        //操作人id
        profession.setUserId(user.getOperId());
        profession.setProcessNE(NEType.ONELINK);
        profession.setStatus(ProfessionStatusEnum.PROCESSING);
        profession.setUserName(user.getOperName());
        // The operator id serves as both the user id and the user account.
        profession.setUserAccount(user.getOperId());
        profession.setTransId(task.getId());
        profession.setProcessNE(NEType.ONELINK);
        profession.setBeId(task.getUser().getBeId());
        profession.setType(ProfessionTypeEnum.SIM_REMARK_UPDATE);
        professionService.save(profession);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (null != workbook2007) {
            try {
                workbook2007.close();
            } catch (IOException e) {
                log.error("close the workbook2007 failed !", e);
            }
        }
    }

    /**
     * Stores one record per subscriber, each through its own addNewSingleRecord call, all under
     * the given type and description; an empty or null list only logs.
     */
    private void setResultRecord(List<CmSubscriber> list, User user, String cmpOrderId, CmConstants.CmSubsResultType type, String errorDesc) {
        if (CollectionUtils.isEmpty(list)) {
            log.info("error list is empty when add error record");
            return;
        }

        for (CmSubscriber cmSubscriber : list) {
            CmSubsResult result = CmSubsResult.builder().beId(user.getBeId())
                    .cmpOrderId(cmpOrderId)
                    .custId(user.getCustId())
                    .processNE(NEType.ONELINK)
                    .errorDesc(errorDesc)
                    .msisdn(cmSubscriber.getMsisdn())
                    .operCode(CmConstants.CmSubsResultOperCode.ADD)
                    .type(type).build();
            //存结果记录
            resultService.addNewSingleRecord(result);
        }
    }

    /**
     * 将excel中的数据转换为对象集合
     *
     * @return 卡号格式错误的集合
     */
    private List<CmSubscriber> getDataList(List<CmSubscriber> list, User user, String cmpOrderId) {
        List<CmSubscriber> errorList = new ArrayList<>();
        List<CmSubscriber> remarkErrorList = new ArrayList<>();
        // Only the first sheet is read; the loop starts at row 1 to skip a header row, and
        // getLastRowNum is inclusive, hence <=.
        XSSFSheet sheet = workbook2007.getSheetAt(0);
        for (int i = 1; i <= sheet.getLastRowNum(); i++) {
            CmSubscriber cmSubscriber = new CmSubscriber();
            XSSFRow row = sheet.getRow(i);
            // Blank rows and rows without a number cell are skipped without any result record.
            if (null == row || null == row.getCell(0)) {
                continue;
            }
            String msisdn = parseCell(row.getCell(0));
            String remark = parseCell(row.getCell(1));
            //备注信息最多30个字节
            int remarkLength = 0;
            try {
                if (null != remark) {
                    // The limit counts UTF-8 bytes, not characters: ten Chinese characters take 30
                    // bytes and pass, eleven take 33 and are rejected.
                    remarkLength = remark.getBytes("UTF-8").length;
                }

            } catch (UnsupportedEncodingException e) {
                log.error("convert String[{}] to bytes failed by UTF-8 !", remark, e);
            }
            // matches() needs the whole text to match, so only a number of exactly 11 or 13 digits
            // passes; for example "1380000000" with 10 digits goes to errorList.
            if (!msisdn.matches("^\\d{11}|\\d{13}$")) {
                cmSubscriber.setMsisdn(msisdn);
                errorList.add(cmSubscriber);
            } else if (MAX_REMARK_LENGTH < remarkLength) {
                cmSubscriber.setMsisdn(msisdn);
                remarkErrorList.add(cmSubscriber);
            } else {
                cmSubscriber.setMsisdn(msisdn);
                cmSubscriber.setRemark(parseCell(row.getCell(1)));
                list.add(cmSubscriber);
            }
        }
        //保存卡号格式错误及备注超长的结果
        setResultRecord(errorList, user, cmpOrderId, CmConstants.CmSubsResultType.FAILED, "卡号格式错误");
        setResultRecord(remarkErrorList, user, cmpOrderId, CmConstants.CmSubsResultType.FAILED, "备注超长");
        // Only the format errors are returned; execute uses them to tell an all-invalid sheet from
        // an empty one.
        return errorList;
    }

    /**
     * 判断该号码是否属于该集团的SIM卡，并筛掉重复的号码
     */
    private List<CmSubscriber> filterTheMsisdn(List<CmSubscriber> list, User user, String cmpOrderId) {
        List<CmSubscriber> errorList = new ArrayList<>();
        List<CmSubscriber> repeatErrorList = new ArrayList<>();

        if (CollectionUtils.isEmpty(list)) {
            // An empty input yields no records at all.
            return RetuenConstants.NollList;
        }
        // Each entry costs one ownership lookup plus a scan of the whole list, so the work grows
        // with the square of the row count.
        for (int i = 0; i < list.size(); i++) {
            CmSubscriber cmSubscriber = list.get(i);
            log.info(cmSubscriber.getMsisdn());
            //筛选出不属于自己的卡号
            if (!cmSubscriberService.isHasTheCard(user.getCustId(), cmSubscriber.getMsisdn())) {
                errorList.add(cmSubscriber);
            }
            //筛选出重复的卡号
            int num = 0;
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).getMsisdn().equals(cmSubscriber.getMsisdn())) {
                    num++;
                }
            }
            log.info(cmSubscriber.getMsisdn() + "");
            // Every copy of a repeated number is flagged, not just the later ones: for A, B, A,
            // the count for A is 2 at both i=0 and i=2, so both A entries are rejected and B alone
            // goes on.
            if (num > 1) {
                repeatErrorList.add(cmSubscriber);
            }
        }

        if (!CollectionUtils.isEmpty(errorList)) {
            for (CmSubscriber cmSubscriber : errorList) {
                // Removal depends on how CmSubscriber defines equals; a card that is both foreign
                // and repeated sits in both lists and so gets two failure records.
                if (list.contains(cmSubscriber)) {
                    list.remove(cmSubscriber);
                }
            }
        }
        if (!CollectionUtils.isEmpty(repeatErrorList)) {
            for (CmSubscriber subscriber : repeatErrorList) {
                if (list.contains(subscriber)) {
                    list.remove(subscriber);
                }
            }
        }
        setResultRecord(errorList, user, cmpOrderId, CmConstants.CmSubsResultType.FAILED, "该卡不属于此集团");
        setResultRecord(repeatErrorList, user, cmpOrderId, CmConstants.CmSubsResultType.FAILED, "SIM卡号重复");
        return errorList;
    }

    /**
     * A missing cell gives null, which getDataList treats as a zero-length remark.
     */
    private String parseCell(XSSFCell cell) {
        String cellStr = null;
        if (null != cell) {
            cellStr = getString(cell);
        }

        return cellStr;
    }

    public static String getString(XSSFCell cell) {
        String cellStr;
        //判断cell的值类型，有可能是number，应该转为string类型
        if (cell.getCellTypeEnum() == CellType.BOOLEAN) {
            // Booleans become "true" or "false".
            cellStr = String.valueOf(cell.getBooleanCellValue());
        } else if (cell.getCellTypeEnum() == CellType.NUMERIC) {
            // The raw stored value keeps a number typed as numeric in the sheet as its plain digit
            // string, so it can still pass the 11-or-13-digit check.
            cellStr = cell.getRawValue() + "";
        } else {
            // Text cells and every other cell type are read as strings.
            cellStr = cell.getStringCellValue();
        }

        return cellStr;
    }

    /**
     * 通过文件的信息获取文件对象，只支持xlsx文件
     *
     * @param fileProcess FileProcess
     * @param id          Long
     * @return File
     */
    private File getFile(FileProcess fileProcess, Long id) {
        if (null == fileProcess
                || null == fileProcess.getFileInfo()
                || StringUtils.isEmpty(fileProcess.getFileInfo().getFilePath())) {
            log.error("the upload task[{}] info is defect !", id);
            return null;
        }
        // The path and the file name are joined with "/" as the separator.
        String fileName = fileProcess.getFileInfo().getFilePath() + "/" + fileProcess.getFileInfo().getFileName();
        File file = new File(fileName);
        if (!file.exists() || file.isDirectory()) {
            log.error("the file[{}] is not found !", fileName);
            return null;
        }
        FileInputStream fis = null;
        try {

            // The stream is needed only while parsing and is closed in the finally block, while
            // the parsed workbook stays open in workbook2007.
            fis = new FileInputStream(file);
            // Finds the workbook instance for XLSX file
            workbook2007 = new XSSFWorkbook(fis);
        } catch (FileNotFoundException e) {
            log.error("get the wokbook2007 failed !", e);
            // On a parse or read failure the method returns null even though the file exists,
            // which execute turns into an INVALID_DATA error.
            file = null;
        } catch (IOException e) {
            log.error("get the wokbook2007 failed !", e);
            file = null;
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    log.error("close the fis failed !", e);
                }
            }
        }
        return file;
    }
}
