/*
 * Carries the fields used when querying binding information: ids for customer, entity, subscriber
 * and offerings, the number and IMEI, an IMEI condition, the binding way, the card status and the
 * Integer book. It is a mutable bean with one getter and setter per field. equals, hashCode and
 * toString each walk all twelve fields in declared order through the getters, with null matching
 * only null. canEqual keeps equality symmetric when a subclass restricts it. Since hashCode reads
 * mutable state, an instance must not be changed while it is held as a key or set member.
 */
package pritania.ccmp.portal.module.securcontrol.model.vo;

//查询绑定的关联信息能使用到的属性
public class BandingSimVO{
    /**
     * 客户id
     */
    private String custId;
    /**
     * 业务实例id
     */
    private String beId;
    /**
     * 手机号码
     */
    private String msisdn;
    /**
     * 订户id
     */
    private String subsId;
    /**
     * 订购关系id
     */
    private String mainOfferingId;
    /**
     * 业务标识
     */
    private Integer book;
    /**
     * 卡订购关系id
     */
    private String offeringId;
    /**
     * 卡订购关系实例id
     */
    private String offeringInstId;
    /**
     * 绑定方式
     */
    private String bandedWay;
    /**
     * imei 条件
     */
    private String IMEICondition;
    /**
     *IMEI号
     */
    private String imei;
    /**
     * 卡状态
     */
    private String simSeparateStatus;

    public String getCustId() {
        return custId;
    }

