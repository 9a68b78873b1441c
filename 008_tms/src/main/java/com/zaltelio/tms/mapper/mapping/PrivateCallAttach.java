package com.zaltelio.tms.mapper.mapping;

/**
 * Stores one written file's content as a string in the DB, then reports the outcome via success().
 */
public interface PrivateCallAttach {
	/**
	 * write file 한 파일의 내용을 string으로 변환하여 DB에 저장
	 * @param schdId
	 * @param fileName
	 */
	void callAttach(String schdId, String fileName);

	/**
	 * DB저장 결과 리턴
	 *
	 * @return DB저장 성공:true, 실패:false
	 */
	boolean success();

}
