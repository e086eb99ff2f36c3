/*
 * One card's offering instance found by IMEI search, flattened with its binding way, IMEI
 * condition, IMEI and TAC property values and the effective date.
 */
package pritania.ccmp.portal.module.securcontrol.model.vo;

import java.util.Date;

import lombok.Data;

//IMEI查询结果: 一张卡的机卡分离销售品实例及其属性
@Data
public class SearchImeiVO {
    private String custId;
    private String beId;
    private String subsId;
    private String msisdn;
    private String offeringId;
    private String offeringInstId;
    /** 绑定方式(3500000037) */
    private String bandedWay;
    /** IMEI条件(3500000038) */
    private String imeiCondition;
    /** IMEI(3500000039) */
    private String imei;
    /** TAC(3500000040) */
    private String tac;
    private Date effDate;
}
