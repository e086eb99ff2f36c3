/*
 * Row of a business record. Updates by bid fill only custId, bid, status and sometimes result
 * fields, leaving the rest null so the partial update keeps their stored values.
 */
package pritania.ccmp.portal.module.profession.model.common;

import pritania.ccmp.portal.module.profession.ProfessionStatusEnum;
import pritania.ccmp.portal.module.profession.ProfessionTypeEnum;
import pritania.ccmp.portal.module.profession.model.NEType;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 业务办理记录(PROFESSION), bid为业务订单号, transId为任务记录id
 */
@Data
public class ProfessionVO {

    private Long id;

    private String bid;

    private String custId;

    private String beId;

    private String userId;

    private String userName;

    private String userAccount;

    private NEType processNE;

    private ProfessionStatusEnum status;

    private ProfessionTypeEnum type;

    private String tag;

    private Long transId;

    /**
     * The totals are BigDecimal although the service fills them from long counts.
     */
    private BigDecimal totalSuccessNum;

    private BigDecimal totalFailedNum;

    private String submitTime;

    private String downloadUrl;
}
