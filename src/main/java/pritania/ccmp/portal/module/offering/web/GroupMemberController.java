/*
 * Serves POST endpoints under /offering/group that list group members, read and change per-member
 * quota limits, and add or remove members singly or in batches. Every handler follows the same
 * path: it reads the logged-in user from the session, logs the raw request, validates it, then
 * overwrites the params' beId and custId with the user's values before delegating to
 * GroupMemberServiceImpl. Handlers that change data also call offeringCommonService.checkStatus
 * with the request's group id before the ids are stamped. The batch add, single delete and batch
 * delete handlers first reject net voice main offerings with INVALID_DATA.
 */
package pritania.ccmp.portal.module.offering.web;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.validate.ValidatorUtils;
import pritania.ccmp.portal.common.web.BaseController;
import pritania.ccmp.portal.common.web.Request;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.offering.model.groupmemberbatchadd.BatchGroupMemberAddVO;
import pritania.ccmp.portal.module.offering.model.groupmemberbatchdel.BatchGroupMemberDelByFileReqVO;
import pritania.ccmp.portal.module.offering.model.groupmemberdel.GroupMemberDelReqVO;
import pritania.ccmp.portal.module.offering.model.querymemberInfofuse.QueryMemberInfoOfFuseRepVO;
import pritania.ccmp.portal.module.offering.model.querymemberInfofuse.QueryMemberInfoOfFuseReqVO;
import pritania.ccmp.portal.module.offering.model.querymemberInfonetvoice.MemberInfoOfNetVoiceListVO;
import pritania.ccmp.portal.module.offering.model.querymemberInfonetvoice.MemberInfoOfNetVoiceVO;
import pritania.ccmp.portal.module.offering.model.querymemberinfo.MemberInfoListVO;
import pritania.ccmp.portal.module.offering.model.querymemberinfo.MemberInfoVO;
import pritania.ccmp.portal.module.offering.model.queryquotainfo.QueryQuotaInfoRepDto;
import pritania.ccmp.portal.module.offering.model.queryquotainfo.QueryQuotaInfoReqVO;
import pritania.ccmp.portal.module.offering.model.querysimlistfromgroup.QuerySimListFromGroupVO;
import pritania.ccmp.portal.module.offering.model.quotaInstall.QuotaInstallVO;
import pritania.ccmp.portal.module.offering.model.quotadelete.QuotaDeleteVO;
import pritania.ccmp.portal.module.offering.model.quotamodify.QuotaModifyVO;
import pritania.ccmp.portal.module.offering.service.impl.GroupMemberServiceImpl;
import pritania.ccmp.portal.module.offering.service.impl.NetVoiceBoolean;
import pritania.ccmp.portal.module.offering.service.impl.OfferingCommonService;
import pritania.ccmp.portal.module.offering.validate.Groups;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 资费包成员Controller
 *
 */
@RestController
@RequestMapping("/offering/group")
@Api(value = "群组资费成员管理Contoller",tags = "群组成员管理管理操作接口")
public class GroupMemberController extends BaseController {
    private Logger logger = LoggerFactory.getLogger(GroupMemberController.class);

    /**
     * Injected service that does the real work for every endpoint; the controller only validates,
     * scopes and forwards to it.
     */
    @Autowired
    GroupMemberServiceImpl groupMemberServiceImpl;
    /**
     * Used here only for checkStatus, which every data-changing handler calls with the group id
     * and a null third argument.
     */
    @Autowired
    private OfferingCommonService offeringCommonService;
    /**
     * Gate that tells whether a main offering id is net voice, used to refuse add and delete
     * requests for those offerings.
     */
    @Autowired
    private NetVoiceBoolean netVoiceBoolean;


