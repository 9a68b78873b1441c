/*
 * Loads a user by id on Spring Security's UserDetailsService path, applying the same account
 * checks as TmsAuthenticationProvider but without RSA decryption or any password comparison. Here
 * the dormant update runs before the lock flag is read, so the lock check sees the state after
 * that update. A user who is found, unlocked and within the usage period is returned as the
 * TmsUser itself, with authorities, role list and role map filled in.
 */
package com.zaltelio.tms.service.security;

import com.zaltelio.tms.constrants.RoleType;
import com.zaltelio.tms.exception.UserExpirationDateException;
import com.zaltelio.tms.mapper.TmsUserMapper;
import com.zaltelio.tms.model.vo.TmsUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * The service is registered under the bean name tmsUserService.
 */
@Service("tmsUserService")
public class TmsUserDetailsService implements UserDetailsService {

    private static final Logger log = LoggerFactory.getLogger(TmsUserDetailsService.class);
    
    @Value("${tms.dormant.use.yn}")
	private String tmsDormantUseYn;

	@Value("${tms.dormant.day}")
	private int tmsDormantDay;
    
    @Autowired
    private TmsUserMapper tmsUserMapper;
    
    /**
     * Converts a stored role code to a SimpleGrantedAuthority named by
     * RoleType.find(role).getRole().
     */
    public GrantedAuthority getSecurityRole(String role) {
        return new SimpleGrantedAuthority(RoleType.find(role).getRole());
    }

    
    @Override
    public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
        TmsUser tmsUser = tmsUserMapper.findTmsUserByUserId(username);

        if(tmsUser == null){
            // A missing user raises AuthenticationServiceException, not the declared
            // UsernameNotFoundException.
            throw new AuthenticationServiceException("USER_NOT_FOUND");
        }
        
        
        // The update runs only when tms.dormant.use.yn is exactly "Y" and before the lock check
        // below.
        if("Y".equals(tmsDormantUseYn)) {
        	tmsUserMapper.updateDormantLockYn(username, tmsDormantDay);
        	log.info("username:{} ==> LockYn:Y Update", username);
        }
        
        
        // The flag must be non-null because equals is called on it directly, and any value other
        // than "Y" lets loading continue.
        String lockYN = tmsUserMapper.checkLoginAvailable(username);
        
        if(lockYN.equals("Y")){
        	throw  new AuthenticationServiceException("LOCKED");
        }
        
        // Outside the usage period this throws UserExpirationDateException, so roles are loaded
        // only after it passes.
        validateExpirationDate(tmsUser.getStartDate(), tmsUser.getEndDate());

        // Roles come from the user's authId, and roleMap keys each role to itself, so a repeated
        // code adds two authorities but one map entry.
        List<String> roleList = tmsUserMapper.getUserRoleList(tmsUser.getAuthId());
        List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>();
        Map<String, String> roleMap = new HashMap<>();
        for(String role : roleList) {
            authorities.add(getSecurityRole(role));
            roleMap.put(role, role);
        }

        tmsUser.setAuthorities(authorities);
        tmsUser.setRoleList(roleList);
        tmsUser.setRoleMap(roleMap);

        // The full TmsUser text is logged only when debug logging is enabled.
        if(log.isDebugEnabled()) {
            log.debug("TmsUser : {}", tmsUser.toString());
        }

        // The TmsUser instance itself serves as the returned UserDetails.
        return tmsUser;
    }

    /**
     * 사용자 사용 기간 체크
     * @param startDate
     * @param endDate
     */
    private void validateExpirationDate(String startDate, String endDate ){
        // Dates compare as yyyyMMdd strings in calendar order, so both the start day and the end
        // day themselves are allowed.
        String nowDateStr = DateFormatUtils.format(new Date(), "yyyyMMdd");
        if(nowDateStr.compareTo(startDate) < 0) {
            String displayDateStr =  startDate.replaceAll("(.{4})(.{2})(.{2})", "$1-$2-$3");
            throw new UserExpirationDateException("사용 시작 일자가 지나야만 로그인하실 수 있습니다. 시작 일자 : " + displayDateStr);
        } else if(nowDateStr.compareTo(endDate) > 0) {
            throw new UserExpirationDateException("사용 만기 일자가 지났습니다. 관리자에게 문의해 주십시오.");
        }

    }
}
