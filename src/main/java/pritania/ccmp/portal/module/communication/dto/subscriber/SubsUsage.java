package pritania.ccmp.portal.module.communication.dto.subscriber;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 卡当月实时用量 (sms: 条, voice: 秒, flow/apn: 字节), the units of StatSubsUsageInfo.
 */
@Data
public class SubsUsage {
    private BigDecimal smsBalance;
    private BigDecimal voiceBalance;
    private BigDecimal flowBalance;
    private BigDecimal apn1Balance;
    private BigDecimal apn2Balance;
}
