package pritania.ccmp.portal.module.lifecycle.model.crm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * CRM_batchStopOpenSubsByFile 应答体; nothing of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BatchModifyCardStatusResp {
}
