/*
 * Reads APNS feedback devices for one app group as Spring Batch items. beforeStep loads the app
 * record from the job parameter app.grp.key, and that must happen before the first read because
 * every fetch uses appInfo. Each read hands out the next buffered ApnsFeedback. When the buffer is
 * used up, it asks the APNS feedback service again, using the app's certificate and decrypted
 * password. Returning null ends the step, which happens once a fetch adds nothing new.
 */
package com.zaltelio.tms.batch.item.apns;

import com.zaltelio.tms.batch.domain.ApnsFeedback;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.service.PushInfoService;
import com.zaltelio.tms.common.security.ZaltelioDecryptor;
import com.zaltelio.tms.common.util.FileUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javapns.Push;
import javapns.devices.Device;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.StringUtils;

public class ApnsFeedbackItemReader implements ItemReader<ApnsFeedback>, StepExecutionListener {
	
	private static final Logger log = LoggerFactory.getLogger(ApnsFeedbackItemReader.class);
    
	/**
	 * Buffer of fetched items. It stays null until the first read, and later fetches append to it
	 * rather than replace it.
	 */
	private List<ApnsFeedback> results;
	/**
	 * Index of the next item to hand out; it is bumped even when no item is left.
	 */
	private int currentReadCount = 0;
	private int currentItemCount = 0;
	private int maxItemCount = Integer.MAX_VALUE;
		
	@Value("#{config['tms.db.enc.key']}")
	protected String encKey;
	
	protected App appInfo;
	
	@Autowired
	private PushInfoService<App, PushMessage> pushInfoServiceImpl;

	public void beforeStep(StepExecution stepExecution) {
		String appGrpKey = stepExecution.getJobParameters().getString("app.grp.key");
		appInfo = pushInfoServiceImpl.getAppInfo(appGrpKey);
		log.info("appInfo : {}", appInfo.toString());
	}
	
	@Override
	public ApnsFeedback read() throws Exception {
		if(currentItemCount >= maxItemCount){
			return null;
		}
		
		return doRead();
	}
	
	private synchronized ApnsFeedback doRead() throws Exception {
		// Refetches only once every buffered item has been read. Example: a fetch of 2 devices
		// gives count 2, so reads 0 and 1 return them. The third read refetches, and if nothing is
		// added, index 2 is past the size and null is returned.
		if(results == null || currentReadCount >= currentItemCount ){

			doMoreFeedbackList();
			if(results != null && log.isDebugEnabled()) {
				log.debug("reader size : {}", currentItemCount);
			}
		}
		
		int next = currentReadCount++;
		if(results != null && next < results.size()) {
			return results.get(next);
		}
		
		return null;
	}
	
	private void doMoreFeedbackList(){
		if(results == null){
			results = new CopyOnWriteArrayList<ApnsFeedback>();
			currentItemCount = 0;
		}
		
		
		String apnsCert = appInfo.getApnsPushCert();
		String apnsPwd = appInfo.getApnsPushPwd();
		
		// Missing credentials fail the read with an exception, whereas an invalid certificate file
		// below just adds nothing, so the step ends quietly.
		if( StringUtils.isEmpty(apnsCert) || StringUtils.isEmpty(apnsPwd)){
			log.error("apns file or pwd is null");
			throw new NullPointerException("apns file or pwd is null");
		}
		
		if( !FileUtil.isValidFile(apnsCert)){
			log.error("apns p12 file validation error [file:{}]", apnsCert);
			return;
		}
		
		
		try {
			apnsPwd = ZaltelioDecryptor.decrypt(apnsPwd, encKey);
		} catch (Exception e) {
			log.error("ZaltelioDecryptor exception : {}", e);
		}

		try{
			
			List<Device> feedbackList = Push.feedback(apnsCert, apnsPwd, true);
			
			for (Device device : feedbackList) {
				log.debug("APNS Feedback [appGrpId:{}, token:{}, deviceId:{}]", appInfo.getAppGrpId(), device.getToken(), device.getDeviceId());
				results.add(new ApnsFeedback(appInfo.getAppGrpId(), device.getToken()));
				currentItemCount++;
			}

		}catch(Exception e){
			log.error("Apns error[apnsCert:{}] : {}", apnsCert, e);
		}
	}
	
	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		log.info("APNS Feedback read count : {}, currentReadCount : {}, currentItemCount : {} result size : {}", new Object[]{ stepExecution.getReadCount(), currentReadCount, currentItemCount, (results == null)?0:results.size()});
		return stepExecution.getExitStatus();
	}
}
