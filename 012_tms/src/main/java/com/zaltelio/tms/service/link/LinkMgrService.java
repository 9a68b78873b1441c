/*
 * Declares link management operations, each driven by a string map of request parameters: a count
 * and a paged list for listing, a single-detail lookup, and update, register and delete calls that
 * return an int.
 */
package com.zaltelio.tms.service.link;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.TmsLinkInfo;

import java.util.List;
import java.util.Map;

public interface LinkMgrService {
    public int linkListTotal(Map<String, String> searchParams);
    /**
     * linkListTotal takes the same search map without the PageInfo, so a caller can pair a total
     * with this page.
     */
    public List<TmsLinkInfo> searchLinkList(PageInfo pageInfo, Map<String, String> searchParams);
    public TmsLinkInfo getLinkDetail(Map<String, String> searchParams);
    public int linkMgrUpdate(Map<String, String> searchParams);
    public int linkMgrRegist(Map<String, String> searchParams);
    public int linkMgrDelete(Map<String, String> searchParams);
}
