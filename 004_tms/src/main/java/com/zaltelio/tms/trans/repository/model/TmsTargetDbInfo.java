/*
 * Holds seventeen values describing one database entry: an integer id, name, description, type,
 * IP, driver, URL, user, password, three charset strings and a test query, plus registrant id,
 * integer department id and two date strings. Callers fill it through the setters and read it
 * through the getters; nothing is validated or converted on the way in or out. equals and hashCode
 * both cover all seventeen fields, so they agree: instances are equal only when every field
 * matches.
 */
package com.zaltelio.tms.trans.repository.model;

/**
 * TargetDBInfo 모델
 */
public class TmsTargetDbInfo {

	/**
	 * Primitive int, so an unset id reads as 0 and cannot be null; equals compares it with != and
	 * hashCode adds it directly.
	 */
	private int DB_ID;
	private String DB_NAME;
	private String DB_DESC;
	private String DB_TYPE;
	private String DB_IP;
	/**
	 * Driver, URL, user and password are kept as raw strings exactly as set; no class here parses
	 * or checks them.
	 */
	private String DB_DRV;
	private String DB_URL;
	private String DB_USR;
	private String DB_PWD;
	/**
	 * The three charset values are free-form strings; any text, including null, is accepted and
	 * compared by String.equals, so "utf-8" and "UTF-8" make two objects unequal.
	 */
	private String DB_CHARSET_BASE;
	private String DB_CHARSET_IN;
	private String DB_CHARSET_OUT;
	private String DB_TEST_QUERY;
	private String REG_ID;
	/**
	 * Second primitive field; like DB_ID it defaults to 0 and is compared numerically rather than
	 * with a null check.
	 */
	private int DEPT_ID;
	/**
	 * Both dates are plain strings, so equality depends on identical text, not on the moment it
	 * denotes.
	 */
	private String REG_DATE;
	private String UPT_DATE;

	public int getDB_ID() {
		return this.DB_ID;
	}

	public String getDB_NAME() {
		return this.DB_NAME;
	}

	public String getDB_DESC() {
		return this.DB_DESC;
	}

	public String getDB_TYPE() {
		return this.DB_TYPE;
	}

	public String getDB_IP() {
		return this.DB_IP;
	}

	public String getDB_DRV() {
		return this.DB_DRV;
	}

	public String getDB_URL() {
		return this.DB_URL;
	}

	public String getDB_USR() {
		return this.DB_USR;
	}

	public String getDB_PWD() {
		return this.DB_PWD;
	}

	public String getDB_CHARSET_BASE() {
		return this.DB_CHARSET_BASE;
	}

	public String getDB_CHARSET_IN() {
		return this.DB_CHARSET_IN;
	}

	public String getDB_CHARSET_OUT() {
		return this.DB_CHARSET_OUT;
	}

	public String getDB_TEST_QUERY() {
		return this.DB_TEST_QUERY;
	}

	public String getREG_ID() {
		return this.REG_ID;
	}

	public int getDEPT_ID() {
		return this.DEPT_ID;
	}

	public String getREG_DATE() {
		return this.REG_DATE;
	}

	public String getUPT_DATE() {
		return this.UPT_DATE;
	}

	/**
	 * Setters overwrite without checks. Because hashCode reads every field, changing any value
	 * while the object sits in a hash-based set or map key changes its hash and the collection
	 * will no longer find it.
	 */
	public void setDB_ID(int DB_ID) {
		this.DB_ID = DB_ID;
	}

	public void setDB_NAME(String DB_NAME) {
		this.DB_NAME = DB_NAME;
	}

	public void setDB_DESC(String DB_DESC) {
		this.DB_DESC = DB_DESC;
	}

	public void setDB_TYPE(String DB_TYPE) {
		this.DB_TYPE = DB_TYPE;
	}

	public void setDB_IP(String DB_IP) {
		this.DB_IP = DB_IP;
	}

	public void setDB_DRV(String DB_DRV) {
		this.DB_DRV = DB_DRV;
	}

	public void setDB_URL(String DB_URL) {
		this.DB_URL = DB_URL;
	}

	public void setDB_USR(String DB_USR) {
		this.DB_USR = DB_USR;
	}

	public void setDB_PWD(String DB_PWD) {
		this.DB_PWD = DB_PWD;
	}

	public void setDB_CHARSET_BASE(String DB_CHARSET_BASE) {
		this.DB_CHARSET_BASE = DB_CHARSET_BASE;
	}

	public void setDB_CHARSET_IN(String DB_CHARSET_IN) {
		this.DB_CHARSET_IN = DB_CHARSET_IN;
	}

	public void setDB_CHARSET_OUT(String DB_CHARSET_OUT) {
		this.DB_CHARSET_OUT = DB_CHARSET_OUT;
	}

	public void setDB_TEST_QUERY(String DB_TEST_QUERY) {
		this.DB_TEST_QUERY = DB_TEST_QUERY;
	}

	public void setREG_ID(String REG_ID) {
		this.REG_ID = REG_ID;
	}

