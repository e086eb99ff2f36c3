/*
 * Answers permission-point queries by combining per-operator and per-enterprise lookups from
 * UserAuthMapper. At startup, initMethod loads every permission point once into authList, and
 * getAuthListByUrl scans that list in memory. This class never reloads the list, so URL lookups
 * see the points as they were at startup. The other methods query the mapper directly on each
 * call.
 */
package pritania.ccmp.portal.module.auth.service;

import pritania.ccmp.portal.module.auth.mapper.common.UserAuthMapper;
import pritania.ccmp.portal.module.auth.model.Auth;
import pritania.ccmp.portal.module.cm.RetuenConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserOperService {
    private static final Logger log = LoggerFactory.getLogger(UserOperService.class);

	@Autowired
	private UserAuthMapper userAuthMapper;

	/**
	 * Holds the result of the startup load. It is non-null after initMethod, because a null mapper
	 * result is replaced with an empty list.
	 */
	private List<Auth> authList;

	/**
	 * 初始化所有权限点
	 */
    @PostConstruct
    public void initMethod() {
		// The timing only feeds the debug log message.
		long begin = System.currentTimeMillis();
		authList = userAuthMapper.listAuth(new Auth());
		long end = System.currentTimeMillis();

		if (null == authList) {
			authList = new ArrayList<>();
		}

        if (log.isDebugEnabled())
            log.debug("log the auth cost {} millis", end - begin);
    }
	
	/**
     * 获取用户权限点
     */
    public List<Auth> listAuth(String operId, String custId) {
        if (StringUtils.isEmpty(operId)) {
            log.error("the parameter operId is empty !");
            return RetuenConstants.NollList;
        }

        if (StringUtils.isEmpty(custId)) {
            log.error("the parameter custId is empty !");
            return RetuenConstants.NollList;
        }

		// Only custId goes into the enterprise query here, while getECAuthList also passes
		// authType.
		Map<String, Object> map = new HashMap<>();
		map.put("custId", custId);

		// 获取用户权限
		List<Auth> listClientAuth = userAuthMapper.listClientAuth(operId);

		// 获取企业权限
		List<Auth> listMobileAuth = userAuthMapper.listMobileAuth(map);
		
		// 获取交集
		listClientAuth.retainAll(listMobileAuth);

        // retainAll filters the operator's list in place, so only points the enterprise also holds
        // remain. Matching uses Auth.equals, and duplicates in the operator's list are kept.
        return listClientAuth;
    }

    public List<Auth> getAuthListByUrl(String url) {
		if (StringUtils.isEmpty(url)) {
			log.warn("the parameter url is empty !");
			return RetuenConstants.NollList;
		}

		// count ends equal to the size of authList because every element is visited; it only feeds
		// the debug log.
		long count = 0;
		long begin = System.currentTimeMillis();
		List<Auth> list = new ArrayList<>();
		// This is a linear scan of the cached list. Entries with a null authUrl never match
		// because the call is url.equals. The result is a new list, which is empty when nothing
		// matches.
		for (Auth auth : authList) {
			if (url.equals(auth.getAuthUrl())) {
				list.add(auth);
			}

			count++;
		}

		long end = System.currentTimeMillis();
        if (log.isDebugEnabled())
			log.debug("get the auth list by url[{}] execute {} step,cost {} millis", url, count, (end - begin));
		return list;
    }

    /**
     * 根据企业id、权限点类型查询该企业下所有权限点
     */
    public List<Auth> getECAuthList(String custId, String authType) {
		if (StringUtils.isEmpty(custId)) {
            log.error("the parameter custId is empty !");
            return RetuenConstants.NollList;
        }

		Map<String, Object> map = new HashMap<>();
		map.put("custId", custId);
		// authType is passed even when it is null or empty; only custId is checked.
		map.put("authType", authType);
		return userAuthMapper.listMobileAuth(map);
    }

    public List<Auth> getAuthList(Auth auth) {
		// A null filter is replaced with an empty Auth, the same filter that initMethod uses to
		// load every point.
		if (null == auth) {
			auth = new Auth();
		}

		return userAuthMapper.listAuth(auth);
	}

	public void addCustAuth(String custId, String tempId, String tempType) {
		// All three values must be non-empty; otherwise the insert is skipped with only an error
		// log, and the caller gets no failure signal.
		if (StringUtils.isEmpty(custId) || StringUtils.isEmpty(tempId) || StringUtils.isEmpty(tempType)) {
			log.error("the parameter custId or tempId or tempType is empty !");
			return;
		}

		userAuthMapper.addCustAuth(custId, tempId, tempType);
    }
}
