package pritania.ccmp.portal.common.utils.support.mybatis;

/**
 * An enum stored in the database by its value.
 */
public interface BaseEnum {

    Object getValue();

    String getDisplayName();
}
