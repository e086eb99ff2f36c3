/*
 * Member row extended with usage figures. equals, hashCode and toString include the inherited
 * member fields.
 */
package pritania.ccmp.portal.module.offering.model.queryquotainfo;

import pritania.ccmp.portal.module.offering.model.querymemberinfo.MemberInfoListVO;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 成员限额: 限额值及最近一次使用限额提醒(PM_OFFERING_NOTIFY)中的用量
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QueryQuotaInfoRepDto extends MemberInfoListVO {
    private Long currentUsage;
    private Long remainingUsage;
    /**
     * Kept as text, unlike the two numeric usage fields.
     */
    private String percentage;
}