	public void setDEPT_ID(int DEPT_ID) {
		this.DEPT_ID = DEPT_ID;
	}

	public void setREG_DATE(String REG_DATE) {
		this.REG_DATE = REG_DATE;
	}

	public void setUPT_DATE(String UPT_DATE) {
		this.UPT_DATE = UPT_DATE;
	}
	@Override
	public boolean equals(Object o) {
		// The identity shortcut returns before any field is read, so an object always equals
		// itself even when every field is null.
		if (o == this) return true;
		if (!(o instanceof TmsTargetDbInfo)) return false;
		TmsTargetDbInfo other = (TmsTargetDbInfo) o;
		// Asking the other object's canEqual keeps equals symmetric when a subclass narrows
		// canEqual: if either side refuses, both directions return false.
		if (!other.canEqual(this)) return false;
		// Fields are checked in declaration order and the method returns at the first mismatch, so
		// later getters are not called once a difference is found.
		if (this.getDB_ID() != other.getDB_ID()) return false;
		Object this$DB_NAME = this.getDB_NAME();
		Object other$DB_NAME = other.getDB_NAME();
		// Null-safe comparison repeated for each reference field: two nulls count as equal, null
		// against a value is unequal, otherwise String.equals decides.
		if (this$DB_NAME == null ? other$DB_NAME != null : !this$DB_NAME.equals(other$DB_NAME)) return false;
		Object this$DB_DESC = this.getDB_DESC();
		Object other$DB_DESC = other.getDB_DESC();
		if (this$DB_DESC == null ? other$DB_DESC != null : !this$DB_DESC.equals(other$DB_DESC)) return false;
		Object this$DB_TYPE = this.getDB_TYPE();
		Object other$DB_TYPE = other.getDB_TYPE();
		if (this$DB_TYPE == null ? other$DB_TYPE != null : !this$DB_TYPE.equals(other$DB_TYPE)) return false;
		Object this$DB_IP = this.getDB_IP();
		Object other$DB_IP = other.getDB_IP();
		if (this$DB_IP == null ? other$DB_IP != null : !this$DB_IP.equals(other$DB_IP)) return false;
		Object this$DB_DRV = this.getDB_DRV();
		Object other$DB_DRV = other.getDB_DRV();
		if (this$DB_DRV == null ? other$DB_DRV != null : !this$DB_DRV.equals(other$DB_DRV)) return false;
		Object this$DB_URL = this.getDB_URL();
		Object other$DB_URL = other.getDB_URL();
		if (this$DB_URL == null ? other$DB_URL != null : !this$DB_URL.equals(other$DB_URL)) return false;
		Object this$DB_USR = this.getDB_USR();
		Object other$DB_USR = other.getDB_USR();
		if (this$DB_USR == null ? other$DB_USR != null : !this$DB_USR.equals(other$DB_USR)) return false;
		Object this$DB_PWD = this.getDB_PWD();
		Object other$DB_PWD = other.getDB_PWD();
		if (this$DB_PWD == null ? other$DB_PWD != null : !this$DB_PWD.equals(other$DB_PWD)) return false;
		Object this$DB_CHARSET_BASE = this.getDB_CHARSET_BASE();
		Object other$DB_CHARSET_BASE = other.getDB_CHARSET_BASE();
		if (this$DB_CHARSET_BASE == null ? other$DB_CHARSET_BASE != null : !this$DB_CHARSET_BASE.equals(other$DB_CHARSET_BASE))
			return false;
		Object this$DB_CHARSET_IN = this.getDB_CHARSET_IN();
		Object other$DB_CHARSET_IN = other.getDB_CHARSET_IN();
		if (this$DB_CHARSET_IN == null ? other$DB_CHARSET_IN != null : !this$DB_CHARSET_IN.equals(other$DB_CHARSET_IN))
			return false;
		Object this$DB_CHARSET_OUT = this.getDB_CHARSET_OUT();
		Object other$DB_CHARSET_OUT = other.getDB_CHARSET_OUT();
		if (this$DB_CHARSET_OUT == null ? other$DB_CHARSET_OUT != null : !this$DB_CHARSET_OUT.equals(other$DB_CHARSET_OUT))
			return false;
		Object this$DB_TEST_QUERY = this.getDB_TEST_QUERY();
		Object other$DB_TEST_QUERY = other.getDB_TEST_QUERY();
		if (this$DB_TEST_QUERY == null ? other$DB_TEST_QUERY != null : !this$DB_TEST_QUERY.equals(other$DB_TEST_QUERY))
			return false;
		Object this$REG_ID = this.getREG_ID();
		Object other$REG_ID = other.getREG_ID();
		if (this$REG_ID == null ? other$REG_ID != null : !this$REG_ID.equals(other$REG_ID)) return false;
		// DEPT_ID is checked in its declared position, between REG_ID and REG_DATE, mirroring
		// where hashCode folds it in.
		if (this.getDEPT_ID() != other.getDEPT_ID()) return false;
		Object this$REG_DATE = this.getREG_DATE();
		Object other$REG_DATE = other.getREG_DATE();
		if (this$REG_DATE == null ? other$REG_DATE != null : !this$REG_DATE.equals(other$REG_DATE)) return false;
		Object this$UPT_DATE = this.getUPT_DATE();
		Object other$UPT_DATE = other.getUPT_DATE();
		if (this$UPT_DATE == null ? other$UPT_DATE != null : !this$UPT_DATE.equals(other$UPT_DATE)) return false;
		return true;
	}