    /**
     * 查询群组成员信息-融合流量池-共享（综合流量池）
     *
     * @param request 请求
     * @return QueryMemberInfoOfFuseRepVO
     */
    @PostMapping("/queryMemberInfoOfFuse")
    public Result<QueryMemberInfoOfFuseRepVO> queryMemberInfoOfFuse(@RequestBody Request<QueryMemberInfoOfFuseReqVO> request, HttpSession session) {
        // The session user is the source of beId and custId below and is also handed to the
        // service for this query.
        User loginUser = getUser(session);
        logger.info("queryMemberInfoOfFuse request data，查询成员信息--融合流量池/融合流量共享{}", request);
        // Validation uses the queryMemberInfoOfFuse group, so only that group's constraints are
        // checked before params are read.
        ValidatorUtils.validate(request, Groups.queryMemberInfoOfFuse.class);
        // Any beId or custId sent in the body is replaced, so the query is always scoped to the
        // session user's own business entity and customer.
        request.getParams().setBeId(loginUser.getBeId());
        request.getParams().setCustId(loginUser.getCustId());
        //CCMP:0代表全部状态
        if ("0".equals(request.getParams().getStatus())) {
            // Clearing the field means the service gets no status filter; for example status "0"
            // becomes null, while "1" passes through unchanged.
            request.getParams().setStatus(null);
        }
        // Unlike queryMemberInfo, this service method also receives the login user alongside
        // params and paging.
        return groupMemberServiceImpl.queryMemberInfoOfFuseService(request.getParams(), request.getPage(), loginUser);
    }
    /**
     * 查询群组成员信息（流量池/流量共享）
     */
    @PostMapping("/queryMemberInfo")
    public Result<MemberInfoListVO> queryMemberInfo(@RequestBody Request<MemberInfoVO> request, HttpSession session) {
        User loginUser = getUser(session);
        logger.info("查询群组成员信息-流量池/流量共享入参{}", request);
        // Validation here uses the default constraints, with no group class.
        ValidatorUtils.validate(request);
        request.getParams().setCustId(loginUser.getCustId());
        request.getParams().setBeId(loginUser.getBeId());
        // Same "0" to null status mapping as the fuse query, so "0" means no status filter for
        // pool and sharing members too.
        if ("0".equals(request.getParams().getStatus())) {
            request.getParams().setStatus(null);
        }
        return groupMemberServiceImpl.queryMemberInfo(request.getParams(), request.getPage());
    }
    /**
     * 查询群组成员信息（智能网语音）
     */
    @PostMapping("/queryMemberInfoOfNetVoice")
    public Result<MemberInfoOfNetVoiceListVO> queryMemberInfoOfNetVoice(@RequestBody Request<MemberInfoOfNetVoiceVO> request, HttpSession session) {
        User loginUser = getUser(session);
        logger.info("查询群组成员信息-智能网语音入参{}", request);
        ValidatorUtils.validate(request);
        request.getParams().setCustId(loginUser.getCustId());
        request.getParams().setBeId(loginUser.getBeId());
        // No status mapping is applied here, so a status of "0" reaches the service as sent.
        return groupMemberServiceImpl.queryMemberInfoOfNetVoice(request.getParams(), request.getPage());
    }
    /**
     * 查询限额信息
     * @param request 入参
     * @return  结果
     */
    @ApiOperation(value = "查询限额信息", notes = "查询限额信息")
    @PostMapping("/queryQuotaInfo")
    public Result<QueryQuotaInfoRepDto> queryQuotaInfo(@RequestBody Request<QueryQuotaInfoReqVO> request, HttpSession session) {
        User loginUser = getUser(session);
        logger.info("queryQuotaInfo request data,查询限额信息{}", request);
        // Validated with the queryQuotaInfo group before the ids are stamped into params.
        ValidatorUtils.validate(request, Groups.queryQuotaInfo.class);
        request.getParams().setBeId(loginUser.getBeId());
        request.getParams().setCustId(loginUser.getCustId());
        
        // The whole request is passed rather than just params, so the service sees paging plus the
        // params already scoped to the user.
        return groupMemberServiceImpl.queryQuotaInfoService(request, loginUser);
    }
    /**
     * 设置限额
     * @param request  入参
     * @param session  session
     */
    @ApiOperation(value = "设置限额",notes = "设置限额")
    @PostMapping("/quotaInstall")
    public Result quotaInstall(@RequestBody Request<QuotaInstallVO> request, HttpSession session) {
        User loginUser = getUser(session);
        logger.info("设置限额入参{}", request);
        ValidatorUtils.validate(request);
        // The status check runs before beId and custId are overwritten, using the group id exactly
        // as the client sent it.
        offeringCommonService.checkStatus(loginUser,request.getParams().getGroupId(),null);
        request.getParams().setCustId(loginUser.getCustId());
        request.getParams().setBeId(loginUser.getBeId());
        // The whole request, with scoped params, goes to the service.
        return groupMemberServiceImpl.quotaInstall(request);
    }
    /**
     * 修改限额
     * @param request 入参
     * @param session session
     */
    @ApiOperation(value = "修改限额",notes = "修改限额")
    @PostMapping("/quotaModify")
    public Result quotaModify(@RequestBody Request<QuotaModifyVO> request, HttpSession session) {
        User loginUser = getUser(session);
        logger.info("修改限额入参{}", request);
        ValidatorUtils.validate(request);
        // Same order as quotaInstall: validate, check the group's status, scope the ids, then
        // delegate.
        offeringCommonService.checkStatus(loginUser,request.getParams().getGroupId(),null);
        request.getParams().setCustId(loginUser.getCustId());
        request.getParams().setBeId(loginUser.getBeId());
        return groupMemberServiceImpl.quotaModify(request);
    }
    /**
     * 删除限额
     * @param request 入参
     * @param session session
     * @return 结果
     */
    @ApiOperation(value = "删除限额",notes = "删除限额")
    @PostMapping("/quotaDelete")
    public Result quotaDelete(@RequestBody Request<QuotaDeleteVO> request, HttpSession session) {
        User loginUser = getUser(session);
        logger.info("删除限额入参{}", request);
        ValidatorUtils.validate(request);
        // Deleting a quota is gated by the same group status check as install and modify.
        offeringCommonService.checkStatus(loginUser,request.getParams().getGroupId(),null);
        request.getParams().setCustId(loginUser.getCustId());
        request.getParams().setBeId(loginUser.getBeId());
        return groupMemberServiceImpl.quotaDelete(request);
    }
    /**
     * 可退群的成员信息列表筛选
     * @param request 列表筛选入参 session
     * @return 结果
     */
    @ApiOperation(value = "可退群的成员信息列表筛选",notes = "可退群的成员信息列表筛选")
    @PostMapping("/querySimListFromGroup")
    public Result querySimListFromGroup(@RequestBody Request<QuerySimListFromGroupVO> request, HttpSession session) {
        User loginUser = getUser(session);
        logger.info("可退群成员列表筛选{}", request);
        // This read-only listing skips checkStatus; only validation and id scoping happen before
        // the service call.
        ValidatorUtils.validate(request);
        request.getParams().setCustId(loginUser.getCustId());
        request.getParams().setBeId(loginUser.getBeId());
        return groupMemberServiceImpl.querySimListFromGroup(request);
    }
    /**
     * 批量添加群组成员
     * @param request 批量添加群组成员入参
     * @param session session
     * @return 结果
     */
    @ApiOperation(value = "批量添加群组成员",notes = "批量添加群组成员")
    @PostMapping("/batchGroupMemberAdd")
    public Result batchGroupMemberAdd(@RequestBody Request<BatchGroupMemberAddVO> request, HttpSession session) {
        User loginUser = getUser(session);
        logger.info("批量添加群组成员入参{}", request);
        // After validation, a main offering that netVoiceBoolean flags as net voice ends the call
        // with an INVALID_DATA error, so neither checkStatus nor the service is reached.
        ValidatorUtils.validate(request);

        //智能网语音暂时禁止使用
        if(netVoiceBoolean.isNetVoice(request.getParams().getMainOfferingId()))
            return Result.error(ErrorCode.INVALID_DATA, "暂不支持智能网语音");
        // The status check runs only for offerings that passed the net voice gate.
        offeringCommonService.checkStatus(loginUser,request.getParams().getGroupId(),null);
        request.getParams().setCustId(loginUser.getCustId());
        request.getParams().setBeId(loginUser.getBeId());
        // Only params and the user are forwarded; paging from the request is not used for a batch
        // add.
        return groupMemberServiceImpl.batchGroupMemberAdd(request.getParams(),loginUser);
    }
    /**
     * 退出群组
     *
     * @param request 请求
     * @return 结果
     */
    @PostMapping("/groupMemberDel")
    public Result groupMemberDel(@RequestBody Request<GroupMemberDelReqVO> request, HttpSession session) {
        User loginUser = getUser(session);
        logger.info("groupMemberDel request data,单个成员退出群组{}", request);
        // Validated with the groupMemberDel group, then subjected to the same net voice gate as
        // batch add.
        ValidatorUtils.validate(request, Groups.groupMemberDel.class);
        //智能网语音暂时禁止使用
        if(netVoiceBoolean.isNetVoice(request.getParams().getMainOfferingId()))
            return Result.error(ErrorCode.INVALID_DATA, "暂不支持智能网语音");
        // Group status is checked before the member is removed.
        offeringCommonService.checkStatus(loginUser,request.getParams().getGroupId(),null);
        request.getParams().setBeId(loginUser.getBeId());
        request.getParams().setCustId(loginUser.getCustId());
        // The full request and the user go to the service for a single member's exit.
        return groupMemberServiceImpl.groupMemberDelService(request, loginUser);
    }
    /**
     * 批量退出群组
     * @param request  入参
     * @param session  session
     */
    @ApiOperation(value = "批量退出群组",notes = "批量退出群组")
    @PostMapping("/batchGroupMemberDelByFile")
    public Result batchGroupMemberDelByFile(@RequestBody Request<BatchGroupMemberDelByFileReqVO> request, HttpSession session) {
        User loginUser = getUser(session);
        logger.info("batchGroupMemberDelByFile request data,批量退出群组入参{}", request);
        // Validated with the batchGroupMemberDelByFile group before the net voice gate.
        ValidatorUtils.validate(request, Groups.batchGroupMemberDelByFile.class);
        //智能网语音暂时禁止使用
        if(netVoiceBoolean.isNetVoice(request.getParams().getMainOfferingId()))
            return Result.error(ErrorCode.INVALID_DATA, "暂不支持智能网语音");
        offeringCommonService.checkStatus(loginUser,request.getParams().getGroupId(),null);
        // String.valueOf turns the user's ids into text for this VO's setters; a null id would
        // become the four-character string "null" rather than null.
        request.getParams().setCustId(String.valueOf(loginUser.getCustId()));
        request.getParams().setBeId(String.valueOf(loginUser.getBeId()));
        // The file-based batch exit receives params and the user, without the request's paging.
        return groupMemberServiceImpl.batchGroupMemberDelByFileService(request.getParams(), loginUser);
    }
}
