/*
 * Spring service that inserts one per-card result through CmSubsResultMapper and discards the row
 * count.
 */
package pritania.ccmp.portal.module.cm.service;

import pritania.ccmp.portal.module.cm.mapper.crm.CmSubsResultMapper;
import pritania.ccmp.portal.module.cm.model.CmSubsResult;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 批量业务的单卡结果记录.
 */
@Service
public class CmSubsResultService {

    @Autowired
    private CmSubsResultMapper cmSubsResultMapper;

    public void addNewSingleRecord(CmSubsResult result) {
        // Any exception from the mapper propagates to the caller.
        cmSubsResultMapper.insert(result);
    }
}
