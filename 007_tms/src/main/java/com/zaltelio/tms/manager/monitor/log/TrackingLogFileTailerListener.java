/*
 * Turns each tracking log line into a SendListModel record, buffers the records, and periodically
 * writes them to the database in a batch. initinal starts this class as a daemon tailer thread and
 * gives chunkExecutor to a ChunkCycleCountExecutor. Each line reaching workingJob is parsed by
 * parsingLine, which splits it on '&' and checks the required fields; valid records are added to
 * targetInfos under the write lock. chunkExecutor batch-inserts the buffered list, retries row by
 * row if the batch fails, and then empties the buffer. parsing and paramsToVo are a separate path
 * that fills a TrackingVo through its setters by reflection.
 */
package com.zaltelio.tms.manager.monitor.log;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.crypto.BASE64;
import com.zaltelio.tms.manager.repository.dao.TrackingLogDao;
import com.zaltelio.tms.manager.repository.model.SendListModel;
import com.zaltelio.tms.manager.repository.model.TrackingVo;
import com.zaltelio.tms.util.chunk.ChunkCycleCountExecutor;
import com.zaltelio.tms.util.chunk.ChunkExecutor;
import com.zaltelio.tms.util.date.DateUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("TrackingLogFileTailerListener")
public class TrackingLogFileTailerListener  extends LogFileTailerListener{

	private static final Logger log = LoggerFactory.getLogger(TrackingLogFileTailerListener.class);
	
	/**
	 * The qualifier selects the TrackingLogFileEventListener bean, which fileEventListener() hands
	 * back to the base class.
	 */
	@Autowired
	@Qualifier("TrackingLogFileEventListener")
	FileEventListener trackingLogFileEventListener;
	
	@Autowired
	TrackingLogDao trackingLogDao;

	@Autowired
	BatchSqlExecutor<TrackingVo> sqlExecutor;
	/**
	 * Runs the insertSendListTracking batch over targetInfos inside chunkExecutor.
	 */
	@Autowired
	BatchSqlExecutor<SendListModel> sqlSendListExecutor;

	/**
	 * Guards targetInfos between workingJob, which adds records, and chunkExecutor, which flushes
	 * and clears them.
	 */
	protected final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	/**
	 * Holds the names of all public TrackingVo methods, filled by registMethodName; paramsToVo
	 * uses it to skip keys that have no setter of that name.
	 */
	private Set<String> trackingVoMethodName = new HashSet<>();
	

	/**
	 * Defaults to false when the property is absent; initinal then returns at once, and no thread,
	 * chunk executor or method-name set is started.
	 */
	@Value("${tms.manager.monitor.tracking.enable:false}")
	private boolean trackingEnable;

	/**
	 * 로그 파일 수집 초기화
	 */
	@PostConstruct
	public void initinal() {
		if(! trackingEnable) return;
		// The pattern is compiled before the thread starts, so the tailer loop already has p when
		// it runs.
		p = Pattern.compile(fileLineParsePattern());
		// Works because this listener is a Runnable; as a daemon thread it does not keep the JVM
		// alive at shutdown.
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
		new ChunkCycleCountExecutor(chunkExecutor, 300, 500).start();
		registMethodName();
	}
	
	private void registMethodName() {
        TrackingVo vo = new TrackingVo();
        
        // getMethods returns public methods, inherited ones included; only the names are kept, so
        // overloads collapse into one entry.
        Method methods[] = vo.getClass().getMethods();
        for (Method m : methods) {
            trackingVoMethodName.add(m.getName());
        }
    }

	@Override
	protected String fileLineParsePattern() {
		return defaultParsePattern;
	}

	@Override
	FileEventListener fileEventListener() {
		return trackingLogFileEventListener;
	}

	/**
	 * 라인에 적용 pattern일 경우 수집하지 않고 아닐 경우만 수집하도록 return값 조정
	 * @param line
	 * @return boolean
	 */
	@Override
	boolean isReadApplyPattern(String line) {
		return true;
	}

	/**
	 * Shared buffer of parsed records waiting for the next chunkExecutor flush; access it only
	 * while holding lock.
	 */
	List<SendListModel> targetInfos = new ArrayList<>();

