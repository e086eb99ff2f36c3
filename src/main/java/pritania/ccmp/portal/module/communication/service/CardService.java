/*
 * Queries, updates and exports a customer's SIM cards through CardMapper, with most calls scoped
 * by the beId and custId carried in a SubscriberCondition. Public methods check their input with
 * Spring Assert, which throws IllegalArgumentException, before any mapper call. The ownership
 * check, the detail lookup and both update paths end in getOne or update with beId, custId and a
 * card key set. exportSimCardInfo writes an .xlsx file synchronously from listCardForExport rows,
 * while exportSimCardInfoOffLine only hands the condition to TaskService as a batch export task.
 */
package pritania.ccmp.portal.module.communication.service;

import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.common.utils.DateUtil;
import pritania.ccmp.portal.common.utils.DictionaryUtil;
import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.module.auth.model.Province;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.cm.model.CmSubsApninfo;
import pritania.ccmp.portal.module.common.service.ResourceService;
import pritania.ccmp.portal.module.communication.dto.subscriber.Subscriber;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberApnInfo;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberCondition;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberExportDTO;
import pritania.ccmp.portal.module.communication.dto.subscriber.SubscriberServiceInfo;
import pritania.ccmp.portal.module.communication.dto.subscriber.enums.DeleteStatus;
import pritania.ccmp.portal.module.communication.dto.subscriber.enums.ServiceStatus;
import pritania.ccmp.portal.module.communication.dto.subscriber.enums.SubscriberProperty;
import pritania.ccmp.portal.module.communication.mapper.crm.CardMapper;
import pritania.ccmp.portal.module.diag.utils.StringUtils;
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.service.TaskService;
import pritania.ccmp.portal.module.task.service.TaskTypeRegister;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigDecimal;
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

@Service
public class CardService {
    private static final Logger log = LoggerFactory.getLogger(CardService.class);
    private final CardMapper cardMapper;
    private final ResourceService resourceService;

    private final TaskService taskService;
    private static final String NEED_BEID = "need beId";
    private static final String NEED_PARAM = "need param";
    private static final String NEED_SUBS_ID = "need subsId";
    private static final String NEED_CUST_ID = "need param";

    @Autowired
    public CardService(CardMapper cardMapper, ResourceService resourceService, TaskService taskService) {
        this.cardMapper = cardMapper;
        this.resourceService = resourceService;
        this.taskService = taskService;
    }

    /**
     * 分页查询客户的卡
     */
    public List<Subscriber> listByPage(SubscriberCondition params, Page page) {
        // Page size and index must be set, as well as beId and custId. The condition and page
        // reach the mapper together in a SearchBean, so paging is applied by the list query
        // itself.
        Assert.notNull(page, "page can not be null");
        Assert.notNull(page.getSize(), "size can not be null");
        Assert.notNull(page.getIndex(), "index can not be null");
        Assert.notNull(params, NEED_PARAM);
        Assert.notNull(params.getBeId(), NEED_BEID);
        Assert.notNull(params.getCustId(), NEED_CUST_ID);
        SearchBean<SubscriberCondition> condition = new SearchBean<>();
        condition.setPage(page);
        condition.setEntity(params);
        return cardMapper.list(condition);
    }

    /**
     * Uses the same beId/custId filter as listByPage but without a page, so it gives the total
     * behind the paged list.
     */
    public Long countTotalCard(SubscriberCondition params) {
        Assert.notNull(params, NEED_PARAM);
        Assert.notNull(params.getBeId(), NEED_BEID);
        Assert.notNull(params.getCustId(), NEED_CUST_ID);
        return cardMapper.count(params);
    }

    /**
     * 查单张卡，需要客户关联
     *
     * @param subsId
     */
    public void assertCustAndCard(BigDecimal subsId, User user) {
        // Builds a condition from the user's beId and custId plus the card id and delegates to the
        // condition overload, so a card owned by another customer fails the same way as a missing
        // one.
        Assert.notNull(subsId, NEED_SUBS_ID);
        Assert.notNull(user, "user can not  be null");
        Assert.notNull(user.getCustId(), NEED_BEID);
        Assert.notNull(user.getBeId(), NEED_BEID);

        SubscriberCondition condition = SubscriberCondition.builder()
                .beId(user.getBeId())
                .custId(user.getCustId())
                .subsId(subsId)
                .build();
        assertCustAndCard(condition);
    }

