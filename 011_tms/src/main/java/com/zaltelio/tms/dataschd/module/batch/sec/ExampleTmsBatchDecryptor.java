/*
 * Sample decryptor that prints a marker line and returns each matching value unchanged.
 */
package com.zaltelio.tms.dataschd.module.batch.sec;

public class ExampleTmsBatchDecryptor extends BasicTmsBatchDecryptor {

	@Override
	protected <O> O decrypting(String key, O value) {
		System.out.println("EXAMPLECO DECRYPT ^ ^");
		return value;
	}

	

	
}
