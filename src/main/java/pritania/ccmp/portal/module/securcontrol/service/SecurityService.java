/*
 * Serves the security-control portal. It lists IMEIs and SIM cards with their device-binding
 * state, sends bind and unbind orders through the outbound CT Boss change-offering interface, and
 * reads and updates each customer's reminder notification settings and reminder history.
 * SecurityCrmMapper does almost all reads and writes, and SecurityCommonMapper supplies only the
 * EC admin phone. The card listings run one property query per card for each binding property they
 * read. listRemindConfigs inserts default rows before it lists, so the first read for a customer
 * writes to the database. Lookups return Result.ok with a total, the count of rows in the page and
 * the rows.
 */
package pritania.ccmp.portal.module.securcontrol.service;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.client.ctboss.CTBossClient;
import pritania.ccmp.portal.common.client.ctboss.CTBossErrorCode;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossRequest;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossResponse;
import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.common.utils.I18nUtil;
import pritania.ccmp.portal.common.utils.SerialEnum;
import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.common.validate.Assert;
import pritania.ccmp.portal.common.web.Request;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.config.GuavaCacheConfig;
import pritania.ccmp.portal.module.diag.utils.StringUtils;
import pritania.ccmp.portal.module.offering.model.common.OfferingAttrInfoList;
import pritania.ccmp.portal.module.offering.model.common.OfferingInfo;
import pritania.ccmp.portal.module.securcontrol.SecurityConstant;
import pritania.ccmp.portal.module.securcontrol.mapper.common.SecurityCommonMapper;
import pritania.ccmp.portal.module.securcontrol.mapper.crm.SecurityCrmMapper;
import pritania.ccmp.portal.module.securcontrol.model.crm.CrmSubOfferingReq;
import pritania.ccmp.portal.module.securcontrol.model.dto.BindImeiDTO;
import pritania.ccmp.portal.module.securcontrol.model.dto.EcAdminDto;
import pritania.ccmp.portal.module.securcontrol.model.dto.RemindConfigDTO;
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
import pritania.ccmp.portal.module.securcontrol.util.DateUtil;
import pritania.ccmp.portal.module.securcontrol.util.RemindConfigInitiatorUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 安全管控
 */
@Service
public class SecurityService {

    /**
     * log is used only for the outbound failure message in imeiBandingOperation; logger carries
     * every other trace message in this class.
     */
    private static final Logger log = LoggerFactory.getLogger(SecurityService.class);
    private static final Logger logger = LoggerFactory.getLogger(SecurityService.class);

    /**
     * Source of the IMEI, card, card-property, reminder-config and reminder-history queries and of
     * the reminder updates.
     */
    @Autowired
    private SecurityCrmMapper securityCrmMapper;

    /**
     * Used only by getEcAdminPhone.
     */
    @Autowired
    private SecurityCommonMapper securityCommonMapper;

    @Autowired
    private GuavaCacheConfig guavaCacheConfig;

    /**
     * Sends the change-subscriber-offering order built by imeiBandingOperation.
     */
    @Autowired
    private CTBossClient ctBossClient;

    /**
     * IMEI 列表查询
     *
     * @param searchBean 查询条件
     * @return 返回值
     */
    public Result<SearchImeiVO> findPageImei(SearchBean<SearchImeiDTO> searchBean) {

        // The mapper receives the whole SearchBean, so the page settings on it decide which rows
        // come back.
        List<SearchImeiVO> list = securityCrmMapper.findPageImei(searchBean);
        Page page = searchBean.getPage();
        Long total = page.getTotal();
        // A null or -1 page total means no count was supplied, so a separate count query runs with
        // the same entity filter. Any other value is reused as it stands.
        if (total == null || total == -1) {
            total = securityCrmMapper.countOfImei(searchBean.getEntity());
        }

        // The second argument is the size of this page, not the total. For example, if 53 rows
        // match and this page holds 20, the result reports 53 and 20.
        return Result.ok(total, list.size(), list);
    }