	/**
	 * 수집된 라인 처리 로직
	 * @param fileName
	 * @param line
	 */
	@Override
	void workingJob(String fileName, String line) {
		SendListModel target = null;

		if(line != null || line != "") {
			try {
				// Any exception from parsingLine, including a failed required-field check or a bad
				// number, drops the line and logs only the file's base name, taken after the last
				// separator.
				target = parsingLine(line);
			} catch (Exception e) {
				log.warn("MN| NOT_PARSING. file:{}, because:{}, data: {}", fileName.substring(fileName.lastIndexOf(File.separator)+1, fileName.length()), e.toString(), line.toString());
				return;
			}
		}

		// Only records that have a channel type are buffered; any other result is logged and
		// discarded.
		if(target != null && target.getChannelType()!=null) {
			try {
				lock.writeLock().lock();
				targetInfos.add(target);
			} catch (Exception e) {
				log.error("MN1404|Target List Up Error : writeLock & add target", e);
			}finally {
				lock.writeLock().unlock();
			}
		}else {
			log.warn("MN| NOT_PARSING. file:{}, data: {}", fileName, line.toString());
		}
	}

	/**
	 * Flushes targetInfos in one batch insert each time the cycle executor calls it.
	 */
	ChunkExecutor chunkExecutor = new ChunkExecutor() {
		@Override
		public void execute() {
			lock.readLock().lock();
			try {
				// On an empty buffer the early return still runs the finally block, so the lock is
				// released.
				if (targetInfos.isEmpty())
					return;

				long start = System.currentTimeMillis();

				sqlSendListExecutor.batchUpdate("insertSendListTracking", targetInfos, false);

				long end = System.currentTimeMillis();

				log.info("[QUERY] batch insertSendListTracking size {} END ============[{}] seconds", targetInfos.size(), ((double) (end - start) / 1000));
			} catch (Exception e) {
				// When the batch fails, each buffered record is retried on its own; a failure
				// there is logged and that row is skipped.
				log.warn("MN1401|Bulk insert Error : SendListTracking. {}", e);
				for (SendListModel info : targetInfos) {
					singleUpdate(info);
				}
			} finally {
				// The buffer is cleared after success, after the row-by-row fallback, or when it
				// was empty, so no record is written twice by a later flush.
				targetInfos.clear();
				lock.readLock().unlock();
			}
		}
	};


	List<TrackingVo> trackingVos = new ArrayList<>();


