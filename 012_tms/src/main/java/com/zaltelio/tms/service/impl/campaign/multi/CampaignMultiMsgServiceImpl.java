/*
 * Manages multi-channel campaign messages. It creates message and channel rows with day-based ids,
 * records targeting (file, DB, condition or audience) and per-server participation rates, and
 * writes send schedules for email, SMS and push. It also loads message content from files under
 * the content path. Most methods delegate directly to CampaignMultiMsgMapper or the other mappers.
 * The larger methods build model objects from request parameter maps whose keys combine channel
 * codes, target types and post ids. An A/B test appears as several channel rows sharing a parent
 * post id, and the targeting and scheduling methods loop over those rows.
 */
package com.zaltelio.tms.service.impl.campaign.multi;

import com.zaltelio.tms.common.util.ExcelDataConvertor;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.SiteUtil;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.constrants.ContentType;
import com.zaltelio.tms.convert.aop.ConvertTarget;
import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.mapper.TmsCampLinkInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampChnInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampMsgInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampSchdInfoMapper;
import com.zaltelio.tms.mapper.campaign.multi.CampaignMultiMsgMapper;
import com.zaltelio.tms.model.CampSchdInfo;
import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.CampaignMsgInfo;
import com.zaltelio.tms.model.MappingCodeInfo;
import com.zaltelio.tms.model.MassSendListInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.TargetConditionInfo;
import com.zaltelio.tms.model.TargetServerInfo;
import com.zaltelio.tms.model.TargetTableQueryInfo;
import com.zaltelio.tms.model.TmsCampChnInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.CommonCodeService;
import com.zaltelio.tms.service.campaign.multi.CampaignMultiMsgService;
import com.vdurmont.emoji.EmojiParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Spring service bean. Its only state is the injected mappers and two configured directory paths,
 * so concurrent calls do not interfere inside this class.
 */
@Service
public class CampaignMultiMsgServiceImpl implements CampaignMultiMsgService {

	private static final Logger log = LoggerFactory.getLogger(CampaignMultiMsgServiceImpl.class);

	/**
	 * Directory where targetFileSave writes uploaded target files. Spreadsheet uploads are also
	 * converted to text files in this directory.
	 */
	@Value("${target.upload.path}")
	private String path;

	/**
	 * Base directory for message content files. The content readers join it with a row's
	 * CONTENT_HTML value using a slash.
	 */
	@Value("${camp.content.path}")
	private String fileMsgUploadPath;

	@Autowired
	private CampaignMultiMsgMapper campaignMultiMsgMapper;

	@Autowired
	private TmsCampMsgInfoMapper tmsCampMsgInfoMapper;

	@Autowired
	private TmsCampLinkInfoMapper tmsCampLinkInfoMapper;

	@Autowired
	private TmsCampChnInfoMapper tmsCampChnInfoMapper;

	@Autowired
	private TmsCampSchdInfoMapper tmsCampSchdInfoMapper;

	@Autowired
	private CommonCodeService commonCodeService;

	@Override
	public List<CampaignChannelInfo> selectMultiChnInfo(String msgId) {
		return campaignMultiMsgMapper.selectMultiChnInfo(msgId);
	}

	@Override
	public String getFirstChannelType(String postId) {
		return campaignMultiMsgMapper.getFirstChannelType(postId);
	}

	@Override
	public String getMktYnByMsgId(String msgId) {
		return tmsCampMsgInfoMapper.getMktYnByMsgId(msgId);
	}

	@Override
	public int updateDivideFlagCampMsgInfo(String msgId, String divideSendUseYn) {
		return tmsCampMsgInfoMapper.updateDivideFlagCampMsgInfo(msgId, divideSendUseYn);
	}

	/**
	 * Checks that every channel row of the message has content and reports the post id to continue
	 * with. A row counts as empty when its content file name is null or blank. With A/B testing
	 * one empty row is tolerated, so two or more give "fail". Otherwise any empty row gives
	 * "fail". The A/B and post-id decisions read the first row of the list, so an empty list
	 * throws.
	 */
	@Override
	public JSONObject checkMultiComplete(String msgId, String abTestYn) {
		int cnt = 0;
		JSONObject result = new JSONObject();
		String resultMsg = "complete";
		String postId = "";
		List<CampaignChannelInfo> list = this.selectMultiChnInfo(msgId);

		for (CampaignChannelInfo info : list) {
			if (info.getContentHtml() == null || info.getContentHtml().equals("")) {
				cnt++;
			}
		}

		if (list.get(0).getAbTestYn().equals("Y")) {
			// For A/B messages the post id is the parent post id of the row at position
			// abTestCount. For example, abTestCount 2 reads the third row.
			postId = list.get(list.get(0).getAbTestCount()).getPPostId();

			if (cnt > 1) {
				resultMsg = "fail";
			}

		} else {
			postId = list.get(0).getPostId();

			if (cnt > 0) {
				resultMsg = "fail";
			}

		}

		result.put("resultMsg", resultMsg);
		result.put("postId", postId);
		return result;
	}

	/**
	 * Returns the post id of the first channel row the mapper returns. It throws when the message
	 * has no channel rows.
	 */
	@Override
	public String getFirstPostId(String msgId) {
		List<CampaignChannelInfo> list = this.selectMultiChnInfo(msgId);
		return list.get(0).getPostId();
	}

	/**
	 * Scans the parent-post-id rows and keeps the parent post id of the last row whose count is
	 * above one. It returns an empty string when no row qualifies.
	 */
	@Override
	public String selectPPostIdTask(String msgId) {
		String result = "";

		List<CampaignChannelInfo> list = new ArrayList<CampaignChannelInfo>();
		list = this.selectPPostId(msgId);

		for (CampaignChannelInfo info : list) {
			if (info.getCnt() > 1) {
				result = info.getPPostId();
			}
		}
		return result;
	}

	@Override
	public List<CampaignChannelInfo> selectPPostId(String msgId) {
		return campaignMultiMsgMapper.selectPPostId(msgId);
	}

	/**
	 * Copies the string parameters into an EntityMap because the mapper query takes that type.
	 */
	@Override
	public List<EntityMap> selectCampMsg(Map<String, String> params) {
		EntityMap entityMap = new EntityMap();
		entityMap.putAll(params);
		return campaignMultiMsgMapper.selectCampMsg(entityMap);
	}

	@Override
	public List<EntityMap> selectCampMsgByPostId(Map<String, String> params) {

		EntityMap entityMap = new EntityMap();

		entityMap.putAll(params);

		return campaignMultiMsgMapper.selectCampMsgByPostId(entityMap);

	}

	@Override
	public String selectChannelType(String postId) {
		return campaignMultiMsgMapper.selectChannelType(postId);
	}

