/*
 * Group member service. It reads paged member, fuse, net voice, quota and SIM listings from CRM,
 * posts quota orders and single leave orders through OfferingCommonService, and starts file-based
 * join or leave as background tasks. Each listing pairs a page of rows with a separate count
 * query. Each order builds a CrmGroupMemberReq with a fresh cmpOrderId.
 */
package pritania.ccmp.portal.module.offering.service.impl;

import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.utils.SerialEnum;
import pritania.ccmp.portal.common.utils.SerialNumUtil;
import pritania.ccmp.portal.common.web.Request;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.offering.mapper.crm.OfferingCrmMapper;
import pritania.ccmp.portal.module.offering.model.common.CrmGroupMemberReq;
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
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.service.TaskService;
import pritania.ccmp.portal.module.task.service.TaskTypeRegister;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 群组成员、成员限额、入群/退群
 */
@Service
public class GroupMemberServiceImpl {

    /** CRM 成员限额设置(1)/删除(2)/修改(3) */
    public static final String CHANGE_GROUP_MEMBER_QUOTA = "CRM_changeGroupMemberQuota";

    /** CRM 单个成员退出群组 */
    public static final String DEL_GROUP_MEMBER = "CRM_delGroupMember";

    @Autowired
    private OfferingCrmMapper offeringCrmMapper;

    @Autowired
    private OfferingCommonService offeringCommonService;

    @Autowired
    private TaskService taskService;

    public Result<QueryMemberInfoOfFuseRepVO> queryMemberInfoOfFuseService(QueryMemberInfoOfFuseReqVO params, Page page, User user) {
        // orDefault turns a missing page into a default Page, so the mapper always gets one.
        List<QueryMemberInfoOfFuseRepVO> rows = offeringCrmMapper.listFuseMembers(params, orDefault(page));
        // The total comes from countMembers with the same filter, while the middle value is only
        // this page's row count. The fuse and net voice listings reuse that same count.
        return Result.ok(offeringCrmMapper.countMembers(params), rows.size(), rows);
    }

    public Result<MemberInfoListVO> queryMemberInfo(MemberInfoVO params, Page page) {
        List<MemberInfoListVO> rows = offeringCrmMapper.listMembers(params, orDefault(page));
        return Result.ok(offeringCrmMapper.countMembers(params), rows.size(), rows);
    }

    public Result<MemberInfoOfNetVoiceListVO> queryMemberInfoOfNetVoice(MemberInfoOfNetVoiceVO params, Page page) {
        List<MemberInfoOfNetVoiceListVO> rows = offeringCrmMapper.listNetVoiceMembers(params, orDefault(page));
        return Result.ok(offeringCrmMapper.countMembers(params), rows.size(), rows);
    }

    public Result<QueryQuotaInfoRepDto> queryQuotaInfoService(Request<QueryQuotaInfoReqVO> request, User user) {
        List<QueryQuotaInfoRepDto> rows = offeringCrmMapper.listQuota(request.getParams(), orDefault(request.getPage()));
        // The quota listing also counts with countMembers, and its rows extend member rows.
        return Result.ok(offeringCrmMapper.countMembers(request.getParams()), rows.size(), rows);
    }

    public Result quotaInstall(Request<QuotaInstallVO> request) {
        // operType 1 sets a limit. When validated, the value has passed the pattern on
        // QuotaInstallVO: for example, 1024.5 passes and 1024.555 does not.
        return quotaOrder(request.getParams(), request.getParams().getLimitValue(), "1");
    }

    public Result quotaModify(Request<QuotaModifyVO> request) {
        // operType 3 replaces the limit; QuotaModifyVO inherits the same pattern.
        return quotaOrder(request.getParams(), request.getParams().getLimitValue(), "3");
    }

    public Result quotaDelete(Request<QuotaDeleteVO> request) {
        // operType 2 removes the limit, and the null limitValue is left out of the JSON by
        // NON_NULL.
        return quotaOrder(request.getParams(), null, "2");
    }

    public Result querySimListFromGroup(Request<QuerySimListFromGroupVO> request) {
        // The SIM listing uses its own count query rather than countMembers.
        List<MemberInfoListVO> rows = offeringCrmMapper.listSimFromGroup(request.getParams(), orDefault(request.getPage()));
        return Result.ok(offeringCrmMapper.countSimFromGroup(request.getParams()), rows.size(), rows);
    }

    public Result batchGroupMemberAdd(BatchGroupMemberAddVO params, User user) {
        // The task id comes from the uploaded file's FileProcess record. The user, not params,
        // gives the customer.
        return launch(user, TaskTypeRegister.GROUP_MEM_ADD_TASK, params.getId(), params.getGroupId(), params.getMainOfferingId());
    }

    public Result groupMemberDelService(Request<GroupMemberDelReqVO> request, User user) {
        GroupMemberDelReqVO params = request.getParams();
        // No operType or limitValue is set, so both are left out of the order body.
        CrmGroupMemberReq req = CrmGroupMemberReq.builder().custId(params.getCustId()).groupId(params.getGroupId())
                .mainOfferingId(params.getMainOfferingId()).msisdn(params.getMsisdn())
                .cmpOrderId(SerialNumUtil.getCmpOrderId(SerialEnum.CRM_CHANGE_OFFER)).build();
        // Sent under the request's beId; a CRM failure returns an OUTBOUND_FAIL result.
        return offeringCommonService.order(DEL_GROUP_MEMBER, params.getBeId(), req);
    }

    public Result batchGroupMemberDelByFileService(BatchGroupMemberDelByFileReqVO params, User user) {
        // Same launch as the batch add, differing only in the task name.
        return launch(user, TaskTypeRegister.GROUP_MEM_DEL_TASK, params.getId(), params.getGroupId(), params.getMainOfferingId());
    }

    /**
     * Takes QuotaDeleteVO so that install, modify and delete can share it; mainOfferingId is never
     * set for quota orders.
     */
    private Result quotaOrder(QuotaDeleteVO params, String limitValue, String operType) {
        CrmGroupMemberReq req = CrmGroupMemberReq.builder().custId(params.getCustId()).groupId(params.getGroupId())
                .msisdn(params.getMsisdn()).limitValue(limitValue).operType(operType)
                .cmpOrderId(SerialNumUtil.getCmpOrderId(SerialEnum.CRM_CHANGE_OFFER)).build();
        return offeringCommonService.order(CHANGE_GROUP_MEMBER_QUOTA, params.getBeId(), req);
    }

    /**
     * 启动按文件入群/退群任务
     *
     * @param id 上传文件的进度记录 id
     */
    private Result launch(User user, String taskName, Long id, String groupId, String mainOfferingId) {
        // The keys id, groupId and mainOfferingId are the ones GroupMemberFileExecutable.execute
        // reads, so renaming one here breaks that task. id must stay a Long, because execute casts
        // it.
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("groupId", groupId);
        map.put("mainOfferingId", mainOfferingId);
        // Launched as an import task under the calling user, whose customer and beId the task
        // later uses.
        taskService.launch(user, taskName, map, BatchTaskType.IMPORT_TASK);
        return Result.ok("${lifecycle.LifecycleController.file}");
    }

    /** 未传分页时取第一页 10 条 */
    private static Page orDefault(Page page) {
        // Never returns null, so every mapper list call gets a page object.
        return page == null ? new Page() : page;
    }
}
