package pritania.ccmp.portal.module.cm.model;

import lombok.Data;

/**
 * 客户账户（CM_ACCOUNT）. acctType: 1 付费, 3 资金, 4 结算; acctClass: 1 正式, 2 测试.
 */
@Data
public class CmAccount {

    private String acctId;
    private String custId;
    private String acctCode;
    private String acctName;
    private Integer acctType;
    private Integer acctClass;
}
