/*
 * Lombok data class for one card's outcome in a batch, built either with the builder or with the
 * no-args or all-args constructors. operCode and type are CmConstants enums, and processNE holds
 * an NEType.
 */
package pritania.ccmp.portal.module.cm.model;

import pritania.ccmp.portal.module.cm.CmConstants;
import pritania.ccmp.portal.module.profession.model.NEType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 批量业务的单卡处理结果（CM_SUBS_RESULT），cmpOrderId 即业务关注的 bid.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CmSubsResult {

    private String beId;
    private String cmpOrderId;
    private String custId;
    private String msisdn;
    private NEType processNE;
    private CmConstants.CmSubsResultOperCode operCode;
    private CmConstants.CmSubsResultType type;
    private String errorDesc;
}
