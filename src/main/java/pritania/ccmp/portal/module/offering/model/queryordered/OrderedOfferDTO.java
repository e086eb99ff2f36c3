/*
 * Holds one offering record as it is sent out as JSON, together with the natural order used to
 * sort such records. compareTo puts records with no effDate first. Records with an effDate are
 * ordered by effDate, latest first; where the effDates are equal they are ordered by expDate,
 * earliest first. The remaining members are plain accessors over the fields, with no checks.
 */
package pritania.ccmp.portal.module.offering.model.queryordered;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.math.BigDecimal;
import java.util.Date;

public class OrderedOfferDTO implements Comparable<OrderedOfferDTO> {

  private String offeringName;

  private String offeringCode;
  /**
   * With this pattern Jackson writes only the year, month and day of effDate and expDate, so the
   * time of day is not in the JSON.
   */
  @JsonFormat(pattern = "yyyy-MM-dd")
  private Date effDate;
@JsonFormat(pattern = "yyyy-MM-dd")
  private Date expDate;

  private String offeringId;

  private String offeringInstId;

  private String primaryFlag;

  private String status;

  private String pkgOfferingId;

  private String pkgOfferingInstId;

  private BigDecimal usageAmount;

  private BigDecimal totalAmount;

  /**
   * When both effDates are set, the expDate of both objects is also read, so both expDates must be
   * non-null by then. Only the sign of the result counts. For example, with this.effDate at 2000
   * ms and o.effDate at 1000 ms, the difference is 1000 and the method returns -2, so this record
   * sorts ahead of the one that took effect earlier.
   */
  @Override
  public int compareTo(OrderedOfferDTO o) {

    if (null != this.getEffDate() && null != o.getEffDate())
    {
      Long o1EffDate = this.effDate.getTime();
      Long o1ExpDate = this.expDate.getTime();
      Long o2EffDate = o.effDate.getTime();
      Long o2ExpDate = o.expDate.getTime();

      Long effDateDiff = o1EffDate - o2EffDate;
      Long expDateDiff = o1ExpDate - o2ExpDate;

      if (effDateDiff > 0)
      {
        return -2;
      }
      // The effDates are equal here, so expDate decides the order, with the earlier expDate
      // sorting first.
      if (effDateDiff == 0 && expDateDiff > 0)
      {
        return 1;
      }
      if (effDateDiff == 0 && expDateDiff < 0)
      {
        return -1;
      }
      if (effDateDiff == 0 && expDateDiff == 0)
      {
        return 0;
      }
      // Reached only when effDateDiff is negative, which means this record took effect earlier, so
      // it sorts after the other one.
      return 2;
    }
    else
    {
      // An offering without effDate comes first; two without it are equal.
      return Boolean.compare(null != this.getEffDate(), null != o.getEffDate());
    }
  }

  /**
   * Lists every field except usageAmount and totalAmount.
   */
  @Override
  public String toString() {
    return "OrderedOfferDTO{" +
        "offeringName='" + offeringName + '\'' +
        ", offeringCode='" + offeringCode + '\'' +
        ", effDate=" + effDate +
        ", expDate=" + expDate +
        ", offeringId='" + offeringId + '\'' +
        ", offeringInstId='" + offeringInstId + '\'' +
        ", primaryFlag='" + primaryFlag + '\'' +
        ", status='" + status + '\'' +
        ", pkgOfferingId='" + pkgOfferingId + '\'' +
        ", pkgOfferingInstId='" + pkgOfferingInstId + '\'' +
        '}';
  }

  public String getOfferingName() {
    return offeringName;
  }

  public void setOfferingName(String offeringName) {
    this.offeringName = offeringName;
  }

  public String getOfferingCode() {
    return offeringCode;
  }

  public void setOfferingCode(String offeringCode) {
    this.offeringCode = offeringCode;
  }

  public Date getEffDate() {
    return effDate;
  }

  public void setEffDate(Date effDate) {
    this.effDate = effDate;
  }

  public Date getExpDate() {
    return expDate;
  }

  public void setExpDate(Date expDate) {
    this.expDate = expDate;
  }

  public String getOfferingId() {
    return offeringId;
  }

  public void setOfferingId(String offeringId) {
    this.offeringId = offeringId;
  }

  public String getOfferingInstId() {
    return offeringInstId;
  }

  public void setOfferingInstId(String offeringInstId) {
    this.offeringInstId = offeringInstId;
  }

  public String getPrimaryFlag() {
    return primaryFlag;
  }

  public void setPrimaryFlag(String primaryFlag) {
    this.primaryFlag = primaryFlag;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getPkgOfferingId() {
    return pkgOfferingId;
  }

  public void setPkgOfferingId(String pkgOfferingId) {
    this.pkgOfferingId = pkgOfferingId;
  }

  public String getPkgOfferingInstId() {
    return pkgOfferingInstId;
  }

  public void setPkgOfferingInstId(String pkgOfferingInstId) {
    this.pkgOfferingInstId = pkgOfferingInstId;
  }

  public BigDecimal getUsageAmount() {
    return usageAmount;
  }

  public void setUsageAmount(BigDecimal usageAmount) {
    this.usageAmount = usageAmount;
  }

  public BigDecimal getTotalAmount() {
    return totalAmount;
  }

  public void setTotalAmount(BigDecimal totalAmount) {
    this.totalAmount = totalAmount;
  }
}