    /**
     * 客商确权
     *
     * @param condition
     */
    public void assertCustAndCard(SubscriberCondition condition) {
        // At least one of subsId or msisdn must be given. The row found is used only for its
        // presence, and a null result raises IllegalArgumentException naming msisdn, subsId and
        // custId.
        Assert.notNull(condition, NEED_PARAM);
        Assert.notNull(condition.getBeId(), NEED_BEID);
        Assert.notNull(condition.getCustId(), NEED_CUST_ID);
        Assert.isTrue(null != condition.getSubsId() || null != condition.getMsisdn(), "need subsId or msisdn");
        Subscriber subscriber = cardMapper.getOne(condition);
        Assert.notNull(subscriber, "subsId or msisdn  " + condition.getMsisdn() + "/" + condition.getSubsId() + " and cust " + condition.getCustId() + "assert failed");
    }

    /**
     * Returns null both when no row matches the user's beId/custId and when the row has no msisdn,
     * so a caller cannot tell these two cases apart.
     */
    public Subscriber getCardDetail(BigDecimal subsId, User user) {
        Assert.notNull(subsId, NEED_SUBS_ID);
        Assert.notNull(user, "user can not be null");
        Assert.notNull(user.getBeId(), NEED_BEID);
        Assert.notNull(user.getCustId(), "custId can not be null");
        SubscriberCondition condition = SubscriberCondition.builder()
                .subsId(subsId)
                .beId(user.getBeId())
                .custId(user.getCustId())
                .build();
        Subscriber subscriber = getOneSubsByCondition(condition);
        if (null == subscriber || null == subscriber.getMsisdn()) {
            return null;
        }
        return subscriber;
    }

    /**
     * Unlike assertCustAndCard, this does not require subsId or msisdn; the condition goes
     * straight to getOne.
     */
    public Subscriber getOneSubsByCondition(SubscriberCondition condition) {
        Assert.notNull(condition, "condition can not be null");
        Assert.notNull(condition.getBeId(), "beId can not be null");
        Assert.notNull(condition.getCustId(), "CustId can not be null");
        return cardMapper.getOne(condition);
    }

    /**
     * 修改备注
     *
     * @param condition
     */
    public void updateCardRemark(SubscriberCondition condition) {
        Assert.notNull(condition, NEED_PARAM);
        Assert.notNull(condition.getSubsId(), NEED_SUBS_ID);
        // A null remark becomes an empty string, so clearing a remark reaches the mapper as an
        // empty value rather than null.
        if (null == condition.getRemark()) {
            condition.setRemark("");
        }
        updateCard(condition);
    }

    /**
     * Only status is checked here; updateCard enforces beId, custId and subsId.
     */
    public void updateCardStatus(SubscriberCondition condition) {
        Assert.notNull(condition, NEED_PARAM);
        Assert.notNull(condition.getStatus(), "status can not be null");
        updateCard(condition);
    }

    /**
     * Shared by both update paths. The mapper receives the owner (beId, custId) together with
     * subsId, so a caller must supply all three.
     */
    private void updateCard(SubscriberCondition condition) {
        Assert.notNull(condition, NEED_PARAM);
        Assert.notNull(condition.getBeId(), NEED_BEID);
        Assert.notNull(condition.getCustId(), "CustId can not be null");
        Assert.notNull(condition.getSubsId(), NEED_SUBS_ID);
        cardMapper.update(condition);
    }

