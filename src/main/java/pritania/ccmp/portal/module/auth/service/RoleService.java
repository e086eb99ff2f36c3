/*
 * Reads role data through RoleMapper and answers role questions for operators. The lookups check
 * their string inputs and return RetuenConstants.NollList on bad input. isAdmin reuses the
 * per-operator lookup and scans the result for the admin role type.
 */
package pritania.ccmp.portal.module.auth.service;

import pritania.ccmp.portal.module.auth.mapper.common.RoleMapper;
import pritania.ccmp.portal.module.auth.model.Role;
import pritania.ccmp.portal.module.cm.RetuenConstants;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 角色相关的服务类
 */
@Service
public class RoleService {
    private static final Logger log = LoggerFactory.getLogger(RoleService.class);

    @Autowired
    private RoleMapper roleMapper;

    /**
     * isAdmin treats this role type value as administrator. It is compared by equals against
     * Role.getRoleType, so a null type never matches.
     */
    public static final String ROLE_TYPE_ADMIN = "0";

    /**
     * 获取所有角色信息
     */
    public List<Role> getRoleList(String roleType, String beId, String roleId) {
        // roleType and beId must both be non-empty; if either is missing, the method returns
        // RetuenConstants.NollList without querying.
        if (StringUtils.isEmpty(roleType)) {
            log.error("the parameter roleType is empty !");
            return RetuenConstants.NollList;
        }

        if (StringUtils.isEmpty(beId)) {
            log.error("the parameter beId is empty !");
            return RetuenConstants.NollList;
        }

        Role param = new Role();
        param.setRoleType(roleType);
        // roleId is set as given, even when it is null or empty.
        param.setRoleId(roleId);
        List<Role> roles = roleMapper.getRoleList(param);
        // A null or empty mapper result is turned into RetuenConstants.NollList, so callers never
        // receive null from this method.
        if (CollectionUtils.isEmpty(roles)) {
            log.warn("the roles is empty !");
            return RetuenConstants.NollList;
        }

        return roles;
    }

    /**
     * 根据操作员ID查询其所有角色信息
     */
    public List<Role> getRoleListByOperId(String operId) {
        if (StringUtils.isEmpty(operId)) {
            log.error("the parameter operId is empty !");
            return RetuenConstants.NollList;
        }

        // Unlike getRoleList, this returns the mapper result without replacing a null or empty
        // list.
        return roleMapper.getRoleListByOperId(operId);
    }

    /**
     * 获取包含权限点的角色信息
     */
    public List<Role> getRoleListContainAuths(Role role) {

        // A null filter is replaced with an empty Role, so the mapper is queried on every call.
        if (null == role) {
            role = new Role();
            log.warn("the parameter is null !");
        }
        return roleMapper.getRoleListContainAuths(role);
    }

    /**
     * 判断用户是否是admin
     */
    public boolean isAdmin(String operId) {
        if (StringUtils.isEmpty(operId)) {
            log.error("the parameter operId is empty !");
            return false;
        }

        // Returns true at the first role whose type equals ROLE_TYPE_ADMIN; for example, roles
        // typed "1" then "0" stop at the second. A null list, an empty list or no match gives
        // false.
        List<Role> roles = roleMapper.getRoleListByOperId(operId);
        if (!CollectionUtils.isEmpty(roles)) {
            for (Role r : roles) {
                if (ROLE_TYPE_ADMIN.equals(r.getRoleType())) {
                    return true;
                }
            }
        }

        return false;
    }

}
