/*
 * Customer and bid pair that selects whose per-card results get summarised.
 */
package pritania.ccmp.portal.module.profession.model.crm;

import lombok.Data;

/**
 * 按客户和业务订单号查询逐卡处理结果
 */
@Data
public class ProfessionDetailCondition {

    private String custId;

    private String bid;
}
