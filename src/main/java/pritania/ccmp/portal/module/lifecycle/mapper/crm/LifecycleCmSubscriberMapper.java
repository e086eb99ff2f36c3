package pritania.ccmp.portal.module.lifecycle.mapper.crm;

import pritania.ccmp.portal.module.lifecycle.model.CmSubscriber;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface LifecycleCmSubscriberMapper {

    /**
     * The customer's cards, or the one with msisdn when it is not null. custIdIndex is the
     * partition key of the CRM table; the portal's single table is not partitioned.
     */
    List<CmSubscriber> findSubscriberByMsisdn(@Param("msisdn") String msisdn, @Param("beId") String beId,
                                              @Param("custId") String custId, @Param("custIdIndex") String custIdIndex);
}
