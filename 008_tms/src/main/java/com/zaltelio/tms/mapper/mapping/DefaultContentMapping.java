/*
 * Maps each recipient of one target block into ready-to-send message data and then publishes the
 * results. executeContentMapping drives this. It takes the campaign properties and target rows
 * from the first MapperInfo, then for each recipient checks earlier status and attachment limits,
 * runs the mapping queries built by getMappingData through getMappingDataPut, and saves or fetches
 * map data files. It then renders content, subject and other fields through convertMappingExecutor
 * and FreeMarker, and applies channel-specific shaping. Per-recipient JSON is collected into
 * TLIST, DLIST and CRSLT Redis hashes, PUSH in-app rows and MQ messages, which are written only
 * after the whole block. The shared FreeMarker Configuration in cfg must be built by init before
 * templates are compiled, and the JDBC templates opened for mapping queries are closed at the end
 * of the block.
 */
package com.zaltelio.tms.mapper.mapping;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.DBTypeDetector;
import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.config.ChannelType;
import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.mapper.body.SourceAdd;
import com.zaltelio.tms.mapper.content.ContentReadWrite;
import com.zaltelio.tms.mapper.db.BatchExecutor;
import com.zaltelio.tms.mapper.db.MapperDao;
import com.zaltelio.tms.mapper.filter.Filter;
import com.zaltelio.tms.mapper.info.ConnectInfo;
import com.zaltelio.tms.mapper.info.KeyValueInfo;
import com.zaltelio.tms.mapper.info.MapperInfo;
import com.zaltelio.tms.mapper.info.MappingInfo;
import com.zaltelio.tms.mapper.mq.MQProducer;
import com.zaltelio.tms.mapper.redis.RedisExecutor;
import com.zaltelio.tms.mapper.util.StringConvertUtil;
import com.zaltelio.tms.mapper.util.StringUtil;
import com.zaltelio.tms.mapper.util.eMsStringWriter;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.StringUtils;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.util.net.HttpUtil;

import freemarker.core.TemplateClassResolver;
import freemarker.ext.beans.BeansWrapper;
import freemarker.ext.beans.BeansWrapperBuilder;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateHashModel;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.annotation.PostConstruct;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Spring component whose collaborators are injected and whose settings come from application
 * properties; the only mutable state kept across calls is the FreeMarker configuration in cfg.
 */
@TmsComponent
public class DefaultContentMapping implements ContentMapping {

	private static final Logger		log								= LoggerFactory.getLogger(DefaultContentMapping.class);
	/**
	 * Key prefix for numbered attachment entries in a recipient map, such as ATTACH_1 and
	 * ATTACH_1_NAME, read by putDynamicAttachAdd and written by addAttachList.
	 */
	public static final String 	 	ATTACH_PREFIX					= "ATTACH_";

	@Autowired
	private MapperDao				mapperDao;

	@Autowired
	private Filter					filter;

	@Autowired
	private RedisExecutor			redisExecutor;

	@Autowired
	private BatchExecutor 			batchExecutor;

	@Autowired
	private MQProducer				mqProducer;

	@Autowired
	private SourceAdd				sourceAdd;

	@Autowired
	private ContentReadWrite 		contentReadWrite;

	/**
	 * Attachment name used for secure mail when the campaign has no SECURE_ATTACH_NAME; it may
	 * itself contain ${...} placeholders, which are then rendered per recipient.
	 */
	@Value("${mapper.secure.default-attach-name}")
	private String					defaultSecureAttachName;

	/**
	 * When "Y", rendered email content is written to a file per recipient and only its path and
	 * URL go into the recipient data; otherwise the content is stored under CONTENT.
	 */
	@Value("${mapper.content-save-file-yn}")
	public String 					contentSaveFileYn;

	/**
	 * Root folder for saved email content; each recipient file goes under
	 * root/workday/schdId/targetSeq/.
	 */
	@Value("${mapper.content-save-path}")
	private String 					contentRootPath;

	/**
	 * URL root mirroring contentRootPath, used to build FULL_CONTENT_URL with the same folder
	 * layout.
	 */
	@Value("${mapper.content-save-url}")
	private String 					contentRootUrl;

	/**
	 * Replaces every ":" in a member id when it is used as a file name, for example "A:1" with "_"
	 * becomes "A_1.html".
	 */
	@Value("${mapper.content-save-file-separator}")
	private String 					contentSaveFileSeparator;

	@Value("${mapper.sms.max-byte}")
	private String 					smsMaxByte;

	@Value("${mapper.lms.max-byte}")
	private String 					lmsMaxByte;

	/**
	 * Concatenated after daemonType to form SERVER_ID in every CRSLT result JSON.
	 */
	@Value("${tms.daemon-id}")
	private String 					daemonId;

	@Value("${tms.daemon-type}")
	private String 					daemonType;

	/**
	 * Recipient-count threshold for bulk sending, parsed on each executeContentMapping call, so a
	 * non-numeric value makes every call fail with NumberFormatException.
	 */
	@Value("${mapper.send-flag-count}")
	private String 					sendFlagCnt;

	/**
	 * Root folder for per-recipient map data files; the path is recorded in MAP_FILE_PATH so a
	 * later O7 run can fetch the file.
	 */
	@Value("${mapper.map-data-save-path}")
	private String 					mapDataSavePath;

	/**
	 * Host recorded as MAP_FILE_IP next to each saved map file; an O7 run uses it to call the
	 * watcher service on that host.
	 */
	@Value("${mapper.map-data-save-ip}")
	private String 					mapDataSaveIp;

	/**
	 * Port of the watcher service used to build the map-file fetch URL in the O7 branch.
	 */
	@Value("${wt.port}")
	private String wtPort;

	@Value("${wt.get-file-path}")
	private String wtGetFilePath;

	/**
	 * Byte limit passed to checkByte; recipient data whose JSON exceeds it is saved to a map file
	 * instead of travelling inline.
	 */
	@Value("${mapper.file-save-byte}")
	private String fileSaveByte;

	/**
	 * Defaults to Y (zip file); "N" writes a plain HTML file, and any other value makes neither
	 * save run, so every email recipient fails with MP105 while file saving is on.
	 */
	@Value("${mapper.content-compress-yn:Y}")
	private String isContentSaveCompress;

	/**
	 * Shared FreeMarker configuration set by init; templates compiled in executeContentMapping and
	 * the three-argument convertMappingExecutor are bound to it, and customizingMappingString
	 * rebuilds it if it is still null.
	 */
	Configuration cfg;
	
	@PostConstruct
	public void init() {
		// Runs once after injection so templates can be compiled on the first call; if
		// configuration fails, cfg stays null.
		cfg = configFreeMarker();
	}
	
	/**
	 * Builds the configuration used for string templates and returns null after logging on any
	 * failure.
	 */
	public Configuration configFreeMarker() {
		try {
			BeansWrapperBuilder builder = new BeansWrapperBuilder(Configuration.VERSION_2_3_23);
			builder.setUseModelCache(true);
			BeansWrapper wrapper = builder.build();
			TemplateHashModel staticModels = wrapper.getStaticModels();
			// Exposes the static methods of StringUtil so templates can call them as
			// util.methodName(...).
			TemplateHashModel tplHashModelStringUtils = (TemplateHashModel) staticModels.get("com.zaltelio.tms.mapper.util.StringUtil");
			Configuration cfg = new Configuration(Configuration.VERSION_2_3_23);
			cfg.setSharedVariable("util", tplHashModelStringUtils);
			cfg.setDefaultEncoding("UTF-8");
			// Makes the ?new built-in unable to resolve any class, so templates cannot instantiate
			// Java objects.
			cfg.setNewBuiltinClassResolver(TemplateClassResolver.ALLOWS_NOTHING_RESOLVER);
			return cfg;
		} catch (Exception e) {
			log.error("FREEMARKER configruration fail : {} ", e);
		}
		return null;
	}
	
