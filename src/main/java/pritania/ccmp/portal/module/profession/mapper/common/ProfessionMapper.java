/*
 * MyBatis mapper for business records: insert with a generated id, partial updates keyed either by
 * id or by customer plus bid, and a count of one customer's per-card results of a given type. The
 * int returns are affected row counts, which ProfessionService checks for zero.
 */
package pritania.ccmp.portal.module.profession.mapper.common;

import pritania.ccmp.portal.module.cm.CmConstants;
import pritania.ccmp.portal.module.profession.model.common.ProfessionVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface ProfessionMapper {

    /**
     * 新增业务记录, 回填id
     */
    int save(ProfessionVO profession);

    /**
     * 按id更新非空字段
     */
    int update(ProfessionVO profession);

    /**
     * 按客户和bid更新非空字段
     */
    int updateByBid(ProfessionVO profession);

    /**
     * 统计业务订单bid的逐卡处理结果(CM_SUBS_RESULT)中某一结果的记录数
     */
    long countResult(@Param("custId") String custId, @Param("bid") String bid,
                     @Param("type") CmConstants.CmSubsResultType type);
}
