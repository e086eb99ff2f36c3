/*
 * Account balance and arrears figures of a customer, held as Double values.
 */
package pritania.ccmp.portal.module.securcontrol.model.dto;

import lombok.Data;

//账户余额/欠费信息
@Data
public class BalanceInfoDto {
    private Long custId;
    private String acctName;
    private Double outStandingBalance;
    private Double inStandingValue;
}
