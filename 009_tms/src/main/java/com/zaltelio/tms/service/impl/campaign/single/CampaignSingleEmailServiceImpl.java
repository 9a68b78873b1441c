/*
 * Reads and saves email campaign messages, keeping each message body in a file under the
 * configured content directory while the database holds only its file name. Saving writes the
 * message row first, then writes the body file and the channel row through saveCampChnMsg inside
 * one transaction, so a failed file write rolls back both. Integration updates point the channel
 * row at a file named after the integration campaign and write no file. getContentHtml reads a
 * body back by its stored name, and both the write and the read pass the name through
 * resolveContentPath.
 */
package com.zaltelio.tms.service.impl.campaign.single;

import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.mapper.campaign.single.CampaignSingleEmailMapper;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.service.campaign.single.CampaignSingleEmailService;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CampaignSingleEmailServiceImpl implements CampaignSingleEmailService{
	
	private static final Logger log = LoggerFactory.getLogger(CampaignSingleEmailServiceImpl.class);
	
	@Value("${camp.content.path}")
	private String fileMsgUploadPath;
	
    @Autowired
    private CampaignSingleEmailMapper campaignSingleEmailMapper;
	
	/**
	 * Copies the caller's params and then sets CHANNEL_TYPE to the email code, so a channel type
	 * supplied by the caller is overridden; selectCampMsgByPostId does the same.
	 */
	@Override
	public List<EntityMap> selectCampMsg(Map<String, String> params) {
		EntityMap entityMap = new EntityMap();
		entityMap.putAll(params);
		entityMap.put("CHANNEL_TYPE", ChannelType.EMAIL.getCode());
		
		return campaignSingleEmailMapper.selectCampMsg(entityMap);
	}
	
	@Override
	public List<EntityMap> selectCampMsgByPostId(Map<String, String> params) {
		EntityMap entityMap = new EntityMap();
		entityMap.putAll(params);
		entityMap.put("CHANNEL_TYPE", ChannelType.EMAIL.getCode());
		
		return campaignSingleEmailMapper.selectCampMsgByPostId(entityMap);
	}
	
	/**
	 * Returns the product of the two update counts, so 1 and 1 give 1 while 1 and 0 give 0. Unlike
	 * the selects it does not set CHANNEL_TYPE, so params must carry it for saveCampChnMsg.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int updateCampMsg(Map<String, String> params) {
		
		EntityMap entityMap = new EntityMap();
		entityMap.putAll(params);
		
		int msgUpdateCount = campaignSingleEmailMapper.updateCampMsgInfo(entityMap);
		int chnUpdateCount = saveCampChnMsg(entityMap);
		
		return msgUpdateCount*chnUpdateCount;
	}
	
	/**
	 * Writes no body file: CONTENT_HTML becomes INTEGRATION_CAMP_ID plus .email, and a missing id
	 * yields null.email by string concatenation.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int updateIntegrationCampMsg(Map<String, String> params) {
		
		String integrationCampId = params.get("INTEGRATION_CAMP_ID");
		
		EntityMap entityMap = new EntityMap();
		entityMap.putAll(params);
		
		entityMap.put("CONTENT_HTML", integrationCampId + ".email");
		
		int msgUpdateCount = campaignSingleEmailMapper.updateCampMsgInfo(entityMap);
		int chnUpdateCount = campaignSingleEmailMapper.saveCampChnInfo(entityMap);
		
		return msgUpdateCount*chnUpdateCount;
	}
	
	/**
	 * The body is written to a file named after POST_ID and only that name goes to the database.
	 * An error writing the body file is logged and thrown, so the channel row is not saved
	 * without it.
	 */
	public int saveCampChnMsg(EntityMap entityMap) {
		
		String postId = (String) entityMap.get("POST_ID");
		String html_base_path = fileMsgUploadPath;
		
		try {
			FileUtil.makeUrl(html_base_path);
		} catch (IOException e1) {
			log.error("makeUrl error : {}", e1);
		}
		
		// Calling equals on the stored value means a missing CHANNEL_TYPE throws
		// NullPointerException; other channel types skip the file step and save whatever
		// CONTENT_HTML the map already holds.
		if(entityMap.get("CHANNEL_TYPE").equals(ChannelType.EMAIL.getCode())) {
			try {
				String baseContentPath = resolveContentPath(html_base_path, postId + ".email");
				FileUtil.writeLocal(baseContentPath, StringUtils.validString(entityMap.get("CONTENT")), false);
				entityMap.put("CONTENT_HTML", postId + ".email");
			} catch (Exception e) {
				log.error("camp writeLocal error : {}", e);
				throw new RuntimeException("camp writeLocal error", e);
			}
		}

		return campaignSingleEmailMapper.saveCampChnInfo(entityMap);
		
	}
	
	/**
	 * Any IOException, including a name rejected by resolveContentPath, is logged and the empty
	 * string is returned instead of content.
	 */
	@Override
	public String getContentHtml(EntityMap entityMap) {
		String html_base_path = fileMsgUploadPath;
		String content = "";
		try {
			String thisContentPath = resolveContentPath(html_base_path, String.valueOf(entityMap.get("CONTENT_HTML")));
			content = FileUtil.readLocal(thisContentPath);
			log.info(content);
		} catch (IOException e) {
			log.error("error : {}", e);
		}
		return content;
	}
	
	/**
	 * Canonical paths are compared, so with base /data and name ../etc/x.email the target
	 * /etc/x.email falls outside /data and IOException is thrown; the returned path is the plain
	 * basePath/fileName string.
	 */
	private String resolveContentPath(String basePath, String fileName) throws IOException {
		String contentPath = basePath + "/" + fileName;
		File base = new File(basePath + "/").getCanonicalFile();
		File target = new File(contentPath).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new IOException("invalid content path : " + fileName);
		}
		return contentPath;
	}
	
}
