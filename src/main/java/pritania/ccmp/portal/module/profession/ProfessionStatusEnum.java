/*
 * Processing states of a business record; ProfessionService picks among the last three from
 * per-card result counts.
 */
package pritania.ccmp.portal.module.profession;

/**
 * 业务办理状态
 */
public enum ProfessionStatusEnum {
    PENDING,
    PROCESSING,
    COMPLETED,
    COMPLETED_WITH_FAILED,
    FAILED
}
