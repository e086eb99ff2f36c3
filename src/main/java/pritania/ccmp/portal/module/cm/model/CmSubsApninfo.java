/*
 * Lombok data class for a card's APN, with a static test that sorts APN ids into general and
 * dedicated.
 */
package pritania.ccmp.portal.module.cm.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import lombok.Data;

/**
 * 卡的 APN 信息.
 */
@Data
public class CmSubsApninfo {

    /** 通用 APN，其余的 APN 都是专用 APN（APN1） */
    private static final Set<String> GENERAL_APNS = new HashSet<>(Arrays.asList("ctnet", "ctwap", "ctlte"));

    private String apnId;
    private String msisdn;

    /**
     * 是否专用 APN：非空且不是通用 APN.
     */
    public static boolean isApn1(String apnId) {
        // Trims and lowercases before the lookup, so " CTNET " counts as general and returns
        // false; null and blank ids also return false.
        return apnId != null && !apnId.trim().isEmpty()
                && !GENERAL_APNS.contains(apnId.trim().toLowerCase(Locale.ROOT));
    }
}
