package pritania.ccmp.portal.module.offering.model.quotaInstall;

import pritania.ccmp.portal.module.offering.model.quotadelete.QuotaDeleteVO;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Pattern;

/**
 * 设置成员限额
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QuotaInstallVO extends QuotaDeleteVO {
    /** 限额值(MB) */
    @NotBlank(message = "limitValue不能为空")
    @Pattern(regexp = "\\d{1,12}(\\.\\d{1,2})?", message = "limitValue格式错误")
    private String limitValue;
}
