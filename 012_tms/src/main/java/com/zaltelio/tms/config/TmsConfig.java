/*
 * Holds TMS settings read from properties: member-field encryption, the AMC API switch and one
 * enabled flag per message channel. The channel flags start true and are recomputed on every
 * context refresh. A channel stays enabled only if its ChannelType code appears anywhere in the
 * enable.chn text.
 */
package com.zaltelio.tms.config;

import com.zaltelio.tms.constrants.ChannelType;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.event.ContextRefreshedEvent;

@Configuration
public class TmsConfig implements  ApplicationListener<ContextRefreshedEvent> {

    @Value("${user.field.encrypt.yn}")
    String encryptYn;
    
    @Value("${enable.chn}")
    private String enableChannel;
    
    /**
     * Defaults to "N" when the property is absent, so the AMC API is off unless configured.
     */
    @Value("${amc.api.enabled.yn:N}")
    private String amcApiEnabled;
    
    /**
     * These defaults hold until the first ContextRefreshedEvent, and they stay in force when
     * enable.chn is empty.
     */
    boolean pushEnabled = true;
    boolean emailEnabled = true;
    boolean smsEnabled = true;
    boolean kakaoEnabled = true;
    
    public boolean isMemberFieldEncrypted() {
        // Only "Y" in any letter case counts as enabled; null or any other value gives false.
        return "Y".equalsIgnoreCase(encryptYn);
    }

    public String getEncryptYN() {
        return isMemberFieldEncrypted() ? "Y" : "N";
    }

    public boolean isPushEnabled() {
		return pushEnabled;
	}

	public void setPushEnabled(boolean pushEnabled) {
		this.pushEnabled = pushEnabled;
	}

	public boolean isEmailEnabled() {
		return emailEnabled;
	}

	public void setEmailEnabled(boolean emailEnabled) {
		this.emailEnabled = emailEnabled;
	}

	public boolean isSmsEnabled() {
		return smsEnabled;
	}

	public void setSmsEnabled(boolean smsEnabled) {
		this.smsEnabled = smsEnabled;
	}

	public boolean isKakaoEnabled() {
		return kakaoEnabled;
	}

	public void setKakaoEnabled(boolean kakaoEnabled) {
		this.kakaoEnabled = kakaoEnabled;
	}
	
	public boolean isAmcApiEnabled() {
		return "Y".equalsIgnoreCase(amcApiEnabled);
	}
	
	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		// Each check is a substring test on the raw property, so a code that occurs inside other
		// text in the value also enables its channel.
		if(StringUtils.isNotEmpty(enableChannel)) {
			emailEnabled = enableChannel.indexOf(ChannelType.EMAIL.getCode()) >=0;
			pushEnabled = enableChannel.indexOf(ChannelType.PUSH.getCode()) >=0;
			smsEnabled = enableChannel.indexOf(ChannelType.SMS.getCode()) >=0;
			kakaoEnabled = enableChannel.indexOf(ChannelType.KAKAO.getCode()) >=0;
		}
		
	}
}
