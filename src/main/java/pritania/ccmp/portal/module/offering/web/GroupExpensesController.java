/*
 * Exposes POST endpoints under /offering/group for querying group offerings and for ordering,
 * cancelling and changing a group's subsidiary offerings. Each handler takes the user from the
 * session, logs the request, validates it against a validation group, fills in tenant fields from
 * that user and delegates to GroupExpensesServiceImpl. The three write endpoints share one
 * pattern: they reject a main offering that NetVoiceBoolean flags, call checkStatus on the group,
 * mark each offering list with an operation type, and then send the result to
 * groupSubOfferingAction with the user's beId.
 */
package pritania.ccmp.portal.module.offering.web;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.validate.ValidatorUtils;
import pritania.ccmp.portal.common.web.BaseController;
import pritania.ccmp.portal.common.web.Request;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.offering.model.PageQuery;
import pritania.ccmp.portal.module.offering.model.common.GroupOfferVo;
import pritania.ccmp.portal.module.offering.model.common.OfferingInfo;
import pritania.ccmp.portal.module.offering.model.querymemberoffering.QueryMemberOfferingRepVO;
import pritania.ccmp.portal.module.offering.model.querymemberoffering.QueryMemberOfferingVO;
import pritania.ccmp.portal.module.offering.model.queryofferingtype.QueryOffering;
import pritania.ccmp.portal.module.offering.model.queryofferingtype.QueryOfferingTypeVO;
import pritania.ccmp.portal.module.offering.model.searchchangeable.ChangeableOfferVO;
import pritania.ccmp.portal.module.offering.service.impl.EnterpriseExpensesServiceImpl;
import pritania.ccmp.portal.module.offering.service.impl.GroupExpensesServiceImpl;
import pritania.ccmp.portal.module.offering.service.impl.NetVoiceBoolean;
import pritania.ccmp.portal.module.offering.service.impl.OfferingCommonService;
import pritania.ccmp.portal.module.offering.validate.Groups;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/offering/group")
@Api(value = "群组资费资费管理Contoller", tags = "群组资费管理操作接口")
public class GroupExpensesController extends BaseController{

	private Logger logger = LoggerFactory.getLogger(GroupExpensesController.class);

	@Autowired
	private GroupExpensesServiceImpl groupExpensesServiceImpl;

	@Autowired
	private EnterpriseExpensesServiceImpl enterpriseExpensesServiceImpl;
	
	@Autowired
    private OfferingCommonService offeringCommonService;
	
	@Autowired
    private NetVoiceBoolean netVoiceBoolean;

	@ApiOperation(value = "查询资费所属业务类型", notes = "查询资费所属业务类型")
	@PostMapping("/queryOfferingType")
	public Result<QueryOfferingTypeVO> queryOfferingType(@RequestBody Request<QueryOffering> request,HttpSession session) {
		User loginUser = getUser(session);
		logger.info("queryOfferingType request data，查询资费所属业务类型入参{}", request);
		// Validation runs on the raw client payload; beId and custId are written afterwards from
		// the session user, so any values the client sent for them are replaced.
		ValidatorUtils.validate(request, Groups.queryOfferingType.class);
		request.getParams().setBeId(loginUser.getBeId());
		request.getParams().setCustId(loginUser.getCustId());
		return groupExpensesServiceImpl.queryOfferingTypeService(request.getParams(), loginUser);

	}

	@ApiOperation(value = "查询成员资费", notes = "查询成员资费")
	@PostMapping("/queryMemberOffering")
	public Result<QueryMemberOfferingRepVO> queryMemberOffering(@RequestBody Request<QueryMemberOfferingVO> request,HttpSession session) {
		User loginUser = getUser(session);
		logger.info("queryMemberOffering request data,查询成员资费入参{}", request);
		ValidatorUtils.validate(request, Groups.queryMemberOffering.class);
		request.getParams().setBeId(loginUser.getBeId());
		request.getParams().setCustId(loginUser.getCustId());
		return groupExpensesServiceImpl.queryMemberOfferingService(request.getParams(), loginUser);
	}

	@ApiOperation(value = "群组可变更附属资费查询", notes = "群组可变更附属资费查询")
	@PostMapping("/searchChangeableOfferings")
	public Result searchChangeableOfferings(@RequestBody Request<ChangeableOfferVO> request,HttpSession session) {
		User loginUser = getUser(session);
		logger.info("可变更附属资费查询{}", request);
		ValidatorUtils.validate(request, Groups.searchChangeableOfferings.class);
		request.getParams().setBeId(loginUser.getBeId());
		request.getParams().setCustId(loginUser.getCustId());
		// Falls back to index 1 and size 10 when the request has no page.
		Page page = request.getPage();
		// default to the first page of 10 when no paging is given
		if(page==null){
			page = new Page();
			page.setSize(10);
			page.setIndex(1);
		}
		// startNum is index minus one rather than a row offset, and both values are sent as
		// strings: index 1, size 10 gives "0" and "10"; index 3, size 20 gives "2" and "20".
		PageQuery pageQuery = new PageQuery();
		pageQuery.setStartNum(page.getIndex() -1 + "");
		pageQuery.setPageSize(page.getSize() + "");
		request.getParams().setPage(pageQuery);
		// Unlike the other handlers, this passes the whole request rather than just its params.
		// The paging has already been copied into the params at this point.
		return groupExpensesServiceImpl.searchChangeableOfferingsService(request, loginUser);

	}

