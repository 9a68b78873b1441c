/*
 * Base decryptor that loads the key names listed in tms.security.encrypt.keys into a set at
 * startup. A value reaches the subclass's decrypting only when it is non-empty and its key is in
 * that set; any other value is returned unchanged.
 */
package com.zaltelio.tms.dataschd.module.batch.sec;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public abstract class BasicTmsBatchDecryptor implements TmsBatchDecryptor {

	@Value("${tms.security.encrypt.keys}")
	private String[] keyList;

	/**
	 * Filled by init after injection and null before it, so decrypt must not be called until init
	 * has run.
	 */
	protected Set<String> keys;

	@PostConstruct
	public void init() {
		keys = new HashSet<>(Arrays.asList(keyList));
	}

	@Override
	public Set<String> decryptKeys() {
		// Returns the live set itself, so changes made by a caller affect which keys decrypt
		// handles.
		return keys;
	}
	
	@Override
	public <O> O decrypt(String key, O value) {
		if (ObjectUtils.isEmpty(value)) {
			return value;
		}
		
		if (keys.contains(key)) {
			return decrypting(key, value);
		} else {
			return value;
		}
	}
	
	/**
	 * Decrypts a non-empty value whose key is one of the configured keys.
	 */
	protected abstract <O> O decrypting(String key, O value);
}