    /**
     * 绑定Imei列表查询
     * <p>
     * 若包含请求参数IMEI, 说明只需要绑定该IMEI
     * 不包含IMEI，说明根据imei条件查询 bind 属性
     * 1：绑定 0：未绑定
     * 其中条件为1时，查询销售品属性编码3500000037，查询出所有已产生绑定关系的iccid
     *
     * @param searchBean
     * @return
     */
    public Result<BandingSimVO> listCardForBanding(SearchBean<SearchBandedSimDTO> searchBean) {
        //如果查询条件包含指定的IMEI，则直接根据custId+imei查询对应终端下的所有sub，更新存入的imei。
        if (searchBean.getEntity().getImei() != null && !"".equals(searchBean.getEntity().getImei())) {
            Assert.isTrue(searchBean.getEntity().getBook() != Integer.valueOf(0), "IMEI is existing, param value of book can not be unbooked.");
            // With an IMEI, only the cards under that IMEI's terminal are loaded and all of them
            // are treated as bound. No count query runs, so the list size serves as both total and
            // page size.
            logger.info("Searching with specified IMEI " + searchBean.getEntity().getImei());
            //查询该IMEI对应终端下的所有卡
            List<BandingSimVO> bandedList = securityCrmMapper.listCardForBandingPerIMEI(searchBean);
            logger.info("Set IMEI or TAC for banded subs via looping iterator.");
            // The cards are changed in place; the returned list is the same object and is ignored
            // here.
            setBandedWayAndIMEI(bandedList);
            return Result.ok(bandedList.size(), bandedList.size(), bandedList);
        } else {
            logger.info("Searching without specified IMEI.");
            logger.info("Get subs information for EC " + searchBean.getEntity().getCustId());
            List<BandingSimVO> originList = securityCrmMapper.listCardForBanding(searchBean);
            logger.info("Get the banded subs.");
            // A card whose book value is neither 1 nor 0 ends up in neither list and drops out of
            // the result. A null book throws NullPointerException inside the stream.
            List<BandingSimVO> bandedList = originList.stream().filter(vo -> vo.getBook().equals(1)).collect(Collectors.toList());
            logger.info("Get the unbanded subs.");
            List<BandingSimVO> unbandedList = originList.stream().filter(vo -> vo.getBook().equals(0)).collect(Collectors.toList());
            logger.info("Set IMEI or TAC for banded subs via looping iterator.");
            setBandedWayAndIMEI(bandedList);
            logger.info("Merge bandedList and unbandedList.");
            // Bound cards come first, then unbound ones. For example, 3 bound and 5 unbound cards
            // give a list of 8 whose first 3 carry the bandedWay and IMEI/TAC values.
            bandedList.addAll(unbandedList);
            logger.info("Get total number.");
            // The total comes from its own count query over the entity, so it can exceed the
            // returned list size when paging applies.
            Long total = securityCrmMapper.countCardForBanding(searchBean.getEntity());
            return Result.ok(total, bandedList.size(), bandedList);
        }
    }

    /**
     * 设置绑定方式以及imei或者Tac值；
     * 设置绑定方式，绑定iccid与tac的方式应用于同款机型；
     * 若绑定方式为同款机型，设置imei字段，
     * 否则设置imei为手动输入的tac值
     *
     * @param bandedList bandedList
     * @return 返回值
     */
    private List<BandingSimVO> setBandedWayAndIMEI(List<BandingSimVO> bandedList) {
        // For each card, bandedWay is always overwritten from the controller-type property. The
        // IMEI condition and the imei field change only when the condition is "1" or "2"; any
        // other value, or null, leaves them as the mapper loaded them.
        Iterator<BandingSimVO> iterator = bandedList.iterator();
        while (iterator.hasNext()) {
            BandingSimVO bandingSimVO = iterator.next();
            logger.info("Set banded way for " + bandingSimVO.getMsisdn());
            bandingSimVO.setBandedWay(getBindedWay(bandingSimVO));
            // The condition property is looked up again at each use, and each lookup is a mapper
            // query. For condition "1" the imei field gets the IMEI property.
            if (!(getIMEICondition(bandingSimVO) == null) && getIMEICondition(bandingSimVO).equals(String.valueOf(1))) {
                logger.info("Set IMEI for " + bandingSimVO.getMsisdn());
                bandingSimVO.setIMEICondition(getIMEICondition(bandingSimVO));
                bandingSimVO.setImei(getIMEIValue(bandingSimVO));
            } else if (!(getIMEICondition(bandingSimVO) == null) && getIMEICondition(bandingSimVO).equals(String.valueOf(2))) {
                logger.info("Set TAC for " + bandingSimVO.getMsisdn());
                bandingSimVO.setIMEICondition(getIMEICondition(bandingSimVO));
                bandingSimVO.setImei(getTACValue(bandingSimVO));
            }
        }
        return bandedList;
    }

