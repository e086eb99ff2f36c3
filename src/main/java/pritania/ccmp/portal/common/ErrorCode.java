package pritania.ccmp.portal.common;

/**
  * Error codes carried by ServiceException; msg holds the message text for the code.
 */
public enum  ErrorCode {
    // 2000-2999 处理成功
    SUCCESS("2001"),        //成功
    PARTIAL_SUCCESS("2002"),        //部分成功
    TASK_SUCCESS("2003"),       //任务处理成功
    LIMITE_ERROR("2004"),       //已限手机，添加失败
    USER_STATUS_UNACTIVE("2005"),    //用户不在可激活状态无需修改状态
    // 3000-3999 系统异常
    COMMAND_UNSUPPORTED("3001"),        //命令不支持
    UNABLE_TO_DELIVER("3002"),        //消息无法送达
    TOO_BUSY("3004"),        //系统繁忙，请稍后再试
    UNKNOWN_SESSION_ID("3005"),        //会话id不存在
    // 4000-4999 参数错误
    AUTHENTICATION_REJECTED("4001"),        //身份验证失败
    DELIVER_TIMEOUT("4002"),        //消息发送超时
    ERROR_PARAMS("4013"),        //参数错误
    INFO_NOT_FOUND("4014"),        //信息未找到
    USER_STATUS_ABNORMAL("4015"),   //用户状态异常
    USER_STATUS_CANCEL("4016"),    //用户状态为销户
    USER_STATUS_FROZEN("4017"),    //用户状态为冻结
    /**
     * Codes are not kept in numeric order (4005-4008 follow 4017), so check a new code against
     * every entry; nothing here stops two constants from sharing one.
     */
    ERROR_FILE_FORMAT("4005"),        //错误的文件格式
    FILE_RECORD_NUM_ERROR("4006"),         //文件的行数不合法!
    ERROR_FILE("4007"),         //错误的文件,无法获取文件的正确信息
    EMPTY_FILE("4008"),           //不合法的文件!
    /**
     * The 5xxx codes sit under the 4000-4999 heading without a range comment of their own.
     */
    FIELD_UNSUPPORTED("5001"),        //包含不支持的字段
    AUTHRIZATION_REJECTED("5002"),        //操作被拒绝
    INVALID_ARGUMENT("5003"),        //参数不正确，或不合法
    UNABLE_TO_COMPLY("5004"),        //网络请求失败
    INVALID_DATA("5005"),//json解析错误
    CARD_BASE_FAIL("5009"),//查询未变更的卡：基础信息查询失败
    CARD_DATA_FAIL("5010"),//查询未变更的卡：流量信息查询失败
    CARD_SESSION_FAIL("5011"),//查询未变更的卡：会话数查询失败
    CARD_USAGE_FAIL("5012"),//查询未变更的卡：流量使用情况查询失败
    CARD_STATUS_FAIL("5013"),//查询未变更的卡：状态查询失败
    REQUEST_SESSION_FAIL("5014"),//请求缺少session
    CARD_RECORD_FAIL("5015"),//卡信息入库失败
    CARD_APN_FAIL("5016"),//查询未变更的卡： apn 查询失败
    CARD_ROAMING_FAIL("5017"),//查询未变更的卡： roaming查询失败
    CARD_TIMEINFO_FAIL("5018"),//查询未变更的卡： TimeInfo查询失败
    CARD_NETWORK_FAIL("5019"),//查询未变更的卡： Network查询失败
    CARD_ONOFF_FAIL("5020"),//查询未变更的卡： onOff查询失败
    CARD_CONFIGURE_FAIL("5021"),//根据PackId配置卡失败
    SESSION_FAIL("5022"),//session获取失败
    OUTBOUND_FAIL("5023"),//复机失败
    RESET_SERVICE_FAIL("5024"),//重置服务失败
    SMS_WHITE_STATUS_FAIL("5025"),//设置短信白名单失败
    QUERY_TEST_SMS_FAIL("5026"),//查询云MAS接口失败
    SEND_TEST_SMS_FAIL("5027"),//测试下发短信失败
    RESOURCE_UNABLE_TO_ACQUIRE("5028");//资源不足


    /**
     * msg is never assigned in this enum, so it stays null unless set elsewhere; code is the only
     * value the constructor fills.
     */
    public String code;
    public String msg;

    ErrorCode(String code)
    {
        this.code = code;
    }
}
