/*
 * Holds one channel's hour, day, week and month limit and setting values as strings, along with
 * who registered or last modified the record and when. Setters return the same instance, so a
 * record can be built in one chained expression. equals, canEqual and hashCode all read the same
 * thirteen properties through the getters in the same order. Two records are therefore equal only
 * when every property matches, with null matching only null, and equal records hash alike.
 * toString prints the fields by reflection, one per line.
 */
package com.zaltelio.tms.model.optmz;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class TmsFatigueInfo {
	/**
	 * Every limit and set value below is kept as an unparsed String, and nothing in this class
	 * checks its format or range.
	 */
	private String channel;
	private String hourLimit;
	private String dayLimit;
	private String weekLimit;
	private String monLimit;

	private String hourSet;
	private String daySet;
	private String weekSet;
	private String monSet;

	/**
	 * The getters return these Date instances as stored, so changing one afterwards changes this
	 * record's equals and hashCode results.
	 */
	private Date registerD;
	private String registerId;
	private Date modifyD;
	private String modifyId;

	@Override
	public String toString() {
		// Reflection picks up fields by name, so a field added later appears in the output with no
		// change here.
		ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
		ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
		return tsb.toString();
	}

	public String getChannel() {
		return this.channel;
	}

	public String getHourLimit() {
		return this.hourLimit;
	}

	public String getDayLimit() {
		return this.dayLimit;
	}

	public String getWeekLimit() {
		return this.weekLimit;
	}

	public String getMonLimit() {
		return this.monLimit;
	}

	public String getHourSet() {
		return this.hourSet;
	}

	public String getDaySet() {
		return this.daySet;
	}

	public String getWeekSet() {
		return this.weekSet;
	}

	public String getMonSet() {
		return this.monSet;
	}

	public Date getRegisterD() {
		return this.registerD;
	}

	public String getRegisterId() {
		return this.registerId;
	}

	public Date getModifyD() {
		return this.modifyD;
	}

	public String getModifyId() {
		return this.modifyId;
	}

	/**
	 * Each setter assigns its field and returns this, so new
	 * TmsFatigueInfo().setChannel(c).setDayLimit(d) builds a record in one expression; none of
	 * them rejects null.
	 */
	public TmsFatigueInfo setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public TmsFatigueInfo setHourLimit(String hourLimit) {
		this.hourLimit = hourLimit;
		return this;
	}

	public TmsFatigueInfo setDayLimit(String dayLimit) {
		this.dayLimit = dayLimit;
		return this;
	}

	public TmsFatigueInfo setWeekLimit(String weekLimit) {
		this.weekLimit = weekLimit;
		return this;
	}

	public TmsFatigueInfo setMonLimit(String monLimit) {
		this.monLimit = monLimit;
		return this;
	}

	public TmsFatigueInfo setHourSet(String hourSet) {
		this.hourSet = hourSet;
		return this;
	}

	public TmsFatigueInfo setDaySet(String daySet) {
		this.daySet = daySet;
		return this;
	}

	public TmsFatigueInfo setWeekSet(String weekSet) {
		this.weekSet = weekSet;
		return this;
	}

	public TmsFatigueInfo setMonSet(String monSet) {
		this.monSet = monSet;
		return this;
	}

	public TmsFatigueInfo setRegisterD(Date registerD) {
		this.registerD = registerD;
		return this;
	}

	public TmsFatigueInfo setRegisterId(String registerId) {
		this.registerId = registerId;
		return this;
	}

	public TmsFatigueInfo setModifyD(Date modifyD) {
		this.modifyD = modifyD;
		return this;
	}

	public TmsFatigueInfo setModifyId(String modifyId) {
		this.modifyId = modifyId;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		// Checks run in order: identity, then type, then canEqual on the other object, then each
		// property, stopping at the first one that differs.
		if (o == this)
			return true;
		if (!(o instanceof TmsFatigueInfo))
			return false;
		TmsFatigueInfo other = (TmsFatigueInfo) o;
		// Asking the other object rather than this one lets a subclass that narrows canEqual
		// refuse equality with a plain TmsFatigueInfo, which keeps equals symmetric.
		if (!other.canEqual(this))
			return false;
		Object thisValue = getChannel();
		Object otherValue = other.getChannel();
		// A null here equals only a null there; otherwise String.equals or Date.equals decides.
		// Each later property uses the same test.
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getHourLimit();
		otherValue = other.getHourLimit();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getDayLimit();
		otherValue = other.getDayLimit();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getWeekLimit();
		otherValue = other.getWeekLimit();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getMonLimit();
		otherValue = other.getMonLimit();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getHourSet();
		otherValue = other.getHourSet();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getDaySet();
		otherValue = other.getDaySet();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getWeekSet();
		otherValue = other.getWeekSet();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getMonSet();
		otherValue = other.getMonSet();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getRegisterD();
		otherValue = other.getRegisterD();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getRegisterId();
		otherValue = other.getRegisterId();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getModifyD();
		otherValue = other.getModifyD();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getModifyId();
		otherValue = other.getModifyId();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		return true;
	}

	/**
	 * A subclass that adds state to equality overrides this to accept only its own type.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof TmsFatigueInfo;
	}

	/**
	 * Walks the same thirteen getters as equals, so records that are equal always produce the same
	 * hash.
	 */
	@Override
	public int hashCode() {
		// Each property folds in as result*59 plus its hash, or plus 43 for null. With channel and
		// hourLimit both null, the first two steps give 1*59+43=102, then 102*59+43=6061. Later
		// steps overflow int and simply wrap.
		int result = 1;
		Object value = getChannel();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getHourLimit();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getDayLimit();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getWeekLimit();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getMonLimit();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getHourSet();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getDaySet();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getWeekSet();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getMonSet();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getRegisterD();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getRegisterId();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getModifyD();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getModifyId();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		return result;
	}
}