	/**
	 * Accepts any TmsTargetDbInfo, including subclasses; a subclass adding fields would override
	 * this to accept only its own type so base instances cannot match it.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof TmsTargetDbInfo;
	}

	@Override
	public int hashCode() {
		// Each field is folded in as result = result * 59 + fieldHash, with 43 standing in for a
		// null field. With every field unset: start 1, DB_ID 0 gives 59, a null DB_NAME gives
		// 59*59+43 = 3524, and so on. Overflow wraps silently, which is acceptable for a hash.
		int PRIME = 59;
		int result = 1;
		// Int fields contribute their value unchanged, so ids 1 and 2 with all else equal differ
		// in hash by a multiple of 59 raised to the remaining field count, modulo int overflow.
		result = result * PRIME + this.getDB_ID();
		Object $DB_NAME = this.getDB_NAME();
		result = result * PRIME + ($DB_NAME == null ? 43 : $DB_NAME.hashCode());
		Object $DB_DESC = this.getDB_DESC();
		result = result * PRIME + ($DB_DESC == null ? 43 : $DB_DESC.hashCode());
		Object $DB_TYPE = this.getDB_TYPE();
		result = result * PRIME + ($DB_TYPE == null ? 43 : $DB_TYPE.hashCode());
		Object $DB_IP = this.getDB_IP();
		result = result * PRIME + ($DB_IP == null ? 43 : $DB_IP.hashCode());
		Object $DB_DRV = this.getDB_DRV();
		result = result * PRIME + ($DB_DRV == null ? 43 : $DB_DRV.hashCode());
		Object $DB_URL = this.getDB_URL();
		result = result * PRIME + ($DB_URL == null ? 43 : $DB_URL.hashCode());
		Object $DB_USR = this.getDB_USR();
		result = result * PRIME + ($DB_USR == null ? 43 : $DB_USR.hashCode());
		Object $DB_PWD = this.getDB_PWD();
		result = result * PRIME + ($DB_PWD == null ? 43 : $DB_PWD.hashCode());
		Object $DB_CHARSET_BASE = this.getDB_CHARSET_BASE();
		result = result * PRIME + ($DB_CHARSET_BASE == null ? 43 : $DB_CHARSET_BASE.hashCode());
		Object $DB_CHARSET_IN = this.getDB_CHARSET_IN();
		result = result * PRIME + ($DB_CHARSET_IN == null ? 43 : $DB_CHARSET_IN.hashCode());
		Object $DB_CHARSET_OUT = this.getDB_CHARSET_OUT();
		result = result * PRIME + ($DB_CHARSET_OUT == null ? 43 : $DB_CHARSET_OUT.hashCode());
		Object $DB_TEST_QUERY = this.getDB_TEST_QUERY();
		result = result * PRIME + ($DB_TEST_QUERY == null ? 43 : $DB_TEST_QUERY.hashCode());
		Object $REG_ID = this.getREG_ID();
		result = result * PRIME + ($REG_ID == null ? 43 : $REG_ID.hashCode());
		// The order of these steps fixes the hash value; reordering fields changes every hash but
		// keeps it consistent with equals as long as both cover the same fields.
		result = result * PRIME + this.getDEPT_ID();
		Object $REG_DATE = this.getREG_DATE();
		result = result * PRIME + ($REG_DATE == null ? 43 : $REG_DATE.hashCode());
		Object $UPT_DATE = this.getUPT_DATE();
		result = result * PRIME + ($UPT_DATE == null ? 43 : $UPT_DATE.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order as NAME=value pairs; null fields appear as the
		// text "null" through string concatenation, and nothing is masked or shortened.
		return "TmsTargetDbInfo(DB_ID=" + this.getDB_ID() + ", DB_NAME=" + this.getDB_NAME() + ", DB_DESC=" + this.getDB_DESC() + ", DB_TYPE=" + this.getDB_TYPE() + ", DB_IP=" + this.getDB_IP() + ", DB_DRV=" + this.getDB_DRV() + ", DB_URL=" + this.getDB_URL() + ", DB_USR=" + this.getDB_USR() + ", DB_PWD=" + this.getDB_PWD() + ", DB_CHARSET_BASE=" + this.getDB_CHARSET_BASE() + ", DB_CHARSET_IN=" + this.getDB_CHARSET_IN() + ", DB_CHARSET_OUT=" + this.getDB_CHARSET_OUT() + ", DB_TEST_QUERY=" + this.getDB_TEST_QUERY() + ", REG_ID=" + this.getREG_ID() + ", DEPT_ID=" + this.getDEPT_ID() + ", REG_DATE=" + this.getREG_DATE() + ", UPT_DATE=" + this.getUPT_DATE() + ")";
	}

}
