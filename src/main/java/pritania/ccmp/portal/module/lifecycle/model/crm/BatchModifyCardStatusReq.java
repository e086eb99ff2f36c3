package pritania.ccmp.portal.module.lifecycle.model.crm;

import lombok.Data;

/**
 * CRM_batchStopOpenSubsByFile 请求体; fileName names the MSISDN file in the hand-off directory.
 */
@Data
public class BatchModifyCardStatusReq {
    private String cmpOrderId;
    private String custId;
    private String fileName;
    private String stopType;
    private String reason;
}
