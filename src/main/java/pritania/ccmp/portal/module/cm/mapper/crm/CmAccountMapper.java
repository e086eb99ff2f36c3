/*
 * MyBatis mapper for customer accounts: a list per customer, optionally filtered by type and
 * class, and one account by id.
 */
package pritania.ccmp.portal.module.cm.mapper.crm;

import pritania.ccmp.portal.module.cm.model.CmAccount;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface CmAccountMapper {

    /** accType / accClass 为 -1 时不按该项过滤 */
    List<CmAccount> queryAccountByType(@Param("custId") String custId, @Param("accType") Integer accType,
            @Param("accClass") Integer accClass);

    /**
     * Returns null when no account has this id, as MyBatis does for single-row selects.
     */
    CmAccount getAccountById(@Param("accountId") String accountId);
}
