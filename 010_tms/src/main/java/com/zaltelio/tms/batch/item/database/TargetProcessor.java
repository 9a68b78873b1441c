/*
 * Filters and enriches target records in a Spring Batch step before they are written. process runs
 * each TargetData through checkValidation, which uses JdbcTemplate to look up missing push device
 * data or site-user data, enforces the marketing-consent flag, and runs one check per channel in
 * the message's channel list. Each channel check rewrites phone or email in plaintext or encrypted
 * form. A rejected item returns null, so Spring Batch drops it, and each rejection bumps a
 * per-channel counter in filterMap, plus OS or REL counters in filterAddMap. beforeStep must run
 * first, because it creates those maps and loads all settings; afterStep writes the counters back
 * with the updateFilterCount SQL.
 */
package com.zaltelio.tms.batch.item.database;

import com.hanatour.SymmetricKeyUtils;
import com.zaltelio.tms.batch.hana.util.HanaBatchUtil;
import com.zaltelio.tms.batch.service.SystemCodeService;
import com.zaltelio.tms.common.model.target.TargetData;
import com.zaltelio.tms.common.security.ZaltelioDecryptor;
import com.zaltelio.tms.common.security.ZaltelioEncryptor;
import com.zaltelio.tms.common.util.HanaEncryptUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.service.MemberFieldSecurityService;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * All per-step settings live in plain instance fields that beforeStep fills. The SQL statements
 * arrive through the setters at the end of the class, so the bean needs them configured before the
 * step starts.
 */
