package pritania.ccmp.portal.module.securcontrol.model.dto;

import lombok.Data;

//IMEI查询条件
@Data
public class SearchImeiDTO {
    /** 客户id(取自会话) */
    private String custId;
    /** 机卡分离销售品id */
    private String offerId;
    /** 手机号码 */
    private String msisdn;
    /** IMEI或TAC */
    private String imei;
}
