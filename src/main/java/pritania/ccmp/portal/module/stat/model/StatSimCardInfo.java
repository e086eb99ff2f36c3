/*
 * Per-month SIM card counts of a customer: a total, the new cards, and one count for each card
 * state.
 */
package pritania.ccmp.portal.module.stat.model;

import lombok.Data;

/**
 * 客户每月SIM卡数量统计
 */
@Data
public class StatSimCardInfo {

    /**
     * yyyyMM
     */
    private String statDate;

    private Long cardamt;

    private Long newCardamt;

    private Long testCardamt;

    private Long inactivatedCardamt;

    private Long inventoryCardamt;

    private Long activatedCardamt;

    private Long downCardamt;

    private Long preCancelCardamt;

    private Long cancelCardamt;
}