	/**
	 * Returns the number of recipients that ended without error (cnt - failCnt), or -1 when
	 * content is missing for a non-OP campaign or the block was stopped. It throws when the target
	 * list is empty, when mapping info cannot be built, or when the in-app batch insert fails. At
	 * the end it clears campProp and the target list taken from the first MapperInfo, so callers
	 * must not rely on them afterwards.
	 */
	@Override
	public int executeContentMapping(String content,final List<MapperInfo> totalList ,String targetSeq) throws Exception {

		Template templateContent = null;
		Template templateSecureAttach = null;
		Template templateSecureIntro = null;
		// Block-level accumulators. TLIST, CRSLT and DLIST entries and MQ payloads are gathered
		// here during the loop and written to Redis or MQ only after the stop check that follows
		// the loop.
		List<String> afterMQList = new ArrayList<String>();
		Map<String,String> afterTlistMap = new HashMap();   		//<memberId,userInfoMap>
		Map<String,String> afterCrsltMap = new HashMap();   		//<memberId,crsltMap>
		Map<String, String> afterDlistMap = new HashMap();		 	//<DOMAIN,memberId>
		Map<String, String> userCrsltMap = null;
		List<Map<String,Object>> afterInAppList = new ArrayList();
		MappingInfo mappingInfo = new MappingInfo();

		// Only the first MapperInfo of totalList is read, both for campaign properties and for the
		// target list.
		Properties campProp = totalList.get(0).getCampProp();
		log.info("campProp:{}",campProp);
		String campType = campProp.getProperty("CAMP_TYPE","M");
		String channelType = (String)campProp.get("CHANNEL_TYPE");
		String channelTypeSub = (String)campProp.get("CHANNEL_TYPE_SUB");
		String tempChannelTypeSub = "";
		String schdId = campProp.getProperty("SCHD_ID");
		String sendId = campProp.getProperty("SEND_ID");
		String sendAddId = campProp.getProperty("SEND_ADD_ID");
		String switchFlag = campProp.getProperty("SWITCH_FLAG","N");
		String pushType = campProp.getProperty("PUSH_TYPE");
		String nlsLang = campProp.getProperty("NLS_LANG","UTF-8");
		String triggerMethod = campProp.getProperty("TRIGGER_METHOD","O1");
		// WORKDAY defaults to today's work day; it is used in file folder paths and in PUSH
		// message ids.
		String workday = campProp.getProperty("WORKDAY",DateUtil.getWorkday());
		boolean sendFlag = false;

		List<Map<String,Object>> targetList = totalList.get(0).getTargetList();
		List<Map<String,Object>> attachList = new ArrayList();
		Map<String,Object> mqUserMap = new HashMap<>();

		// An empty block is an error rather than a zero result, so the caller sees an exception.
		if(targetList.size() < 1) {
			log.error("MP2001|TargetList size Zero : TargetList.size():[{}]",targetList.size());
			throw new Exception("TargetList size Zero");
		}

		// Content may be empty only for push type "OP". Otherwise every recipient of the block is
		// marked MP104 in Redis, progress is set to "40", and nothing else runs.
		if(StringUtil.isNull(content) && !"OP".equals(pushType)) {
			log.error("CM0501|Content is null : content:[{}] / sendId:{} / schdId:{} / targetSeq:{}",content,sendId,schdId,targetSeq);
			redisExecutor.updateTotalCrsltUser(totalList, sendId, schdId, targetSeq,"MP104","Content is Null");
			redisExecutor.updateSproc("40", schdId, targetSeq, sendId, -1);
			return -1;
		}

		// Bulk mode needs both a large block and trigger O1 or O9. Example: with a threshold of
		// 100, 150 targets under O1 give sendFlag true, so members are grouped by domain into
		// DLIST and a single ALL message is sent. 150 targets under another trigger, or 50 under
		// O1, give one MQ message per member.
		if(targetList.size() >= Integer.parseInt(sendFlagCnt) &&
				(Constants.TriggerMethod.O1.name().equals(triggerMethod) || Constants.TriggerMethod.O9.name().equals(triggerMethod))) {
			sendFlag = true;
		} else {
			sendFlag = false;
		}

		log.info("targetList.size() :{}",targetList.size());

		String tlistKey = "TLIST:" + schdId + ":" + targetSeq;
		String dlistKey = "DLIST:" + schdId + ":" + targetSeq;
		// CRSLT entries go to a per-channel hash bucketed by the current minute, so blocks mapped
		// in the same minute share one key.
		String crsltKey = "CRSLT:" + channelType + ":" + DateUtil.getFullDate("yyyyMMddHHmm");
		String sendMqKey = sendId + ":" + schdId + ":" + targetSeq;

		long startT = 0;
		long endT = 0;
		
	    // SAFEMAIL_YN is honoured only for email; the source is added to the shared content before
	    // any recipient is rendered.
	    if(campProp.getProperty("SAFEMAIL_YN","N").equalsIgnoreCase("Y") && ChannelType.EMAIL.same(channelType) ) {
			startT = System.currentTimeMillis();
			content = sourceAdd.addSafeMailSource(content,campProp);
			endT = System.currentTimeMillis();
			log.info("[END] 안심메일코드 삽입 완료 ==========================[{}]",((endT-startT)/1000.0) + " 초");
		}
		
		// Tracking code is added only to HTML email content (CONTENT_TYPE "H") when TRACKING_YN is
		// anything other than N.
		if(!campProp.getProperty("TRACKING_YN","N").equalsIgnoreCase("N") 
				&&  campProp.getProperty("CONTENT_TYPE","T").equalsIgnoreCase("H") 
				&& ChannelType.EMAIL.same(channelType) ) {
			startT = System.currentTimeMillis();
			content = sourceAdd.addTrackingSource(content,campProp);
			endT = System.currentTimeMillis();
			log.info("[END] 트레킹코드 삽입 완료 ===========================[{}]",((endT-startT)/1000.0) + " 초");
		}

		// Campaign-wide attachments are looked up by SEND_ADD_ID; they are later checked for size,
		// passed to addMailBody, or turned into MMS ATTACH_n keys.
		if(campProp.getProperty("ATTACH_YN","N").equalsIgnoreCase("Y")) {
			startT = System.currentTimeMillis();
			attachList = mapperDao.getAttachFileInfo(sendAddId);
			endT = System.currentTimeMillis();
			log.info("[END] 첨부파일리스트 가져옴 ==========================[{}]",((endT-startT)/1000.0) + " 초");
		}

		boolean isAttachSizeError = false;
		// A campaign attachment over the size limit does not stop the block; instead each
		// recipient not already failed is marked MP101 inside the loop.
		if(campProp.getProperty("ATTACH_YN","N").equalsIgnoreCase("Y") && filter.checkAttachSize(attachList)){
			log.error("[일반첨부파일오류] Attach File Size Over => sendId:{}",sendId);
			isAttachSizeError = true;
		}

		// Mapping queries and their database connections are prepared only for DB targets outside
		// trigger O7. Otherwise mappingInfo remains a bare MappingInfo, and getMappingDataPut
		// returns an empty map whenever its connection list or template map is null.
		if(Constants.TargetType.DB.name().equals(campProp.getProperty("TARGET_TYPE"))
				&& !Constants.TriggerMethod.O7.name().equals(triggerMethod)) {
			startT = System.currentTimeMillis();
			mappingInfo = getMappingData(campProp);
			endT = System.currentTimeMillis();
			log.info("[END] 매핑정보 가져와서 Set ==========================[{}]",((endT-startT)/1000.0) + " 초");
		}

		// The content template is compiled once per block, and only when the content has ${...}
		// placeholders; otherwise templateContent stays null and customizingMappingString returns
		// the text without FreeMarker.
		if (content != null && !content.trim().isEmpty() && content.indexOf("${") > -1) {
			templateContent = new Template("templateContent", new StringReader(content), cfg);
		}

		// The secure attachment name is compiled only when it contains placeholders; the same
		// property-or-default value is read again when rendering per recipient.
		if (campProp.getProperty("SECURE_ATTACH_NAME", defaultSecureAttachName).indexOf("${") > -1) {
			templateSecureAttach = new Template("templateSecureAttach", new StringReader(campProp.getProperty("SECURE_ATTACH_NAME", defaultSecureAttachName)), cfg);
		}
		
		// The intro content is fetched through sourceAdd.getContentUrl and compiled only if it has
		// placeholders; the resulting template, possibly null, is handed to addMailBody for each
		// email recipient.
		if (campProp.containsKey("SECURE_INTRO_TEMPLATE") && campProp.getProperty("SECURE_INTRO_TEMPLATE", "N").equalsIgnoreCase("Y")) {
			String tempIntroContent = sourceAdd.getContentUrl(campProp.getProperty("SECURE_INTRO_TEMPLATE"));
			if(tempIntroContent.indexOf("${") > -1) {
				templateSecureIntro = new Template("templateSecureIntro", new StringReader(tempIntroContent), cfg);
			}		
		}

		// cnt counts every recipient visited, failCnt is raised at each failure step, and
		// noti_N_cnt counts PUSH recipients with NOTI_FLAG "N"; only the first two feed the return
		// value.
		int cnt = 0;
		int failCnt = 0;
		int noti_N_cnt = 0;
		for(Map<String,Object> userMap : targetList) {
			cnt++;
			List<Map<String,Object>> dynamicAttachList = new ArrayList();
			Map<String,Object> mappingDataMap = null;
			Map<String,Object> mappingDataMapTemp = null;
			String userInfoJson = "";
			String userInfoMQJson = "";
			String rsltJson = "";
			String tempContent = "";
			boolean isError = false;
			String domain = "";
			userCrsltMap = new HashMap<String,String>();
			// String.valueOf turns a missing FIELD_MEMBER_ID into the text "null", which then
			// becomes the TLIST field and file name.
			String memberId = String.valueOf(userMap.get("FIELD_MEMBER_ID"));

			if(log.isDebugEnabled()) {
				log.info("[가져온 대상자 데이터] userMap ===========>  {}",userMap);
			}
			// A STATUS already set on the row means an earlier stage rejected this recipient; its
			// code and LOG_DETAIL are carried into the CRSLT entry, and later steps guarded by
			// isError are skipped.
			if(!StringUtil.isNull((String)userMap.get("STATUS"))) {
				log.info("[ERROR] user STATUS not null STATUS [{}]  memberId [{}]",userMap.get("STATUS"),memberId);
				failCnt++;
				isError = true;
				userCrsltMap = putErrorCodeDetail((String)userMap.get("STATUS") ,(String)userMap.get("LOG_DETAIL"),userCrsltMap);
			}

			if(isAttachSizeError && !isError) {
				failCnt++;
				isError = true;
				userMap.put("STATUS","MP101");
				userCrsltMap = putErrorCodeDetail("MP101" , "[일반첨부파일오류] Attach File Size Over => sendId:" + sendId,userCrsltMap);
			}

			//맵데이터 처리
			if(!Constants.TriggerMethod.O7.name().equals(triggerMethod)) {
				// Outside trigger O7, mapping-query results are merged into userMap so later
				// templates can use them; the separate copy in mappingDataMap decides whether a
				// map file is written.
				mappingDataMap = new HashMap<>();
				try {
					mappingDataMapTemp = getMappingDataPut(userMap, campProp, mappingInfo);
					mappingDataMap.putAll(mappingDataMapTemp);
					userMap.putAll(mappingDataMapTemp);
				} catch (Exception e) {
					log.error("[getMaappingDataPut] Error -> CRSLT input -> memberId:{}  sendId:{} :{}",memberId,sendId,e);
					failCnt++;
					isError = true;
					userMap.put("STATUS","MP101");
					userCrsltMap = putErrorCodeDetail("MP101" , "[매핑데이터오류] Simple Mapping Result Size Over [Or] Mapping Query Error [Or] KeyValue Mapping key is NULL",userCrsltMap);
				}

				//맵데이터 케이스별 저장
				try {
					// Case choice: with no mapping data and a userMap within fileSaveByte, nothing
					// is saved. Otherwise a file is written. Example: limit 4000 and a userMap
					// JSON of 5200 bytes give a .map file even without mapping queries.
					if(mappingDataMap.isEmpty() && !checkByte(userMap, this.fileSaveByte)) {
						userMap.put("MAP_FILE_SAVE_YN","N");
					}else { //파일 사이즈가 너무 클 경우 파일로 처리
						String mapFolderPath = mapDataSavePath + "/"  + workday + "/" + schdId + "/" + targetSeq;
						File mappingFolderFile = new File(mapFolderPath);
						if (!mappingFolderFile.exists()) {
							mappingFolderFile.mkdirs();
						}

						// The map file is named after the member id, with colons replaced, under
						// mapDataSavePath/workday/schdId/targetSeq.
						String mapFullPath = mapFolderPath + "/" + memberId.replaceAll(":", contentSaveFileSeparator) + ".map";
						//매핑데이터 파일처리
						boolean isMapSaved = true;
						if(!mappingDataMap.isEmpty()) {
							// When mapping data exists, the file holds the mapping results plus
							// every userMap field; otherwise it holds just the oversized userMap.
							mappingDataMap.putAll(userMap);
							isMapSaved = saveMapData(mappingDataMap,mapFullPath,memberId,nlsLang);
						} else if (checkByte(userMap, this.fileSaveByte)){ //파일 사이즈가 너무 클 경우 파일로 처리
							isMapSaved = saveMapData(userMap ,mapFullPath,memberId,nlsLang);
						}
						if(!isMapSaved) {
							throw new Exception("[ERROR] saveMapData Fail : memberId:" + memberId);
						}

						//저장한 맵 데이터 Map에 Set
						userMap.put("MAP_FILE_SAVE_YN","Y");
						userMap.put("MAP_FILE_PATH",mapFullPath);
						userMap.put("MAP_FILE_IP",mapDataSaveIp);
					}
				}catch(Exception e) {
					log.error("MP4001|MappingContent or TLIST save File Error. memberId:{}",memberId,e);
					failCnt++;
					isError = true;
					userMap.put("STATUS","MP105");
					userCrsltMap = putErrorCodeDetail("MP105" ,	"[Error] Mapping Content or TLIST save File Error",userCrsltMap);
				}
			}else if(Constants.TriggerMethod.O7.name().equals(triggerMethod) && "Y".equals(userMap.get("MAP_FILE_SAVE_YN")) && !isError) {
				JSONObject resultJSON = new JSONObject();
				try {
					String mapFileIp = (String)userMap.get("MAP_FILE_IP");
					String mapFilePath = (String)userMap.get("MAP_FILE_PATH");

					if(StringUtil.isNull(mapFileIp) || StringUtil.isNull(mapFilePath)){
						log.error("[ERROR] MAP_FILE_IP is Null OR MAP_FILE_PATH is Null => [{}],[{}]" ,mapFileIp ,mapFilePath);
						throw new Exception("[ERROR] MAP_FILE_IP is Null OR MAP_FILE_PATH is Null =>  mapFileIp:"+mapFileIp+",mapFilePath:"+mapFilePath);
					}

					StringBuilder mapCallUrlSb = new StringBuilder();
					mapCallUrlSb.append("http://").append(mapFileIp)
							.append(":").append(wtPort)
							.append("/watcher").append(wtGetFilePath)
							.append("?").append("path=").append(URLEncoder.encode(mapFilePath,nlsLang));

					if(log.isDebugEnabled()) {
						log.debug("mapFileIp : {}, wtPort:{}, wtGetFilePath:{}, mapFilePath:{} mapCallUrlSb.toString() : {}",
								mapFileIp,wtPort,wtGetFilePath,mapFilePath,mapCallUrlSb.toString());
					}

					JSONParser parser = new JSONParser();
					String resString = HttpUtil.jsonCallUrl(mapCallUrlSb.toString());
					Object obj = parser.parse(resString);
					resultJSON = (JSONObject)obj;

					// DOMAIN, the channel's address field (TMS_M_EMAIL for email, TMS_M_PHONE for
					// SMS and KAKAO) and TMS_M_TARGET are dropped from the downloaded data, so the
					// current row's values for them are kept.
					if(resultJSON.containsKey("DOMAIN")) {
						resultJSON.remove("DOMAIN");
					}
					if(ChannelType.EMAIL.same(channelType)) {
						if(resultJSON.containsKey("TMS_M_EMAIL")) {
							resultJSON.remove("TMS_M_EMAIL");
						}
					} else if(ChannelType.SMS.same(channelType) || ChannelType.KAKAO.same(channelType)) {
						if(resultJSON.containsKey("TMS_M_PHONE")) {
							resultJSON.remove("TMS_M_PHONE");
						}
					}
					if(resultJSON.containsKey("TMS_M_TARGET")) {
						resultJSON.remove("TMS_M_TARGET");
					}
					userMap.putAll(resultJSON);
				} catch (Exception e) {
					log.error("MP4001|WATCH API Call Error memberId:{} :{}",memberId,e.getMessage());
					failCnt++;
					isError = true;
					userMap.put("STATUS","MP106");
					userCrsltMap = putErrorCodeDetail("MP105" ,	"[API에러] Resend API Call Error:"+e.getMessage(),userCrsltMap);
				}
			}else {
				userMap.put("MAP_FILE_SAVE_YN","N");
			}

			// A recipient-level ATTACH_1 key turns on per-recipient attachments. These are built
			// from the ATTACH_n keys, size-checked the same way as campaign attachments, and any
			// build failure is recorded as MP101.
			if(userMap.containsKey("ATTACH_1") && !isError) {
				try {
					dynamicAttachList = putDynamicAttachAdd(userMap,dynamicAttachList);
					if(filter.checkAttachSize(dynamicAttachList)) {
						log.error("[개별첨부파일오류] Attach File Size Over => sendId:{}",sendId);
						failCnt++;
						isError = true;
						userMap.put("STATUS","MP101");
						userCrsltMap = putErrorCodeDetail("MP101" ,	"[개별첨부파일오류] Attach File Size Over => sendId:"+sendId,userCrsltMap);
					}
				} catch (Exception e) {
					log.error("[개별첨부파일오류] dynamic Attach List Create Error memberId:{} / sendId:{} / schdId:{} / targetSeq:{}"
							,memberId,sendId,schdId,targetSeq,e);
					failCnt++;
					isError = true;
					userMap.put("STATUS","MP101");
					userCrsltMap = putErrorCodeDetail("MP101" , "[개별첨부파일오류] dynamic Attach List Create Error",userCrsltMap);
				}
			}

			//대상자 필수 정보 유효성 체크
			if(filter.userInfoFilter(userMap,channelType) && !isError ) {
				// userInfoFilter returns true when required recipient fields for the channel are
				// invalid.
				failCnt++;
				isError = true;
				userMap.put("STATUS","MP102");
				userCrsltMap = putErrorCodeDetail("MP102" ,	"[유효성에러] 대상자 필수정보 유효성 에러",userCrsltMap);
			}

			// Encrypted values are added even for failed recipients, since their row still goes
			// into TLIST.
			userMap = sourceAdd.addEncValues(userMap,schdId,channelType);

			// For PUSH, PUSH_VALUE and PUSH_MSG are rendered only when they contain ${...}. An
			// empty rendered result counts as MP102 and a rendering exception as MP103; on success
			// the rendered text replaces the campaign value in userMap.
			if(ChannelType.PUSH.same(channelType) && !isError) {
				//PUSH메시지 매핑처리
				if (campProp.containsKey("PUSH_VALUE") ) {
					String resultPushValue = "";
					String pushValue = campProp.getProperty("PUSH_VALUE", "");
					if(pushValue.indexOf("${") > -1) {
						try {
							resultPushValue = convertMappingExecutor(userMap,campProp,pushValue);
							if(StringUtil.isNull(resultPushValue)) {
								log.info("[FAIL] resultPushValue isNull :[{}]",memberId);
								failCnt++;
								isError = true;
								userMap.put("STATUS","MP102");
								userCrsltMap = putErrorCodeDetail("MP102" , "[유효성에러] PushValue isNull",userCrsltMap);
							} else {
								userMap.put("PUSH_VALUE", resultPushValue);
							}
						} catch (Exception e) {
							log.error("MP5304|PUSH_VALUE Mapping Error :{}",e.getMessage());
							failCnt++;
							isError = true;
							userMap.put("STATUS","MP103");
							userCrsltMap = putErrorCodeDetail("MP103" , "[매핑에러] Mapping Error",userCrsltMap);
						}
					}
				}
				if(campProp.containsKey("PUSH_MSG")) {
					String resultPushMsg = "";
					String pushMsg = campProp.getProperty("PUSH_MSG", "");
					if(pushMsg.indexOf("${") > -1) {
						try {
							resultPushMsg = convertMappingExecutor(userMap,campProp,pushMsg);
							if(StringUtil.isNull(resultPushMsg)) {
								log.info("[FAIL] resultPushMsg isNull :[{}]",memberId);
								failCnt++;
								isError = true;
								userMap.put("STATUS","MP102");
								userCrsltMap = putErrorCodeDetail("MP102" , "[유효성에러] PushMsg isNull",userCrsltMap);
							} else {
								userMap.put("PUSH_MSG",resultPushMsg);
							}
						} catch (Exception e) {
							log.error("MP5305|PUSH_MSG Mapping Error :{}",e.getMessage());
							failCnt++;
							isError = true;
							userMap.put("STATUS","MP103");
							userCrsltMap = putErrorCodeDetail("MP103" , "[매핑에러] Mapping Error",userCrsltMap);
						}
				    }
				}
			}

			//컨텐츠 에러 체크 및 채널타입 교환
			if(!isError) {
				//Content 매핑 처리
				try{
					// With a null content (allowed for push type OP), convertMappingExecutor
					// renders the file named by CONTENT_PATH instead, and may return null when
					// there is no .html path.
					tempContent = convertMappingExecutor(userMap, campProp ,content, templateContent);
				} catch (Exception e) {
					log.error("MP5306|Content Mapping Error :{}",e.getMessage());
					failCnt++;
					isError = true;
					userMap.put("STATUS","MP103");
					userCrsltMap = putErrorCodeDetail("MP103" , "[매핑에러] Mapping Error",userCrsltMap);
				}

				// contentFilter returns true when the rendered content breaks the channel's
				// limits, for example its maximum byte size.
				if(filter.contentFilter(tempContent,channelType,channelTypeSub,memberId,switchFlag) && !isError) {
					failCnt++;
					isError = true;
					userMap.put("STATUS","MP104");
					userCrsltMap = putErrorCodeDetail("MP104" , "[유효성에러] Content Max Byte Over",userCrsltMap);
				}

				if(ChannelType.SMS.same(channelType) && !isError) {
					// For SMS, the sub-type (SMS, LMS, MMS and so on) is chosen from the rendered
					// content and both attachment lists and stored as DOMAIN. The variable lives
					// outside the loop, so it keeps the previous recipient's value until
					// reassigned.
					tempChannelTypeSub = filter.exchangeChannelTypeSub(tempContent,channelType,channelTypeSub,switchFlag,attachList,dynamicAttachList);
					if(!StringUtil.isNull(tempChannelTypeSub)) {
						userMap.put("DOMAIN",tempChannelTypeSub);
					}
				}

				// A subject is rendered unless the chosen sub-type is plain SMS; an empty rendered
				// subject is MP102.
				if(campProp.containsKey("SUBJECT") && !ChannelType.SMS.same(tempChannelTypeSub) && !isError) { //메일 및 MMS타입의 메시지 제목 매핑
					String resultSubject = "";
					String subject = campProp.getProperty("SUBJECT", "");
					if(subject.indexOf("${") > -1) {
						try {
							resultSubject = convertMappingExecutor(userMap,campProp,subject);
							if(StringUtil.isNull(resultSubject)) {
								log.info("[FAIL] resultSubject isNull :[{}]",memberId);
								failCnt++;
								isError = true;
								userMap.put("STATUS","MP102");
								userCrsltMap = putErrorCodeDetail("MP102" , "[유효성에러] Subject isNull",userCrsltMap);
							} else {
								userMap.put("SUBJECT",resultSubject);
							}
						} catch (Exception e) {
							log.error("MP5308|SUBJECT Mapping Error :{}",e.getMessage());
							failCnt++;
							isError = true;
							userMap.put("STATUS","MP103");
							userCrsltMap = putErrorCodeDetail("MP103" , "[매핑에러] Mapping Error",userCrsltMap);
						}
					}
				}

				// An ANDROID domain on a PUSH row is replaced by the campaign's CHANNEL_TYPE_SUB.
				if(ChannelType.PUSH.same(channelType) && "ANDROID".equals(userMap.get("DOMAIN"))) {
					userMap.put("DOMAIN",channelTypeSub);
				}

				log.debug("[컨텐츠매핑 후] tempContent \n:{}",tempContent);

				//채널타입 별 처리
				if(ChannelType.EMAIL.same(channelType) && !isError) { //메일

					// For secure mail, the attachment name is rendered per recipient with the
					// template compiled before the loop, and stored for addMailBody.
					if(campProp.getProperty("SECURE_YN","N").equalsIgnoreCase("Y")) {
						String secureAttachName = campProp.getProperty("SECURE_ATTACH_NAME",defaultSecureAttachName);
						try {
							String tempSecureAttachName = convertMappingExecutor(userMap, campProp ,secureAttachName,templateSecureAttach);
							userMap.put("SECURE_ATTACH_NAME",tempSecureAttachName);
						} catch (Exception e) {
							log.error("MP5307|SECURE_ATTACH_NAME Mapping Error :{}",e.getMessage());
							failCnt++;
							isError = true;
							userMap.put("STATUS","MP103");
							userCrsltMap = putErrorCodeDetail("MP103" , "[매핑에러] Mapping Error",userCrsltMap);
						}
					}

					if(!isError) try {
						// addMailBody wraps the rendered content into the final mail body using
						// both attachment lists and the intro template; its failure is MP108.
						tempContent = sourceAdd.addMailBody(tempContent,campProp,userMap,attachList,dynamicAttachList,templateSecureIntro);
					} catch (Exception e) {
						log.error("MP5503|AddMailBody Fail. memberId:[{}]:{}",memberId,e.getMessage());
						failCnt++;
						isError = true;
						userMap.put("STATUS","MP108");
						userCrsltMap = putErrorCodeDetail("MP108","[ERROR] AddMailBody Fail",userCrsltMap);
					}

				} else if(ChannelType.KAKAO.same(channelType) && !isError) {

					String kakaoContent = "";
					String smsContent = "";

					if(!"N".equals(switchFlag) && tempContent.indexOf("/**KAKAO_DELIM**/") > -1) {
						int idx1 = tempContent.indexOf("/**KAKAO_DELIM**/");
						int idx2 = "/**KAKAO_DELIM**/".length();
						kakaoContent = tempContent.substring(0,idx1);
						smsContent = tempContent.substring(idx1+idx2,tempContent.length());

						if(!StringUtil.isNull(smsContent) && smsContent.indexOf("/**KAKAO_BUTTON**/") > -1) {
							int idx3 = smsContent.indexOf("/**KAKAO_BUTTON**/");
							int idx4 = "/**KAKAO_BUTTON**/".length();
							userMap.put("RESEND_MT_MESSAGE",smsContent.substring(0,idx3));
							userMap.put("ATTACHMENT_JSON",smsContent.substring(idx3+idx4,smsContent.length()));
						} else {
							userMap.put("RESEND_MT_MESSAGE",smsContent);
						}
						tempContent = kakaoContent;
					} else {
						if(!StringUtil.isNull(tempContent) && tempContent.indexOf("/**KAKAO_BUTTON**/") > -1) {
							int idx3 = tempContent.indexOf("/**KAKAO_BUTTON**/");
							int idx4 = "/**KAKAO_BUTTON**/".length();
							userMap.put("ATTACHMENT_JSON",tempContent.substring(idx3+idx4,tempContent.length()));
							tempContent = tempContent.substring(0,idx3);
						}
					}

				} else if(ChannelType.SMS.same(channelType) && !isError) { //SMS

					//FROM_NUMBER 매핑처리
					if(campProp.containsKey("FROM_NUMBER")) {

						// FROM_NUMBER is always passed through rendering; text without ${...}
						// comes back unchanged, and an empty result fails the recipient with
						// MP102.
						String resultFromNumber = "";
						String originalFromNumber = campProp.getProperty("FROM_NUMBER", "");

						try {
							resultFromNumber = convertMappingExecutor(userMap,campProp,originalFromNumber);
							if(StringUtil.isNull(resultFromNumber)) {
								log.info("[FAIL] resultFromNumber isNull :[{}]",memberId);
								failCnt++;
								isError = true;
								userMap.put("STATUS","MP102");
								userCrsltMap = putErrorCodeDetail("MP102" , "[유효성에러] resultFromNumber isNull",userCrsltMap);
							} else {
								userMap.put("FROM_NUMBER",resultFromNumber);
							}
						} catch (Exception e) {
							log.error("MP5310| FromNumber Mapping Error :{}",e.getMessage());
							failCnt++;
							isError = true;
							userMap.put("STATUS","MP103");
							userCrsltMap = putErrorCodeDetail("MP103" , "[매핑에러] FromNumber Mapping Error",userCrsltMap);
						}
					}
					// Only MMS sends attachments inline: the campaign or dynamic attachment list
					// is copied into numbered ATTACH_n keys, and having both at once fails the
					// recipient with MP107.
					if(ChannelType.MMS.getName().equals(tempChannelTypeSub)) {
						try {
							userMap =  addAttachList(attachList,dynamicAttachList,userMap);
						} catch (Exception e) {
							log.error("MP5505|MMS attach Parsing Error, memberId:[{}]:{}",memberId,e.getMessage());
							failCnt++;
							isError = true;
							userMap.put("STATUS","MP107");
							userCrsltMap = putErrorCodeDetail("MP107" , "[FAIL] MMS attach Parsing Error",userCrsltMap);
						}
					}
				}

				//메일타입의 경우만 설정에 의해 FULL컨텐츠 파일 생성
				if(ChannelType.EMAIL.same(channelType) && "Y".equals(contentSaveFileYn) && !isError){

					// The file path and the public URL share the folder layout
					// workday/schdId/targetSeq; only the URL's file name is URL-encoded.
					String fullContentFolderPath = contentRootPath + "/"  + workday + "/" + schdId + "/" + targetSeq;
					String fullContentFolderUrl = contentRootUrl + "/"  + workday + "/" + schdId + "/" + targetSeq;
					File contentFolderFile = new File(fullContentFolderPath);
					if (!contentFolderFile.exists()) {
						contentFolderFile.mkdirs();
					}
					String contentFullPath = fullContentFolderPath + "/" + memberId.replaceAll(":", contentSaveFileSeparator) + ".html";
					String contentFullUrl = fullContentFolderUrl + "/" + URLEncoder.encode(memberId.replaceAll(":", contentSaveFileSeparator) + ".html", nlsLang);

					// With compression on, the same member-based name gets a .zip extension, and
					// the content is stored inside the archive as html.
					if("Y".equalsIgnoreCase(isContentSaveCompress)) {
						contentFullPath = fullContentFolderPath + "/" + memberId.replaceAll(":", contentSaveFileSeparator) + ".zip";
						contentFullUrl = fullContentFolderUrl + "/" + URLEncoder.encode(memberId.replaceAll(":", contentSaveFileSeparator) + ".zip", nlsLang);
					}

					String folderPath = contentFullPath.substring(0, contentFullPath.lastIndexOf("/"));
					File folder = new File(folderPath);
					if(!folder.exists()){
						folder.mkdirs();
					}
					long startFile = System.currentTimeMillis();
					log.debug("[START] FullContent(content length:{}) Write START ===========================memberId :{}",tempContent.length(),memberId);
					// Exactly one save method runs, chosen by isContentSaveCompress. If the save
					// reports success but no file is found, only MP4002 is logged, and the
					// recipient stays successful without FULL_CONTENT_* keys.
					if((("Y".equalsIgnoreCase(isContentSaveCompress) && contentReadWrite.saveFullContentCompressFile(contentFullPath,"html", tempContent, nlsLang)) ||
							("N".equalsIgnoreCase(isContentSaveCompress) && contentReadWrite.saveFullContentFile(contentFullPath, tempContent, nlsLang)) )) {
						File f = new File(contentFullPath);
						if (f.exists() && f.isFile()) {
							userMap.put("FULL_CONTENT_PATH" , contentFullPath);
							userMap.put("FULL_CONTENT_URL" , contentFullUrl);
							userMap.put("FULL_CONTENT_COMPRESS_YN" , isContentSaveCompress);
						} else {
							log.info("MP4002|Email Templte Not Exists [{}]" ,contentFullPath);
						}
					} else {
						log.error("MP4001|FullContent save Fail :{}",memberId);
						failCnt++;
						isError = true;
						userMap.put("STATUS", "MP105");
						userCrsltMap = putErrorCodeDetail("MP105" , "[FAIL] FullContent save Fail",userCrsltMap);
					}
					long endFile = System.currentTimeMillis();
					log.debug("[END] FullContent(content length:{})memberId :{} Write END ===========================[{}]",tempContent.length(),memberId,((endFile-startFile)/1000.0) + " 초");
				} else {
					// Content goes into userMap, and so into TLIST, only for recipients without
					// error; for PUSH, convertMapToJSONString later drops every key containing
					// CONTENT.
					if(!isError) //에러난 경우 컨텐츠 정보 저장 방지
						userMap.put("CONTENT",tempContent);
				}
			}

			if(tempContent != null) {
				tempContent = "";
			}

			// CRSLT field key sendId:schdId:targetSeq:memberId; the in-app failure handling builds
			// the same key so it overwrites this entry.
			String cRsltField = sendId + ":" + schdId + ":" + targetSeq + ":" + memberId;

			//에러난 경우 결과 정보 처리
			if(isError) {
				// Every failed recipient gets a CRSLT entry carrying the last error code set in
				// userCrsltMap.
				rsltJson = putCrsltJsonString(userMap,campProp,targetSeq,userCrsltMap);
				afterCrsltMap.put(cRsltField, rsltJson);
			} else {
				// Successful PUSH rows of type OM get an MP001 CRSLT entry right away, since they
				// are not sent through the per-member MQ path.
				if(ChannelType.PUSH.same(channelType) && "OM".equals(pushType)){
					userCrsltMap = putErrorCodeDetail("MP001" , "SUCCESS",userCrsltMap);
					rsltJson = putCrsltJsonString(userMap,campProp,targetSeq,userCrsltMap);
					afterCrsltMap.put(cRsltField, rsltJson);
				}
			}

			// String.valueOf yields "null" when DOMAIN is absent, and that text becomes the DLIST
			// group key.
			domain = String.valueOf(userMap.get("DOMAIN"));
			userInfoJson = convertMapToJSONString(userMap,channelType);

			// Every recipient, failed or not, is written to TLIST keyed by member id; a duplicate
			// member id keeps only the last row.
			afterTlistMap.put(memberId, userInfoJson);
			// In bulk mode, successful member ids are joined with commas per domain. Example: a
			// and b in domain D give DLIST field D = "a,b".
			if(sendFlag && !isError) {
				if(afterDlistMap.containsKey(domain)) {
					afterDlistMap.put(domain, afterDlistMap.get(domain) + "," + memberId);
				} else {
					afterDlistMap.put(domain, memberId);
				}
			}

			// Outside bulk mode, each successful member gets its own MQ message carrying only keys
			// and routing data; mqUserMap is reused, with its fields overwritten on every
			// iteration.
			if(!sendFlag) {
				mqUserMap.put("key", sendMqKey);
				mqUserMap.put("memberId", memberId);
				mqUserMap.put("domain",String.valueOf(userMap.get("DOMAIN")));
				mqUserMap.put("company",campProp.getProperty("COMPANY", "tms"));
				mqUserMap.put("channelType",channelType);
				userInfoMQJson = convertMapToJSONString(mqUserMap,channelType);
				//리스트에 추가
				if(ChannelType.PUSH.same(channelType)) {
					// PUSH members are queued only when NOTI_FLAG is "Y" and push type is not OM;
					// other channels queue every successful member.
					if(!"OM".equals(pushType) && "Y".equals(userMap.get("NOTI_FLAG")) && !isError) {
						afterMQList.add(userInfoMQJson);
					}
				} else {
					if(!isError)
					afterMQList.add(userInfoMQJson);
				}
			}

			//PUSH인경우 인앱(In_APP_MSG 테이블에) 저장 데이터 수집
			if(ChannelType.PUSH.same(channelType)) {
				// MSG_UID joins SITE_ID-schdId-sendId-targetSeq-workday-TMS_M_ID-UNIQUE_SEQ with
				// hyphens; String.valueOf turns a missing TMS_M_ID or UNIQUE_SEQ into "null".
				String msgUid = campProp.getProperty("SITE_ID").concat("-")
						.concat(schdId).concat("-")
						.concat(sendId).concat("-")
						.concat(targetSeq).concat("-")
						.concat(workday).concat("-")
						.concat(String.valueOf(userMap.get("TMS_M_ID"))).concat("-")
						.concat(String.valueOf(userMap.get("UNIQUE_SEQ")));
				userMap.put("MSG_UID", msgUid);
				// Campaign values are filled into the row for the in-app insert, and only MP and
				// OM push types collect rows for it.
				userMap = putInAppValue(userMap,campProp);
				if(("MP".equals(pushType)||"OM".equals(pushType)) && !isError){
					afterInAppList.add(userMap);
				}
				// NOTI_FLAG "N" means no push is delivered, but the member is recorded in CRSLT as
				// MP001 success.
				if("N".equals((String)userMap.get("NOTI_FLAG")) && !isError) { //푸시 미발송대상
					noti_N_cnt++;
					log.info("==> NOFI_FLAG:N   memberId:{}  sendId:{}  schdId:{} targetSeq:{}",memberId,sendId,schdId,targetSeq);
					userCrsltMap = putErrorCodeDetail("MP001" , "NOTI_FLAG:N => [SUCCESS]" ,userCrsltMap);
					rsltJson = putCrsltJsonString(userMap,campProp,targetSeq,userCrsltMap);
					afterCrsltMap.put(cRsltField, rsltJson);
				}
			}

			/** 대상자 매핑작업 공통적으로 사용된 객체 Clear작업*/
			if(!dynamicAttachList.isEmpty()) {
				// The per-recipient collections are emptied before the next iteration; the row
				// objects already placed in afterInAppList are not cleared here.
				dynamicAttachList.clear();
			}
			if(mappingDataMap != null && !mappingDataMap.isEmpty()) {
				mappingDataMap.clear();
			}
			if(mappingDataMapTemp !=null && !mappingDataMapTemp.isEmpty()) {
				mappingDataMapTemp.clear();
			}
		}

		/*
		 * 2차 발송중지 체크  - 대상자의 최대 결과데이터 만큼 처리된 최종편집 시점에 수행
		 */
		long start1 = 0;
		// The stop flag is checked only after every recipient is mapped. If it is set, the whole
		// block is marked MP601, progress becomes "42", mapping connections are closed, and -1 is
		// returned with no Redis or MQ output.
		long end1 = 0;
		String pcnclKey = "PCNCL";
		if(redisExecutor.checkStop(pcnclKey,sendId)) {
			start1 = System.currentTimeMillis();
			redisExecutor.updateTotalCrsltUser(totalList, sendId, schdId, targetSeq , "MP601" , "SEND STOP");
			//진행현황 업데이트
			redisExecutor.updateSproc("42", schdId, targetSeq, sendId, -1);
			end1 = System.currentTimeMillis();
			log.info("[END] 2차 발송중지 처리 ===========================[{}]" , ((end1-start1)/1000.0) + " 초" );
			closeMappingJdbc(mappingInfo); //매핑쿼리정보 클리어
			return -1;
		}

		//대상자 수가 설정값(sendFlagCnt) 이상인 경우 도메인 ALL로 MQ 전송
		if(sendFlag && failCnt != cnt) {
			// In bulk mode, a single message with domain ALL replaces per-member messages; it is
			// skipped when every recipient failed.
			String userInfoMQJson = "";
			mqUserMap.clear();
			mqUserMap.put("key", sendMqKey);
			mqUserMap.put("domain","ALL");
			mqUserMap.put("company",campProp.getProperty("COMPANY", "tms"));
			mqUserMap.put("channelType",channelType);
			userInfoMQJson = convertMapToJSONString(mqUserMap,channelType);
			afterMQList.add(userInfoMQJson);
		}

		if(!mqUserMap.isEmpty()) {
			mqUserMap.clear();
		}

		log.info("==> channelType:{} \t channelTypeSub:{} \t tempChannelTypeSub:{} \t switchFlag:{} \t sendFlag:{} "
				, channelType,channelTypeSub,tempChannelTypeSub,switchFlag,sendFlag);

		log.info("==> afterInAppList.size():{} \t afterMQList.size():{} \t afterTlistMap.size():{} \t afterDlistMap.size():{} \t afterCrsltMap.size():{} \t noti_N_cnt:{}"
				, afterInAppList.size(),afterMQList.size(),afterTlistMap.size(),afterDlistMap.size(),afterCrsltMap.size(),noti_N_cnt);



		List<Map<String,Object>> failList = null;
		List<String> removeMQList = null;
		Map<String,String> userCrsltMap2 = null;
		//푸시인경우 인앱테이블에 INSERT
		if(!afterInAppList.isEmpty()) {
			// The in-app batch is inserted before any Redis write. Each row it reports as failed
			// gets an MP701 CRSLT entry, is removed from DLIST in bulk mode, and has its MQ
			// message dropped in per-member mode.
			start1 = System.currentTimeMillis();

			try{
				failList = batchExecutor.insertBatch(afterInAppList);
				log.info("==> Inapp Insert Fail.size(): {}",failList.size());

				userCrsltMap2 = new HashMap<String, String>();
				removeMQList = new ArrayList<>();

				int equalsCnt = 0;
				for(Map<String,Object> failMap : failList) {
					String failMemberId = String.valueOf(failMap.get("FIELD_MEMBER_ID"));
					userCrsltMap2.clear();
					String cRsltField = sendId + ":" + schdId + ":" + targetSeq + ":" + failMemberId;
					userCrsltMap2 = putErrorCodeDetail("MP701" ,"[DB_ERROR] INAPP_MSG insert Fail",userCrsltMap2);
					String rsltJson = putCrsltJsonString(failMap ,	campProp,targetSeq,userCrsltMap2);
					afterCrsltMap.put(cRsltField, rsltJson);

					// 실패한 대상자를 DLIST에서 삭제
					if(sendFlag) {
						String doamin = String.valueOf(failMap.get("DOMAIN"));
						String domainValue = afterDlistMap.get(doamin);
						// Removes one id from the comma list by padding it with commas. Example:
						// "a,b,c" minus b becomes ",a,b,c," then ",a,c," then "a,c"; removing the
						// only member leaves an empty string under that domain.
						afterDlistMap.put(doamin,(","+domainValue+",").replace(","+failMemberId+",", ",").replaceAll("^,|,$", ""));
					}

					//INAPP INSERT FAIL 건이 있을 경우 MQ제외
					removeMQList.clear();
					for(String jsonStr : afterMQList) {
						Map<String,String> mqInfoMap = JsonUtil.getMapFromJson(jsonStr);
						// In bulk mode, MQ entries carry no memberId, so no per-member removal
						// happens here.
						if(!sendFlag) {
							String mqMemberId = mqInfoMap.get("memberId");
							if(failMemberId.equals(mqMemberId)) {
								equalsCnt++;
								log.error("[ERROR] INSERT FAIL TARGET afterMqList remove : CNT:[{}] sendId[{}] schdId[{}] targetSeq[{}] ==> : [ failMemberId:{} / mqMemberId:{} ]",equalsCnt,sendId,schdId,targetSeq,failMemberId,mqMemberId);
								removeMQList.add(jsonStr);
							}
						}
					}
					if(!sendFlag) {
						for(String jsonStr : removeMQList) {
							afterMQList.remove(jsonStr);
							failCnt++;
						}
					}
				}

				if(sendFlag) {
					log.info("[afterMQList Clear] INAPP LIST SIZE({}) / INAPP INSERT FAIL SIZE({}) : sendId:[{}] schdId:[{}] targetSeq:[{}]"
							,afterInAppList.size(),failList.size(),sendId,schdId,targetSeq);
					// In bulk mode, the single ALL message is dropped only when every in-app row
					// failed, and then the block reports zero successes.
					if(afterInAppList.size() == failList.size()) {
						afterMQList.clear();
						failCnt = cnt; //같은경우 ALL이므로 failCnt를 count수 만큼 만듦
					}
				}

			}catch(Exception e){
				// Any insert exception closes the mapping connections and aborts the block before
				// Redis or MQ, so none of this block's results are published.
				log.error("MP1002|INAPP_MSG insertBatch(INAPP_MSG) Fail -> schdId:{} targetSeq:{} error:{}",schdId,targetSeq,e.getMessage());
				closeMappingJdbc(mappingInfo); //매핑쿼리정보 클리어
				throw new Exception("[ERROR] INAPP_MSG insertBatch(INAPP_MSG) Fail -> schdId:"+schdId+" targetSeq:"+ targetSeq + " error:" + e.getMessage());
			} finally {
				if(failList != null && !failList.isEmpty()){
					failList.clear();
				}
				if(removeMQList != null && !removeMQList.isEmpty()){
					removeMQList.clear();
				}
				if(userCrsltMap2 != null && !userCrsltMap2.isEmpty()){
					userCrsltMap2.clear();
				}
			}

			end1 = System.currentTimeMillis();
			log.info("[END] INSERT IN_APP_MSG size:{}============[{}]",afterInAppList.size(),((end1-start1)/1000.0) + " 초" );
			if(!afterInAppList.isEmpty()) {
				afterInAppList.clear();
			}
		}

		//Redis Insert
		if(!afterTlistMap.isEmpty()) {
			// Redis hashes are written before MQ is sent; the MQ payloads carry only keys, member
			// id and domain, while the recipient data lives in these TLIST, DLIST and CRSLT
			// entries.
			start1 = System.currentTimeMillis();
			redisExecutor.updateHashMap(tlistKey, afterTlistMap);
			end1 = System.currentTimeMillis();
			log.info("[END] TLIST UPDATE :{}============[{}]",tlistKey,((end1-start1)/1000.0) + " 초" );
		} else {
			log.info("afterTlistMap isEmpty .... sendId:[{}] schdId:[{}] targetSeq:[{}]" ,sendId,schdId,targetSeq);
		}

		if(!afterDlistMap.isEmpty()) {
			start1 = System.currentTimeMillis();
			redisExecutor.updateHashMap(dlistKey, afterDlistMap);
			end1 = System.currentTimeMillis();
			log.info("[END] DLIST INSERT :{}============[{}]",dlistKey,((end1-start1)/1000.0) + " 초" );
		}


		if(!afterCrsltMap.isEmpty()) {
			start1 = System.currentTimeMillis();
			redisExecutor.updateHashMap(crsltKey,afterCrsltMap);
			end1 = System.currentTimeMillis();
			log.info("[END] CRSLT UPDATE :{}============[{}]",crsltKey,((end1-start1)/1000.0) + " 초" );
		}

		//MQ전송
		if(!afterMQList.isEmpty()) {
			start1 = System.currentTimeMillis();
			for(String jsonStr : afterMQList) {
				mqProducer.send(campProp, jsonStr);
			}
			end1 = System.currentTimeMillis();
			log.info("[END] [{}] MQ SEND [{}] [{}] ==========================[{}]",campType,afterMQList.size(),sendId+":"+schdId+":"+targetSeq,((end1-start1)/1000.0) + " 초" );
		} else {
			log.info("afterMQList size Zero.... sendId:[{}] schdId:[{}] targetSeq:[{}]"  ,sendId,schdId,targetSeq);
		}

		if(!afterMQList.isEmpty()) {
			afterMQList.clear();
		}

		if(!afterCrsltMap.isEmpty()) {
			afterCrsltMap.clear();
		}

		if(!afterTlistMap.isEmpty()) {
			afterTlistMap.clear();
		}

		if(!afterDlistMap.isEmpty()) {
			afterDlistMap.clear();
		}

		// userCrsltMap is the map from the last recipient; the loop ran at least once, so it is
		// not null here.
		if(!userCrsltMap.isEmpty()) {
			userCrsltMap.clear();
		}

		//매핑쿼리정보 클리어
		if(mappingInfo != null) {
			// Closes every JDBC template opened by getMappingData, the same work closeMappingJdbc
			// does on the early exits.
			Map<String,TmsJdbcTemplate> tmsJdbcMap = mappingInfo.getTmsJdbcMap();
			if(tmsJdbcMap != null && !tmsJdbcMap.isEmpty()) {
				for(String key : tmsJdbcMap.keySet()) {
					tmsJdbcMap.get(key).close();
				}
			}
			mappingInfo = null;
		}

		if(campProp != null) {
			campProp.clear();
		}

		if(!targetList.isEmpty()) {
			targetList.clear();
		}

		if(!attachList.isEmpty()) {
			attachList.clear();
		}

		if(!afterInAppList.isEmpty()) {
			afterInAppList.clear();
		}

		if(!mqUserMap.isEmpty()) {
			mqUserMap.clear();
		}

		if(templateContent != null) {
			templateContent = null;
		}
		if(templateSecureAttach != null) {
			templateSecureAttach = null;
		}
		
		if (templateSecureIntro != null) {
			templateSecureIntro = null;
		}
		// Example: 10 recipients with 3 failure increments return 7.
		return cnt - failCnt;
	}