    /**
     * 获取绑定方式
     * 0：未绑定
     * 1：同款机型 iccid 与 imei 绑定
     * 2：手动输入Tac iccid 与 imei绑定
     *
     * @param vo
     * @return
     */
    public String getBindedWay(BandingSimVO vo) {
        // The four getters are the same getPropValue query with different property-id constants,
        // so they differ only in which offering property of the card they read.
        return securityCrmMapper.getPropValue(vo, SecurityConstant.CONTROLLER_TYPE_PROP_ID);
    }

    /**
     * 获取IMEI条件
     * 1：同款机型
     * 2：手动输入TAC
     *
     * @param vo
     * @return
     */
    public String getIMEICondition(BandingSimVO vo) {
        return securityCrmMapper.getPropValue(vo, SecurityConstant.INP_TYPE_PROP_ID);
    }

    /**
     * 获取IMEI
     * 同款机型，获取实例下订购的终端的IMEI号";
     * 手动输入Tac方式，获取用户录入的Tac"; TAC:8位的IMEI号
     *
     * @param vo
     * @return
     */
    public String getIMEIValue(BandingSimVO vo) {
        return securityCrmMapper.getPropValue(vo, SecurityConstant.IMEI_PROP_ID);
    }

    /**
     * 获取TAC
     * 同款机型，获取实例下订购的终端的TAC号
     * 手动输入Tac方式，获取用户录入的TAC";TAC:8位的IMEI号
     *
     * @param vo
     * @return
     */
    public String getTACValue(BandingSimVO vo) {
        return securityCrmMapper.getPropValue(vo, SecurityConstant.TAC_PROP_ID);
    }

