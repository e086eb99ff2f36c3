/*
 * Lombok wrapper for the item list; FreeUnitService treats a null or empty list as having no data.
 */
package pritania.ccmp.portal.module.cm.model.cbs.freeunit;

import java.util.List;

import lombok.Data;

/**
 * 免费资源查询应答.
 */
@Data
public class FreeUnitResponse {

    private List<FreeUnitItem> freeUnitItem;
}
