/*
 * Extends Spring Security's User to carry per-user session data alongside the credentials and
 * authorities: user sequence, department, app and group lists, selected group, search period, link
 * flags, permission flags and last login details. Username, password and authorities are set only
 * through the constructor, while Lombok generates getters and setters for the added fields.
 */
package com.zaltelio.tms.model;

import com.zaltelio.tms.model.vo.AppInfo;

import java.util.Collection;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * <pre>
 * 사용자 세션 정보
 * </pre>
 *
 *
 */
@Setter
@Getter
public class UserSession extends User {

    /**
     * User is Serializable, and a fixed value keeps serialized sessions readable across compatible
     * field changes.
     */
    private static final long serialVersionUID = -2536528440120051755L;

    /**
     * Passes every flag straight to User, which rejects a null username, password or authorities;
     * the added fields stay null, 0 or false until set.
     */
    public UserSession(String username, String password, boolean enabled, boolean accountNonExpired, boolean credentialsNonExpired, boolean accountNonLocked, Collection<? extends GrantedAuthority> authorities) {
        super(username, password, enabled, accountNonExpired, credentialsNonExpired, accountNonLocked, authorities);
    }

    // 시퀸스
    private int userSeq;
    // 사용자 ID 이메일
    private String userEmail;
    // 사용자 부서
    private int userDept;
    // 앱리스트
    private List<AppInfo> appList;
    // 선택한 그룹
    private int selectedGrpId;
    // 그룹 리스트
    private List<AppInfo> grpList;

    // 검색 정보
    private PeriodInfo periodCondInfo;

    // SMS 테이블 링크 사용여부
    private String linkSms;
    // 사설서버 링크 사용여부
    private String linkPrivateServer;
    private String useFntSendAppr;

    private String superUser;
    private String authAppRegist;
    private String authAppEdit;
    private String authAppDel;
    private String authSend;
    private String authSendConfirm;
    private String authNotice;
    private String authFile;
    private String authUserEdit;

    private String nameCampaign;
    private String nameRealtime;

    private boolean viewLoginInfo =false;
    private String lastLoginIp;
    private String lastLoginTime;
    private String pwModFlag;

    @Override
    public String toString() {
        // Prints a placeholder instead of the password, and shows selectedGrpId under the label
        // selectAppId.
        return "username :" + getUsername() + " password :[PROTECTED]" + " auth :" + getAuthorities().toString()
                + " selectAppId :" + selectedGrpId + " userEmail:" + userEmail;
    }

}