public class TargetProcessor implements ItemProcessor<TargetData,TargetData>, StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(TargetProcessor.class);

    /**
     * Copied from job parameters and the execution context in beforeStep. firstChnType decides
     * which channel gets the strict format and device checks, while chnType is only the key for
     * the filter counter.
     */
    protected String firstChnType, chnType, msgId, postId, targetType;
    protected String idTargetYn;
    protected String abTestYn;
    protected Long targetCount;
    protected int abTestCount;
    protected String abTestRate;

    /**
     * "Y" in sourceTargetEncryptYn means incoming phone and email are ciphertext and are decrypted
     * with encKey before checking. "Y" in dbEncryptFlag means they are encrypted again before the
     * item leaves the processor.
     */
    protected String sourceTargetEncryptYn;
    protected String dbEncryptFlag;
    protected List<String> channelList;
    protected String mktYn;
    private String addSiteUserYn;
    protected String deduplicationYn;


    private String updateFilterCount;
    private String selectAbTestInfo;
    private String selectChnList;
    private String selectAppDevice;
    private String selectUnLoginAppDevice;
    private String selectSiteUser;
    private String selectAppDeviceRel;
    private String selectUnLoginAppDeviceRel;

    @Autowired
    protected HanaBatchUtil hanaBatchUtil;

    @Autowired
    protected SystemCodeService systemCodeServiceImpl;

    @Autowired
    protected MemberFieldSecurityService memberFieldSecurityServiceImpl;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    @Value("#{config['tms.db.enc.key']}")
    protected String encKey;

    @Value("#{config['hana.force.mktyn']}")
    protected String hanaForceMktYn;

    @Value("#{config['hana.key.file.path']}")
    protected String hanaKeyFilePath;

    @Value("#{config['hana.reject.mail.keyname']}")
    protected String keyName;

    /**
     * Keyed by channel code and created fresh in every beforeStep; changed only inside the
     * synchronized increment methods.
     */
    protected Map<String,Integer> filterMap;
    protected Map<String,Integer> readerMap;
    protected Map<String,Integer> writerMap;
    /**
     * Holds only the keys "OS" and "REL", counting push items dropped by the extra add-condition
     * filters.
     */
    protected Map<String,Integer> filterAddMap;
    /**
     * readerCount counts items that passed validation; errorCount counts items dropped for a
     * missing member id.
     */
    protected AtomicInteger readerCount = new AtomicInteger();
    protected AtomicInteger errorCount = new AtomicInteger();
    /**
     * Upper bound for the random chunk id: with the default 10, process assigns ids "0" to "9".
     */
    protected int maxChunkSize = 10;
    /**
     * Stay -1 until beforeStep runs; beforeStep sets siteId to 0 when the context has no site.id.
     */
    protected int siteId = -1;
    protected int appGrpId = -1;
    private Random rnd = new Random();
    /**
     * Compared only against "OS" and "REL"; beforeStep defaults each to an empty string, so the
     * equals calls in the push checks never see null once the step has started.
     */
    protected String add_cond_type;
    protected String add_cond_os;
    protected String add_cond_post_id;

    /**
     * Returns false for any item to be dropped, checking in this order: member id, push device
     * lookup, site-user lookup, consent, then the per-channel checks. Fields written into the item
     * along the way stay on it even if a later step rejects it.
     */
    protected boolean checkValidation(TargetData item) throws Exception {
        boolean isValidation = true;
        // 디바이스정보, 수신자정보 오류
        if(StringUtils.isNull(item.getMemberId())) {
            // Such an item is counted here in errorCount and, through process, in the filter
            // counter as well.
            errorCount.incrementAndGet();
            return false;
        }
        // The device lookup runs only when push is both the first channel and in the channel list.
        // Within that, it runs only when the token or device id is missing, or when consent is
        // required and the item carries no consent flag.
        if(ChannelType.PUSH.getCode().equals(firstChnType)){
            String pushMktYn = "";
            if(channelList.contains(ChannelType.PUSH.getCode())){
                if(("Y".equals(mktYn)&&StringUtils.isNull(item.getMktYn()))
                        || StringUtils.isNull(item.getMemberToken())
                        || StringUtils.isNull(item.getDeviceId())){
                    try{
                        Map<String,Object> map;
                        // Member ids starting with "TMS-" use the not-logged-in device queries,
                        // and all others use the logged-in ones. The REL variants bind the post id
                        // as an extra first parameter before siteId, member id and appGrpId.
                        if(item.getMemberId().startsWith("TMS-")){
                            if(add_cond_type.equals("REL")){
                                // The field itself is overwritten with the substituted SQL, so
                                // only the first call finds the placeholder, and later items reuse
                                // that text with the same add_cond_post_id.
                                selectUnLoginAppDeviceRel = selectUnLoginAppDeviceRel.replace("@LIST_TABLE@",StringUtils.getSendListTable(add_cond_post_id));
                                map = jdbcTemplate.queryForMap(selectUnLoginAppDeviceRel,new Object[]{add_cond_post_id,siteId,item.getMemberId(),appGrpId});
                            }else{
                                map = jdbcTemplate.queryForMap(selectUnLoginAppDevice,new Object[]{siteId,item.getMemberId(),appGrpId});
                            }
                        }else{
                            if(add_cond_type.equals("REL")){
                                // Same placeholder substitution as the not-logged-in REL query,
                                // stored back into its own field.
                                selectAppDeviceRel = selectAppDeviceRel.replace("@LIST_TABLE@",StringUtils.getSendListTable(add_cond_post_id));
                                map = jdbcTemplate.queryForMap(selectAppDeviceRel,new Object[]{add_cond_post_id,siteId,item.getMemberId(),appGrpId});
                            }else{
                                map = jdbcTemplate.queryForMap(selectAppDevice,new Object[]{siteId,item.getMemberId(),appGrpId});
                            }
                        }
                        // queryForMap throws when zero or several rows match, and toString throws
                        // on a null column. Either case lands in the catch below and drops the
                        // item.
                        item.setMemberToken(map.get("TMS_M_TOKEN").toString()).setDeviceId(map.get("DEVICE_ID").toString());
                        pushMktYn = map.get("MKT_YN").toString();
                        item.setMktYn(pushMktYn);
                        item.setOs(map.get("OS").toString());
                        item.setRel_check(map.get("REL_CHECK").toString());
                    }catch (Exception e){
                        log.error("no exists appDevice [memberId:{}], error:{}",item.getMemberId(),e.getMessage());
                        return false;
                    }
                }
            }
        }
        // Applies only to email or SMS first channels when the target is id-based or consent is
        // required. With hanaForceMktYn "Y" the query is skipped and consent is forced to "Y", so
        // contact fields are not filled from the site user even for id targets.
        if(("Y".equals(idTargetYn) || "Y".equals(mktYn))
                    && (ChannelType.EMAIL.getCode().equals(firstChnType) || ChannelType.SMS.getCode().equals(firstChnType))){
                try {
                    if("Y".equals(hanaForceMktYn)){
                        item.setMktYn("Y");
                    }else{
                        // Binds siteId, then member id; the row supplies consent and, for id
                        // targets, phone, name and email.
                        Map<String,Object> map = jdbcTemplate.queryForMap(selectSiteUser,siteId,item.getMemberId());
                        item.setMktYn(map.get("MKT_YN").toString());
                        if("Y".equals(idTargetYn)){
                            item.setMemberPhone(map.get("TMS_M_PHONE").toString());
                            item.setMemberName(map.get("TMS_M_NAME").toString());
                            item.setMemberEmail(map.get("TMS_M_EMAIL").toString());
                        }
                    }
                }catch (Exception e){
                    // With addSiteUserYn "Y", a missing or failing site-user lookup is tolerated
                    // and the item keeps whatever fields it already had.
                    if(!"Y".equals(addSiteUserYn)){
                        log.error("no exists siteUser [siteId:{}, memberId:{}], error:{}]",siteId,item.getMemberId(),e.getMessage());
                        return false;
                    }
                }
            }
        // Only an explicit "N" drops the item here; a null or any other flag passes this check.
        if("Y".equals(mktYn) && "N".equals(item.getMktYn())){
            log.error("mkt flag 'N' [tms_m_id:{}, tms_m_name:{}]",item.getMemberId(),item.getMemberName());
            return false;
        }

        // Each channel check below must pass: the result is the AND of all listed channels. Each
        // check also rewrites the item's phone or email fields.
        if(channelList.contains(ChannelType.EMAIL.getCode())){
            // The channel check is called before isValidation is tested. Later checks therefore
            // still run and rewrite fields even after an earlier channel has failed.
            isValidation = checkValidationEmailChannel(item) && isValidation;
        }
        if(channelList.contains(ChannelType.SMS.getCode())){
            isValidation = checkValidationSmsChannel(item) && isValidation;
        }
        if(channelList.contains(ChannelType.PUSH.getCode())){
            isValidation = checkValidationPushChannel(item) && isValidation;
        }

        if(channelList.contains(ChannelType.KAKAO.getCode())){
            isValidation = checkValidationKakaoChannel(item) && isValidation;
        }
        if(channelList.contains(ChannelType.EMAIL.getCode()) || channelList.contains(ChannelType.SMS.getCode())){
            String email = item.getMemberEmail();
            if(!StringUtils.isNull(email) && "Y".equals(dbEncryptFlag)) {
                try {
                    email = ZaltelioDecryptor.decrypt(email, encKey, false);
                } catch (Exception e) {
                    log.error("decrypt error", e);
                }
            }
            String phone = item.getMemberPhone();
            if(!StringUtils.isNull(phone) && "Y".equals(dbEncryptFlag)) {
                try {
                    phone = ZaltelioDecryptor.decrypt(phone, encKey, false);
                } catch (Exception e) {
                    log.error("decrypt error", e);
                }
            }
        }

        return isValidation;
    }

    /**
     * An empty phone fails whenever SMS is listed, but the format check fails the item only when
     * SMS is the first channel. If decryption fails, the original value goes on to the checks. The
     * email is optional here and only re-encoded, never a reason to fail.
     */
    private boolean checkValidationSmsChannel(TargetData item) {
        String phone = item.getMemberPhone();
        if(StringUtils.isNull(phone)){
            return false;
        }
        if("Y".equals(sourceTargetEncryptYn)){
            try {
                phone = ZaltelioDecryptor.decrypt(item.getMemberPhone(),encKey,false);
            } catch (Exception e) {
                log.error("decrypt error",e);
            }
        }
        if (ChannelType.SMS.getCode().equals(firstChnType) && StringUtils.isSmsError(phone)) {
            return false;
        }
        // The telecom code is derived from the plaintext phone before it is re-encrypted.
        item.setTelCode(StringUtils.getTeleCom(phone));

        // The stored form depends only on dbEncryptFlag. With source "Y" and db "Y", the phone is
        // decrypted and then encrypted again; with "N" and "N" it passes through unchanged; with
        // source "Y" and db "N" it is stored as plaintext.
        if("Y".equals(dbEncryptFlag)){
            item.setMemberPhone(ZaltelioEncryptor.encrypt(phone,encKey,false));
        }else {
            item.setMemberPhone(phone);
        }
        String email = item.getMemberEmail();
        if(StringUtils.isNull(email)){
            return true;
        }
        if("Y".equals(sourceTargetEncryptYn)){
            try {
                email = ZaltelioDecryptor.decrypt(email,encKey,false);
            } catch (Exception e) {
                log.error("decrypt error",e);
            }
        }
        if("Y".equals(dbEncryptFlag)){
            item.setMemberEmail(ZaltelioEncryptor.encrypt(email,encKey,false));
        }else {
            item.setMemberEmail(email);
        }
        return true;
    }

    /**
     *카카오채널 검증.
     * */

    private boolean checkValidationKakaoChannel(TargetData item) {

        // Unlike the SMS check, only a null phone fails here, so an empty string moves on to the
        // format check.
        String phone = item.getMemberPhone();
        //null 체크 1.
        if(phone == null){
            return false;
        }
        if ("Y".equals(sourceTargetEncryptYn))
        {
            try {
                phone = ZaltelioDecryptor.decrypt(item.getMemberPhone(),encKey,false);
            } catch (Exception e) {
                log.error("kakao decrypt error [{}] msg:{}",phone,e.getMessage());
            }
        }

        // Hyphens are stripped after decryption, so "000-0000-0000" becomes "00000000000" before
        // the format check, the telecom lookup and storage.
        phone = phone.replaceAll("-","");

        /**
         * 전화번호 체크 2.
         * **/
        if (ChannelType.KAKAO.getCode().equals(firstChnType) && StringUtils.isSmsError(phone)) {
            return false;
        }

        item.setTelCode(StringUtils.getTeleCom(phone));

        if("Y".equals(dbEncryptFlag)){
            item.setMemberPhone(ZaltelioEncryptor.encrypt(phone,encKey,false));
        }else {
            item.setMemberPhone(phone);
        }

        return true;

    }




    /**
     * Every filter here applies only when push is the first channel; otherwise a listed push
     * channel always passes. Each rejection here is counted once in filterAddMap and again in
     * filterMap by process.
     */
    private boolean checkValidationPushChannel(TargetData item) {
        if(ChannelType.PUSH.getCode().equals(firstChnType)) {
            if (StringUtils.isNull(item.getDeviceId()) || StringUtils.isNull(item.getMemberToken())) {
                return false;
            }
        }
        if(ChannelType.PUSH.getCode().equals(firstChnType)){
            if(add_cond_type.equals("OS")){
                // The item's OS, set by the device lookup or by the reader, must equal add_cond_os
                // exactly.
                if(!item.getOs().equals(add_cond_os)){
                    increamentOsFilterCnt();
                    return false;
                }
            }
        }
        if(ChannelType.PUSH.getCode().equals(firstChnType)){
            if(add_cond_type.equals("REL")){
                log.debug("DEVICE_ID:{},   REL_CHECK:{}",item.getDeviceId(),item.getRel_check());
                // Only the exact text "PASS" in REL_CHECK keeps the item; anything else counts as
                // a REL filter.
                if(!item.getRel_check().equals("PASS")){
                    increamentRelFilterCnt();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Mirrors the SMS check with the roles swapped. The email is required, and its format is
     * enforced only for an email first channel. The domain is taken from the plaintext, and the
     * phone is optional and only re-encoded.
     */
    private boolean checkValidationEmailChannel(TargetData item) {
        String email = item.getMemberEmail();
        if(StringUtils.isNull(email)){
            return false;
        }
        if("Y".equals(sourceTargetEncryptYn)){
            try {
                email = ZaltelioDecryptor.decrypt(item.getMemberEmail(),encKey,false);
            } catch (Exception e) {
                log.error("decrypt error",e);
            }
        }
        if(ChannelType.EMAIL.getCode().equals(firstChnType) && StringUtils.isEmailError(email)){
            return false;
        }
        item.setDomain(StringUtils.getDomain(email));
        if("Y".equals(dbEncryptFlag)){
            item.setMemberEmail(ZaltelioEncryptor.encrypt(email,encKey,false));
        }else {
            item.setMemberEmail(email);
        }
        String phone = item.getMemberPhone();
        if(StringUtils.isNull(phone)){
            return true;
        }
        if("Y".equals(sourceTargetEncryptYn)){
            try {
                phone = ZaltelioDecryptor.decrypt(phone,encKey,false);
            } catch (Exception e) {
                log.error("decrypt error",e);
            }
        }
        if("Y".equals(dbEncryptFlag)){
            item.setMemberPhone(ZaltelioEncryptor.encrypt(phone,encKey,false));
        }else {
            item.setMemberPhone(phone);
        }
        return true;
    }

    @Override
    public TargetData process(TargetData item) throws Exception {
        // A failing item is counted and then returned as null, which makes Spring Batch skip
        // writing it.
        if(!checkValidation(item)){
            increamentFilterCnt();
            log.debug("DEVICE_ID:{}, filterCnt:{}, relFilterCnt:{}",item.getDeviceId(), filterMap.get(firstChnType), filterAddMap.get("REL"));
            return null;
        }
        readerCount.incrementAndGet();
        item.setChannelType(firstChnType);
        item.setSiteId(siteId);
        // Each passing item gets an independent random chunk id from 0 to maxChunkSize - 1,
        // spreading items over chunks without coordination between threads.
        item.setChunkId(String.valueOf(rnd.nextInt(maxChunkSize)));
        item.setMsgId(msgId);

        // 수신거부용 암호화 아이디 생성
        if(!StringUtils.isNull(item.getMemberEmail()))
        {
            try {
                // The stored email is always decrypted with encKey here, whatever dbEncryptFlag
                // says. Any failure in decryption, key-file encryption or URL encoding is
                // swallowed and leaves reject_id unset. The one-argument URLEncoder.encode uses
                // the platform default charset.
                String decEmail = ZaltelioDecryptor.decrypt(item.getMemberEmail(),encKey,false);
                String reject_id = HanaEncryptUtil.getInstance(hanaKeyFilePath).encryptString(decEmail,keyName);
                reject_id =  URLEncoder.encode(reject_id);
                item.setReject_id(reject_id);
            }catch(Exception e) {

            }
        }

        // The dedup key is the value already stored on the item, so it is the encrypted form when
        // dbEncryptFlag is "Y". A first channel outside these four leaves the key unset.
        if("Y".equals(deduplicationYn)){
            if(ChannelType.EMAIL.getCode().equals(firstChnType)){
                item.setDuplicateKey(item.getMemberEmail());
            }else if(ChannelType.SMS.getCode().equals(firstChnType)){
                item.setDuplicateKey(item.getMemberPhone());
            }else if(ChannelType.PUSH.getCode().equals(firstChnType)){
                item.setDuplicateKey(item.getDeviceId());
            }else if(ChannelType.KAKAO.getCode().equals(firstChnType)){
            	item.setDuplicateKey(item.getMemberPhone());
            }
        }
        return item;
    }

    /**
     * Keyed by chnType from the job parameters. synchronized makes the read-then-put atomic when
     * process runs on several threads.
     */
    protected synchronized void increamentFilterCnt(){
        Integer filterCnt = filterMap.get(chnType);
        if(filterCnt==null){
            filterCnt = 0;
        }
        filterMap.put(chnType,++filterCnt);
    }

    /**
     * Same atomic increment as the channel counter, kept under the fixed key "OS".
     */
    protected synchronized void increamentOsFilterCnt(){
        Integer filterCnt = filterAddMap.get("OS");
        if(filterCnt==null){
            filterCnt = 0;
        }
        filterAddMap.put("OS",++filterCnt);
    }

    /**
     * Same atomic increment under the fixed key "REL".
     */
    protected synchronized void increamentRelFilterCnt(){
        Integer filterCnt = filterAddMap.get("REL");
        if(filterCnt==null){
            filterCnt = 0;
        }
        filterAddMap.put("REL",++filterCnt);
    }

    /**
     * Resets every counter and reloads all settings for each step execution. process reads these
     * fields without null checks, so this method must finish first. Missing context flags default
     * to "N", siteId to 0 and the add-condition strings to empty. dbEncryptFlag comes from a
     * system code, and channelList comes from selectChnList bound to msgId.
     */
    public void beforeStep(StepExecution stepExecution) {
        this.filterMap = new ConcurrentHashMap<String,Integer>();
        this.readerMap = new ConcurrentHashMap<String,Integer>();
        this.writerMap = new ConcurrentHashMap<String,Integer>();
        this.filterAddMap = new ConcurrentHashMap<String,Integer>();
        this.chnType = stepExecution.getJobParameters().getString("chn.type");
        this.msgId = stepExecution.getJobParameters().getString("msg.id");
        this.postId = stepExecution.getJobParameters().getString("post.id");
        this.targetType = stepExecution.getJobParameters().getString("target.type");
        this.idTargetYn = stepExecution.getJobExecution().getExecutionContext().getString("id.target.yn","N");
        this.sourceTargetEncryptYn = stepExecution.getJobExecution().getExecutionContext().getString("encrypt.yn","N");
        this.siteId = stepExecution.getJobExecution().getExecutionContext().getInt("site.id",0);
        this.firstChnType = stepExecution.getJobExecution().getExecutionContext().getString("1st.chn.type");
        this.mktYn = stepExecution.getJobExecution().getExecutionContext().getString("mkt.yn","N");
        this.dbEncryptFlag = systemCodeServiceImpl.getDbEncryptYn("E1");
        this.addSiteUserYn = stepExecution.getJobExecution().getExecutionContext().getString("add.site.user.yn","N");
        this.deduplicationYn = stepExecution.getJobParameters().getString("deduplication.yn");
        this.channelList = this.jdbcTemplate.queryForList(this.selectChnList, new Object[]{this.msgId}, String.class);
        this.appGrpId = stepExecution.getJobExecution().getExecutionContext().getInt("app.grp.id");
        this.add_cond_type = stepExecution.getJobExecution().getExecutionContext().getString("add.cond.type","");
        this.add_cond_os = stepExecution.getJobExecution().getExecutionContext().getString("add.cond.os","");
        this.add_cond_post_id = stepExecution.getJobExecution().getExecutionContext().getString("add.cond.post.id","");
        log.info("siteId :{}, msgId:{} targetType:{}, idTargetYn:{}, dbEncryptFlag:{}, sourceEncryptYn:{}, deduplicationYn:{}, appGrpId:{}, add_cond_type:{}, add_cond_post_id:{} ", siteId, msgId, targetType, idTargetYn, dbEncryptFlag, sourceTargetEncryptYn, deduplicationYn, appGrpId, add_cond_type, add_cond_post_id);
    }

    /**
     * Issues one update per channel code present in filterMap, binding that channel's count, two
     * zeros, the shared OS and REL counts, and msgId. For example, one channel with 3, an OS count
     * of 1 and no REL count binds 3, 0, 0, 1, 0, msgId. With no filtered items filterMap is empty
     * and no update runs. The step's own exit status is returned unchanged.
     */
    public ExitStatus afterStep(StepExecution stepExecution) {
        if(log.isDebugEnabled())
            log.debug("target filter [{}]",filterMap.toString());
        Set<String> channelCodeSet = filterMap.keySet();
        int filterOsCnt = 0;
        if(filterAddMap.get("OS")!=null){
            filterOsCnt = filterAddMap.get("OS");
        }

        int filterRelCnt = 0;
        if(filterAddMap.get("REL")!=null){
            filterRelCnt = filterAddMap.get("REL");
        }

        for(String channelCode : channelCodeSet){
            log.info("update FilterCount [channelCode:{}, msgId:{}, postId:{}, filterCnt:{}, filterOsCnt:{}, filterRelCnt:{}]",channelCode,msgId,postId,filterMap.get(channelCode),filterOsCnt,filterRelCnt);
            this.jdbcTemplate.update(this.updateFilterCount,new Object[]{filterMap.get(channelCode),0,0,filterOsCnt,filterRelCnt,msgId});
        }
        return stepExecution.getExitStatus();
    }

    /**
     * Prints the results of StringUtils.isEmailError and SymmetricKeyUtils.encryptBase64 for fixed
     * inputs; the step methods above never use it.
     */
    public static void main(String args[]){
        String email ="test@test.com";
        if(email.indexOf('@') < 0){
            System.out.println(email);
        }
        System.out.println(StringUtils.isEmailError("test@test.com"));
        String field1 = SymmetricKeyUtils.encryptBase64("vnPwPYFQct8ZmXC8XRc3WQ==");
        System.out.println("field1 : " + field1);
    }

    /**
     * The SQL setters are meant for bean configuration before the step runs. beforeStep needs
     * selectChnList, checkValidation needs the device and site-user queries, and afterStep needs
     * updateFilterCount.
     */
    public void setUpdateFilterCount(String updateFilterCount) {
        this.updateFilterCount = updateFilterCount;
    }


    public void setSelectAbTestInfo(String selectAbTestInfo) {
        this.selectAbTestInfo = selectAbTestInfo;
    }
    public void setSelectChnList(String selectChnList){
        this.selectChnList = selectChnList;
    }
    public void setSelectAppDevice(String selectAppDevice){
        this.selectAppDevice = selectAppDevice;
    }
    public void setSelectUnLoginAppDevice(String selectUnLoginAppDevice){
        this.selectUnLoginAppDevice = selectUnLoginAppDevice;
    }
    public void setSelectSiteUser(String selectSiteUser){
        this.selectSiteUser = selectSiteUser;
    }
    public void setSelectAppDeviceRel(String selectAppDeviceRel){
        this.selectAppDeviceRel = selectAppDeviceRel;
    }
    public void setSelectUnLoginAppDeviceRel(String selectUnLoginAppDeviceRel){
        this.selectUnLoginAppDeviceRel = selectUnLoginAppDeviceRel;
    }

}
