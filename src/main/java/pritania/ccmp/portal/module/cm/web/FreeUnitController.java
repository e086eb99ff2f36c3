/*
 * Serves three POST endpoints that look up free-resource amounts for the user held in the HTTP
 * session. Each endpoint reads that user, rejects the request if no user is found, then calls
 * FreeUnitService with the user's beId and wraps the outcome in a Result. The first two endpoints
 * take a wrapped Request that ValidatorUtils checks after the login checks pass. The third takes a
 * bare FreeUnitRequest, asserts its required fields first, and converts the first returned item to
 * base units through MeasureUnitUtil.
 */
package pritania.ccmp.portal.module.cm.web;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.utils.MeasureUnitUtil;
import pritania.ccmp.portal.common.validate.Assert;
import pritania.ccmp.portal.common.validate.ValidatorUtils;
import pritania.ccmp.portal.common.web.BaseController;
import pritania.ccmp.portal.common.web.Request;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.cm.model.FreeUnitDto;
import pritania.ccmp.portal.module.cm.model.cbs.freeunit.FreeUnit;
import pritania.ccmp.portal.module.cm.model.cbs.freeunit.FreeUnitItem;
import pritania.ccmp.portal.module.cm.model.cbs.freeunit.FreeUnitRequest;
import pritania.ccmp.portal.module.cm.model.cbs.freeunit.FreeUnitResponse;
import pritania.ccmp.portal.module.cm.service.AccumulateUsageQueryService;
import pritania.ccmp.portal.module.cm.service.FreeUnitService;

import io.swagger.annotations.ApiOperation;

import java.math.BigDecimal;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 免费资源量查询.
 */
