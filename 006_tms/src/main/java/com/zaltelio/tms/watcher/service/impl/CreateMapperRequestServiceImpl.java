/*
 * Builder-filling service behind CreateMapperRequestService. Content text is read from CONTENT_URL
 * first and from the local CONTENT_PATH only when the URL yields nothing. getContentData catches
 * and prints every failure and still returns the builder, while getPushContentData lets read
 * errors reach the caller. The mapping, target and in-app methods only copy fields from the given
 * map or model.
 */
package com.zaltelio.tms.watcher.service.impl;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.util.FileUtil;
import com.zaltelio.tms.watcher.model.ContentInfoModel;
import com.zaltelio.tms.watcher.model.InAppMsgModel;
import com.zaltelio.tms.watcher.model.MapperRequestModel;
import com.zaltelio.tms.watcher.model.MapperRequestModel.MapperRequestModelBuilder;
import com.zaltelio.tms.watcher.service.CreateMapperRequestService;
import com.zaltelio.tms.watcher.util.WatcherUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@Component
public class CreateMapperRequestServiceImpl implements CreateMapperRequestService{

	/**
	 * Uses the named "autoApiTraceLog" logger rather than a class logger, so output goes wherever
	 * that name is configured.
	 */
	private Logger log = LoggerFactory.getLogger("autoApiTraceLog");

    @Autowired
    @Qualifier("tmsRestTemplate")
    RestTemplate restTemplate;
	
	@Override
	public MapperRequestModel.MapperRequestModelBuilder getContentData(MapperRequestModelBuilder builder,
			ContentInfoModel params) {
		
		try {
		
			// content는 URL에서 먼저 읽고, 실패하거나 비어 있으면 로컬 경로에서 읽는다
			String readContent = "";
			
			// The URL read has its own try so that a failing URL leaves readContent empty and the
			// path fallback below still runs.
			try {
				if(!StringUtils.isEmpty(params.getCONTENT_URL())) {
					readContent = FileUtil.readUrl(params.getCONTENT_URL());
						
					if(!StringUtils.isEmpty(readContent)){
						builder.content(readContent);
					}else {
						log.info("Read CONTENT_URL is null ==> contentUrl:{} / readContent: {}",params.getCONTENT_URL(),readContent);
					}	
				}
			}catch(Exception e) {
				e.printStackTrace();
				log.info("Read CONTENT_URL has Exception. will Read content by contentPath. e: {}",e);
			}
			
			try {
				// The path is read only if the URL gave nothing. For example, an empty URL
				// response leads to a path read, while a non-empty one skips it.
				if(!StringUtils.isEmpty(params.getCONTENT_PATH()) && StringUtils.isEmpty(readContent)) {
					readContent = FileUtil.readLocal(params.getCONTENT_PATH(), "UTF-8");
					
					if(!StringUtils.isEmpty(readContent)){
						builder.content(readContent);
					}else {
						log.info("Read CONTENT_PATH is null ==> contentPath:{} / readContent: {}",params.getCONTENT_PATH(),readContent);
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
				log.info("Read CONTENT_PATH has Exception. e: {}",e);
			}
			
		    
		    // read content 길이 확인
		    log.info("Read readContent.length :{}, url : {}, path:{}",readContent.length(), params.getCONTENT_URL(), params.getCONTENT_PATH());

			// These are set whether or not any content text was found.
			builder.contentpath(params.getCONTENT_PATH());
			builder.contentUrl(params.getCONTENT_URL());
			builder.switchFlag(params.getSWITCH_FLAG());
			builder.subject(params.getSUBJECT());
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return builder;
	}
	
	/**
	 * When EVENT_INFO1 is "Y", the mapping is read from the file named in EVENT_INFO3; any other
	 * non-empty value uses CONTENT_DATA directly. An empty or missing EVENT_INFO1 leaves the
	 * mapping unset, and a non-String value throws ClassCastException.
	 */
	@Override
	public MapperRequestModel.MapperRequestModelBuilder getMappingData(MapperRequestModelBuilder builder,
			Map<String, Object> params) throws FileNotFoundException, IOException {

		String mapping = null;

		if (!StringUtils.isEmpty((String) params.get(Column.EVENT_INFO1))) {
			if (((String) params.get(Column.EVENT_INFO1)).equals("Y")) {
				mapping = WatcherUtil.fileRead((String) params.get(Column.EVENT_INFO3));
			} else {
				mapping = (String) params.get(Column.CONTENT_DATA);
			}
			
			builder.mapping(mapping);
		}

		return builder;
	}

	@Override
	public MapperRequestModel.MapperRequestModelBuilder getTargetData(MapperRequestModelBuilder builder,
			 Map<String, Object> params) {
		
		builder.type((String)params.get(Column.TYPE));
		builder.channelType((String)params.get(Column.CHANNEL_TYPE));
		builder.memberId((String)params.get(Column.TMS_M_ID));
		
		builder.targetName((String)params.get(Column.TMS_M_NAME));
		builder.targetEmail((String)params.get(Column.TMS_M_EMAIL));
		builder.targetPhone((String)params.get(Column.TMS_M_PHONE));
		// String.valueOf turns a numeric SEND_ID such as 1024L into "1024", and a missing one into
		// "null".
		builder.sendId(String.valueOf(params.get(Column.SEND_ID)));
		
		return builder;
	}

	@Override
	public MapperRequestModelBuilder getContentData(MapperRequestModelBuilder builder, InAppMsgModel inAppData) {
		builder.pushMsg(inAppData.getPUSH_MSG());
		builder.subject(inAppData.getPUSH_TITLE());
		builder.pushType(inAppData.getPUSH_TYPE());
		builder.inappMsg(inAppData.getINAPP_MSG());
		// The in-app message text fills both inappMsg and content.
		builder.content(inAppData.getINAPP_MSG());
		
		builder.pushImg(inAppData.getPUSH_IMG());
		builder.pushValue(inAppData.getPUSH_VALUE());
		
		return builder;
	}

	/**
	 * Same URL-then-path reading as getContentData but with no catch. An IOException propagates
	 * after pushMsg, subject and pushType are already set on the builder, and pushImg and
	 * pushValue are then never set.
	 */
	@Override
	public MapperRequestModelBuilder getPushContentData(MapperRequestModelBuilder builder, ContentInfoModel params)
			throws IOException {
		
		builder.pushMsg(params.getPUSH_MSG());
		builder.subject(params.getSUBJECT());
		builder.pushType(params.getPUSH_TYPE());
		
		String readContent = "";
		
		if(!StringUtils.isEmpty(params.getCONTENT_URL())) {
			readContent = FileUtil.readUrl(params.getCONTENT_URL());
				
			if(!StringUtils.isEmpty(readContent)){
				builder.content(readContent);
			}else {
				log.info("Read CONTENT_URL is null ==> contentUrl:{} / readContent: {}",params.getCONTENT_URL(),readContent);
			}
		}
		
		if(!StringUtils.isEmpty(params.getCONTENT_PATH()) && StringUtils.isEmpty(readContent)) {
			readContent = FileUtil.readLocal(params.getCONTENT_PATH(), "UTF-8");
			
			if(!StringUtils.isEmpty(readContent)){
				builder.content(readContent);
			}else {
				log.info("Read CONTENT_PATH is null ==> contentPath:{} / readContent: {}",params.getCONTENT_PATH(),readContent);
			}
		}
		
		builder.pushImg(params.getPUSH_IMG());
		builder.pushValue(params.getPUSH_VALUE());
		
		return builder;
	}

	
}
