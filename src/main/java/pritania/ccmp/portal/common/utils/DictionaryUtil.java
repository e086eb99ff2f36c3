/*
 * Keeps every dictionary row and every province in static lists that init loads from the database
 * once Spring has injected the two mappers. Static methods then serve lookups from these lists, so
 * callers can use them without holding a bean reference. getValue matches a code within a group,
 * getDictionaryByGroup filters by group, and getProvince matches a province id. Each lookup is a
 * linear scan over the cached list. Until init has run, the lists are empty, so lookups return
 * null or an empty list.
 */
package pritania.ccmp.portal.common.utils;

import pritania.ccmp.portal.module.auth.mapper.common.SysDictionaryMapper;
import pritania.ccmp.portal.module.auth.mapper.common.SysProvinceMapper;
import pritania.ccmp.portal.module.auth.model.Province;
import pritania.ccmp.portal.module.auth.model.SysDictionary;
import pritania.ccmp.portal.module.offering.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DictionaryUtil {

    private static final Logger log = LoggerFactory.getLogger(DictionaryUtil.class);

    @Autowired
    private SysDictionaryMapper dictionaryMapper;

    @Autowired
    private SysProvinceMapper provinceMapper;

    /**
     * These lists are shared by all callers and replaced as a whole by init or the setters, never
     * reloaded in between.
     */
    private static List<SysDictionary> dictionaries = new ArrayList<>();

    private static List<Province> provinces = new ArrayList<>();

    //卡状态字典组
    public static final String DICTIONARY_GROUP_CARD_STATUS = "card_status";


    /**
     * Runs once after injection. An empty result is only logged and startup continues, so later
     * lookups simply find nothing.
     */
    @PostConstruct
    public void init() {
        dictionaries = dictionaryMapper.getAllDictionarys();
        if (null == dictionaries || dictionaries.size() <= 0) {
            log.error("can not get any message of dictionary from database !!!");
        }

        provinces = provinceMapper.getAllProvinces();
        if (null == provinces || provinces.size() <= 0) {
            log.error("can not get any message of province  from database !!!");
        }
    }

    /**
     * 根据字典组和code获取字典
     * @param code
     * @param groupName
     * @return
     */
    public static SysDictionary getValue(String code, String groupName) {

        // A blank code or group returns null without scanning the list.
        if (StringUtils.isNullOrEmpty(code) || StringUtils.isNullOrEmpty(groupName)) {
            log.error("code or name is empty");
            return null;
        }
        // The first match in list order wins, so when rows share a code and group, the earliest
        // loaded row is returned.
        for (SysDictionary dictionary : dictionaries) {
            if (code.equals(dictionary.getCode()) && groupName.equals(dictionary.getGroupname())) {
                return dictionary;
            }
        }
        log.error("can not get value from dictionary where code = {} and groupName = {}", code, groupName);
        return null;
    }

    /**
     * Never returns null. The result is empty when the group is blank or has no rows, and
     * otherwise keeps the rows in cache order.
     */
    public static List<SysDictionary> getDictionaryByGroup(String groupName){
        List<SysDictionary> dictionariesNeed=new ArrayList<>();
        if(StringUtils.isEmpty(groupName)){
            log.error("group name is empty.....");
            return dictionariesNeed;
        }
        for (SysDictionary dictionary : dictionaries) {
            if ( groupName.equals(dictionary.getGroupname())) {
                dictionariesNeed.add(dictionary);
            }
        }
        if (dictionariesNeed.isEmpty()) {
            log.error("can not get value from dictionary where groupName = {}", groupName);
        }
        return dictionariesNeed;
    }
    /**
     * 根据省份编码获取省份
     * @param provinceCode
     * @return
     */
    public static Province getProvince(String provinceCode) {

        for (Province province : provinces) {
            // An empty code gives null; an entry with an empty id never matches. An empty province
            // list skips this check and ends in "not found".
            if (StringUtils.isNullOrEmpty(provinceCode)) {
                log.error("param has null");
                    return null;
            }
            if (provinceCode.equals(province.getProvinceId())) {
                return province;
            }
        }
        log.error("can not get value from province where code = {}", provinceCode);
        return null;
    }


    /**
     * Returns the cached list itself, so a caller that modifies it changes what every later lookup
     * sees.
     */
    public static List<SysDictionary> getDictionaries() {
        return dictionaries;
    }

    /**
     * Replaces the cache for every caller, taking the place of what init loaded.
     */
    public static void setDictionaries(List<SysDictionary> dictionaries) {
        DictionaryUtil.dictionaries = dictionaries;
    }

    public static List<Province> getProvinces() {
        return provinces;
    }

    public static void setProvinces(List<Province> provinces) {
        DictionaryUtil.provinces = provinces;
    }
}
