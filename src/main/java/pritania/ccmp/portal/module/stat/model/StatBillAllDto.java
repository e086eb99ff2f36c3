/*
 * Monthly bill amount of one account, plus merge, which attaches account names from the buffer to
 * queried bills and keeps accounts without bills as placeholder rows with an empty statDate.
 */
package pritania.ccmp.portal.module.stat.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 账户的月账单金额(分)
 */
@Data
public class StatBillAllDto {

    private String acctCode;

    private String acctName;

    /**
     * yyyyMM
     */
    private String statDate;

    private Integer billAmt;

    /**
     * 把查询到的账单行并到buffer中的账户上(按acctCode), 账户名取自buffer; 没有账单的账户以一条不属于任何月份的行保留,
     * 导出时各月为0.00。StatBillAllTemp.merge从列表末尾取行, 所以账户按buffer的逆序加入, 导出顺序与游标一致。
     */
    public static List<StatBillAllDto> merge(List<StatBillAllDto> queried, List<StatBillAllDto> buffer) {
        List<StatBillAllDto> result = new ArrayList<>();
        // Example: buffer [A, B] with queried bills only for A; the loop visits B first and adds
        // its placeholder, then adds A's bills, giving [B placeholder, A bills].
        for (int i = buffer.size() - 1; i >= 0; i--) {
            StatBillAllDto acct = buffer.get(i);
            boolean found = false;
            for (StatBillAllDto bill : queried) {
                // Every matching bill is added, so an account with several months yields several
                // rows; a null acctCode in buffer throws here.
                if (acct.getAcctCode().equals(bill.getAcctCode())) {
                    bill.setAcctName(acct.getAcctName());
                    result.add(bill);
                    found = true;
                }
            }
            if (!found) {
                StatBillAllDto empty = new StatBillAllDto();
                empty.setAcctCode(acct.getAcctCode());
                empty.setAcctName(acct.getAcctName());
                empty.setStatDate("");
                result.add(empty);
            }
        }
        return result;
    }
}
