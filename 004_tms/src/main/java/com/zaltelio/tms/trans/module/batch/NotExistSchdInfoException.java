/*
 * Package-private checked exception that carries just a message.
 */
package com.zaltelio.tms.trans.module.batch;

/**
 * 스케줄 정보(TMS_SCHD_INFO)가 없을 때
 */
class NotExistSchdInfoException extends Exception {
	private static final long serialVersionUID = 1L;

	NotExistSchdInfoException(String msg) {
		super(msg);
	}
}
