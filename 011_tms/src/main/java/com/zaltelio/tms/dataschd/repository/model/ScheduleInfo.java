/*
 * Holds one schedule row as text. The constructor copies sixteen columns from a query result map,
 * and the setters fill or change any field. equals, hashCode and toString use all eighteen fields
 * in declaration order, so two schedules are equal only when every field matches, and any setter
 * changes the hash. SCHD_ID and END_DATE are not read from the map; they stay 0 and null until
 * setSCHD_ID or setEND_DATE is called.
 */
package com.zaltelio.tms.dataschd.repository.model;

import java.util.HashMap;

public class ScheduleInfo {
	/**
	 * Package-private like every field here, so classes in this package can read and write it
	 * without the accessors. As the only int field, it defaults to 0.
	 */
	int SCHD_ID;
	String JOB_STATUS;
	String WORKDAY;
	String ENCRYPT_YN;			// 암호화 여부
	/**
	 * IDs are kept as text, whatever type the column had.
	 */
	String SEND_ID;
	String TRIGGER_METHOD;
	String SITE_ID;
	String TRIGGER_ID;
	String CONTENT_ID;
	String TARGET_ID;
	String CHANNEL_ID;
	String CAMP_ID;
	String DEPT_ID;
	String REG_ID;
	String SEND_ADD_ID;

	/**
	 * These are also filled from the map, except END_DATE, which only setEND_DATE fills.
	 */
	String INIT_TARGET;
	String END_DATE;
	String REQ_DATE;

	/**
	 * String.valueOf turns each value into its text: a Long 1024 under SEND_ID gives "1024", and a
	 * missing key or a NULL column gives the four letters "null". So none of these sixteen fields
	 * is null after construction. Keys are matched exactly, in upper case as written here, so a
	 * result map with other key case yields "null" in every field.
	 */
	public ScheduleInfo(HashMap<String , Object> mapSchedule) {

		this.JOB_STATUS = String.valueOf(mapSchedule.get("JOB_STATUS"));	
		this.WORKDAY = String.valueOf(mapSchedule.get("WORKDAY"));	
		this.ENCRYPT_YN = String.valueOf(mapSchedule.get("ENCRYPT_YN"));
		this.SEND_ID = String.valueOf(mapSchedule.get("SEND_ID"));
		this.TRIGGER_METHOD = String.valueOf(mapSchedule.get("TRIGGER_METHOD"));
		this.SITE_ID = String.valueOf(mapSchedule.get("SITE_ID"));
		this.TRIGGER_ID = String.valueOf(mapSchedule.get("TRIGGER_ID"));
		this.CONTENT_ID = String.valueOf(mapSchedule.get("CONTENT_ID"));
		this.TARGET_ID = String.valueOf(mapSchedule.get("TARGET_ID"));
		this.CHANNEL_ID = String.valueOf(mapSchedule.get("CHANNEL_ID"));
		this.CAMP_ID = String.valueOf(mapSchedule.get("CAMP_ID"));
		this.DEPT_ID = String.valueOf(mapSchedule.get("DEPT_ID"));
		this.REG_ID = String.valueOf(mapSchedule.get("REG_ID"));
		this.REQ_DATE = String.valueOf(mapSchedule.get("REQ_DATE"));
		this.INIT_TARGET = String.valueOf(mapSchedule.get("INIT_TARGET"));
		this.SEND_ADD_ID = String.valueOf(mapSchedule.get("SEND_ADD_ID"));
	}

	/**
	 * Returns 0 for any instance built from a map until setSCHD_ID runs.
	 */
	public int getSCHD_ID() {
		return SCHD_ID;
	}

	public String getJOB_STATUS() {
		return JOB_STATUS;
	}

	public String getWORKDAY() {
		return WORKDAY;
	}

	public String getENCRYPT_YN() {
		return ENCRYPT_YN;
	}

	public String getSEND_ID() {
		return SEND_ID;
	}

	public String getTRIGGER_METHOD() {
		return TRIGGER_METHOD;
	}

	public String getSITE_ID() {
		return SITE_ID;
	}

	public String getTRIGGER_ID() {
		return TRIGGER_ID;
	}

	public String getCONTENT_ID() {
		return CONTENT_ID;
	}

	public String getTARGET_ID() {
		return TARGET_ID;
	}

	public String getCHANNEL_ID() {
		return CHANNEL_ID;
	}

	public String getCAMP_ID() {
		return CAMP_ID;
	}