@RestController
@RequestMapping("/cm/freeUnit")
public class FreeUnitController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(FreeUnitController.class);

    @Autowired
    private FreeUnitService freeUnitService;
    @Autowired
    private AccumulateUsageQueryService accumulateUsageQueryService;

    /**
     * 查询流量共享的免费资源总数.
     *
     * @param request request
     * @param session session
     * @return .
     */
    @ApiOperation(value = "查询免费资源总数", notes = "根据群组编号查询流量共享的免费资源总数")
    @PostMapping("/queryTotalFreeUnit")
    public Result<FreeUnit> queryTotalFreeUnit(@RequestBody Request<FreeUnitRequest> request,
            HttpSession session) {
        User loginUser = getUser(session);
        // A missing session user, or one without an operator id, counts as not logged in and gets
        // AUTHRIZATION_REJECTED before any validation or service call.
        if (null == loginUser || StringUtils.isEmpty(loginUser.getOperId())) {
            log.info("user is not login or login timeout !");
            return Result.error(ErrorCode.AUTHRIZATION_REJECTED);
        }
        // beId scopes the service query, so an empty value ends the request with INVALID_DATA and
        // no query is made.
        String beId = loginUser.getBeId();
        if (StringUtils.isEmpty(beId)) {
            log.info("user be id is empty !");
            return Result.error(ErrorCode.INVALID_DATA);
        }
        // Validation runs only after the login and beId checks, so a logged-out caller with a
        // malformed body gets the authorization error.
        ValidatorUtils.validate(request);
        //查询用户流量库款相关信息
        FreeUnit freeUnit = freeUnitService.queryTotalFreeUnit(request.getParams(), beId);
        // A null service result is reported as INVALID_DATA, not as not-found.
        if (null == freeUnit) {
            return Result.error(ErrorCode.INVALID_DATA);
        }
        // Both GPRS figures are multiplied by 1024 together, so a service value of 2.5 is returned
        // as 2560.0; changing one without the other would make the total and unused amounts
        // disagree.
        freeUnit.setTotalGPRSAmount(freeUnit.getTotalGPRSAmount() * 1024.0);
        freeUnit.setTotalGPRSUnusedAmount(freeUnit.getTotalGPRSUnusedAmount() * 1024.0);
        return Result.ok(1L, 1, freeUnit);
    }

    /**
     * 查询免费资源及明细.
     *
     * @param request request
     * @param session session
     * @return .
     */
    @ApiOperation(value = "查询免费资源及明细", notes = "根据客户编号、用户编号、群组编号查询免费资源及明细")
    @PostMapping("/queryFreeUnit")
    public Result<FreeUnitResponse> queryFreeUnit(@RequestBody Request<FreeUnitRequest> request,
            HttpSession session) {
        User loginUser = getUser(session);
        if (null == loginUser || StringUtils.isEmpty(loginUser.getOperId())) {
            log.info("user is not login or login timeout !");
            return Result.error(ErrorCode.AUTHRIZATION_REJECTED);
        }
        String beId = loginUser.getBeId();
        if (StringUtils.isEmpty(beId)) {
            log.info("user be id is empty !");
            return Result.error(ErrorCode.INVALID_DATA);
        }
        // Login, beId and validation run in the same order as in queryTotalFreeUnit.
        ValidatorUtils.validate(request);
        //查询用户流量库款相关信息
        FreeUnitResponse freeUnitResponse = freeUnitService.queryFreeUnit(request.getParams(), beId);
        if (null == freeUnitResponse) {
            return Result.error(ErrorCode.INVALID_DATA);
        }
        // Unlike queryTotalFreeUnit, this endpoint rescales no amounts and returns the service
        // response unchanged.
        return Result.ok(1L, 1, freeUnitResponse);
    }

    /**
     * 根据OfferingId查询免费资源及明细.
     *
     */
    @PostMapping("queryFreeUnitByOfferingId")
    public Result<FreeUnitDto> queryFreeUnitByOfferingId(@RequestBody FreeUnitRequest param,
            HttpSession session) {
        // The body's required fields are asserted before the session is read, so these checks
        // apply even to callers who are not logged in.
        Assert.notNull(param, "param can not be null");
        Assert.notNull(param.getSubscriberType(), "subscriberType can not be null");
        Assert.notNull(param.getSubscriberKey(), "subscriberKey can not be null");
        Assert.notNull(param.getOfferingID(), "offeringID can not be null");
        User user = getUser(session);
        // Only a null user is rejected here; operId and beId are not checked as in the other
        // endpoints, so beId goes to baseQuery as it stands.
        if (null == user) {
            return Result.error(ErrorCode.AUTHRIZATION_REJECTED);
        }
        String beId = user.getBeId();
        FreeUnitResponse freeUnitResponse = freeUnitService.baseQuery(param, beId);
        // A null response and an empty item list both map to INFO_NOT_FOUND.
        if (null == freeUnitResponse || CollectionUtils.isEmpty(freeUnitResponse.getFreeUnitItem())) {
            return Result.error(ErrorCode.INFO_NOT_FOUND);
        }
        List<FreeUnitItem> freeUnitItems = freeUnitResponse.getFreeUnitItem();
        // Only the first item is used, and any further items are ignored.
        FreeUnitItem item = freeUnitItems.get(0);
        String total = item.getTotalInitialAmount();
        String unUsed = item.getTotalUnusedAmount();
        // Both the initial and the unused amount must be present before conversion; if either is
        // null the result is INFO_NOT_FOUND.
        if (null == total || null == unUsed) {
            return Result.error(ErrorCode.INFO_NOT_FOUND);
        }
        FreeUnitDto result = MeasureUnitUtil.changeToBaseUnit(item);
        if (null == result) {
            return Result.error(ErrorCode.INFO_NOT_FOUND);
        }
        // A negative used amount, for example -5, is reported as INFO_NOT_FOUND instead of being
        // returned; zero passes.
        if (result.getUsedAmount().compareTo(new BigDecimal(0)) < 0) {
            return Result.error(ErrorCode.INFO_NOT_FOUND);
        }
        return Result.ok(result);
    }

}
