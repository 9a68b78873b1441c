/*
 * Declares the site-user operations: a paged user list for a site, writing a given user list to an
 * HTTP response, and app-user device, history and group lookups. Each of these lookups is driven
 * by a string-keyed parameter map.
 */
package com.zaltelio.tms.service.site.user;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.site.user.AppUserHistInfo;
import com.zaltelio.tms.model.site.user.SiteUserInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface SiteUserService {
	
	public List<SiteUserInfo> selectSiteUserList(String siteId, Map<String, String> param, PageInfo pageInfo);
	
	public void downloadXLS(HttpServletResponse response, Map<String, String> param, List<SiteUserInfo> userList);
	
	public AppUserHistInfo selectAppUserDevice(Map<String, String> param);
	
	/**
	 * Returns one page of history; selectAppUserHistCnt takes the same map without paging so
	 * callers can get the total for the pager.
	 */
	public List<AppUserHistInfo> selectAppUserHist(Map<String, String> param, PageInfo pageInfo);
	
	public int selectAppUserHistCnt(Map<String, String> param);
	
	public List<SiteUserInfo> selectAppUserGrpList(Map<String, String> param);

}
