/*
 * Prepares each queued push before it is sent. beforeStep loads the app group's record from the
 * job parameter app.grp.key and takes its app-to-OS map. process then gives each item a random
 * chunk id and an OS. It rejects items that lack an app or device id by recording error 5000 on
 * the queue row and filtering them out. It marks items for the public MQ when that setting is on,
 * and adds rich-content headers to the popup and in-app HTML of HTML messages. afterStep only logs
 * the filter map at debug level.
 */
package com.zaltelio.tms.batch.item.database;

import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.service.PushInfoService;
import com.zaltelio.tms.batch.service.PushResultService;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.StatusType;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

public class PushSendProcessor implements ItemProcessor<PushQueue,PushQueue>,StepExecutionListener{

	private static final Logger log = LoggerFactory.getLogger(PushSendProcessor.class);

	static final String HEAD = "<head>";
	/**
	 * The [$] class matches a literal dollar sign, so these patterns find the placeholders
	 * ${MSG_ID} and ${TYPE} in the configured header templates.
	 */
	static final String MAPPING_MSG_ID_KEYWORD = "[$]\\{MSG_ID\\}";
	static final String MAPPING_TYPE_KEYWORD = "[$]\\{TYPE\\}";
	
	@Autowired
	protected JdbcTemplate jdbcTemplate;
	
	@Autowired
	protected PushResultService pushResultService;
	
	@Autowired
	protected PushInfoService<App, PushMessage> pushInfoService;
	
    @Value("#{config['rich.content.charset.header']}")
    protected String charsetHeader;   
    @Value("#{config['rich.content.msg.id.header']}")
    protected String msgIdHeader;
    @Value("#{config['rich.content.push.type.header']}")
    protected String pushTypeHeader;
	    
	protected Map<String, Integer> filterMap = new ConcurrentHashMap<>();
    protected Map<String, Integer> readerMap = new ConcurrentHashMap<>();
    protected Map<String, Integer> writerMap = new ConcurrentHashMap<>();
    protected Map<String, Integer>  errorMap = new ConcurrentHashMap<>();
    /**
     * beforeStep replaces this with the app record's map, keyed by app id, so the lookups in
     * process depend on beforeStep having run.
     */
    protected Map<Integer,String> appOsMap = new ConcurrentHashMap<>();
	
    /**
     * Counts every item passed to process, including ones later rejected.
     */
    protected AtomicInteger readerCount = new AtomicInteger();
    protected AtomicInteger errorCount = new AtomicInteger();
    
    protected App appInfo;

	protected int maxChunkSize = 10;
	
	private Random rnd = new Random();
	
	@Value("#{config['use.mgs.public.push']}")
	protected boolean useMgsPublicPush;
	
	/**
	 * 필수 파라미터 Validation 체크 
	 * 
	 * @param item
	 * @return
	 */
	protected boolean checkValidation(PushQueue item){
		boolean isValid = true;
		// An id of -1 marks a missing app or device.
		if( item.getAppId() == -1 || item.getDeviceId() == -1 ){
			return false;
		}
		return isValid;
	}
	@SuppressWarnings("unchecked")
	@Override
	public PushQueue process(PushQueue item) throws Exception {
		
		readerCount.incrementAndGet();
		
		//***** ChunkId
		item.setChunkId(String.format("%02d", (rnd.nextInt(10) + 1)));
		
		
		//***** app_id별로 os 설정
		String os = appOsMap.get(item.getAppId());
		// Apps absent from the map get OS "U".
		if(StringUtils.isNull(os)){
			os = "U";
		}
		item.setAppOs(os);
		
		//****** Push 필수 데이터들이 없을경우.
		if(!checkValidation(item)){
			// The error is written to the queue row before returning null, and the null makes
			// Spring Batch filter the item out of the chunk.
			item.setErrorCode("5000");
			pushResultService.updatePushQueue(item);
			return null;
		}

		//****** 공용 MQ 전송일때.
		if(useMgsPublicPush){
			// Under the public MQ the item is marked as MQ sending with code 3001. Processing
			// continues, so HTML content is still rewritten.
			item.setSendStatus(StatusType.MQ_SENDING.getCode());
			item.setErrorCode("3001");
		}
		
		//***** HTML 메시지일 경우
		if ("H".equals(item.getPushMessage().getMsgType())) {
			String parsedMsgContent = null;
			if (!StringUtils.isNull(item.getPushMessage().getPopupContent())) {
				// Popup content is tagged with type "P" and in-app content with "M", and both get
				// the same message id.
				parsedMsgContent = makeRichContents(item.getPushMessage().getPopupContent(), "P", item.getPushMessage().getMsgUid());
				item.getPushMessage().setPopupContent(parsedMsgContent);
			}
			if (!StringUtils.isNull(item.getPushMessage().getInAppContent())) {
				parsedMsgContent = makeRichContents(item.getPushMessage().getInAppContent(), "M", item.getPushMessage().getMsgUid());
				item.getPushMessage().setInAppContent(parsedMsgContent);
			}
			if(log.isDebugEnabled()){
				log.debug("item.getPushMessage().getPopupContent() : {}",item.getPushMessage().getPopupContent());
				log.debug("item.getPushMessage().getInAppContent() : {}",item.getPushMessage().getInAppContent());
			}
		}
		
		return item;
	}
	
	/**
	 * Inserts the charset, message id and push type headers right after the first "<head>" in any
	 * case, or at the start of content that has none, each on its own line. The text after
	 * "<head>" follows the type header with no newline. For example, "<html><head><body>" becomes
	 * "<html><head>\n" + charset + "\n" + id header + "\n" + type header + "<body>".
	 */
	public String makeRichContents(String oriContent, String msgType, String msgId) {
		StringBuilder richContentBuf = new StringBuilder();
		// quoteReplacement keeps any $ or \ in the id literal, so they are not read as group
		// references.
		String parsedMsgIdHeader = msgIdHeader.replaceAll(MAPPING_MSG_ID_KEYWORD, Matcher.quoteReplacement(msgId));

		int headEnd = StringUtils.indexOfIgnoreCase(oriContent, HEAD);
		// A missing tag (-1) maps to 0, so the headers go first and the result starts with a
		// newline. "<HEAD>" at index 6 gives 6 + 6 = 12, just past the tag.
		headEnd = headEnd < 0 ? 0 : headEnd + HEAD.length();
		String richHeadBefore = oriContent.substring(0, headEnd);
		richContentBuf.append(richHeadBefore).append("\n");
		richContentBuf.append(charsetHeader);
		richContentBuf.append("\n");
		richContentBuf.append(parsedMsgIdHeader);
		richContentBuf.append("\n");
		richContentBuf.append(pushTypeHeader.replaceAll(MAPPING_TYPE_KEYWORD, Matcher.quoteReplacement(msgType)));
		
		String richHeadAfter = oriContent.substring(headEnd, oriContent.length());
		richContentBuf.append(richHeadAfter);

		return richContentBuf.toString();
	}

	@Override
	public void beforeStep(StepExecution stepExecution) {
		String appGrpKey = stepExecution.getJobExecution().getJobParameters().getString("app.grp.key");
		appInfo = pushInfoService.getAppInfo(appGrpKey);
		appOsMap = appInfo.getAppOsMap();
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		
		if(log.isDebugEnabled()){
			log.debug("target filter [{}]", filterMap.toString());
		}
		
		return stepExecution.getExitStatus();
	}
}
