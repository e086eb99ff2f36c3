/*
 * Sort direction of a Page, ascending or descending.
 */
package pritania.ccmp.portal.common.page;

public enum PageOrder {
    ASC, DESC
}
