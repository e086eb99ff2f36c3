/*
 * Passes parameters from the code that starts a job to the job itself through a static in-memory
 * Guava cache. A putJobParameter call stores the values in a map under a generated key and returns
 * that key. getJobParameter returns the map for that key. The generic overload stores the value
 * under "param", and the SearchBean overload stores "page" and "entity". Entries expire six hours
 * after their last access, after which lookups return null.
 */
package pritania.ccmp.portal.common.utils;

import pritania.ccmp.portal.common.page.Page;
import pritania.ccmp.portal.common.page.SearchBean;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobParameterUtil {
    private final static Logger log = LoggerFactory.getLogger(JobParameterUtil.class);

    /**
     * 私有构造函数
     */
    private JobParameterUtil() {
    }
    //cache的超时时间：最后一次访问后6小时
    private static final Cache<String, Map<String, Object>> requestParam = CacheBuilder.newBuilder()
            .expireAfterAccess(6, TimeUnit.HOURS)
            .build();

    /**
     * 向cache中存入任务参数
     *
     * @param param 任务参数
     * @return 返回存入cache的key
     */
    public static synchronized <T> String putJobParameter(String jobName,T param){
        // A blank job name or a null param stores nothing and returns null.
        if(StringUtils.isBlank(jobName)){
            log.error("the jobName is can't blank !");
            return null;
        }

        if(null == param){
            log.warn("the parameter param is null !");
            return null;
        }

        // The key is the job name followed by the current milliseconds, for example "exportJob"
        // plus the millisecond count. If that key is taken, the loop retries until the clock moves
        // on. Both puts lock the same class, so two concurrent puts cannot choose the same key.
        String key = jobName + System.currentTimeMillis();
        while (null != requestParam.getIfPresent(key)){
            key = jobName + System.currentTimeMillis();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("param", param);
        requestParam.put(key, map);
        return key;
    }

    /**
     * 向cache中存入查询条件
     *
     * @param searchBean 查询条件的封装对象
     * @return 返回存入cache的key
     */
    public static synchronized <T> String putJobParameter(String jobName,SearchBean<T> searchBean){
        if(StringUtils.isBlank(jobName)){
            log.error("the jobName is can't blank !");
            return null;
        }

        if(null == searchBean){
            log.error("the parameter searchBean is null");
            return null;
        }

        // A SearchBean without an entity stores nothing and returns null.
        if (null == searchBean.getEntity()) {
            log.error("the parameter searchBean entity is null");
            return null;
        }

        // A missing page is filled in on the caller's own SearchBean, so the job always finds a
        // "page" entry.
        if (null == searchBean.getPage()) {
            searchBean.setPage(new Page());
        }

        String key = jobName + System.currentTimeMillis();
        while (null != requestParam.getIfPresent(key)){
            key = jobName + System.currentTimeMillis();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("page", searchBean.getPage());
        map.put("entity", searchBean.getEntity());
        requestParam.put(key, map);
        return key;
    }

    /**
     * 根据key获取查询条件
     * @param key 唯一标识符key
     * @return key对应的值
     */
    public static Map<String, Object> getJobParameter(String key){
        // An empty key returns null, just as an unknown or expired key does. A successful read
        // counts as an access and restarts the six-hour expiry.
        if(StringUtils.isEmpty(key)){
            log.warn("the parameter key is empty !");
            return null;
        }

        return requestParam.getIfPresent(key);
    }
}
