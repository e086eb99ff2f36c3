package pritania.ccmp.portal.common.page;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 分页条件: index is 1-based; sort is a column name, checked by the SQL that uses it.
 */
@Data
@NoArgsConstructor
public class Page {

    private Integer index = 1;
    private Integer size = 10;
    private String sort;
    private PageOrder order;
    /** null: not counted yet */
    private Long total;

    public Page(int index, int size, String sort, PageOrder order) {
        this.index = index;
        this.size = size;
        this.sort = sort;
        this.order = order;
    }

    /** Offset of the first row, for LIMIT #{size} OFFSET #{start}. */
    @JsonIgnore
    public int getStart() {
        int i = index == null || index < 1 ? 1 : index;
        int s = size == null || size < 0 ? 0 : size;
        return (i - 1) * s;
    }
}
