/*
 * Builds a campaign send list from HntMaTargetInfo rows, with the campaign ids taken from job
 * parameters. beforeStep deletes any send-list, temp-list and target-info rows left for the same
 * post_id. Each write call resolves member details for every row and drops rows that fail a
 * lookup, are opted out or lack a channel contact. It then removes duplicates and bulk-inserts the
 * rest, updating counters. afterStep records target info, schedule info and count info when rows
 * were inserted, then sets the status of the HntMaTargetInfo by msg_id.
 */
package com.zaltelio.tms.batch.hana.writer;

import com.hanatour.SymmetricKeyUtils;
import com.zaltelio.tms.batch.hana.model.HntMaTargetInfo;
import com.zaltelio.tms.batch.hana.model.UserInfo;
import com.zaltelio.tms.batch.hana.service.HanaTargetService;
import com.zaltelio.tms.batch.hana.util.HanaBatchUtil;
import com.zaltelio.tms.common.util.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class HanaSendListDbWriter implements ItemWriter<HntMaTargetInfo>, StepExecutionListener {
    
    private static final Logger log = LoggerFactory.getLogger(HanaSendListDbWriter.class);

    @Autowired
    protected HanaTargetService hanaTargetService;
    
    @Autowired
    protected HanaBatchUtil hanaBatchUtil;
    
    @Value("#{config['hana.testyn']}") protected String hanaTestYn;
    
    /**
     * Chunk ids are drawn uniformly from 0 to maxChunkSize minus 1, so with 10 they range over "0"
     * to "9".
     */
    protected int maxChunkSize = 10;  // number of chunk ids assigned at random

    private Random rnd = new Random();
    
    /**
     * Campaign ids are read from job parameters in beforeStep and reused as query keys in every
     * later call.
     */
    private String msg_id;
    private String post_id;
    private String channel_type;
    private String reg_id;
    private String req_date;
    
    private int totalCount;
    private int filterCount;
    private int insertCount;
    private int dupCount;
    private int failCount;
    private int dlCount;

    /**
     * Stays true unless a write call hits its outer catch; once false, afterStep skips both the
     * inserts and the "Y" status update.
     */
    private boolean isTargeted = false;
    
    @Override
    public void beforeStep(StepExecution stepExecution) {
        this.isTargeted = true;

        this.totalCount = 0;
        this.filterCount = 0;
        this.insertCount = 0;
        this.dupCount = 0;
        this.failCount = 0;
        this.dlCount = 0;
        
        // These parameters are not checked for null here; each is passed as it stands to the
        // deletes and inserts.
        this.msg_id = stepExecution.getJobParameters().getString("msg.id");
        this.post_id = stepExecution.getJobParameters().getString("post.id");
        this.channel_type = stepExecution.getJobParameters().getString("channel.type");
        this.reg_id = stepExecution.getJobParameters().getString("reg.id");
        this.req_date = stepExecution.getJobParameters().getString("req.date");
        
        log.info("Start msg_id {}", this.msg_id);

        // clear previous send list data for this post_id
        int deleteCount = this.hanaTargetService.deleteSendList(this.post_id);
        if (deleteCount > 0) {
            log.info("SendList deleteCount : {}", deleteCount);
        }
        
        // The temp list and the campaign target info for the same post_id are cleared as well, so
        // a rerun starts without rows from an earlier run.
        int deleteTempCount = this.hanaTargetService.deleteSendTempList(this.post_id);
        if (deleteTempCount > 0) {
            log.info("SendList deleteTempCount : {}", deleteTempCount);
        }
        
        int deleteTargetInfoCount = this.hanaTargetService.deleteTmsCampTargetInfo(this.post_id);
        if (deleteTargetInfoCount > 0) {
            log.info("TmsCampTargetInfo deleteCount : {}", deleteTargetInfoCount);
        }
    }
    
    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {

        int result = 0;
        
        if (this.isTargeted) {
            // Nothing is scheduled when every row was filtered, failed or deduplicated, but the
            // status update below still runs.
            if (this.insertCount > 0) {
                // One map is reused for all three calls, so each later call also receives the keys
                // put for the earlier ones.
                Map<String, Object> parameters = new HashMap<String, Object>();
                SqlParameterSource paramSource = null;
                
                parameters.put("msg_id", msg_id);
                parameters.put("post_id", post_id);
                parameters.put("channel_type", channel_type);
                parameters.put("reg_id", reg_id);
                parameters.put("target_type", "COND");
                parameters.put("target_status", "TC");
                parameters.put("target_cnt", insertCount);
                paramSource = new MapSqlParameterSource(parameters);
                // TmsCampTargetInfo Insert
                this.hanaTargetService.insertTmsCampTargetInfo(paramSource);
                
                // The schedule row always names server "01", which matches the server id written
                // on every row in write.
                parameters.put("job_status", "00");
                parameters.put("req_date", this.req_date);
                parameters.put("server_id", "01");
                paramSource = new MapSqlParameterSource(parameters);
                // ScheduleInfo Insert
                this.hanaTargetService.insertScheduleInfo(paramSource);
                
                // The step totals go into the count info; these are the same counters logged at
                // the end of each chunk.
                parameters.put("total_cnt", this.totalCount);
                parameters.put("filter_cnt", this.filterCount);
                parameters.put("fail_cnt", this.failCount);
                parameters.put("duplicate_cnt", this.dupCount);
                parameters.put("dl_cnt", this.dlCount);
                parameters.put("insert_cnt", this.insertCount);
                paramSource = new MapSqlParameterSource(parameters);
                // update HNT_MA_TARGET_CNT_INFO 
                this.hanaTargetService.updateHntMaTargetCntInfo(paramSource);
                
                log.info("update schedule status [msgId:{}, status:{}, uptCnt:{}]", msg_id, "Y", result);
            }
        }
        
        // The target info is marked "Y" whether or not anything was inserted. An "E" set by a
        // failed chunk is kept.
        if (this.isTargeted) {
            result = this.hanaTargetService.updateHntMaTargetInfo(this.msg_id, "Y");
        }
        
        log.info("SendList totalCount:{}, filterCount:{}, dupCount:{}, failCount:{}, dlCount:{}, insertCount:{}"
        		, this.totalCount, this.filterCount, this.dupCount, this.failCount, this.dlCount, this.insertCount);
        
        log.info("End msg_id {}", this.msg_id);
        return stepExecution.getExitStatus();
    }
    
    @Override
    public void write(List<? extends HntMaTargetInfo> items) throws Exception {
        
        try {
            // Counts every item in the chunk, including those skipped later.
            this.totalCount += items.size();
            List<HntMaTargetInfo> insertData = new ArrayList<HntMaTargetInfo>();
            //SendList Insert
            for(HntMaTargetInfo hntMaTargetInfo : items) {
                // Every row goes to server "01"; the chunk id is random and independent of the
                // row.
                hntMaTargetInfo.setServer_id("01");
                hntMaTargetInfo.setChunk_id(String.valueOf(rnd.nextInt(this.maxChunkSize)));  // chunk id 지정
                
                // Rows whose group is neither "C" nor "P" keep this empty UserInfo, so their
                // contact and device fields come out empty and the required-field check below
                // filters them.
                UserInfo userInfo = new UserInfo();
                if ("C".equals(hntMaTargetInfo.getGroup_id())) { 
                    userInfo = hanaTargetService.getCRMUserInfo(hntMaTargetInfo.getMember_id(), hntMaTargetInfo.getChannel_type());
                    if(userInfo == null) {
                        this.failCount++;
                        continue;
                    }
                    // Only "C" members get the main telephone copied into field2.
                    hntMaTargetInfo.setField2(userInfo.getMain_tel());
                } else if ("P".equals(hntMaTargetInfo.getGroup_id())) { 
                    userInfo = hanaTargetService.getCRMPUserInfo(hntMaTargetInfo.getMember_id(), hntMaTargetInfo.getChannel_type());
                    if(userInfo == null) {
                        this.failCount++;
                        continue;
                    }
                }
                
                // A push row needs a mapping id to find the device; without one it is filtered,
                // and with one but no device row it is counted as failed.
                if("PU".equals(hntMaTargetInfo.getChannel_type())) { //app_device_mapping 
                    if(StringUtils.isNull(userInfo.getNew_mapping_id())) {
                        this.filterCount++;
                        continue;
                    }
                    UserInfo userAppInfo = new UserInfo();
                    userAppInfo = hanaTargetService.getPushUserInfo(userInfo.getNew_mapping_id(), hntMaTargetInfo.getChannel_type(), this.post_id);
                    if(userAppInfo == null) {
                        this.failCount++;
                        continue;
                    }
                    userInfo.setDevice_id(userAppInfo.getDevice_id());
                    userInfo.setMember_token(userAppInfo.getMember_token());
                }
                
                // Members flagged "Y" in DlYn are skipped and counted in dlCount.
                if ("Y".equals(userInfo.getDlYn())) {
                    this.dlCount++;
                    continue;
                }                
                
                // In test mode, every row receives the same fixed email, phone and name.
                if ("Y".equals(this.hanaTestYn)) {
                    hntMaTargetInfo.setMember_email("tester@mail.example");
                    hntMaTargetInfo.setMember_phone("01000000000");
                    hntMaTargetInfo.setMember_name("TEST");                    
                } else {
                	hntMaTargetInfo.setMember_email(userInfo.getMember_email());
                    hntMaTargetInfo.setMember_phone(userInfo.getMember_phone());
                    hntMaTargetInfo.setMember_name(userInfo.getMember_name());
                }
                
                hntMaTargetInfo.setMember_token(userInfo.getMember_token());
                hntMaTargetInfo.setDevice_id(userInfo.getDevice_id());
                hntMaTargetInfo.setNew_mapping_id(userInfo.getNew_mapping_id());                
                // The member's refuse id is carried over as the row's reject id.
                hntMaTargetInfo.setReject_id(userInfo.getRefuse_id());
                
                // The field the channel needs is required and also becomes the duplicate key:
                // email for "EM", device id for "PU", and phone for any other channel.
                if ("EM".equals(hntMaTargetInfo.getChannel_type())) {
                    if(StringUtils.isNull(hntMaTargetInfo.getMember_email())) {
                        this.filterCount++;
                        continue;
                    } else {
                    	hntMaTargetInfo.setDuplicateKey(hntMaTargetInfo.getMember_email());
                    }
                } else if ("PU".equals(hntMaTargetInfo.getChannel_type())) {
                    if(StringUtils.isNull(hntMaTargetInfo.getDevice_id())) {
                        this.filterCount++;
                        continue;
                    } else {
                    	hntMaTargetInfo.setDuplicateKey(hntMaTargetInfo.getDevice_id());
                    }
                } else {
                    if(StringUtils.isNull(hntMaTargetInfo.getMember_phone())) {
                        this.filterCount++;
                        continue;
                    } else {
                    	hntMaTargetInfo.setDuplicateKey(hntMaTargetInfo.getMember_phone());
                    }		
                }

                // reject_id가 있는경우 수신거부용 값 생성
                if (!StringUtils.isNull(hntMaTargetInfo.getReject_id())) {
                    try {
                        // The reject id is Base64-encrypted and then URL-encoded into field1; if
                        // encryption fails, the exception is ignored and field1 is left as it was.
                        String field1 = SymmetricKeyUtils.encryptBase64(hntMaTargetInfo.getReject_id());
                        field1 = URLEncoder.encode(field1);
                        hntMaTargetInfo.setField1(field1);
                    } catch (Exception e) {}
                }
                
                // The returned object replaces the row, so whatever setMaMappingData returns is
                // what gets inserted.
                hntMaTargetInfo = hanaBatchUtil.setMaMappingData(hntMaTargetInfo, userInfo);
                insertData.add(hntMaTargetInfo);
            }
            
            // 수신목록 중복 제거
            int beforeSize = insertData.size();
            // dupCount grows by the number of rows removed. For example, 8 rows that reduce to 6
            // add 2.
            insertData = hanaBatchUtil.removeDuplicationTargetList(insertData);
            int afterSize = insertData.size();
            this.dupCount += (beforeSize - afterSize);
            
            // The batch is built before the size check; for an empty list it is an empty array
            // that is never used.
            SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(insertData.toArray());
            if (insertData.size() > 0) {
                //SendList Insert Bulk
                try {
                    // insertCount adds the count the service returns for the bulk insert.
                    this.insertCount += this.hanaTargetService.insertSendList(params);
                    
                    try {
                        // Checks the job's channel type, not the row's, so the mapping upsert runs
                        // for push campaigns only; a failure there is logged and does not affect
                        // the counts.
                        if ("PU".equals(this.channel_type)) {
                            this.hanaTargetService.inUpTmsMaNewMappingId(params);
                        }
                    } catch (Exception e) {
                        log.error("inUpTmsMaNewMappingId error");
                    }
                    
                } catch (Exception e) {
                    // A failed bulk insert counts the whole deduplicated batch as failed, with no
                    // retry row by row.
                    this.failCount += insertData.size();
                }
            }
            
            log.info("SendList totalCount:{}, filterCount:{}, dupCount:{}, failCount:{}, dlCount:{}, insertCount:{}"
            		, this.totalCount, this.filterCount, this.dupCount, this.failCount, this.dlCount, this.insertCount);
        } catch(Exception e1) {
            
            // Any other exception in the chunk is swallowed after the status is marked "E", so the
            // step goes on, and afterStep later keeps that status.
            this.isTargeted = false;
            int result = this.hanaTargetService.updateHntMaTargetInfo(this.msg_id, "E");
            log.error("update schedule status [msgId:{}, status:{}, uptCnt:{}, msg:{}]", this.msg_id, "E", result, e1.getMessage());
        }  
    }
}
