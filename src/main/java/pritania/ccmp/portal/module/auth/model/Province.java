package pritania.ccmp.portal.module.auth.model;

import lombok.Data;

/**
 * 省份; provinceId is the beId code.
 */
@Data
public class Province {

    private String provinceId;
    private String provinceName;
}
