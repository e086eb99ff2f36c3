/*
 * Lombok data holder pairing a free-volume string with a nested offering reference.
 */
package pritania.ccmp.portal.module.cm.model.cbs.detaillist;

import lombok.Data;

@Data
public class FreeVolume {

  private String freeVolumes;
  private Offering offering;

  @Data
  class Offering {

    private String offeringID;
    private String purchaseSeq;
  }
}