	@Override
	public String selectChannelList(String msgId) {
		return campaignMultiMsgMapper.selectChannelList(msgId);
	}

	/**
	 * Builds the channel row for an SMS update from upper-case request keys. The content file name
	 * is derived from the post id, so post id 100 gives "100.sms". getContent later reads that
	 * name relative to the content directory. The sender number is taken from USER_TEL.
	 */
	@Override
	public int updateSmsMsg(Map<String, String> param) {
		CampaignChannelInfo campChnInfo = new CampaignChannelInfo();

		campChnInfo.setPostId(param.get("POST_ID"));
		campChnInfo.setFromName(param.get("FROM_NAME"));
		campChnInfo.setMsgId(param.get("MSG_ID"));
		campChnInfo.setSubject(param.get("SUBJECT"));
		campChnInfo.setContentHtml(param.get("POST_ID") + ".sms");
		campChnInfo.setFromNumber(param.get("USER_TEL"));
		campChnInfo.setSmsType(param.get("SMS_TYPE"));

		return campaignMultiMsgMapper.updateSmsMsg(campChnInfo);
	}

	@Override
	public List<CampaignMsgInfo> selectCampMsgInfo(String msgId) {
		log.info("msgId : {}", msgId);
		return campaignMultiMsgMapper.selectCampMsgInfo(msgId);
	}

	@Override
	public int insertCampMsg(CampaignMsgInfo campaignMsgInfo) {
		return campaignMultiMsgMapper.insertCampMsg(campaignMsgInfo);
	}

	@Override
	public int saveCampChannelInfo(CampaignChannelInfo campaignChannelInfo) {
		return campaignMultiMsgMapper.saveCampChannelInfo(campaignChannelInfo);
	}

	/**
	 * Creates one message row and its channel rows, then returns the new message id. "fail" is
	 * returned only if no branch runs, and every abTestYn value other than "N" takes the A/B
	 * branch. The message id is today's date as yyyyMMdd followed by 00001 when the day has no
	 * messages yet. Otherwise it comes from selectMsgId.
	 */
	@Override
	public String insertCampaignMsgChn(CampaignMsgInfo campaignMsgInfo, CampaignChannelInfo campaignChannelInfo) {
		// Name prefixes for A/B variants, one per variant index. abTestCount therefore cannot
		// exceed six without the loop reading past the array.
		String[] msgNameArray = {
		    "Type A_",
		    "Type B_",
		    "Type C_",
		    "Type D_",
		    "Type E_",
		    "Type F_" };
		String resultMsgId = "fail";
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		Date now = new Date();
		String today = format.format(now);

		if (campaignMsgInfo.getAbTestYn().equals("N")) {
			log.info("AB TEST OFF");

			int todayMsgCnt = selectCountMsgId();
			int todayChnCnt = selectCountChnId();

			if (todayMsgCnt == 0) {
				campaignMsgInfo.setMsgId(today + "00001");
			} else {
				campaignMsgInfo.setMsgId(selectMsgId());
			}

			campaignChannelInfo.setMsgId(campaignMsgInfo.getMsgId());

			// The first channel of the day gets the fixed suffix 00001. Otherwise the post id is
			// left as the caller set it.
			if (todayChnCnt == 0) {
				campaignChannelInfo.setPostId(today + "00001");
			}

			campaignChannelInfo.setChannelMsgName(campaignMsgInfo.getMsgName());

			// The message row is inserted before the channel row, and both carry the same message
			// id.
			insertCampMsg(campaignMsgInfo);
			saveCampChannelInfo(campaignChannelInfo);

			resultMsgId = campaignMsgInfo.getMsgId();

		} else {
			log.info("AB TEST ON");

			int todayMsgCnt = selectCountMsgId();
			int todayChnCnt = selectCountChnId();

			if (todayMsgCnt == 0) {
				campaignMsgInfo.setMsgId(today + "00001");
			} else {
				campaignMsgInfo.setMsgId(selectMsgId());
			}

			// In the A/B case the message row is inserted once. The single channel object is then
			// reused for every variant row, so each save sees the fields left by the previous one.
			insertCampMsg(campaignMsgInfo);
			campaignChannelInfo.setMsgId(campaignMsgInfo.getMsgId());

			for (int i = 0; i < campaignMsgInfo.getAbTestCount(); i++) {
				campaignChannelInfo.setChannelMsgName(msgNameArray[i] + campaignMsgInfo.getMsgName());

				if (todayChnCnt == 0 && i == 0) {
					campaignChannelInfo.setPostId(today + "00001");
				} else {
					// Clearing the post id keeps a later variant from repeating the id assigned to
					// the first one.
					campaignChannelInfo.setPostId(null);
				}

				saveCampChannelInfo(campaignChannelInfo);
			}

			// After the variants, one extra row named with the "AB result_" prefix is saved. An
			// A/B message therefore has abTestCount + 1 channel rows; for example, abTestCount 3
			// gives four rows.
			campaignChannelInfo.setChannelMsgName("AB result_" + campaignMsgInfo.getMsgName());
			saveCampChannelInfo(campaignChannelInfo);

			resultMsgId = campaignMsgInfo.getMsgId();
		}

		return resultMsgId;
	}

	/**
	 * Updates the message row and the channel rows from the same five parameters in one
	 * transaction that rolls back on any Throwable. Multiplying the two update counts yields 0
	 * when either update touched no row. For example, 1 and 1 give 1, while 1 and 0 give 0.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int updateCampaignMsgChn(Map<String, String> params) {
		String msgName = params.get("msgName");
		String campId = params.get("campId");
		String msgId = params.get("msgId");
		String channelType = params.get("channelType");
		String abTestYn = params.get("abTestYn");
		CampaignMsgInfo msgInfo = new CampaignMsgInfo();
		msgInfo.setMsgName(msgName);
		msgInfo.setCampId(campId);
		msgInfo.setMsgId(msgId);
		msgInfo.setChannelType(channelType);
		msgInfo.setAbTestYn(abTestYn);

		CampaignChannelInfo channelInfo = new CampaignChannelInfo();
		channelInfo.setMsgName(msgName);
		channelInfo.setCampId(campId);
		channelInfo.setMsgId(msgId);
		channelInfo.setChannelType(channelType);
		channelInfo.setAbTestYn(abTestYn);

		int msgResult = campaignMultiMsgMapper.updateCampMsgInfo(msgInfo);
		int channelResult = campaignMultiMsgMapper.updateCampChannelInfo(channelInfo);

		return msgResult * channelResult;
	}

	@Override
	public String selectChnId() {
		return campaignMultiMsgMapper.selectChnId();
	}

	@Override
	public String selectMsgId() {
		return campaignMultiMsgMapper.selectMsgId();
	}

	@Override
	public int selectCountChnId() {
		return campaignMultiMsgMapper.selectCountChnId();
	}

	@Override
	public int selectCountMsgId() {
		return campaignMultiMsgMapper.selectCountMsgId();
	}

	@Override
	public List<CampaignChannelInfo> selectPushChnInfo(String postId) {
		return campaignMultiMsgMapper.selectPushChnInfo(postId);
	}

	@Override
	public List<CampaignChannelInfo> selectChnInfo(String pPostId) {
		return campaignMultiMsgMapper.selectChnInfo(pPostId);
	}

	@Override
	public int updatePushMsg(CampaignChannelInfo campaignChannelInfo) {
		return campaignMultiMsgMapper.updatePushMsg(campaignChannelInfo);
	}

	/**
	 * Counts push channel rows whose title is null or empty. One such row is tolerated, and two or
	 * more yield "fail".
	 */
	@Override
	public String checkABComplete(String msgId) {

		int cnt = 0;
		String result = "complete";

		List<CampaignChannelInfo> list = new ArrayList<CampaignChannelInfo>();
		list = this.selectPushChnInfo(msgId);

		for (CampaignChannelInfo info : list) {
			if (info.getPushTitle() == "" || info.getPushTitle() == null || info.getPushTitle().equals("")) {
				cnt++;
			}
		}

		if (cnt > 1) {
			result = "fail";
		}
		log.info("checkAB:" + result);
		return result;
	}