	/**
	 * Closes the templates made for the block's mapping queries, where a block ends before its normal end.
	 */
	private void closeMappingJdbc(MappingInfo mappingInfo) {
		// A null template map closes nothing; the MappingInfo object itself is left as it is.
		if(mappingInfo.getTmsJdbcMap() != null) {
			for(TmsJdbcTemplate tmsJdbcTemplate : mappingInfo.getTmsJdbcMap().values()) {
				tmsJdbcTemplate.close();
			}
		}
	}

	/**
	 * 대상자의 매핑 데이터를 리턴한다.
	 * @param userMap
	 * @param campProp
	 * @param mminfo
	 * @return
	 */
	@Override
	public Map<String,Object> getMappingDataPut(final Map<String, Object> userMap,final Properties campProp,final MappingInfo mminfo) throws Exception {

		// Result map for one recipient. It starts as a copy of userMap, so @{...} placeholders in
		// each query can use recipient fields as well as columns from earlier queries.
		Map<String,Object> tempUserInfoMap = new HashMap<>();
		List<ConnectInfo> dbInfoList = mminfo.getConnectionList();
		Map<String, TmsJdbcTemplate> jdbcMap = mminfo.getTmsJdbcMap();

		long startT = System.currentTimeMillis();
		boolean isMappingQueryExecute = false;
		try {
			// Without a connection list or template map there is nothing to run, and the empty map
			// tells the caller there was no mapping data.
			if(dbInfoList == null || jdbcMap == null) {
				return tempUserInfoMap;
			}

			tempUserInfoMap.putAll(userMap);
			int loop_idx = 1;
			for(ConnectInfo conInfo : dbInfoList) {
				List<Map<String,Object>> rapList = new ArrayList();
				String queryType = conInfo.getQueryType();
				String looping_key = "";
				StringBuffer buffer = new StringBuffer(128);

				// Each repeating (type 30) query gets its own result key in order of appearance:
				// rap_1, rap_2 and so on.
				if("30".equals(queryType)) {
					looping_key = "rap_" + String.valueOf(loop_idx++);
				}
				//10, 40, 50 타입은 매핑쿼리를 실행하지 않는다.
				if("10".equals(queryType) || "40".equals(queryType) || "50".equals(queryType)) {
					// Types 10, 40 and 50 run no query; type 40 never reaches here, since
					// getMappingData drops it.
					continue;
				}
				isMappingQueryExecute = true;
				long start = System.currentTimeMillis();
				TmsJdbcTemplate jdbcTemplate = jdbcMap.get(conInfo.getDbId());
				String query = conInfo.getQuery();

				// Simple (type 20) queries are wrapped so they always return at least one row,
				// which makes their columns exist as empty strings even when nothing matches.
				if("20".equals(queryType)) {
					query = addConvertQuery(query,conInfo.getDbType());
				}
				// @{NAME} markers are replaced with values from the map built so far before the
				// SQL is run.
				if(query.indexOf("@{") > -1) {
					StringConvertUtil.convertString(buffer, query, tempUserInfoMap, "@{", "}", false, false);
				}else {
					buffer.append(query);
				}

				List<KeyValueInfo> kvList = new ArrayList<>();
				List<Map<String,Object>> resList = new ArrayList<>();
				List<LinkedHashMap<String,Object>> resListLink = new ArrayList<>();

				// Key-value (type 70) rows are read column by column in select order: odd columns
				// are keys and even columns are values. Example: a row ('GRADE','Gold') adds
				// GRADE=Gold, and a null or "null" key throws.
				if("70".equals(queryType)) {//KEY_VALUE INFO QUERY
					resListLink = jdbcTemplate.selectListLinkedHashMap(buffer.toString());
					for(LinkedHashMap<String,Object> resultMap : resListLink) {
						Iterator iter = resultMap.entrySet().iterator();
						KeyValueInfo kvInfo = new KeyValueInfo();
						int i = 1;
						while(iter.hasNext()) {
							Map.Entry entry = (Map.Entry)iter.next();
							String value = String.valueOf(entry.getValue());
							if(i%2 == 0) {
								kvInfo.setValues( (StringUtil.isNull(value) || "null".equalsIgnoreCase(value)) ? "" :  value);
							} else {
								if(StringUtil.isNull(value) || "null".equalsIgnoreCase(value)) {
									log.error("MP5303| KeyValue Mapping key is NULL : memberId:{}",userMap.get("TMS_M_ID"));
									throw new Exception("[ERROR] KeyValue Mapping key is NULL : memberId:" + userMap.get("TMS_M_ID"));
								} else {
									kvInfo.setKeys( value);
								}
							}
							kvList.add(kvInfo);
							i++;
						}
					}
				} else {
					// Other types copy each column into the result map, with null or "null" values
					// stored as "". Type 30 rows are instead kept as a list of cleaned rows.
					resList = jdbcTemplate.selectList(buffer.toString());
					for(Map<String,Object> resultMap : resList) {

						Set<String> key = resultMap.keySet();
						Iterator iter = key.iterator();

						while(iter.hasNext()) {
							String keyName = String.valueOf(iter.next());
							String value = String.valueOf(resultMap.get(keyName));
							if(!"30".equals(queryType)) { //일반 매핑처리
								tempUserInfoMap.put(keyName, (StringUtil.isNull(value) || "null".equalsIgnoreCase(value)) ? "" : value);
							} else { //RAP 처리
								resultMap.put(keyName, (StringUtil.isNull(value) || "null".equalsIgnoreCase(value)) ? "" : value);
							}
						}
						if("30".equals(queryType)) {
							rapList.add(resultMap);
						}
					}
				}

				//KEY_VALUE 매핑
				if(!kvList.isEmpty()) {
					for(KeyValueInfo info : kvList) {
						if(!StringUtil.isNull(info.getKeys()))
							tempUserInfoMap.put(info.getKeys(),info.getValues());
					}
				}
				// A simple query that returns more than one row fails the recipient, and the
				// caller records it as MP101.
				if("20".equals(queryType) && resList.size() > 1) { //단순 매핑쿼리시 1건이상 시 처리
					log.error("[ERROR] Simple Mapping Result Count Over -> queryId [{}] size [{}] memberId [{}]",
							conInfo.getQueryId(),resList.size(),userMap.get("TMS_M_ID"));
					throw new Exception("[ERROR] Simple Mapping Result Count Over");
				}
				if("30".equals(queryType)) {
					tempUserInfoMap.put(looping_key, rapList);
				}
				long end = System.currentTimeMillis();

				log.info("[END] 매핑쿼리 1개 완료. SEND_ID:[{}] TMS_M_ID:[{}] queryId [{}] resultSize [{}] ==========================[{}]",
						campProp.getProperty("SEND_ID","sendId"),userMap.get("TMS_M_ID"),conInfo.getQueryId(),rapList.size(),((end-start)/1000.0) + " 초");
				// Re-applying userMap after each query means recipient fields win over query
				// columns of the same name.
				tempUserInfoMap.putAll(userMap);
			}
		} catch (Exception e) {
			// Any failure, including a null key or a row-count overflow, is rethrown as one
			// wrapped exception that the caller turns into MP101.
			log.error("MP5303|convertMapping Fail :{}",e.getMessage());
			throw new Exception("[ERROR] convertMapping Fail :"+e);
		} finally {
			long endT = System.currentTimeMillis();
			// The total time is logged only if at least one query actually ran; in that case
			// dbInfoList is non-null.
			if(isMappingQueryExecute) {
				log.info("[END] 매핑쿼리 전체 완료 시간. 전체 쿼리 갯수:[{}], SEND_ID:[{}] TMS_M_ID [{}] ==========================[{}]"
						, dbInfoList.size(),campProp.getProperty("SEND_ID","sendId"),userMap.get("TMS_M_ID"),((endT-startT)/1000.0) + " 초");
			}
		}
		return tempUserInfoMap;
	}

