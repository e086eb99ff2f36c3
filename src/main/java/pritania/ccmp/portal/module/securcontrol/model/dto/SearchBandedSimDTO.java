/*
 * Holds the criteria for a query on bound SIM cards: five string fields and the Integer book, with
 * plain accessors. equals, hashCode and toString cover all six fields in declared order through
 * their getters. Equality is by value, with null matching only null, and canEqual lets a subclass
 * opt out of equality with a base instance. The hash changes whenever a field is set, so an
 * instance must not be mutated while it sits in a hash-based collection.
 */
package pritania.ccmp.portal.module.securcontrol.model.dto;

//查询已绑定的卡
public class SearchBandedSimDTO{

    /**
     * 客户订户id
     */
    private String custId;
    /**
     * 手机号码
     */
    private String msisdn;

    /**
     * 卡订购关系id
     */
    private String simSeparateOffering;
    /**
     * 业务标识
     */
    private Integer book;
    /**
     * imei码
     */
    private String imei;
    /**
     * 卡状态
     */
    private String simSeparateStatus;



    public String getCustId() {
        return custId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getSimSeparateOffering() {
        return simSeparateOffering;
    }

    /**
     * Returns the boxed value unchanged, so the result may be null. Unboxing it into an int at a
     * call site throws NullPointerException when book was never set.
     */
    public Integer getBook() {
        return book;
    }

    public String getImei() {
        return imei;
    }

    public String getSimSeparateStatus() {
        return simSeparateStatus;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setSimSeparateOffering(String simSeparateOffering) {
        this.simSeparateOffering = simSeparateOffering;
    }

    public void setBook(Integer book) {
        this.book = book;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setSimSeparateStatus(String simSeparateStatus) {
        this.simSeparateStatus = simSeparateStatus;
    }

    /**
     * Exits at the first differing field. book is compared with Integer.equals, which compares
     * values, so two separately boxed 1000s count as equal even though == on them might not.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SearchBandedSimDTO)) return false;
        final SearchBandedSimDTO other = (SearchBandedSimDTO) o;
        // Checks from the other object's side so that a subclass narrowing canEqual makes the
        // relation fail in both directions, keeping equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$custId = this.getCustId();
        final Object other$custId = other.getCustId();
        // Null-safe test: two nulls match, null against a value does not, and otherwise
        // String.equals decides, so "" and null are treated as different criteria.
        if (this$custId == null ? other$custId != null : !this$custId.equals(other$custId)) return false;
        final Object this$msisdn = this.getMsisdn();
        final Object other$msisdn = other.getMsisdn();
        if (this$msisdn == null ? other$msisdn != null : !this$msisdn.equals(other$msisdn)) return false;
        final Object this$simSeparateOffering = this.getSimSeparateOffering();
        final Object other$simSeparateOffering = other.getSimSeparateOffering();
        if (this$simSeparateOffering == null ? other$simSeparateOffering != null : !this$simSeparateOffering.equals(other$simSeparateOffering))
            return false;
        final Object this$book = this.getBook();
        final Object other$book = other.getBook();
        if (this$book == null ? other$book != null : !this$book.equals(other$book)) return false;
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
     * Accepts any SearchBandedSimDTO, including subclasses; equals relies on it being called on
     * the other object.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SearchBandedSimDTO;
    }

    @Override
    public int hashCode() {
        // Each round computes result * 59 + fieldHash, with 43 for a null field. With only book =
        // 1 set: 1 → 102 (custId) → 6061 (msisdn) → 357642 (simSeparateOffering) → 357642*59+1 =
        // 21100879 (book, since Integer.hashCode is the value) → 1244951904 (imei). The last round
        // then overflows int and wraps.
        final int PRIME = 59;
        int result = 1;
        final Object $custId = this.getCustId();
        result = result * PRIME + ($custId == null ? 43 : $custId.hashCode());
        final Object $msisdn = this.getMsisdn();
        result = result * PRIME + ($msisdn == null ? 43 : $msisdn.hashCode());
        final Object $simSeparateOffering = this.getSimSeparateOffering();
        result = result * PRIME + ($simSeparateOffering == null ? 43 : $simSeparateOffering.hashCode());
        final Object $book = this.getBook();
        result = result * PRIME + ($book == null ? 43 : $book.hashCode());
        final Object $imei = this.getImei();
        result = result * PRIME + ($imei == null ? 43 : $imei.hashCode());
        final Object $simSeparateStatus = this.getSimSeparateStatus();
        result = result * PRIME + ($simSeparateStatus == null ? 43 : $simSeparateStatus.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints null fields as the text null and book through Integer.toString, so an unset book
        // and a book holding the value null look the same.
        return "SearchBandedSimDTO(custId=" + this.getCustId() + ", msisdn=" + this.getMsisdn() + ", simSeparateOffering=" + this.getSimSeparateOffering() + ", book=" + this.getBook() + ", imei=" + this.getImei() + ", simSeparateStatus=" + this.getSimSeparateStatus() + ")";
    }
}
