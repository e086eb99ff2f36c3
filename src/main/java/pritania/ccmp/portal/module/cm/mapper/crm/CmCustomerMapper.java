/*
 * MyBatis mapper with one query that lists the child customers of the given custId.
 */
package pritania.ccmp.portal.module.cm.mapper.crm;

import pritania.ccmp.portal.module.cm.model.CmCustomer;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CmCustomerMapper {

    List<CmCustomer> getChildCustomer(@Param("custId") String custId);
}