    public String getBeId() {
        return beId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getSubsId() {
        return subsId;
    }

    public String getMainOfferingId() {
        return mainOfferingId;
    }

    /**
     * May return null because the field is boxed. Callers that unbox it to int must handle the
     * unset case.
     */
    public Integer getBook() {
        return book;
    }

    public String getOfferingId() {
        return offeringId;
    }

    public String getOfferingInstId() {
        return offeringInstId;
    }

    public String getBandedWay() {
        return bandedWay;
    }

    /**
     * The field name starts with two capitals, so the accessor pair is getIMEICondition and
     * setIMEICondition. JavaBeans introspection keeps the property name IMEICondition as it
     * stands, without lowering the first letter. A JSON or mapping layer keyed on imeiCondition
     * would therefore not match it, and renaming the field changes the property name.
     */
    public String getIMEICondition() {
        return IMEICondition;
    }

    /**
     * Separate from IMEICondition. Both fields are compared and hashed independently, so two
     * objects with the same imei but different conditions are not equal.
     */
    public String getImei() {
        return imei;
    }

    public String getSimSeparateStatus() {
        return simSeparateStatus;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setSubsId(String subsId) {
        this.subsId = subsId;
    }

    public void setMainOfferingId(String mainOfferingId) {
        this.mainOfferingId = mainOfferingId;
    }

    public void setBook(Integer book) {
        this.book = book;
    }

    public void setOfferingId(String offeringId) {
        this.offeringId = offeringId;
    }

    public void setOfferingInstId(String offeringInstId) {
        this.offeringInstId = offeringInstId;
    }

    public void setBandedWay(String bandedWay) {
        this.bandedWay = bandedWay;
    }

    public void setIMEICondition(String IMEICondition) {
        this.IMEICondition = IMEICondition;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSimSeparateStatus(String simSeparateStatus) {
        this.simSeparateStatus = simSeparateStatus;
    }

    /**
     * Compares all twelve fields, returning false at the first difference. The order matters only
     * for speed, not for the outcome.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BandingSimVO)) return false;
        final BandingSimVO other = (BandingSimVO) o;
        // The check runs from the other side. If a subclass overrides canEqual to require its own
        // type, it rejects a plain BandingSimVO, and the plain one is rejected back.
        if (!other.canEqual(this)) return false;
        final Object this$custId = this.getCustId();
        final Object other$custId = other.getCustId();
        // Null-safe test per field: both null passes, exactly one null fails, and otherwise equals
        // on the value decides. For book that is Integer.equals, which compares numeric values
        // rather than identity.
        if (this$custId == null ? other$custId != null : !this$custId.equals(other$custId)) return false;
        final Object this$beId = this.getBeId();
        final Object other$beId = other.getBeId();
        if (this$beId == null ? other$beId != null : !this$beId.equals(other$beId)) return false;
        final Object this$msisdn = this.getMsisdn();
        final Object other$msisdn = other.getMsisdn();
        if (this$msisdn == null ? other$msisdn != null : !this$msisdn.equals(other$msisdn)) return false;
        final Object this$subsId = this.getSubsId();
        final Object other$subsId = other.getSubsId();
        if (this$subsId == null ? other$subsId != null : !this$subsId.equals(other$subsId)) return false;
        final Object this$mainOfferingId = this.getMainOfferingId();
        final Object other$mainOfferingId = other.getMainOfferingId();
        if (this$mainOfferingId == null ? other$mainOfferingId != null : !this$mainOfferingId.equals(other$mainOfferingId))
            return false;
        final Object this$book = this.getBook();
        final Object other$book = other.getBook();
        if (this$book == null ? other$book != null : !this$book.equals(other$book)) return false;
        final Object this$offeringId = this.getOfferingId();
        final Object other$offeringId = other.getOfferingId();
        // offeringId and offeringInstId are separate checks, so matching one does not excuse a
        // difference in the other.
        if (this$offeringId == null ? other$offeringId != null : !this$offeringId.equals(other$offeringId))
            return false;
        final Object this$offeringInstId = this.getOfferingInstId();
        final Object other$offeringInstId = other.getOfferingInstId();
        if (this$offeringInstId == null ? other$offeringInstId != null : !this$offeringInstId.equals(other$offeringInstId))
            return false;
        final Object this$bandedWay = this.getBandedWay();
        final Object other$bandedWay = other.getBandedWay();
        if (this$bandedWay == null ? other$bandedWay != null : !this$bandedWay.equals(other$bandedWay)) return false;
        final Object this$IMEICondition = this.getIMEICondition();
        final Object other$IMEICondition = other.getIMEICondition();
        if (this$IMEICondition == null ? other$IMEICondition != null : !this$IMEICondition.equals(other$IMEICondition))
            return false;
        final Object this$imei = this.getImei();
        final Object other$imei = other.getImei();
        if (this$imei == null ? other$imei != null : !this$imei.equals(other$imei)) return false;
        final Object this$simSeparateStatus = this.getSimSeparateStatus();
        final Object other$simSeparateStatus = other.getSimSeparateStatus();
        if (this$simSeparateStatus == null ? other$simSeparateStatus != null : !this$simSeparateStatus.equals(other$simSeparateStatus))
            return false;
        return true;
    }

    /**
     * Returns true for any BandingSimVO, including subclasses. Narrowing it in a subclass is how
     * that subclass separates its equality from the base type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof BandingSimVO;
    }

    @Override
    public int hashCode() {
        // Hash built as result * 59 + fieldHash per field, with 43 for null, in the same order as
        // equals. With every field null: 1 → 102 → 6061 → 357642 and onward, wrapping once the
        // product passes the int range. Adding a field to equals without adding it here keeps
        // equal objects equal-hashed but raises collisions. Adding it here but not to equals
        // breaks the contract.
        final int PRIME = 59;
        int result = 1;
        final Object $custId = this.getCustId();
        result = result * PRIME + ($custId == null ? 43 : $custId.hashCode());
        final Object $beId = this.getBeId();
        result = result * PRIME + ($beId == null ? 43 : $beId.hashCode());
        final Object $msisdn = this.getMsisdn();
        result = result * PRIME + ($msisdn == null ? 43 : $msisdn.hashCode());
        final Object $subsId = this.getSubsId();
        result = result * PRIME + ($subsId == null ? 43 : $subsId.hashCode());
        final Object $mainOfferingId = this.getMainOfferingId();
        result = result * PRIME + ($mainOfferingId == null ? 43 : $mainOfferingId.hashCode());
        final Object $book = this.getBook();
        // book contributes its int value, because Integer.hashCode returns the value itself. A
        // book of 0 and a null book therefore differ: 0 versus 43.
        result = result * PRIME + ($book == null ? 43 : $book.hashCode());
        final Object $offeringId = this.getOfferingId();
        result = result * PRIME + ($offeringId == null ? 43 : $offeringId.hashCode());
        final Object $offeringInstId = this.getOfferingInstId();
        result = result * PRIME + ($offeringInstId == null ? 43 : $offeringInstId.hashCode());
        final Object $bandedWay = this.getBandedWay();
        result = result * PRIME + ($bandedWay == null ? 43 : $bandedWay.hashCode());
        final Object $IMEICondition = this.getIMEICondition();
        result = result * PRIME + ($IMEICondition == null ? 43 : $IMEICondition.hashCode());
        final Object $imei = this.getImei();
        result = result * PRIME + ($imei == null ? 43 : $imei.hashCode());
        final Object $simSeparateStatus = this.getSimSeparateStatus();
        result = result * PRIME + ($simSeparateStatus == null ? 43 : $simSeparateStatus.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists every field, including msisdn and imei in full, with null fields shown as the text
        // null.
        return "BandingSimVO(custId=" + this.getCustId() + ", beId=" + this.getBeId() + ", msisdn=" + this.getMsisdn() + ", subsId=" + this.getSubsId() + ", mainOfferingId=" + this.getMainOfferingId() + ", book=" + this.getBook() + ", offeringId=" + this.getOfferingId() + ", offeringInstId=" + this.getOfferingInstId() + ", bandedWay=" + this.getBandedWay() + ", IMEICondition=" + this.getIMEICondition() + ", imei=" + this.getImei() + ", simSeparateStatus=" + this.getSimSeparateStatus() + ")";
    }
}
