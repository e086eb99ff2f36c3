/*
 * Swagger-documented request bean holding the three monitor-scope fields, which copy by matching
 * names onto MonitorDTO.
 */
package pritania.ccmp.portal.module.autorule.model.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 监控范围请求参数. 不可含definedRuleCode或delFlag: copyProperties会用null覆盖MonitorDTO中已设的值
 */
@ApiModel(value = "监控范围请求参数", description = "监控范围请求参数")
@Data
public class MonitorRequest implements Serializable {

    /**
     * Needed because the class implements Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The type is text, so codes such as 2_1 and 4_4 fit next to the plain digit codes.
     */
    @ApiModelProperty("监控类型 0：全部 1：卡 2_1：群组资费 2_2：卡资费 3：群组 4：服务 4_4：APN 5：机构 6：号段 7：文件导入")
    private String monitorType;

    @ApiModelProperty("筛选方式 1：选择 2：上传")
    private String filterType;

    @ApiModelProperty("监控范围")
    private String monitorRange;
}
