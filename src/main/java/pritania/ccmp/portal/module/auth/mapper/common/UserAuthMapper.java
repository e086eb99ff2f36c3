package pritania.ccmp.portal.module.auth.mapper.common;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

import pritania.ccmp.portal.module.auth.model.Auth;

@Mapper
@Repository
public interface UserAuthMapper {

    List<Auth> listAuth(Auth auth);

    /** the operator's points, through his roles */
    List<Auth> listClientAuth(String operId);

    /** the customer's points; keys custId and (optional) authType */
    List<Auth> listMobileAuth(Map<String, Object> param);

    int addCustAuth(@Param("custId") String custId, @Param("tempId") String tempId,
            @Param("tempType") String tempType);
}
