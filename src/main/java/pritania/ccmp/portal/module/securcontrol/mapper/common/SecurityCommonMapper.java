/*
 * MyBatis mapper listing the EC admin phone rows recorded for one customer id; no match gives an
 * empty list.
 */
package pritania.ccmp.portal.module.securcontrol.mapper.common;

import pritania.ccmp.portal.module.securcontrol.model.dto.EcAdminDto;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface SecurityCommonMapper {
    List<EcAdminDto> getEcAdminPhone(String custId);
}
