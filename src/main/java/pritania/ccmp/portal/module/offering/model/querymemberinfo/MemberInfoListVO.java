/*
 * One row of a group member listing. Fuse, net voice and quota rows extend it, so every listing
 * shares these columns, and QueryQuotaInfoRepDto adds usage fields on top.
 */
package pritania.ccmp.portal.module.offering.model.querymemberinfo;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 群组成员一行; 其他成员查询的行类继承它
 */
@Data
public class MemberInfoListVO {
    private String groupId;
    private String subsId;
    private String msisdn;
    private String iccid;
    private String imsi;
    /** 成员状态 */
    private String status;
    /** 卡状态 */
    private String simStatus;
    private String netType;
    private String remark;
    private Date activeDate;
    private Date openTime;
    /** 入群时间 */
    private Date effDate;
    private Date expDate;
    /** 限额, 未设置为 null */
    private BigDecimal limitValue;
}
