/*
 * Keeps a static registry that maps each task-type name string to a display description. The
 * static block registers every built-in name when the class loads. After that, register adds
 * further entries and refuses a name that is already present. contains and validate test whether a
 * name is known, lookup returns its description, and list turns the whole registry into TaskType
 * objects. All of these methods share the single MAPPING map.
 */
package pritania.ccmp.portal.module.task.service;

import pritania.ccmp.portal.module.task.exception.TaskException;
import pritania.ccmp.portal.module.task.model.TaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * <p> 表示{@link Task}的类型, 与{@link TaskEvent}的taskName及{@link TaskExecutable}的name关联
 */
public class TaskTypeRegister {
    // task type name
    public static final String BATCH_UPDATE_CM_SUBSCRIBER = "batchUpdateCmSubscriber";
    // task type name
    public static final String BILL_TASK = "billTask";
    // task type name
    public static final String EXCEL_GROUP_CARD_USAGE_INFO_EXPORT = "excelGroupCardUsageInfoExport";
    // task type name
    public static final String EXCEL_FUSE_FLOW_OR_NET_VOICE_USAGE_EXPORT = "excelFuseFlowOrNetVoiceUsageExport";
    // task type name
    public static final String EXCEL_SIM_CARD_INFO_EXPORT = "excelSimCardInfoExport";
    // task type name
    public static final String EXCEL_SIM_CARD_USAGE_INFO_EXPORT = "excelSimCardUsageInfoExport";
    // task type name
    public static final String EXPORT_OPER_LOG = "exportOperLog";
    /**
     * 群组成员添加
     */
    public static final String GROUP_MEM_ADD_TASK = "groupMemAddTask";
    /**
     * 群组成员批量删除
     */
    public static final String GROUP_MEM_DEL_TASK = "groupMemDelTask";
    // task type name
    public static final String LIFE_CYCLE_EXPORT_TASK = "lifeCycleExportTask";

    /**
     * Unlike the neighbouring constants, this value does not follow the constant name, so callers
     * must pass "batchAlterCardStatus" as the task name.
     */
    public static final String LIFE_CYCLE_BATCH_ALTER_CARD_STATUS_TASK = "batchAlterCardStatus";
    // task type name
    public static final String MOBILE_EVENT_TASK = "mobileEventTask";
    // task type name
    public static final String SERVICE_STOP_OPEN = "serviceStopOpen";
    // task type name
    public static final String SIMPLE_TASK = "simpleTask";
    // task type name
    public static final String SIM_CARD_DETAIL_TASK = "simCardDetailTask";
    // task type name
    public static final String SIM_CARD_INFO_TASK = "simCardInfoTask";
    // task type name
    public static final String SIM_EXPORT_TASK = "simExportTask";
    // task type name
    public static final String STAT_BILL_SUM_TASK = "statBillSumTask";
    // task type name
    public static final String STAT_REPORT_TASK = "statReportTask";
    // task type name
    public static final String STAT_REPORT_MOTH_TASK = "statReportMothTask";
    // task type name
    public static final String STAT_REPORT_MOTH_JT_TASK = "statReportMothJtTask";
    // task type name
    public static final String SUBS_USAGE_DETAIL_DAY_TASK = "subsUsageDetailDayTask";
    // task type name
    public static final String SUBS_USAGE_DETAIL_MONTH_TASK = "subsUsageDetailMonthTask";
    // task type name
    public static final String PROFESSION_FAIL_DETAIL_TASK = "professionFailDetailTask";
    // task type name
    public static final String RULE_FILE_CARD = "batchAutoRule";
    //自动化任务历史明细导出
    public static final String USAGE_RULE_LOG_TASK = "usageRuleLogTask";
    //昨日使用量自动化任务历史明细导出
    public static final String YESTERDAY_FLOW_USAGE_RULE_LOG_TASK = "yesterdayFlowUsageRuleLogTask";
    //本地流量使用量自动化任务历史明细导出
    public static final String LOCAL_RULE_LOG_TASK = "localRuleLogTask";

    /**
     * private constructor, so that it cannot be initialized
     */
    private TaskTypeRegister() {
    }

    /**
     * Keys are the task-name string values, not the constant names, so LIFE_CYCLE_BATCH_ALTER_CARD_STATUS_TASK is
     * stored as "batchAlterCardStatus". The map is filled once, in the static block below.
     */
    private static Map<String, String> MAPPING = new HashMap<>();

