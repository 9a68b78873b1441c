package com.zaltelio.tms.send.schedule;

import com.zaltelio.tms.send.init.EmDnsConfig;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.util.json.JsonConvertUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * 전송에러가 난 정보를 담은 MapperSendInfo retry Queue 정보를 읽어서 정해진 시간별로 파일을 생성한다.
 * 설정에는 retry 파일생성 주기, retry 횟수 등이 있다.(설정파일에 있음)
 *    
 */
@Component
@EnableScheduling
@ConditionalOnProperty(prefix = "em.retry", name = "enable", havingValue = "true",matchIfMissing = true)
public class EmRetryQueueToFile {
	private static final Logger log = LoggerFactory.getLogger(EmRetryQueueToFile.class);
	/**
	 * Each JSON record is followed by CRLF, so the reader sees one record per line.
	 */
	public static final String NEW_LINE = "\r\n";
	
	@Autowired
	EmDnsConfig emDnsConfig;
	@Autowired
	protected TmsSenderCommonConfig commonConfig;
	private EmDnsConfig.Retry retry;
	private String lastYyyymmddhhmi = "";
	private File retryFile;
	
	@PostConstruct
	public void initRetry() {
		retry = emDnsConfig.getRetry();
	}
	
	//Run immediately, rerun every 3s
	@Scheduled(fixedDelayString = "3000")
	public void retryQueueToFileSchedule() {
		OutputStream out = null;
		while (true) {
			try {
				//일정 시간에 한번씩만 파일을 생성한다.
				MapperSendInfo mapperSendInfo = retry.getQueue().poll();
				
				//empty class object inspection. (queue is empty)
				if (ObjectUtils.isEmpty(mapperSendInfo)) break;
				
				//retry 대상 시도가 설정된 횟수보다 크거나 같으면 재전송 처리하지 않는다.
				if (mapperSendInfo.getRetryCount() >= retry.getCount()) {
					//redis Q 정보 삭제..
					deleteRdQlist(mapperSendInfo);
					continue;
				}
				
				log.info("retry mapperSendInfo[{}]", mapperSendInfo);
				
				// field names as EmRetryFileToSendQueue reads them back (JsonConvertUtil.jsonStringToObject)
				String sendInfoString = JsonConvertUtil.beanToJsonString(mapperSendInfo);
				
				 ///${dir}/${yyyymmddhhmi}.ing
				String yyyymmddhhmi = addFutureMinuteTime(retry.getCycle_min());
				boolean isNewFile = isNewFile(yyyymmddhhmi); 
				
				// When the target minute changes, the old stream is closed and a new file is
				// started.
				if (isNewFile) {
					//close existing file here.
					existingStreamClose(out);
					
					//create new file
					createMqueueFile(yyyymmddhhmi);
					
					//append 모드로 연다.
					out = FileUtils.openOutputStream(retryFile, true);
				} 
				
				//stream 이 없는 상태이면 다시 stream 을 연결한다.
				if (ObjectUtils.isEmpty(out)) {
					out = FileUtils.openOutputStream(retryFile, true);
				}
				
				//write SendInfoString
				write(out, retryFile, sendInfoString, "UTF-8");
				//write new line.
				write(out, retryFile, NEW_LINE, "UTF-8");
			} catch (Exception e) {
				// On an error the loop pauses 3 seconds and keeps draining; it exits only when the
				// queue is empty.
				log.error("writing error retry queue to file.", e);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					log.error("sleep Interrupted error. retry queue to file.", e);
					Thread.currentThread().interrupt();
				}
			}
		}
		
		try {
			if (out != null) {
				existingStreamClose(out);
			}
		} catch (IOException e) {
			log.error("retry file stream close error", e);
		}
	}
	
	private void deleteRdQlist(MapperSendInfo mapperSendInfo) {
		// The key must contain at least three colon-separated parts; parts 1 and 2 form the QLIST
		// hash key, e.g. a:B:C gives QLIST:B:C.
		String[] key = mapperSendInfo.getKey().split(":");
		String QlistKey = "QLIST"+":"+key[1].trim()+":"+key[2].trim();
		//field : member_id:member_id_seq
		String QlistField = mapperSendInfo.getMemberId()+":"+mapperSendInfo.getMemberIdSeq();
		commonConfig.getWrapperRedisTemplate().hmdel(QlistKey, QlistField);
		
		log.info("delete QLIST from Redis. key[{}], field[{}]", QlistKey, QlistField);
	}
	
	/**
	 * 최종실행된 파일과 다르면 새파일을 생성한다.
	 * 
	 * @param yyyymmddhhmi
	 * @return
	 */
	private boolean isNewFile(String yyyymmddhhmi) {
		return !lastYyyymmddhhmi.equals(yyyymmddhhmi);
	}

	/**
	 * 먼저 연결된 스트림은 먼저 닫는다.
	 * 
	 * @param out
	 * @throws IOException
	 */
	private void existingStreamClose(OutputStream out) throws IOException {
		//기존 연결출력스트림 종료(append 로 하지만 파일명이 바뀌므로 어차피 새로 열린다)
		if (!ObjectUtils.isEmpty(out)) {
			out.close();
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * 큐 retry 처리용으로 새로운 파일을 생성한다.
	 * 
	 * @param yyyymmddhhmi
	 * @throws IOException 
	 */
	private void createMqueueFile(String yyyymmddhhmi) throws IOException {
		String retryFileName = retry.getPath() + File.separator + yyyymmddhhmi + ".ing";
		//최종 생성파일을 업데이트한다.
		lastYyyymmddhhmi = yyyymmddhhmi;
		retryFile = new File(retryFileName);
		// createNewFile returns false when the file already exists, for example after a restart
		// within the same minute. Writing then continues in append mode.
		if (!retryFile.createNewFile()) {
			log.error("failed create file[{}] for retry", retryFile.getName());
			return;
		}
		log.info("retry create file[{}]",retryFileName);
	}

	/**
	 * 현재시간을 구해서 intervalMin 분만큼 후까지의 시간을 구한다.
	 * 
	 * @param intervalMin
	 * @return
	 */
	public static String addFutureMinuteTime(int intervalMin) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		c.setTime(d);
		c.add(Calendar.MINUTE, intervalMin);
		return sdf.format(c.getTime());
	}

	/**
	 * data 를 스트림에 UTF-8 로 쓴다.
	 * 
	 * @param out
	 * @param file
	 * @param data
	 * @param charSet
	 * @throws IOException
	 */
	public void write(OutputStream out, File file, String data, String charSet) throws IOException {
		// Always writes UTF-8; the file and charSet arguments are not used.
		IOUtils.write(data, out, "UTF-8");
	}
	
	
}
