/*
 * MyBatis mapper over cards, with an ownership count and a remark update keyed by msisdn alone.
 */
package pritania.ccmp.portal.module.cm.mapper.crm;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CmSubscriberMapper {

    /**
     * CmSubscriberService treats any count above zero as ownership.
     */
    int countByCustAndMsisdn(@Param("custId") String custId, @Param("msisdn") String msisdn);

    /** @return 更新的行数 */
    int updateRemark(@Param("msisdn") String msisdn, @Param("remark") String remark);
}
