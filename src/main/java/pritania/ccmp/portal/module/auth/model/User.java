package pritania.ccmp.portal.module.auth.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 登录用户 (kept in the HTTP session).
 */
@Data
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String operId;
    private String operName;
    /** numeric text */
    private String custId;
    private String beId;
}
