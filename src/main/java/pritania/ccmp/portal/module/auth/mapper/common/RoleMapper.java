/*
 * MyBatis mapper that reads roles by a Role filter or by operator id, or through
 * getRoleListContainAuths, which can fill the role's auths list.
 */
package pritania.ccmp.portal.module.auth.mapper.common;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

import pritania.ccmp.portal.module.auth.model.Role;

@Mapper
@Repository
public interface RoleMapper {

    List<Role> getRoleList(Role role);

    List<Role> getRoleListByOperId(String operId);

    List<Role> getRoleListContainAuths(Role role);
}
