/*
 * Lombok data class whose doubles FreeUnitService fills after dividing MB sums by 1024.
 */
package pritania.ccmp.portal.module.cm.model.cbs.freeunit;

import lombok.Data;

/**
 * 流量共享群组的流量总量与剩余量（GB）.
 */
@Data
public class FreeUnit {

    private double totalGPRSAmount;
    private double totalGPRSUnusedAmount;
}