    /**
     * IMEI 绑定/解绑
     * <p>
     * 6、当绑定方式为同款限制,全网通机型适用,bandedWay=1时，提交工单需要传参
     * <p>
     * 7、当绑定方式为手动输入绑定方式，bandedWay=2时，提交工单需要传参
     *
     * @param bindImeiDTO
     * @return
     */
    public Result imeiBandingOperation(BindImeiDTO bindImeiDTO) {
        logger.info("Create outbound entity for IMEI banding.");
        // Builds one change-offering order that carries a single OfferingInfo, for both binding
        // and unbinding.
        CrmSubOfferingReq request = new CrmSubOfferingReq();
        //公共参数
        request.setBeId(bindImeiDTO.getBeId());
        request.setCustId(bindImeiDTO.getCustId());
        request.setSubsId(bindImeiDTO.getSubsId());
        request.setMsisdn(bindImeiDTO.getMsisdn());
        request.setMainOfferingId(bindImeiDTO.getMainOfferingId());
        //自行生成
        request.setCmpOrderId(SerialNumUtil.getCmpOrderId(SerialEnum.CRM_CHANGE_OFFER));

        logger.info("Create offeringInfoList.");
        List<OfferingInfo> offeringInfoList = new ArrayList<>();

        logger.info("Create offeringInfo.");
        OfferingInfo offeringInfo = new OfferingInfo();
        //如果IsBand为1，则执行绑定操作，offeringInfo.setOperType("1")
        //否则执行解绑操作，offeringInfo.setOperType("2")
        if (StringUtils.equals(bindImeiDTO.getIsBand(), SecurityConstant.Y_BAND)) {
            logger.info("It's a bind request.");
            offeringInfo.setOperType(SecurityConstant.OPEN_OPER_TYPE);
        } else {
            logger.info("It's an unbind request.");
            offeringInfo.setOperType(SecurityConstant.CLOSE_OPER_TYPE);
        }
        // The offering id, effect type, quantity and non-primary flag are the same constants for
        // bind and unbind; only the operation type and the optional attributes differ.
        offeringInfo.setOfferingId(SecurityConstant.MACHINE_CARD_SEP_OFFER_ID);
        offeringInfo.setEffType(SecurityConstant.ONCE_EFFTYPE);
        offeringInfo.setQuantity(SecurityConstant.QUANTITY);
        offeringInfo.setPrimaryOfferingFlag(SecurityConstant.N_PRIMARY_OFFERING_FLAG);

        //如果绑定方式为手动输入，则绑定方式为2
        if (StringUtils.equals(bindImeiDTO.getBandedWay(), "2")) {
            if (StringUtils.equals(bindImeiDTO.getIsBand(), SecurityConstant.Y_BAND)) {
                logger.info("Banded Way is manual operation.");
                //创建offeringAttrInfoListList
                logger.info("Create offeringAttrInfoListList.");
                List<OfferingAttrInfoList> offeringAttrInfoListList = new ArrayList<>();

                logger.info("Create offeringAttrInfoList for prop_id 3500000037");
                OfferingAttrInfoList offeringAttrInfoList37 = new OfferingAttrInfoList();
                // Each of the three attributes is sent with operation type "1", whatever the outer
                // offering's operation type.
                offeringAttrInfoList37.setOperType("1");
                offeringAttrInfoList37.setPropCode(SecurityConstant.CONTROLLER_TYPE_PROP_CODE);
                offeringAttrInfoList37.setPropValue(SecurityConstant.CONTROLLER_TYPE_PROP_VALUE);

                logger.info("Create offeringAttrInfoList for prop_id 3500000038");
                OfferingAttrInfoList offeringAttrInfoList38 = new OfferingAttrInfoList();
                offeringAttrInfoList38.setOperType("1");
                offeringAttrInfoList38.setPropCode(SecurityConstant.INP_TYPE_PROP_CODE);
                offeringAttrInfoList38.setPropValue(SecurityConstant.INP_TYPE_PROP_VALUE);

                logger.info("Create offeringAttrInfoList for prop_id 3500000040");
                OfferingAttrInfoList offeringAttrInfoList40 = new OfferingAttrInfoList();
                offeringAttrInfoList40.setOperType("1");
                offeringAttrInfoList40.setPropCode(SecurityConstant.TAC_PROP_CODE);
                // For manual binding the DTO's imei field carries the typed TAC, matching the way
                // setBandedWayAndIMEI shows the TAC property in the imei field for condition "2".
                offeringAttrInfoList40.setPropValue(bindImeiDTO.getImei());

                logger.info("Create offeringAttrInfoListList via add offeringAttrInfoList");
                offeringAttrInfoListList.add(offeringAttrInfoList37);
                offeringAttrInfoListList.add(offeringAttrInfoList38);
                offeringAttrInfoListList.add(offeringAttrInfoList40);

                logger.info("Add offeringAttrInfoList into offeringInfo.");
                offeringInfo.setOfferingAttrInfoList(offeringAttrInfoListList);
            }
        }

        logger.info("Add offeringInfo into offeringInfoList.");
        offeringInfoList.add(offeringInfo);

        logger.info("Add offeringInfoList into CrmSubOfferingReq request.");
        request.setOfferingInfo(offeringInfoList);

        logger.info("Create CTBossRequest with CrmSubOfferingReq request just created.");
        // The same server code names the service both inside the request envelope and as the
        // postMethod target, and the DTO's beId goes into both the envelope and the order.
        CTBossRequest<CrmSubOfferingReq> ctBossRequest =
                new CTBossRequest<>(
                        SecurityConstant.CHANGE_SUBSCRIBER_OFFERING_SERVERCODE,
                        bindImeiDTO.getBeId(),
                        request
                );

        CTBossResponse ctBossResponse =
                ctBossClient.postMethod(SecurityConstant.CHANGE_SUBSCRIBER_OFFERING_SERVERCODE, ctBossRequest, 1, Object.class);

        // Success requires a non-null response whose respCode equals the CT Boss success code.
        // Anything else falls through to the error result and is not thrown.
        if (ctBossResponse != null && StringUtils.equals(ctBossResponse.getRespCode(), CTBossErrorCode.SUCCESS.code)) {
            return Result.ok();
        }

        String errorMsg = "调用反向接口CRM_changeSubscriberOffering失败";
        // A null response gives the base message alone. Otherwise ",error:" plus the response code
        // and description is appended, for example ",error:C,D" for code C and description D.
        if (ctBossResponse != null) {
            errorMsg += ",error:" + ctBossResponse.getRespCode() + "," + ctBossResponse.getRespDesc();
        }

        log.error(errorMsg);
        return Result.error(ErrorCode.OUTBOUND_FAIL, errorMsg);
    }

