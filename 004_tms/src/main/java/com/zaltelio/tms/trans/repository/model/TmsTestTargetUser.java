/*
 * Holds one test-target recipient record as nine mutable fields with plain getters and setters,
 * and defines value equality over all of them. equals, hashCode and toString each read the fields
 * through the getters, so they stay consistent: two instances are equal exactly when every field
 * matches, and equal instances always produce the same hash.
 */
package com.zaltelio.tms.trans.repository.model;

public class TmsTestTargetUser {
	private int ID;
	private int TEST_ID;
	private int SEND_ID;
	private String MEMBER_ID;
	private String MEMBER_NAME;
	private String EMAIL_ID;
	private String PHONE_NUM;
	private String PUSH_TOKEN;
	private String OS;
	
	public int getID() {
	    return ID;
	}
	public int getTEST_ID() {
	    return TEST_ID;
	}
	public int getSEND_ID() {
	    return SEND_ID;
	}
	public String getMEMBER_ID() {
	    return MEMBER_ID;
	}
	public String getMEMBER_NAME() {
	    return MEMBER_NAME;
	}
	public String getEMAIL_ID() {
	    return EMAIL_ID;
	}
	public String getPHONE_NUM() {
	    return PHONE_NUM;
	}
	public String getPUSH_TOKEN() {
	    return PUSH_TOKEN;
	}
	public String getOS() {
	    return OS;
	}
	/**
	 * Setters do no validation, so any int or null String is stored as given.
	 */
	public void setID(int iD) {
	    ID = iD;
	}
	public void setTEST_ID(int tEST_ID) {
	    TEST_ID = tEST_ID;
	}
	public void setSEND_ID(int sEND_ID) {
	    SEND_ID = sEND_ID;
	}
	public void setMEMBER_ID(String mEMBER_ID) {
	    MEMBER_ID = mEMBER_ID;
	}
	public void setMEMBER_NAME(String mEMBER_NAME) {
	    MEMBER_NAME = mEMBER_NAME;
	}
	public void setEMAIL_ID(String eMAIL_ID) {
	    EMAIL_ID = eMAIL_ID;
	}
	public void setPHONE_NUM(String pHONE_NUM) {
	    PHONE_NUM = pHONE_NUM;
	}
	public void setPUSH_TOKEN(String pUSH_TOKEN) {
	    PUSH_TOKEN = pUSH_TOKEN;
	}
	public void setOS(String oS) {
	    OS = oS;
	}
	
	/**
	 * Compares the three int fields with != and the six String fields null-safely, where two nulls
	 * match but a null and a non-null do not. Because every field is mutable, changing one after
	 * an instance is placed in a hash-based collection changes its equality and hash.
	 */
	@Override
	public boolean equals(final Object o) {
	    if (o == this) return true;
	    if (!(o instanceof TmsTestTargetUser)) return false;
	    final TmsTestTargetUser other = (TmsTestTargetUser) o;
	    // Asks the other object whether it accepts this one, so a subclass that overrides canEqual
	    // to reject base instances keeps equality symmetric in both directions.
	    if (!other.canEqual((Object) this)) return false;
	    if (this.getID() != other.getID()) return false;
	    if (this.getTEST_ID() != other.getTEST_ID()) return false;
	    if (this.getSEND_ID() != other.getSEND_ID()) return false;
	    final Object this$MEMBER_ID = this.getMEMBER_ID();
	    final Object other$MEMBER_ID = other.getMEMBER_ID();
	    if (this$MEMBER_ID == null ? other$MEMBER_ID != null : !this$MEMBER_ID.equals(other$MEMBER_ID))
	        return false;
	    final Object this$MEMBER_NAME = this.getMEMBER_NAME();
	    final Object other$MEMBER_NAME = other.getMEMBER_NAME();
	    if (this$MEMBER_NAME == null ? other$MEMBER_NAME != null : !this$MEMBER_NAME.equals(other$MEMBER_NAME))
	        return false;
	    final Object this$EMAIL_ID = this.getEMAIL_ID();
	    final Object other$EMAIL_ID = other.getEMAIL_ID();
	    if (this$EMAIL_ID == null ? other$EMAIL_ID != null : !this$EMAIL_ID.equals(other$EMAIL_ID))
	        return false;
	    final Object this$PHONE_NUM = this.getPHONE_NUM();
	    final Object other$PHONE_NUM = other.getPHONE_NUM();
	    if (this$PHONE_NUM == null ? other$PHONE_NUM != null : !this$PHONE_NUM.equals(other$PHONE_NUM))
	        return false;
	    final Object this$PUSH_TOKEN = this.getPUSH_TOKEN();
	    final Object other$PUSH_TOKEN = other.getPUSH_TOKEN();
	    if (this$PUSH_TOKEN == null ? other$PUSH_TOKEN != null : !this$PUSH_TOKEN.equals(other$PUSH_TOKEN))
	        return false;
	    final Object this$OS = this.getOS();
	    final Object other$OS = other.getOS();
	    if (this$OS == null ? other$OS != null : !this$OS.equals(other$OS)) return false;
	    return true;
	}
	
	/**
	 * Returns true for any TmsTestTargetUser, subclasses included; a subclass that adds state can
	 * narrow this to its own type.
	 */
	protected boolean canEqual(final Object other) {
	    return other instanceof TmsTestTargetUser;
	}
	
	@Override
	public int hashCode() {
	    // Folds each field into result by multiplying by 59 and adding the field's value, with 43
	    // added for a null String, and int overflow wraps silently. For example, ID 2 gives 1*59+2
	    // = 61, then TEST_ID 3 gives 61*59+3 = 3602.
	    final int PRIME = 59;
	    int result = 1;
	    result = result * PRIME + this.getID();
	    result = result * PRIME + this.getTEST_ID();
	    result = result * PRIME + this.getSEND_ID();
	    final Object $MEMBER_ID = this.getMEMBER_ID();
	    result = result * PRIME + ($MEMBER_ID == null ? 43 : $MEMBER_ID.hashCode());
	    final Object $MEMBER_NAME = this.getMEMBER_NAME();
	    result = result * PRIME + ($MEMBER_NAME == null ? 43 : $MEMBER_NAME.hashCode());
	    final Object $EMAIL_ID = this.getEMAIL_ID();
	    result = result * PRIME + ($EMAIL_ID == null ? 43 : $EMAIL_ID.hashCode());
	    final Object $PHONE_NUM = this.getPHONE_NUM();
	    result = result * PRIME + ($PHONE_NUM == null ? 43 : $PHONE_NUM.hashCode());
	    final Object $PUSH_TOKEN = this.getPUSH_TOKEN();
	    result = result * PRIME + ($PUSH_TOKEN == null ? 43 : $PUSH_TOKEN.hashCode());
	    final Object $OS = this.getOS();
	    result = result * PRIME + ($OS == null ? 43 : $OS.hashCode());
	    return result;
	}
	
	@Override
	public String toString() {
	    // Prints every field in declaration order, with null Strings shown as the text null.
	    return "TmsTestTargetUser(ID=" + this.getID() + ", TEST_ID=" + this.getTEST_ID() + ", SEND_ID="
	            + this.getSEND_ID() + ", MEMBER_ID=" + this.getMEMBER_ID() + ", MEMBER_NAME=" + this.getMEMBER_NAME()
	            + ", EMAIL_ID=" + this.getEMAIL_ID() + ", PHONE_NUM=" + this.getPHONE_NUM() + ", PUSH_TOKEN="
	            + this.getPUSH_TOKEN() + ", OS=" + this.getOS() + ")";
	}
}
