/*
 * Spring-managed helpers for the hana batch jobs. They cover de-duplicating target lists through a
 * temp-table insert, copying user data onto targets, per-key running flags, turning job data maps
 * into Spring Batch parameters, copying and decrypting message and received files, mapping
 * result-set rows to maps, and posting JSON messages to the EAI endpoint. Three injected config
 * values hold shared state: fileMsgUploadPath is read by saveContents, hanaKeyFilePath by moveFile
 * and eaiUrl by eaiApiSend. The only call chain between methods is eaiFileInterFaceCall, which
 * builds a header with settingHeader and hands the full message to eaiApiSend. moveFile calls
 * deleteFile, and settingHeader calls getDate.
 */
package com.zaltelio.tms.batch.hana.util;

import com.hanatour.common.tools.crypto.HNTAES128Encryptor;
import com.zaltelio.tms.batch.hana.model.HntMaTargetInfo;
import com.zaltelio.tms.batch.hana.model.TmsJoinModel;
import com.zaltelio.tms.batch.hana.model.TmsSendList;
import com.zaltelio.tms.batch.hana.model.UserInfo;
import com.zaltelio.tms.batch.hana.service.HanaTargetService;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.HanaEncryptUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.LaxRedirectStrategy;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class HanaBatchUtil {

	private static final Logger log = LoggerFactory
			.getLogger(HanaBatchUtil.class);

	/**
	 * Data access used by removeDuplicationTargetList for the temp-table inserts and by
	 * checkHanaDl for the consent lookup.
	 */
	@Autowired
	public HanaTargetService hanaTargetService;

	/**
	 * Base directory of content files: saveContents reads the source file from here and writes the
	 * channel-specific copy back into it.
	 */
	@Value("#{config['camp.content.path']}")
	protected String fileMsgUploadPath;

	@Value("#{config['eai.url']}")
	protected String eaiUrl;

	/**
	 * Handed to HanaEncryptUtil.getInstance in moveFile, and only on the encrypted path.
	 */
	@Value("#{config['hana.key.file.path']}")
	protected String hanaKeyFilePath;

	/**
	 * Running flags keyed by schedule id. The concurrent map lets isRunning and setRunning be
	 * called from different threads without extra locking. Entries are never removed, only
	 * overwritten.
	 */
	ConcurrentHashMap<String, Boolean> runningScheduleMap = new ConcurrentHashMap<String, Boolean>();

	/**
	 * @Method MethodName : removeDuplicationTargetList
	 * @Method overview : 유니크하지 않은 고객들 제거
	 * @param List<HntMaTargetInfo> list
	 */
	public List<HntMaTargetInfo> removeDuplicationTargetList(
			List<HntMaTargetInfo> list) {

		// createBatch builds one parameter source per element in list order, so params[i] belongs
		// to list.get(i); the per-row retry below depends on this alignment.
		SqlParameterSource[] params = SqlParameterSourceUtils
				.createBatch(list.toArray());

		log.info("list.size(): " + list.size());
		try {
			// The whole list is tried as one batch first; any exception, not only a duplicate,
			// sends control to the row-by-row retry.
			hanaTargetService.insertSendTempList(params);
		} catch (Exception e) {
			log.info("[JdbcTargetRawDataWriter][Duplication]");

			int size = list.size();

			// Walking backwards keeps indexes valid after list.remove(i): with three rows,
			// removing index 2 leaves indexes 1 and 0 unchanged. params is a fixed array and is
			// never re-indexed.
			for (int i = size - 1; i >= 0; i--) {
				SqlParameterSource param = params[i];
				try {
					hanaTargetService.insertSendTempList(param);
				} catch (Exception ee) {
					// Any failure of the single-row insert counts as a duplicate. The caller's
					// list is changed in place, and that same instance is returned.
					list.remove(i); // 중복된 고객 제거
				}
			}
		}
		log.info("dupCheck list.size(): " + list.size());

		return list;
	}

	/**
	 * @Method MethodName : setMaMappingData
	 * @Method overview : MA 의 필드정보 값 셋팅
	 * @param HntMaTargetInfo hntMaTargetInfo
	 * @param UserInfo userInfo
	 */
	public HntMaTargetInfo setMaMappingData(HntMaTargetInfo hntMaTargetInfo,
			UserInfo userInfo) {

		// Values are copied onto the given target object, which is changed in place and returned.
		// A null userInfo throws NullPointerException here.
		hntMaTargetInfo.setKr_nm(userInfo.getKr_nm());
		hntMaTargetInfo.setCust_no(userInfo.getCust_no());
		hntMaTargetInfo.setExh_name(userInfo.getExh_name());
		hntMaTargetInfo.setMain_tel(userInfo.getMain_tel());
		hntMaTargetInfo.setPresent_pnt(userInfo.getPresent_pnt());
		hntMaTargetInfo.setFamily_present_pnt(userInfo
				.getFamily_present_pnt());
		hntMaTargetInfo.setExp_pnt_3(userInfo.getExp_pnt_3());

		hntMaTargetInfo.setBase_date(userInfo.getBase_date());
		hntMaTargetInfo.setPkg_grd_nm(userInfo.getPkg_grd_nm());
		hntMaTargetInfo.setFit_grd_nm(userInfo.getFit_grd_nm());
		hntMaTargetInfo.setPkg_grd_next(userInfo.getPkg_grd_next());
		hntMaTargetInfo.setPkg_grd_next_amt(userInfo.getPkg_grd_next_amt());
		hntMaTargetInfo.setPkg_grd_next_cnt(userInfo.getPkg_grd_next_cnt());
		hntMaTargetInfo.setFit_grd_next(userInfo.getFit_grd_next());
		hntMaTargetInfo.setFit_grd_next_amt(userInfo.getFit_grd_next_amt());
		hntMaTargetInfo.setFit_grd_next_cnt(userInfo.getFit_grd_next_cnt());
		hntMaTargetInfo.setSleep_m(userInfo.getSleep_m());
		hntMaTargetInfo.setDotcom_last_login_date(userInfo
				.getDotcom_last_login_date());
		hntMaTargetInfo.setPkg_grd_plan_dt(userInfo.getPkg_grd_plan_dt());
		hntMaTargetInfo.setFit_grd_plan_dt(userInfo.getFit_grd_plan_dt());

		return hntMaTargetInfo;
	}

	/**
	 * 광고성 메일 수신 동의 여부
	 * 
	 * @param member_email
	 * @param member_phone
	 * @param channel_type
	 * @return false if dlYn is "Y", otherwise true
	 */
	public boolean checkHanaDl(String member_email, String member_phone,
			String channel_type) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("channel_type", channel_type);
		parameters.put("member_email", member_email);
		parameters.put("member_phone", member_phone);

		SqlParameterSource paramSource = new MapSqlParameterSource(parameters);
		String dlYn = "";
		// Any lookup failure, including a null map (the NullPointerException is caught), leaves
		// dlYn empty, so the method returns true.
		try {
			Map<String, Object> map = hanaTargetService
					.getHanaDlYn(paramSource);
			dlYn = (String) map.get("dlYn");
		} catch (Exception e) {
		}

		// Only an exact "Y" gives false; "N", null, "" or any other value gives true.
		if (HanaConstrants.TARGET_Y.equals(dlYn))
			return false;

		return true;
	}

	/**
	 * @Method MethodName : isRunning
	 * @Method overview : 배치 수행 중인지 여부 체크
	 * @param String key
	 * @return Boolean
	 */
	public boolean isRunning(String key) {

		Boolean isRun = runningScheduleMap.get(key);

		// A key that was never set counts as not running.
		if (isRun == null)
			return false;

		return isRun;
	}

	/**
	 * @Method MethodName : setRunning
	 * @Method overview : 배치 수행 상태 변경
	 * @param String id
	 * @param boolean isRun
	 */
	public void setRunning(String id, boolean isRun) {
		runningScheduleMap.put(id, isRun);
	}

	/**
	 * @Method MethodName : getJobParametersFromJobMap
	 * @Method overview : Job에서 공통으로 사용 하는  JobMap을  JobParameter  값으로  변환
	 * @param Map<String, Object> jobDataMap
	 * @param String job_name
	 * @return JobParameters
	 */
	public JobParameters getJobParametersFromJobMap(
			Map<String, Object> jobDataMap, String job_name) {
		JobParametersBuilder builder = new JobParametersBuilder();

		// Each entry goes to the first branch whose type matches. Example: {"run_id":"A1",
		// "cnt":5, job_name:"x"} gives string run_id and long cnt 5, while the job_name string
		// matches no branch and is only logged. Float is widened to double. Short, Boolean, null
		// and other types are skipped.
		for (Map.Entry<String, Object> entry : jobDataMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof String && !key.equals(job_name)) {
				builder.addString(key, (String) value);
			} else if (value instanceof Float || value instanceof Double) {
				builder.addDouble(key, ((Number) value).doubleValue());
			} else if (value instanceof Integer || value instanceof Long) {
				builder.addLong(key, ((Number) value).longValue());
			} else if (value instanceof Date) {
				builder.addDate(key, (Date) value);
			} else {
				log.debug(
						"JobDataMap contains values which are not job parameters (ignoring). [key:{}, value:{}]",
						key, value);
			}
		}

		return builder.toJobParameters();
	}

	public Map convertObjectToMap(Object obj) {

		Map map = new HashMap<>();
		// Only fields declared on the runtime class are read, not inherited ones. setAccessible
		// allows reading private fields. A field that cannot be read is printed and left out of
		// the map.
		Field[] fields = obj.getClass().getDeclaredFields();
		for (int i = 0; i <= fields.length - 1; i++) {
			fields[i].setAccessible(true);
			try {
				map.put(fields[i].getName(), fields[i].get(obj));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return map;
	}
	
	
	/**
	 * @Method MethodName : saveContents
	 * @Method overview : 컨텐츠 이동
	 * @param tmsJoinModel
	 * @return tmsJoinModel
	 */
	public TmsJoinModel saveContents(TmsJoinModel tmsJoinModel) {

		String html_base_path = fileMsgUploadPath;
		// Target path prefix: <upload path>/<post_id>, with the extension added at write time.
		String baseContentPath = new StringBuilder().append(html_base_path)
				.append("/").append(tmsJoinModel.getPost_id()).toString();
		String extension = "";
		// Any channel code other than EMAIL, PUSH or SMS, including unknown codes, gets ".kakao".
		// A null channel type throws here, outside the try.
		if (tmsJoinModel.getChannel_type()
				.equals(ChannelType.EMAIL.getCode()))
			extension = ".email";
		else if (tmsJoinModel.getChannel_type()
				.equals(ChannelType.PUSH.getCode()))
			extension = ".push";
		else if (tmsJoinModel.getChannel_type()
				.equals(ChannelType.SMS.getCode()))
			extension = ".sms";
		else
			extension = ".kakao";

		try {
			// Reads the file currently named by content_html and writes it to
			// <base>/<post_id><ext>. content_html is then pointed at the new relative name; for
			// example post_id 123 on SMS becomes "123.sms".
			String content = FileUtil.readLocal(new StringBuilder()
					.append(html_base_path).append("/")
					.append(tmsJoinModel.getContent_html()).toString());
			FileUtil.writeLocal(new StringBuilder().append(baseContentPath)
					.append(extension).toString(), content, false);
			tmsJoinModel.setContent_html(new StringBuilder()
					.append(tmsJoinModel.getPost_id()).append(extension).toString());
		} catch (Exception e) {
			// On failure content_html keeps its old value and the model is still returned.
			e.printStackTrace();
		}
		return tmsJoinModel;
		
	}

	/**
	 * rowNum is not used. Column labels go into a set, so two columns with the same label collapse
	 * into one entry. Values are read as strings by label and keyed in lower case; for example
	 * CUST_NO becomes cust_no.
	 */
	public Map<String, String> getRowMapperMap(ResultSet rs, int rowNum)
			throws Exception {

		ResultSetMetaData rsmd = null;
		int columnCount = 0;
		Set<String> columnNameSet = new HashSet<String>();

		// rsmd is always null at this point, so column names are read for every row.
		if (rsmd == null) {

			rsmd = rs.getMetaData();
			columnCount = rsmd.getColumnCount();

			for (int i = 1; i <= columnCount; i++) {
				if (log.isDebugEnabled())
					log.debug("rsmd column name set [i:{}, name:{}]", i,
							rsmd.getColumnLabel(i));

				columnNameSet.add(rsmd.getColumnLabel(i));
			}
		}

		Map<String, String> map = new HashMap<String, String>();

		for (String key : columnNameSet) {
			try {
				map.put(key.toLowerCase(), rs.getString(key));
			} catch (Exception e) {
				log.error("Column Not Found Exception [keySet:{}], error:{}",
						key, e.getMessage());
				// A label that cannot be read aborts the row with an SQLException that names the
				// label.
				throw new SQLException(String.format(
						"Column Not Found Exception [keySet:%s]", key));
			}
		}

		return map;
	}

	/**
	 * @param path
	 * @param charset
	 * @return the first line of the file, or "" if the file is missing or empty
	 */
	public String getFileFirstLine(String path, String charset) throws Exception {
		File f = new File(path);
		if (f.exists()) {
			BufferedReader br = null;
			String firstLine = "";
			try {
				// The file is decoded with the given charset. Only the first line is returned,
				// without its line terminator.
				br = new BufferedReader(new InputStreamReader(new FileInputStream(f), charset));
				if ((firstLine = br.readLine()) != null) {
					return firstLine;
				} else
					return "";
			} catch (Exception e) {
				// firstLine is still "" if the reader could not be opened or readLine threw, so
				// read errors return an empty string.
				return firstLine;
			} finally {
				// The reader is closed on every path, and a close failure propagates to the
				// caller.
				if (br != null)
					br.close();
			}
		} else {
			return "";
		}

	}

	public boolean validationSendList(TmsSendList tmsSendList) {
		boolean ret = true;

		// A null channel fails validation. SMS and KAKAO need telno and EMAIL needs mail_addr; any
		// other channel, such as PUSH, passes without a field check.
		if (StringUtils.isNull(tmsSendList.getChannel_type())) {
			log.error("channel type is null");
			return false;
		}

		if (ChannelType.SMS.getCode().equals(tmsSendList.getChannel_type())) {
			String phone = tmsSendList.getTelno();
			if (StringUtils.isNull(phone))
				return false;
		} else if (ChannelType.EMAIL.getCode().equals(tmsSendList.getChannel_type())) {
			String email = tmsSendList.getMail_addr();
			if (StringUtils.isNull(email))
				return false;
		} else if (ChannelType.KAKAO.getCode().equals(tmsSendList.getChannel_type())) {
			String phone = tmsSendList.getTelno();
			if (StringUtils.isNull(phone))
				return false;
		}

		return ret;
	}

	/**
	 * Shifts the current time by add days before formatting; format "yyyyMMdd" with add -1 gives
	 * yesterday's date.
	 */
	public String getDate(String format, int add) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.KOREA);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, add);
		return sdf.format(cal.getTime());
	}

	/**
	 * Returns true when convFilePath was written. On success the source file is deleted at the
	 * end; on an exception it is kept.
	 */
	public boolean moveFile(String filePath, String convFilePath, String fileEncryptYn, String keyName) {
		boolean ret = true;

		StringBuffer readData = null;
		FileReader sourceFileReader = null;
		BufferedReader sourceFileBufferedReader = null;
		try {
			// Any flag other than "Y", including null, takes the plain copy path; FileReader
			// decodes with the platform default charset.
			if (!"Y".equals(fileEncryptYn)) {
				readData = new StringBuffer();
				sourceFileReader = new FileReader(filePath);
				sourceFileBufferedReader = new BufferedReader(sourceFileReader);

				String line = "";
				// readLine strips line terminators, so each line gets one back and the copy keeps
				// the file's lines.
				while ((line = sourceFileBufferedReader.readLine()) != null) {
					readData.append(line).append("\n");
				}
				FileUtil.writeLocal(convFilePath, readData.toString(), true);
			} else {
				// On a failed decrypt, ret stays false, the raw bytes are kept as
				// <convFilePath>_err, and the source is deleted here because the final delete is
				// skipped.
				ret = HanaEncryptUtil.getInstance(hanaKeyFilePath).decryptFile(filePath, convFilePath, keyName);

				// on decrypt failure keep a raw copy as <convFilePath>_err
				if (!ret) {
					FileInputStream inputStream = null;
					FileOutputStream outputStream = null;
					FileChannel fcin = null;
					FileChannel fcout = null;
					inputStream = new FileInputStream(filePath);
					outputStream = new FileOutputStream(convFilePath+"_err");
					fcin = inputStream.getChannel();
					fcout = outputStream.getChannel();

					long size = fcin.size();
					// A single transferTo call copies fcin.size() bytes from offset 0 into the
					// _err file.
					fcin.transferTo(0, size, fcout);

					fcout.close();
					fcin.close();

					outputStream.close();
					inputStream.close();

					deleteFile(filePath);
				}
			}
		} catch (Exception e) {
			// Any exception, including ones in the _err copy, yields false and keeps the source.
			ret = false;
			log.error("err:{}", e);
		} finally {
			try {
				if (sourceFileBufferedReader != null) sourceFileBufferedReader.close();
				if (sourceFileReader != null) sourceFileReader.close();

			} catch (Exception e) {
				log.error("err:{}", e);
			}
		}

		// Deletion happens only after a successful write or decrypt.
		if (ret)
			this.deleteFile(filePath);

		return ret;
	}

	public void deleteFile(String filePath) {
		File file = new File(filePath);
		// A missing file is ignored; the outcome of a delete is only logged, never returned.
		if (file.exists()) {
			if(file.delete()) {
				log.info(filePath + " delete Succ");
			}else{
				log.info(filePath + " delete fail");
			}
		}
	}

	/**
	 * @Method MethodName : eaiFileInterFaceCall
	 * @Method overview : CAMPAIGN 실행/결과에 대해 HUB를 통해 호출할  EAI 메서드  호출
	 * @param String exActId
	 * @param String exCampId
	 * @param String prosRsltCd
	 * @param String prosRsltDtl
	 * @throws Exception
	 */
	public void eaiFileInterFaceCall(String exActId, String exCampId, String prosRsltCd, String prosRsltDtl)
			throws Exception {

		// The message shape is {"header": settingHeader(...), "bizData": {exActId, exCampId,
		// prosRsltCd, prosRsltDtl}}, with fixed header codes.
		JSONObject composer = new JSONObject();

		JSONObject header = new JSONObject();
		header = settingHeader("BS_TMS", "F_CMP_C5CST", "BS_TMS", "5830", "1001", "http://10.200.20.25:50999"
				, "hanatour.campaign.api");

		JSONObject body = new JSONObject();
		body.put("exActId", exActId);
		body.put("exCampId", exCampId);
		body.put("prosRsltCd", prosRsltCd);
		body.put("prosRsltDtl", prosRsltDtl);

		composer.put("header", header);
		composer.put("bizData", body);

		log.info("request:{}", composer.toString());
		// Transport failures are logged inside eaiApiSend and not rethrown, so the caller sees
		// only response parse errors.
		eaiApiSend(composer);

	}

	public void eaiApiSend(JSONObject request) throws Exception {
		// A new client is built on every call. Connect, read and pool-request timeouts are each 10
		// seconds, and LaxRedirectStrategy follows redirects for POST too.
		HttpComponentsClientHttpRequestFactory factory = new HttpComponentsClientHttpRequestFactory();
		HttpClient httpClient = HttpClientBuilder.create().setRedirectStrategy(new LaxRedirectStrategy()).build();
		factory.setHttpClient(httpClient);
		factory.setConnectTimeout(10 * 1000);
		factory.setReadTimeout(10 * 1000);
		factory.setConnectionRequestTimeout(10 * 1000);

		RestTemplate restTemplate = new RestTemplate();
		restTemplate.setRequestFactory(factory);

		String url = eaiUrl;
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_JSON);

		HttpEntity<String> entity = new HttpEntity<String>(request.toString(), headers);

		ResponseEntity<String> loginResponse = null;
		try {
			// Any exchange failure, including a non-2xx status that RestTemplate raises as an
			// exception, is logged and ends the call.
			loginResponse = restTemplate.exchange(url, HttpMethod.POST, entity, String.class);
		} catch (Exception e) {
			log.error("err:", e);
			return;
		}

		JSONObject retJSONObject = new JSONObject();
		// Only a 200 body is parsed. The parsed object is only logged; a body that is not JSON
		// throws a ParseException out of the method.
		if (loginResponse.getStatusCode() == HttpStatus.OK) { // successful request
			log.info("loginResponse(): {}", loginResponse.toString());

			log.info("loginResponse.getBody(): {}", loginResponse.getBody().toString());
			JSONParser parser = new JSONParser();

			retJSONObject = (JSONObject) parser.parse(loginResponse.getBody());
			log.info("response: {}", retJSONObject.toString());
		} else {
			log.info("send HttpStatus error [{}]" + loginResponse.getStatusCode());
		}

	}

	public JSONObject settingHeader(String trncOcrnSysCd, String jobSysCd, String pupsInttCd, String fltxTycd, String trncDvcd,
			String svcTrncId, String svcDmnInfo) {
		// Fixed header values plus the seven arguments. Both timestamps come from separate getDate
		// calls in the 17-digit yyyyMMddHHmmssSSS form, so they can differ by a millisecond.
		JSONObject header = new JSONObject();
		header.put("fltxHdrVerNum", 100);// 전문헤더 버전
		header.put("guId", "");// GU_ID
		header.put("trsmStgCont", "U");// 전송단계내용
		header.put("fltxTrsmUnqId", "GU_ID");// 전문전송고유 ID
		header.put("trsmSrn", 1);// 전송일련번호
		header.put("sessionID", "");// 세션ID
		header.put("trncOcrnSysCd", trncOcrnSysCd);// 트랜잭션발생시스템코드
		header.put("jobSysCd", jobSysCd);// 업무시스템코드
		header.put("pupsInttCd", pupsInttCd);// 용도연동코드
		header.put("fltxTycd", fltxTycd);// 전문업무유형코드
		header.put("trncDvcd", trncDvcd);// 트랜잭션구분코드
		header.put("rspnTrnrMdcd", "R");// 응답자수신모드코드
		header.put("trncOcrnDttm", getDate("yyyyMMddHHmmssSSS", 0));// 트랜잭션발생일시: yyyyMMddHHmmssSSS
		header.put("fltxReqDttm", getDate("yyyyMMddHHmmssSSS", 0));// 전문요청일시: yyyyMMddHHmmssSSS
		header.put("svcDmnInfo", svcDmnInfo);// 서비스도메인정보
		header.put("svcTrncId", svcTrncId);// 서비스트랜잭션아이디
		header.put("objId", "");// objid
		header.put("potlSysDvCd", "");// 포탈시스템구분
		header.put("usrIpAdrs", "");// 사용자 ip 주소
		header.put("maskYn", "N");// 마스킹여부
		header.put("pdatHndlYn", "N");// 개인정보 처리 여부
		header.put("reqRspnDvcd", "Q");// 요청/응답 구분 코드
		header.put("deRspnDvcd", "N");// 결과/응답 구분 코드
		// 전문 Response Data
		header.put("cntyTrncRspnDvcd", "");// 계속처리(페이지네이션)여부
		header.put("cntyTrncReqDvcd", "");// 계속처리(페이지네이션)요청여부
		header.put("curPageNum", 1);// 현재 페이지 번호
		header.put("allPageNum", 1);// 전체 페이지 번호
		header.put("trncProsRsltCd", "");// 트랜잭션처리결과코드
		header.put("msgLangCd", "");// 메세지 언어 코드
		header.put("sysEnvrCd", "D");// 시스템 환경코드
		header.put("rsrvCont", ""); // 예약내용
		header.put("msgCd", "");// 메세지코드
		header.put("errMsgCont", "");// 오류메세지내용

		return header;
	}

	/**
	 * Standalone entry point that encrypts one local file under the key name "CMP_TMS". The
	 * encKeyFile system property is set before the encryptor instance is obtained.
	 */
	public static void main(String[] args) throws Exception {
		System.setProperty("encKeyFile", "C:/App/workspace_TMS3.0/HanaTour/keyFile.txt");

		File file = new File(
				"C:/TMS3/hanatour/adminWeb/htdocs/sendOrgFile/TEST.CRM.TMS.20200608110000.baju.bang.150.txt");
		File destfile = new File(
				"C:/TMS3/hanatour/adminWeb/htdocs/sendFile/TEST.CRM.TMS.20200608110000.baju.bang.150.txt");

		HNTAES128Encryptor.getInstance().encryptFile(file, destfile, "CMP_TMS");
		System.out.println("success");

	}

}