	public String getDEPT_ID() {
		return DEPT_ID;
	}

	public String getREG_ID() {
		return REG_ID;
	}

	public String getSEND_ADD_ID() {
		return SEND_ADD_ID;
	}

	public String getINIT_TARGET() {
		return INIT_TARGET;
	}

	/**
	 * Returns null until setEND_DATE runs, since the map never fills this field.
	 */
	public String getEND_DATE() {
		return END_DATE;
	}

	public String getREQ_DATE() {
		return REQ_DATE;
	}

	/**
	 * Every setter changes a field that equals and hashCode read. An instance used as a HashMap
	 * key or HashSet element must not be changed while it is stored there, or lookups miss it.
	 */
	public void setSCHD_ID(int SCHD_ID) {
		this.SCHD_ID = SCHD_ID;
	}

	public void setJOB_STATUS(String JOB_STATUS) {
		this.JOB_STATUS = JOB_STATUS;
	}

	public void setWORKDAY(String WORKDAY) {
		this.WORKDAY = WORKDAY;
	}

	public void setENCRYPT_YN(String ENCRYPT_YN) {
		this.ENCRYPT_YN = ENCRYPT_YN;
	}

	public void setSEND_ID(String SEND_ID) {
		this.SEND_ID = SEND_ID;
	}

	public void setTRIGGER_METHOD(String TRIGGER_METHOD) {
		this.TRIGGER_METHOD = TRIGGER_METHOD;
	}

	/**
	 * SITE_ID is text: setting it to "7" and the map giving Integer 7 end with the same value "7".
	 */
	public void setSITE_ID(String SITE_ID) {
		this.SITE_ID = SITE_ID;
	}

	public void setTRIGGER_ID(String TRIGGER_ID) {
		this.TRIGGER_ID = TRIGGER_ID;
	}

	public void setCONTENT_ID(String CONTENT_ID) {
		this.CONTENT_ID = CONTENT_ID;
	}

	public void setTARGET_ID(String TARGET_ID) {
		this.TARGET_ID = TARGET_ID;
	}

	public void setCHANNEL_ID(String CHANNEL_ID) {
		this.CHANNEL_ID = CHANNEL_ID;
	}

	public void setCAMP_ID(String CAMP_ID) {
		this.CAMP_ID = CAMP_ID;
	}

	public void setDEPT_ID(String DEPT_ID) {
		this.DEPT_ID = DEPT_ID;
	}

	public void setREG_ID(String REG_ID) {
		this.REG_ID = REG_ID;
	}

	public void setSEND_ADD_ID(String SEND_ADD_ID) {
		this.SEND_ADD_ID = SEND_ADD_ID;
	}

	public void setINIT_TARGET(String INIT_TARGET) {
		this.INIT_TARGET = INIT_TARGET;
	}

	public void setEND_DATE(String END_DATE) {
		this.END_DATE = END_DATE;
	}

	public void setREQ_DATE(String REQ_DATE) {
		this.REQ_DATE = REQ_DATE;
	}

