/*
 * Response body holding the entries of a trigger-log detail query.
 */
package pritania.ccmp.portal.module.autorule.model.vo;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 日志详情 返回类
 */
@ApiModel(value = "查询触发日志详情返回类", description = "查询触发日志详情返回类")
@NoArgsConstructor
@Data
public class TriggerDetailResponse implements Serializable{

    private static final long serialVersionUID = -7242961101607017931L;

    /**
     * This is a raw, transient List, so Java serialization skips it and a deserialized copy has
     * null logs.
     */
    private transient List logs;
}