	/**
	 * Writes each non-empty uploaded file to the upload directory and returns the full path of the
	 * last one processed. It returns an empty string when every file is empty. When the request
	 * gives no charSet, the spreadsheet conversion uses utf-8.
	 */
	@Override
	public String targetFileSave(Map<String, String> param, MultipartHttpServletRequest mpRequest) {
		Iterator<String> fileNameIterator = mpRequest.getFileNames();
		MultipartFile multiFile;
		String charSet = param.get("charSet");

		if (charSet == null) {
			log.info("file upload charset is null");
			charSet = "utf-8";
		}

		String fileName = "";
		InputStream stream = null;

		while (fileNameIterator.hasNext()) {
			multiFile = mpRequest.getFile(fileNameIterator.next());

			if (multiFile.getSize() > 0) {
				OutputStream bos = null;
				try {
					int u = 0;
					// Only the last path segment of the client file name is kept, so directories
					// sent by the client never reach the target path.
					String t_fileName = baseFileName(multiFile.getOriginalFilename());

					stream = multiFile.getInputStream();

					// Picks the first unused name by trying tms_0_, tms_1_ and so on as prefixes.
					// For example, when tms_0_list.xlsx already exists, the file is stored as
					// tms_1_list.xlsx.
					do {
						fileName = "tms_" + u + "_" + t_fileName;
						u++;
					} while (FileUtil.existsLocal(fileName, path));

					bos = new FileOutputStream(path + "/" + fileName);
					// From here fileName holds the full path, which the extension check and the
					// return value use.
					fileName = path + "/" + fileName;

					int bytesRead = 0;
					byte[] buffer = new byte[8192];

					while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
						bos.write(buffer, 0, bytesRead);
					}

					// The streams are closed here on success and closed again in finally on every
					// path; the finally calls swallow any error.
					bos.close();
					stream.close();
				} catch (Exception e) {
					log.error("file write error", e);
				} finally {
					if (bos != null) {
						try {
							bos.close();
						} catch (Exception e) {
						}
					}
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {
						}
					}
				}

				// The extension is whatever follows the last dot of the stored path, compared
				// without regard to case.
				int idx = fileName.lastIndexOf(".");
				String fileExt = fileName.substring(idx + 1);

				if (fileExt.toUpperCase().equals("XLS") || fileExt.toUpperCase().equals("XLSX")) {
					// The converted output sits next to the spreadsheet with the extension
					// replaced by .txt. For example, /up/tms_0_a.xlsx becomes /up/tms_0_a.txt. The
					// returned name points to that text file even if the conversion logged an
					// error.
					String csvFileName = fileName.substring(0, fileName.lastIndexOf(".")).concat(".txt");

					if (fileExt.toUpperCase().equals("XLSX")) {
						try {
							ExcelDataConvertor.XSLXToCSV(fileName, csvFileName, charSet);
						} catch (Exception e) {
							log.error("Xslx convert error", e);
						}
					} else if (fileExt.toUpperCase().equals("XLS")) {
						try {
							ExcelDataConvertor.XSLToCSV(fileName, csvFileName, charSet);
						} catch (Exception e) {
							log.error("Xslx convert error", e);
						}
					}

					fileName = csvFileName;
				}
			}
		}

		return fileName;
	}

	/**
	 * Strips everything up to the last forward or backward slash. For example, "C:\dir\a.csv"
	 * becomes "a.csv" and "a.csv" stays unchanged. A null name returns null.
	 */
	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(sep + 1);
	}

	/**
	 * Replaces the server participation rows of a message. Existing rows are deleted first. Then
	 * each server in common code group "02" gets a row when the request has a rate for it. The
	 * rate key is CODE1, targetType, "SERVER" and CODE4 joined by underscores. For example, CODE1
	 * EM, target type FILE and CODE4 01 give EM_FILE_SERVER_01. A rate of 0 skips the server, and
	 * a non-numeric rate throws NumberFormatException. The return value is the sum of the insert
	 * counts.
	 */
	@Override
	public int insertTargetServerTask(Map<String, String> param) {
		TargetServerInfo targetServerInfo = new TargetServerInfo();
		List<EntityMap> serverList = this.commonCodeService.commonCodeList("02");

		int insertCnt = 0;

		this.deleteTargetServer(param.get("msgId"));
		for (EntityMap server : serverList) {
			if (param.containsKey(server.get("CODE1") + "_" + param.get("targetType") + "_SERVER_" + server.get("CODE4"))) {
				int rate = Integer.parseInt(param.get(server.get("CODE1") + "_" + param.get("targetType") + "_SERVER_" + server.get("CODE4")));

				if (rate == 0) {
					continue;
				}

				targetServerInfo.setChannelType(server.get("CODE1").toString());
				targetServerInfo.setPostId(param.get("postId"));
				targetServerInfo.setMsgId(param.get("msgId"));
				targetServerInfo.setServerId(server.get("CODE4").toString());
				targetServerInfo.setParticipationRate(rate);

				insertCnt += insertTargetServer(targetServerInfo);
			}
		}

		return insertCnt;
	}

	/**
	 * Writes server participation rows for every post under the message's parent post id, using
	 * the same rate keys as insertTargetServerTask. Unlike that method, it deletes nothing first.
	 * It also puts isAll=Y into the caller's map. Everything runs in one transaction that rolls
	 * back on any Throwable. One TargetServerInfo object is reused, so each insert carries the
	 * post and message of the current post.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int insertTargetAbTestTask(Map<String, String> param) {
		TargetServerInfo targetServerInfo = new TargetServerInfo();
		List<EntityMap> serverList = this.commonCodeService.commonCodeList("02");
		int insertCnt = 0;
		param.put("isAll", "Y");

		String pPostId = this.selectPPostIdTask(param.get("msgId"));
		List<CampaignChannelInfo> postList = this.selectChnInfo(pPostId);

		for (CampaignChannelInfo postMap : postList) {
			targetServerInfo.setPostId(postMap.getPostId());
			targetServerInfo.setMsgId(postMap.getMsgId());
			for (EntityMap server : serverList) {
				if (param.containsKey(server.get("CODE1") + "_" + param.get("targetType") + "_SERVER_" + server.get("CODE4"))) {
					int rate = Integer.parseInt(param.get(server.get("CODE1") + "_" + param.get("targetType") + "_SERVER_" + server.get("CODE4")));

					if (rate == 0) {
						continue;
					}

					targetServerInfo.setChannelType(server.get("CODE1").toString());
					targetServerInfo.setServerId(server.get("CODE4").toString());
					targetServerInfo.setParticipationRate(rate);

					insertCnt += insertTargetServer(targetServerInfo);
				}
			}
		}

		return insertCnt;
	}

	@Override
	public int insertTargetServer(TargetServerInfo targetServerInfo) {
		return campaignMultiMsgMapper.insertTargetServer(targetServerInfo);
	}

	@Override
	public List<MappingCodeInfo> fileTargetMappingCode() {
		return campaignMultiMsgMapper.fileTargetMappingCode();
	}

	/**
	 * Builds one targeting row from request parameters and inserts it through insertTarget, which
	 * first resets the message's existing targeting. targetType and abTestYn must be present
	 * because both are compared directly. Condition targeting is switched off unless the COND
	 * branch sets it. Each recognised type (FILE, DB, COND, AMC) sets status T1.
	 */
	@Override
	public int insertTargetTask(Map<String, String> param) {
		TmsCampTargetInfo targetDataInfo = new TmsCampTargetInfo();
		int result = 0;

		targetDataInfo.setTargetType(param.get("targetType"));
		targetDataInfo.setChannelType(param.get("channelType"));
		targetDataInfo.setAbTestYn(param.get("abTestYn"));
		targetDataInfo.setRegId(param.get("regId"));
		targetDataInfo.setTargetFileHeadFlag(param.get("targetFileHeaderFlag"));
		targetDataInfo.setTargetFileDelim(param.get("targetFileDelim"));
		targetDataInfo.setRegId(param.get("regId"));
		targetDataInfo.setUseCondition("N");
		targetDataInfo.setDeduplicationYn(param.get("deduplicationYn"));

		if (param.get("targetType").equals("FILE")) {
			String FileName = param.get("FILE_NAME");

			targetDataInfo.setAddSiteUserYn(param.get("addSiteUserYn"));

			// Only the file name after the last slash is stored. For example, /up/tms_0_a.txt is
			// stored as tms_0_a.txt.
			int idx = FileName.lastIndexOf("/");
			String targetFileName = FileName.substring(idx + 1);
			targetDataInfo.setTargetFileName(targetFileName);
			targetDataInfo.setTargetStatus("T1");

			try {
				String tmpFileType = FileName.substring(FileName.lastIndexOf(".")).toUpperCase();

				if (tmpFileType.equals(".CSV")) {
					targetDataInfo.setTargetFileEncoding("UTF-8");
				}
			} catch (Exception e) {
				log.error("Exception", e);
			} finally {
				// The finally block sets UTF-8 on every path, so every file target ends up with
				// UTF-8 encoding whatever the extension check found.
				targetDataInfo.setTargetFileEncoding("UTF-8");
			}

			StringBuffer indexBuffer = new StringBuffer(256);
			int cnt = 1;
			String val = null;

			// Reads idx1, idx2 and so on until a key is missing, and joins the values with "|".
			// For example, idx1=3 and idx2=5 give "3|5". The trailing bar is then cut off, so at
			// least idx1 must be present or the substring call throws.
			while ((val = param.get("idx" + (cnt++))) != null) {
				indexBuffer.append(val + "|");
				log.info("[CampaignMultiMsgServiceImpl] val:{}, cnt:{}", val, cnt);
			}

			targetDataInfo.setTargetFileIdx(indexBuffer.substring(0, indexBuffer.length() - 1));
		}

		if (param.get("targetType").equals("DB")) {
			targetDataInfo.setAddSiteUserYn(param.get("addSiteUserDBYn"));
			targetDataInfo.setTargetDbId(param.get("targetDBId"));
			targetDataInfo.setTargetDbQuery(param.get("query"));
			targetDataInfo.setTargetStatus("T1");
		}

		if (param.get("targetType").equals("COND")) {
			targetDataInfo.setUsePlatform(param.get("usePlatform"));
			targetDataInfo.setUseLogin(param.get("useLogin"));
			targetDataInfo.setUseCondition(param.get("useCondition"));
			targetDataInfo.setAddSiteUserYn("N");
			// Session dates arrive with slashes, and removing them turns yyyy/MM/dd into yyyyMMdd.
			targetDataInfo.setAppSessEnd(param.get("endDate").replaceAll("/", ""));
			targetDataInfo.setAppSessStart(param.get("startDate").replaceAll("/", ""));
			targetDataInfo.setTargetStatus("T1");
		}

		// A/B targets attach to the parent post id. Other targets attach to the message's lowest
		// post id.
		if (param.get("abTestYn").equals("Y")) {
			targetDataInfo.setPostId(this.selectPPostIdTask(param.get("msgId")));
		} else {
			targetDataInfo.setPostId(this.selectMinPostId(param.get("msgId")));
		}

		// The encryption flag is looked up per target type, for example FILE_encrypt_yn. When the
		// key is absent, the flag is not set.
		if (param.containsKey(param.get("targetType") + "_encrypt_yn")) {
			targetDataInfo.setEncryptYN(param.get(param.get("targetType") + "_encrypt_yn"));
		}

		if (param.get("targetType").equals("AMC")) {
			targetDataInfo.setAudienceSeq(param.get("audienceSeq"));
			targetDataInfo.setTargetStatus("T1");
		}

		targetDataInfo.setMsgId(param.get("msgId"));
		result = insertTarget(targetDataInfo);

		return result;
	}

	/**
	 * Resets the message's targeting before inserting, so each call leaves one fresh target record
	 * in force, and returns the insert count.
	 */
	@Override
	public int insertTarget(TmsCampTargetInfo targetDataInfo) {
		this.campaignMultiMsgMapper.updateTargetingReset(targetDataInfo.getMsgId());

		return campaignMultiMsgMapper.insertTarget(targetDataInfo);
	}

	@Override
	public List<TmsCampTargetInfo> targetInfoList(String msgId) {
		return campaignMultiMsgMapper.targetInfoList(msgId);
	}

	@Override
	public TmsCampTargetInfo targetInfoDetail(String postId) {
		return campaignMultiMsgMapper.targetInfoDetail(postId);
	}

	@Override
	public int updateTargetingReset(String msgId) {
		return campaignMultiMsgMapper.updateTargetingReset(msgId);
	}

	@Override
	public int updateTargetingStop(String msgId, String targetStatus) {
		return campaignMultiMsgMapper.updateTargetingStop(msgId, targetStatus);
	}

	@Override
	public int deleteTargetServer(String msgId) {
		return campaignMultiMsgMapper.deleteTargetServer(msgId);
	}

	@Override
	public List<TmsCampTargetInfo> tgtDBQueryList(String targetDBId, String regId) {
		return campaignMultiMsgMapper.tgtDBQueryList(targetDBId, regId);
	}

	@Override
	public int tgtDBQueryCreate(TargetTableQueryInfo targetTableQueryInfo) {
		return campaignMultiMsgMapper.tgtDBQueryCreate(targetTableQueryInfo);
	}

	@Override
	public int tgtDBQuerySave(TargetTableQueryInfo targetTableQueryInfo) {
		return campaignMultiMsgMapper.tgtDBQuerySave(targetTableQueryInfo);
	}

	@Override
	public int tgtDBQueryDelete(TargetTableQueryInfo targetTableQueryInfo) {
		return campaignMultiMsgMapper.tgtDBQueryDelete(targetTableQueryInfo);
	}

	@Override
	public int insertSchedule(CampSchdInfo campSchdInfo) {
		return campaignMultiMsgMapper.insertSchedule(campSchdInfo);
	}

	/**
	 * Writes email schedule rows in one transaction that rolls back on any Throwable, and returns
	 * the number of rows inserted. It sets channelType=EM in the caller's map. servers must not be
	 * null, and an empty servers value inserts nothing. Divide settings are read per post id from
	 * divideDetailFlag_, divideCnt_ and divideMinute_ keys, and both counts must be numeric.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int emailSend(Map<String, String> param) {
		int resultCnt = 0;
		String servers = param.get("servers");
		String postId = this.selectMinPostId(param.get("msgId"));
		String pPostId = param.get("pPostId");
		String abTestYn = param.get("abTestYn");
		param.put("channelType", "EM");

		CampSchdInfo campSchdInfo = new CampSchdInfo();
		campSchdInfo.setChannelType("EM");
		campSchdInfo.setMsgId(param.get("msgId"));
		campSchdInfo.setPostId(postId);
		campSchdInfo.setReqDate(param.get("reqDate"));
		campSchdInfo.setApprovalReqYn(param.get("approvalReqYn"));
		campSchdInfo.setApprovalReqId(param.get("approvalReqId"));

		
		// Any abTestYn other than null, empty or "N" is treated as an A/B send. Servers come from
		// the first post returned for the parent post id, and each post is then scheduled on each
		// server. For example, 2 servers and 3 posts give 6 inserts.
		if (abTestYn != null && !abTestYn.equals("N") && !("").equals(abTestYn)) {
			List<CampaignChannelInfo> campaignChannelInfo = selectPostIdByAbTest(pPostId);
			List<TargetServerInfo> targetServerInfo = selectServerInfo(campaignChannelInfo.get(0).getPostId());

			if (!servers.equals("")) {
				for (int i = 0; i < targetServerInfo.size(); i++) {
					campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
					campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());
				
					for (int j = 0; j < campaignChannelInfo.size(); j++) {
						// The A/B flag is set on the shared schedule object when a post is its own
						// parent. The flag stays set for the remaining posts of that server and is
						// reset to "N" only after the inner loop.
						if (campaignChannelInfo.get(j).getPostId().equals(campaignChannelInfo.get(j).getPPostId())) {
							campSchdInfo.setAbTestYn(abTestYn);
						}

						campSchdInfo.setPostId(campaignChannelInfo.get(j).getPostId());
						campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + campaignChannelInfo.get(j).getPostId()));
						campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + campaignChannelInfo.get(j).getPostId())));
						campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + campaignChannelInfo.get(j).getPostId())));

						resultCnt += this.insertSchedule(campSchdInfo);
					}

					campSchdInfo.setAbTestYn("N");
				}
			}
		} else {
			// Without A/B testing, one schedule row per server is written for the lowest post id
			// of the message.
			List<TargetServerInfo> targetServerInfo = selectServerInfo(postId);

			if (!servers.equals("")) {
				for (int i = 0; i < targetServerInfo.size(); i++) {
					campSchdInfo.setPostId(postId);
					campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
					campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());
					
					campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + postId));
					campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + postId)));
					campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + postId)));

					resultCnt += insertSchedule(campSchdInfo);
				}
			}
		}
		return resultCnt;
	}

	@Override
	@Transactional
	public int smsSend(Map<String, String> param) {
		int resultCnt = 0;
		String servers = param.get("servers");
		String postId = this.selectMinPostId(param.get("msgId"));
		String pPostId = param.get("pPostId");
		String abTestYn = param.get("abTestYn");
		param.put("channelType", "SM");

		CampSchdInfo campSchdInfo = new CampSchdInfo();
		campSchdInfo.setChannelType("SM");
		campSchdInfo.setMsgId(param.get("msgId"));
		campSchdInfo.setPostId(postId);
		campSchdInfo.setReqDate(param.get("reqDate"));
		campSchdInfo.setApprovalReqYn(param.get("approvalReqYn"));
		campSchdInfo.setApprovalReqId(param.get("approvalReqId"));

		// Same A/B rule as emailSend: each post under the parent is scheduled on each server of
		// the first post, with the flag carried on the shared object until the inner loop ends.
		if (abTestYn != null && !abTestYn.equals("N") && !("").equals(abTestYn)) {
			List<CampaignChannelInfo> campaignChannelInfo = selectPostIdByAbTest(pPostId);
			List<TargetServerInfo> targetServerInfo = selectServerInfo(campaignChannelInfo.get(0).getPostId());

			if (!servers.equals("")) {
				for (int i = 0; i < targetServerInfo.size(); i++) {
					campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
					campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());

					for (int j = 0; j < campaignChannelInfo.size(); j++) {
						if (campaignChannelInfo.get(j).getPostId().equals(campaignChannelInfo.get(j).getPPostId())) {
							campSchdInfo.setAbTestYn(abTestYn);
						}

						campSchdInfo.setPostId(campaignChannelInfo.get(j).getPostId());
						campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + campaignChannelInfo.get(j).getPostId()));
						campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + campaignChannelInfo.get(j).getPostId())));
						campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + campaignChannelInfo.get(j).getPostId())));

						resultCnt += insertSchedule(campSchdInfo);
					}

					campSchdInfo.setAbTestYn("N");
				}
			}
		} else {
			// Non-A/B SMS sends write one row per server for the lowest post id.
			List<TargetServerInfo> targetServerInfo = selectServerInfo(postId);

			if (!servers.equals("")) {
				for (int i = 0; i < targetServerInfo.size(); i++) {
					campSchdInfo.setPostId(postId);
					campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
					campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());

					campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + postId));
					campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + postId)));
					campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + postId)));

					resultCnt += insertSchedule(campSchdInfo);
				}
			}
		}

		return resultCnt;
	}

	/**
	 * Same scheduling as emailSend for the push channel (PU), with Spring's default rollback rule.
	 */
	@Override
	@Transactional
	public int pushSend(Map<String, String> param) {
		int resultCnt = 0;
		String servers = param.get("servers");

		String postId = this.selectMinPostId(param.get("msgId"));
		String pPostId = param.get("pPostId");
		String abTestYn = param.get("abTestYn");
		param.put("channelType", "PU");

		CampSchdInfo campSchdInfo = new CampSchdInfo();
		campSchdInfo.setChannelType("PU");
		campSchdInfo.setMsgId(param.get("msgId"));
		campSchdInfo.setPostId(postId);
		campSchdInfo.setReqDate(param.get("reqDate"));
		campSchdInfo.setApprovalReqYn(param.get("approvalReqYn"));
		campSchdInfo.setApprovalReqId(param.get("approvalReqId"));

		// Same A/B rule as emailSend: each post under the parent is scheduled on each server of
		// the first post.
		if (abTestYn != null && !abTestYn.equals("N") && !("").equals(abTestYn)) {
			List<CampaignChannelInfo> campaignChannelInfo = selectPostIdByAbTest(pPostId);
			List<TargetServerInfo> targetServerInfo = selectServerInfo(campaignChannelInfo.get(0).getPostId());

			if (!servers.equals("")) {
				for (int i = 0; i < targetServerInfo.size(); i++) {
					campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
					campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());

					for (int j = 0; j < campaignChannelInfo.size(); j++) {
						if (campaignChannelInfo.get(j).getPostId().equals(campaignChannelInfo.get(j).getPPostId())) {
							campSchdInfo.setAbTestYn(abTestYn);
						}

						campSchdInfo.setPostId(campaignChannelInfo.get(j).getPostId());
						campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + campaignChannelInfo.get(j).getPostId()));
						campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + campaignChannelInfo.get(j).getPostId())));
						campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + campaignChannelInfo.get(j).getPostId())));

						resultCnt += insertSchedule(campSchdInfo);
					}

					campSchdInfo.setAbTestYn("N");
				}
			}
		} else {
			// Non-A/B push sends write one row per server for the lowest post id.
			List<TargetServerInfo> targetServerInfo = selectServerInfo(postId);

			if (!servers.equals("")) {
				for (int i = 0; i < targetServerInfo.size(); i++) {
					campSchdInfo.setPostId(postId);
					campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
					campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());

					campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + postId));
					campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + postId)));
					campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + postId)));

					resultCnt += insertSchedule(campSchdInfo);
				}
			}
		}
		return resultCnt;
	}

	/**
	 * Takes the highest post id of the message, stores it through updatePostId as the parent post
	 * id, and returns it. Both steps share one transaction.
	 */
	@Override
	@Transactional
	public String updatePostIdTask(String msgId) {
		String pPostId = this.selectMaxPostId(msgId);
		this.updatePostId(msgId, pPostId);

		return pPostId;
	}

	@Override
	public CampaignChannelInfo selectChannelInfo(String postId, String channelType) {
		return campaignMultiMsgMapper.selectChannelInfo(postId, channelType);
	}

	@Override
	public List<CampSchdInfo> checkSchdInfo(String msgId) {
		return campaignMultiMsgMapper.checkSchdInfo(msgId);
	}

	@Override
	public List<EntityMap> commonServerList(String msgId) {
		return campaignMultiMsgMapper.commonServerList(msgId);
	}

	@Override
	public CampaignChannelInfo messageChannelInfos(String postId, String msgId, String abTestYn, String channelType) {
		return campaignMultiMsgMapper.messageChannelInfos(postId, msgId, abTestYn, channelType);
	}

	@Override
	public List<CampaignMsgInfo> messageInfo(String msgId) {
		return campaignMultiMsgMapper.messageInfo(msgId);
	}

	@Override
	public List<CampaignChannelInfo> selectPostIdByAbTest(String msgId) {
		return campaignMultiMsgMapper.selectPostIdByAbTest(msgId);
	}

	@Override
	public List<TargetServerInfo> selectServerInfo(String postId) {
		return campaignMultiMsgMapper.selectServerInfo(postId);
	}

	@Override
	public int deleteCampaign(String msgId) {
		return campaignMultiMsgMapper.deleteCampaign(msgId);
	}

	@Override
	public List<TargetConditionInfo> selectTargetClass() {
		return campaignMultiMsgMapper.selectTargetClass();
	}

	@Override
	public List<Map<String, String>> selectTargetClassDetail(String infoCode) {
		return campaignMultiMsgMapper.selectTargetClassDetail(infoCode);
	}

	@Override
	public int insertTargetConditionData(TargetConditionInfo targetConditionInfo) {
		return campaignMultiMsgMapper.insertTargetConditionData(targetConditionInfo);
	}

	@Override
	public String selectMaxPostId(String msgId) {
		return campaignMultiMsgMapper.selectMaxPostId(msgId);
	}

	@Override
	public int updatePostId(String msgId, String pPostId) {
		return campaignMultiMsgMapper.updatePostId(msgId, pPostId);
	}

	/**
	 * Copies the parameters into an EntityMap for the target-status query, which the mapper names
	 * selectTargetInfo.
	 */
	@Override
	public List<EntityMap> selectTargetStatus(Map<String, String> params) {
		EntityMap entityMap = new EntityMap();
		entityMap.putAll(params);
		return campaignMultiMsgMapper.selectTargetInfo(entityMap);
	}

	@Override
	public int selectSchdInfoCnt(Map<String, String> params) {
		EntityMap entityMap = new EntityMap();
		entityMap.putAll(params);
		return campaignMultiMsgMapper.selectSchdInfoCnt(entityMap);
	}

	@Override
	public String selectReqDate(String msgId) {
		return campaignMultiMsgMapper.selectReqDate(msgId);
	}

	@Override
	public String selectMinPostId(String msgId) {
		return campaignMultiMsgMapper.selectMinPostId(msgId);
	}

	/**
	 * Reads the content file named by CONTENT_HTML under the content directory and returns its
	 * text. It logs the text and returns an empty string if the read throws IOException.
	 */
	@Override
	public String getContentHtml(EntityMap entityMap) {

		String html_base_path = fileMsgUploadPath;
		String thisContentPath = html_base_path + "/" + entityMap.get("CONTENT_HTML");
		String content = "";

		try {
			content = FileUtil.readLocal(thisContentPath);
			log.info(content);
		} catch (IOException e) {
			log.error("error : {}", e);
		}

		return content;
	}

	/**
	 * Fills the popup and in-app text of push rows in place and returns the same list. Push rows
	 * with a content file are read from disk. Every other row, including non-push rows, gets empty
	 * strings. Emoji aliases in the text are converted to Unicode characters by EmojiParser.
	 */
	@Override
	public List<CampaignChannelInfo> getPushContent(List<CampaignChannelInfo> list) {
		String html_base_path = fileMsgUploadPath;

		for (int i = 0; i < list.size(); i++) {
			CampaignChannelInfo channelInfo = list.get(i);

			if (ChannelType.PUSH.same(channelInfo.getChannelType()) && channelInfo.getContentHtml() != null
					&& !channelInfo.getContentHtml().equals("")) {
				String thisContentPath = html_base_path + "/" + channelInfo.getContentHtml();

				try {
					String content = FileUtil.readLocal(thisContentPath);

					// Text push content goes entirely to the in-app field. Any other content type
					// is split into popup and in-app parts.
					if (ContentType.TEXT_PUSH.same(channelInfo.getContentType())) {
						list.get(i).setInAppContent(EmojiParser.parseToUnicode(content));
					} else {
						String[] contents = content.split("/\\*\\*PUSH_DELIM\\*\\*/");
						String popupContent = "";
						String inAppContent = "";

						if (contents.length > 0) {
							popupContent = contents[0];
							inAppContent = contents.length > 1 ? contents[1] : "";
						}
						list.get(i).setPopupContent(EmojiParser.parseToUnicode(popupContent));
						list.get(i).setInAppContent(EmojiParser.parseToUnicode(inAppContent));
					}
				} catch (Exception e) {
					// A read failure is only logged, so that row keeps whatever content fields it
					// already had.
					log.error("file read local error : {}", e);
				}

			} else {
				list.get(i).setPopupContent("");
				list.get(i).setInAppContent("");
			}
		}
		return list;
	}

	/**
	 * Loads each row's content file by channel and returns the same list with fields set in place.
	 * Push rows fill the popup and in-app text, email rows fill the email content and SMS rows
	 * fill the SMS content. Email and SMS text is used as read, without emoji conversion.
	 */
	@Override
	public List<CampaignChannelInfo> getContent(List<CampaignChannelInfo> list) {
		String html_base_path = fileMsgUploadPath;

		for (int i = 0; i < list.size(); i++) {
			CampaignChannelInfo channelInfo = list.get(i);

			if (ChannelType.PUSH.same(channelInfo.getChannelType())) {
				if (channelInfo.getContentHtml() != null
						&& !channelInfo.getContentHtml().equals("")) {
					String thisContentPath = html_base_path + "/" + channelInfo.getContentHtml();

					try {
						String content = FileUtil.readLocal(thisContentPath);
						// Here only rich push content is split on the separator. Every other push
						// content type is stored whole as in-app text, which inverts the test used
						// in getPushContent.
						if (ContentType.RICH_PUSH.same(channelInfo.getContentType())) {
							String[] contents = content.split("/\\*\\*PUSH_DELIM\\*\\*/");
							String popupContent = "";
							String inAppContent = "";
							if (contents.length > 0) {
								popupContent = contents[0];
								inAppContent = contents.length > 1 ? contents[1] : "";
							}
							list.get(i).setPopupContent(EmojiParser.parseToUnicode(popupContent));
							list.get(i).setInAppContent(EmojiParser.parseToUnicode(inAppContent));
						}
						else {
							list.get(i).setInAppContent(EmojiParser.parseToUnicode(content));
						}
					} catch (IOException e) {
						log.error("file read local error : {}" , e);
					}
				} else {
					// Push rows without a content file get empty strings. Email and SMS rows
					// without one are left unchanged.
					list.get(i).setPopupContent("");
					list.get(i).setInAppContent("");
				}
			}
			else {
				if (ChannelType.EMAIL.same(channelInfo.getChannelType())) {
					if (channelInfo.getContentHtml() != null
							&& !channelInfo.getContentHtml().equals("")) {
						String thisContentPath = html_base_path + "/" + channelInfo.getContentHtml();

						try {
							String content = FileUtil.readLocal(thisContentPath);
							list.get(i).setEmailContent(content);
						} catch (IOException e) {
							log.error("file read local error : {}",e);
						}
					}
				}
				else {
					if (ChannelType.SMS.same(channelInfo.getChannelType())) {
						if (channelInfo.getContentHtml() != null
								&& !channelInfo.getContentHtml().equals("")) {
							String thisContentPath = html_base_path + "/" + channelInfo.getContentHtml();
							try {
								String content = FileUtil.readLocal(thisContentPath);
								list.get(i).setSmsContent(content);
							} catch (IOException e) {
								log.error("file read local error : {}", e);
							}
						}
					}
				}
			}
		}
		return list;
	}

	@Override
	public String selectAppImg(String appGrpId) {
		return campaignMultiMsgMapper.selectAppImg(appGrpId);
	}

	@Override
	public List<CampaignChannelInfo> selectPushChnInfoByPostId(String msgId) {
		return campaignMultiMsgMapper.selectPushChnInfoByPostId(msgId);
	}

	/**
	 * Builds the lookup object with the message id and calls targetListTable on it before the
	 * query. The object is logged before the mapper runs.
	 */
	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<MassSendListInfo> randomTargetList(String msgId) {
		MassSendListInfo ms = new MassSendListInfo();
		ms.setMSG_ID(msgId);
		ms.targetListTable();
		log.info(ms.toString());
		return campaignMultiMsgMapper.randomTargetList(ms);
	}

	@Override
	public int sendResendSchduleInfo(String msgId, String postId, String serverId) {
		return campaignMultiMsgMapper.sendResendSchduleInfo(msgId, postId, serverId);
	}

	@Override
	public int sendSchduleInfoUpdate(String msgId, String postId, String serverId, String reqDate) {
		return campaignMultiMsgMapper.sendSchduleInfoUpdate(msgId, postId, serverId, reqDate);
	}

	@Override
	public int sendApprovalSchduleInfo(String msgId, String postId, String serverId, String userId) {
		return campaignMultiMsgMapper.sendApprovalSchduleInfo(msgId, postId, serverId, userId);
	}

	@Override
	public int sendApprovalRejectSchduleInfo(String msgId, String postId, String serverId, String userId) {
		return campaignMultiMsgMapper.sendApprovalRejectSchduleInfo(msgId, postId, serverId, userId);
	}

	@Override
	public int sendApprovalRejectedSchdUpdate(String msgId, String postId, String serverId, String userId) {
		return campaignMultiMsgMapper.sendApprovalRejectedSchdUpdate(msgId, postId, serverId, userId);
	}

	@Override
	public int sendStopSchduleInfo(String msgId, String postId, String serverId) {
		return campaignMultiMsgMapper.sendStopSchduleInfo(msgId, postId, serverId);
	}

	@Override
	public String selectMsgChnList(String msgId) {
		return campaignMultiMsgMapper.selectMsgChnList(msgId);
	}

	/**
	 * Same as randomTargetList but also narrows the lookup to one member id, set before
	 * targetListTable is called.
	 */
	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<MassSendListInfo> randomTargetListByMemberId(String msgId, String memberId) {
		MassSendListInfo ms = new MassSendListInfo();
		ms.setMSG_ID(msgId);
		ms.setMEMBER_ID(memberId);
		ms.targetListTable();
		log.info(ms.toString());
		return campaignMultiMsgMapper.randomTargetListByMemberId(ms);
	}

	@Override
	public int deleteConditionTarget(String msgId) {
		return campaignMultiMsgMapper.deleteConditionTarget(msgId);
	}

	/**
	 * Counts matching rows first so pageInfo.calculate can size the page, then fetches that page
	 * with the same filters. Both calls must keep identical filters or the paging totals will not
	 * match the rows.
	 */
	@Override
	public List<CampaignChannelInfo> selectCopyList(TmsUserSession tmsUserSession, PageInfo pageInfo, String channelType, String regId, int siteId, String searchValue, String deptId) {
		pageInfo.calculate(selectCountCopyList(tmsUserSession, channelType, regId, siteId, searchValue, deptId));
		return campaignMultiMsgMapper.selectCopyList(tmsUserSession, pageInfo, channelType, regId, siteId, searchValue, deptId);
	}

	@Override
	public int selectCountCopyList(TmsUserSession tmsUserSession, String channelType, String regId, int siteId, String searchValue, String deptId) {
		return campaignMultiMsgMapper.selectCountCopyList(tmsUserSession, channelType, regId, siteId, searchValue, deptId);
	}

	@Override
	public List<CampaignChannelInfo> selectCopyChnInfo(String postId) {
		return campaignMultiMsgMapper.selectCopyChnInfo(postId);
	}

	/**
	 * Rebuilds the click-link rows of a post from push content with exactly one separator. Any
	 * other shape changes nothing, including the existing links. The old links are deleted first,
	 * then popup links are numbered P01, P02 and so on, and in-app links M01, M02 and so on. For
	 * example, three popup links give P01 to P03.
	 */
	@Override
	public void insertPushClickUrl(String postId, String pushContent) throws Exception {
		String[] splitPushContent = pushContent.split("/\\*\\*PUSH_DELIM\\*\\*/");

		if (splitPushContent != null && splitPushContent.length == 2) {
			String pushPopupContent = splitPushContent[0];
			String inAppMsg = splitPushContent[1];

			Map<Integer, String> popupContentLinkUrl = SiteUtil.getLinkFromHtml(pushPopupContent);
			Map<Integer, String> inAppMsgLinkUrl = SiteUtil.getLinkFromHtml(inAppMsg);

			int clickInsertCnt = 0;

			// 링크 삭제
			tmsCampLinkInfoMapper.deleteLinkInfo(postId);

			// 팝업 링크 저장
			for (int i = 1; i <= popupContentLinkUrl.size(); i++) {
				// The link map is read by keys 1 through its size, so keys must be numbered from 1
				// without gaps. An insert that affects no row throws, and later links are not
				// written. This method opens no transaction of its own, so the delete and any
				// earlier inserts remain unless a surrounding transaction rolls them back.
				clickInsertCnt = tmsCampLinkInfoMapper.insertLinkInfo(postId, "P" + String.format("%02d", i), popupContentLinkUrl.get(i));

				if (clickInsertCnt == 0) {
					throw new Exception("Click Url Insert Fail Exception");
				}
			}

			// 인앱 메시지 링크 저장
			for (int i = 1; i <= inAppMsgLinkUrl.size(); i++) {
				clickInsertCnt = tmsCampLinkInfoMapper.insertLinkInfo(postId, "M" + String.format("%02d", i), inAppMsgLinkUrl.get(i));

				if (clickInsertCnt == 0) {
					throw new Exception("Click Url Insert Fail Exception");
				}
			}
		}
	}

	@Override
	public List<TmsCampChnInfo> selectCampChnInfoByMsgId(String msgId) {
		return tmsCampChnInfoMapper.selectCampChnInfoByMsgId(msgId);
	}

	@Override
	public int updateCampChnInfo(String msgId, String postId, String divideSendUseYn, int divideCnt, int divideMinute) {
		return tmsCampChnInfoMapper.updateCampChnInfo(msgId, postId, divideSendUseYn, divideCnt, divideMinute);

	}

	/**
	 * Updates the divide settings of each schedule row of the message in one transaction. Each row
	 * reads its settings from the divideDetailFlag_, divideCnt_ and divideMinute_ keys for its
	 * post id.
	 */
	@Override
	@Transactional
	public int campSchdDivideInfoUpdate(Map<String, String> param) {
		String msgId = param.get("msgId");

		List<CampSchdInfo> campSchdInfoList = tmsCampSchdInfoMapper.selectCampSchdInfo(msgId);

		// The result starts at 1 and is multiplied by each update count, so any update that
		// touched no row makes it 0. For example, counts 1, 1 and 0 give 0. A message with no
		// schedule rows returns 1.
		int result = 1;
		for (CampSchdInfo campSchdInfo : campSchdInfoList) {
			result *= tmsCampSchdInfoMapper.updateSchdDivideInfo(msgId, campSchdInfo.getPostId(), param.get("divideDetailFlag_" + campSchdInfo.getPostId()), Integer.parseInt(param.get("divideCnt_" + campSchdInfo.getPostId())),
			    Integer.parseInt(param.get("divideMinute_" + campSchdInfo.getPostId())));
		}

		return result;
	}
}
