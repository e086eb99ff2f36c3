package pritania.ccmp.portal.common.page;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 查询参数: page.* and entity.* in the SQL.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SearchBean<T> {

    private Page page;
    private T entity;
}
