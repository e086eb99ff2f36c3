/*
 * Catalogue offering row. NetVoiceBoolean compares offeringType with 5 to decide whether an
 * offering is net voice.
 */
package pritania.ccmp.portal.module.offering.model.queryofferingtype;

import lombok.Data;

/**
 * 销售品目录中的一条; 也是可变更附属资费查询的行
 */
@Data
public class QueryOfferingTypeVO {
    private String offeringId;
    private String offeringName;
    private String offeringCode;
    /** 业务类型, 如 5 智能网语音 */
    private String offeringType;
}
