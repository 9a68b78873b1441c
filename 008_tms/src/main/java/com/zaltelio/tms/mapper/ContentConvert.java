/*
 * Handles one queue message naming a send, a schedule and a target sequence. It loads the mapper
 * entries from Redis through RedisExecutor and ends early when a stop flag is set. Otherwise it
 * reads the content template through ContentReadWrite and passes it, with the entries, to
 * ContentMapping. Progress is recorded through RedisExecutor.updateSproc status codes in a fixed
 * order: a start status, then one final status from the success, content-failure or
 * general-failure path.
 */
package com.zaltelio.tms.mapper;

import com.zaltelio.tms.mapper.content.ContentReadWrite;
import com.zaltelio.tms.mapper.info.MapperInfo;
import com.zaltelio.tms.mapper.mapping.ContentMapping;
import com.zaltelio.tms.mapper.redis.RedisExecutor;
import com.zaltelio.tms.mapper.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class ContentConvert {

	private static final Logger log = LoggerFactory.getLogger(ContentConvert.class);

	@Autowired
	private RedisExecutor redisExecutor;

	@Autowired
	private ContentMapping contentMapping;
	
	@Autowired
	private ContentReadWrite contentReadWrite;
	
	public void execute(String message) {
		
		// The message must split on ':' into exactly three fields; "S1:D2:7" gives sendId S1,
		// schdId D2 and targetSeq 7, while any other count, including a colon inside a field, goes
		// to the error log at the else branch.
		String[] arr = message.split(":");

		if (arr.length == 3) {

			String sendId = arr[0];
			String schdId = arr[1];
			String targetSeq = arr[2];
			log.info("sendId:[{}], schdId:[{}], targetSeq:[{}]", sendId, schdId, targetSeq);

			// Starts as an empty list so that the finally block has a list to check if the Redis
			// call throws.
			List<MapperInfo> totalList = new ArrayList<MapperInfo>();

			try {
				long start = System.currentTimeMillis();
				// Timings are logged as (end - start) / 1000.0 seconds, so 1534 ms logs as 1.534.
				totalList = redisExecutor.getRedisData(sendId, schdId, targetSeq);
				long end = System.currentTimeMillis();

				log.info("[END] Redis 데이터가져옴 PINFO/TLIST ===========================[{}]", ((end - start) / 1000.0) + " 초");

				// 1차발송 중지
				String pcnclKey = "PCNCL";
				// Checked before any start status is written; every user is marked MP601, status
				// 42 is written with the count returned, and the finally block still runs after
				// the return.
				if (redisExecutor.checkStop(pcnclKey, sendId)) {
					start = System.currentTimeMillis();
					int targetCnt = redisExecutor.updateTotalCrsltUser(totalList, sendId, schdId, targetSeq,"MP601","SEND STOP");
					redisExecutor.updateSproc("42" ,schdId, targetSeq, sendId, targetCnt);
					end = System.currentTimeMillis();

					log.info("[END] 1차 발송중지 처리 ===========================[{}]", ((end - start) / 1000.0) + " 초");
					return;
				}

				// MAPPER시작상태 set
				redisExecutor.updateSproc("10", schdId,targetSeq, sendId, totalList.get(0).getTargetList().size());

				// Redis 에서 아무데이터 없을경우
				if (totalList.size() == 0) {
					log.error("CM0202|Redis Data Null");
					redisExecutor.updateSproc("41", schdId, targetSeq, sendId, -1);
				} else {

					String content = "";
					try {
						start = System.currentTimeMillis();
						content = contentReadWrite.getContent(totalList.get(0).getCampProp());
						end = System.currentTimeMillis();

						if (StringUtil.isNull(content)) {
							log.info("CM0501| Content is Null : sendId:{} / schdId:{} / targetSeq:{}", sendId, schdId, targetSeq);
							// Thrown into the inner catch so that empty content and read errors
							// share one failure path.
							throw new Exception("Content is Null");
						} else {
							log.info("[END] Content 읽어옴  ===========================[{}]", ((end - start) / 1000.0) + " 초");
						}

					} catch (Exception e) {
						log.error("CM0501|Content readWrite Error or Content is Null : sendId:{} / schdId:{} / targetSeq:{}", sendId, schdId, targetSeq);
						redisExecutor.updateTotalCrsltUser(totalList, sendId,schdId, targetSeq, "MP104", "Content is Null");
						redisExecutor.updateSproc("40", schdId, targetSeq, sendId, -1);
						// Reset to empty so that mapping is skipped below and successCnt becomes
						// -1.
						content = "";
					}

					int successCnt = 0;
					if (StringUtil.isNull(content)) {
						successCnt = -1;
					} else {
						successCnt = contentMapping.executeContentMapping(content, totalList, targetSeq);
					}

					// A count of -1 means the failure status was already written in the catch, so
					// status 40 is not written a second time.
					if (successCnt != -1) {
						redisExecutor.updateSproc("40", schdId, targetSeq, sendId, successCnt);
					}
				}

			} catch (Exception e) {
				log.error("[ERROR] execute() error:{}", e);

				try {
					// Any exception from the steps above ends here with status 41 and -1; if that
					// write also fails, it is only logged.
					redisExecutor.updateSproc("41", schdId, targetSeq, sendId, -1);
				} catch (Exception e1) {
					log.error("CM0201|UpdateSproc[41] fail:{}", e1);
				}

			} finally {
				// Runs on every path, including the early stop return.
				if (!ObjectUtils.isEmpty(totalList))
					totalList.clear();
			}

		} else {
			log.error("CM0301|MQ message invalid Error, message:{}", message);
		}
	}
}
