package pritania.ccmp.portal.module.cm.model.cbs.freeunit;

import lombok.Data;

/**
 * 一项免费资源；measureUnit 是计量单位编码（见 autorule UnitUtil: 1101 条, 1106 B .. 1109 GB, 1003 秒, 1004 分钟）.
 */
@Data
public class FreeUnitItem {

    private String freeUnitType;
    private String freeUnitTypeName;
    private String measureUnit;
    private String totalInitialAmount;
    private String totalUnusedAmount;
}
