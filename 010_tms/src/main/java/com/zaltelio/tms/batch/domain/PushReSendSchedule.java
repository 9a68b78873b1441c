/*
 * Identifies a resend schedule by application group key, send type and server ID, extending
 * Schedule with chaining setters and a hyphen-joined key. equals, hashCode and toString use only
 * these three fields, so any state held in Schedule does not affect them. canEqual is overridden
 * so that equality between PushReSendSchedule instances stays symmetric.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Getter;

public class PushReSendSchedule extends Schedule {

    public static final String SEND_TYPE = "SEND_TYPE";
    public static final String SERVER_ID = "SERVER_ID";
    public static final String APP_GRP_KEY = "APP_GRP_KEY";

    @Getter
    private String appGrpKey;
    @Getter
    private String sendType;
    @Getter
    private String serverId;

    public PushReSendSchedule() {
        super();
    }

    /**
     * Returns this so calls chain, e.g. new
     * PushReSendSchedule().setAppGrpKey(k).setSendType(t).setServerId(s).
     */
    public PushReSendSchedule setAppGrpKey(String appGrpKey) {
        this.appGrpKey = appGrpKey;
        return this;
    }

    /**
     * Narrows Schedule's setter to return this type; the value goes into this class's own sendType
     * field, which the getter, equals, hashCode and getKey read.
     */
    @Override
    public PushReSendSchedule setSendType(String sendType) {
        this.sendType = sendType;
        return this;
    }

    public PushReSendSchedule setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    /**
     * Joins the three fields with hyphens, e.g. "G1", "R" and "S2" give "G1-R-S2"; a null field
     * appears as the text "null".
     */
    public String getKey() {
        return new StringBuilder()
                .append(this.appGrpKey).append("-")
                .append(this.sendType).append("-")
                .append(this.serverId)
                .toString();
    }

    
	@Override
	public String toString() {
		// Lists only the three key fields and leaves out any Schedule state.
		return "PushReSendSchedule(appGrpKey=" + this.getAppGrpKey() + ", sendType=" + this.getSendType() + ", serverId="
				+ this.getServerId() + ")";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof PushReSendSchedule))
			return false;
		PushReSendSchedule other = (PushReSendSchedule) o;
		// Asks the other object whether it accepts this one, so a subclass that narrows canEqual
		// keeps equals symmetric.
		if (!other.canEqual((Object) this))
			return false;
		// Each field is compared null-safely: two nulls count as equal, a single null does not.
		Object this$appGrpKey = this.getAppGrpKey();
		Object other$appGrpKey = other.getAppGrpKey();
		if (this$appGrpKey == null ? other$appGrpKey != null : !this$appGrpKey.equals(other$appGrpKey))
			return false;
		Object this$sendType = this.getSendType();
		Object other$sendType = other.getSendType();
		if (this$sendType == null ? other$sendType != null : !this$sendType.equals(other$sendType))
			return false;
		Object this$serverId = this.getServerId();
		Object other$serverId = other.getServerId();
		if (this$serverId == null ? other$serverId != null : !this$serverId.equals(other$serverId))
			return false;
		return true;
	}

	@Override
	protected boolean canEqual(Object other) {
		return other instanceof PushReSendSchedule;
	}

	@Override
	public int hashCode() {
		// Folds the three fields as ((1*59 + h1)*59 + h2)*59 + h3, with null as 0, matching
		// equals; e.g. all three null gives 59*59*59 = 205379.
		final int PRIME = 59;
		int result = 1;
		Object $appGrpKey = this.getAppGrpKey();
		result = result * PRIME + ($appGrpKey == null ? 0 : $appGrpKey.hashCode());
		Object $sendType = this.getSendType();
		result = result * PRIME + ($sendType == null ? 0 : $sendType.hashCode());
		Object $serverId = this.getServerId();
		result = result * PRIME + ($serverId == null ? 0 : $serverId.hashCode());
		return result;
	}
    
    
}
