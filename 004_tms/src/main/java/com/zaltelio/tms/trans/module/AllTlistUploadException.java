package com.zaltelio.tms.trans.module;

/**
 * 청크의 모든 대상이 TLIST 업로드에 실패함
 */
public class AllTlistUploadException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so callers must handle a chunk where no target reached TLIST.
	 */
	public AllTlistUploadException(String msg) {
		super(msg);
	}
}
