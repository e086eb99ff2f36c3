/*
 * Carries the client's payload for creating, modifying, pausing, resuming or deleting an automatic
 * rule. Bean Validation groups choose which constraints run for each action. The add and modify
 * groups require the rule name, general code, trigger and action maps, action code, interval type
 * and monitor range. Only the modify, delete and pause/resume groups require definedRuleCode, so a
 * new rule arrives without one. Every group requires operType and limits it to 0–4. Lombok
 * generates accessors, equals, hashCode and toString, and the no-argument constructor lets a
 * framework create an instance before filling its fields.
 */
package pritania.ccmp.portal.module.autorule.model.vo;

import pritania.ccmp.portal.module.autorule.validate.AutoRuleValidateGroups;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.Range;

@ApiModel(value = "新建或修改任务时的请求类", description = "新建或修改任务时的请求类")
@NoArgsConstructor
@Data
public class ModifyRequest implements Serializable {

    /**
     * A fixed value keeps Java serialization compatible across recompiles; changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -2490696989516134687L;

    /**
     * 自定义规则中文名称
     */
    @ApiModelProperty("自定义规则中文名称")
    @NotBlank(message = "${autorule.defineRule.nameNotBlack}", groups = {
            AutoRuleValidateGroups.AddAutoRuleGroups.class,
            AutoRuleValidateGroups.ModifyAutoRuleGroups.class})
    private String definedRuleName;

    /**
     * 总规则编码
     */
    @ApiModelProperty("总规则编码")
    @NotBlank(message = "${autorule.rule.codeNotBlack}", groups = {AutoRuleValidateGroups.AddAutoRuleGroups.class,
            AutoRuleValidateGroups.ModifyAutoRuleGroups.class})
    private String ruleGeneralCode;

    /**
     * 自定义规则编码
     */
    @ApiModelProperty("自定义规则编码")
    @NotBlank(message = "${autorule.defineRule.notBlack}", groups = {AutoRuleValidateGroups.ModifyAutoRuleGroups.class,
            AutoRuleValidateGroups.DelAutoRuleGroups.class, AutoRuleValidateGroups.PauseResumeAutoRuleGroups.class})
    private String definedRuleCode;

    /**
     * 触发规则业务参数
     */
    @ApiModelProperty("触发规则业务参数")
    @NotNull(message = "${autorule.defineRule.triggerParamNotBlack}", groups = {AutoRuleValidateGroups.AddAutoRuleGroups.class,
            AutoRuleValidateGroups.ModifyAutoRuleGroups.class})
    private Map<String, String> triggerParam;

    /**
     * 动作编码
     */
    @ApiModelProperty("动作编码")
    @NotBlank(message = "${autorule.defineRule.actionCodeNotBlack}", groups = {AutoRuleValidateGroups.AddAutoRuleGroups.class,
            AutoRuleValidateGroups.ModifyAutoRuleGroups.class})
    private String actionCode;

    /**
     * 触发动作参数
     * 短信邮件API消息为推送地址，变更卡服务为关停的哪种卡服务
     */
    @ApiModelProperty("触发动作参数 短信邮件API消息为推送地址，变更卡服务为关停的哪种卡服务")
    @NotNull(message = "${autorule.defineRule.actionParamNotBlack}", groups = {AutoRuleValidateGroups.AddAutoRuleGroups.class,
            AutoRuleValidateGroups.ModifyAutoRuleGroups.class})
    private Map<String, String> actionParam;

    /**
     * 间隔模式
     * 1:日间模式； 2：全日模式
     */
    @ApiModelProperty("间隔模式 1:日间模式； 2：全日模式")
    @NotNull(message = "${autorule.defineRule.intervalTypeNotBlack}", groups = {AutoRuleValidateGroups.AddAutoRuleGroups.class,
            AutoRuleValidateGroups.ModifyAutoRuleGroups.class})
    @Range(min = 1, max = 2, message = "${autorule.defineRule.intervalTypeRange}", groups = {AutoRuleValidateGroups.AddAutoRuleGroups.class,
            AutoRuleValidateGroups.ModifyAutoRuleGroups.class})
    private Integer intervalType;

    /**
     * 间隔时间
     */
    @ApiModelProperty("间隔时间 默认为三小时（10800） 以秒为单位")
    private String intervalTime = "10800";

    /**
     * 重试次数
     */
    @ApiModelProperty("重试次数 默认3次")
    private String retryTimes = "3";

    /**
     * 操作类型 0：新建 1：暂停 2：恢复 3：删除 4：修改
     */
    @ApiModelProperty("操作类型 0：新建 1：暂停 2：恢复 3：删除 4：修改")
    @NotBlank(message = "${autorule.defineRule.operTypeNotBlack}", groups = {AutoRuleValidateGroups.AddAutoRuleGroups.class,
            AutoRuleValidateGroups.ModifyAutoRuleGroups.class, AutoRuleValidateGroups.DelAutoRuleGroups.class,
            AutoRuleValidateGroups.PauseResumeAutoRuleGroups.class})
    @Range(min = 0, max = 4, message = "${autorule.defineRule.operTypeRange}", groups = {AutoRuleValidateGroups.AddAutoRuleGroups.class,
            AutoRuleValidateGroups.ModifyAutoRuleGroups.class, AutoRuleValidateGroups.DelAutoRuleGroups.class,
            AutoRuleValidateGroups.PauseResumeAutoRuleGroups.class})
    private String operType;

    /**
     * 监控范围
     */
    @ApiModelProperty("监控范围请求参数")
    @NotNull(message = "${autorule.defineRule.monitorRangeNotNull}", groups = {AutoRuleValidateGroups.AddAutoRuleGroups.class,
            AutoRuleValidateGroups.ModifyAutoRuleGroups.class})
    @Valid
    private MonitorRequest monitorRequest;

    /***
     * 关联的资费id
     */
    @ApiModelProperty("关联资费Id")
    private String relOfferingId;

    /***
     * 安全控制标识 0：开启  1：未开启
     */
    @ApiModelProperty("安全控制标识 0：开启 1：未开启")
    private Integer securityControlFlag;

    /***
     * 如果是下月恢复到原来服务，则为0 ,反之则为1
     */
    @ApiModelProperty("如果是下月恢复到原来服务，则0 ,反之则为1")
    private Integer recover;

    /**
     * No constraint applies to either file-ID list, so each may be null or empty in any validation
     * group.
     */
    @ApiModelProperty("删除的文件ID")
    private List<String> deleteFiles;

    /**
     * Like deleteFiles, this list is not validated, and because it is a List rather than a Set, a
     * repeated ID is kept as given.
     */
    @ApiModelProperty("新创建的文件ID")
    private List<String> createFiles;

    @ApiModelProperty("手动导入文件方式，文件中数据的操作类型")
    private String fileOperType;
}
