package com.zaltelio.tms.model.vo;

import lombok.Getter;
import lombok.ToString;

/**
 * The signed-in admin user as services and mapper statements see it (bound as tmsUserSession):
 * regId is the user id, deptId the user's department. Built from a TmsUser, or from null when no one
 * is signed in (then both are null).
 */
@Getter
@ToString
public class TmsUserSession {

    private final TmsUser tmsUser;
    private final String regId;
    private final String deptId;

    public TmsUserSession(TmsUser tmsUser) {
        this.tmsUser = tmsUser;
        // A null user gives null ids instead of throwing, so statements bound with no one signed
        // in see null regId and deptId.
        this.regId = tmsUser == null ? null : tmsUser.getUsername();
        this.deptId = tmsUser == null ? null : tmsUser.getDeptId();
    }
}
