/*
 * Configuration-bound component that encrypts the values of selected columns before batch writing.
 * After injection, init registers two column keys and takes the encryption key from the common
 * config. encrypt looks up the column key and passes through values of other columns, and empty
 * ones, unchanged.
 */
package com.zaltelio.tms.trans.module.batch.sec;

import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.crypto.ZaltelioEncryptor;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.util.ObjectUtils;

@TmsComponent
@ConfigurationProperties(prefix = "tms.security.encrypt")
public class BasicTmsBatchEncryptor implements TmsBatchEncryptor {

	private Set<String> keys = new HashSet<>();
	
	public String encryptKey;

	@Autowired
	private TmsCommonConfig tmsConfig;

	@PostConstruct
	public void init() {
		keys.add("TMS_M_EMAIL");
		keys.add("TMS_M_PHONE");
		encryptKey = tmsConfig.getZaltelioKey();
	}
	
	@Override
	public Set<String> secKey() {
		return keys;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <O> O encrypt(String key, O value) {
		if (keys.contains(key)) {
			// ObjectUtils.isEmpty treats null, empty strings, empty arrays and empty collections
			// as empty, so these bypass encryption.
			if (ObjectUtils.isEmpty(value)) {
				return value;
			}
			// The value's toString() is encrypted and the String result is cast to O, so callers
			// get a String back whatever O they asked for.
			return (O) ZaltelioEncryptor.encrypt(value.toString(), encryptKey);
			
		} else {
			return value;
		}
	}
}
