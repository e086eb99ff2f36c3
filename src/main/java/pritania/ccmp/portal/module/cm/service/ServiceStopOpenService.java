/*
 * Queries the CT BOSS CRM for the voice, SMS and data services a card can have stopped or opened,
 * and submits batch stop/open orders. The three query methods each build an ordered request body
 * and call queryServices. queryServices copies the caller's operType onto every returned
 * ServiceInfo and returns null when the CRM gave no response. serviceBatchStopOpenWithOrderId
 * posts the order. If the order is rejected, it reads the MSISDN file from destDir, records one
 * failed CmSubsResult per number and then updates the profession result for the order.
 */
package pritania.ccmp.portal.module.cm.service;

import pritania.ccmp.portal.common.client.ctboss.CTBossClient;
import pritania.ccmp.portal.common.client.ctboss.CTBossErrorCode;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossRequest;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossResponse;
import pritania.ccmp.portal.module.cm.CmConstants;
import pritania.ccmp.portal.module.cm.model.CmSubsApninfo;
import pritania.ccmp.portal.module.cm.model.CmSubsResult;
import pritania.ccmp.portal.module.cm.model.crm.service.ServiceBatchStopOpenRequest;
import pritania.ccmp.portal.module.cm.model.crm.service.ServiceInfo;
import pritania.ccmp.portal.module.profession.model.NEType;
import pritania.ccmp.portal.module.profession.model.crm.ProfessionDetailCondition;
import pritania.ccmp.portal.module.profession.service.ProfessionService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 批量停开语音、短信、数据服务（CT BOSS CRM）.
 */
@Service
public class ServiceStopOpenService {

    private static final Logger log = LoggerFactory.getLogger(ServiceStopOpenService.class);

    /** 按服务类型（01 语音, 08 短信）查询可停开的服务 */
    public static final String CRM_QUERY_SERVICE_LIST = "CRM_queryServiceList";
    /** 查询号码的数据服务（可按 APN） */
    public static final String CRM_QUERY_SUBS_SERVICE_LIST = "CRM_querySubsServiceList";
    /** 按号码文件批量停开服务 */
    public static final String CRM_BATCH_STOP_OPEN_SERVICE = "CRM_batchStopOpenServiceByFile";

    @Autowired
    private CTBossClient ctBossClient;
    @Autowired
    private CmSubsResultService cmSubsResultService;
    @Autowired
    private ProfessionService professionService;

    /** 号码文件所在目录（与 serviceStopOpen 任务的 destDir 相同） */
    @Value("${portal.task.dest-dir}")
    private String destDir;