    static {
        // Each value registered here must be a distinct string. A repeated one makes register
        // throw TaskException inside the static initializer, so the class fails to initialize with
        // ExceptionInInitializerError and no task type can be resolved.
        register(BATCH_UPDATE_CM_SUBSCRIBER, "批量修改卡号信息人物配置");
        register(BILL_TASK, "账单导出");
        register(EXCEL_GROUP_CARD_USAGE_INFO_EXPORT, "流量池用量导出");
        register(EXCEL_FUSE_FLOW_OR_NET_VOICE_USAGE_EXPORT, "融合流量池和智能网语音数据导出");
        register(EXCEL_SIM_CARD_INFO_EXPORT, "SIM卡信息数据导出");
        register(EXCEL_SIM_CARD_USAGE_INFO_EXPORT, "SIM卡用量信息");
        register(EXPORT_OPER_LOG, "批量导出操作日志");
        register(GROUP_MEM_ADD_TASK, "群组成员添加");
        register(GROUP_MEM_DEL_TASK, "群组成员删除");
        register(LIFE_CYCLE_EXPORT_TASK, "生命周期");
        register(LIFE_CYCLE_BATCH_ALTER_CARD_STATUS_TASK, "生命周期:批量修改卡状态");
        register(MOBILE_EVENT_TASK, "移动性状态事件");
        register(SERVICE_STOP_OPEN, "批量服务启、停任务");
        // This name is registered with an empty description. contains and validate therefore
        // accept it, but lookup rejects it because its blank check treats the entry as undefined.
        register(SIMPLE_TASK, "");
        register(SIM_CARD_DETAIL_TASK, "卡信息详情");
        register(SIM_CARD_INFO_TASK, "SIM卡数量统计");
        register(SIM_EXPORT_TASK, "卡信息");
        register(STAT_BILL_SUM_TASK, "月账单统计");
        register(STAT_REPORT_TASK, "机卡分离用户周报表");
        register(STAT_REPORT_MOTH_TASK, "机卡分离用户月报表");
        register(STAT_REPORT_MOTH_JT_TASK, "机卡分离企业月报表");
        register(SUBS_USAGE_DETAIL_DAY_TASK, "业务日累计量");
        register(SUBS_USAGE_DETAIL_MONTH_TASK, "业务月使用量");
        register(PROFESSION_FAIL_DETAIL_TASK, "业务办理失败详情列表");
        register(RULE_FILE_CARD, "批量处理自动化规则手动导入的文件");
        // These three names share one description. Only the keys have to be unique, and the
        // descriptions may repeat.
        register(USAGE_RULE_LOG_TASK, "自动化规则日志");
        register(YESTERDAY_FLOW_USAGE_RULE_LOG_TASK, "自动化规则日志");
        register(LOCAL_RULE_LOG_TASK, "自动化规则日志");
    }

    /**
     * Rejects a name that is already a key instead of overwriting its description. Because the
     * method is public, entries can also be added after class loading, and they then show up in
     * contains, validate, lookup and list.
     */
    public static void register(String taskName, String taskDescription) {
        if (MAPPING.containsKey(taskName)) {
            throw new TaskException("such task has already defined: " + taskName);
        }

        MAPPING.put(taskName, taskDescription);
    }

    /**
     * Use this as the non-throwing membership check. It answers true for a registered name even
     * when its description is empty.
     */
    public static boolean contains(String taskName) {
        return MAPPING.containsKey(taskName);
    }

    /**
     * Throws TaskException for an unknown name rather than returning false. Any name present as a
     * key passes, whatever its description.
     */
    public static void validate(String taskName) {
        if (!MAPPING.containsKey(taskName)) {
            throw new TaskException("no such task defined: " + taskName);
        }
    }

    /**
     * Builds a new list on every call, one TaskType per entry. The order follows HashMap
     * iteration, not registration order.
     */
    public static List<TaskType> list() {
        List<TaskType> taskTypes = new ArrayList<>();
        MAPPING.forEach((key, value) -> {
            taskTypes.add(new TaskType(key, value));
        });
        return taskTypes;
    }

    /**
     * Treats a missing key and a null or whitespace-only description the same way: both throw
     * TaskException. A returned value is therefore never blank.
     */
    public static String lookup(String taskName) {
        String value = MAPPING.get(taskName);
        if (StringUtils.isBlank(value)) {
            throw new TaskException("no task defined: " + taskName);
        }
        return value;
    }
}
