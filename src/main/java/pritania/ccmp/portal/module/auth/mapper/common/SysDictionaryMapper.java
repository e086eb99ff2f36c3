/*
 * MyBatis mapper that loads every data dictionary row in one call with no filter parameter.
 */
package pritania.ccmp.portal.module.auth.mapper.common;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

import pritania.ccmp.portal.module.auth.model.SysDictionary;

@Mapper
@Repository
public interface SysDictionaryMapper {

    List<SysDictionary> getAllDictionarys();
}
