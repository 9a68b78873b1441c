package com.zaltelio.tms.trans.repository.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 확장타겟용 발송정보를 담은 객체
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class TmsExtendSendInfo extends TmsSendInfo {

	/* 앱 그룹 아이디 */
	private int APP_GRP_ID;
}
