/*
 * Adapts Spring Security's 512-bit ShaPasswordEncoder to the PasswordEncoder interface, hashing
 * and checking passwords with a null salt.
 */
package com.zaltelio.tms.service.security;

import org.springframework.security.authentication.encoding.ShaPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

public class Sha512PasswordEncoder implements PasswordEncoder {
	
	private final ShaPasswordEncoder encoder = new ShaPasswordEncoder(512);
	
	@Override
	public String encode(CharSequence rawPassword) {
		// A null raw password yields null rather than a hash.
		return rawPassword != null ?  encoder.encodePassword(rawPassword.toString(), null) : null;
	}

	@Override
	public boolean matches(CharSequence rawPassword, String encodedPassword) {
		// If either value is null, this returns false without hashing, and otherwise it hashes the
		// raw text and compares it with the stored value.
		return rawPassword != null && encodedPassword != null ?   encoder.isPasswordValid(encodedPassword, rawPassword.toString(), null) : false;
	}

	
}
