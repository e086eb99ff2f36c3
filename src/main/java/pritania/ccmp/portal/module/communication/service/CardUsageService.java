/*
 * Looks up and exports usage figures for SIM cards. getCardMonthUsage copies SMS and data amounts
 * from group usage stats onto the caller's Subscriber objects. queryCardRealTimeUsage passes a
 * request straight to the accumulated-usage service. queryCardCycleUsage turns a date range into
 * month or day strings for a history lookup. exportCardUsage reuses that history query, looks up
 * the card's APNs to decide on extra columns, and writes one row per record into an xlsx in the
 * shared temp directory, while exportCardUsageOffLine hands the same condition to the task service
 * as a batch export job.
 */
package pritania.ccmp.portal.module.communication.service;

import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.utils.DateUtil;
import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.cm.model.CmSubsApninfo;
import pritania.ccmp.portal.module.cm.service.AccumulateUsageQueryService;
import pritania.ccmp.portal.module.common.service.ResourceService;
import pritania.ccmp.portal.module.communication.dto.stat.DateType;
import pritania.ccmp.portal.module.communication.dto.subscriber.ApnInfoCondition;
import pritania.ccmp.portal.module.communication.dto.subscriber.CardUsageCondition;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubsUsage;
import pritania.ccmp.portal.module.communication.dto.subscriber.Subscriber;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberApnInfo;
import pritania.ccmp.portal.module.diag.utils.StringUtils;
import pritania.ccmp.portal.module.stat.model.groupusage.StatSubsUsageInfo;
import pritania.ccmp.portal.module.stat.service.StatGroupUsageService;
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.service.TaskService;
import pritania.ccmp.portal.module.task.service.TaskTypeRegister;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

/**
 * 一卡详情
 *
 */
@Service
public class CardUsageService {
    private static final Logger log = LoggerFactory.getLogger(CardUsageService.class);

    /**
     * Every collaborator is set once through the constructor and is final, so the service holds no
     * per-call state.
     */
    private final StatGroupUsageService groupUsageService;
    private final AccumulateUsageQueryService accumulateUsageQueryService;
    private final ResourceService resourceService;
    private final CardScvService cardScvService;
    private final TaskService taskService;

    @Autowired
    public CardUsageService(StatGroupUsageService groupUsageService, AccumulateUsageQueryService accumulateUsageQueryService, ResourceService resourceService, CardScvService cardScvService, TaskService taskService) {
        this.groupUsageService = groupUsageService;
        this.accumulateUsageQueryService = accumulateUsageQueryService;
        this.resourceService = resourceService;
        this.cardScvService = cardScvService;
        this.taskService = taskService;
    }

    /**
     * 获取卡的通信用量
     *
     * @param list
     * @return
     */
    public List<Subscriber> getCardMonthUsage(List<Subscriber> list) {
        debug("query card stat usage of current month ,card list : {} ", list);
        if (CollectionUtils.isEmpty(list)) {
            debug("list is empty");
            return Collections.emptyList();
        }

        // Only non-empty subscribers with an ID go into the lookup list; bad entries are logged
        // and skipped, so this list can be shorter than the input.
        List<BigDecimal> subsIds = new ArrayList<>();
        for (Subscriber s : list) {
            if (ObjectUtils.isEmpty(s) || ObjectUtils.isEmpty(s.getSubsId())) {
                log.error("card message error: {}", s);
                continue;
            }
            subsIds.add(s.getSubsId());
        }

        List<StatSubsUsageInfo> subsUsage = groupUsageService.getSubsUsage(subsIds);
        // With no stats at all the input list comes back untouched, so each subscriber keeps
        // whatever amounts it already held.
        if (CollectionUtils.isEmpty(subsUsage)) {
            debug("usage message is null");
            return list;
        }

        // Each stat record is matched against every subscriber by subsId, so the work is stats
        // times subscribers. If two records share an ID the later one wins, and subscribers
        // sharing an ID all get the values. The repeated check below logs a bad entry once per
        // stat record.
        for (StatSubsUsageInfo u : subsUsage) {
            for (Subscriber s : list) {
                if (ObjectUtils.isEmpty(s) || ObjectUtils.isEmpty(s.getSubsId())) {
                    log.error("card message error: {}", s);
                    continue;
                }
                if (s.getSubsId().equals(u.getSubsId())) {
                    // Only SMS and data amounts are copied, taken from the stats' balance fields;
                    // voice is not set here.
                    s.setSmsAmount(u.getSmsBalance());
                    s.setDataAmount(u.getFlowBalance());
                }
            }
        }

        // The same list instance is returned, changed in place.
        return list;
    }

