/*
 * Maps each dictionary group to its GROUPNAME code held in DictionaryUtil; DictionaryField names
 * its group through these constants.
 */
package pritania.ccmp.portal.common;

import pritania.ccmp.portal.common.utils.DictionaryUtil;

/**
 * 字典组 (GROUPNAME of SYS_DICTIONARY)
 */
public enum DictionaryGroupNames {
    CARD_STATUS(DictionaryUtil.DICTIONARY_GROUP_CARD_STATUS);

    public final String code;

    DictionaryGroupNames(String code) {
        this.code = code;
    }
}
