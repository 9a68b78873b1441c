/*
 * Holds one system-user management record as plain string fields, including credentials,
 * department, authority, validity dates, lock flag and allowed IP.
 */
package com.zaltelio.tms.model;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * With chained accessors, each generated setter returns this, so calls can be strung together.
 */
@Data
@Accessors(chain = true)
public class SysUserMgrInfo {

    String userId;
    String userName;
    String userPwd;
    String userDept;
    String userDeptName;
    String returnPath;
    String authId;
    String authName;
    String startDate;
    String endDate;
    String lockYN;
    String allowIp;
    String amcUserId;

}
