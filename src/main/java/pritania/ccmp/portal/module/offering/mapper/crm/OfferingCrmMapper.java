/*
 * MyBatis mapper for CRM queries on groups, group members, offerings and quotas; every method
 * reads, none writes. The group queries take custId with groupId, so a group outside the customer
 * gives null or no rows. Paged lists come in two forms. listChangeableOfferings takes explicit
 * start and size and pairs with countChangeableOfferings. The member, quota and SIM lists take a
 * Page object, with countMembers taking the same MemberInfoVO condition and countSimFromGroup the
 * same QuerySimListFromGroupVO.
 */
package pritania.ccmp.portal.module.offering.mapper.crm;

import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.module.offering.model.common.OfferingInfo;
import pritania.ccmp.portal.module.offering.model.querymemberInfofuse.QueryMemberInfoOfFuseRepVO;
import pritania.ccmp.portal.module.offering.model.querymemberInfonetvoice.MemberInfoOfNetVoiceListVO;
import pritania.ccmp.portal.module.offering.model.querymemberinfo.MemberInfoListVO;
import pritania.ccmp.portal.module.offering.model.querymemberinfo.MemberInfoVO;
import pritania.ccmp.portal.module.offering.model.querymemberoffering.QueryMemberOfferingVO;
import pritania.ccmp.portal.module.offering.model.queryofferingtype.QueryOfferingTypeVO;
import pritania.ccmp.portal.module.offering.model.queryordered.OrderedOfferDTO;
import pritania.ccmp.portal.module.offering.model.queryquotainfo.QueryQuotaInfoRepDto;
import pritania.ccmp.portal.module.offering.model.querysimlistfromgroup.QuerySimListFromGroupVO;
import pritania.ccmp.portal.module.offering.model.searchchangeable.ChangeableOfferVO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * CRM 群组、群组成员、销售品及限额的查询
 */
@Mapper
@Repository
public interface OfferingCrmMapper {

    /** 客户名下群组的状态, 不是该客户的群组时为 null */
    String getGroupStatus(@Param("groupId") String groupId, @Param("custId") String custId);

    /**
     * Looks up one offering by its id alone, with no customer scope.
     */
    QueryOfferingTypeVO getOffering(@Param("offeringId") String offeringId);

    /** 群组成员当前的已订购销售品, 生效时间晚的在前 */
    List<OrderedOfferDTO> listMemberOfferings(QueryMemberOfferingVO vo);

    /** 客户名下群组当前的已订购销售品 */
    List<OfferingInfo> listGroupOfferings(@Param("groupId") String groupId, @Param("custId") String custId);

    /** 群组主销售品下群组尚未订购的附属销售品 */
    List<QueryOfferingTypeVO> listChangeableOfferings(@Param("q") ChangeableOfferVO q, @Param("start") int start,
                                                      @Param("size") int size);

    /**
     * Takes the same condition as listChangeableOfferings, without start and size, giving the
     * total behind its pages.
     */
    long countChangeableOfferings(@Param("q") ChangeableOfferVO q);

    List<MemberInfoListVO> listMembers(@Param("q") MemberInfoVO q, @Param("page") Page page);

    List<QueryMemberInfoOfFuseRepVO> listFuseMembers(@Param("q") MemberInfoVO q, @Param("page") Page page);

    List<MemberInfoOfNetVoiceListVO> listNetVoiceMembers(@Param("q") MemberInfoVO q, @Param("page") Page page);

    List<QueryQuotaInfoRepDto> listQuota(@Param("q") MemberInfoVO q, @Param("page") Page page);

    /**
     * Counts by a MemberInfoVO condition, the type the member and quota lists are filtered by.
     */
    long countMembers(@Param("q") MemberInfoVO q);

    List<MemberInfoListVO> listSimFromGroup(@Param("q") QuerySimListFromGroupVO q, @Param("page") Page page);

    /**
     * Counts by the same condition type as listSimFromGroup, without the page.
     */
    long countSimFromGroup(@Param("q") QuerySimListFromGroupVO q);
}