    /**
     * 查询当月实时用量
     *
     * @param msisdn
     * @param beId
     * @return
     */
    public SubsUsage queryCardRealTimeUsage(String msisdn, String beId) {
        // The result may be null; that case is only logged, so callers must handle null
        // themselves.
        SubsUsage realTimeUsage = accumulateUsageQueryService.getCardTotalRealTimeUsage(msisdn, beId);
        if (null == realTimeUsage) {
            log.info("no data get from request pritania proxy");
        }
        return realTimeUsage;
    }

    /**
     * 查询历史周期用量
     *
     * @param condition
     * @return
     */
    public List<StatSubsUsageInfo> queryCardCycleUsage(CardUsageCondition condition) {
        // All five fields are required, and Spring's Assert throws IllegalArgumentException on the
        // first missing one.
        Assert.notNull(condition, "condition can not be null");
        Assert.notNull(condition.getBeginDate(), "begin date can not be null");
        Assert.notNull(condition.getEndDate(), "end date can not be null");
        Assert.notNull(condition.getSubsId(), "subs id can not be null");
        Assert.notNull(condition.getDateType(), "date type can not be null");
        StatSubsUsageInfo info = new StatSubsUsageInfo();
        info.setSubsId(condition.getSubsId());
        // If the date type is neither MONTH nor DAY, both strings stay empty and go to the lookup
        // as such.
        String startDate = "";
        String endDate = "";
        // MONTH gives six-digit year-month strings, while DAY gives eight-digit year-month-day
        // strings, matching the stat tables' period keys.
        if (DateType.MONTH.equals(condition.getDateType())) {
            startDate = DateUtil.formateDate(condition.getBeginDate(), "yyyyMM");
            endDate = DateUtil.formateDate(condition.getEndDate(), "yyyyMM");
        }
        if (DateType.DAY.equals(condition.getDateType())) {
            startDate = DateUtil.formateDate(condition.getBeginDate(), "yyyyMMdd");
            endDate = DateUtil.formateDate(condition.getEndDate(), "yyyyMMdd");
        }
        info.setBeginDate(startDate);
        info.setEndDate(endDate);

        // The list may be empty or null and is returned unchanged; the log line is the only
        // reaction.
        List<StatSubsUsageInfo> subsUsageHistory = groupUsageService.getSubsUsageHistory(info);
        if (CollectionUtils.isEmpty(subsUsageHistory)) {
            log.info("no history usage info found when query data");
        }

        return subsUsageHistory;
    }