    /**
     * Returns null when the CRM did not respond, and an empty list when it answered without a
     * body; operType is both sent in the body and set on each result.
     */
    public List<ServiceInfo> getServiceList(String operType, String serviceType) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("serviceType", serviceType);
        body.put("operType", operType);
        return queryServices(CRM_QUERY_SERVICE_LIST, body, operType);
    }

    /**
     * Same flow as getServiceList, but the body is keyed by msisdn and carries no apnId, unlike
     * the per-APN queries of getServiceListByApnInfos.
     */
    public List<ServiceInfo> getDataServiceList(String operType, String msisdn) {
        Map<String, String> body = new LinkedHashMap<>();
        body.put("msisdn", msisdn);
        body.put("operType", operType);
        return queryServices(CRM_QUERY_SUBS_SERVICE_LIST, body, operType);
    }

    /**
     * 该号码在给定 APN 上的数据服务；没有该号码的 APN 时返回空列表.
     */
    public List<ServiceInfo> getServiceListByApnInfos(String operType, List<CmSubsApninfo> apnInfos, String msisdn) {
        List<ServiceInfo> result = new ArrayList<>();
        if (null == apnInfos) {
            return result;
        }
        for (CmSubsApninfo apnInfo : apnInfos) {
            // Entries with no apnId, or belonging to another number, are skipped, so a list
            // holding only other numbers' APNs gives an empty result rather than null.
            if (StringUtils.isEmpty(apnInfo.getApnId()) || !StringUtils.equals(msisdn, apnInfo.getMsisdn())) {
                continue;
            }
            Map<String, String> body = new LinkedHashMap<>();
            body.put("msisdn", msisdn);
            body.put("apnId", apnInfo.getApnId());
            body.put("operType", operType);
            List<ServiceInfo> services = queryServices(CRM_QUERY_SUBS_SERVICE_LIST, body, operType);
            // A single unanswered query drops the results already collected; a null return
            // therefore means at least one APN query got no response.
            if (null == services) {
                return null;
            }
            result.addAll(services);
        }
        return result;
    }

    /**
     * 下发批量停开工单. CRM 拒绝时，文件中的每张卡记为失败并结束业务关注.
     */
    public boolean serviceBatchStopOpenWithOrderId(ServiceBatchStopOpenRequest request, String beId, String cmpOrderId) {
        // The order id is set on the request before posting, so it travels in the CRM request body
        // and also keys the failure records below.
        request.setCmpOrderId(cmpOrderId);
        CTBossResponse<Object> response = ctBossClient.postMethod(CRM_BATCH_STOP_OPEN_SERVICE,
                new CTBossRequest<>(CRM_BATCH_STOP_OPEN_SERVICE, beId, request), 1, Object.class);
        // Only a response whose respCode equals the SUCCESS code counts as accepted; a null
        // response takes the rejection path.
        if (null != response && CTBossErrorCode.SUCCESS.code.equals(response.getRespCode())) {
            log.info("batch stop/open order {} accepted", cmpOrderId);
            return true;
        }
        String desc = null == response ? null : response.getRespDesc();
        log.error("调用接口{}失败, cmpOrderId:{}, respCode:{}, respDesc:{}", CRM_BATCH_STOP_OPEN_SERVICE, cmpOrderId,
                null == response ? null : response.getRespCode(), desc);
        // Each non-blank line of the order's file becomes one FAILED record, with errorDesc
        // falling back to 操作失败 when the CRM gave no description; a missing or unreadable file adds
        // no records, but the profession result is still updated.
        for (String msisdn : readMsisdns(request.getFileName())) {
            cmSubsResultService.addNewSingleRecord(CmSubsResult.builder().beId(beId).cmpOrderId(cmpOrderId)
                    .custId(request.getCustId()).processNE(NEType.ONELINK).msisdn(msisdn)
                    .errorDesc(StringUtils.isEmpty(desc) ? "操作失败" : desc)
                    .operCode(CmConstants.CmSubsResultOperCode.ADD).type(CmConstants.CmSubsResultType.FAILED)
                    .build());
        }
        // The condition names the customer and uses cmpOrderId as bid, tying the profession result
        // update to this order.
        ProfessionDetailCondition condition = new ProfessionDetailCondition();
        condition.setCustId(request.getCustId());
        condition.setBid(cmpOrderId);
        professionService.updateProfessionResult(condition);
        return false;
    }

    /**
     * Elements of the response array are added to a new list, with operType set on each; a
     * response with a null body gives an empty list, not null.
     */
    private List<ServiceInfo> queryServices(String serviceName, Map<String, String> body, String operType) {
        // 查询不带用户上下文，beId 为空
        CTBossResponse<ServiceInfo[]> response = ctBossClient.query(serviceName, null, body, ServiceInfo[].class);
        if (null == response) {
            return null;
        }
        List<ServiceInfo> services = new ArrayList<>();
        if (null != response.getBody()) {
            for (ServiceInfo service : response.getBody()) {
                service.setOperType(operType);
                services.add(service);
            }
        }
        return services;
    }

    /**
     * Reads destDir/fileName as UTF-8, trims each line and skips blank ones; an empty fileName, or
     * an IOException (which is logged), gives an empty list.
     */
    private List<String> readMsisdns(String fileName) {
        List<String> msisdns = new ArrayList<>();
        if (StringUtils.isEmpty(fileName)) {
            return msisdns;
        }
        try {
            for (String line : Files.readAllLines(new File(destDir, fileName).toPath(), StandardCharsets.UTF_8)) {
                if (StringUtils.isNotBlank(line)) {
                    msisdns.add(line.trim());
                }
            }
        } catch (IOException e) {
            log.error("read msisdn file {} failed", fileName, e);
        }
        return msisdns;
    }
}
