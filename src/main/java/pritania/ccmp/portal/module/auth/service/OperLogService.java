/*
 * Saves and queries operation log records through OperLogMapper. Both query paths first pass the
 * filter through setParam, which drops the individual filters whenever a free-text condition is
 * set. The paged list query then wraps the filter and a page into a SearchBean for the mapper.
 */
package pritania.ccmp.portal.module.auth.service;

import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.PageOrder;
import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.auth.mapper.common.OperLogMapper;
import pritania.ccmp.portal.module.auth.model.OperLog;
import pritania.ccmp.portal.module.auth.model.User;
import pritania.ccmp.portal.module.cm.RetuenConstants;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 记录访问日志
 */
@Service
public class OperLogService {
    private static final Logger log = LoggerFactory
            .getLogger(OperLogService.class);

    @Autowired
    private OperLogMapper operLogMapper;

    /**
     * A null record is rejected with -1 before the mapper is reached; otherwise the mapper's
     * return value is passed back unchanged.
     */
    public int saveOperLog(OperLog operLog) {
        if (null == operLog) {
            log.error("the parameter operlog is null !");
            return -1;
        }

        return operLogMapper.saveOperLog(operLog);
    }

    /**
     * When condition is non-empty, this clears operId, operContent, start and end time and
     * operName, so the query filters by condition alone. A null or empty condition leaves the
     * object as it is. It changes the caller's object in place.
     */
    private void setParam(OperLog param) {
        if (StringUtils.isEmpty(param.getCondition())) {
            return;
        }

        param.setOperId(null);
        param.setOperContent(null);
        param.setStartTime(null);
        param.setEndTime(null);
        param.setOperName(null);
    }

    /**
     * Returns 0 without querying when the filter or its custId is missing, so a 0 count does not
     * prove that no rows exist.
     */
    public long queryOperLogCountMovers(OperLog param) {
        if (null == param) {
            log.warn("the parameter is null !");
            return 0;
        }

        if (null == param.getCustId()) {
            log.warn("the parameter custId can't be null !");
            return 0;
        }

        setParam(param);
        return operLogMapper.queryOperLogCountMovers(param);
    }

    /**
     * A null filter yields RetuenConstants.NollList instead of a mapper call.
     */
    public List<String> getUser(User param) {
        if (null == param) {
            log.warn("the parameter is null !");
            return RetuenConstants.NollList;
        }

        return operLogMapper.getUser(param);
    }

    public List<OperLog> getOperLogList(OperLog param, Page page) {
        if (null == param) {
            log.warn("the parameter is null !");
            return RetuenConstants.NollList;
        }

        // Without a page, the query defaults to page 1 of 10 rows, sorted by OPER_TIME in
        // descending order.
        if (null == page) {
            page = new Page();
            page.setIndex(1);
            page.setSize(10);
            page.setSort("OPER_TIME");
            page.setOrder(PageOrder.DESC);
        }

        // setParam must run before the filter is wrapped, so that the mapper sees the cleared
        // fields.
        setParam(param);
        SearchBean<OperLog> searchBean = new SearchBean<>();
        searchBean.setEntity(param);
        searchBean.setPage(page);
        return operLogMapper.getOperLogList(searchBean);
    }
}
