/*
 * MyBatis mapper for operation logs: it saves one log row, counts logs, lists user strings, and
 * lists logs for a page through a SearchBean that wraps OperLog filters.
 */
package pritania.ccmp.portal.module.auth.mapper.common;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

import pritania.ccmp.portal.common.page.SearchBean;
import pritania.ccmp.portal.module.auth.model.OperLog;
import pritania.ccmp.portal.module.auth.model.User;

@Mapper
@Repository
public interface OperLogMapper {

    /**
     * Returns the number of inserted rows.
     */
    int saveOperLog(OperLog operLog);

    long queryOperLogCountMovers(OperLog param);

    List<String> getUser(User user);

    List<OperLog> getOperLogList(SearchBean<OperLog> searchBean);
}