	/**
	 * 매핑쿼리 정보와 DB접속정보를 구성한다.
	 * @param campProp
	 * @return
	 * @throws Exception
	 */
	@Override
	public MappingInfo getMappingData(final Properties campProp) throws Exception {
		MappingInfo mminfo = new MappingInfo();
		List<ConnectInfo> connectionList = new ArrayList<>();
		// One JDBC template per DB_ID is shared by every query against that database; the TreeMap
		// keeps them ordered by id.
		Map<String,TmsJdbcTemplate> jdbcMap = new TreeMap<>();
		String targetId = (String)campProp.get("TARGET_ID");

		try {
			List<Map<String,Object>> queryInfoList = mapperDao.getMappingQueryInfo(targetId);
			// A DB target with no mapping query rows is an error, and it aborts
			// executeContentMapping before any recipient is processed.
			if(queryInfoList.isEmpty()){
				log.error("MP5302|queryInfoList size zero");
				throw new Exception("[ERROR] queryInfoList size zero");
			}

			for (Map<String,Object> map : queryInfoList) {
				ConnectInfo connectionInfo = new ConnectInfo();
				connectionInfo.setDbId(String.valueOf(map.get("DB_ID")));
				connectionInfo.setDbType(String.valueOf(map.get("DB_TYPE")));
				connectionInfo.setQueryId(String.valueOf(map.get("QUERY_ID")));
				connectionInfo.setDbName(String.valueOf(map.get("DB_NAME")));
				connectionInfo.setDriver(String.valueOf(map.get("CONNECT_DRIVER")));
				connectionInfo.setDbUrl(String.valueOf(map.get("CONNECT_IP")));
				connectionInfo.setDbUid(String.valueOf(map.get("CONNECT_ID")));
				connectionInfo.setDbPass(String.valueOf(map.get("CONNECT_PWD")));
				connectionInfo.setDbBaseCharset(String.valueOf(map.get("BASE_CHARSET")));
				connectionInfo.setDbInCharset(String.valueOf(map.get("IN_CHARSET")));
				connectionInfo.setDbOutCharset(String.valueOf(map.get("OUT_CHARSET")));
				connectionInfo.setQuerySeq(String.valueOf(map.get("QUERY_SEQ")));
				connectionInfo.setQueryType(String.valueOf(map.get("QUERY_TYPE")));
				connectionInfo.setEncryptYn(String.valueOf(map.get("ENCRYPT_YN")));
				connectionInfo.setQuery(String.valueOf(map.get("QUERY_SELECT")));
				// appendNull is true only when APPEND_NULL equals Y, ignoring case; a missing
				// column gives "null" and so false.
				connectionInfo.setAppendNull(("Y".equalsIgnoreCase(String.valueOf(map.get("APPEND_NULL")) == null ? "N" : String.valueOf(map.get("APPEND_NULL")))) ? true : false);

				// Type 40 rows get neither a ConnectInfo entry nor a database connection.
				if("40".equals(connectionInfo.getQueryType())){
					continue;
				}

				if (!jdbcMap.containsKey(connectionInfo.getDbId())){
					TmsJdbcTemplate jdbcTemplate = ClassDispatcher.getApplicationContext().getBean(TmsJdbcTemplate.class);
					// The data source is built from the row after copying its connection fields
					// under the DB_DRV, DB_URL, DB_USR and DB_PWD keys.
					map.put("DB_DRV",String.valueOf(map.get("CONNECT_DRIVER")));
					map.put("DB_URL",String.valueOf(map.get("CONNECT_IP")));
					map.put("DB_USR",String.valueOf(map.get("CONNECT_ID")));
					map.put("DB_PWD",String.valueOf(map.get("CONNECT_PWD")));
					jdbcMap.put(connectionInfo.getDbId(),jdbcTemplate.db(TmsBatchDataSourceManager.INSTANCE.getDataSource(map)));
				}
				connectionList.add(connectionInfo);
			}
			mminfo.setConnectionList(connectionList);
			mminfo.setTmsJdbcMap(jdbcMap);
			return mminfo;
		} catch (Exception e) {
			log.error("MP5301|getMappingData Fail:{}",e);
			throw new Exception("[ERROR] getMappingData Fafil:{}" + e);
		}
	}

