/*
 * One SIM card row for the detail export: its numbers, open and activation dates, remark, network
 * type code and status name.
 */
package pritania.ccmp.portal.module.stat.model;

import java.util.Date;

import lombok.Data;

/**
 * SIM卡明细; cardStatus为状态名称, nettype为网络类型编码
 */
@Data
public class StatSimCardDetail {

    private String msisdn;

    private String iccid;

    private String imsi;

    private Date openDate;

    private Date activeDate;

    private String remark;

    private String nettype;

    private String cardStatus;
}
