/*
 * Carries the filters for listing the SIM cards of one group, with optional ranges on activation,
 * group-entry and account-opening times and on limit values. The six date setters turn a count of
 * seconds into a "yyyy-MM-dd HH:mm:ss" string when the value is set, so the getters always return
 * the formatted text or null and never the raw input. The two limit-value setters only trim their
 * input. groupId and mainOfferingType carry Bean Validation constraints, and these apply only when
 * a validator is run on the object.
 */
package pritania.ccmp.portal.module.offering.model.querysimlistfromgroup;

import io.swagger.annotations.ApiModelProperty;

import java.text.SimpleDateFormat;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.apache.commons.lang3.StringUtils;

public class QuerySimListFromGroupVO {

	@ApiModelProperty(value = "客户ID", required = false, example = "4001")
	private String custId;
	
	@ApiModelProperty(value = "省代码", required = false, example = "100")
	private String beId;
	
	@NotNull(message = "groupId不能为空")
	@Size(min = 1)
	@ApiModelProperty(value = "群组ID", required = true, example = "5006")
	private String groupId;

	@ApiModelProperty(value = "MSISDN", required = false, example = "10000")
	private String msisdn;

	@ApiModelProperty(value = "ICCID", required = false, example = "10000")
	private String iccid;

	@ApiModelProperty(value = "IMSI", required = false, example = "10000")
	private String imsi;

	/**
	 * The example shows the stored, formatted form, but setActiveDateStart accepts only a count of
	 * seconds.
	 */
	@ApiModelProperty(value = "激活日期检索起始值", required = false, example = "2018-02-01 16:20:00")
	private String activeDateStart;

	@ApiModelProperty(value = "激活日期检索结束值", required = false, example = "2018-02-10 20:20:00")
	private String activeDateEnd;

	@ApiModelProperty(value = "入群日期检索起始值", required = false, example = "2018-02-01 16:20:00")
	private String effDateStart;

	@ApiModelProperty(value = "入群日期检索结束值", required = false, example = "2018-02-10 20:20:00")
	private String effDateEnd;

	@ApiModelProperty(value = "开户日期检索起始值", required = false, example = "2018-02-01 16:20:00")
	private String openTimeStart;

	@ApiModelProperty(value = "开户日期检索结束值", required = false, example = "2018-02-10 20:20:00")
	private String openTimeEnd;

	@ApiModelProperty(value = "卡状态", required = false, example = "1")
	private String simStatus;

	@ApiModelProperty(value = "网络类型", required = false, example = "1")
	private String netType;

	@ApiModelProperty(value = "备注", required = false, example = "测试")
	private String remark;

	@ApiModelProperty(value = "是否设置限额", required = false, example = "Y")
	private String isLimit;

	@ApiModelProperty(value = "限额值检索起始值", required = false, example = "1")
	private String limitValStart;

	@ApiModelProperty(value = "限额值检索结束值", required = false, example = "10")
	private String limitValEnd;
	
	@NotNull(message = "mainOfferingType不能为空")
	@Size(min = 1)
	@ApiModelProperty(value = "主资费类型", required = true, example = "5")
	private String mainOfferingType;

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getBeId() {
		return beId;
	}

