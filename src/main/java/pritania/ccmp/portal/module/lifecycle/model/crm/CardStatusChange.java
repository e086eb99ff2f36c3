package pritania.ccmp.portal.module.lifecycle.model.crm;

import lombok.Data;

/**
 * 上传文件中的一张卡, with the reason when it is refused.
 */
@Data
public class CardStatusChange {
    private String msisdn;
    private String reason;
}