	/**
	 * Checks identity first, then type, then lets the other object veto through canEqual. It then
	 * compares the fields one by one and stops at the first difference.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ScheduleInfo)) return false;
		ScheduleInfo other = (ScheduleInfo) o;
		// Asking the other side keeps equals symmetric when a subclass overrides canEqual to
		// accept only its own type.
		if (!other.canEqual((Object) this)) return false;
		// The int field is compared by value; the String fields below need the null-safe form.
		if (this.getSCHD_ID() != other.getSCHD_ID()) return false;
		Object this$JOB_STATUS = this.getJOB_STATUS();
		Object other$JOB_STATUS = other.getJOB_STATUS();
		// Two nulls count as equal, and null against any text counts as different. So a field that
		// the map gave as the text "null" does not equal the same field set to null with a setter.
		if (this$JOB_STATUS == null ? other$JOB_STATUS != null : !this$JOB_STATUS.equals(other$JOB_STATUS))
			return false;
		Object this$WORKDAY = this.getWORKDAY();
		Object other$WORKDAY = other.getWORKDAY();
		if (this$WORKDAY == null ? other$WORKDAY != null : !this$WORKDAY.equals(other$WORKDAY)) return false;
		Object this$ENCRYPT_YN = this.getENCRYPT_YN();
		Object other$ENCRYPT_YN = other.getENCRYPT_YN();
		if (this$ENCRYPT_YN == null ? other$ENCRYPT_YN != null : !this$ENCRYPT_YN.equals(other$ENCRYPT_YN))
			return false;
		Object this$SEND_ID = this.getSEND_ID();
		Object other$SEND_ID = other.getSEND_ID();
		if (this$SEND_ID == null ? other$SEND_ID != null : !this$SEND_ID.equals(other$SEND_ID)) return false;
		Object this$TRIGGER_METHOD = this.getTRIGGER_METHOD();
		Object other$TRIGGER_METHOD = other.getTRIGGER_METHOD();
		if (this$TRIGGER_METHOD == null ? other$TRIGGER_METHOD != null : !this$TRIGGER_METHOD.equals(other$TRIGGER_METHOD))
			return false;
		Object this$SITE_ID = this.getSITE_ID();
		Object other$SITE_ID = other.getSITE_ID();
		if (this$SITE_ID == null ? other$SITE_ID != null : !this$SITE_ID.equals(other$SITE_ID)) return false;
		Object this$TRIGGER_ID = this.getTRIGGER_ID();
		Object other$TRIGGER_ID = other.getTRIGGER_ID();
		if (this$TRIGGER_ID == null ? other$TRIGGER_ID != null : !this$TRIGGER_ID.equals(other$TRIGGER_ID))
			return false;
		Object this$CONTENT_ID = this.getCONTENT_ID();
		Object other$CONTENT_ID = other.getCONTENT_ID();
		if (this$CONTENT_ID == null ? other$CONTENT_ID != null : !this$CONTENT_ID.equals(other$CONTENT_ID))
			return false;
		Object this$TARGET_ID = this.getTARGET_ID();
		Object other$TARGET_ID = other.getTARGET_ID();
		if (this$TARGET_ID == null ? other$TARGET_ID != null : !this$TARGET_ID.equals(other$TARGET_ID))
			return false;
		Object this$CHANNEL_ID = this.getCHANNEL_ID();
		Object other$CHANNEL_ID = other.getCHANNEL_ID();
		if (this$CHANNEL_ID == null ? other$CHANNEL_ID != null : !this$CHANNEL_ID.equals(other$CHANNEL_ID))
			return false;
		Object this$CAMP_ID = this.getCAMP_ID();
		Object other$CAMP_ID = other.getCAMP_ID();
		if (this$CAMP_ID == null ? other$CAMP_ID != null : !this$CAMP_ID.equals(other$CAMP_ID)) return false;
		Object this$DEPT_ID = this.getDEPT_ID();
		Object other$DEPT_ID = other.getDEPT_ID();
		if (this$DEPT_ID == null ? other$DEPT_ID != null : !this$DEPT_ID.equals(other$DEPT_ID)) return false;
		Object this$REG_ID = this.getREG_ID();
		Object other$REG_ID = other.getREG_ID();
		if (this$REG_ID == null ? other$REG_ID != null : !this$REG_ID.equals(other$REG_ID)) return false;
		Object this$SEND_ADD_ID = this.getSEND_ADD_ID();
		Object other$SEND_ADD_ID = other.getSEND_ADD_ID();
		if (this$SEND_ADD_ID == null ? other$SEND_ADD_ID != null : !this$SEND_ADD_ID.equals(other$SEND_ADD_ID))
			return false;
		Object this$INIT_TARGET = this.getINIT_TARGET();
		Object other$INIT_TARGET = other.getINIT_TARGET();
		if (this$INIT_TARGET == null ? other$INIT_TARGET != null : !this$INIT_TARGET.equals(other$INIT_TARGET))
			return false;
		// From constructors alone, END_DATE is null on both sides and passes, until one of them is
		// set.
		Object this$END_DATE = this.getEND_DATE();
		Object other$END_DATE = other.getEND_DATE();
		if (this$END_DATE == null ? other$END_DATE != null : !this$END_DATE.equals(other$END_DATE)) return false;
		Object this$REQ_DATE = this.getREQ_DATE();
		Object other$REQ_DATE = other.getREQ_DATE();
		if (this$REQ_DATE == null ? other$REQ_DATE != null : !this$REQ_DATE.equals(other$REQ_DATE)) return false;
		// All eighteen fields matched.
		return true;
	}

	/**
	 * A subclass that adds state to equals should override this too, so that a plain ScheduleInfo
	 * refuses to equal it.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ScheduleInfo;
	}

	/**
	 * Folds the same eighteen fields as equals, in the same order, so equal instances always hash
	 * alike.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// Traced from the start: SCHD_ID 5 gives 1 * 59 + 5 = 64, and a null JOB_STATUS next gives
		// 64 * 59 + 43 = 3819. Int arithmetic wraps on overflow, which only scrambles the value
		// further.
		result = result * PRIME + this.getSCHD_ID();
		Object $JOB_STATUS = this.getJOB_STATUS();
		// 43 stands in for a null field, so null and the text "null" also hash differently.
		result = result * PRIME + ($JOB_STATUS == null ? 43 : $JOB_STATUS.hashCode());
		Object $WORKDAY = this.getWORKDAY();
		result = result * PRIME + ($WORKDAY == null ? 43 : $WORKDAY.hashCode());
		Object $ENCRYPT_YN = this.getENCRYPT_YN();
		result = result * PRIME + ($ENCRYPT_YN == null ? 43 : $ENCRYPT_YN.hashCode());
		Object $SEND_ID = this.getSEND_ID();
		result = result * PRIME + ($SEND_ID == null ? 43 : $SEND_ID.hashCode());
		Object $TRIGGER_METHOD = this.getTRIGGER_METHOD();
		result = result * PRIME + ($TRIGGER_METHOD == null ? 43 : $TRIGGER_METHOD.hashCode());
		Object $SITE_ID = this.getSITE_ID();
		result = result * PRIME + ($SITE_ID == null ? 43 : $SITE_ID.hashCode());
		Object $TRIGGER_ID = this.getTRIGGER_ID();
		result = result * PRIME + ($TRIGGER_ID == null ? 43 : $TRIGGER_ID.hashCode());
		Object $CONTENT_ID = this.getCONTENT_ID();
		result = result * PRIME + ($CONTENT_ID == null ? 43 : $CONTENT_ID.hashCode());
		Object $TARGET_ID = this.getTARGET_ID();
		result = result * PRIME + ($TARGET_ID == null ? 43 : $TARGET_ID.hashCode());
		Object $CHANNEL_ID = this.getCHANNEL_ID();
		result = result * PRIME + ($CHANNEL_ID == null ? 43 : $CHANNEL_ID.hashCode());
		Object $CAMP_ID = this.getCAMP_ID();
		result = result * PRIME + ($CAMP_ID == null ? 43 : $CAMP_ID.hashCode());
		Object $DEPT_ID = this.getDEPT_ID();
		result = result * PRIME + ($DEPT_ID == null ? 43 : $DEPT_ID.hashCode());
		Object $REG_ID = this.getREG_ID();
		result = result * PRIME + ($REG_ID == null ? 43 : $REG_ID.hashCode());
		Object $SEND_ADD_ID = this.getSEND_ADD_ID();
		result = result * PRIME + ($SEND_ADD_ID == null ? 43 : $SEND_ADD_ID.hashCode());
		Object $INIT_TARGET = this.getINIT_TARGET();
		result = result * PRIME + ($INIT_TARGET == null ? 43 : $INIT_TARGET.hashCode());
		Object $END_DATE = this.getEND_DATE();
		result = result * PRIME + ($END_DATE == null ? 43 : $END_DATE.hashCode());
		Object $REQ_DATE = this.getREQ_DATE();
		result = result * PRIME + ($REQ_DATE == null ? 43 : $REQ_DATE.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// A real null and the text "null" print alike here, so the string cannot tell them apart.
		// ENCRYPT_YN and every ID are printed as held.
		return "ScheduleInfo(SCHD_ID=" + this.getSCHD_ID() + ", JOB_STATUS=" + this.getJOB_STATUS() + ", WORKDAY=" + this.getWORKDAY() + ", ENCRYPT_YN=" + this.getENCRYPT_YN() + ", SEND_ID=" + this.getSEND_ID() + ", TRIGGER_METHOD=" + this.getTRIGGER_METHOD() + ", SITE_ID=" + this.getSITE_ID() + ", TRIGGER_ID=" + this.getTRIGGER_ID() + ", CONTENT_ID=" + this.getCONTENT_ID() + ", TARGET_ID=" + this.getTARGET_ID() + ", CHANNEL_ID=" + this.getCHANNEL_ID() + ", CAMP_ID=" + this.getCAMP_ID() + ", DEPT_ID=" + this.getDEPT_ID() + ", REG_ID=" + this.getREG_ID() + ", SEND_ADD_ID=" + this.getSEND_ADD_ID() + ", INIT_TARGET=" + this.getINIT_TARGET() + ", END_DATE=" + this.getEND_DATE() + ", REQ_DATE=" + this.getREQ_DATE() + ")";
	}
}