	public void setBeId(String beId) {
		this.beId = beId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getActiveDateStart() {
		return activeDateStart;
	}

	// input is a Unix timestamp in seconds
	public void setActiveDateStart(String activeDateStart) {
		// Null, empty or whitespace-only input is stored as null. Only the emptiness check uses
		// the trimmed value and Long.parseLong gets the raw string, so surrounding spaces,
		// non-digits or a string already in the formatted form make it throw
		// NumberFormatException. For example, "1517473200" becomes 1517473200000 ms, which is
		// "2018-02-01 08:20:00" on a JVM at UTC and "2018-02-01 16:20:00" on one at UTC+8.
		if (StringUtils.isEmpty(StringUtils.trim(activeDateStart))) {
			this.activeDateStart = null;
		} else {
			long time = Long.parseLong(activeDateStart) * 1000L;
			// DateFormat.format(Object) accepts a Number as milliseconds since the epoch and
			// formats it in the JVM default time zone. A new SimpleDateFormat is built on each
			// call, so no formatter is shared.
			this.activeDateStart =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}
	}

	public String getActiveDateEnd() {
		return activeDateEnd;
	}

	/**
	 * Follows the same rule as setActiveDateStart: blank input is stored as null, otherwise the
	 * value must be digits only and is stored as seconds formatted as "yyyy-MM-dd HH:mm:ss".
	 */
	public void setActiveDateEnd(String activeDateEnd) {
		if (StringUtils.isEmpty(StringUtils.trim(activeDateEnd))) {
			this.activeDateEnd = null;
		} else {
			long time = Long.parseLong(activeDateEnd) * 1000L;
			this.activeDateEnd =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}
	}

	public String getEffDateStart() {
		return effDateStart;
	}

	/**
	 * Follows the same conversion as the other date setters, turning blank input into null and
	 * seconds into formatted text.
	 */
	public void setEffDateStart(String effDateStart) {
		if (StringUtils.isEmpty(StringUtils.trim(effDateStart))) {
			this.effDateStart = null;
		} else {
			long time = Long.parseLong(effDateStart) * 1000L;
			this.effDateStart =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}
		
	}

	public String getEffDateEnd() {
		return effDateEnd;
	}

	public void setEffDateEnd(String effDateEnd) {
		if (StringUtils.isEmpty(StringUtils.trim(effDateEnd))) {
			this.effDateEnd = null;
		} else {
			long time = Long.parseLong(effDateEnd) * 1000L;
			this.effDateEnd =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}
	}

	public String getOpenTimeStart() {
		return openTimeStart;
	}

	/**
	 * Same conversion again: blank input becomes null and seconds become "yyyy-MM-dd HH:mm:ss" in
	 * the default time zone.
	 */
	public void setOpenTimeStart(String openTimeStart) {
		if (StringUtils.isEmpty(StringUtils.trim(openTimeStart))) {
			this.openTimeStart = null;
		} else {
			long time = Long.parseLong(openTimeStart) * 1000L;
			this.openTimeStart =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}
	}

	public String getOpenTimeEnd() {
		return openTimeEnd;
	}

	public void setOpenTimeEnd(String openTimeEnd) {
		if (StringUtils.isEmpty(StringUtils.trim(openTimeEnd))) {
			this.openTimeEnd = null;
		} else {
			long time = Long.parseLong(openTimeEnd) * 1000L;
			this.openTimeEnd =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
		}		
	}

	public String getSimStatus() {
		return simStatus;
	}

	public void setSimStatus(String simStatus) {
		this.simStatus = simStatus;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIsLimit() {
		return isLimit;
	}

	public void setIsLimit(String isLimit) {
		this.isLimit = isLimit;
	}

	public String getLimitValStart() {
		return limitValStart;
	}

	/**
	 * StringUtils.trim returns null for null, but it returns "" for a string of spaces alone.
	 * Unlike the date fields, a blank limit bound is therefore stored as an empty string rather
	 * than null, and it is not checked to be a number.
	 */
	public void setLimitValStart(String limitValStart) {
		this.limitValStart = StringUtils.trim(limitValStart);
	}

	public String getLimitValEnd() {
		return limitValEnd;
	}

	public void setLimitValEnd(String limitValEnd) {
		this.limitValEnd = StringUtils.trim(limitValEnd);
	}

	public String getMainOfferingType() {
		return mainOfferingType;
	}

	public void setMainOfferingType(String mainOfferingType) {
		this.mainOfferingType = mainOfferingType;
	}

	/**
	 * Prints the date ranges in their stored, formatted form, not the seconds that were passed to
	 * the setters.
	 */
	@Override
	public String toString() {
		return "QuerySimListFromGroupVO [custId=" + custId + ", beId=" + beId + ", groupId=" + groupId + ", msisdn="
				+ msisdn + ", iccid=" + iccid + ", imsi=" + imsi + ", activeDateStart=" + activeDateStart
				+ ", activeDateEnd=" + activeDateEnd + ", effDateStart=" + effDateStart + ", effDateEnd=" + effDateEnd
				+ ", openTimeStart=" + openTimeStart + ", openTimeEnd=" + openTimeEnd + ", simStatus=" + simStatus
				+ ", netType=" + netType + ", remark=" + remark + ", isLimit=" + isLimit + ", limitValStart="
				+ limitValStart + ", limitValEnd=" + limitValEnd + ", mainOfferingType=" + mainOfferingType + "]";
	}

}
