/*
 * Turns four GET endpoints for stopping or opening voice, SMS, data and APN data services into
 * launched batch tasks. Each endpoint logs its task id and forwards to executeServiceStopOpen with
 * its service-type constant, and the three non-APN endpoints pass the notAPN marker in place of an
 * APN id. The helper builds a parameter map from the id, service type, operType, an optional APNId
 * and a template id chosen by service type. It then hands that map and the session user to
 * TaskService.launch as a SERVICE_STOP_OPEN import task. The class-level @Validated lets Spring
 * enforce the @NotNull constraints on the handler parameters.
 */
package pritania.ccmp.portal.module.cm.web;

import pritania.ccmp.portal.common.ErrorCode;
import pritania.ccmp.portal.common.ServiceException;
import pritania.ccmp.portal.common.web.BaseController;
import pritania.ccmp.portal.common.web.Result;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.task.model.BatchTaskType;
import pritania.ccmp.portal.module.task.service.TaskService;
import pritania.ccmp.portal.module.task.service.TaskTypeRegister;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/cm/bacthService")
public class ServiceStopOpenBatchController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(ServiceStopOpenBatchController.class);

    /**
     * 批量服务变更请求参数类型：语音服务.
     */
    public static final int SERVICE_TYPE_VOICE = 1;
    /**
     * 批量服务变更请求参数类型：短信服务.
     */
    public static final int SERVICE_TYPE_SMS = 2;
    /**
     * 批量服务变更请求参数类型：数据服务.
     */
    public static final int SERVICE_TYPE_DATA = 3;
    /**
     * 批量服务变更请求参数类型：APN数据服务.
     */
    public static final int SERVICE_TYPE_APN_DATA = 4;
    /**
     * 非APN类型标识.
     */
    public static final String SERVICE_TYPE_NOT_APN_DATA = "notAPN";

    @Autowired
    private TaskService taskService;

    /**
     * 语音服务停开机.
     *
     * @param id id
     * @param session session
     * @param operType operType
     * @return .
     */

    @GetMapping("/batchVoiceStopOpen")
    public Result<String> batchVoiceStopOpen(
            @Valid @NotNull(message = "task id is required") Long id,
            HttpSession session, @NotNull(message = "${cm.ServiceStopOpenBatchController.operTypeNotNull}")
                    String operType) {
        log.info("begin execute batch stop or open the voice service ,the task id is {}", id);
        // The notAPN marker tells executeServiceStopOpen to leave APNId out of the task
        // parameters.
        return executeServiceStopOpen(id, SERVICE_TYPE_VOICE, session, operType, SERVICE_TYPE_NOT_APN_DATA);
    }

    /**
     * 短信服务停开机.
     *
     * @param id id
     * @param session session
     * @param operType operType
     * @return .
     */

    @GetMapping("/batchSmsStopOpen")
    public Result<String> batchSmsStopOpen(
            @Valid @NotNull(message = "task id is required") Long id,
            HttpSession session, @NotNull(message = "${cm.ServiceStopOpenBatchController.operTypeNotNull}")
                    String operType) {
        log.info("begin execute batch stop or open the sms service ,the task id is {}", id);
        return executeServiceStopOpen(id, SERVICE_TYPE_SMS, session, operType, SERVICE_TYPE_NOT_APN_DATA);
    }

    /**
     * 数据服务停开机.
     *
     * @param id id
     * @param session session
     * @param operType operType
     * @return .
     */

    @GetMapping("/batchDataStopOpen")
    public Result<String> batchDataStopOpen(
            @Valid @NotNull(message = "task id is required") Long id,
            HttpSession session, @NotNull(message = "${cm.ServiceStopOpenBatchController.operTypeNotNull}")
                    String operType) {
        log.info("begin execute batch stop or open the data service ,the task id is {}", id);
        return executeServiceStopOpen(id, SERVICE_TYPE_DATA, session, operType, SERVICE_TYPE_NOT_APN_DATA);
    }

    /**
     * APN数据服务停开机.
     *
     * @param id id
     * @param session session
     * @param operType operType
     * @param APNId APNId
     * @return .
     */

    @GetMapping("/batchApnDataStopOpen")
    public Result<String> batchApnDataStopOpen(
            @Valid @NotNull(message = "task id is required") Long id,
            HttpSession session,
            @NotNull(message = "${cm.ServiceStopOpenBatchController.operTypeNotNull}") String operType,
            @NotNull(message = "${cm.ServiceStopOpenBatchController.APNIdNotNull}") String APNId) {
        log.info("begin execute batch stop or open the APN data service ,the task id is {}", id);
        // The caller's APNId is passed on unchanged, so a client that sends the literal notAPN
        // gets the same map as the non-APN endpoints, with no APNId key.
        return executeServiceStopOpen(id, SERVICE_TYPE_APN_DATA, session, operType, APNId);
    }


    private Result<String> executeServiceStopOpen(Long id, Integer serviceType, HttpSession session,
            String operType, String APNId) {
        User loginUser = getUser(session);
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("serviceType", serviceType);
        map.put("operType", operType);
        // APNId is added only when it differs from the marker, so voice, SMS and data tasks carry
        // no APNId entry.
        if (!SERVICE_TYPE_NOT_APN_DATA.equals(APNId)) {
            map.put("APNId", APNId);
        }
        // Every matched case overwrites this 2L and the default branch throws, so the initial
        // value never reaches the map.
        Long templateId = 2L;
        // The mapping is voice (1) to template 4, SMS (2) to 5, data (3) to 2 and APN data (4) to
        // 3; for example, batchSmsStopOpen launches with templateId 5.
        switch (serviceType) {
            case SERVICE_TYPE_VOICE:
                templateId = 4L;
                break;
            case SERVICE_TYPE_SMS:
                templateId = 5L;
                break;
            case SERVICE_TYPE_DATA:
                templateId = 2L;
                break;
            case SERVICE_TYPE_APN_DATA:
                templateId = 3L;
                break;
            // This branch is reached only for service types outside 1 to 4, which no endpoint in
            // this class passes, and it aborts with ServiceException before any task is launched.
            default:
                log.error("error service type {}", serviceType);
                throw new ServiceException(ErrorCode.INVALID_DATA, "error serviceType");
        }
        map.put("templateId", templateId);

        // The session user, the SERVICE_STOP_OPEN type, the parameter map and IMPORT_TASK are
        // passed together in one call, and the result is built only after launch returns.
        taskService.launch(loginUser, TaskTypeRegister.SERVICE_STOP_OPEN, map, BatchTaskType.IMPORT_TASK);
        // The returned text is a message key in ${...} form, like the constraint messages, and not
        // a task id.
        return Result.ok("${lifecycle.LifecycleController.file}");
    }

}