	@ApiOperation(value = "群组附属资费订购", notes = "群组附属资费订购")
	@PostMapping("/installGroupOffering")
	public Result installGroupOffering(@RequestBody Request<GroupOfferVo> request,HttpSession session){
		User loginUser = getUser(session);
		logger.info("群组附属资费订购前端入参:{}", request);
		ValidatorUtils.validate(request, Groups.GropuSubOrder.class);
		// The flagged-offering check returns an error before checkStatus or the service is
		// reached, so nothing is changed for such a request.
		if (netVoiceBoolean.isNetVoice(request.getParams().getMainOfferingId())){
			return Result.error(ErrorCode.INVALID_DATA,"暂不支持智能网语音");
		}
        // The status check runs on the group id from the payload, and it runs before any field of
        // the payload is altered.
        offeringCommonService.checkStatus(loginUser, request.getParams().getGroupId(), null);
        // Ordering marks the new entries with "1", the same code that changeGroupOffering gives
        // its new entries. Cancelling uses "2".
        request.getParams().changeOperType("1");
        request.getParams().setCustId(loginUser.getCustId());
        // The old-offering field is cleared, so the service receives only the entries being
        // ordered.
        request.getParams().setOldOfferNull();
        offeringCommonService.checkStatus(loginUser, request.getParams().getGroupId(), null);
		return groupExpensesServiceImpl.groupSubOfferingAction(request.getParams(), loginUser.getBeId());
	}
	
	@ApiOperation(value = "群组附属资费退订", notes = "群组附属资费退订")
    @PostMapping("/deleteGroupOffering")
    public Result deleteGroupOffering(@RequestBody Request<GroupOfferVo> request,HttpSession session){
        User loginUser = getUser(session);
        logger.info("群组附属资费退订前端入参:{}", request);
        ValidatorUtils.validate(request, Groups.GropuSubCancle.class);
        if (netVoiceBoolean.isNetVoice(request.getParams().getMainOfferingId())){
            return Result.error(ErrorCode.INVALID_DATA,"暂不支持智能网语音");
        }
        offeringCommonService.checkStatus(loginUser, request.getParams().getGroupId(), null);
        request.getParams().changeOperType("2");
        // The offering info is rebuilt from the client's entries through
        // EnterpriseExpensesServiceImpl, with the group id and "G" passed in. This happens before
        // the offer fields are cleared, so the client's input is still present when it is read.
        List<OfferingInfo> offeringInfoList = enterpriseExpensesServiceImpl.getBackOfferingInfo(request.getParams().getOfferingInfo(), loginUser, request.getParams().getGroupId(), "G");
        request.getParams().setOldOfferNull();
        request.getParams().setOfferNull();
        // The rebuilt list becomes the only offering info sent for the cancellation.
        request.getParams().setOfferingInfo(offeringInfoList);
        request.getParams().setCustId(loginUser.getCustId());
        return groupExpensesServiceImpl.groupSubOfferingAction(request.getParams(), loginUser.getBeId());
    }
	
	@ApiOperation(value = "群组附属资费变更", notes = "群组附属资费变更")
	@PostMapping("/changeGroupOffering")
	public Result changeGroupOffering(@RequestBody Request<GroupOfferVo> request,HttpSession session){
	    GroupOfferVo groupOfferVo = request.getParams();
        User loginUser = getUser(session);
        logger.info("群组附属资费退订前端入参:{}", request);
        ValidatorUtils.validate(request, Groups.GropuSubChange.class);
        if (netVoiceBoolean.isNetVoice(groupOfferVo.getMainOfferingId())){
            return Result.error(ErrorCode.INVALID_DATA,"暂不支持智能网语音");
        }
        offeringCommonService.checkStatus(loginUser, request.getParams().getGroupId(), null);
        // Old entries are marked "2" and new entries "1" before the two lists are merged, so each
        // entry keeps its own operation after the merge.
        groupOfferVo.changeOldOperType("2");
        groupOfferVo.changeOperType("1");
        groupOfferVo.setCustId(loginUser.getCustId());
        // Only the first element of each list is used, so both offeringInfo and oldOfferingInfo
        // must be non-empty. The package id moves from the first old entry to the first new entry,
        // and the old entry's package fields are then nulled.
        groupOfferVo.getOfferingInfo().get(0).setPkgOfferingId(groupOfferVo.getOldOfferingInfo().get(0).getPkgOfferingId());
        groupOfferVo.getOldOfferingInfo().get(0).setPkgOfferingInstId(null);
        groupOfferVo.getOldOfferingInfo().get(0).setPkgOfferingId(null);
        // The old entries are appended to the new list and the old field is cleared, so the
        // service gets one list that holds both the removal and the addition.
        groupOfferVo.getOfferingInfo().addAll(groupOfferVo.getOldOfferingInfo());
        groupOfferVo.setOldOfferNull();
        return groupExpensesServiceImpl.groupSubOfferingAction(groupOfferVo, loginUser.getBeId());
		
	}

}