    /**
     * 导出卡信息
     *
     * @param condition
     * @return
     */
    public File exportSimCardInfo(SubscriberCondition condition, String path) {
        // Returns null when the query yields no rows, and no file is created then. Otherwise it
        // writes a header row plus one row per card to a new .xlsx file and returns that file.
        Assert.notNull(condition, NEED_PARAM);
        Assert.notNull(condition.getBeId(), NEED_BEID);
        Assert.notNull(condition.getCustId(), "cust Id can not be null");
        List<SubscriberExportDTO> resultList = cardMapper.listCardForExport(condition);
        if (CollectionUtils.isEmpty(resultList)) {
            return null;
        }
        // An empty path falls back to the shared tmp directory looked up through ResourceService.
        if (StringUtils.isNullOrEmpty(path)) {
            path = resourceService.lookup("common", "shared", "tmp");
        }

        // The name joins the directory, a fixed prefix, the current time to the second and a
        // random part from SerialNumUtil.getRandom(6), so exports started in the same second
        // differ by that random part.
        String fileName = path + "/SIM卡信息列表" + DateUtil.formateCurrentDate("yyyyMMddHHmmss") + "_" + SerialNumUtil.getRandom(6) + ".xlsx";

        File file = new File(fileName);
        // An existing file is never overwritten; a name clash aborts the export with
        // ServiceException.
        if (file.exists()) {
            throw new ServiceException("error write data to file when export sim card info");
        }
        SXSSFWorkbook workbook = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            workbook = new SXSSFWorkbook(-1); // turn off auto-flushing and accumulate all rows in memory
            Sheet sheet = workbook.createSheet();
            // Row 0 holds the header, and each card takes the next index, so the nth card lands on
            // row n.
            AtomicInteger rowNum = new AtomicInteger();
            Row head = sheet.createRow(rowNum.getAndIncrement());
            head.createCell(0).setCellValue("MSISDN");
            head.createCell(1).setCellValue("ICCID");
            head.createCell(2).setCellValue("IMSI");
            head.createCell(3).setCellValue("开户日期");
            head.createCell(4).setCellValue("激活日期");
            head.createCell(5).setCellValue("备注");
            head.createCell(6).setCellValue("卡状态");
            head.createCell(7).setCellValue("归属地");
            head.createCell(8).setCellValue("网络类型");
            head.createCell(9).setCellValue("数据服务状态");
            head.createCell(10).setCellValue("短信服务状态");
            head.createCell(11).setCellValue("语音服务状态");
            head.createCell(12).setCellValue("通用APN服务状态");
            head.createCell(13).setCellValue("专用APN服务状态");
            head.createCell(14).setCellValue("通用APN名称");
            head.createCell(15).setCellValue("专用APN名称");
            // Cells must keep the header's column order: 0-2 identifiers, 3-4 dates, 5 remark, 6
            // lifecycle label, 7 province, 8 network label, 9-13 service statuses and 14-15 APN
            // names.
            for (SubscriberExportDTO subscriber : resultList) {
                Row row = sheet.createRow(rowNum.getAndIncrement());

                row.createCell(0).setCellValue(subscriber.getMsisdn());
                row.createCell(1).setCellValue(subscriber.getIccid());
                row.createCell(2).setCellValue(subscriber.getImsi());

                // A missing date leaves an empty cell instead of being passed to the formatter.
                Date openTime = subscriber.getOpenTime();
                String openTimeStr = "";
                if (null != openTime) {
                    openTimeStr = DateUtil.formateDate(openTime, "yyyy-MM-dd");
                }
                row.createCell(3).setCellValue(openTimeStr);

                Date activeTime = subscriber.getActiveDate();
                String activeTimeStr = "";
                if (null != activeTime) {
                    activeTimeStr = DateUtil.formateDate(activeTime, "yyyy-MM-dd");
                }
                row.createCell(4).setCellValue(activeTimeStr);

                row.createCell(5).setCellValue(subscriber.getRemark());

                // The lifecycle column shows the nameZh label, not the code; a null status leaves
                // the cell blank.
                SubscriberProperty.CardLifeCycleStatusEnum cardLifeCycleStatus = subscriber.getCardLifeCycleStatus();
                String statusStr = "";
                if (null != cardLifeCycleStatus) {
                    statusStr = cardLifeCycleStatus.nameZh;
                }
                row.createCell(6).setCellValue(statusStr);

                // The province name is looked up in the dictionary by beId. An empty beId or an
                // unknown province leaves the cell blank.
                String beId = subscriber.getBeId();
                String provinceStr = "";
                if (!StringUtils.isNullOrEmpty(beId)) {
                    Province province = DictionaryUtil.getProvince(beId);
                    if (null != province) {
                        provinceStr = province.getProvinceName();
                    }
                }
                row.createCell(7).setCellValue(provinceStr);

                SubscriberProperty.NetTypeEnum netType = subscriber.getNetType();
                String netTypeStr = "";
                if (null != netType) {
                    netTypeStr = netType.ename;
                }
                row.createCell(8).setCellValue(netTypeStr);

                //服务状态默认为 CANCELED
                row.createCell(9).setCellValue(ServiceStatus.CANCELED.name_Zh);
                row.createCell(10).setCellValue(ServiceStatus.CANCELED.name_Zh);
                row.createCell(11).setCellValue(ServiceStatus.CANCELED.name_Zh);
                row.createCell(12).setCellValue(ServiceStatus.CANCELED.name_Zh);
                row.createCell(13).setCellValue(ServiceStatus.CANCELED.name_Zh);

                // The APN name cells start empty and are filled only by a non-cancelled APN in the
                // loop below.
                row.createCell(14).setCellValue("");
                row.createCell(15).setCellValue("");

                // dataStatus ends as the first non-cancelled APN status that is not STOP, or as
                // STOP if every one is STOP. For example, STOP, STOP, X gives X, and X, STOP also
                // gives X.
                ServiceStatus dataStatus = null;
                if (!CollectionUtils.isEmpty(subscriber.getApnInfoInfoList())) {
                    for (SubscriberApnInfo info : subscriber.getApnInfoInfoList()) {
                        // A cancelled APN is skipped, so it neither fills the name columns nor
                        // affects dataStatus.
                        if (ServiceStatus.CANCELED.equals(info.getStatus())) {
                            continue;
                        }
                        // Several APNs of the same kind overwrite one another, so the last one in
                        // list order decides columns 13/15 or 12/14.
                        if (CmSubsApninfo.isApn1(info.getApnId())) {
                            //专用apn
                            row.createCell(15).setCellValue(info.getApnId());
                            row.createCell(13).setCellValue(info.getStatus().name_Zh);
                        } else {
                            //通用apn
                            row.createCell(14).setCellValue(info.getApnId());
                            row.createCell(12).setCellValue(info.getStatus().name_Zh);
                        }

                        if (null == dataStatus) {
                            dataStatus = info.getStatus();
                        }
                        if (ServiceStatus.STOP == dataStatus) {
                            dataStatus = info.getStatus();
                        }
                    }
                }
                // Without any non-cancelled APN, column 9 keeps the CANCELED default written
                // above.
                if (null != dataStatus) {
                    row.createCell(9).setCellValue(dataStatus.name_Zh);
                }
                // Deleted records and records without a status are skipped. For SMS or voice, the
                // last matching record sets column 10 or 11, and types matching neither check
                // leave both at CANCELED.
                if (!CollectionUtils.isEmpty(subscriber.getServiceInfoList())) {
                    for (SubscriberServiceInfo info : subscriber.getServiceInfoList()) {
                        if (DeleteStatus.DELETED.equals(info.getRecordStatus())) {
                            continue;
                        }
                        if (null == info.getStatus()) {
                            continue;
                        }
                        if (SubscriberServiceInfo.isSmsService(info.getServiceType())) {
                            row.createCell(10).setCellValue(info.getStatus().name_Zh);
                        }
                        if (SubscriberServiceInfo.isVoiceService(info.getServiceType())) {
                            row.createCell(11).setCellValue(info.getStatus().name_Zh);
                        }
                    }
                }
            }
            ((SXSSFSheet) sheet).flushRows();
            // Write workbook to disk
            sheet.getWorkbook().write(fos);

        } catch (FileNotFoundException e) {
            // Raised when the output stream cannot be opened at the computed path. The next catch
            // turns every other failure, including write errors, into ServiceException.
            log.error("file not found when export sim card info {} ", fileName);
            throw new ServiceException("file not found when export sim card info " + fileName);
        } catch (Exception e) {
            throw new ServiceException("error write data to file when export sim card info");
        } finally {
            // Workbook (its temporary files removed) and stream are closed separately, and a
            // failing close is only logged, so the other one is still closed.
            if (null != workbook) {
                try {
                    workbook.dispose();
                    workbook.close();
                } catch (Exception e) {
                    log.error("workbook.close() failed{}", e.getMessage());
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    log.error("fos.close() failed{}", e.getMessage());
                }
            }
        }
        // The file is returned only after the workbook has been written and the finally block has
        // run both closes.
        return file;
    }

    /**
     * No file is built here. Only the condition is checked, then stored under the key "entity",
     * and TaskService launches an EXCEL_SIM_CARD_INFO_EXPORT task of type EXPORT_TASK for the
     * user.
     */
    public void exportSimCardInfoOffLine(SubscriberCondition condition, User user) {
        Assert.notNull(condition, NEED_BEID);

        HashMap<String, Object> params = new HashMap<>(1);
        params.put("entity", condition);
        taskService.launch(user, TaskTypeRegister.EXCEL_SIM_CARD_INFO_EXPORT, params, BatchTaskType.EXPORT_TASK);
    }
}
