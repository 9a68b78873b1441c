/*
 * Builds a schedule target from a key/value map and carries it as a mutable bean with getters,
 * setters, equality, hashing and a text form. The constructor reads keys named by Column constants
 * and turns each value into text with String.valueOf. It then picks one of two shapes from the
 * map's target type. DB and REL both become a DB target with FILE_ID set to "-1", and FILE becomes
 * a FILE target with TARGET_DB_ID set to "-1". The constructor never sets SCHD_TARGET_ID,
 * REG_DATE, UPT_DATE, TARGET_FILE or ENCRYPT_YN, so only setters fill them. equals, hashCode and
 * toString all read the same seventeen fields through the getters, so adding a field means
 * updating all three.
 */
package com.zaltelio.tms.dataschd.repository.model;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;

import java.util.HashMap;

public class ScheduleTarget {
    /**
     * Fields have package access, so classes in this package can read or write them without the
     * accessors; int fields start at 0 and String fields at null until something assigns them.
     */
    int SCHD_TARGET_ID; 
	String WORKDAY; 
	int SCHD_ID; 
	String TARGET_ID; 
	String TARGET_FILE_ID; 
	String TARGET_DB_ID; 
	String TARGET_QUERY_S; 
	String TARGET_QUERY_U; 
	String FILE_ID; 
	String TARGET_FILE_NAME; 
	String DEL_YN; 
	String REG_ID; 
	String REG_DATE; 
	String UPT_DATE; 
	String TARGET_FILE; 
	String ENCRYPT_YN; 
	String CT_TARGET_TYPE; 

	/**
	 * The map must be non-null, because the first containsKey would throw NullPointerException. If
	 * the target type is missing or matches none of DB, REL or FILE, neither branch below runs,
	 * and CT_TARGET_TYPE, FILE_ID and TARGET_DB_ID all stay null.
	 */
	public ScheduleTarget(HashMap<String, Object> mapSchedule) {

		// SCHD_ID is parsed only when the key is present and otherwise stays 0. The value goes
		// through text first, so an Integer 7 and the string "7" both give 7, while a null value
		// becomes "null" and, like any non-numeric text, makes Integer.valueOf throw
		// NumberFormatException.
		if (mapSchedule.containsKey(Column.SCHD_ID)) {
			SCHD_ID = Integer.valueOf(String.valueOf(mapSchedule.get(Column.SCHD_ID)));
		}

		// These keys are read without a presence check, so a missing key or a null value stores
		// the four-letter text "null" rather than a Java null, because String.valueOf turns a null
		// object into that text.
		TARGET_ID = String.valueOf(mapSchedule.get(Column.TARGET_ID));
		WORKDAY = String.valueOf(mapSchedule.get(Column.WORKDAY));

		// DEL_YN always starts as "N" for a newly built target, whatever the map holds.
		DEL_YN = "N";
		REG_ID = String.valueOf(mapSchedule.get(Column.REG_ID));

		// DB and REL targets are both stored as DB targets
		if (Constants.TargetType.DB.name().equalsIgnoreCase(String.valueOf(mapSchedule.get(Column.TARGET_TYPE)))
				|| Constants.TargetType.REL.name().equalsIgnoreCase(String.valueOf(mapSchedule.get(Column.TARGET_TYPE)))) {
			
			// The type is matched case-insensitively, so "db" or "Rel" also lead here. The enum
			// name DB is stored even for REL input, so the two cannot be told apart afterwards.
			// FILE_ID gets the fixed text "-1", while TARGET_FILE_ID and TARGET_FILE_NAME stay
			// null in this branch.
			this.CT_TARGET_TYPE = Constants.TargetType.DB.name();
			this.FILE_ID = "-1";
			
			// Each optional DB key is copied only when present, so an absent key leaves its field
			// null, while a key present with a null value stores the text "null".
			if (mapSchedule.containsKey(Column.TARGET_DB_ID))
				TARGET_DB_ID = String.valueOf(mapSchedule.get(Column.TARGET_DB_ID));
			if (mapSchedule.containsKey(Column.TARGET_QUERY_S))
				TARGET_QUERY_S = String.valueOf(mapSchedule.get(Column.TARGET_QUERY_S));
			if (mapSchedule.containsKey(Column.TARGET_QUERY_U))
				TARGET_QUERY_U = String.valueOf(mapSchedule.get(Column.TARGET_QUERY_U));

		} else if (Constants.TargetType.FILE.name().equalsIgnoreCase(String.valueOf(mapSchedule.get(Column.TARGET_TYPE)))) {
			
			// In the FILE branch, TARGET_DB_ID gets the fixed text "-1", and FILE_ID,
			// TARGET_QUERY_S and TARGET_QUERY_U stay null.
			this.CT_TARGET_TYPE = Constants.TargetType.FILE.name();
			this.TARGET_DB_ID = "-1";
			
			// The map's FILE_ID key fills TARGET_FILE_ID, not the FILE_ID field, which this branch
			// never assigns.
			if (mapSchedule.containsKey(Column.FILE_ID))
				TARGET_FILE_ID = String.valueOf(mapSchedule.get(Column.FILE_ID));
			if (mapSchedule.containsKey(Column.TARGET_FILE_NAME))
				TARGET_FILE_NAME = String.valueOf(mapSchedule.get(Column.TARGET_FILE_NAME));
		}
	}

