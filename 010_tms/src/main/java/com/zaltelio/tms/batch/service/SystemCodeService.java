package com.zaltelio.tms.batch.service;

public interface SystemCodeService {

	public String getDbEncryptYn(String codeGroup);

}