    /**
     * 通知开关
     * 1、无通知设置数据时默认全部打开3种类型，通知方式与通知对象默认全选
     * 2、有1种或者2种通知类型的通知设置数据时，默认补齐没有的通知类型，全部打开，设置默认通知方式与通知对象
     * 3、有3种通知类型的通知设置数据时，直接返回这3种设置数据
     *
     * @param custId
     * @return
     */
    public Result<RemindConfigsVO> listRemindConfigs(String custId) {
        // A null count throws NullPointerException on equals. Defaults are inserted only when the
        // customer has no rows at all; with one or more rows nothing is inserted here.
        Integer remindConfigsNumber = securityCrmMapper.countRemindConfigsPerCustId(custId);
        if (remindConfigsNumber.equals(0)) {
            logger.info("No remind notification configs, get the default remind notifications.");
            List<RemindConfigsVO> idList = securityCrmMapper.listDefaultRemindConfigIDs();
            logger.info("Initialize the default remind notifications for EC " + custId);
            // Turns the default config ids and custId into the rows to insert, so the list call
            // below finds them at once.
            List<RemindLimitSubsDetailsDTO> subsList = RemindConfigInitiatorUtil.getSubList(idList, custId);
            logger.info("Insert the default remind notifications into DB.");
            securityCrmMapper.insertRemindLimitSubsPerCustId(subsList);
        }

        // A VO carrying only custId acts as the filter for the list query.
        RemindConfigsVO remindConfigsVO = new RemindConfigsVO();
        remindConfigsVO.setCustId(custId);

        logger.info("List the remind notifications from DB.");
        List<RemindConfigsVO> remindConfigsList = securityCrmMapper.listRemindConfigs(remindConfigsVO);
        // The query returns reminder config rows for this customer, including any defaults
        // inserted just above.
        Assert.notNull(remindConfigsList, "Please check table REMIND_LIMIT_SUBS and REMIND_CONFIG.");

        return Result.ok(remindConfigsList.size(), remindConfigsList.size(), remindConfigsList);
    }

    /**
     * 获取通知设置(弹框展示)
     * 1、如果是默认通知设置，可能存在通知对象为空的情况，需要获取admin手机号
     *
     * @param request
     * @return
     */
    public Result<RemindConfigVO> getRemindConfig(Request<RemindConfigDTO> request) {
        RemindConfigVO remindConfigVO = securityCrmMapper.getRemindConfig(request.params);
        Assert.notNull(remindConfigVO, "Please check table REMIND_LIMIT_SUBS and REMIND_CONFIG.");
        // sendAddress is checked first, so a set address skips the sendWay test. A null address on
        // an SMS config is filled with the EC admin phone for display only; nothing is written
        // back.
        if (remindConfigVO.getSendAddress() == null && remindConfigVO.getSendWay().equals(SecurityConstant.SMS_SEND_WAY)) {
            logger.info("Get EC Admin phone number as the send address is default setting.");
            String ecAdminPhone = getEcAdminPhone(remindConfigVO.getCustId());
            remindConfigVO.setSendAddress(ecAdminPhone);
        }

        // Always a single config, so total and page size are both 1.
        return Result.ok(1L, 1, remindConfigVO);
    }

    /**
     * 获取ec admin的手机号码（用于客户首次创建，通知对象默认为EC admin）
     *
     * @param custId
     * @return
     */
    public String getEcAdminPhone(String custId) {
        // Only the first row the mapper returns is used. An empty result makes get(0) throw
        // IndexOutOfBoundsException, which reaches both getRemindConfig and updateRemindConfig.
        EcAdminDto ecAdmin = securityCommonMapper.getEcAdminPhone(custId).get(0);
        return ecAdmin.getPhone();
    }

