/*
 * Shared constants for the auto-rule module: status, action and type codes, database parameter
 * keys, sort columns, schedule names, and lookup tables that turn codes into display labels or
 * monitor ids. Interface fields are implicitly public static final, and nested classes are
 * implicitly static, so each value is read as AutoRuleConstants.Group.NAME without creating an
 * instance. The lookup maps are filled by static blocks the first time their holder class is
 * initialized. Several names appear again in nested groups with different values, and inside a
 * nested group the nested name hides the outer one.
 */
package pritania.ccmp.portal.module.autorule.util;

import pritania.ccmp.portal.module.diag.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public interface AutoRuleConstants {

      /**
       * These are the same codes as GeneralTempVariable.FLOW_PER_CENT and FLOW_PER_GB, so a stored
       * unit type can be matched by code against the UNIT list of
       * GeneralContentTemp.TEMP_VARIABLE_MAP.
       */
      String UNIT_TYPE_PERCENT = "1";
      String UNIT_TYPE_GB = "2";
      String BUS_ACCOUNT_TYPE = "00";
      String ORG_ACCOUNT_TYPE = "01";
      String FIRST_LEVEL_PARENT_ID = "CCMP_ADMIN";
      String RULE_GENERAL_DELETE = "1";
      String RULE_GENERAL_UNDELETE = "0";
      /**
       * A semicolon is not a regex metacharacter, so String.split with this separator splits
       * literally: "a;b" gives ["a", "b"].
       */
      String RULE_OPERS_SPILT_WORD = ";";



      /**
       * Each of the five operation codes is distinct; CtBossModifyRule.PAUSE_RULE is "C", not this
       * "1".
       */
      String ADD_RULE = "0";
      String PAUSE_RULE = "1";
      String RESUME_RULE = "2";
      String DEL_RULE = "3";
      String MODIFY_RULE = "4";

      String MONITOR_DELETE = "1";
      String MONITOR_UNDELETE = "0";
      /**
       * CronUtil.createCornUnderHour reads these when the interval is an hour or more. With 7200
       * seconds, type "1" gives "0 0 9-18/2 * * ? *" and type "2" gives "0 0 0/2 * * ? *".
       */
      String MONITOR_TYPE_DAY = "1";
      String MONITOR_TYPE_ALL = "2";
      /**
       * This string is used unchanged as the cron hour field, so day-type schedules fire only
       * within hours 9 to 18.
       */
      String MONITOR_TYPE_DAY_PERIOD = "9-18";

      /**
       * Stored rule states use "0" for running and "1" for paused, while RULES_SEARCH uses "1" for
       * running and "2" for paused, so values from the two sets need mapping rather than direct
       * comparison.
       */
      String RULE_DEFINED_RUNNING = "0";
      String RULE_DEFINED_PAUSED = "1";
      String RULE_DEFINED_DELETED = "2";
      /**
       * This differs from Schedule.JOB_GROUP, which is "autoRuleJobDetail". The class and method
       * names below are equal to Schedule.CLASS_NAME and Schedule.METHOD_NAME.
       */
      String AUTORULE_JOB_GROUP = "autoRule";

      String AUTORULE_JOB_CLASSNAME = "autoRuleJobDetail";
      String AUTORULE_JOB_METHODNAME = "handleJob";

      String ACTION_SMS = "1";
      String ACTION_MAIL = "2";
      String ACTION_APIMSG = "3";
      String ACTION_CHANGECARDSERVICE = "4";

      /**
       * These have the same values as FLOW_POOL_SHARE_TYPE and FLOW_POOL_TYPE. Inside
       * CtBossModifyRule, the name FLOW_POOL_SHARE refers instead to a list of codes.
       */
      String FLOW_POOL_SHARE = "1";
      String FLOW_POOL = "2";

      /**
       * The sort columns carry a table alias (DERULE, RAL, RTEL), so each fits only a query that
       * defines that alias.
       */
      String QUERY_DEFINED_SORT = "DERULE.UPDATE_TIME";
      String USAGE_COMMON_KEY = "usage";

      String QUERY_OFFERING_SOFT = "OFFERING_CODE";

      String QUERY_TRIGGER_LOGS_SOFT = "RAL.SEND_TIME";
      String QUERY_TRIGGER_ENTITY_LOGS_SOFT = "RTEL.TRIGGER_RULE_TIME";

      String CREATE_TIME_SOFT = "CREATE_TIME";

      String FILE_SUFFIX = "xlsx";
      String RULE_FILE_CARD_TASK = "batchAutoRule";

      String TRIGGER_ACTUAL = "0";

      String AUTO_RULE_MODULE_NAME = "autoRule";
      String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

      String SEND_SUCCESS = "0";
      String SEND_ERR = "1";



      Integer ENTITY_TYPE_CUST = 1;
      Integer ENTITY_TYPE_GROUP = 2;
      Integer ENTITY_TYPE_SUBS = 3;

      String MSG_DIRECT_PLATFORM_TO_TERM = "01";
      String MSG_DIRECT_TERM_TO_PLATFORM = "02";
      String OFFER_ENTITY_STATUS_ACTIVE = "2";

      /**
       * 2147483647 is Integer.MAX_VALUE, which is 2^31 - 1.
       */
      Long PRITANIA_ALL_FLOW_POOL_USAGE_GB = 2147483647L;
      /**
       * Equals PRITANIA_ALL_FLOW_POOL_USAGE_GB * MULTIPLE_RATE_GB_TO_B: 2147483647 * 1073741824 =
       * 2305843008139952128, which is 2^61 - 2^30 and still below Long.MAX_VALUE.
       */
      Long PRITANIA_ALL_FLOW_POOL_USAGE_B = 2305843008139952128L;

      /**
       * The product is computed in int arithmetic before the cast. 1024^3 = 1073741824 = 2^30 fits
       * in an int, but a fourth factor of 1024 would overflow int before widening to long.
       */
      Long MULTIPLE_RATE_GB_TO_B = (long) (1024*1024*1024);

      /**
       * Arrays.asList gives a fixed-size list, as it does for the other lists built the same way
       * here. Calling add or remove throws UnsupportedOperationException, but set still changes
       * the shared list.
       */
      List<String> GROUP_STATUS_ACTIVE = Arrays.asList("2","8");

      String LESS_THEN = "\u2264";

      String MORE_THEN = "\u2265";

      String COMPARE_SYMBOL_LESS_THEN = "\u4f4e\u4e8e";
      String COMPARE_SYMBOL_MORE_THEN = "\u8fbe\u5230";

      String SEND_MESSAGE_SUCCESS = "0";
      String SEND_MESSAGE_FAIL = "1";

      String FLOW_POOL_SHARE_TYPE = "1";
      String FLOW_POOL_TYPE = "2";

      String USE_AMOUNT = "\u4f7f\u7528\u91cf";
      String REMAIN_AMOUNT = "\u5269\u4f59\u91cf";

      /**
       * This is the same "0" as CardRange.CARD_RANGE_ALL and GroupRange.GROUP_ALL.
       */
      String MONITOR_RANGE_ALL = "0";

      /**
       * CardRange pairs card status codes with labels. Its eight code and label pairs are the same
       * as the CARD_* constants of GeneralTempVariable, so a change to one needs the same change
       * to the other.
       */
      class CardRange{

         /**
          * Throwing here, rather than only hiding the constructor, also stops reflective
          * instantiation. GeneralContentTemp, CtbossUnitMap, Unit and OfferingStatus use the same
          * guard.
          */
         private CardRange() {
            throw new IllegalStateException("Utility class");
         }

         public static String CARD_RANGE_ALL = "0";
         public static String CARD_WAIT_ACTIVE = "1";
         public static String CARD_ACTIVED = "2";
         public static String CARD_STOP = "4";
         public static String CARD_ENABLE_TEST = "6";
         public static String CARD_STOCK = "7";
         public static String CARD_PRE_UNUSE = "8";
         public static String CARD_UNUSED = "9";

         /**
          * The static block fills this map once, when CardRange is first initialized. A get with
          * an unlisted code such as "3" or "5" returns null.
          */
         public static Map<String,String> cardInfo = new HashMap<>();
         static {
            cardInfo.put(CARD_RANGE_ALL, "\u4efb\u610f");
            cardInfo.put(CARD_WAIT_ACTIVE, "\u5f85\u6fc0\u6d3b");
            cardInfo.put(CARD_ACTIVED, "\u5df2\u6fc0\u6d3b");
            cardInfo.put(CARD_STOP, "\u5df2\u505c\u673a");
            cardInfo.put(CARD_ENABLE_TEST, "\u53ef\u6d4b\u8bd5");
            cardInfo.put(CARD_STOCK, "\u5e93\u5b58");
            cardInfo.put(CARD_PRE_UNUSE, "\u9884\u9500\u6237");
            cardInfo.put(CARD_UNUSED, "\u5df2\u9500\u6237");
         }
      }

      class GeneralContentTemp{

         private GeneralContentTemp() {
            throw new IllegalStateException("Utility class");
         }

         /**
          * The map is keyed by template variable name. Each value is the list of
          * GeneralTempVariable constants allowed for that variable.
          */
         public static Map<String,List<GeneralTempVariable>> TEMP_VARIABLE_MAP = new HashMap<>();

         /**
          * This matches placeholders of the form ${name}, where name is one or more letters,
          * digits or underscores. "${usage}" matches, while "${}" and "${a.b}" do not.
          */
         public static Pattern TEMP_VALUE = Pattern.compile("\\$\\{\\w+\\}");

         /**
          * These keys are the same strings as DbParamMap.CARD_STATUS_OLD, CARD_STATUS_NEW, UNIT
          * and USAGE.
          */
         public static String CARD_STATUS_OLD = "oldStatus";
         public static String CARD_STATUS_NEW = "newStatus";

         public static String UNIT = "unit";

         public static String USAGE = "usage";

         public static String FLOW_TYPE = "flowType";

         static {
            TEMP_VARIABLE_MAP.put(CARD_STATUS_OLD,Arrays.asList(
                             GeneralTempVariable.CARD_ALL, GeneralTempVariable.CARD_WAIT_ACTIVE, GeneralTempVariable.CARD_ACTIVED
                           , GeneralTempVariable.CARD_STOP, GeneralTempVariable.CARD_ENABLE_TEST, GeneralTempVariable.CARD_STOCK
                           , GeneralTempVariable.CARD_PRE_UNUSE, GeneralTempVariable.CARD_UNUSED));

            // The new-status list is the old-status list without CARD_ALL, so code "0" is a choice
            // only for the old status.
            TEMP_VARIABLE_MAP.put(CARD_STATUS_NEW,Arrays.asList(GeneralTempVariable.CARD_WAIT_ACTIVE, GeneralTempVariable.CARD_ACTIVED
                    , GeneralTempVariable.CARD_STOP, GeneralTempVariable.CARD_ENABLE_TEST, GeneralTempVariable.CARD_STOCK
                    , GeneralTempVariable.CARD_PRE_UNUSE, GeneralTempVariable.CARD_UNUSED));

            // Only three keys are filled. USAGE and FLOW_TYPE have no entry, so a lookup with
            // either returns null.
            TEMP_VARIABLE_MAP.put(UNIT,Arrays.asList(GeneralTempVariable.FLOW_PER_CENT, GeneralTempVariable.FLOW_PER_GB));
         }
      }

      /**
       * Codes are unique only within one group of constants: "1" is CARD_WAIT_ACTIVE,
       * SERVICE_GPRS, SERVICE_OPEN and FLOW_PER_CENT at once. A code therefore identifies a
       * constant only within one list from TEMP_VARIABLE_MAP.
       */
      enum GeneralTempVariable{

         CARD_ALL("0", "\u4efb\u610f"), CARD_WAIT_ACTIVE("1", "\u5f85\u6fc0\u6d3b"), CARD_ACTIVED("2", "\u5df2\u6fc0\u6d3b")
               , CARD_STOP("4", "\u5df2\u505c\u673a"), CARD_ENABLE_TEST("6", "\u53ef\u6d4b\u8bd5"), CARD_STOCK("7", "\u5e93\u5b58")
               , CARD_PRE_UNUSE("8", "\u9884\u9500\u6237"), CARD_UNUSED("9", "\u5df2\u9500\u6237")

         , SERVICE_GPRS("1", "GPRS"), SERVICE_SMS("2", "\u77ed\u4fe1"), SERVICE_VOICE("3", "\u8bed\u97f3")
               , SERVICE_APN_COMMON("4", "\u901a\u7528APN"), SERVICE_APN_DEFINED("5", "\u4e13\u7528APN")

         , SERVICE_OPEN("1", "\u5f00\u542f"), SERVICE_CLOSE("2", "\u5173\u95ed")

         , FLOW_PER_CENT("1", "%"), FLOW_PER_GB("2", "GB");

         /**
          * Each enum constant is a single shared instance, so a write through these public fields
          * or the setters is seen by every later reader of that constant.
          */
         public String tempCode;
         public String tempName;

         public String getTempCode() {
            return tempCode;
         }

         public void setTempCode(String tempCode) {
            this.tempCode = tempCode;
         }

         public String getTempName() {
            return tempName;
         }

         public void setTempName(String tempName) {
            this.tempName = tempName;
         }

         GeneralTempVariable(String tempCode, String tempName) {
            this.tempCode = tempCode;
            this.tempName = tempName;
         }
      }

      /**
       * Inside this interface, PAUSE_RULE means "C" and FLOW_POOL_SHARE means the code list,
       * hiding the outer values of the same names.
       */
      interface CtBossModifyRule{

         String SUB_ACCESS_CODE = "1";
         String CUST_ACCESS_CODE = "2";
         String GROUP_ACCESS_CODE = "3";
         String ADD_MONITOR = "1";
         String DEACTICE_MONITOR = "2";
         String MODIFY_MONITOR = "3";

         String URL_CTBOSS_MODIFY_RULE = "CBS_changeMonitorRule";

         /**
          * These hold the same letters as Unit.UNIT_USAGE and Unit.UNIT_PERMILLAGE.
          */
         String UNIT_TYPE_U = "U";
         String UNIT_TYPE_P = "P";

         String ACTIVE_RULE = "A";
         String PAUSE_RULE = "C";
         String DELETE_RULE = "D";

         /**
          * Use contains to tell which group a code belongs to: "3201" is only in FLOW_POOL, and
          * "3205" is only in FLOW_POOL_SHARE.
          */
         List<String> FLOW_POOL_SHARE = Arrays.asList("3203", "3204", "3205", "3206");
         List<String> FLOW_POOL = Arrays.asList("3201", "3202");
      }

      /**
       * Every constant has unit type "U". The monitor ids "1004", "1108" and "1109" are equal to
       * MontiorId.MINUTE, MB and GB.
       */
      enum CtbossUnitType{

         SmsUsage("smsUsageInMonth", "U", "1101"), VoiceUsage("voiceUsageInMonth", "U", "1004")
                 , FlowUsage("flowUsageInMonth", "U", "1108"), FlowPoolUsage("flowPoolUsageInMonth", "U", "1109");
         public String generalCode;

         public String unitType;

         public String monitorId;

         public String getGeneralCode() {
            return generalCode;
         }

         public void setGeneralCode(String generalCode) {
            this.generalCode = generalCode;
         }

         public String getUnitType() {
            return unitType;
         }

         public void setUnitType(String unitType) {
            this.unitType = unitType;
         }

         public String getMonitorId() {
            return monitorId;
         }

         public void setMonitorId(String monitorId) {
            this.monitorId = monitorId;
         }

         CtbossUnitType(String generalCode, String unitType, String monitorId) {
            this.generalCode = generalCode;
            this.unitType = unitType;
            this.monitorId = monitorId;

         }
      }

      class CtbossUnitMap{

         private CtbossUnitMap() {
            throw new IllegalStateException("Utility class");
         }

         /**
          * Each key is the generalCode of its CtbossUnitType constant, so
          * CTBOSS_UNIT_MAP.get(t.generalCode) returns t for all four. Codes such as CARD_CHANGE
          * have no entry and give null.
          */
         public static Map<String,CtbossUnitType> CTBOSS_UNIT_MAP = new HashMap<>();

         public static String SMS_USAGE = "smsUsageInMonth";
         public static String VOICE_USAGE = "voiceUsageInMonth";
         public static String FLOW_USAGE = "flowUsageInMonth";
         public static String FLOW_POOL_USAGE = "flowPoolUsageInMonth";

         public static String CARD_CHANGE = "cardStatusChange";

         public static String GPRS_CUMULANT = "cumulantInMonth";

         public static String INTEL_GPRS_CUMULANT = "intelCumulantInMonth";
         /**
          * isAccmUsage does not count this code; it checks only GPRS_CUMULANT and
          * INTEL_GPRS_CUMULANT.
          */
         public static String FLOW_POOL_CUMULANT = "flowPoolCumulant";

         static {
            CTBOSS_UNIT_MAP.put(SMS_USAGE, CtbossUnitType.SmsUsage);
            CTBOSS_UNIT_MAP.put(VOICE_USAGE, CtbossUnitType.VoiceUsage);
            CTBOSS_UNIT_MAP.put(FLOW_USAGE, CtbossUnitType.FlowUsage);
            CTBOSS_UNIT_MAP.put(FLOW_POOL_USAGE, CtbossUnitType.FlowPoolUsage);
         }

         // true for the monthly GPRS cumulant codes (domestic or international)
         public static boolean isAccmUsage(String code){
            return StringUtils.equals(GPRS_CUMULANT, code) || StringUtils.equals(INTEL_GPRS_CUMULANT, code);
         }

      }

      interface ExcelRelation{

         /**
          * ROW_SIZE is a whole multiple of ONE_COMMIT_SIZE: 20000 / 1000 = 20.
          */
         int ROW_SIZE = 20000;
         int CELL_SIZE = 1;
         String CELL_NAME_MSISDN = "MSISDN";

         String CELL_NAME_OPER_TYPE = "\u64cd\u4f5c\u7c7b\u578b";
         String CELL_NAME_ERR_MSG = "\u9519\u8bef\u4fe1\u606f";

         String CELL_NAME_OPER_TYPE_ADD = "\u65b0\u589e";
         String CELL_NAME_OPER_TYPE_DELETE = "\u5220\u9664";
         Integer OPER_TYPE_ADD = 0;
         Integer OPER_TYPE_DELETE = 1;

         /**
          * List positions follow the integer codes. indexOf the add label is 0, equal to
          * OPER_TYPE_ADD; indexOf the delete label is 1, equal to OPER_TYPE_DELETE; any other
          * label gives -1.
          */
         List<String> CELL_NAME_OPER_TYPES = Arrays.asList(CELL_NAME_OPER_TYPE_ADD,CELL_NAME_OPER_TYPE_DELETE);

         int ONE_COMMIT_SIZE = 1000;
      }

      class Unit{

         private Unit() {
            throw new IllegalStateException("Utility class");
         }

         /**
          * The map takes unit labels to monitor id codes. Keys are exact and case-sensitive, so
          * "gb" finds nothing while "GB" gives "1109".
          */
         public static Map<String,String> UNIT_MAP = new HashMap<>();

         public static String PER_CENT_UNIT = "%";
         public static String GB_UNIT = "GB";

         public static String UNIT_USAGE = "U";

         public static String UNIT_PERMILLAGE = "P";

         static {
            // This value is written as a literal rather than a MontiorId constant. "1101" is also
            // the monitorId of CtbossUnitType.SmsUsage.
            UNIT_MAP.put("\u6761", "1101");
            UNIT_MAP.put("\u79d2", MontiorId.SECOND);
            UNIT_MAP.put("\u5206\u949f", MontiorId.MINUTE);
            UNIT_MAP.put("KB", MontiorId.KB);
            UNIT_MAP.put("MB", MontiorId.MB);
            UNIT_MAP.put("GB", MontiorId.GB);
            UNIT_MAP.put("B", MontiorId.BYTE);

         }

      }

      class OfferingStatus{

         private OfferingStatus() {
            throw new IllegalStateException("Utility class");
         }

         public static List<String> OFF_ACTIVE_STATUS = Arrays.asList("2");
      }

      /**
       * These codes are the values of Unit.UNIT_MAP. The four byte-size ids run consecutively from
       * 1106 to 1109.
       */
      interface MontiorId{
         String BYTE = "1106";
         String KB = "1107";
         String MB = "1108";
         String GB = "1109";
         String SECOND = "1003";
         String MINUTE = "1004";
      }

      interface Schedule{

         String CLASS_NAME = "autoRuleJobDetail";
         String JOB_GROUP = "autoRuleJobDetail";
         String METHOD_NAME = "handleJob";
         String ADD_TASK_URL = "/schedule/modifyJob";
         String DEL_TASK_URL = "/schedule/delJob";
      }

      interface DbRecord{

         String UNIT = "unit";
         String USAGE = "usage";
         String OFFERING_ID = "offeringId";
         String FROM_COMMON = "\u7531";
      }

      /**
       * GROUP_STATUS and OFFERING_STATUS are both "status", so putting both into one map leaves
       * only the second value.
       */
      interface DbParamMap{

         String GENERAL_RULE_CODE = "generalRuleCode";
         String CUST_ID = "custId";

         String GROUP_ID = "groupId";
         String GROUP_IDS = "groupIds";
         String GROUP_STATUS = "status";

         String OFFERING_ID = "offeringId";
         String OFFERING_IDS = "offeringIds";
         String OFFERING_NAME = "offeringName";
         String OFFERING_TYPE_ID = "offeringTypeId";
         String OFFERING_TYPE_CATEGORY = "offeringTypeCategory";
         String OFFERING_STATUS = "status";
         String OFFERING_ENTITY_TYPE = "entityType";
         String OFFERING_ENTITY_ID = "entityId";
         String OFFERING_CODE = "offeringCode";


         String OPER_ID = "operId";
         String OPER_TYPE = "operType";
         String OPER_NAME = "operName";

         String DEFINED_RULE_NAME = "definedRuleName";
         String DEFINED_RULE_CODE = "definedRuleCode";
         String RULE_STATUS = "ruleStatus";
         String SEND_START_TIME = "startTime";
         String SEND_END_TIME = "endTime";

         String TRIGGER_LOG_ID = "triggerLogId";

         String TRIGGER_TIME = "triggerTime";

         String FILE_IDS = "fileIds";

         String FILE_ID = "fileId";


         String FILE_PROCESS_IDS = "fileProcessIds";

         String MSISDN = "msisdn";
         String CARD_NUM = "num";
         String CARD_STATUS_OLD = "oldStatus";
         String CARD_STATUS_NEW = "newStatus";
         String CARD_STATUS_FROM = "from";

         String REMIND = "reminderType";

         String UNIT = "unit";

         String USAGE = "usage";

         String DEFINED_RULE_CODES = "definedRuleCodes";

         String DEL_FLAG = "delFlag";
         String RETRY_TIMES = "retryTimes";

         String ACTION_TYPE = "actionType";
         String SEND_TO = "sendTo";
         String SUBJECT = "subject";
         String TEMPLATE_CODE = "templateCode";

         String TRIGGER_RULE_PARAM = "triggerRuleParam";

         String TASK_GROUP = "group";
         String TASK_NAME = "name";

         String GROUP_NAME = "groupName";

         String COMPARE_SYMBOL = "compareSymbol";

         String FLOW_POOL_UNIT_TYPE = "flowPoolType";

         String USAGE_TYPE = "amountName";
         String FILE_OPER_TYPE = "fileOperType";
      }

      /**
       * These are the same strings as CtbossUnitMap.CARD_CHANGE, SMS_USAGE, VOICE_USAGE,
       * FLOW_USAGE and FLOW_POOL_USAGE. RULE_SMS_ERROR has no counterpart there.
       */
      interface generalRuleCode{

         String RULE_CARD_STATUS_CHANGE = "cardStatusChange";
         String RULE_SMS_USAGE = "smsUsageInMonth";
         String RULE_VOICE_USAGE = "voiceUsageInMonth";
         String RULE_FLOW_USAGE = "flowUsageInMonth";
         String RULE_FLOW_POOL_USAGE = "flowPoolUsageInMonth";
         String RULE_SMS_ERROR = "compSmsSendError";

      }

      interface RuleType{

         /**
          * USAGE_MONITOR and HISTORY_USAGE_MONITOR are both "3", so a stored rule type alone does
          * not tell them apart.
          */
         String CARD_STATUS_MONITOR = "1";
         String USAGE_MONITOR = "3";

         String HISTORY_USAGE_MONITOR = "3";

      }

      interface ApnRange{
         String APN_COMMON = "1";
         String APN_SPECIAL = "2";
      }

      interface ServiceRange{
         String SERVICE_GPRS = "1";
         String SERVICE_SMS = "2";
         String SERVICE_VOICE = "3";
      }

      interface GroupRange{
         String GROUP_ALL = "0";
      }

      interface MonitorRange{

         String OFFERING_ATTACH = "2";
      }

      /**
       * Inside this interface MONITOR_TYPE_ALL is "0", hiding the outer
       * AutoRuleConstants.MONITOR_TYPE_ALL, which is "2".
       */
      interface MonitorType{

         String SEARCH_BY_RULE_CODE = "0";

         String SEARCH_BY_MONITOR_RANGE = "1";

         String MONITOR_TYPE_ALL = "0";
         String MONITOR_TYPE_CARD = "1";
         /**
          * Compound codes join a type and a sub-type with "_". For example, "2_1" and "2_2" both
          * start with the "2" of MonitorRange.OFFERING_ATTACH.
          */
         String MONITOR_TYPE_GROUP_OFFERING = "2_1";
         String MONITOR_TYPE_CARD_OFFERING = "2_2";
         String MONITOR_TYPE_GROUP = "3";
         String MONITOR_TYPE_SERVICE = "4";
         String MONITOR_TYPE_SERVICE_APN = "4_4";
         String MONITOR_TYPE_ORAG = "5";
         String MONITOR_TYPE_MSISDN_SEGMENT = "6";
         String MONITOR_TYPE_FILE_UPLOAD = "7";

         String MONITOR_FILTER_TYPE_CHOOSEN = "1";
         String MONITOR_FILTER_TYPE_UPLOAD = "2";
      }

      /**
       * DTO and VO codes number entity kinds differently. Card is "01" and "1", but customer is
       * "02" against "3" and group is "03" against "2", so converting between them needs a
       * mapping, not stripping of digits.
       */
      interface OfferingType{

         String DTO_CARD_OFFERING = "01";

         String DTO_CUST_OFFERING = "02";

         String DTO_GROUP_OFFERING = "03";

         String DTO_MAIN_OFFERING = "Y";
         String DTO_ATTACH_OFFERING = "N";

         String VO_CARD_OFFERING = "1";
         String VO_CARD_OFFERING_MAIN = "1_1";
         String VO_CARD_OFFERING_ATTACH = "1_2";
         String VO_GROUP_OFFERING = "2";
         String VO_GROUP_OFFERING_MAIN = "2_1";
         String VO_GROUP_OFFERING_ATTACH = "2_2";
         String VO_GROUP_OFFERING_MEMBER = "2_3";
         String VO_CUST_OFFERING = "3";
         String VO_CUST_OFFERING_MAIN = "3_1";
         String VO_CUST_OFFERING_ATTACH = "3_2";

         /**
          * Splitting a VO code on "_" gives the kind and the sub-type. "2_1" gives ["2", "1"],
          * whose second part equals VO_TYPE_MAIN; "2_3" gives "3", which equals neither
          * VO_TYPE_MAIN nor VO_TYPE_ATTACH.
          */
         String VO_TYPE_SPLIT = "_";
         String VO_TYPE_MAIN = "1";
         String VO_TYPE_ATTACH = "2";

      }

      interface ACTION_MAP{

         String PERFORM = "perform";
         String RECOVER = "recover";
      }

      /**
       * RULE_STATUS_ALL, RULE_ACTION_TYPE_ALL, RULE_TYPE_ALL and FAST_SEARCH_TYPE all share "0".
       */
      interface RULES_SEARCH{
         String SENIOR_SEARCH_TYPE = "1";
         String FAST_SEARCH_TYPE = "0";
         String SEARCH_TYPE_CODE = "2";
         String RULE_STATUS_ALL = "0";
         String RULE_STATUS_RUNNING = "1";
         String RULE_STATUS_PAUSED = "2";
         String RULE_ACTION_TYPE_ALL = "0";
         String RULE_TYPE_ALL = "0";
      }

      interface PLAT_CORRELATION{

         String SEND_SMS_CODE = "pltSendSms";
         String SEND_MAIL_CODE = "pltSendMail";
         String SEND_APIMSG_CODE = "pltSendApiMsg";

         String CCMPSEQ_SPLIT_WORD = "_";

         String ACCESS_SYS_CODE = "CCMP_AUTORULE";
      }

   }