	/**
	 * 컨텐츠 매핑 치환로직 호출쪽
	 * @param userMap
	 * @param campProp
	 * @param source
	 * @param template
	 * @return
	 */
	@Override
	public String convertMappingExecutor(final Map<String, Object> userMap,final Properties campProp ,final String source , Template template) throws Exception {
		// A non-empty source is rendered as a string with the given template. An empty source
		// falls back to the .html file named by CONTENT_PATH. Example: "/c/a/m.html" loads
		// "m.html" from the "/c/a" folder. Without such a path the result is null.
		String result = null;
		if(!StringUtil.isNull(source)) { //문자열 매핑처리
			try{
				result = customizingMappingString(userMap,campProp,source,template);
			} catch (Exception e) {
				throw new Exception("[ERROR] customizingMappingString() Fail:"+e.getMessage());
			}
		} else { //컨텐츠(메시지) 파일 매핑처리
			String contentPath = campProp.getProperty("CONTENT_PATH","");
			if(!StringUtils.isEmpty(contentPath) && contentPath.indexOf(".html") > -1) {
				String path = contentPath.substring(0,contentPath.lastIndexOf("/"));
				String[] contentArray = contentPath.split("/");
				String fileName = contentArray[contentArray.length-1];
				try{
					result = customizingMappingFile(path,fileName,userMap);
				} catch (Exception e) {
					throw new Exception("[ERROR] customizingMappingFile() Fail:"+e.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 * 컨텐츠 매핑을 실행한다.
	 * @param userMap
	 * @param campProp
	 * @param source
	 * @param template
	 * @return
	 * @throws Exception
	 */
	@Override
	public synchronized String customizingMappingString(final Map<String, Object> userMap,final Properties campProp ,final String source , Template template) throws Exception {
		// Synchronized, so every rendering on this bean runs one at a time. The fixed fields below
		// are substituted by plain text replacement first; this result is returned only when no
		// placeholder remains.
		String resultStr = "";

		//추가 치환문자에 대한 처리 : ENC_MEMBER_ID, UNIQUE_SEQ, TMS_M_ID, TMS_M_NAME, TMS_M_EMAIL, TMS_M_PHONE
		String tempSource = source;
		// ENC_MEMBER_ID is substituted only when it appears in the "&MEMBER_ID=" form, but then
		// every ${ENC_MEMBER_ID} in the text is replaced; UNIQUE_SEQ follows the same rule with
		// "&MEMBER_ID_SEQ=".
		if(tempSource.indexOf("&MEMBER_ID=${ENC_MEMBER_ID}") > -1) {
			tempSource = tempSource.replace("${ENC_MEMBER_ID}",StringUtils.validString(userMap.get("ENC_MEMBER_ID")));
		}
		if(tempSource.indexOf("&MEMBER_ID_SEQ=${UNIQUE_SEQ}") > -1) {
			tempSource = tempSource.replace("${UNIQUE_SEQ}",StringUtils.validString(userMap.get("UNIQUE_SEQ")));
		}
		if(tempSource.indexOf("${TMS_M_ID}") > -1) {
			tempSource = tempSource.replace("${TMS_M_ID}",StringUtils.validString(userMap.get("TMS_M_ID")));
		}
		if(tempSource.indexOf("${TMS_M_NAME}") > -1) {
			tempSource = tempSource.replace("${TMS_M_NAME}",StringUtils.validString(userMap.get("TMS_M_NAME")));
		}
		if(tempSource.indexOf("${TMS_M_EMAIL}") > -1) {
			tempSource = tempSource.replace("${TMS_M_EMAIL}",StringUtils.validString(userMap.get("TMS_M_EMAIL")));
		}
		if(tempSource.indexOf("${TMS_M_PHONE}") > -1) {
			tempSource = tempSource.replace("${TMS_M_PHONE}",StringUtils.validString(userMap.get("TMS_M_PHONE")));
		}
		// With no placeholder left, the text is returned without FreeMarker; the template may be
		// null on this path.
		if(tempSource.indexOf("${") < 0) {
			return tempSource;
		}
		
		if (cfg == null) {
			cfg = configFreeMarker();
		}
		// Otherwise FreeMarker renders the template passed in, which was compiled from the
		// original source, with userMap as the data model; the text replacements above do not feed
		// into this output.
		try (eMsStringWriter writerStringBuffer = new eMsStringWriter()) {
			PrintWriter writerContentComposer = new PrintWriter(writerStringBuffer);
			writerContentComposer.flush();
			writerStringBuffer.reset();
			// Each userMap key is a top-level template variable; an undefined variable or bad
			// expression raises an exception that callers record as MP103.
			template.process(userMap, writerContentComposer);
			writerContentComposer.flush();
			resultStr = writerStringBuffer.toString();
		} catch (Exception e) {
			log.error("MP5306|freeMarker(String) Mapping Fail -> id:[{}] detail: {}",userMap.get("TMS_M_ID"), e);
			throw new Exception("freeMarker(String) Mapping Fail");
		}

		return resultStr;
	}

	/**
	 * 파일형태로 전달된 정보를 치환한다.
	 * @param path
	 * @param fileName
	 * @param userMap
	 * @return
	 * @throws Exception
	 */
	@Override
	public String customizingMappingFile(final String path,final String fileName,final Map<String, Object> userMap) throws Exception {
		// Uses a fresh configuration per call that loads templates from the given folder; it has
		// no "util" shared variable and no default encoding set here, but it blocks ?new as well.
		final Configuration cfg;
		String fileStr = "";
		
		cfg = new Configuration(Configuration.VERSION_2_3_23);
		cfg.setNewBuiltinClassResolver(TemplateClassResolver.ALLOWS_NOTHING_RESOLVER);
		try (eMsStringWriter writerStringBuffer = new eMsStringWriter()) {
			try (PrintWriter writerContentComposer = new PrintWriter(writerStringBuffer);){
				cfg.setDirectoryForTemplateLoading(new File(path));
				Template template = cfg.getTemplate(fileName);
				writerContentComposer.flush();
				writerStringBuffer.reset();
				template.process(userMap, writerContentComposer);
				writerContentComposer.flush();
				fileStr = writerStringBuffer.toString();
			} 
		} catch (Exception e) {
			log.error("MP5307|freeMarker(File) Mapping Fail:{}",e);
			throw new Exception("freeMarker(File) Mapping Fail." + e.getMessage());
		}
		return fileStr;
	}

	/**
	 * InApp 메시지 값 대상자 정보에 추가
	 * @param userMap
	 * @param campProp
	 * @return
	 */
	public Map<String,Object> putInAppValue (Map<String,Object> userMap,Properties campProp){
		// Prepares a PUSH row for the in-app insert. REQ_UID, MSG_UID, PUSH_KEY, PUSH_MSG,
		// PUSH_VALUE and SUBJECT keep any per-recipient value, and REQ_UID falls back to
		// TMA_REQ_UID and then the campaign. The remaining fields are always taken from the
		// campaign.
		userMap.put("REQ_DATE",campProp.getProperty("REQ_DATE",DateUtil.getFullDateDefaultFormat()));
		userMap.put("REQ_UID",userMap.getOrDefault("REQ_UID",userMap.getOrDefault("TMA_REQ_UID",campProp.getProperty("REQ_UID",""))));
		userMap.put("MSG_UID",userMap.getOrDefault("MSG_UID",campProp.getProperty("MSG_UID","")));
		userMap.put("PUSH_KEY",userMap.getOrDefault("PUSH_KEY",campProp.getProperty("PUSH_KEY","")));
		userMap.put("APP_GRP_ID",campProp.getProperty("APP_GRP_ID",""));
		userMap.put("PUSH_MSG",userMap.getOrDefault("PUSH_MSG",campProp.getProperty("PUSH_MSG","")));
		userMap.put("PUSH_VALUE",userMap.getOrDefault("PUSH_VALUE",campProp.getProperty("PUSH_VALUE","")));
		userMap.put("SUBJECT",userMap.getOrDefault("SUBJECT",campProp.getProperty("SUBJECT","")));
		userMap.put("SEND_ID",campProp.getProperty("SEND_ID",""));
		userMap.put("SCHD_ID",campProp.getProperty("SCHD_ID",""));
		userMap.put("WORKDAY",campProp.getProperty("WORKDAY",""));
		userMap.put("TRACKING_CLOSE",campProp.getProperty("TRACKING_CLOSE",""));
		userMap.put("CONTENT_TYPE",campProp.getProperty("CONTENT_TYPE","T"));
		userMap.put("PUSH_IMG",campProp.getProperty("PUSH_IMG",""));
		userMap.put("PUSH_TYPE",campProp.getProperty("PUSH_TYPE",""));
		userMap.put("ETC1",campProp.getProperty("ETC1",""));
		userMap.put("ETC2",campProp.getProperty("ETC2",""));
		userMap.put("ETC3",campProp.getProperty("ETC3",""));
		userMap.put("ETC4",campProp.getProperty("ETC4",""));
		userMap.put("ETC5",campProp.getProperty("ETC5",""));
		userMap.put("ETC6",campProp.getProperty("ETC6",""));
		return userMap;
	}

	/**
	 * Map<String,Object> 정보를 JSONString으로 변환처리
	 * @param userMap
	 * @param channelType
	 * @return
	 */
	public String convertMapToJSONString(Map<String,Object> userMap, final String channelType) throws Exception {
		// Serializes a row for TLIST or MQ, dropping member-id and encrypted-id keys, and for PUSH
		// every key containing CONTENT. Each value is stored with String.valueOf, so null becomes
		// "null".
		JSONObject jsonObj = new JSONObject();
		try {
			for(Map.Entry<String, Object> entry : userMap.entrySet()) {
				String key = entry.getKey();
				if(key.equals("FIELD_MEMBER_ID") ||
						key.equals("enc_mid") ||
						key.equals("m_id") ||
						key.equals("enc_email") ||
						key.equals("s_id") ||
						key.equals("ENC_MEMBER_ID") ||
						(ChannelType.PUSH.same(channelType) && key.indexOf("CONTENT") > -1)){
					continue;
				}
				String value = String.valueOf(entry.getValue());
				jsonObj.put(key, value);
			}
		}  catch(Exception e) {
			log.error("MP5504|convertMapToJSONString Fail:"+e);
			throw new Exception("convertMapToJSONString Fail:"+e);
		}
		return jsonObj.toString();
	}

	/**
	 * CRSLT 결과 정보를 보관할 JSONString을 생성한다.
	 * @return
	 */
	@Override
	public String putCrsltJsonString(Map<String,Object> userMap,Properties campProp, String targetSeq, Map<String,String> crsltMap) {
		// Builds one CRSLT entry from the error map and campaign ids; MEMBER_ID comes from
		// TMS_M_ID, and START_TIME and END_TIME are both the current time.
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("ERROR_CODE",crsltMap.get("ERROR_CODE"));
		jsonObj.put("ERROR_DETAIL",crsltMap.get("ERROR_DETAIL"));
		jsonObj.put("RESULT_TYPE","S");
		jsonObj.put("WORKDAY",campProp.get("WORKDAY"));
		jsonObj.put("SCHD_ID",campProp.get("SCHD_ID"));
		jsonObj.put("SERVER_ID",daemonType+daemonId);
		jsonObj.put("SITE_ID",campProp.get("SITE_ID"));
		jsonObj.put("TARGET_SEQ",targetSeq);
		jsonObj.put("MEMBER_ID",userMap.get("TMS_M_ID"));
		jsonObj.put("UNIQUE_SEQ",userMap.get("UNIQUE_SEQ"));
		jsonObj.put("DOMAIN",userMap.get("DOMAIN"));
		jsonObj.put("START_TIME",DateUtil.getFullDateDefaultFormat());
		jsonObj.put("END_TIME",DateUtil.getFullDateDefaultFormat());
		return jsonObj.toString();
	}

	/**
	 * 에러코드와 에러상세 내용을 map에 담는다.
	 * @param errorCode
	 * @param errorDetail
	 * @param map
	 * @return
	 */
	@Override
	public Map<String, String> putErrorCodeDetail(String errorCode , String errorDetail ,Map<String,String> map) {
		// Overwrites both keys, so when a recipient fails at several steps the last code wins, for
		// example MP101 followed by MP105 records MP105.
		map.put("ERROR_CODE",errorCode);
		map.put("ERROR_DETAIL",errorDetail);
		return map;
	}

	/**
	 * 조회 결과가 없어도 1건이 반환되도록 쿼리를 감싼다.
	 * @param sql
	 * @param dbType
	 * @return
	 */
	public String addConvertQuery(String sql, String dbType) {
		// Right-joins the query to a one-row dummy table, so an empty result still yields one row
		// with null columns. DB2 uses SYSIBM.SYSDUMMY1 and every other type uses DUAL.
		String convertSql = null;
		if(DBType.DB2 == DBTypeDetector.databaseType(dbType)){
			convertSql = " SELECT A.*     FROM \t          ( \t  " + sql + "        ) A           RIGHT OUTER JOIN ( SELECT '' FROM SYSIBM.SYSDUMMY1) B ON ( 1=1 )   ";
		} else {
			convertSql = " SELECT A.*     FROM \t          ( \t  " + sql + "        ) A           RIGHT OUTER JOIN ( SELECT '' FROM DUAL) B ON ( 1=1 )   " ;
		}
		return convertSql;
	}

	/**
	 * 매핑된 데이터 기반 개별 첨부 File정보 생성
	 * @param userMap
	 * @param dynamicAttachList
	 * @return
	 */
	public List<Map<String,Object>> putDynamicAttachAdd(Map<String,Object> userMap, List<Map<String,Object>> dynamicAttachList) {
		Map<String,Object> attachMap = new HashMap<>();
		int cnt = 0;

		for(Map.Entry<String, Object> entry : userMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if(key.indexOf(ATTACH_PREFIX) == 0) {
				if(key.indexOf("_NAME") > -1) {
					attachMap.put(key, value);
				} else if (key.indexOf("URL") == -1 && key.indexOf("CHARSET") == -1) {
					cnt++;
					attachMap.put(key, value);
				}
			}
		}

		for(int i = 0 ; i < cnt ; i++) {
			Map<String,Object> attachMap2 = new HashMap<>();
			String pathKey = ATTACH_PREFIX+String.valueOf((i+1));
			String pathValue = (String)attachMap.get(pathKey);
			String nameKey = pathKey+"_NAME";
			String nameValue = "";

			// Values containing "http:" or "https:" become ATTACH_URL, and all others become
			// ATTACH_PATH.
			if(pathValue.indexOf("http:") > -1 || pathValue.indexOf("https:") > -1) {
				attachMap2.put("ATTACH_URL",pathValue);
			} else {
				attachMap2.put("ATTACH_PATH",pathValue);
			}

			// Without a non-empty _NAME entry, the name is the text after the last '/' of the path
			// or URL.
			if(!StringUtil.isNull((String)attachMap.get(nameKey)) && attachMap.containsKey(nameKey)) {
				nameValue = (String)attachMap.get(nameKey);
			} else {
				nameValue = pathValue.substring(pathValue.lastIndexOf('/')+1);
			}
			attachMap2.put("ATTACH_NAME", nameValue);
			attachMap2.put("ATTACH_CHARSET", "UTF-8");

			dynamicAttachList.add(attachMap2);
		}
		return dynamicAttachList;
	}

	/**
	 * 매핑된 데이터를 JSON형태로 파일로 저장한다.
	 * @param map
	 * @param mapFullPath
	 * @return
	 */
	@Override
	public boolean saveMapData(Map<String,Object> map , String mapFullPath,String memberId , String nlsLang) {
		// Writes the row as JSON to mapFullPath. rap_ lists become arrays of objects, and keys
		// containing TMS_M_ID, TMS_M_NAME, TMS_M_EMAIL, TMS_M_PHONE or TMS_M_TARGET are left out.
		// Other values are cast to String, so a non-String value makes the method return false.
		JSONObject mapJson = new JSONObject();
		try {
			for(Map.Entry<String, Object> entry : map.entrySet()) {
				JSONArray mapJsonArr = new JSONArray();
				if(entry.getKey().indexOf("rap_") > -1 ) {
					List<Map<String,Object>> rapList = (List<Map<String,Object>>)entry.getValue();
					for(int i = 0 ; i < rapList.size() ; i ++) {
						Map<String, Object> tempMap = rapList.get(i);
						JSONObject jsonObj = new JSONObject();
						try {
							for(Map.Entry<String, Object> entry2 : tempMap.entrySet()) {
								String key = entry2.getKey();
								String value = String.valueOf(entry2.getValue());
								jsonObj.put(key,value);
							}
						}  catch(Exception e) {
							log.error("MP5504|convertMapToJSONString Fail:"+e);
							return false;
						}
						mapJsonArr.add(JsonUtil.getMapFromJson(jsonObj.toString()));
					}
					mapJson.put(entry.getKey(),mapJsonArr);
				} else if(entry.getKey().indexOf("TMS_M_ID") <= -1
						&& entry.getKey().indexOf("TMS_M_NAME") <= -1
						&& entry.getKey().indexOf("TMS_M_EMAIL") <= -1
						&& entry.getKey().indexOf("TMS_M_PHONE") <= -1
						&& entry.getKey().indexOf("TMS_M_TARGET") <= -1){
					mapJson.put(entry.getKey(),(String)entry.getValue());
				}
			}

			String folderPath = mapFullPath.substring(0, mapFullPath.lastIndexOf("/"));
			File folder = new File(folderPath);
			if(!folder.exists()){
				folder.mkdirs();
			}
			// Returns false when the write fails; the caller then marks the recipient MP105.
			if (contentReadWrite.saveFullContentFile(mapFullPath, mapJson.toString(), nlsLang)) {
				return true;
			} else {
				log.error("MP4001|MappingContent save Fail :{}" , memberId);
				return false;
			}
		} catch(Exception e) {
			log.error("MP5504|saveMappingData Fail:"+e);
			return false;
		}
	}

	/**
	 * 사용자 정보의 Byte를 파일을 사용할것인지 체크한다.
	 * @param userMap
	 * @param fileSaveByte
	 * @return
	 */
	public boolean checkByte(Map<String,Object> userMap , String fileSaveByte) {
		// Measures the row's JSON size with StringUtil.checkByteEnKrEtc, with null values stored
		// as "". Example: with a limit of 4000, a size of 4000 returns false and 4001 returns
		// true; any exception returns false, so no file is written.
		JSONObject mapJson = new JSONObject();
		Iterator iter = userMap.entrySet().iterator();
		try {
			while(iter.hasNext()) {
				Map.Entry<String, Object> entry = (Map.Entry)iter.next();
				String value = "";
				if(entry.getValue() == null) {
					value = "";
				} else if(entry.getValue() instanceof Long) {
					value = Long.toString((Long)entry.getValue());
				} else {
					value = String.valueOf(entry.getValue());
				}
				mapJson.put(entry.getKey(),value);
			}
			int mapSize = StringUtil.checkByteEnKrEtc(mapJson.toString());
			if(mapSize <= Integer.parseInt(fileSaveByte)) {
				return false;
			} else {
				return true;
			}
		} catch(Exception e) {
			log.error("MP5504|check Byte Data Fail:"+e);
			return false;
		}
	}

	/**
	 * List<Map<String,Object>>타입의 attach정보(정적, 동적)를 userMap타입으로 변환한다.
	 * @param attachList
	 * @param userMap
	 * @return
	 */
	public Map<String,Object> addAttachList(List<Map<String,Object>> attachList,List<Map<String,Object>> dynamicAttachList, Map<String,Object> userMap) throws Exception {
		// Using campaign and dynamic attachments together is rejected. Whichever list is used is
		// copied into ATTACH_1, ATTACH_2 and so on, preferring ATTACH_URL over ATTACH_PATH;
		// entries with neither leave their key unset.
		if(attachList !=null && attachList.size()>0 && dynamicAttachList.size()>0) {
			log.error("MP5505|MMS attachList exist AND dynamicAttachList exist");
			throw new Exception("MMS attachList exist AND dynamicAttachList exist");
		}
		try {
			for(int i=0;i<attachList.size();i++) {
				Map<String,Object> attachMap = attachList.get(i);
				String attachKey = ATTACH_PREFIX + String.valueOf(i+1);
				if(attachMap.containsKey("ATTACH_URL")) {
					userMap.put(attachKey,attachMap.get("ATTACH_URL"));
				} else if (attachMap.containsKey("ATTACH_PATH")) {
					userMap.put(attachKey,attachMap.get("ATTACH_PATH"));
				}
			}

			for(int i=0;i<dynamicAttachList.size();i++) {
				Map<String,Object> attachMap = dynamicAttachList.get(i);
				String attachKey = ATTACH_PREFIX + String.valueOf(i+1);
				if(attachMap.containsKey("ATTACH_URL")) {
					userMap.put(attachKey,attachMap.get("ATTACH_URL"));
				} else if (attachMap.containsKey("ATTACH_PATH")) {
					userMap.put(attachKey,attachMap.get("ATTACH_PATH"));
				}
			}
		} catch(Exception e) {
			log.error("MP5505|MMS attachList/dynamicAttachList Parsing Error:{}",e);
			throw new Exception("MMS ttachList/dynamicAttachList Parsing Error."+e.getMessage());
		}
		return userMap;
	}
	

	/**
	 * 컨텐츠 매핑 치환로직 호출쪽
	 * @param userMap
	 * @param campProp
	 * @param source
	 * @return
	 */
	@Override
	public String convertMappingExecutor(final Map<String, Object> userMap,final Properties campProp ,final String source) throws Exception {
		// Compiles a new template from the source on every call using the shared cfg, so values
		// such as PUSH_MSG, SUBJECT and FROM_NUMBER are parsed once per recipient. A parse error
		// is thrown as is rather than wrapped; an empty source falls back to CONTENT_PATH as in
		// the four-argument version.
		String result = null;
		Template template = null;
		if(!StringUtil.isNull(source)) { //문자열 매핑처리
			template = new Template("name", new StringReader(source), cfg);
			try{
				result = customizingMappingString(userMap,campProp,source,template);
			} catch (Exception e) {
				throw new Exception("[ERROR] customizingMappingString() Fail:"+e.getMessage());
			} finally {
				if(template != null) {
					template = null;
				}
			}
		} else { //컨텐츠(메시지) 파일 매핑처리
			String contentPath = (String)campProp.get("CONTENT_PATH");
			if(contentPath != null && contentPath.indexOf(".html") > -1) {
				String path = contentPath.substring(0,contentPath.lastIndexOf("/"));
				String[] contentArray = contentPath.split("/");
				String fileName = contentArray[contentArray.length-1];
				try{
					result = customizingMappingFile(path,fileName,userMap);
				} catch (Exception e) {
					throw new Exception("[ERROR] customizingMappingFile() Fail:"+e.getMessage());
				}
			}
		}
		return result;
	}

}