    /**
     * 更新通知设置
     * <p>
     * 主要逻辑：
     * 1.传入参数中始终回去一个configType和一个remindType,如果通知设置只有状态变化，则configType Null和remindType Null,
     * 为通知配置表id条件查询的值
     * 2.报文字段说明：
     * remindConfigId ：1228380009
     * configType：0
     * remindType：0
     * timeType: 2
     * sendWay: 0
     * sendAddress: 13900000000
     * <p>
     * 3.设置提醒类型的，需要查询出对应的通知方式与通知时间对应的提醒配置id，获取到对应的id为config_id
     * 4.如果有发送号码且发送号码非EC Admin手机号，则更新通知配置id为config_id、通知开关、发送号码
     * 5.如果无发送号码或者发送号码为EC Admin手机号，则更新通知配置id为config_id、通知开关、NULL
     *
     * @param request
     * @return
     */
    public Result updateRemindConfig(Request<RemindConfigVO> request) {
        // A non-null timeType means a full settings update with a config-id lookup; a null
        // timeType means only the on/off state changes.
        RemindConfigVO remindConfigVO = request.params;
        Integer configType = remindConfigVO.getConfigType();
        String remindType = remindConfigVO.getRemindType();
        Integer timeType = remindConfigVO.getTimeType();
        Integer sendWay = remindConfigVO.getSendWay();
        String sendAddress = remindConfigVO.getSendAddress();

        if (timeType != null) {
            logger.info("Update for remind notification details.");
            Assert.notNull(configType, "通知类别为空!");
            Assert.notNull(remindType, "通知类型为空!");
            Assert.notNull(sendWay, "发送方式为空!");
            // The config id is found from the category, reminder type, time type and send way
            // together. A combination with no matching config stops the update through the notNull
            // assertion that follows.
            String remindConfigId = securityCrmMapper
                    .getRemindConfigIdByRemindTypeAndTimeTypeAndSendWay(configType, remindType, timeType, sendWay);
            Assert.notNull(remindConfigId, "通知类型的通知时间与通知方式不匹配!");
            remindConfigVO.setRemindConfigId(remindConfigId);

            // The SMS branch runs only when the address is non-empty. An address equal to the EC
            // admin phone is stored as NULL, the same form that getRemindConfig fills back with
            // the admin phone when it reads.
            if (sendAddress != null && !"".equals(sendAddress) && sendWay.equals(SecurityConstant.SMS_SEND_WAY)) {
                logger.info("The send way is message.");
                String ecAdminPhone = getEcAdminPhone(remindConfigVO.getCustId());
                logger.info("Comparing the send address with EcAdminPhone.");
                //如果remindConfigVO的sendAddress值为EC_ADMIN表查询的ec admin手机号，那么默认的发送地址为Null
                if (sendAddress.equals(ecAdminPhone)) {
                    logger.info("The send way is the same as EcAdmin phone.");
                    Integer updateRlsWithSendAddressNull = securityCrmMapper.updateRemindLimitSubsWithSendAddressNull(remindConfigVO);
                    // Each update's affected-row count is passed to Assert.isIn with 1.
                    Assert.isIn(updateRlsWithSendAddressNull, 1);
                } else {
                    logger.info("The send way is different with EcAdmin phone, it's a self-defined value.");
                    Integer updateRls = securityCrmMapper.updateRemindLimitSubs(remindConfigVO);
                    Assert.isIn(updateRls, 1);
                }
            } else {
                // Reached for any send way other than SMS, and also for SMS with a null or empty
                // address. In both cases timeType is overwritten with ALL_DAY_TYPE before the
                // update, whatever the request sent.
                logger.info("The send way is email.");
                remindConfigVO.setTimeType(SecurityConstant.ALL_DAY_TYPE);
                Integer updateRls = securityCrmMapper.updateRemindLimitSubs(remindConfigVO);
                Assert.isIn(updateRls, 1);
            }
        } else {
            logger.info("Open or Close the remind notification " + remindConfigVO.getConfigType());
            // No config-id lookup runs, so the update uses the remindConfigId and fields exactly
            // as the request sent them.
            Integer updateRls = securityCrmMapper.updateRemindLimitSubs(remindConfigVO);
            Assert.isIn(updateRls, 1);
        }

        // No payload is returned; total and page size are fixed at 1.
        return Result.ok(1L, 1, null);
    }

