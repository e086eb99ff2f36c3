/*
 * MyBatis mapper that inserts one per-card result row and returns the inserted row count.
 */
package pritania.ccmp.portal.module.cm.mapper.crm;

import pritania.ccmp.portal.module.cm.model.CmSubsResult;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CmSubsResultMapper {

    int insert(CmSubsResult result);
}
