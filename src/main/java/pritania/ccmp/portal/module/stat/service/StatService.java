/*
 * Looks up a customer code through StatMapper; the service only hands the caller's parameter map
 * to the mapper and returns the mapper's answer unchanged.
 */
package pritania.ccmp.portal.module.stat.service;

import pritania.ccmp.portal.module.stat.mapper.common_stat.StatMapper;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class StatService {

    private final StatMapper statMapper;

    public StatService(StatMapper statMapper) {
        this.statMapper = statMapper;
    }

    /**
     * @param param custId
     * @return 客户编码, 无则null
     */
    public String getCustCode(Map<String, String> param) {
        return statMapper.getCustCode(param);
    }
}