	/**
	 * Getters return the stored fields unchanged, and equals, hashCode and toString read the state
	 * only through them.
	 */
	public int getSCHD_TARGET_ID() {
		return SCHD_TARGET_ID;
	}

	public String getWORKDAY() {
		return WORKDAY;
	}

	public int getSCHD_ID() {
		return SCHD_ID;
	}

	public String getTARGET_ID() {
		return TARGET_ID;
	}

	public String getTARGET_FILE_ID() {
		return TARGET_FILE_ID;
	}

	public String getTARGET_DB_ID() {
		return TARGET_DB_ID;
	}

	public String getTARGET_QUERY_S() {
		return TARGET_QUERY_S;
	}

	public String getTARGET_QUERY_U() {
		return TARGET_QUERY_U;
	}

	public String getFILE_ID() {
		return FILE_ID;
	}

	public String getTARGET_FILE_NAME() {
		return TARGET_FILE_NAME;
	}

	public String getDEL_YN() {
		return DEL_YN;
	}

	public String getREG_ID() {
		return REG_ID;
	}

	public String getREG_DATE() {
		return REG_DATE;
	}

	public String getUPT_DATE() {
		return UPT_DATE;
	}

	public String getTARGET_FILE() {
		return TARGET_FILE;
	}

	public String getENCRYPT_YN() {
		return ENCRYPT_YN;
	}

	public String getCT_TARGET_TYPE() {
		return CT_TARGET_TYPE;
	}

	/**
	 * Setters assign without checks, so null or any text is accepted. Changing a field while the
	 * object sits in a hash-based collection changes its hashCode, and a later lookup can then
	 * miss it.
	 */
	public void setSCHD_TARGET_ID(int SCHD_TARGET_ID) {
		this.SCHD_TARGET_ID = SCHD_TARGET_ID;
	}

	public void setWORKDAY(String WORKDAY) {
		this.WORKDAY = WORKDAY;
	}

	public void setSCHD_ID(int SCHD_ID) {
		this.SCHD_ID = SCHD_ID;
	}

	public void setTARGET_ID(String TARGET_ID) {
		this.TARGET_ID = TARGET_ID;
	}

	public void setTARGET_FILE_ID(String TARGET_FILE_ID) {
		this.TARGET_FILE_ID = TARGET_FILE_ID;
	}

	public void setTARGET_DB_ID(String TARGET_DB_ID) {
		this.TARGET_DB_ID = TARGET_DB_ID;
	}

	public void setTARGET_QUERY_S(String TARGET_QUERY_S) {
		this.TARGET_QUERY_S = TARGET_QUERY_S;
	}

	public void setTARGET_QUERY_U(String TARGET_QUERY_U) {
		this.TARGET_QUERY_U = TARGET_QUERY_U;
	}

	public void setFILE_ID(String FILE_ID) {
		this.FILE_ID = FILE_ID;
	}

	public void setTARGET_FILE_NAME(String TARGET_FILE_NAME) {
		this.TARGET_FILE_NAME = TARGET_FILE_NAME;
	}

	public void setDEL_YN(String DEL_YN) {
		this.DEL_YN = DEL_YN;
	}

	public void setREG_ID(String REG_ID) {
		this.REG_ID = REG_ID;
	}

	public void setREG_DATE(String REG_DATE) {
		this.REG_DATE = REG_DATE;
	}

	public void setUPT_DATE(String UPT_DATE) {
		this.UPT_DATE = UPT_DATE;
	}

	public void setTARGET_FILE(String TARGET_FILE) {
		this.TARGET_FILE = TARGET_FILE;
	}

	public void setENCRYPT_YN(String ENCRYPT_YN) {
		this.ENCRYPT_YN = ENCRYPT_YN;
	}

	public void setCT_TARGET_TYPE(String CT_TARGET_TYPE) {
		this.CT_TARGET_TYPE = CT_TARGET_TYPE;
	}