    /**
     * 获取历史提醒记录
     *
     * @param searchBean 查询条件
     * @return 返回值
     */
    public Result<RemindHistoricalRecordsVO> listRemindHistoricalRecords(SearchBean<SearchRemindHistoricalRecordsDTO> searchBean) {
        SearchRemindHistoricalRecordsDTO searchRemindHistoricalRecordsDTO = searchBean.getEntity();
        //转换时间格式
        SimpleDateFormat sdf = new SimpleDateFormat(SecurityConstant.DEFAULT_DATE_FORMAT);
        Date defaultStartTime = DateUtil.getTime();
        String inputStartTime = searchRemindHistoricalRecordsDTO.getStartTime();

        try {
            // Only an input start time later than DateUtil.getTime() is kept; an earlier one is
            // replaced by the default. A null input takes the default, but an empty or malformed
            // string fails to parse and becomes INVALID_ARGUMENT.
            if (!(inputStartTime == null) && (sdf.parse(inputStartTime).compareTo(defaultStartTime) > 0)) {
                logger.info("Have start time from input and it's later than the default start time.");
                // Parsing and then formatting rewrites an accepted input into exactly the
                // DEFAULT_DATE_FORMAT layout before the mapper sees it.
                searchRemindHistoricalRecordsDTO.setStartTime(sdf.format(sdf.parse(inputStartTime)));
            } else {
                logger.info("No start time from input or start time is earlier than the default time, set the default time as start time.");
                searchRemindHistoricalRecordsDTO.setStartTime(sdf.format(defaultStartTime));
            }
        } catch (ParseException e) {
            throw new ServiceException(ErrorCode.INVALID_ARGUMENT, e.getMessage());
        }

        // The end time is neither parsed nor checked against the start; a non-empty value is
        // passed to the mapper as the caller sent it.
        String inputEndTime = searchRemindHistoricalRecordsDTO.getEndTime();
        if (inputEndTime == null || "".equals(inputEndTime)) {
            logger.info("No end time from input, set default end time.");
            // A missing or empty end time becomes the current time in the same format.
            searchRemindHistoricalRecordsDTO.setEndTime(sdf.format(new Date()));
        }

        // The list and count queries both see the entity as changed above, so the total follows
        // the adjusted start and end times.
        List<RemindHistoricalRecordsVO> remindHistoricalRecordsList = securityCrmMapper.listRemindHistoricalRecords(searchBean);
        Long total = securityCrmMapper.countRemindHistoricalRecords(searchBean.getEntity());

        return Result.ok(total, remindHistoricalRecordsList.size(), remindHistoricalRecordsList);
    }

