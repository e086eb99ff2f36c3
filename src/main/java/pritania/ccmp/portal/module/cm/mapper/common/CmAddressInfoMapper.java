/*
 * MyBatis mapper returning every address row for one custId; an unknown id gives an empty list.
 */
package pritania.ccmp.portal.module.cm.mapper.common;

import pritania.ccmp.portal.module.cm.model.CmAddressInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CmAddressInfoMapper {

    List<CmAddressInfo> getCustAddressInfoByCustId(@Param("custId") String custId);
}
