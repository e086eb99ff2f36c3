/*
 * Lombok data class for one dictionary entry: a code, a display name and a sortNo within a
 * groupname.
 */
package pritania.ccmp.portal.module.auth.model;

import lombok.Data;

/**
 * 数据字典项
 */
@Data
public class SysDictionary {

    private String groupname;
    private String code;
    private String name;
    private Integer sortNo;
}
