/*
 * Declares the MyBatis statements the security-control module runs against CRM data: IMEI and
 * SIM-binding lookups, offering and property reads, reminder limits, reminder content, reminder
 * configs and reminder history. MyBatis builds the implementation from @Mapper and binds each
 * method to the statement with the same name. The @Param names are the names those statements
 * refer to, so renaming one breaks its binding. Most paged lists take a SearchBean and have a
 * count method over the bare DTO, so paging needs both calls with the same filter.
 */
package pritania.ccmp.portal.module.securcontrol.mapper.crm;

import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.securcontrol.model.dto.BalanceInfoDto;
import pritania.ccmp.portal.module.securcontrol.model.dto.OfferInfo;
import pritania.ccmp.portal.module.securcontrol.model.dto.OfferProp;
import pritania.ccmp.portal.module.securcontrol.model.dto.RemindConfigDTO;
import pritania.ccmp.portal.module.securcontrol.model.dto.RemindContentDto;
import pritania.ccmp.portal.module.securcontrol.model.dto.RemindLimitSubsDetailsDTO;
import pritania.ccmp.portal.module.securcontrol.model.dto.SearchBandedSimDTO;
import pritania.ccmp.portal.module.securcontrol.model.dto.SearchImeiDTO;
import pritania.ccmp.portal.module.securcontrol.model.dto.SearchRemindHistoricalRecordDetailsDTO;
import pritania.ccmp.portal.module.securcontrol.model.dto.SearchRemindHistoricalRecordsDTO;
import pritania.ccmp.portal.module.securcontrol.model.vo.BandingSimVO;
import pritania.ccmp.portal.module.securcontrol.model.vo.RemindConfigVO;
import pritania.ccmp.portal.module.securcontrol.model.vo.RemindConfigsVO;
import pritania.ccmp.portal.module.securcontrol.model.vo.RemindHistoricalRecordDetailsVO;
import pritania.ccmp.portal.module.securcontrol.model.vo.RemindHistoricalRecordsVO;
import pritania.ccmp.portal.module.securcontrol.model.vo.SearchImeiVO;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface SecurityCrmMapper {
    /**
     * Returns one page of IMEI rows, with filter and paging taken from the SearchBean. countOfImei
     * takes the SearchImeiDTO alone and gives the total for that filter.
     */
    List<SearchImeiVO> findPageImei(SearchBean<SearchImeiDTO> searchBeam);

    Long countOfImei(SearchImeiDTO searchImeiDTO);

    /**
     * Both offer queries take an OfferInfo as the filter. findOfferInfo returns every match, while
     * getMainOfferInfo returns one row, so MyBatis throws TooManyResultsException if that
     * statement matches more than one.
     */
    List<OfferInfo> findOfferInfo(OfferInfo offerInfo);

    OfferInfo getMainOfferInfo(OfferInfo offerInfo);

    List<OfferProp> findOfferProp(@Param("offerInstId") String offerInstId);

    /**
     * Takes the table names as a list, the same List<String> type as COLLECT_TABLES in
     * SecurityConstant.
     */
    void initNewSubsIntoRemindLimitSubs(@Param("tables") List<String> tables);

    List<RemindContentDto> getRemindLimitSubsByPeriod(@Param("dayFlag") boolean dayFlag,
                                                      @Param("startTime") Date startTime,
                                                      @Param("endTime") Date endTime);

    List<RemindContentDto> getRemindLimitSubsByTimeTypeAndPeriod(@Param("dayFlag") boolean dayFlag,
                                                                 @Param("startTime") Date startTime,
                                                                 @Param("endTime") Date endTime,
                                                                 @Param("tables") List<String> tables);

    /**
     * 年、月套餐流量超支提醒
     */
    Long queryPackageFlowRemind(@Param("custId") Long custId,
                                @Param("remindType") String remindType,
                                @Param("startTime") Date startTime,
                                @Param("endTime") Date endTime);

    /**
     * 日加量包流量超支提醒
     */
    List<Long> queryPackageFlowRemindMail(@Param("custId") Long custId,
                                          @Param("remindType") String remindType,
                                          @Param("startTime") Date startTime,
                                          @Param("endTime") Date endTime);

    /**
     * 查询达到封顶提醒的号码（通知）
     */
    Long queryCapReminderNotice(@Param("custId") Long custId,
                                @Param("remindType") String remindType,
                                @Param("startTime") Date startTime,
                                @Param("endTime") Date endTime);

    /**
     * 查询达到封顶提醒的号码（停机）
     */
    Long queryStopRemind(@Param("custId") Long custId,
                         @Param("remindType") String remindType,
                         @Param("startTime") Date startTime,
                         @Param("endTime") Date endTime);

    /**
     * 使用限额提醒
     */
    Long queryUseLimitNotice(@Param("custId") Long custId,
                             @Param("remindTypes") List<String> remindTypes,
                             @Param("startTime") Date startTime,
                             @Param("endTime") Date endTime);

    /**
     * API余额提醒
     */
    Long queryBalance(@Param("custId") Long custId,
                      @Param("remindType") String remindType,
                      @Param("startTime") Date startTime,
                      @Param("endTime") Date endTime);

    /**
     * 查询账户欠费下/停机提醒
     */
    List<BalanceInfoDto> queryAccountArrearsDownReminder(@Param("custId") Long custId,
                                                         @Param("remindType") String remindType,
                                                         @Param("startTime") Date startTime,
                                                         @Param("endTime") Date endTime);

    /**
     * Same four parameters and the same BalanceInfoDto list result as
     * queryAccountArrearsDownReminder. custId is a Long here, while countRemindConfigsPerCustId
     * takes a String.
     */
    List<BalanceInfoDto> queryChargeInfo(@Param("custId") Long custId,
                                         @Param("remindType") String remindType,
                                         @Param("startTime") Date startTime,
                                         @Param("endTime") Date endTime);

    /**
     * 机卡拆分提醒
     */
    Long queryMachineCardSeparation(@Param("custId") Long custId,
                                    @Param("startTime") Date startTime,
                                    @Param("endTime") Date endTime);

    /**
     * 更新采集时间
     */
    Long updateRemindContentCollectTimeByPeriod(@Param("startTime") Date startTime,
                                                @Param("endTime") Date endTime,
                                                @Param("collectTime") Date collectTime);

    /**
     * 新增或更新提醒内容
     */
    Long insertOrUpdateRemindContent(@Param("list") List<RemindContentDto> list);

    /**
     * 获取已采集、未发送或发送失败的提醒内容
     */
    List<RemindContentDto> getSendRemindContent(@Param("startTime") Date startTime,
                                                @Param("endTime") Date endTime,
                                                @Param("sendWay") Integer sendWay,
                                                @Param("sendResult") Integer sendResult,
                                                @Param("remindStatus") Integer remindStatus,
                                                @Param("dayFlag") Boolean dayFlag);

    /**
     * Takes no arguments and maps to one RemindContentDto. With no matching row MyBatis returns
     * null, so callers must handle null.
     */
    RemindContentDto getBeatTimeFromRemindContent();

    /**
     * getNotSendRemindContent binds startTime and endTime, while getSendFailedRemindContent binds
     * collectStartTime and collectEndTime. Each statement must use its own parameter names.
     */
    List<RemindContentDto> getNotSendRemindContent(@Param("startTime") Date startTime,
                                                   @Param("endTime") Date endTime);

    List<RemindContentDto> getSendFailedRemindContent(@Param("collectStartTime") Date collectStartTime,
                                                      @Param("collectEndTime") Date collectEndTime);

    /**
     * Deletes by send-time window and returns the affected row count as a Long.
     */
    Long deleteSendFailedRemindContent(@Param("sendStartTime") Date sendStartTime,
                                       @Param("sendEndTime") Date sendEndTime);

    Integer countRemindConfigsPerCustId(String custId);

    /**
     * Takes no filter and returns RemindConfigsVO rows.
     */
    List<RemindConfigsVO> listDefaultRemindConfigIDs();

    Integer insertRemindLimitSubsPerCustId(List<RemindLimitSubsDetailsDTO> remindLimitSubsDetails);

    /**
     * The same type serves both ways: a RemindConfigsVO is the filter and each result row.
     */
    List<RemindConfigsVO> listRemindConfigs(RemindConfigsVO remindConfigs);

    /**
     * Returns a single config, or null when none matches.
     */
    RemindConfigVO getRemindConfig(RemindConfigDTO remindConfigDTO);

    /**
     * Returns the affected row count, so 0 means nothing matched.
     */
    Integer updateRemindConfig(RemindConfigVO remindConfigVODefault);

    /**
     * Takes the same RemindConfigVO type as updateRemindConfig and also returns an affected row
     * count.
     */
    Integer updateRemindLimitSubs(RemindConfigVO remindConfigVODefault);

    /**
     * A separate statement from updateRemindLimitSubs, taking the same RemindConfigVO input.
     */
    Integer updateRemindLimitSubsWithSendAddressNull(RemindConfigVO remindConfigVO);

    RemindConfigVO getRemindConfigIdById(String remindConfigId);

    /**
     * Looks up one config ID from four keys. timeType and sendWay are Integers, the same types as
     * DAY_TYPE, ALL_DAY_TYPE, SMS_SEND_WAY and MAIL_SEND_WAY, while remindType is a String code.
     */
    String getRemindConfigIdByRemindTypeAndTimeTypeAndSendWay(@Param("configType") Integer configType,
                                                              @Param("remindType") String remindType,
                                                              @Param("timeType") Integer timeType,
                                                              @Param("sendWay") Integer sendWay);

    /**
     * Paged history list. countRemindHistoricalRecords takes the unwrapped DTO, so page and total
     * agree only when it is the same filter the SearchBean carries.
     */
    List<RemindHistoricalRecordsVO> listRemindHistoricalRecords(SearchBean<SearchRemindHistoricalRecordsDTO> searchBean);

    /**
     * The Java name remindId is bound as id, the name the statement uses.
     */
    String getRemindHistoricalRecordContent(@Param("id") String remindId);

    Long countRemindHistoricalRecords(SearchRemindHistoricalRecordsDTO searchDto);

    /**
     * The data-plan detail list pairs with countRemindHistoricalRecordDataPlanDetails, which takes
     * the same DTO unwrapped.
     */
    List<RemindHistoricalRecordDetailsVO> listRemindHistoricalRecordDataPlanDetails(SearchBean<SearchRemindHistoricalRecordDetailsDTO> searchBean);

    Long countRemindHistoricalRecordDataPlanDetails(SearchRemindHistoricalRecordDetailsDTO searchDto);

    /**
     * Charge details follow the same list and count pairing, with statements of their own.
     */
    List<RemindHistoricalRecordDetailsVO> listRemindHistoricalRecordChargeDetails(SearchBean<SearchRemindHistoricalRecordDetailsDTO> searchBean);

    Long countRemindHistoricalRecordChargeDetails(SearchRemindHistoricalRecordDetailsDTO searchDto);

    /**
     * SIM-separate details follow the same list and count pairing, with statements of their own.
     */
    List<RemindHistoricalRecordDetailsVO> listRemindHistoricalRecordSimSeparateDetails(SearchBean<SearchRemindHistoricalRecordDetailsDTO> searchBean);

    Long countRemindHistoricalRecordSimSeparateDetails(SearchRemindHistoricalRecordDetailsDTO searchDto);

    /**
     * Binding-card page, counted by countCardForBanding with the unwrapped DTO.
     */
    List<BandingSimVO> listCardForBanding(SearchBean<SearchBandedSimDTO> searchBean);

    /**
     * Takes the same SearchBean type as listCardForBanding, but no count method of its own is
     * declared.
     */
    List<BandingSimVO> listCardForBandingPerIMEI(SearchBean<SearchBandedSimDTO> searchBean);

    Long countCardForBanding(SearchBandedSimDTO searchDto);

    String getPropValue(@Param("bandingSimVO") BandingSimVO bandingSimVO,
                        @Param("propId") String propId);
}