    /**
     * export sim card usage info to file
     *
     * @param condition
     * @return
     */
    public File exportCardUsage(CardUsageCondition condition) {
        // beId and custId are required here on top of the fields that queryCardCycleUsage checks,
        // because the APN lookup needs them.
        Assert.notNull(condition, "condition can not be null");
        Assert.notNull(condition.getBeId(), "beId can not be null");
        Assert.notNull(condition.getCustId(), "cusId can not be null");

        List<StatSubsUsageInfo> usageInfo = queryCardCycleUsage(condition);
        // Null, not a file, means there was no history to export.
        if (CollectionUtils.isEmpty(usageInfo)) {
            return null;
        }
        // need query apn id by sim card id
        ApnInfoCondition apnCondition = new ApnInfoCondition();
        apnCondition.setSubsId(condition.getSubsId());
        apnCondition.setCustId(condition.getCustId());
        apnCondition.setBeId(condition.getBeId());

        List<SubscriberApnInfo> apnInfo = cardScvService.getApnInfo(apnCondition);
        String privateApnName = "";
        String generalApnName = "";
        if (!CollectionUtils.isEmpty(apnInfo)) {
            // Each APN is sorted by CmSubsApninfo.isApn1 into the private or the general slot. If
            // several fall into one slot, the last one wins, and its APN id becomes the column
            // label.
            for (SubscriberApnInfo info : apnInfo) {
                if (CmSubsApninfo.isApn1(info.getApnId())) {
                    privateApnName = info.getApnId();
                } else {
                    generalApnName = info.getApnId();
                }
            }
        }
        // The file name always uses year and month of both dates, even when the rows are daily.
        String startMonth = DateUtil.formateDate(condition.getBeginDate(), "yyyy年-MM月");
        String endMonth = DateUtil.formateDate(condition.getEndDate(), "yyyy年-MM月");

        String tempPath = resourceService.lookup("common", "shared", "tmp");
        // The temp path is joined with no separator, so the looked-up value must already end with
        // one; the suffix comes from SerialNumUtil.getRandom(6).
        String fileName = tempPath + "通信用量_" + startMonth + "-" + endMonth + "_" +
                SerialNumUtil.getRandom(6) + ".xlsx";
        File file = new File(fileName);
        // A name clash is treated as an error instead of overwriting an existing file.
        if (file.exists()) {
            throw new ServiceException("error write data to file when export sim card usage info");
        }

        SXSSFWorkbook workbook = null;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            // no automatic flushing; rows stay in memory until flushRows is called
            workbook = new SXSSFWorkbook(-1);

            Sheet sheet = workbook.createSheet();
            // Used only as a row counter: the header takes row 0 and data rows start at 1.
            AtomicInteger rowNum = new AtomicInteger();
            Row head = sheet.createRow(rowNum.getAndIncrement());
            head.createCell(0).setCellValue("日期");
            head.createCell(1).setCellValue("短信用量(条)");
            head.createCell(2).setCellValue("语音用量(分)");
            head.createCell(3).setCellValue("数据用量(MB)");
            // Column layout: with both APNs, general goes in column 4 and private in 5; with only
            // one, it takes column 4. The data rows repeat this branching so values line up under
            // the right header.
            if (!StringUtils.isNullOrEmpty(generalApnName)) {
                head.createCell(4).setCellValue(generalApnName + "用量(MB)");
                if (!StringUtils.isNullOrEmpty(privateApnName)) {
                    head.createCell(5).setCellValue(privateApnName + "用量(MB)");
                }
            } else if (!StringUtils.isNullOrEmpty(privateApnName)) {
                head.createCell(4).setCellValue(privateApnName + "用量(MB)");
            }
            for (StatSubsUsageInfo usage : usageInfo) {
                Row row = sheet.createRow(rowNum.getAndIncrement());
                // Usage values get two decimals with grouping, so 1234.5 prints as "1,234.50"; SMS
                // counts get no decimals.
                DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
                DecimalFormat smsFormat = new DecimalFormat("#,##0");

                String dataStr = "";
                // The stat date is parsed as yyyyMMdd; if parsing yields null the date cell is
                // left empty.
                Date statDate = DateUtil.getDateFromStr(usage.getStatDate(), "yyyyMMdd");
                if (null != statDate) {
                    dataStr = DateUtil.formateDate(statDate, "yyyy年MM月dd日");
                }
                row.createCell(0).setCellValue(dataStr);

                String smsUsage = "";
                // Every cell is written as a formatted string, so the sheet holds text rather than
                // numeric cells, and a missing value gives an empty string.
                if (null != usage.getSmsBalance()) {
                    smsUsage = smsFormat.format(usage.getSmsBalance());
                }
                row.createCell(1).setCellValue(smsUsage);

                String voiceUsage = "";
                if (null != usage.getVoiceBalance()) {
                    // The voice balance is treated as seconds: 150 divided by 60 gives 2.50
                    // minutes, rounded half-up.
                    BigDecimal voiceUsageMin = usage.getVoiceBalance().divide(new BigDecimal(60), 2, RoundingMode.HALF_UP);
                    voiceUsage = decimalFormat.format(voiceUsageMin);
                }
                row.createCell(2).setCellValue(voiceUsage);
                
                String dataUsage = "";
                if (null != usage.getFlowBalance()) {
                    // 1048576 is 1024 × 1024, so bytes become MB; 3145728 bytes gives 3.00.
                    BigDecimal dataMB = usage.getFlowBalance().divide(new BigDecimal(1048576), 2,
                            RoundingMode.HALF_UP);
                    dataUsage = decimalFormat.format(dataMB);
                }
                row.createCell(3).setCellValue(dataUsage);
                String generalApnUsage = "";
                // The APN2 balance feeds the general column and APN1 the private one, matching the
                // isApn1 split used for the headers.
                if (null != usage.getApn2Balance()) {
                    BigDecimal dataMB = usage.getApn2Balance().divide(new BigDecimal(1048576), 2,
                            RoundingMode.HALF_UP);
                    generalApnUsage = decimalFormat.format(dataMB);
                }
                String privateApnUsage = "";
                if (null != usage.getApn1Balance()) {
                    BigDecimal dataMB = usage.getApn1Balance().divide(new BigDecimal(1048576), 2,
                            RoundingMode.HALF_UP);
                    privateApnUsage = decimalFormat.format(dataMB);
                }
                if (!StringUtils.isNullOrEmpty(generalApnName)) {
                    row.createCell(4).setCellValue(generalApnUsage);
                    if (!StringUtils.isNullOrEmpty(privateApnName)) {
                        row.createCell(5).setCellValue(privateApnUsage);
                    }
                } else if (!StringUtils.isNullOrEmpty(privateApnName)) {
                    row.createCell(4).setCellValue(privateApnUsage);
                }
            }
            ((SXSSFSheet) sheet).flushRows();
            sheet.getWorkbook().write(fos);
        } catch (FileNotFoundException e) {
            // FileNotFoundException is caught before IOException because it is a subclass; both
            // become ServiceException.
            log.error("file not found when export sim card info {} ", fileName);
            throw new ServiceException("file not found when export sim card usage info " + fileName);
        } catch (IOException e) {
            throw new ServiceException("error write data to file when export sim card usage info");
        } finally {
            // The workbook's temporary files are removed and it is closed before the stream. Close
            // failures are only logged, so a written file is still returned.
            if (null != workbook) {
                try {
                    workbook.dispose();
                    workbook.close();
                } catch (IOException e) {
                    log.error("workbook.close() failed{}", e.getMessage());
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    log.error("fos.close() failed{}", e.getMessage());
                }
            }
        }

        return file;
    }

    /**
     * Queues the export as a background task instead of building the file now; nothing is returned
     * to the caller.
     */
    public void exportCardUsageOffLine(CardUsageCondition condition, User user) {
        // Uses the portal's own Assert rather than Spring's, so a null condition fails through
        // that class.
        pritania.ccmp.portal.common.validate.Assert.notNull(condition, "condition can not be null");
        HashMap<String, Object> params = new HashMap<>(1);
        params.put("entity", condition);
        // The condition travels under the key "entity" for the task registered as
        // EXCEL_SIM_CARD_USAGE_INFO_EXPORT.
        taskService.launch(user, TaskTypeRegister.EXCEL_SIM_CARD_USAGE_INFO_EXPORT, params, BatchTaskType.EXPORT_TASK);
    }

    /**
     * Forwards to the logger only when debug is enabled.
     */
    private void debug(String msg, Object... obj) {
        if (log.isDebugEnabled()) {
            log.debug(msg, obj);
        }
    }
}