	/**
	 * Two targets are equal only when each accepts the other through canEqual and all seventeen
	 * fields match. Int fields are compared with ==, and strings with equals, where null matches
	 * only null. The first field that differs returns false at once.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof ScheduleTarget))
			return false;
		ScheduleTarget other = (ScheduleTarget) o;
		// Asking the other object's canEqual keeps the relation symmetric if a subclass overrides
		// canEqual to accept only its own type.
		if (!other.canEqual(this))
			return false;
		if (this.getSCHD_TARGET_ID() != other.getSCHD_TARGET_ID())
			return false;
		Object this$WORKDAY = this.getWORKDAY();
		Object other$WORKDAY = other.getWORKDAY();
		if (this$WORKDAY == null ? other$WORKDAY != null : !this$WORKDAY.equals(other$WORKDAY))
			return false;
		if (this.getSCHD_ID() != other.getSCHD_ID())
			return false;
		Object this$TARGET_ID = this.getTARGET_ID();
		Object other$TARGET_ID = other.getTARGET_ID();
		if (this$TARGET_ID == null ? other$TARGET_ID != null : !this$TARGET_ID.equals(other$TARGET_ID))
			return false;
		Object this$TARGET_FILE_ID = this.getTARGET_FILE_ID();
		Object other$TARGET_FILE_ID = other.getTARGET_FILE_ID();
		if (this$TARGET_FILE_ID == null ? other$TARGET_FILE_ID != null
				: !this$TARGET_FILE_ID.equals(other$TARGET_FILE_ID))
			return false;
		Object this$TARGET_DB_ID = this.getTARGET_DB_ID();
		Object other$TARGET_DB_ID = other.getTARGET_DB_ID();
		if (this$TARGET_DB_ID == null ? other$TARGET_DB_ID != null : !this$TARGET_DB_ID.equals(other$TARGET_DB_ID))
			return false;
		Object this$TARGET_QUERY_S = this.getTARGET_QUERY_S();
		Object other$TARGET_QUERY_S = other.getTARGET_QUERY_S();
		if (this$TARGET_QUERY_S == null ? other$TARGET_QUERY_S != null
				: !this$TARGET_QUERY_S.equals(other$TARGET_QUERY_S))
			return false;
		Object this$TARGET_QUERY_U = this.getTARGET_QUERY_U();
		Object other$TARGET_QUERY_U = other.getTARGET_QUERY_U();
		if (this$TARGET_QUERY_U == null ? other$TARGET_QUERY_U != null
				: !this$TARGET_QUERY_U.equals(other$TARGET_QUERY_U))
			return false;
		Object this$FILE_ID = this.getFILE_ID();
		Object other$FILE_ID = other.getFILE_ID();
		if (this$FILE_ID == null ? other$FILE_ID != null : !this$FILE_ID.equals(other$FILE_ID))
			return false;
		Object this$TARGET_FILE_NAME = this.getTARGET_FILE_NAME();
		Object other$TARGET_FILE_NAME = other.getTARGET_FILE_NAME();
		if (this$TARGET_FILE_NAME == null ? other$TARGET_FILE_NAME != null
				: !this$TARGET_FILE_NAME.equals(other$TARGET_FILE_NAME))
			return false;
		Object this$DEL_YN = this.getDEL_YN();
		Object other$DEL_YN = other.getDEL_YN();
		if (this$DEL_YN == null ? other$DEL_YN != null : !this$DEL_YN.equals(other$DEL_YN))
			return false;
		Object this$REG_ID = this.getREG_ID();
		Object other$REG_ID = other.getREG_ID();
		if (this$REG_ID == null ? other$REG_ID != null : !this$REG_ID.equals(other$REG_ID))
			return false;
		Object this$REG_DATE = this.getREG_DATE();
		Object other$REG_DATE = other.getREG_DATE();
		if (this$REG_DATE == null ? other$REG_DATE != null : !this$REG_DATE.equals(other$REG_DATE))
			return false;
		Object this$UPT_DATE = this.getUPT_DATE();
		Object other$UPT_DATE = other.getUPT_DATE();
		if (this$UPT_DATE == null ? other$UPT_DATE != null : !this$UPT_DATE.equals(other$UPT_DATE))
			return false;
		Object this$TARGET_FILE = this.getTARGET_FILE();
		Object other$TARGET_FILE = other.getTARGET_FILE();
		if (this$TARGET_FILE == null ? other$TARGET_FILE != null : !this$TARGET_FILE.equals(other$TARGET_FILE))
			return false;
		Object this$ENCRYPT_YN = this.getENCRYPT_YN();
		Object other$ENCRYPT_YN = other.getENCRYPT_YN();
		if (this$ENCRYPT_YN == null ? other$ENCRYPT_YN != null : !this$ENCRYPT_YN.equals(other$ENCRYPT_YN))
			return false;
		Object this$CT_TARGET_TYPE = this.getCT_TARGET_TYPE();
		Object other$CT_TARGET_TYPE = other.getCT_TARGET_TYPE();
		if (this$CT_TARGET_TYPE == null ? other$CT_TARGET_TYPE != null
				: !this$CT_TARGET_TYPE.equals(other$CT_TARGET_TYPE))
			return false;
		return true;
	}

	/**
	 * Accepts any ScheduleTarget, including subclass instances that do not override this method.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof ScheduleTarget;
	}

	/**
	 * Combines the same seventeen fields as equals, in the same order, so equal objects get equal
	 * hashes. Each step multiplies the running value by 59 and adds the field's part: the int
	 * itself, the string's hashCode, or 0 for null. With SCHD_TARGET_ID 3, the first step gives
	 * 1*59+3 = 62, and a null WORKDAY then gives 62*59+0 = 3658. Overflow wraps silently in int
	 * arithmetic.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getSCHD_TARGET_ID();
		Object $WORKDAY = this.getWORKDAY();
		result = result * PRIME + ($WORKDAY == null ? 0 : $WORKDAY.hashCode());
		result = result * PRIME + this.getSCHD_ID();
		Object $TARGET_ID = this.getTARGET_ID();
		result = result * PRIME + ($TARGET_ID == null ? 0 : $TARGET_ID.hashCode());
		Object $TARGET_FILE_ID = this.getTARGET_FILE_ID();
		result = result * PRIME + ($TARGET_FILE_ID == null ? 0 : $TARGET_FILE_ID.hashCode());
		Object $TARGET_DB_ID = this.getTARGET_DB_ID();
		result = result * PRIME + ($TARGET_DB_ID == null ? 0 : $TARGET_DB_ID.hashCode());
		Object $TARGET_QUERY_S = this.getTARGET_QUERY_S();
		result = result * PRIME + ($TARGET_QUERY_S == null ? 0 : $TARGET_QUERY_S.hashCode());
		Object $TARGET_QUERY_U = this.getTARGET_QUERY_U();
		result = result * PRIME + ($TARGET_QUERY_U == null ? 0 : $TARGET_QUERY_U.hashCode());
		Object $FILE_ID = this.getFILE_ID();
		result = result * PRIME + ($FILE_ID == null ? 0 : $FILE_ID.hashCode());
		Object $TARGET_FILE_NAME = this.getTARGET_FILE_NAME();
		result = result * PRIME + ($TARGET_FILE_NAME == null ? 0 : $TARGET_FILE_NAME.hashCode());
		Object $DEL_YN = this.getDEL_YN();
		result = result * PRIME + ($DEL_YN == null ? 0 : $DEL_YN.hashCode());
		Object $REG_ID = this.getREG_ID();
		result = result * PRIME + ($REG_ID == null ? 0 : $REG_ID.hashCode());
		Object $REG_DATE = this.getREG_DATE();
		result = result * PRIME + ($REG_DATE == null ? 0 : $REG_DATE.hashCode());
		Object $UPT_DATE = this.getUPT_DATE();
		result = result * PRIME + ($UPT_DATE == null ? 0 : $UPT_DATE.hashCode());
		Object $TARGET_FILE = this.getTARGET_FILE();
		result = result * PRIME + ($TARGET_FILE == null ? 0 : $TARGET_FILE.hashCode());
		Object $ENCRYPT_YN = this.getENCRYPT_YN();
		result = result * PRIME + ($ENCRYPT_YN == null ? 0 : $ENCRYPT_YN.hashCode());
		Object $CT_TARGET_TYPE = this.getCT_TARGET_TYPE();
		result = result * PRIME + ($CT_TARGET_TYPE == null ? 0 : $CT_TARGET_TYPE.hashCode());
		return result;
	}

	/**
	 * Lists every field by name in declaration order; null fields print as null and the
	 * constructor's "-1" values print as given.
	 */
	@Override
	public String toString() {
		return "ScheduleTarget(SCHD_TARGET_ID=" + this.getSCHD_TARGET_ID() + ", WORKDAY=" + this.getWORKDAY()
				+ ", SCHD_ID=" + this.getSCHD_ID() + ", TARGET_ID=" + this.getTARGET_ID() + ", TARGET_FILE_ID="
				+ this.getTARGET_FILE_ID() + ", TARGET_DB_ID=" + this.getTARGET_DB_ID() + ", TARGET_QUERY_S="
				+ this.getTARGET_QUERY_S() + ", TARGET_QUERY_U=" + this.getTARGET_QUERY_U() + ", FILE_ID="
				+ this.getFILE_ID() + ", TARGET_FILE_NAME=" + this.getTARGET_FILE_NAME() + ", DEL_YN=" + this.getDEL_YN()
				+ ", REG_ID=" + this.getREG_ID() + ", REG_DATE=" + this.getREG_DATE() + ", UPT_DATE="
				+ this.getUPT_DATE() + ", TARGET_FILE=" + this.getTARGET_FILE() + ", ENCRYPT_YN=" + this.getENCRYPT_YN()
				+ ", CT_TARGET_TYPE=" + this.getCT_TARGET_TYPE() + ")";
	}
}
