package com.zaltelio.tms.common.model.target;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Targeting settings of one message, read by InitTargetingTasklet from the target info row and
 * handed to ComposeTargetSqlService. With chain=true every setter returns this.
 */
@Data
@Accessors(chain=true)
public class TargetInfo {

	private String targetType;			//타겟팅 타입 (FILE, DB, COND, REL)
	private String postId;
	private String targetQuery;			//대상자 쿼리
	private TargetDbInfo targetDbInfo;
	private TargetFileInfo targetFileInfo;
	private TargetCondInfo targetCondInfo;
	private String idTargetYn;
	private String useLogin;
	private String usePlatform;
	private String useCondition;
	private String mktYn;
	private String encryptYn;
	/**
	 * These three are int: an unset value reads 0, never null.
	 */
	private int siteId;
	private int targetCnt;
	private int appGrpId;
	private String whereInfo;
	private String nextTarget;
	private String abTestFileYn;
	private String addSiteUserYn;
	private String firstChannelType;
	private String deduplicationYn;
	/**
	 * Lombok accessors keep the underscores, e.g. getAdd_cond_type, so property names match as
	 * written.
	 */
	private String add_cond_type;
	private String add_cond_os;
	private String add_cond_post_id;
}
