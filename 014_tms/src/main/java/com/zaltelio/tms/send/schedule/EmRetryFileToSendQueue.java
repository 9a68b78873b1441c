/*
 * Reads retry files, each line one MapperSendInfo as JSON, and feeds the entries back into the
 * send buffer. Once a minute it lists the .ing files in the configured retry directory and skips
 * those named for a later minute or already failed to rename. Each entry is marked as a queue send
 * with one more retry and routed to the AUTO or MASS sender. Each processed file is then renamed
 * with a .done suffix so the .ing filter no longer picks it up.
 */
package com.zaltelio.tms.send.schedule;

import com.zaltelio.tms.send.init.EmDnsConfig;
import com.zaltelio.tms.send.init.EmDomainSenderFactory;
import com.zaltelio.tms.send.module.jms.listener.DetectSendBuffer;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;
import com.zaltelio.tms.sender.common.TmsSenderConstants;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.util.json.JsonConvertUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * retry 파일을 읽어서 queue 로 매핑한다.
 *
 */
@Component
@EnableScheduling
@ConditionalOnProperty(prefix = "em.retry", name = "enable", havingValue = "true",matchIfMissing = true)
public class EmRetryFileToSendQueue {
	private static final Logger log = LoggerFactory.getLogger(EmRetryFileToSendQueue.class);
	@Autowired
	private EmDnsConfig emDnsConfig;
	@Autowired
	protected DetectSendBuffer detectSendBuffer;
	
	/**
	 * Names of files whose rename to .done failed, kept for the life of this bean so later runs do
	 * not resend their lines.
	 */
	private List<String> errorSkipFile = new ArrayList<>();
	
	//패치주기는 1분
	@Scheduled(fixedDelayString = "60000")
	public void retrySchedule() {
		// Non-recursive listing limited to names ending in .ing, which also guarantees the dot
		// that isFutureFile cuts at.
		Collection<File> files = FileUtils.listFiles(new File(emDnsConfig.getRetry().getPath()), new String[]{"ing"}, false);
		if (files == null) return;
		
		for (File file : files) {
			//file 사용을 위해서 로딩전에 미리 파일명을 이용하여 비교 (파일은 1분 단위 이름으로 생성된다.)
			if (isFutureFile(file)) continue;
			
			//이미 읽어들인 에러파일은 읽기 제외..
			if (errorSkipFile.contains(file.getName())) {
				log.error("this file[{}] duplicate reading so skip.", file.getName());
				continue;
			}
			
			try {
				List<String> fileLines = FileUtils.readLines(file.getAbsoluteFile(), "UTF-8");
				for (String fileLine : fileLines) {
					// A bad line is logged and skipped on its own; the remaining lines of the file
					// are still sent.
					try {
						MapperSendInfo mapperSendInfo = JsonConvertUtil.jsonStringToObject(fileLine, MapperSendInfo.class);
						mapperSendInfo.setSendType("Q");
						//재전송 횟수를 1회 증가한다.
						mapperSendInfo.setRetryCount(mapperSendInfo.getRetryCount()+1);
						log.info("retry mapper send info[{}]", mapperSendInfo);
						detectSendBuffer.transToSendBuffer(findSenderFactory(mapperSendInfo.getSenderType()), mapperSendInfo);
					} catch (Exception e) {
						log.error("jsonString to Object error for retry. so skip.. file[{}], fileLine[{}]", file.getName(), fileLine, e);
					}
				}
			} catch (IOException e) {
				//읽기에러는 넘어간다. rename 까지 처리한다.(파일명 뒤에 .done)
				log.error("error read file for retry. so skip.. file[{}]", file.getAbsoluteFile(), e);
			} catch (Exception e) {
				log.error("sys error read file for retry. so skip.. file[{}]", file.getAbsoluteFile(), e);
			} finally {
				//읽은 파일은 무조건 rename 한다. rename 에러난 파일은 다음부터 읽기 제외..
				try {
					// Runs even after a read error, so a file that could not be read is still
					// retired and not read again.
					FileUtils.moveFile(file.getAbsoluteFile(), new File(file.getAbsoluteFile()+".done"));
				} catch (IOException e) {
					log.error("error file rename for retry. file[{}], rename file[{}]", file.getAbsoluteFile(), file.getAbsoluteFile()+".done", e);
					errorSkipFile.add(file.getName());
				}
			}
		}
	}
	
	private EmDomainSenderFactory findSenderFactory(TmsSenderConstants.SenderType senderType) {
		// Any sender type other than AUTO, null included, goes to MASS.
		return TmsSenderConstants.SenderType.AUTO == senderType ? EmDomainSenderFactory.AUTO : EmDomainSenderFactory.MASS;
	}
	
	
	/**
	 * 설정된 주기 이후의 파일 생성까지는 미리 읽지 않도록 필터..
	 * 
	 * @param file
	 * @return
	 */
	private static boolean isFutureFile(File file) {
		// The stem before the first dot must be a yyyyMMddHHmm number; a file stamped one minute
		// past the current minute compares greater and is left for a later run, while one stamped
		// with the current minute is read now.
		String yyyymmddhhmi = file.getName().substring(0,file.getName().indexOf("."));
		
		String nowYyyymmddhhmi = DateUtil.getFullDate("yyyyMMddHHmm");
		return Long.parseLong(yyyymmddhhmi) > Long.parseLong(nowYyyymmddhhmi);
	}
	
	public static void main(String[] args) {
		File file = new File("201912091700.ing");
		System.out.println(file.getAbsoluteFile());
		
		System.out.println(isFutureFile(file));
	}
	
}
