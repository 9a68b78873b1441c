package com.zaltelio.tms.batch.service;

public interface SystemCodeService {

	/**
	 * Returns the encryption flag of the given code group.
	 */
	public String getDbEncryptYn(String codeGroup);

	/** The encrypt flag of the member fields (system code E1). */
	public String getDbEncryptYn();

}
