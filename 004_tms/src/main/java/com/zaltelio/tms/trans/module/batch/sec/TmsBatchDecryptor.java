/*
 * Contract for decrypting values of listed column keys.
 */
package com.zaltelio.tms.trans.module.batch.sec;

import java.util.Set;

public interface TmsBatchDecryptor {

	public Set<String> decryptKeys();

	public <O> O decrypt(String key, O value);

}