    /**
     * 获取提醒记录详情
     *
     * @param request
     * @return
     */
    public Result<RemindHistoricalRecordDetailsVO> listRemindHistoricalRecordDetails(
            Request<SearchRemindHistoricalRecordDetailsDTO> request) {
        SearchRemindHistoricalRecordDetailsDTO searchRemindHistoricalRecordDetailsDTO = request.params;
        logger.info("Get remind content " + request.params.getId());
        // The detail query is bounded by the time range written in the stored reminder content,
        // not by times the caller sends.
        String remindContent = securityCrmMapper.getRemindHistoricalRecordContent(request.params.getId());
        Assert.notNull(
                remindContent,
                "Cannot find the remind record, please check the record " + request.params.getId() + " in REMIND_CONTENT."
        );

        logger.info("Get the time from remind content.");
        // The first two date strings taken from the content become start and end, with angle
        // brackets removed; for example "<X>" becomes "X". Fewer than two found strings throws
        // IndexOutOfBoundsException.
        ArrayList<String> strList = DateUtil.getDateFromContent(remindContent);
        String st = strList.get(0).replaceAll("<|>", "");
        String et = strList.get(1).replaceAll("<|>", "");

        logger.info("Set the start time.");
        searchRemindHistoricalRecordDetailsDTO.setStartTime(st);
        // When the second string is not a date, the end is set equal to the start, so the query
        // covers that single point.
        if (DateUtil.isDateString(et)) {
            logger.info("The end time exists and set it.");
            searchRemindHistoricalRecordDetailsDTO.setEndTime(et);
        } else {
            logger.info("The end time does not exist and set it with start time.");
            searchRemindHistoricalRecordDetailsDTO.setEndTime(st);
        }

        List<Integer> remindTypeList = new ArrayList<>();
        String remindType = searchRemindHistoricalRecordDetailsDTO.getRemindType();
        // A comma-separated type such as "6,7" becomes [6, 7]; only the first two parts are kept,
        // so "6,7,8" also gives [6, 7]. A non-numeric part throws NumberFormatException, and a
        // null remindType throws NullPointerException.
        if (remindType.contains(",")) {
            logger.info("The remind type is 6,7 and split it into 6 and 7.");
            String[] splitList = remindType.split(",");
            remindTypeList.add(Integer.valueOf(splitList[0]));
            remindTypeList.add(Integer.valueOf(splitList[1]));
        } else {
            remindTypeList.add(Integer.valueOf(remindType));
        }
        request.getParams().setNotifyTypeList(remindTypeList);

        // The entity is the same params object changed above, so its start time, end time and
        // notify type list reach both the count and list queries.
        SearchBean<SearchRemindHistoricalRecordDetailsDTO> searchBean = new SearchBean<>();
        searchBean.setPage(request.getPage());
        searchBean.setEntity(request.getParams());
        // Unboxing a null configType throws NullPointerException.
        int configType = request.getParams().getConfigType();

        Long total;
        List<RemindHistoricalRecordDetailsVO> list;
        // 按照通知类别返回不同类型的sub数据
        //0 流量池余量不足提醒
        if (configType == 0) {
            logger.info("Get the sim details for config type 0.");
            total = getTotalForDataPlanDetails(searchBean.getEntity());
            list = securityCrmMapper.listRemindHistoricalRecordDataPlanDetails(searchBean);
            if (!(list == null)) {
                // Only for the limit-exhaustion reminder type are names filled from i18n messages.
                // Any notifyType other than "6" gets the type-7 name, and a null notifyType throws
                // NullPointerException.
                if (remindType.equals(SecurityConstant.LIMIT_EXHAUSTION_REMIND)) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getNotifyType().equals("6")) {
                            list.get(i).setRemindName(I18nUtil.getMessage("securcontrol.remindName.notifyType6"));
                        } else {
                            list.get(i).setRemindName(I18nUtil.getMessage("securcontrol.remindName.notifyType7"));
                        }
                    }
                }
            }
            // 1 费用提醒
        } else if (configType == 1) {
            logger.info("Get the sim details for config type 1.");
            total = getTotalForChargeDetails(searchBean.getEntity());
            list = securityCrmMapper.listRemindHistoricalRecordChargeDetails(searchBean);
            // 2 单卡提醒
        } else {
            // Any configType other than 0 or 1, for example 5, is handled as a single-card
            // reminder.
            logger.info("Get the sim details for config type 2.");
            total = getTotalForSimSeparateDetails(searchBean.getEntity());
            list = securityCrmMapper.listRemindHistoricalRecordSimSeparateDetails(searchBean);
        }

        // The total comes from the matching count helper and the page size from the rows returned.
        return Result.ok(total, list.size(), list);
    }

    /**
     * 获取费用提醒详情数量
     *
     * @param searchDTO
     * @return
     */
    private Long getTotalForChargeDetails(SearchRemindHistoricalRecordDetailsDTO searchDTO) {
        // Each count helper receives the same DTO as its list query, so the total is counted with
        // the filter that built the page.
        return securityCrmMapper.countRemindHistoricalRecordChargeDetails(searchDTO);
    }

    /**
     * 获取流量池余量提醒详情数量
     *
     * @param searchDTO
     * @return
     */
    private Long getTotalForDataPlanDetails(SearchRemindHistoricalRecordDetailsDTO searchDTO) {
        return securityCrmMapper.countRemindHistoricalRecordDataPlanDetails(searchDTO);
    }

    /**
     * 获取流量单卡提醒详情数量
     *
     * @param searchDTO
     * @return
     */
    private Long getTotalForSimSeparateDetails(SearchRemindHistoricalRecordDetailsDTO searchDTO) {
        return securityCrmMapper.countRemindHistoricalRecordSimSeparateDetails(searchDTO);
    }

}
