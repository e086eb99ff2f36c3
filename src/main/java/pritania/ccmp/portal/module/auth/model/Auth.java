/*
 * Lombok data class for one permission point.
 */
package pritania.ccmp.portal.module.auth.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 权限点; equal by authId.
 */
@Data
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class Auth {

    /**
     * This is the only field used by equals and hashCode, so two Auths with the same id and
     * different names count as duplicates in a Set.
     */
    @EqualsAndHashCode.Include
    private String authId;
    private String authName;
    private String authType;
    private String authUrl;
}
