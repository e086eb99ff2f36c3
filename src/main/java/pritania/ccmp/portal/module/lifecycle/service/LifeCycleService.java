/*
 * Sends batch card status changes to the CT BOSS CRM through CTBossClient, naming the service
 * CRM_batchStopOpenSubsByFile both in the call and in the request envelope.
 */
package pritania.ccmp.portal.module.lifecycle.service;

import pritania.ccmp.portal.common.client.ctboss.CTBossClient;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossRequest;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossResponse;
import pritania.ccmp.portal.module.lifecycle.model.crm.BatchModifyCardStatusReq;
import pritania.ccmp.portal.module.lifecycle.model.crm.BatchModifyCardStatusResp;

import org.springframework.stereotype.Service;

/**
 * 生命周期: 调用CRM批量修改卡状态
 */
@Service
public class LifeCycleService {
    public static final String BATCH_STOP_OPEN_SUBS_BY_FILE = "CRM_batchStopOpenSubsByFile";

    private final CTBossClient ctBossClient;

    public LifeCycleService(CTBossClient ctBossClient) {
        this.ctBossClient = ctBossClient;
    }

    /**
     * Sends the batch status change of the cards listed in the file req.fileName; null when the
     * CRM gave no answer.
     */
    public CTBossResponse<BatchModifyCardStatusResp> batchCardStatusChange(BatchModifyCardStatusReq req, String beId) {
        // The response is returned as is, with no success check and no failure recording; the
        // caller must inspect respCode and handle a null response.
        return ctBossClient.postMethod(BATCH_STOP_OPEN_SUBS_BY_FILE,
                new CTBossRequest<>(BATCH_STOP_OPEN_SUBS_BY_FILE, beId, req), 1, BatchModifyCardStatusResp.class);
    }
}
