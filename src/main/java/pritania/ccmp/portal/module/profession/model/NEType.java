/*
 * Network elements that can process a business; stored as ProfessionVO.processNE.
 */
package pritania.ccmp.portal.module.profession.model;

/**
 * 处理业务的网元
 */
public enum NEType {
    ONELINK,
    CTBOSS
}
