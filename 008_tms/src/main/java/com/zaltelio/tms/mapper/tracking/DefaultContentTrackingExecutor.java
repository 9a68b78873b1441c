/*
 * Adds click and open tracking to HTML content. contentTrackingParsing builds a base URL with
 * initProperty. When CLICK_YN is Y, it parses the links, rewrites the href of each http link to a
 * click URL, prunes the parser down to those links and passes it to storeTrackingInfoToDB. It then
 * always inserts a hidden open-tracking image. The placeholders ${ENC_MEMBER_ID} and ${UNIQUE_SEQ}
 * are written literally, for a later stage to fill per recipient.
 */
package com.zaltelio.tms.mapper.tracking;

import com.zaltelio.tms.mapper.db.MapperDao;
import com.zaltelio.tms.util.Cal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DefaultContentTrackingExecutor implements ContentTrackingExecutor {
	
	private static final Logger log = LoggerFactory.getLogger(DefaultContentTrackingExecutor.class);

	@Value("${mapper.tracking-url}")
	private String trackingUrl;

	/**
	 * Held as a string and parsed on every link in storeTrackingInfoToDB, where it caps the length
	 * of the stored link description.
	 */
	@Value("${mapper.link.length.limit}")
	private String linkLengthMin;

	/**
	 * When false, storeTrackingInfoToDB returns at once, so links are still rewritten but no rows
	 * are inserted.
	 */
	@Value("${mapper.link.click-tracking-use:false}")
	private boolean clickTrackingUse;

	private final MapperDao mapperDao;

	public DefaultContentTrackingExecutor(MapperDao mapperDao) {
		this.mapperDao	= mapperDao;
	}

	@Override
	public String contentTrackingParsing(String source, StringBuffer tmpBuffer, Properties campProp) throws Exception {

		String INSTANCE_TR_URL = "";
		String __FINAL_OUTPUT__ = source;
		StringBuffer resSb = new StringBuffer();

		// Built first so that the click URLs and the open image share the same query prefix of
		// campaign parameters.
		INSTANCE_TR_URL = initProperty(campProp);
		
		// 링크 조환시 tracking URL 배정
		if(campProp.getProperty("CLICK_YN", "N").equalsIgnoreCase("Y")){

			//로직 시작  컨텐트 카운팅
			LinkParser __LINK_PARSER__ = new LinkParser();

			try {
				__LINK_PARSER__.parse(__FINAL_OUTPUT__);
			}catch (Exception e) {
				// A parse failure stops processing, so partially parsed content is never used.
				log.error("MP5202|content link parsing Error :{}",e.getMessage()); 
				throw new Exception("content link parsing Error");
			}

			LinkContent linkContent = null;
			Object __LINK_ELEMENT__ = null;
			resSb.setLength(0); 

			try{
				// The parser is itself a List of elements; removing every element that is not
				// rewritten leaves only http LinkContent items, which is what
				// storeTrackingInfoToDB casts each entry to.
				Iterator iter = __LINK_PARSER__.iterator();
				while (iter.hasNext())
				{
					__LINK_ELEMENT__ = iter.next();

					if (__LINK_ELEMENT__ instanceof LinkContent)
					{                        
						linkContent = (LinkContent) __LINK_ELEMENT__;

						// Only URLs that start with "http" (including https) are tracked; others,
						// such as "mailto:x", are copied unchanged as their original text and
						// dropped from the parser.
						if (linkContent.getUrl().startsWith("http") )  //사이트 메세지 예외처리 start with http
						{
							// The caller's buffer is cleared and reused for each link, so after
							// the call it holds only the last click URL built.
							tmpBuffer.setLength(0);
							tmpBuffer.append(INSTANCE_TR_URL);
							tmpBuffer.append("&");
							tmpBuffer.append("TYPE=C");
							tmpBuffer.append("&");
							// Produces, for example,
							// "<base>&TYPE=C&CLICK_ID=003&MEMBER_ID=${ENC_MEMBER_ID}&MEMBER_ID_SEQ=${UNIQUE_SEQ}&URL=<link
							// url>", with the target URL appended as it is.
							tmpBuffer.append("CLICK_ID=" + linkContent.getID()); 
							tmpBuffer.append("&");
							tmpBuffer.append("MEMBER_ID=${ENC_MEMBER_ID}");
							tmpBuffer.append("&");
							tmpBuffer.append("MEMBER_ID_SEQ=${UNIQUE_SEQ}");
							tmpBuffer.append("&");
							tmpBuffer.append("URL=" + linkContent.getUrl());

							// Replaces the href attribute inside the link's original tag text with
							// the tracking URL, keeping the rest of the tag.
							resSb.append(linkContent.getLinkConvert(tmpBuffer.toString()));
						}
						else 
						{
							resSb.append(__LINK_ELEMENT__.toString());
							iter.remove();
						}
					} else {
						resSb.append(__LINK_ELEMENT__.toString());
						iter.remove();            
					}
				}
			}catch (Exception e) {
				// Any failure while rewriting aborts the whole content with a generic exception,
				// so half-rewritten content is never returned.
				log.error("MP5201|Tracking Link Create Fail:{}",e);
				throw new Exception("Tracking Link Create Fail");
			}

			__FINAL_OUTPUT__ = resSb.toString();

			try
			{
				//CONTENT_LINK Insert
				storeTrackingInfoToDB(__LINK_PARSER__, campProp);

			}catch (Exception e) {
				log.error("MP1001|Content Link Data Insert Error...{}", e);
				throw new Exception("Content Link Data Insert Error");
			}finally {
				// The parser is cleared whether or not the insert succeeded.
				__LINK_PARSER__.clear();
			}  
		}

		String head 	= null;
		String tail 	= null;
		// The search is case-insensitive, so "</BODY>" also matches; only an index above 0 counts,
		// so a tag at position 0 or no tag at all puts the image at the very end.
		int idxBodyEnd 	= __FINAL_OUTPUT__.toLowerCase().indexOf("</body");

		if (idxBodyEnd > 0) 
		{
			head = __FINAL_OUTPUT__.substring(0, idxBodyEnd); 
			tail = __FINAL_OUTPUT__.substring(idxBodyEnd);    
		} else {
			head = __FINAL_OUTPUT__;
			tail = "";
		}

		// Open-tracking pixel: the same base URL with TYPE=O and no CLICK_ID, placed inside a
		// hidden div just before the closing body tag.
		resSb.setLength(0);
		resSb.append(head);
		resSb.append("<div style=\"display:none\">");
		resSb.append("<IMG width=0 height=0 src=\""); 
		resSb.append(INSTANCE_TR_URL);
		resSb.append("&");
		resSb.append("TYPE=O");
		resSb.append("&");
		resSb.append("MEMBER_ID=${ENC_MEMBER_ID}");
		resSb.append("&");
		resSb.append("MEMBER_ID_SEQ=${UNIQUE_SEQ}");
		resSb.append("\">");
		resSb.append("</div>");      
		resSb.append(tail);

		return resSb.toString();
	}

	@Override
	public void storeTrackingInfoToDB(List linkInfos, Properties campProp) throws Exception {
		 
		if( !clickTrackingUse ) {
			return;
		}
		
		try
		{
			String tempContent;

			Map<String,String> linkMap = new HashMap<>();

			Iterator iter = linkInfos.iterator();  

			while (iter.hasNext())
			{  
				LinkContent linkContent = (LinkContent) iter.next();
				tempContent = linkContent.getContent();  

				// Truncates the link text to the configured limit, for example 80 characters with
				// a limit of "50" keeps the first 50.
				if(tempContent.length() > Integer.parseInt(linkLengthMin)){  
					tempContent = tempContent.substring(0, Integer.parseInt(linkLengthMin));  
				}
				
				// One map is reused for every link and cleared after each insert, so no values
				// carry over between rows.
				linkMap.put("SEND_ID",		(String)campProp.get("SEND_ID"));
				linkMap.put("CHANNEL_TYPE", (String)campProp.get("CHANNEL_TYPE"));
				linkMap.put("CLICK_ID", 	linkContent.getID()); 
				linkMap.put("CLICK_DESC",	tempContent);
				linkMap.put("LINK_URL",		linkContent.getUrl());

				int result = 0;
				// 중복키 오류(ORA-00001)인 경우 한 번 재시도
				try {
					result = mapperDao.insertLinkInfo(linkMap);
				}catch(Exception e2) {
					if(e2.getMessage().contains("ORA-00001")) {
						result = mapperDao.insertLinkInfo(linkMap);
					}
				}

				log.debug("[stroreTrackingInfoToDB] [SUCCESS] LINKINFO DB_INSERT CLICK_ID [{}] result [{}]", 
						linkContent.getID(), result);	               
				linkMap.clear();
			} 
		}
		catch(Exception e)  
		{
			log.error("[ERROR] stroreTrackingInfoToDB Fail:{}", e);
			// Any failure, including a non-numeric linkLengthMin, is rethrown as a new Exception,
			// which contentTrackingParsing turns into "Content Link Data Insert Error".
			throw new Exception("[ERROR] stroreTrackingInfoToDB Fail:{}", e);
		}   
	}

	@Override
	public String initProperty(Properties campProp) {
		StringBuilder tmpBuffer  = new StringBuilder();
		try{

			// Builds
			// "<trackingUrl>?SITE_ID=..&SEND_ID=..&SCHD_ID=..&WORKDAY=..&TRACKING_CLOSE=.."; a
			// missing property is appended as the text "null".
			String trURl = this.trackingUrl  + "?";

			tmpBuffer.setLength(0);
			tmpBuffer.append(trURl);
			tmpBuffer.append("SITE_ID=" + campProp.getProperty("SITE_ID"));
			tmpBuffer.append("&");
			tmpBuffer.append("SEND_ID=" + campProp.getProperty("SEND_ID"));
			tmpBuffer.append("&");
			tmpBuffer.append("SCHD_ID=" + campProp.getProperty("SCHD_ID"));
			tmpBuffer.append("&");
			tmpBuffer.append("WORKDAY=" + campProp.getProperty("WORKDAY"));
			tmpBuffer.append("&");
			// The default from Cal.getAddDayDate(7) is computed on every call, even when
			// TRACKING_CLOSE is present.
			tmpBuffer.append("TRACKING_CLOSE=" + campProp.getProperty("TRACKING_CLOSE",Cal.getAddDayDate(7)));
		}
		catch(Exception e){
			// On failure the error is logged and whatever prefix was already built is returned
			// rather than thrown.
			log.error("intProperty error" ,e);
		}
		return tmpBuffer.toString();
	}
}
