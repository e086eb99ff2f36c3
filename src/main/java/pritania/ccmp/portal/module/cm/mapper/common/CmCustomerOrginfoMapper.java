/*
 * MyBatis mapper returning every organization row for one custId; an unknown id gives an empty
 * list.
 */
package pritania.ccmp.portal.module.cm.mapper.common;

import pritania.ccmp.portal.module.cm.model.CmCustomerOrginfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CmCustomerOrginfoMapper {

    List<CmCustomerOrginfo> getCustOrgInfoByCustId(@Param("custId") String custId);
}
