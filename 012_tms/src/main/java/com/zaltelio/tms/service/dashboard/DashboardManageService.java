package com.zaltelio.tms.service.dashboard;

import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

public interface DashboardManageService {

	/**
	 * <pre>
	 * Title	: Message 목록 불러오기
	 *  </pre>
	 *
	 * @param pageInfo PageInfo Pagination VO
	 * @param searchParams 사용자 검색 조건 입력 변수
	 * @param tmsUserSession 접근 사용자 권한 확인 변수
	 * @return 페이징된 Message List
	 *
	 */
	public List<MessageInfo> msgList(PageInfo pageInfo, Map<String, String> searchParams, TmsUserSession tmsUserSession);
}
