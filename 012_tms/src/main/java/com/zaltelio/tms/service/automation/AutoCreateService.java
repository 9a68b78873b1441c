/*
 * Declares the automation message editor operations: channel and table-type lookups for a site, a
 * registration check, and insert, update and delete of messages and their queries. Most of them
 * pass EntityMap parameter maps.
 */
package com.zaltelio.tms.service.automation;

import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.TmsCodeInfo;
import com.zaltelio.tms.model.automation.TmsAutoQryInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import org.springframework.web.multipart.MultipartFile;

public interface AutoCreateService {

    SiteInfo selectEnableChannel(int siteId);

    List<TmsCodeInfo> autoListTableTypeList(EntityMap entityMap);

    List<EntityMap> selectAppGrpbySite(int siteId);

    boolean isQueryRegisted(String msgType, String msgTypeSeq);

    List<EntityMap> selectAutoMsg(EntityMap entityMap);

    /**
     * Insert and update take the submitted string map and return an EntityMap rather than a row
     * count.
     */
    EntityMap insertAutoMsg(Map<String, String> param);

    EntityMap updateAutoMsg(Map<String, String> param);

    List<TmsAutoQryInfo> selectAutoQueryList(EntityMap entityMap);

    int insertAutoMsgQuery(EntityMap entityMap);

    int updateAutoMsgQuery(EntityMap entityMap);

    int deleteAutoMsgQuery(EntityMap entityMap);

    /**
     * Both declare IOException, which callers must handle.
     */
    String getMobileWebPage(String url) throws IOException;

    String uploadContentFileAndGetUrl(MultipartFile file) throws IOException;

}
