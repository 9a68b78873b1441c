/*
 * Holds the values of an app-management form, including two uploaded files as Spring MultipartFile
 * objects; Lombok's @Data generates the getters, setters, equals, hashCode and toString used to
 * fill and read it.
 */
package com.zaltelio.tms.model.form;

import lombok.Data;
import org.springframework.web.multipart.MultipartFile;

@Data
public class AppManageForm {
	/**
	 * The int fields default to zero when never set, while the String and MultipartFile fields
	 * default to null.
	 */
	private int appGrpId;
	private int grpId;
	private int siteId;
	private int pltId;
	private String os;
	private String originOs;
	private String appGrpName;
	private String appGrpKey;
	private String apiKey1;
	private String apiKey2;
	private String apiKey3;
	private String gcmNum;
	private String originFileName;
	private int isFileChange;
	private int isCertFileChange;
	private int isImgFileChange;
	private MultipartFile upfile;
	private String apnsPW;
	private int validationCheck;
	private String pushSound;
	private String autoBlockStart;
	private String autoBlockEnd;
	private String privateYN;
	private String badgeFlag;
	private String invalidList;
	private String privateProtocol;
	private MultipartFile appImageFile;
	private String currentAppIconPath;
	private String originApnsPW;
	private String upfileType;
	private String teamId;
	private String keyId;
	private String appBundleId;
}
