/*
 * Holds the eight string values of an IMEI binding request in a mutable bean, with one plain
 * getter and setter per field. The equals, hashCode and toString methods read every field through
 * its getter, in declared order. Equality is by value over all eight fields, and a null field
 * matches only null. canEqual lets a subclass refuse to equal a plain instance. Because hashCode
 * depends on mutable fields, an instance stored as a hash key or set member must not be changed
 * while it is stored.
 */
package pritania.ccmp.portal.module.securcontrol.model.dto;

//绑定imei的dto
public class BindImeiDTO{

    /**
     * 业务实体id
     */
    private String beId;
    /**
     * 客户id
     */
    private String custId;
    /**
     * 订户id
     */
    private String subsId;
    /**
     * 手机号码
     */
    private String msisdn;
    /**
     * 订购关系id
     */
    private String mainOfferingId;
    /**
     * 绑定方式
     */
    private String bandedWay;
    /**
     * imei号
     */
    private String imei;
    /**
     * 是否关联订购关系
     */
    private String isBand;

    public String getBeId() {
        return beId;
    }

    public String getCustId() {
        return custId;
    }

    public String getSubsId() {
        return subsId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getMainOfferingId() {
        return mainOfferingId;
    }

    public String getBandedWay() {
        return bandedWay;
    }

    public String getImei() {
        return imei;
    }

    public String getIsBand() {
        return isBand;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setSubsId(String subsId) {
        this.subsId = subsId;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setMainOfferingId(String mainOfferingId) {
        this.mainOfferingId = mainOfferingId;
    }

    public void setBandedWay(String bandedWay) {
        this.bandedWay = bandedWay;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setIsBand(String isBand) {
        this.isBand = isBand;
    }

    /**
     * Compares the fields one by one and returns false at the first mismatch, so the order of the
     * checks affects only speed, not the result.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BindImeiDTO)) return false;
        final BindImeiDTO other = (BindImeiDTO) o;
        // Asks the other object whether it accepts this one. A subclass that narrows canEqual
        // therefore never equals a BindImeiDTO, even though the instanceof test above passed, and
        // the relation stays symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$beId = this.getBeId();
        final Object other$beId = other.getBeId();
        // Null-safe test: two nulls are equal, null and non-null are not, and otherwise
        // String.equals decides. An empty string and null therefore differ, and so do two ids that
        // differ only in case.
        if (this$beId == null ? other$beId != null : !this$beId.equals(other$beId)) return false;
        final Object this$custId = this.getCustId();
        final Object other$custId = other.getCustId();
        if (this$custId == null ? other$custId != null : !this$custId.equals(other$custId)) return false;
        final Object this$subsId = this.getSubsId();
        final Object other$subsId = other.getSubsId();
        if (this$subsId == null ? other$subsId != null : !this$subsId.equals(other$subsId)) return false;
        final Object this$msisdn = this.getMsisdn();
        final Object other$msisdn = other.getMsisdn();
        if (this$msisdn == null ? other$msisdn != null : !this$msisdn.equals(other$msisdn)) return false;
        final Object this$mainOfferingId = this.getMainOfferingId();
        final Object other$mainOfferingId = other.getMainOfferingId();
        if (this$mainOfferingId == null ? other$mainOfferingId != null : !this$mainOfferingId.equals(other$mainOfferingId))
            return false;
        final Object this$bandedWay = this.getBandedWay();
        final Object other$bandedWay = other.getBandedWay();
        if (this$bandedWay == null ? other$bandedWay != null : !this$bandedWay.equals(other$bandedWay)) return false;
        final Object this$imei = this.getImei();
        final Object other$imei = other.getImei();
        if (this$imei == null ? other$imei != null : !this$imei.equals(other$imei)) return false;
        final Object this$isBand = this.getIsBand();
        final Object other$isBand = other.getIsBand();
        if (this$isBand == null ? other$isBand != null : !this$isBand.equals(other$isBand)) return false;
        return true;
    }

    /**
     * Accepts any BindImeiDTO, including a subclass instance. If a subclass overrides this to
     * require its own type, equals rejects the pair from either side, because each side is checked
     * by the other.
     */
    protected boolean canEqual(Object other) {
        return other instanceof BindImeiDTO;
    }

    @Override
    public int hashCode() {
        // Folds each field in as result * 59 + fieldHash, with 43 taken for a null field. For an
        // all-null instance this gives 1*59+43 = 102, then 102*59+43 = 6061, and so on for eight
        // rounds. Any field that takes part in equals must also take part here, or equal objects
        // could hash differently.
        final int PRIME = 59;
        int result = 1;
        final Object $beId = this.getBeId();
        // Int overflow wraps silently in later rounds, which does no harm to a hash. Equal objects
        // still get the same value because the order and the per-field hashes are fixed.
        result = result * PRIME + ($beId == null ? 43 : $beId.hashCode());
        final Object $custId = this.getCustId();
        result = result * PRIME + ($custId == null ? 43 : $custId.hashCode());
        final Object $subsId = this.getSubsId();
        result = result * PRIME + ($subsId == null ? 43 : $subsId.hashCode());
        final Object $msisdn = this.getMsisdn();
        result = result * PRIME + ($msisdn == null ? 43 : $msisdn.hashCode());
        final Object $mainOfferingId = this.getMainOfferingId();
        result = result * PRIME + ($mainOfferingId == null ? 43 : $mainOfferingId.hashCode());
        final Object $bandedWay = this.getBandedWay();
        result = result * PRIME + ($bandedWay == null ? 43 : $bandedWay.hashCode());
        final Object $imei = this.getImei();
        result = result * PRIME + ($imei == null ? 43 : $imei.hashCode());
        final Object $isBand = this.getIsBand();
        result = result * PRIME + ($isBand == null ? 43 : $isBand.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every field in full, null as the text null, so msisdn and imei appear verbatim
        // wherever this string is logged.
        return "BindImeiDTO(beId=" + this.getBeId() + ", custId=" + this.getCustId() + ", subsId=" + this.getSubsId() + ", msisdn=" + this.getMsisdn() + ", mainOfferingId=" + this.getMainOfferingId() + ", bandedWay=" + this.getBandedWay() + ", imei=" + this.getImei() + ", isBand=" + this.getIsBand() + ")";
    }
}
