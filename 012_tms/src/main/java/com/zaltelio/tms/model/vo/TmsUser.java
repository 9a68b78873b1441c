package com.zaltelio.tms.model.vo;

import com.zaltelio.tms.model.SiteInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

@Setter
@Getter
@ToString(exclude = "password")
@Accessors(chain = true)
public class TmsUser implements UserDetails {

    private static final long serialVersionUID = 3419345501277867513L;

    private String username; // 관리자 아이디
    private String password; // 암호
    private String realName; // 이름
    private String role; // 권한
    private String authId; // 권한 계정
    private String email; // 관리자 이메일
    private String tel; // 연락처
    private String deptId; // 부서ID
    private String deptName; // 부서명
    private String userAuth; // 캠페인 유저권한코드(관리자구분)
    private String startDate; // 최근 계정 생성일
    private String endDate; // 계정 최종기간
    private String passwordErrorCount; // 비밀번호 에러 횟수
    private String passwordEditDate; // 비밀번호 변경일자
    private String today; // 당일날짜
    private String forwordUrl; // 로그인 시 첫 화면 url
    private String defaultViewType; // 기본 view type 설정
    private List<String> authoUrl; // 메뉴조회권한체크 URL.
    private List<SiteInfo> siteList; // 조회 가능사이트 List.
    private List<String> roleList;
    private Map<String, String> roleMap;
    private String excelview; // 엑셀로보기 select
    private int siteId; // 현재 사이트 아이디
    private String allowIp; // 허용 아이피 목록
    private String amcSiteKey;
    private String amcWebKey;
    private String adminModifyFlag;
    private List<GrantedAuthority> authorities;

    /**
     * Returns the stored list as is, which may be null if never set.
     */
    @Override
    public Collection<? extends GrantedAuthority> getAuthorities() {
        return authorities;
    }

    @Override
    public boolean equals(Object rhs) {
        // Equality and hashCode rest on username alone, so any UserDetails with the same username
        // is equal; a null username throws NullPointerException here and in hashCode.
        if (rhs instanceof UserDetails) {
            return username.equals(((UserDetails) rhs).getUsername());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return username.hashCode();
    }

    /**
     * All four status checks always return true, so expiry, locking and disabling are never
     * reported through UserDetails; endDate and passwordErrorCount do not feed them.
     */
    @Override
    public boolean isAccountNonExpired() {
        return true;
    }

    @Override
    public boolean isAccountNonLocked() {
        return true;
    }

    @Override
    public boolean isCredentialsNonExpired() {
        return true;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
