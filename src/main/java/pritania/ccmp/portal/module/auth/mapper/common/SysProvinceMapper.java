/*
 * MyBatis mapper that loads every province row in one call with no filter parameter.
 */
package pritania.ccmp.portal.module.auth.mapper.common;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

import pritania.ccmp.portal.module.auth.model.Province;

@Mapper
@Repository
public interface SysProvinceMapper {

    List<Province> getAllProvinces();
}
