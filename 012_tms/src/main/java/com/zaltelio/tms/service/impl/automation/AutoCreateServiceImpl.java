/*
 * Saves automatic-message definitions, writes each channel's content to a file under the
 * configured content directory, and manages the queries registered for each message. insertAutoMsg
 * and updateAutoMsg copy the request into an EntityMap and both call saveAutoChnMsg, which swaps
 * CONTENT for the public URL of the written file before the channel row is saved. The map is
 * shared state along this path: later steps read keys that earlier steps put in it. Uploaded files
 * get a fresh name in the same directory and are returned as a URL under the same base.
 */
package com.zaltelio.tms.service.impl.automation;

import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.mapper.automation.AutoCreateMapper;
import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.TmsCodeInfo;
import com.zaltelio.tms.model.automation.TmsAutoQryInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.service.automation.AutoCreateService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class AutoCreateServiceImpl implements AutoCreateService {

	private final static Logger log = LoggerFactory.getLogger(AutoCreateServiceImpl.class);

	private final static String _UNDER_BAR_ = "_";
	
	@Autowired
	AutoCreateMapper autoCreateMapper;

	/**
	 * Directory on local disk where content files are written; files placed here are served under
	 * autoContentUrl.
	 */
	@Value("${auto.content.path}")
	private String autoContentPath;

	@Value("${auto.content.url}")
	private String autoContentUrl;

	@Override
	public SiteInfo selectEnableChannel(int siteId) {
		return autoCreateMapper.selectEnableChannel(siteId);
	}

	@Override
	public List<TmsCodeInfo> autoListTableTypeList(EntityMap entityMap) {
		return autoCreateMapper.autoListTableTypeList(entityMap);
	}

	@Override
	public List<EntityMap> selectAppGrpbySite(int siteId) {
		return autoCreateMapper.selectAppGrpbySite(siteId);
	}

	@Override
	public boolean isQueryRegisted(String msgType, String msgTypeSeq) {
		// True when at least one query row exists for this message type and sequence.
		if(autoCreateMapper.getRegistedAutoQueryCount(msgType, msgTypeSeq) > 0) return true;
		return false;
	}
	@Override
	public List<EntityMap> selectAutoMsg(EntityMap entityMap) {
		return autoCreateMapper.selectAutoMsg(entityMap);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Throwable.class })
	public EntityMap insertAutoMsg(Map<String, String> param) {
		EntityMap entityMap =  new EntityMap();
		entityMap.putAll(param);
		log.debug("insertAutoMsg()... EntityMap: {}", entityMap);
		// CHANNEL_TYPE must be present, or this comparison throws before anything is inserted;
		// every non-email channel gets TRACKING_YN forced to Y.
		if(!entityMap.get("CHANNEL_TYPE").equals(ChannelType.EMAIL.getCode())){
			//SMS, PUSH, KAKAO 의 경우 트래킹이 무조건 돌도록 함.
			entityMap.put("TRACKING_YN","Y");
		}
		// The insert is expected to leave the new key in NEW_MSG_TYPE_SEQ; copying it into
		// MSG_TYPE_SEQ lets saveAutoChnMsg build the file name from the new sequence, e.g. type
		// A01 and new seq 7 give A01_7.sms.
		int count = autoCreateMapper.insertAutoMsg(entityMap);
		entityMap.put("MSG_TYPE_SEQ", String.valueOf(entityMap.get("NEW_MSG_TYPE_SEQ")));

		entityMap.put("INSERT", "Y");
		// Runs after the insert in the same transaction, so an exception thrown here also rolls
		// the message insert back.
		doSaveAutoChnMsg(entityMap);
		EntityMap resultMap = new EntityMap();
		resultMap.put("COUNT", count);
		resultMap.put("MSG_TYPE", entityMap.get("MSG_TYPE"));
		resultMap.put("MSG_TYPE_SEQ", entityMap.get("NEW_MSG_TYPE_SEQ"));
		// By now CONTENT may hold the file URL set by saveAutoChnMsg, not the text that was sent
		// in.
		resultMap.put("CONTENT",entityMap.get("CONTENT"));
		return resultMap;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Throwable.class })
	public EntityMap updateAutoMsg(Map<String, String> param) {
		EntityMap entityMap =  new EntityMap();
		entityMap.putAll(param);
		log.debug("updateAutoMsg()... EntityMap: {}", entityMap);
		// Unlike insert, only PUSH forces tracking on update; other channels keep the TRACKING_YN
		// that was sent in.
		if(entityMap.get("CHANNEL_TYPE").equals(ChannelType.PUSH.getCode())){
			//PUSH 의 경우 트래킹이 무조건 돌도록 함.
			entityMap.put("TRACKING_YN","Y");
		}
		// Runs before updateAutoMsg, so the message update sees the rewritten CONTENT and
		// CONTENT_HTML values.
		doSaveAutoChnMsg(entityMap);
		EntityMap resultMap = new EntityMap();
		resultMap.put("COUNT", autoCreateMapper.updateAutoMsg(entityMap));
		resultMap.put("MSG_TYPE_SEQ", entityMap.getString("MSG_TYPE_SEQ"));
		resultMap.put("CONTENT",entityMap.get("CONTENT"));
		return resultMap;
	}

	public void doSaveAutoChnMsg(EntityMap entityMap) {
			saveAutoChnMsg(entityMap);
	}

	/**
	 * Missing or null values are read through validString, and the file name is MSG_TYPE, an
	 * underscore, MSG_TYPE_SEQ and a channel extension. When a write fails, the error is only
	 * logged and CONTENT keeps the raw text. Returns the row count from saveAutoChannelInfo.
	 */
	public int saveAutoChnMsg(EntityMap entityMap) {
		String msgType = StringUtils.validString(entityMap.get("MSG_TYPE"));
		String msgTypeSeq = StringUtils.validString(entityMap.get("MSG_TYPE_SEQ"));
		String channelType = StringUtils.validString(entityMap.get("CHANNEL_TYPE"));
		String content = StringUtils.validString(entityMap.get("CONTENT"));

		try {
			// An IOException here is logged and processing goes on, so the later file writes may
			// still be tried.
			FileUtil.makeUrl(autoContentPath);
		} catch (IOException e1) {
			log.error("makeUrl error : {}",e1);
		}

		if(channelType.equals(ChannelType.EMAIL.getCode())){
			// Email content is written to a file only for upload type H; otherwise it is saved as
			// sent and CONTENT_HTML is left unset.
			if("H".equals(entityMap.get("CONTENT_UPLOAD_TYPE"))) {
				String htmlName = msgType + _UNDER_BAR_ + msgTypeSeq + ".html";
				String baseContentPath = autoContentPath + "/" + htmlName;
				try {
					FileUtil.writeLocal(baseContentPath, content, false);
					entityMap.put("CONTENT",autoContentUrl + "/" + htmlName);
				} catch (Exception e) {
					log.error("auto writeLocal error : {}",e);
				}
			}
		}else if(channelType.equals(ChannelType.SMS.getCode())){
			String htmlName = msgType + _UNDER_BAR_ + msgTypeSeq + ".sms";
			entityMap.put("CONTENT_HTML",htmlName);
			String baseContentPath = autoContentPath + "/" + htmlName;
			try {
				// SMS and Kakao content is written with an explicit utf-8 charset, while email and
				// push use the FileUtil overload without one.
				FileUtil.writeLocal(baseContentPath, content, "utf-8", false);
				entityMap.put("CONTENT",autoContentUrl + "/" + htmlName);

			} catch (Exception e) {
				log.error("auto writeLocal error : {}",e);
			}
		}else if(channelType.equals(ChannelType.PUSH.getCode())){
			//message 테이블에 들어가야할 내용과 파일로 떨궈 줘야할 내용. content: json으로 만듬. message 테이블에 적용할꺼는
			// contentHtml 이름으로 들어감.
			String htmlName = msgType + _UNDER_BAR_ + msgTypeSeq + ".push";
			entityMap.put("CONTENT_HTML",htmlName);
			String baseContentPath = autoContentPath + "/" + htmlName;
			try {
				FileUtil.writeLocal(baseContentPath, content, false);
				entityMap.put("CONTENT",autoContentUrl + "/" + htmlName);
			} catch (Exception e) {
				log.error("auto writeLocal error : {}",e);
			}

		}else if(channelType.equals(ChannelType.KAKAO.getCode())){
			//message 테이블에 들어가야할 내용과 파일로 떨궈 줘야할 내용. content: json으로 만듬. message 테이블에 적용할꺼는
			// contentHtml 이름으로 들어감.
			String htmlName = msgType + _UNDER_BAR_ + msgTypeSeq + ".kakao";
			entityMap.put("CONTENT_HTML",htmlName);
			String baseContentPath = autoContentPath + "/" + htmlName;
			try {
				FileUtil.writeLocal(baseContentPath, content, "utf-8", false);
				entityMap.put("CONTENT",autoContentUrl + "/" + htmlName);
			} catch (Exception e) {
				log.error("auto writeLocal error : {}",e);
			}

		}

		if(StringUtils.validString(entityMap.get("USE_YN")).equals("N")){
			entityMap.put("USE_YN","N");
		}

		// A copied message is always saved as unused, whatever USE_YN came in.
		if(StringUtils.validString(entityMap.get("ISCOPY")).equals("Y")){
			entityMap.put("USE_YN","N");
		}

		return autoCreateMapper.saveAutoChannelInfo(entityMap);
	}

	@Override
	public List<TmsAutoQryInfo> selectAutoQueryList(EntityMap entityMap) {
		return autoCreateMapper.selectAutoQueryList(entityMap);
	}

	@Override
	public int insertAutoMsgQuery(EntityMap entityMap) {
		return autoCreateMapper.insertAutoMsgQuery(entityMap);
	}

	@Override
	public int updateAutoMsgQuery(EntityMap entityMap) {
		return autoCreateMapper.updateAutoMsgQuery(entityMap);
	}

	@Override
	public int deleteAutoMsgQuery(EntityMap entityMap) {
		return autoCreateMapper.deleteAutoMsgQuery(entityMap);
	}

	@Override
	public String getMobileWebPage(String url) throws IOException {

		// Fetches the page with a plain GET and an iPhone User-Agent, so sites that vary by user
		// agent return their mobile markup.
		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setRequestMethod("GET");
		con.setRequestProperty("User-Agent", "Apple iPhone: Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/420.1 (KHTML, like Gecko) Version/3.0 Mobile/1A542a Safari/419.3");
		BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();

		// readLine drops line breaks, so the returned HTML is all the lines joined together with
		// no separators.
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
		}
		in.close();
		return response.toString();
	}

	@Override
	public String uploadContentFileAndGetUrl(MultipartFile file) throws IOException {
		String fileName = null;
		File f = null;
		// Tries names built from counter values 0, 1, 2 and so on until FileUtil.makeName yields a
		// file that does not exist yet in the content directory.
		int count = 0;
		do{
			fileName = FileUtil.makeName(String.valueOf(count++), false);
			f =	new File(autoContentPath + File.separator +  fileName);
		}while(f.exists());
		FileUtil.upload(file.getInputStream(), f.getAbsolutePath());
		// The URL uses the same base as the content files written by saveAutoChnMsg.
		return autoContentUrl + "/" + fileName;
	}
}
