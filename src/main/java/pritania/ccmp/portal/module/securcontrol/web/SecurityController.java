/*
 * Exposes POST endpoints under /security for IMEI lookup, machine-card (IMEI) binding and
 * unbinding, and notification settings and history. Each handler reads a Request wrapper and
 * overwrites the customer id in its params with the one from the session user, which it gets
 * through the inherited getUser. It then hands the request to SecurityService and returns the
 * service's Result unchanged. Paged queries first wrap the page and params in a SearchBean. The
 * controller keeps no state between requests apart from the injected service.
 */
package pritania.ccmp.portal.module.securcontrol.web;

import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.common.validate.Assert;
import pritania.ccmp.portal.common.validate.ValidatorUtils;
import pritania.ccmp.portal.common.web.BaseController;
import pritania.ccmp.portal.common.web.Request;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.securcontrol.SecurityConstant;
import pritania.ccmp.portal.module.securcontrol.model.dto.BindImeiDTO;
import pritania.ccmp.portal.module.securcontrol.model.dto.RemindConfigDTO;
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
import pritania.ccmp.portal.module.securcontrol.service.SecurityService;

import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/security")
public class SecurityController extends BaseController {

    @Autowired
    private SecurityService securityService;

    @ApiOperation(value = "IMEI查询数据", notes = "IMEI查询数据")
    @PostMapping("/queryImei")
    public Result<SearchImeiVO> queryImei(
            @RequestBody Request<SearchImeiDTO> request, HttpSession session) {
        // A request without paging gets a default Page, so the service always receives one;
        // querySimBanding and listRemindHistoricalRecordDetails repeat the same defaulting.
        if (request.getPage() == null) {
            request.setPage(new Page());
        }
        // The customer id always comes from the session user and replaces any custId the client
        // put in params.
        request.getParams().setCustId(this.getUser(session).getCustId());
        //集团客户对应的IMEI绑定功能主商品ID固定为
        request.getParams().setOfferId(SecurityConstant.MACHINE_CARD_SEP_OFFER_ID);
        // SearchBean carries the page and the filter together into findPageImei; params must be
        // non-null, or the setter calls above fail first.
        SearchBean<SearchImeiDTO> searchBean = new SearchBean<>();
        searchBean.setPage(request.getPage());
        searchBean.setEntity(request.getParams());
        return securityService.findPageImei(searchBean);
    }

    @ApiOperation(value = "机卡绑定页面查询", notes = "机卡绑定页面查询")
    @PostMapping("/querySimBanding")
    public Result<BandingSimVO> querySimBanding(@RequestBody Request<SearchBandedSimDTO> request, HttpSession session) {
        if (request.getPage() == null) {
            request.setPage(new Page());
        }
        // As in queryImei, the session customer id overrides the params, but no offer id is forced
        // here.
        request.getParams().setCustId(this.getUser(session).getCustId());
        SearchBean<SearchBandedSimDTO> searchBean = new SearchBean<>();
        searchBean.setPage(request.getPage());
        searchBean.setEntity(request.getParams());
        return securityService.listCardForBanding(searchBean);
    }

    @ApiOperation(value = "IMEI绑定、解绑操作", notes = "IMEI绑定、解绑操作")
    @PostMapping("/imeiBandingOperation")
    public Result imeiBanding(@RequestBody Request<BindImeiDTO> request, HttpSession session) {
        BindImeiDTO bindImeiDTO = request.getParams();
        // custId is filled from the session before the checks below, so the custId check tests the
        // session value, not client input.
        bindImeiDTO.setCustId(this.getUser(session).getCustId());
        // Each required field is checked with Assert.notNull before imeiBandingOperation is
        // called, and each message names the missing field.
        Assert.notNull(bindImeiDTO.getBandedWay(), "No banded way from input params.");
        Assert.notNull(bindImeiDTO.getMsisdn(), "No msisdn from input params.");
        Assert.notNull(bindImeiDTO.getIsBand(), "No band operation.");
        Assert.notNull(bindImeiDTO.getBeId(), "No beId.");
        Assert.notNull(bindImeiDTO.getSubsId(), "No subsId.");
        Assert.notNull(bindImeiDTO.getCustId(), "No custId.");
        Assert.notNull(bindImeiDTO.getMainOfferingId(), "No mainOfferingId.");
        return securityService.imeiBandingOperation(bindImeiDTO);
    }

    @ApiOperation(value = "通知设置数据查询", notes = "通知设置数据查询")
    @PostMapping("/queryNotifyList")
    public Result<RemindConfigsVO> listRemindConfigs(HttpSession session) {
        // There is no request body: the settings list is selected only by the session user's
        // customer id.
        User user = this.getUser(session);
        return securityService.listRemindConfigs(user.getCustId());
    }

    @ApiOperation(value = "获取单个通知设置数据", notes = "获取单个通知设置数据")
    @PostMapping("/getNotifySet")
    public Result<RemindConfigVO> getRemindConfig(@RequestBody Request<RemindConfigDTO> request, HttpSession session) {
        // Validation runs on the request as the client sent it, before custId is filled in from
        // the session.
        ValidatorUtils.validate(request);
        // params is read here as a field, and the whole Request, not just its params, is passed to
        // the service.
        request.params.setCustId(this.getUser(session).getCustId());
        return securityService.getRemindConfig(request);
    }

    @ApiOperation(value = "通知方式设置", notes = "通知方式设置")
    @PostMapping("/notifySet")
    public Result updateRemindConfig(@RequestBody Request<RemindConfigVO> request, HttpSession session) {
        // Same order as getRemindConfig: validate first, then stamp the session customer id on the
        // settings to be saved.
        ValidatorUtils.validate(request);
        request.params.setCustId(this.getUser(session).getCustId());
        return securityService.updateRemindConfig(request);
    }

    @ApiOperation(value = "通知历史数据查询", notes = "通知历史数据查询")
    @PostMapping("/queryNotifyHistory")
    public Result<RemindHistoricalRecordsVO> listRemindHistoricalRecords(
            @RequestBody Request<SearchRemindHistoricalRecordsDTO> request, HttpSession session) {
        // The params are read once, and the session customer id is stamped on them before they go
        // into the SearchBean.
        SearchRemindHistoricalRecordsDTO searchRemindHistoricalRecordsDTO = request.getParams();
        String custId = this.getUser(session).getCustId();

        searchRemindHistoricalRecordsDTO.setCustId(custId);

        SearchBean<SearchRemindHistoricalRecordsDTO> searchBean = new SearchBean<>();
        // The page is passed through as received; no default is applied in this handler.
        searchBean.setPage(request.getPage());
        searchBean.setEntity(searchRemindHistoricalRecordsDTO);
        return securityService.listRemindHistoricalRecords(searchBean);
    }

    @ApiOperation(value = "卡号通知详情", notes = "卡号通知详情")
    @PostMapping("/notifyDetails")
    public Result<RemindHistoricalRecordDetailsVO> listRemindHistoricalRecordDetails(
            @RequestBody Request<SearchRemindHistoricalRecordDetailsDTO> request, HttpSession session) {
        // Default page, then session customer id; unlike the other paged queries, the whole
        // Request goes to the service rather than a SearchBean.
        if (request.getPage() == null) {
            request.setPage(new Page());
        }

        String custId = this.getUser(session).getCustId();
        request.getParams().setCustId(custId);

        return securityService.listRemindHistoricalRecordDetails(request);
    }
}
