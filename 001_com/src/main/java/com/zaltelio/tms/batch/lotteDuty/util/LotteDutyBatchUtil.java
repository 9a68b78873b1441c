/*
 * Shared helpers for the batch jobs: an in-memory running-flag registry, a converter from a
 * key-value map to Spring Batch JobParameters, and a step that fills a TmsSendModel from job
 * parameters. ConvertTmsSendModel copies campaign, sender and channel values onto the model and
 * picks a fallback body when content is empty. It then calls saveContents, which copies a template
 * file (html) or writes the body text, naming the file post_id plus a channel extension and
 * recording it in content_html. The running map lives per instance, in memory only.
 */
package com.zaltelio.tms.batch.lotteDuty.util;

import com.zaltelio.tms.batch.lotteDuty.model.TmsSendModel;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyCampautoSendService;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.StepExecution;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class LotteDutyBatchUtil {

	private final static Logger log = LoggerFactory.getLogger(LotteDutyBatchUtil.class);

	/**
	 * Directory where per-post content files are written; the text path passes it to
	 * FileUtil.makeUrl before writing.
	 */
	@Value("#{config['lotteDuty.camp.path']}")
	String tempalteMakePathBase;
	
	/**
	 * Directory holding template files; an email template code returned by the service is resolved
	 * as a file name under it.
	 */
	@Value("#{config['lotteDuty.template.path']}")
	String tempaltePathBase;
	
	@Autowired
	protected LotteDutyCampautoSendService lotteDutyCampautoSendService;

	/**
	 * Keys are caller-chosen ids; a key with no entry counts as not running, and entries are only
	 * ever overwritten by setRunning, never removed here.
	 */
	ConcurrentHashMap<String, Boolean> runningScheduleMap = new ConcurrentHashMap<>();

	public boolean isRunning(String key) {
		
		final Boolean isRun = runningScheduleMap.get(key);
		
		if(isRun == null) {
			
			return false;
		}
		
		return isRun;
	}

	/**
	 * Returns true if any key containing jobName maps to true, e.g. camp_1=false and camp_2=true
	 * make isRunningAll("camp") true. An empty map or no matching key gives false.
	 */
	public boolean isRunningAll(String jobName){

		Boolean  isRun = false;
		Iterator<String> keys = runningScheduleMap.keySet().iterator();
		while( keys.hasNext() ){
			String key = keys.next();
			if(key.contains(jobName)){
				isRun = runningScheduleMap.get(key);
				// A true value stops the scan and is returned; otherwise isRun is reset to false,
				// so a null from get is never unboxed on return.
				if(isRun != null && isRun){
					break;
				}
				isRun = false;
			}
		}
		return isRun;
	}

	public void setRunning(String id, boolean isRun) {
		
		runningScheduleMap.put(id, isRun);
	}

	/**
	 * Always reports false; no cancel state is kept.
	 */
	public boolean isCanceled(String key) {
		return false;
	}
	
	/**
	 * String values become strings, Float or Double become doubles, Integer or Long become longs,
	 * and Dates stay dates. Anything else, null included, is logged and dropped, as is a String
	 * under the key job_name. Example: {jobName="campJob", retry=3, rate=1.5f} with job_name
	 * "jobName" yields retry=3L and rate=1.5.
	 */
	public JobParameters getJobParametersFromJobMap(Map<String, Object> jobDataMap, String job_name) {

        JobParametersBuilder builder = new JobParametersBuilder();
        for (Map.Entry<String, Object> entry : jobDataMap.entrySet()) {
        	
	        String key = entry.getKey();
	        Object value = entry.getValue();
	        if (value instanceof String && !key.equals(job_name)) {
	            builder.addString(key, (String) value);
	        } else if (value instanceof Float || value instanceof Double ) {
	            builder.addDouble(key, ((Number) value).doubleValue());
	        } else if (value instanceof Integer || value instanceof Long) {
	            builder.addLong(key, ((Number) value).longValue());
	        } else if (value instanceof Date) {
	            builder.addDate(key, (Date) value);
	        } else {
	            log.debug("JobDataMap contains values which are not job parameters (ignoring). [key:{}, value:{}]", key, value);
	        }
        }

        return builder.toJobParameters();
    }
	
	/**
	 * Reads everything from the step's job parameters. post_id is not set here, so the model must
	 * already carry it for saveContents to name the file.
	 */
	public TmsSendModel ConvertTmsSendModel(TmsSendModel tmsSendModel, StepExecution stepExecution){
		
		tmsSendModel.setJob_status(LotteDutyConstrants.JOB_STATUS_00);
		tmsSendModel.setNls_lang("utf-8");
		
        String content = stepExecution.getJobParameters().getString("content");
        String channel = stepExecution.getJobParameters().getString("chGubun");
        String fileCode = stepExecution.getJobParameters().getString("msgTpCd");
        String mktYn = stepExecution.getJobParameters().getString("mktYn");
		
		tmsSendModel.setCamp_id(stepExecution.getJobParameters().getString("tmsCampId"));
		// channel_type must be set before saveContents, which calls equals on it and would throw
		// on null.
		tmsSendModel.setChannel_type(stepExecution.getJobParameters().getString("chGubun"));
		tmsSendModel.setSite_id(stepExecution.getJobParameters().getString("siteId"));
		tmsSendModel.setUser_id(stepExecution.getJobParameters().getString("userId"));
		tmsSendModel.setApp_grp_id(stepExecution.getJobParameters().getString("appId"));
		tmsSendModel.setMsg_name(stepExecution.getJobParameters().getString("msgName"));
		tmsSendModel.setChannel_msg_name(stepExecution.getJobParameters().getString("msgName"));
		tmsSendModel.setSubject(stepExecution.getJobParameters().getString("subject"));
		tmsSendModel.setFrom_name(stepExecution.getJobParameters().getString("fromName"));
		tmsSendModel.setFrom_email(stepExecution.getJobParameters().getString("fromEmail"));
		tmsSendModel.setFrom_number(stepExecution.getJobParameters().getString("fromNumber"));
		tmsSendModel.setReturn_path(stepExecution.getJobParameters().getString("returnPath"));
		tmsSendModel.setFilter_use_yn(stepExecution.getJobParameters().getString("fatFlag"));
		tmsSendModel.setMkt_yn(mktYn);

        String contentType = "text";
        // Fallback for missing or empty content: email looks up the template file name by msgTpCd
        // and switches to html, marketing SMS gets a fixed label, and anything else writes an
        // empty body.
        if( content == null || content.equals("")){
			if( ChannelType.EMAIL.getCode().equals(channel)){
				content = lotteDutyCampautoSendService.templateCodeInfo(fileCode);
				contentType = "html";
			} else if("Y".equalsIgnoreCase(mktYn)  && ChannelType.SMS.getCode().equals(channel)){
				content="(광고)";
			} else {
				content="";
			}
		}
        saveContents(tmsSendModel,content,contentType);
		
		// Only email and push set content type and open check; other channels keep what the model
		// already had.
		if (ChannelType.EMAIL.getCode().equals(channel)) {
			tmsSendModel.setContent_type("H");
			tmsSendModel.setOpen_check("A");
		}else if(ChannelType.PUSH.getCode().equals(channel)){
			tmsSendModel.setContent_type("T");
			tmsSendModel.setOpen_check("Y");
			tmsSendModel.setPush_type(stepExecution.getJobParameters().getString("pushType"));
			tmsSendModel.setPush_title(stepExecution.getJobParameters().getString("pushTitle"));
			tmsSendModel.setPush_msg(stepExecution.getJobParameters().getString("pushMsg"));
			tmsSendModel.setPush_value(stepExecution.getJobParameters().getString("pushValue"));
			tmsSendModel.setPush_img(stepExecution.getJobParameters().getString("pushImg"));
			tmsSendModel.setPush_ttl(stepExecution.getJobParameters().getString("pushTtl"));
		}
		
		tmsSendModel.setSys_code(stepExecution.getJobParameters().getString("sysCode"));
        tmsSendModel.setIf_code(stepExecution.getJobParameters().getString("ifCode"));
        tmsSendModel.setSystem(stepExecution.getJobParameters().getString("system"));

		return tmsSendModel;
	}// ConvertTmsSendModel end

    /**
     * content is a template file name when type is "html" and the literal body otherwise. For
     * example, post_id 123 on SMS writes <camp path>/123.sms and sets content_html to "123.sms".
     * Read or write failures, or a missing template, leave content_html unchanged.
     */
    public TmsSendModel saveContents(TmsSendModel tmsSendModel, String content, String type){
        String templateContent = "";
		if( type.equals("html") ){
			String contentPath = tempaltePathBase+"/"+content;
			log.debug("INDI Template Content Path :: {} " , contentPath);

			File file = new File( contentPath );
			boolean isExists = file.exists();
			if( isExists ){
				System.out.println("I find the existFile.txt");

				try {
					templateContent = FileUtil.readLocal(contentPath);

					String baseContentPath = tempalteMakePathBase + "/" + tmsSendModel.getPost_id();
					String extension = "";
					if (tmsSendModel.getChannel_type().equals(ChannelType.EMAIL.getCode())) {
						extension = ".email";
					} else if (tmsSendModel.getChannel_type().equals(ChannelType.PUSH.getCode())) {
						extension = ".push";
					} else if (tmsSendModel.getChannel_type().equals(ChannelType.SMS.getCode())) {
						extension = ".sms";
					}

					try {
						FileUtil.writeLocal(baseContentPath + extension, StringUtils.validString(templateContent), false);
						tmsSendModel.setContent_html( tmsSendModel.getPost_id() + extension );
					} catch (Exception e) {
						e.printStackTrace();
					}


				} catch (IOException e) {
					e.printStackTrace();
					log.error("lotteDuty content error >> 그런 파일 없습니다.");
				}

			} else {
				log.error("No, there is not a no file. {} " ,contentPath);
			}

		}else{
			String contentPath = tempalteMakePathBase;
			log.debug("INDI Campaign Content Path :: {} " , contentPath);

			try{
				FileUtil.makeUrl(contentPath);
			} catch(IOException ie){
				ie.printStackTrace();
			}
			String baseContentPath = contentPath + "/" + tmsSendModel.getPost_id(); 
			String extension = "";
			if (tmsSendModel.getChannel_type().equals(ChannelType.EMAIL.getCode())) {
				extension = ".email";
			} else if (tmsSendModel.getChannel_type().equals(ChannelType.PUSH.getCode())) {
				extension = ".push";
			} else if (tmsSendModel.getChannel_type().equals(ChannelType.SMS.getCode())) {
				extension = ".sms";
			}
			try {
				FileUtil.writeLocal(baseContentPath + extension, StringUtils.validString(content), false); 
				tmsSendModel.setContent_html( tmsSendModel.getPost_id() + extension );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tmsSendModel;
    }
}
