/*
 * Holds a shared null list that services return when there is nothing to look up.
 */
package pritania.ccmp.portal.module.cm;

import java.util.List;

public class RetuenConstants {

  private RetuenConstants() {
    throw new IllegalStateException("Utility class");
  }

  public static List NollList = null;

}
