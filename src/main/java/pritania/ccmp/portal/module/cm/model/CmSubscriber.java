/*
 * Lombok data class pairing a card number with the remark to store.
 */
package pritania.ccmp.portal.module.cm.model;

import lombok.Data;

/**
 * 批量修改备注用的卡信息.
 */
@Data
public class CmSubscriber {

    private String msisdn;
    private String remark;
}
