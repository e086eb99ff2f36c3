/*
 * Usage of one card for a day or a month, split into SMS, data, voice and two APN totals;
 * beginDate and endDate only carry query bounds, whose length picks daily or monthly statistics.
 */
package pritania.ccmp.portal.module.stat.model.groupusage;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 用户(卡)的日或月使用量; 流量单位字节, 语音单位秒。beginDate/endDate为查询条件
 */
@Data
public class StatSubsUsageInfo {

    private BigDecimal subsId;

    /**
     * 日统计yyyyMMdd, 月统计yyyyMM
     */
    private String statDate;

    private BigDecimal smsBalance;

    private BigDecimal flowBalance;

    private BigDecimal voiceBalance;

    private BigDecimal apn1Balance;

    private BigDecimal apn2Balance;

    private String beginDate;

    private String endDate;
}