	/**
	 * An insert count other than 1 is logged as a warning; an exception is logged, not rethrown.
	 */
	private void singleUpdate(TrackingVo info) {
		try {
			if(trackingLogDao.insertSendListTracking(info) != 1) {
				log.warn(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>failed insertSendListTracking file[{}] skip..", info);
			}
		} catch (Exception e1) {
			log.error("MN1402|Single insert Error : SendListTracking.{}", e1);
		}
	}
	private void singleUpdate(SendListModel info) {
		try {
			if(trackingLogDao.insertSendListTracking(info) != 1) {
				log.warn(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>failed insertSendListTracking file[{}] skip..", info);
			}
		} catch (Exception e1) {
			log.error("MN1402|Single insert Error : SendListTracking.{}, {}", info, e1);
		}
	}

	/**
	 * 파싱한다.
	 * @param line
	 * @return TrackingVo
	 */
	public TrackingVo parsing(String line) {
		// Null, empty, or lines under 20 characters yield null rather than a TrackingVo.
		if(StringUtils.isEmpty(line) || line.length()<20) {
			return null;
		}

		DateUtil.getFullDate("yyyyMMdd");
		// URLEncodedUtils splits the line into URL-decoded name/value pairs, unlike parsingLine,
		// which does not decode.
		List<NameValuePair> params = URLEncodedUtils.parse(line, StandardCharsets.UTF_8);

		return paramsToVo(params);
	}

	/**
	 * params를 Vo형태로 바꿔주도록 한다.
	 * @param params
	 * @return TrackingVo
	 */
	private TrackingVo paramsToVo(List<NameValuePair> params) {
		TrackingVo vo = new TrackingVo();
		for (NameValuePair param : params) {
			try {
				// The key is used verbatim, so CLICK_ID maps to setCLICK_ID; only a setter that
				// takes a single String is called.
				String setMethodName = "set"+param.getName();
				if(!trackingVoMethodName.contains(setMethodName)){
					continue;
				}
				Method method = TrackingVo.class.getMethod(setMethodName, new Class[] {String.class});
				method.invoke(vo,param.getValue());
			} catch (IllegalAccessException e) {
				// A reflection failure only prints a stack trace, and the loop moves on to the
				// next pair.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}

		// Type C copies CLICK_ID into CODE_DETAIL; type O uses OPEN_ID, or "01" when OPEN_ID is
		// empty.
		if(vo.getTYPE().equals(Constants.EventType.C.toString())) {
			// 클릭 이벤트는 CODE_DETAIL로 클릭 ID를 받는다
			vo.setCODE_DETAIL(vo.getCLICK_ID());
		} else if(vo.getTYPE().equals(Constants.EventType.O.toString())) {
			if(StringUtils.isEmpty(vo.getOPEN_ID())) {
				vo.setCODE_DETAIL("01");
			} else {
				vo.setCODE_DETAIL(vo.getOPEN_ID());
			}
		}

		// For the EM channel, MEMBER_ID arrives base64-encoded and is decoded in place.
		if(vo.getCHANNEL_TYPE().equals("EM")) {
			vo.setMEMBER_ID(BASE64.decode(vo.getMEMBER_ID()));
		}

		return vo;
	}
	
	public SendListModel parsingLine(String line) throws Exception {
		Map<String, String> map = new ConcurrentHashMap<String, String>();
		new SendListModel();
		SendListModel.SendListModelBuilder infoBuilder = SendListModel.builder();

		
		if(!line.equals("") || line != null){
		String channelType = null;

		// Splits on raw '&' without URL decoding, so encoded characters stay in the values.
		String targetValue[] = line.split("\\&");
		boolean checkTrackingYn = true;
		String type = null;

		for (String param : targetValue) {
			try {
				// Splits each piece at its first '=': "C=x=y" gives key C with value "x=y". A
				// piece with no '=' makes substring throw and is skipped. A repeated key keeps its
				// last value.
				int idx = param.indexOf("=");
				String name = param.substring(0, idx);
				String value = param.substring(idx + 1, param.length());

				map.put(name.trim(), value.trim());
			} catch (Exception e) {
				continue;
			}
		}

		// Reached when no piece contained '=', for example the line "abc".
		if (map.size() == 0) {
			throw new Exception("parsed mapSize is zero");
		}

		// 필수값 validation
		if(line.indexOf(Column.TRACKING_CLOSE)<0 || map.get(Column.TRACKING_CLOSE) == null || !map.containsKey(Column.TRACKING_CLOSE) || map.get(Column.TRACKING_CLOSE).length()>10) {
			throw new Exception("TRACKING_CLOSE is invalid.");
		}

		if(line.contains(Column.CHANNEL_TYPE)) {
			
			// Starts 13 characters past where the CHANNEL_TYPE key text begins and reads to the
			// next '&' or the end of the line; this overwrites the map value.
			int channelTypeStart = line.indexOf(Column.CHANNEL_TYPE) + 13;
			int channelTypeEnd = line.indexOf("&", channelTypeStart);
			channelType = line.substring(channelTypeStart, channelTypeEnd < 0 ? line.length() : channelTypeEnd);
			map.put(Column.CHANNEL_TYPE, channelType);

		}

		// TYPE is upper-cased; when it is missing, the event is treated as type "O".
		if (map.get("TYPE") != null)
			type = map.get("TYPE").toUpperCase();
		else {
			type = "O";
		}

		// When no channel type was found, no fields are copied and the CHANNEL_TYPE check below
		// rejects the line.
		if (checkTrackingYn && type != null && channelType != null) {

			infoBuilder = SendListModel.builder();

			infoBuilder.eventType(type);
			infoBuilder.channelType(channelType);

			if (map.get("TODAY") != null)
				infoBuilder.eventTime(map.get("TODAY").trim());
			if (map.get(Column.WORKDAY) != null)
				infoBuilder.workday(map.get(Column.WORKDAY).trim());
			if (map.get(Column.SITE_ID) != null)
				infoBuilder.siteId(map.get(Column.SITE_ID).trim());
			// A non-numeric SCHD_ID or SEND_ID makes parseLong throw, and workingJob's catch drops
			// the line.
			if (map.get(Column.SCHD_ID) != null)
				infoBuilder.schdId(Long.parseLong(map.get(Column.SCHD_ID).trim()));
			if (map.get(Column.SEND_ID) != null)
				infoBuilder.sendId(Long.parseLong(map.get(Column.SEND_ID).trim()));

			// 클릭은 링크ID, 오픈은 넘버 
			if (type.equals(Constants.EventType.C.toString())) {
				if (map.get("CLICK_ID") != null)
					infoBuilder.codeDetail(map.get("CLICK_ID").trim());
			} else if (type.equals(Constants.EventType.O.toString())) {
				if (map.get("OPEN_ID") != null)
					infoBuilder.codeDetail(map.get("OPEN_ID").trim());
				else
					infoBuilder.codeDetail("01");
			}

			if (map.get(Column.MEMBER_ID) != null) {
				if (channelType.equals("EM")) {
					infoBuilder.memberId(BASE64.decode(map.get(Column.MEMBER_ID).trim()));
				} else {
					infoBuilder.memberId(map.get(Column.MEMBER_ID).trim());
				}
			}

			if (map.get("MEMBER_ID_SEQ") != null)
				infoBuilder.memberIdSeq(map.get("MEMBER_ID_SEQ").trim());

			// OS, BROWSER, OS_TYPE, TMA_REQ_UID and EVENT_INFO5 map to eventInfo1 through
			// eventInfo5 in that order.
			if (map.get("OS") != null)
				infoBuilder.eventInfo1(map.get("OS").trim());

			if (map.get("BROWSER") != null)
				infoBuilder.eventInfo2(map.get("BROWSER").trim());

			if (map.get("OS_TYPE") != null)
				infoBuilder.eventInfo3(map.get("OS_TYPE").trim());

			if (map.get(Column.TMA_REQ_UID) != null)
				infoBuilder.eventInfo4(map.get(Column.TMA_REQ_UID).trim());

			if (map.get(Column.EVENT_INFO5) != null)
				infoBuilder.eventInfo5(map.get(Column.EVENT_INFO5).trim());

		}
		}
        if (infoBuilder == null) {
            throw new Exception("infoBulider is null.");
        }

        // Each check builds a new model and throws at the first failure. The limits are: channel
        // type 1–2 characters, workday numeric and at most 8 digits, member id 1–150 characters,
        // member id sequence numeric and at most 20 digits, event time 1–20 characters, event type
        // 1–10 characters.
        if (infoBuilder.build().getChannelType()==null || infoBuilder.build().getChannelType().isEmpty() || infoBuilder.build().getChannelType().length() > 2) {
            throw new Exception("CHANNEL_TYPE is invalid");
        }
        if (infoBuilder.build().getWorkday()==null||infoBuilder.build().getWorkday().isEmpty()||!StringUtils.isNumeric(String.valueOf(infoBuilder.build().getWorkday())) || infoBuilder.build().getWorkday().length() > 8) {
            throw new Exception("WORKDAY is invalid");
        }
        if (infoBuilder.build().getMemberId()==null || infoBuilder.build().getMemberId().isEmpty() || infoBuilder.build().getMemberId().length() > 150) {
            throw new Exception("MEMBER_ID is invalid");
        }
        if (infoBuilder.build().getMemberIdSeq()==null || infoBuilder.build().getMemberIdSeq().isEmpty() || !StringUtils.isNumeric(String.valueOf(infoBuilder.build().getMemberIdSeq())) || infoBuilder.build().getMemberIdSeq().length() > 20) {
        	throw new Exception("MEMBER_ID_SEQ is invalid");
        }
        if (infoBuilder.build().getEventTime()==null || infoBuilder.build().getEventTime().isEmpty() || infoBuilder.build().getEventTime().length() > 20) {
            throw new Exception("EVENT_TIME is invalid");
        }
        // A parsed value of -5 gives the string "-5"; isNumeric rejects it, so a negative id fails
        // before the <0 test is reached.
        if (infoBuilder.build().getSchdId()==null || !StringUtils.isNumeric(String.valueOf(infoBuilder.build().getSchdId())) || infoBuilder.build().getSchdId()<0) {
            throw new Exception("SCHD_ID is invalid");
        }
        if (infoBuilder.build().getSendId()==null || !StringUtils.isNumeric(String.valueOf(infoBuilder.build().getSendId())) || infoBuilder.build().getSendId()<0) {
            throw new Exception("SEND_ID is invalid");
        }
        if (infoBuilder.build().getEventType()==null || infoBuilder.build().getEventType().isEmpty() || infoBuilder.build().getEventType().length() > 10) {
            throw new Exception("EVENT_TYPE is invalid");
        }

        return infoBuilder.build();
    }


	public static void main(String[] args) {
	}
}
