/*
 * Spring service that asks billing for free units through CTBossClient. baseQuery makes the only
 * remote call, and queryFreeUnit returns its result unchanged. queryTotalFreeUnit converts each
 * data-unit item's total and unused amounts to MB with UnitUtil and sums them exactly as
 * BigDecimal. It then divides by 1024 to give GB in a FreeUnit.
 */
package pritania.ccmp.portal.module.cm.service;

import pritania.ccmp.portal.common.client.ctboss.CTBossClient;
import pritania.ccmp.portal.common.client.ctboss.model.CTBossResponse;
import pritania.ccmp.portal.module.autorule.util.UnitUtil;
import pritania.ccmp.portal.module.cm.model.cbs.freeunit.FreeUnit;
import pritania.ccmp.portal.module.cm.model.cbs.freeunit.FreeUnitItem;
import pritania.ccmp.portal.module.cm.model.cbs.freeunit.FreeUnitRequest;
import pritania.ccmp.portal.module.cm.model.cbs.freeunit.FreeUnitResponse;

import java.math.BigDecimal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 免费资源查询（CT BOSS 计费）.
 */
@Service
public class FreeUnitService {

    private static final Logger log = LoggerFactory.getLogger(FreeUnitService.class);

    /** 免费资源查询的服务名 */
    public static final String CBS_QUERY_FREE_UNIT = "CBS_queryFreeUnit";

    @Autowired
    private CTBossClient ctBossClient;

    /**
     * 流量共享群组的流量总量与剩余量，单位 GB；没有应答或没有免费资源时返回 null.
     */
    public FreeUnit queryTotalFreeUnit(FreeUnitRequest request, String beId) {
        FreeUnitResponse response = baseQuery(request, beId);
        // Returns null for no response or no items, which callers can tell apart from a zero
        // result.
        if (null == response || CollectionUtils.isEmpty(response.getFreeUnitItem())) {
            return null;
        }
        // 先按 MB 累加，最后换算成 GB
        BigDecimal totalMb = BigDecimal.ZERO;
        BigDecimal unusedMb = BigDecimal.ZERO;
        for (FreeUnitItem item : response.getFreeUnitItem()) {
            // Null items and items whose unit is not in UnitUtil.GPRS_UNIT_MAP are left out of
            // both sums.
            if (null == item || !UnitUtil.GPRS_UNIT_MAP.contains(item.getMeasureUnit())) {
                continue;
            }
            BigDecimal total = toMb(item.getTotalInitialAmount(), item.getMeasureUnit());
            BigDecimal unused = toMb(item.getTotalUnusedAmount(), item.getMeasureUnit());
            // An item is added only when both amounts parse, so the total and unused sums always
            // cover the same items.
            if (null == total || null == unused) {
                log.warn("skip free unit item with bad amount: {}", item);
                continue;
            }
            totalMb = totalMb.add(total);
            unusedMb = unusedMb.add(unused);
        }
        FreeUnit freeUnit = new FreeUnit();
        // Example: items of 1024 MB and 2048 MB total give 3072 / 1024 = 3.0 GB; if every item is
        // skipped the result is 0.0, not null.
        freeUnit.setTotalGPRSAmount(totalMb.doubleValue() / 1024.0);
        freeUnit.setTotalGPRSUnusedAmount(unusedMb.doubleValue() / 1024.0);
        return freeUnit;
    }

    /**
     * 免费资源及明细.
     */
    public FreeUnitResponse queryFreeUnit(FreeUnitRequest request, String beId) {
        return baseQuery(request, beId);
    }

    /**
     * 向计费查询免费资源（给了 offeringID 时只查该销售品的）；失败返回 null.
     */
    public FreeUnitResponse baseQuery(FreeUnitRequest request, String beId) {
        // A null request returns null without calling the remote service.
        if (null == request) {
            return null;
        }
        CTBossResponse<FreeUnitResponse> response = ctBossClient.query(CBS_QUERY_FREE_UNIT, beId, request,
                FreeUnitResponse.class);
        // A failed call that gives a null response ends as null here.
        return null == response ? null : response.getBody();
    }

    /**
     * Returns null for a null or non-numeric amount; the text is trimmed first, so " 512 " parses
     * as 512.
     */
    private static BigDecimal toMb(String amount, String unitCode) {
        if (null == amount) {
            return null;
        }
        try {
            // Converts from the item's unit code to UnitUtil.MB; only NumberFormatException is
            // caught, so other exceptions from the conversion propagate.
            return UnitUtil.unitConvertByCode(unitCode, UnitUtil.MB, new BigDecimal(amount.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
