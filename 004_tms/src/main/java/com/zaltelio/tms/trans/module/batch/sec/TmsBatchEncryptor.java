/*
 * Contract for encrypting values of listed column keys.
 */
package com.zaltelio.tms.trans.module.batch.sec;

import java.util.Set;

public interface TmsBatchEncryptor {

	public Set<String> secKey();

	<O> O encrypt(String key, O value);

}
