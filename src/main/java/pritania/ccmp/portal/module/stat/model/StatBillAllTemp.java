/*
 * Row model for a six-month billing report: one row per account name, with one amount per month.
 * merge turns a flat list of per-name, per-month StatBillAllDto records into these rows. setValue
 * places each record's amount into the month slot whose key matches its statDate.
 */
package pritania.ccmp.portal.module.stat.model;

import pritania.ccmp.portal.module.stat.util.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatBillAllTemp {

    private String acctName;// 统计主题名称




    /**
     * month1 to month6 hold the amounts for the first through sixth keys of the months list used
     * in merge; a slot stays null when no record matches that month.
     */
    private Integer month1;

    private Integer month2;

    private Integer month3;

    private Integer month4;

    private Integer month5;

    private Integer month6;

    public String getAcctName() {
        return acctName;
    }

    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    public Integer getMonth1() {
        return month1;
    }

    public void setMonth1(Integer month1) {
        this.month1 = month1;
    }

    public Integer getMonth2() {
        return month2;
    }

    public void setMonth2(Integer month2) {
        this.month2 = month2;
    }

    public Integer getMonth3() {
        return month3;
    }

    public void setMonth3(Integer month3) {
        this.month3 = month3;
    }

    public Integer getMonth4() {
        return month4;
    }

    public void setMonth4(Integer month4) {
        this.month4 = month4;
    }

    public Integer getMonth5() {
        return month5;
    }

    public void setMonth5(Integer month5) {
        this.month5 = month5;
    }

    public Integer getMonth6() {
        return month6;
    }

    public void setMonth6(Integer month6) {
        this.month6 = month6;
    }


    /**
     * Consumes the input list: each record is removed as it is grouped, so the caller's list is
     * empty afterwards. beginDate must be present in param. Rows come out in the order in which
     * their name last appears in the input. Example: [A/m1=5, B/m2=3, A/m2=7] gives A with
     * month1=5 and month2=7, then B with month2=3.
     */
    public static List<StatBillAllTemp> merge(List<StatBillAllDto> list, Map<String, Object> param) {
        List<String> months = DateUtil.getSixMonth(param.get("beginDate").toString());
        List<StatBillAllTemp> result = new ArrayList<>();
        while (list.size() > 0) {
            StatBillAllTemp billAllTemp = new StatBillAllTemp();
            // The last record seeds a new group, so removing it does not shift the indices of the
            // records still to scan.
            StatBillAllDto temp = list.get(list.size() - 1);
            billAllTemp.setAcctName(temp.getAcctName());//类型
            setValue(billAllTemp, temp, months);
            list.remove(list.size() - 1);
            // Scanning backwards lets matches be removed in place without skipping the element
            // that slides into the removed slot; names are compared after trim, so a null name
            // fails here.
            for (int i = list.size() - 1; i >= 0; i--) {
                StatBillAllDto other = list.get(i);
                if (billAllTemp.getAcctName().trim().equals(other.getAcctName().trim())) {//类型相同
                    setValue(billAllTemp, other, months);
                    list.remove(i);
                }
            }
        result.add(billAllTemp);
    }
        return result;
}

    /**
     * Compares the record's statDate with each month key using equals; positions 1 to 6 pick the
     * slot, and a key past the sixth matches no case. A later call for the same name and month
     * overwrites the earlier amount.
     */
    private static StatBillAllTemp setValue(StatBillAllTemp billAllTemp, StatBillAllDto temp, List<String> months) {
        for (int i = 1; i < months.size() + 1; i++) {
            if (temp.getStatDate().equals(months.get(i - 1))) {//月份相同
                switch (i) {
                    case 1:
                        billAllTemp.setMonth1(temp.getBillAmt());
                        break;
                    case 2:
                        billAllTemp.setMonth2(temp.getBillAmt());
                        break;
                    case 3:
                        billAllTemp.setMonth3(temp.getBillAmt());
                        break;
                    case 4:
                        billAllTemp.setMonth4(temp.getBillAmt());
                        break;
                    case 5:
                        billAllTemp.setMonth5(temp.getBillAmt());
                        break;
                    case 6:
                        billAllTemp.setMonth6(temp.getBillAmt());
                        break;
                }
            }
        }
        return billAllTemp;
    }

}
