package com.zaltelio.tms.common.model.target;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Lombok generates the accessors, and with chain=true every setter returns this, so calls can be
 * chained like new TargetFileInfo().setFileName(n).setFileDelim(d).
 */
@Data
@Accessors(chain=true)
public class TargetFileInfo {

	/**
	 * These constants are attribute key names, not default values for the fields below.
	 */
	public static final String TARGET_FILE_NAME = "TARGET_FILE_NAME";			//대상자 파일명 속성
	public static final String TARGET_FILE_DELIM = "TARGET_FILE_DELIM";			//대상자 파일 구분자 속성
	public static final String TARGET_FILE_IDX = "TARGET_FILE_IDX";				//대상자 파일 속성 코드
	public static final String TARGET_FILE_ENCODING = "TARGET_FILE_ENCODING";	//대상자 파일 인코딩 속성
	public static final String TARGET_FILE_HEAD_FLAG = "TARGET_FILE_HEAD_FLAG";	//대상자 파일 첫번째 라인 헤더 여부 속성
	public static final String APP_GRP_ID = "APP_GRP_ID";	//앱그룹ID 속성
 
	private String fileIdx;				//대상자 파일 인덱스
	private String fileName;			//대상자 파일명
	private String fileDelim = "|";		//대상자 파일 구분자. 기본값 |
	private String fileCharSet;			//생성파일 인코딩타입
	private String targetFileHeadFlag = "N";	//대상자 파일 생성시 헤더 생성 여부. 기본값 N
	private String linesToSkip;			//건너뛸 라인
	private int appGrpId;				//앱그룹ID
	

	/**
	 * Reflection prints each instance field on its own line, so new fields show up without editing
	 * this method.
	 */
	@Override
	public String toString() {
		ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
		ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
		return tsb.toString();
	}
}
