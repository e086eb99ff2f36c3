package pritania.ccmp.portal.module.offering.model;

import lombok.Data;

/**
 * 分页: startNum 为从 0 起的页号, pageSize 为每页条数
 */
@Data
public class PageQuery {
    private String startNum;
    private String pageSize;
}
