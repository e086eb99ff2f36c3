/*
 * Lombok data class for a role; auths holds its permission points when a query fills them.
 */
package pritania.ccmp.portal.module.auth.model;

import java.util.List;

import lombok.Data;

/**
 * 角色; roleType "0" is an administrator.
 */
@Data
public class Role {

    private String roleId;
    private String roleName;
    private String roleType;
    private List<Auth> auths;
}
