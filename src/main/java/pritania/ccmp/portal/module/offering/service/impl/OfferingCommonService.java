/*
 * Shared helpers for group operations. checkStatus rejects groups that are outside the user's
 * customer or not active, and order and post send one CRM request through CTBossClient. order
 * wraps post, turning its null-or-message result into a Result.
 */
package pritania.ccmp.portal.module.offering.service.impl;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.client.ctboss.CTBossClient;
import pritania.ccmp.portal.common.client.ctboss.CTBossErrorCode;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossRequest;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossResponse;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.autorule.util.AutoRuleConstants;
import pritania.ccmp.portal.module.offering.mapper.crm.OfferingCrmMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 群组操作的公共校验与CRM工单
 */
@Service
public class OfferingCommonService {
    private static final Logger log = LoggerFactory.getLogger(OfferingCommonService.class);

    @Autowired
    private OfferingCrmMapper offeringCrmMapper;

    @Autowired
    private CTBossClient ctBossClient;

    /**
     * 群组须属于当前用户的客户且处于可操作状态, 否则抛 ServiceException
     *
     * @param msisdn 成员号码, 目前调用方均不传
     */
    public void checkStatus(User user, String groupId, String msisdn) {
        // Looking up by group and customer together makes a group of another customer look the
        // same as a missing one: the status is null.
        String status = offeringCrmMapper.getGroupStatus(groupId, user.getCustId());
        if (status == null) {
            log.warn("group {} does not belong to customer {}", groupId, user.getCustId());
            throw new ServiceException(ErrorCode.AUTHRIZATION_REJECTED, "群组不属于当前客户");
        }
        // Any status outside GROUP_STATUS_ACTIVE is refused with USER_STATUS_ABNORMAL.
        if (!AutoRuleConstants.GROUP_STATUS_ACTIVE.contains(status)) {
            log.warn("group {} status {} is not active", groupId, status);
            throw new ServiceException(ErrorCode.USER_STATUS_ABNORMAL, "群组状态不可操作");
        }
    }

    /**
     * 发一个CRM工单, 成功返回 ok, 失败返回 OUTBOUND_FAIL
     */
    public Result order(String serviceName, String beId, Object body) {
        String error = post(serviceName, beId, body);
        // For example, a null from post gives ok, and a message gives OUTBOUND_FAIL carrying that
        // message.
        return error == null ? Result.ok() : Result.error(ErrorCode.OUTBOUND_FAIL, error);
    }

    /**
     * 发一个CRM工单
     *
     * @return 成功为 null, 失败为错误描述
     */
    public String post(String serviceName, String beId, Object body) {
        // serviceName is both the call target and part of the request envelope, together with beId
        // and the body.
        CTBossResponse response = ctBossClient.postMethod(serviceName, new CTBossRequest<>(serviceName, beId, body), 1, Object.class);
        // A null response counts as a failure, as does any code other than SUCCESS.
        if (response != null && CTBossErrorCode.SUCCESS.code.equals(response.getRespCode())) {
            return null;
        }
        String error = "调用反向接口" + serviceName + "失败";
        // The code and description are appended only when a response came back; a null response
        // leaves just the base message.
        if (response != null) {
            error += ",error:" + response.getRespCode() + "," + response.getRespDesc();
        }
        log.error(error);
        return error;
    }
}
