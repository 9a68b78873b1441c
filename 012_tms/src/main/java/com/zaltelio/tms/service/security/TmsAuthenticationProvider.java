/*
 * Authenticates a login whose username and password arrive RSA-encrypted, using a private key that
 * the session must already hold under rsaPrivateKey. After decrypting, it loads the user through
 * TmsUserMapper and rejects missing, locked or wrong-password accounts. It then optionally runs
 * the dormant update, checks the usage period, attaches roles and returns an authenticated token.
 * Failures surface as AuthenticationServiceException messages (NOT_PRIVATE_KEY, USER_NOT_FOUND,
 * LOCKED, PWDERR) or as UserExpirationDateException.
 */
package com.zaltelio.tms.service.security;

import com.zaltelio.tms.common.util.TmsRSAUtil;
import com.zaltelio.tms.constrants.RoleType;
import com.zaltelio.tms.exception.UserExpirationDateException;
import com.zaltelio.tms.mapper.TmsUserMapper;
import com.zaltelio.tms.model.vo.TmsUser;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.crypto.password.StandardPasswordEncoder;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class TmsAuthenticationProvider implements AuthenticationProvider {

    private static final Logger log = LoggerFactory.getLogger(TmsAuthenticationProvider.class);

    @Autowired
    private TmsUserMapper tmsUserMapper;

    @Autowired
    private Sha512PasswordEncoder encoder;
    
    @Autowired 
    TmsRSAUtil tmsRSAUtil;

    /**
     * The dormant update runs only when this property is exactly "Y", and tmsDormantDay is passed
     * to it.
     */
    @Value("${tms.dormant.use.yn}")
   	private String tmsDormantUseYn;
       
   	@Value("${tms.dormant.day}")
   	private int tmsDormantDay;
   	
    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {

        String username = authentication.getName();
        String password = (String)authentication.getCredentials();

        /** RSA Decrypt */
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
        // getSession(true) creates a session if none exists, so the attribute read below never
        // runs on a null session.
        HttpSession session = attributes.getRequest().getSession(true);
        PrivateKey privateKey = (PrivateKey 			    ) session.getAttribute("rsaPrivateKey");

        // The key must have been stored by an earlier step, and without it the request fails
        // before any user lookup.
        if(privateKey == null) {
        	throw new AuthenticationServiceException("NOT_PRIVATE_KEY");
        }else {
        	 // Any decryption failure, not only a missing key, is logged and then reported with
        	 // the same NOT_PRIVATE_KEY message.
        	 try{
        		 username = tmsRSAUtil.decryptRsa(privateKey, username);
        		 password = tmsRSAUtil.decryptRsa(privateKey, password);
        	 }catch (Exception e) {
        		log.error("Exception", e);
        		throw new AuthenticationServiceException("NOT_PRIVATE_KEY");
			}
        }
        
        // From here on, username and password hold the decrypted plain values.
        TmsUser tmsUser = tmsUserMapper.findTmsUserByUserId(username);

        if(tmsUser == null){
            throw new AuthenticationServiceException("USER_NOT_FOUND");
        }
               
        // lockYN is dereferenced directly, so the mapper must return a non-null flag, and any
        // value other than "Y" lets login continue.
        String lockYN = tmsUserMapper.checkLoginAvailable(username);
        
        // Because the lock check comes before the password check, a locked account reports LOCKED
        // even when the password is wrong.
        if(lockYN.equals("Y")){
        	throw  new AuthenticationServiceException("LOCKED");
        }
     
        // A null on either side counts as a mismatch in Sha512PasswordEncoder.matches.
        if(!encoder.matches(password, tmsUser.getPassword())){
        	throw  new AuthenticationServiceException("PWDERR");
        }
   
        // This runs after the lock flag was already read, so the update does not change that
        // flag's outcome within this login.
        if("Y".equals(tmsDormantUseYn)) {
        	tmsUserMapper.updateDormantLockYn(username, tmsDormantDay);
        	log.info("username:{} ==> LockYn:Y Update", username);
        }
        
        // The period check runs after the dormant update, so a user outside the period still
        // triggers that update before being rejected.
        validateExpirationDate(tmsUser.getStartDate(), tmsUser.getEndDate());

        // Each role code becomes a GrantedAuthority, and roleMap keys every role to itself, so a
        // repeated code adds two authorities but only one map entry.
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

        // The key is removed only on success, and every failure path above leaves it in the
        // session.
        session.removeAttribute("rsaPrivateKey");
        // The principal is the populated TmsUser, which TmsUserSessionService later casts back
        // from the security context, and the credential is the decrypted password.
        return new  UsernamePasswordAuthenticationToken(tmsUser, password, authorities);
    }

    @Override
    public boolean supports(Class<?> authentication) {
        // Returning true for every class means this provider is offered any Authentication type,
        // and authenticate then casts its credentials to String.
        return true;
    }



    /**
     * The stored role code is resolved through RoleType.find, and the authority carries that
     * type's getRole() value rather than the raw code.
     */
    public GrantedAuthority getSecurityRole(String role) {
        return new SimpleGrantedAuthority(RoleType.find(role).getRole());
    }

    /**
     * 사용자 사용 기간 체크
     * @param startDate
     * @param endDate
     */
    private void validateExpirationDate(String startDate, String endDate ){
        // startDate and endDate must be non-null eight-digit yyyyMMdd strings, because string
        // comparison then follows calendar order and both boundary days themselves pass.
        String nowDateStr = DateFormatUtils.format(new Date(), "yyyyMMdd");

        if(nowDateStr.compareTo(startDate) < 0) {
            // The regex splits the first eight characters into 4-2-2 groups for display, so
            // abcdefgh becomes abcd-ef-gh.
            String displayDateStr = startDate.replaceAll("(.{4})(.{2})(.{2})", "$1-$2-$3");
            throw new UserExpirationDateException("사용 시작 일자가 지나야만 로그인하실 수 있습니다. 시작 일자 : " + displayDateStr);
        } else if(nowDateStr.compareTo(endDate) > 0) {
            throw new UserExpirationDateException("사용 만기 일자가 지났습니다. 관리자에게 문의해 주십시오.");
        }
    }

    public static void main(String[] args) {
    	StandardPasswordEncoder encoder = new StandardPasswordEncoder();
    	String encA = encoder.encode("PASSWORD_PLACEHOLDER");
    	
    	System.out.println(encA);
    }
}
