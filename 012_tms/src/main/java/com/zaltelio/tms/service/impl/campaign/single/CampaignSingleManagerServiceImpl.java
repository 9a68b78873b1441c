/*
 * Maintains single campaigns: it creates and updates message and channel rows, loads channel
 * content from files on disk, stores uploaded target files, records target definitions and
 * per-server participation rates, and writes send schedules per channel. Most methods hand their
 * arguments straight to CampaignSingleManagerMapper or one of the smaller mappers. The others
 * first build model objects from request parameter maps. Ids flow through the methods in order:
 * insertCampaignMsgChn assigns the msgId and sometimes the first postId, the target methods write
 * target and server rows keyed by msgId and postId, and the send methods read those posts and
 * server rows back to insert schedule rows. The only state held between calls is the injected
 * beans, the configuration and two directory paths.
 */
package com.zaltelio.tms.service.impl.campaign.single;

import com.zaltelio.tms.common.util.ExcelDataConvertor;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.SiteUtil;
import com.zaltelio.tms.config.TmsConfig;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.constrants.ContentType;
import com.zaltelio.tms.constrants.StatusType;
import com.zaltelio.tms.convert.aop.ConvertTarget;
import com.zaltelio.tms.convert.bind.Decrypt;
import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.convert.bind.Encrypt;
import com.zaltelio.tms.mapper.TmsCampLinkInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampChnInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampMsgInfoMapper;
import com.zaltelio.tms.mapper.campaign.TmsCampSchdInfoMapper;
import com.zaltelio.tms.mapper.campaign.single.CampaignSingleManagerMapper;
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
import com.zaltelio.tms.model.system.TmsTargetTableConditionInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetTableInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsMemberInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.CommonCodeService;
import com.zaltelio.tms.service.MemberFieldSecurityService;
import com.zaltelio.tms.service.campaign.single.CampaignSingleManagerService;
import com.vdurmont.emoji.EmojiParser;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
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
 * Keeps no mutable state of its own: every field is injected or bound from a property, so
 * concurrent calls share only those beans.
 */
@Service
public class CampaignSingleManagerServiceImpl implements CampaignSingleManagerService {


    private static final Logger log = LoggerFactory.getLogger(CampaignSingleManagerServiceImpl.class);


    /**
     * Read only by targetErrList, which asks isMemberFieldEncrypted before deciding whether to
     * encrypt a search word.
     */
    @Autowired
    TmsConfig tmsConfig;

    /**
     * Base directory for getContent; each channel's contentHtml is appended as base + "/" + name,
     * so a trailing separator in the property produces a double slash.
     */
    @Value("${camp.content.path}")
    private String fileMsgUploadPath;

    /**
     * Upload directory for targetFileSave: new files are written here, name clashes are checked
     * here, and the returned file name is prefixed with this value.
     */
    @Value("${target.upload.path}")
    private String path;

    /**
     * Backs nearly every query in this class; the other mappers cover the marketing flag, click
     * links, channel divide settings and schedule divide updates.
     */
    @Autowired
    private CampaignSingleManagerMapper campaignSingleManagerMapper;

    @Autowired
    private TmsCampMsgInfoMapper tmsCampMsgInfoMapper;

    /**
     * Used only by insertPushClickUrl, which deletes and then re-inserts the click links of a
     * post.
     */
    @Autowired
    private TmsCampLinkInfoMapper tmsCampLinkInfoMapper;

    @Autowired
    private TmsCampChnInfoMapper tmsCampChnInfoMapper;

    @Autowired
    private TmsCampSchdInfoMapper tmsCampSchdInfoMapper;

    /**
     * Supplies code group "02", whose CODE1 and CODE4 columns are combined into the parameter keys
     * read by the two target-server methods.
     */
    @Autowired
    private CommonCodeService commonCodeService;

    /**
     * Used only in targetErrList, to encrypt a search word before it is handed to the mapper.
     */
    @Autowired
    MemberFieldSecurityService memberFieldSecurityService;

    /**
     * 파라미터로 받은 캠페인 MSGID의 TMS_CAMP_MSG_INFO 데이터를 불러옴
     *
     * @param msgId
     * @return
     */
    @Override
    public List<CampaignMsgInfo> selectCampMsgInfo(String msgId) {
        // The mapper's list is returned as is; no check is made for a null or empty msgId.
        log.info("msgId : {}" ,msgId);
        return campaignSingleManagerMapper.selectCampMsgInfo(msgId);
    }

    /**
     * TMS_CAMP_MSG_INFO 데이터를 신규로 저장 (INSERT)
     *
     * @param campaignMsgInfo
     * @return
     */
    @Override
    public int insertCampMsg(CampaignMsgInfo campaignMsgInfo) {
        // Returns the mapper's affected-row count; insertCampaignMsgChn calls this and ignores the
        // count.
        return campaignSingleManagerMapper.insertCampMsg(campaignMsgInfo);
    }

    /**
     * TMS_CAMP_CHANNEL_INFO 데이터를 신규로 저장 (INSERT)
     *
     * @param campaignChannelInfo
     * @return
     */
    @Override
    public int saveCampChannelInfo(CampaignChannelInfo campaignChannelInfo) {
        return campaignSingleManagerMapper.saveCampChannelInfo(campaignChannelInfo);
    }


    @Override
    public String getMktYnByMsgId(String msgId) {
        // Reads through the message-info mapper rather than the campaign mapper, and passes the
        // result through unchanged.
        return tmsCampMsgInfoMapper.getMktYnByMsgId(msgId);
    }


    /**
     * 캠페인 생성 시 메시지, 채널 데이터를 생성하는 메소드
     * A/B TEST ON : 공통 사용 메시지, 컨텐츠에 따라 A~F 의 채널 메시지 생성
     * A/B TEST OFF : 설정 채널의 1개의 메시지, 컨텐츠 생성
     *
     * @param campaignMsgInfo
     * @param campaignChannelInfo
     * @return
     */
    @Override
    public String insertCampaignMsgChn(CampaignMsgInfo campaignMsgInfo, CampaignChannelInfo campaignChannelInfo) {
        // Index i of the A/B loop picks the prefix, so abTestCount must be at most 6; a larger
        // count runs past this array.
        String[] msgNameArray = {"Type A_", "Type B_", "Type C_", "Type D_", "Type E_", "Type F_"};    //AB TEST message name area
        String resultMsgId = "fail";

        // 이미 해당 일자로 캠페인이 등록된 건이 있을 경우 next ID를 생성하기 위한 DATE SET
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date();
        String today = format.format(now);

        //A-B test off 했을경우
        if (campaignMsgInfo.getAbTestYn().equals("N")) {
            log.info("AB TEST OFF");

            // The counts decide only the first-id case. When selectCountMsgId returns 0, the id is
            // today + "00001"; otherwise it is whatever selectMsgId returns, and that numbering is
            // worked out in the mapper query.
            int todayMsgCnt = selectCountMsgId();
            int todayChnCnt = selectCountChnId();

            if (todayMsgCnt == 0) {
                campaignMsgInfo.setMsgId(today + "00001");
            } else {
                campaignMsgInfo.setMsgId(selectMsgId());
            }
            // The msgId is copied to the channel object before either insert, so the channel row
            // refers to the message row.
            campaignChannelInfo.setMsgId(campaignMsgInfo.getMsgId());
            // postId is set only when the channel count is 0. Otherwise the postId the caller left
            // on campaignChannelInfo, possibly null, goes into the insert.
            if (todayChnCnt == 0) {
                campaignChannelInfo.setPostId(today + "00001");
            }
            campaignChannelInfo.setChannelMsgName(campaignMsgInfo.getMsgName());
            // The message row is inserted before the channel row and neither count is checked.
            // This method has no @Transactional, so whether the two inserts roll back together
            // depends on the caller's transaction.
            insertCampMsg(campaignMsgInfo);
            saveCampChannelInfo(campaignChannelInfo);
            resultMsgId = campaignMsgInfo.getMsgId();


        } else {    //A-B TEST ON 했을경우
            log.info("AB TEST ON");
            int todayMsgCnt = selectCountMsgId();
            int todayChnCnt = selectCountChnId();
            if (todayMsgCnt == 0) {
                campaignMsgInfo.setMsgId(today + "00001");
            } else {
                campaignMsgInfo.setMsgId(selectMsgId());
            }
            // One shared message row is inserted. The same campaignChannelInfo object is then
            // re-inserted for every variant, with only the name and postId changed between
            // inserts.
            insertCampMsg(campaignMsgInfo);

            campaignChannelInfo.setMsgId(campaignMsgInfo.getMsgId());

            // Example: abTestCount 3 and msgName "TEST1" insert Type A_TEST1, Type B_TEST1 and
            // Type C_TEST1, then AB result_TEST1 after the loop, which makes four channel rows.
            for (int i = 0; i < campaignMsgInfo.getAbTestCount(); i++) {

                campaignChannelInfo.setChannelMsgName(msgNameArray[i] + campaignMsgInfo.getMsgName());    //만약 캠페인 메시지 입력 값이 TEST1 이면?Type A_TEST1, Type B_TEST1...


                // Only the first variant can get the explicit first-of-day postId. Later variants
                // are inserted with postId null.
                if (todayChnCnt == 0 && i == 0) {
                    campaignChannelInfo.setPostId(today + "00001");
                } else {
                    campaignChannelInfo.setPostId(null);
                }
                saveCampChannelInfo(campaignChannelInfo);
            }
            // The result row keeps the postId of the last loop pass. That postId is null unless
            // abTestCount is 1 and no channel existed yet, in which case the row reuses today +
            // "00001".
            campaignChannelInfo.setChannelMsgName("AB result_" + campaignMsgInfo.getMsgName());
            saveCampChannelInfo(campaignChannelInfo);
            resultMsgId = campaignMsgInfo.getMsgId();
        }
        // Both branches overwrite the initial "fail", so a normal return is the new msgId.
        return resultMsgId;
    }

    /**
     * 생성 된 캠페인의 메시지, 채널 데이터를 수정하는 메소드
     *
     * @param params
     * @return
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public int updateCampaignMsgChn(Map<String, String> params) {
        // Values are read straight from the request map; an absent key becomes null on both
        // objects.
        String msgName = params.get("msgName");
        String campId = params.get("campId");
        String msgId = params.get("msgId");
        String channelType = params.get("channelType");
        String abTestYn = params.get("abTestYn");
        String filterUseYn = params.get("filterUseYn");
        String kakaoType = params.get("kakaoType");


        // Name, campaign, message, channel type and A/B flag go into both objects; only the
        // channel object also carries filterUseYn and kakaoType.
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

        channelInfo.setFilterUseYn(filterUseYn);
        channelInfo.setKakaoType(kakaoType);

        // Both updates run in one transaction with rollbackFor Throwable, so an exception from
        // either update undoes both.
        int msgResult = campaignSingleManagerMapper.updateCampMsgInfo(msgInfo);
        int channelResult = campaignSingleManagerMapper.updateCampChannelInfo(channelInfo);

        // The product is 0 when either update touched no rows, for example 1 * 0 = 0. It is 1 for
        // one row each, and larger for multi-row updates, for example 1 * 3 = 3.
        return msgResult * channelResult;
    }

    @Override
    public String selectChnId() {
        return campaignSingleManagerMapper.selectChnId();
    }

    @Override
    public String selectMsgId() {
        return campaignSingleManagerMapper.selectMsgId();
    }

    @Override
    public int selectCountChnId() {
        return campaignSingleManagerMapper.selectCountChnId();
    }

    /**
     * Together with selectCountChnId and selectMsgId, this gives insertCampaignMsgChn its choice
     * between a first-of-day id and the mapper-generated next id.
     */
    @Override
    public int selectCountMsgId() {
        return campaignSingleManagerMapper.selectCountMsgId();
    }


    @Override
    public List<CampaignChannelInfo> selectChnInfo(String msgId) {
        // Delegates to selectPushChnInfo. checkABComplete and insertTargetAbTestTask use it to
        // list every channel row of a message.
        return campaignSingleManagerMapper.selectPushChnInfo(msgId);
    }

    @Override
    public List<CampaignChannelInfo> getContent(List<CampaignChannelInfo> list) {
        // Changes and returns the same list. Each element's content fields are filled from the
        // file named by its contentHtml under fileMsgUploadPath.
        String html_base_path = fileMsgUploadPath;
        for (int i = 0; i < list.size(); i++) {
            CampaignChannelInfo channelInfo = list.get(i);
            //PUSH
            if (ChannelType.PUSH.same(channelInfo.getChannelType())) {
                // A null or empty contentHtml clears both push fields to "". The other channel
                // types leave their content fields untouched in that case.
                if (channelInfo.getContentHtml() == null || channelInfo.getContentHtml().equals("")) {
                    list.get(i).setPopupContent("");
                    list.get(i).setInAppContent("");
                } else {
                    String thisContentPath = html_base_path + "/" + channelInfo.getContentHtml();
                    try {
                        // An IOException is only logged; the element keeps its earlier content
                        // fields and the loop moves on to the next element.
                        String content = FileUtil.readLocal(thisContentPath);
                        if (ContentType.RICH_PUSH.same(channelInfo.getContentType())) {
                            String[] contents = content.split("/\\*\\*PUSH_DELIM\\*\\*/");
                            String popupContent = "";
                            String inAppContent = "";
                            // split drops trailing empty strings, so a file holding only the
                            // marker yields an empty array; this check leaves both parts as ""
                            // then.
                            if (contents.length > 0) {
                                popupContent = contents[0];
                                inAppContent = contents.length > 1 ? contents[1] : "";
                            }
                            // EmojiParser.parseToUnicode turns aliases such as :smile: into
                            // Unicode emoji before the text reaches the caller.
                            list.get(i).setPopupContent(EmojiParser.parseToUnicode(popupContent));
                            list.get(i).setInAppContent(EmojiParser.parseToUnicode(inAppContent));
                        } else {
                            // Non-rich push puts the whole file into inAppContent and leaves
                            // popupContent as it was.
                            list.get(i).setInAppContent(EmojiParser.parseToUnicode(content));
                        }
                    } catch (IOException e) {
                        log.error("file read local error : {}" , e);
                    }
                }

            }
            //EMAIL : contentHtml -> emailContent
            else if (ChannelType.EMAIL.same(channelInfo.getChannelType())) {
                if (channelInfo.getContentHtml() == null || channelInfo.getContentHtml().equals("")) {
                } else {
                    String thisContentPath = html_base_path + "/" + channelInfo.getContentHtml();
                    try {
                        String content = FileUtil.readLocal(thisContentPath);
                        list.get(i).setEmailContent(content);
                    } catch (IOException e) {
                        log.error("file read local error : {}" , e);
                    }
                }
            }
            //SMS : contentHtml -> smsContent
            else if (ChannelType.SMS.same(channelInfo.getChannelType())) {
                if (channelInfo.getContentHtml() == null || channelInfo.getContentHtml().equals("")) {
                } else {
                    String thisContentPath = html_base_path + "/" + channelInfo.getContentHtml();
                    try {
                        String content = FileUtil.readLocal(thisContentPath);
                        list.get(i).setSmsContent(content);
                    } catch (IOException e) {
                        log.error("file read local error : {}" , e);
                    }
                }
            }
            //KAKAO : contentHtml -> kakaoContent
            else if (ChannelType.KAKAO.same(channelInfo.getChannelType())) {
                if (channelInfo.getContentHtml() == null || channelInfo.getContentHtml().equals("")) {
                } else {
                    String thisContentPath = html_base_path + "/" + channelInfo.getContentHtml();
                    try {
                        String content = FileUtil.readLocal(thisContentPath);
                        list.get(i).setKakaoContent(content);
                    } catch (IOException e) {
                        log.error("file read local error : {}" , e);
                    }
                }
            }


        }
        return list;
    }

    @Override
    public int updatePushMsg(CampaignChannelInfo campaignChannelInfo) {
        return campaignSingleManagerMapper.updatePushMsg(campaignChannelInfo);
    }

    @Override
    public String checkABComplete(String msgId) {
        int cnt = 0;
        String result = "complete";
        List<CampaignChannelInfo> list = new ArrayList<>();
        list = selectChnInfo(msgId);
        for (CampaignChannelInfo info : list) {
            // Counts channel rows whose pushTitle is null or empty.
            if (info.getPushTitle() == "" || info.getPushTitle() == null || info.getPushTitle().equals(""))
                cnt++;
        }
        // One untitled row is tolerated. Example: titles "x", "y" and "" give cnt 1 and
        // "complete"; "x", "", "" give cnt 2 and "fail".
        if (cnt > 1) {
            result = "fail";
        }
        log.info("checkAB:" + result);
        return result;
    }

    @Override
    public String targetFileSave(Map<String, String> param, MultipartHttpServletRequest mpRequest) {
        // Every part of the multipart request is processed. With several non-empty files, fileName
        // ends as the path of the last one, so the caller gets a single path.
        Iterator<String> fileNameIterator = mpRequest.getFileNames();
        String charSet = param.get("charSet");
        // A missing charSet defaults to utf-8. It is used only when converting Excel files to
        // text.
        if (charSet == null) {
        	
        	log.info("file upload charset is null");
        	
            charSet = "utf-8";
        }
        String fileName = "";
        InputStream stream = null;

        //파일 업로드.
        while (fileNameIterator.hasNext()) {

            MultipartFile multiFile = mpRequest.getFile(fileNameIterator.next());
            // Empty parts are skipped, so a request with only empty files returns "".
            if (multiFile.getSize() > 0) {
                OutputStream bos = null;
                try {
                    String t_fileName = multiFile.getOriginalFilename();
                    if (t_fileName != null) {
                        // Keeps only the part after the last / or \, so "dir\list.csv" becomes
                        // "list.csv". When neither separator occurs, the max is -1 and the whole
                        // name is kept.
                        t_fileName = t_fileName.substring(Math.max(t_fileName.lastIndexOf('/'), t_fileName.lastIndexOf('\\')) + 1);
                    }
                    stream = multiFile.getInputStream();
                    int u = 0;
                    // Tries tms_0_name, tms_1_name and so on until FileUtil.existsLocal finds no
                    // file of that name in the upload directory, so earlier uploads are not
                    // overwritten.
                    do {
                        fileName = "tms_" + u + "_" + t_fileName;
                        u++;
                    } while (FileUtil.existsLocal(fileName, path));

                    bos = new FileOutputStream(path + "/" + fileName);

                    // From here on fileName is the full path; that path is what the Excel
                    // conversion reads and what gets returned.
                    fileName = path + "/" + fileName;
                    int bytesRead = 0;
                    byte[] buffer = new byte[8192];

                    // Copies in 8192-byte chunks until read returns -1 at end of stream.
                    while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
                        bos.write(buffer, 0, bytesRead);
                    }

                } catch (Exception e) {
                    log.error("file write error", e);
                } finally {
                    // Both streams are closed in finally, and close errors are swallowed so that
                    // one failing close does not skip the other.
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
                // The extension is whatever follows the last dot of the full path, compared
                // case-insensitively, so ".../tms_0_list.xlsx" yields "XLSX".
                int idx = fileName.lastIndexOf(".");
                String fileExt = fileName.substring(idx + 1);
                if (fileExt.toUpperCase().equals("XLS") || fileExt.toUpperCase().equals("XLSX")) {
                    // The output path swaps the extension for .txt, for example tms_0_list.xlsx
                    // becomes tms_0_list.txt. That .txt path is returned even when conversion only
                    // logged an error.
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
        log.info("fileName :{}" , fileName);
        return fileName;
    }

    @Override
    public int insertTargetServerTask(Map<String, String> param) {
        // One TargetServerInfo is reused for every insert; its fields are overwritten before each
        // call.
        TargetServerInfo targetServerInfo = new TargetServerInfo();
        List<EntityMap> serverList = commonCodeService.commonCodeList("02");

        int insertCnt = 0;
        int rate = 0;
        // Replaces the message's server rows: all rows for msgId are deleted first, then rows are
        // inserted again from the parameters.
        deleteTargetServer(param.get("msgId"));
        for (EntityMap server : serverList) {
            // Example key: CODE1 "EM", targetType "FILE" and CODE4 "1" give EM_FILE_SERVER_1.
            // Servers without such a key are skipped.
            if (param.containsKey(server.get("CODE1") + "_" + param.get("targetType") + "_SERVER_" + server.get("CODE4"))) {
                // A non-numeric value makes Integer.parseInt throw NumberFormatException. A rate
                // of 0 writes no row for that server.
                rate = Integer.parseInt(param.get(server.get("CODE1") + "_" + param.get("targetType") + "_SERVER_" + server.get("CODE4")));
                if (rate == 0) {
                    continue;
                }
                targetServerInfo.setChannelType(server.get("CODE1").toString());
                targetServerInfo.setPostId(param.get("postId"));
                targetServerInfo.setMsgId(param.get("msgId"));
                targetServerInfo.setServerId(server.get("CODE4").toString());
                targetServerInfo.setParticipationRate(rate);
                insertCnt = insertCnt + insertTargetServer(targetServerInfo);
            }
        }
        return insertCnt;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public int insertTargetAbTestTask(Map<String, String> param) {
        TargetServerInfo targetServerInfo = new TargetServerInfo();
        // Uses the same key scheme as insertTargetServerTask, but every channel post of the
        // message gets its own set of server rows. The method is transactional, so a failure
        // part-way also rolls back the delete.
        List<EntityMap> serverList = commonCodeService.commonCodeList("02");
        List<CampaignChannelInfo> postList;
        int insertCnt = 0;
        int rate = 0;
        // param.put changes the caller's map, so isAll=Y stays visible to the caller after return.
        param.put("isAll", "Y");
        deleteTargetServer(param.get("msgId"));
        postList = selectChnInfo(param.get("msgId"));
        for (CampaignChannelInfo postMap : postList) {
            targetServerInfo.setPostId(postMap.getPostId());
            targetServerInfo.setMsgId(postMap.getMsgId());

            for (EntityMap server : serverList) {
                if (param.containsKey(server.get("CODE1") + "_" + param.get("targetType") + "_SERVER_" + server.get("CODE4"))) {
                    rate = Integer.parseInt(param.get(server.get("CODE1") + "_" + param.get("targetType") + "_SERVER_" + server.get("CODE4")));
                    if (rate == 0) {
                        continue;
                    }
                    targetServerInfo.setChannelType(server.get("CODE1").toString());
                    targetServerInfo.setServerId(server.get("CODE4").toString());
                    targetServerInfo.setParticipationRate(rate);
                    // Example: 3 posts and 2 servers with non-zero rates give 6 inserts, and
                    // insertCnt sums the mapper's counts.
                    insertCnt = insertCnt + insertTargetServer(targetServerInfo);
                }
            }
        }
        return insertCnt;
    }

    @Override
    public int insertTargetServer(TargetServerInfo targetServerInfo) {
        return campaignSingleManagerMapper.insertTargetServer(targetServerInfo);
    }

    @Override
    public List<MappingCodeInfo> fileTargetMappingCode(String channelType) {
        return campaignSingleManagerMapper.fileTargetMappingCode(channelType);
    }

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
        // Default for every type; only COND overrides it with the request's useCondition.
        targetDataInfo.setUseCondition("N");
        targetDataInfo.setDeduplicationYn(param.get("deduplicationYn"));

        // targetType must be present, because equals on null throws. FILE, DB, COND and AMC each
        // add their own fields and status T1; any other type inserts only the common fields and
        // sets no status.
        if (param.get("targetType").equals("FILE")) {
            targetDataInfo.setAddSiteUserYn(param.get("addSiteUserYn"));
            String FileName = param.get("FILE_NAME");
            // Only the last path segment is stored, so "dir/tms_0_list.txt" becomes
            // "tms_0_list.txt".
            int idx = FileName.lastIndexOf("/");
            String targetFileName = FileName.substring(idx + 1);
            targetDataInfo.setTargetFileName(targetFileName);
            targetDataInfo.setTargetStatus("T1");

            // Every path ends at UTF-8, because the finally block sets it whatever the extension.
            // A name without a dot makes substring(-1) throw, and that exception is only logged.
            try {
                String tmpFileType = FileName.substring(FileName.lastIndexOf(".")).toUpperCase();
                if (tmpFileType.equals(".CSV")) {
                    targetDataInfo.setTargetFileEncoding("UTF-8");
                }
            } catch (Exception e) {
                log.error("Exception" , e);
            } finally {
                targetDataInfo.setTargetFileEncoding("UTF-8");
            }
            StringBuffer indexBuffer = new StringBuffer(256);
            int cnt = 1;
            String val = null;

            // Collects idx1, idx2 and so on until the first missing key, joined with |. Example:
            // idx1=2, idx2=5 give "2|5". A gap stops the scan, so idx1 and idx3 without idx2 keep
            // only idx1.
            while ((val = param.get("idx" + cnt++)) != null) {
                indexBuffer.append(val + "|");
            }
            // idx1 must be present: with an empty buffer, substring(0, -1) throws
            // StringIndexOutOfBoundsException.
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

            // Slashes are removed, so yyyy/MM/dd becomes yyyyMMdd. Both endDate and startDate must
            // be present, or replaceAll is called on null.
            targetDataInfo.setAppSessEnd(param.get("endDate").replaceAll("/", ""));
            targetDataInfo.setAppSessStart(param.get("startDate").replaceAll("/", ""));
            targetDataInfo.setTargetStatus("T1");

        }

        // Example: targetType FILE reads the key FILE_encrypt_yn; without that key the encryption
        // flag is left unset.
        if (param.containsKey(param.get("targetType") + "_encrypt_yn")) {
            targetDataInfo.setEncryptYN(param.get(param.get("targetType") + "_encrypt_yn"));
        }

        //Audience Type일 경우
        if (param.get("targetType").equals("AMC")) {
            targetDataInfo.setAudienceSeq(param.get("audienceSeq"));
            targetDataInfo.setTargetStatus("T1");
        }
        // The target row gets the postId that selectMaxPostId reports for the message.
        targetDataInfo.setPostId(selectMaxPostId(param.get("msgId")));
        targetDataInfo.setMsgId(param.get("msgId"));


        result = insertTarget(targetDataInfo);
        return result;

    }

    @Override
    public int insertTarget(TmsCampTargetInfo targetDataInfo) {
        return campaignSingleManagerMapper.insertTarget(targetDataInfo);
    }

    @Override
    public List<TmsCampTargetInfo> targetInfoList(String msgId) {
        return campaignSingleManagerMapper.targetInfoList(msgId);
    }

    @Override
    public TmsCampTargetInfo targetInfoDetail(String msgId) {
        return campaignSingleManagerMapper.targetInfoDetail(msgId);
    }

    @Override
    public int updateTargetingReset(String msgId) {
        return campaignSingleManagerMapper.updateTargetingReset(msgId);
    }

    @Override
    public int updateTargetingStop(String msgId, String targetStatus) {
        return campaignSingleManagerMapper.updateTargetingStop(msgId, targetStatus);
    }

    @Override
    public int deleteTargetServer(String msgId) {
        return campaignSingleManagerMapper.deleteTargetServer(msgId);
    }

    @Override
    public List<TmsCampTargetInfo> tgtDBQueryList(String targetDBId, String regId) {
        return campaignSingleManagerMapper.tgtDBQueryList(targetDBId, regId);
    }

    @Override
    public List<TmsCampTargetTableInfo> selectTargetTableInfo(@Param("targetId") String targetDBId) {
        return campaignSingleManagerMapper.selectTargetTableInfo(targetDBId);
    }

    @Override
    public List<TmsTargetTableConditionInfo> tgtDBConditionCheckbox(@Param("targetId") String targetDBId) {
        return campaignSingleManagerMapper.tgtDBConditionCheckbox(targetDBId);
    }

    @Override
    public List<TmsTargetTableConditionInfo> tgtDBConditionTextbox(@Param("targetId") String targetDBId) {
        return campaignSingleManagerMapper.tgtDBConditionTextbox(targetDBId);
    }

    @Override
    public int tgtDBQueryCreate(TargetTableQueryInfo targetTableQueryInfo) {
        return campaignSingleManagerMapper.tgtDBQueryCreate(targetTableQueryInfo);
    }

    @Override
    public int tgtDBQuerySave(TargetTableQueryInfo targetTableQueryInfo) {
        return campaignSingleManagerMapper.tgtDBQuerySave(targetTableQueryInfo);
    }

    @Override
    public int tgtDBQueryDelete(TargetTableQueryInfo targetTableQueryInfo) {
        return campaignSingleManagerMapper.tgtDBQueryDelete(targetTableQueryInfo);
    }

    @Override
    public int insertSchedule(CampSchdInfo campSchdInfo) {
        return campaignSingleManagerMapper.insertSchedule(campSchdInfo);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
    public int emailSend(Map<String, String> param) {
        int resultCnt = 0;
        int j;

        // servers must be present, because it is only compared with "" via equals. An empty string
        // writes no rows and returns 0.
        String servers = param.get("servers");
        String postId = param.get("postId");
        String msgId = param.get("msgId");
        String abTestYn = param.get("abTestYn");
        j = 0;
        // channelType EM is also put into the caller's map.
        param.put("channelType", "EM");
        // One CampSchdInfo is reused for all inserts. Values from earlier iterations stay unless
        // overwritten, which is why abTestYn is reset after each server below.
        CampSchdInfo campSchdInfo = new CampSchdInfo();
        campSchdInfo.setChannelType("EM");
        campSchdInfo.setMsgId(param.get("msgId"));
        campSchdInfo.setPostId(postId);
        campSchdInfo.setReqDate(param.get("reqDate"));
        campSchdInfo.setApprovalReqYn(param.get("approvalReqYn"));
        campSchdInfo.setApprovalReqId(param.get("approvalReqId"));

        // At least one post must exist: get(0) below throws IndexOutOfBoundsException on an empty
        // list.
        List<CampaignChannelInfo> campaignChannelInfo = selectPostIdByAbTest(msgId);
        // null, "" and "N" all count as A/B off.
        if (abTestYn == null || abTestYn.equals("N") || "".equals(abTestYn)) {

            // Server rows are read for the first post only. In the A/B branch too, every post is
            // therefore scheduled on the same servers with the same targetCnt.
            List<TargetServerInfo> targetServerInfo = selectServerInfo(campaignChannelInfo.get(0).getPostId());   //serverId, participationRate, targetCnt

            if (!servers.equals("")) {
                for (int i = 0; i < targetServerInfo.size(); i++) {
                    campSchdInfo.setPostId(campaignChannelInfo.get(0).getPostId());
                    campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
                    campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());

                    // Divide settings come from parameters suffixed with the postId, such as
                    // divideCnt_ plus the postId. Those keys must hold integers, or parseInt
                    // throws.
                    campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + campaignChannelInfo.get(0).getPostId()));
                    campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + campaignChannelInfo.get(0).getPostId())));
                    campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + campaignChannelInfo.get(0).getPostId())));
                    resultCnt += insertSchedule(campSchdInfo);

                }
            }

        } else {
            List<TargetServerInfo> targetServerInfo = selectServerInfo(campaignChannelInfo.get(0).getPostId());

            if (!servers.equals("")) {
                for (int i = 0; i < targetServerInfo.size(); i++) {
                    for (j = 0; j < campaignChannelInfo.size(); j++) {
                        // Example with posts P1, P2 and P3 where only P2 equals its pPostId: P1 is
                        // inserted with whatever abTestYn the object already held, and P2 and P3
                        // with the request's value, because nothing clears it inside the inner
                        // loop.
                        if (campaignChannelInfo.get(j).getPostId().equals(campaignChannelInfo.get(j).getPPostId())) {
                            campSchdInfo.setAbTestYn(abTestYn);
                        }

                        campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
                        campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());
                        campSchdInfo.setPostId(campaignChannelInfo.get(j).getPostId());
                        campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + campaignChannelInfo.get(j).getPostId()));
                        campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + campaignChannelInfo.get(j).getPostId())));
                        campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + campaignChannelInfo.get(j).getPostId())));
                        resultCnt += insertSchedule(campSchdInfo);

                    }

                    // The reset makes the next server start from N. For example, 2 servers and 3
                    // posts give 6 schedule rows.
                    campSchdInfo.setAbTestYn("N");
                }
            }
        }

        return resultCnt;
    }

    @Override
    @Transactional
    public int smsSend(Map<String, String> param) {
        int resultCnt = 0;
        int j = 0;
        String servers = param.get("servers");
        String postId = param.get("postId");
        String msgId = param.get("msgId");
        String abTestYn = param.get("abTestYn");
        //FOR SMS
        param.put("channelType", "SM");
        CampSchdInfo campSchdInfo = new CampSchdInfo();
        campSchdInfo.setChannelType("SM");
        campSchdInfo.setMsgId(param.get("msgId"));
        campSchdInfo.setPostId(postId);
        campSchdInfo.setReqDate(param.get("reqDate"));
        campSchdInfo.setApprovalReqYn(param.get("approvalReqYn"));
        campSchdInfo.setApprovalReqId(param.get("approvalReqId"));

        List<CampaignChannelInfo> campaignChannelInfo = selectPostIdByAbTest(msgId);

        if (abTestYn == null || abTestYn.equals("N") || "".equals(abTestYn)) {
            List<TargetServerInfo> targetServerInfo = selectServerInfo(campaignChannelInfo.get(0).getPostId());
            if (!servers.equals("")) {
                for (int i = 0; i < targetServerInfo.size(); i++) {
                    campSchdInfo.setPostId(campaignChannelInfo.get(0).getPostId());
                    campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
                    campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());
                    campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + campaignChannelInfo.get(0).getPostId()));
                    campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + campaignChannelInfo.get(0).getPostId())));
                    campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + campaignChannelInfo.get(0).getPostId())));
                    resultCnt += insertSchedule(campSchdInfo);
                }
            }
        } else {
            List<TargetServerInfo> targetServerInfo = selectServerInfo(campaignChannelInfo.get(0).getPostId());
            if (!servers.equals("")) {
                for (int i = 0; i < targetServerInfo.size(); i++) {
                    for (j = 0; j < campaignChannelInfo.size(); j++) {
                        if (campaignChannelInfo.get(j).getPostId().equals(campaignChannelInfo.get(j).getPPostId())) {
                            campSchdInfo.setAbTestYn(abTestYn);
                        }
                        campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
                        campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());
                        campSchdInfo.setPostId(campaignChannelInfo.get(j).getPostId());
                        campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + campaignChannelInfo.get(j).getPostId()));
                        campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + campaignChannelInfo.get(j).getPostId())));
                        campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + campaignChannelInfo.get(j).getPostId())));
                        resultCnt += insertSchedule(campSchdInfo);

                    }
                    campSchdInfo.setAbTestYn("N");
                }
            }
        }
        return resultCnt;
    }

    @Override
    @Transactional
    public int kakaoSend(Map<String, String> param) {
        int resultCnt = 0;
        int j = 0;
        String servers = param.get("servers");
        String postId = param.get("postId");
        String msgId = param.get("msgId");
        String abTestYn = param.get("abTestYn");
        //FOR KAKAOTALK
        param.put("channelType", "KA");
        CampSchdInfo campSchdInfo = new CampSchdInfo();
        campSchdInfo.setChannelType("KA");
        campSchdInfo.setMsgId(param.get("msgId"));
        campSchdInfo.setPostId(postId);
        campSchdInfo.setReqDate(param.get("reqDate"));
        campSchdInfo.setApprovalReqYn(param.get("approvalReqYn"));
        campSchdInfo.setApprovalReqId(param.get("approvalReqId"));

        List<CampaignChannelInfo> campaignChannelInfo = selectPostIdByAbTest(msgId);

        if (abTestYn == null || abTestYn.equals("N") || "".equals(abTestYn)) {
            List<TargetServerInfo> targetServerInfo = selectServerInfo(campaignChannelInfo.get(0).getPostId());
            if (!servers.equals("")) {
                for (int i = 0; i < targetServerInfo.size(); i++) {
                    campSchdInfo.setPostId(campaignChannelInfo.get(0).getPostId());
                    campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
                    campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());
                    campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + campaignChannelInfo.get(0).getPostId()));
                    campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + campaignChannelInfo.get(0).getPostId())));
                    campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + campaignChannelInfo.get(0).getPostId())));
                    resultCnt += insertSchedule(campSchdInfo);
                }
            }
        }
        return resultCnt;
    }

    @Override
    @Transactional
    public int pushSend(Map<String, String> param) {
        int resultCnt = 0;
        int j = 0;
        String servers = param.get("servers");
        String postId = param.get("postId");
        String msgId = param.get("msgId");
        String abTestYn = param.get("abTestYn");
        //FOR PUSH
        param.put("channelType", "PU");
        CampSchdInfo campSchdInfo = new CampSchdInfo();
        campSchdInfo.setChannelType("PU");
        campSchdInfo.setMsgId(param.get("msgId"));
        campSchdInfo.setPostId(postId);
        campSchdInfo.setReqDate(param.get("reqDate"));
        campSchdInfo.setApprovalReqYn(param.get("approvalReqYn"));
        campSchdInfo.setApprovalReqId(param.get("approvalReqId"));
        List<CampaignChannelInfo> campaignChannelInfo = selectPostIdByAbTest(msgId);
        if (abTestYn == null || abTestYn.equals("N") || "".equals(abTestYn)) {
            List<TargetServerInfo> targetServerInfo = selectServerInfo(campaignChannelInfo.get(0).getPostId());   //serverId, participationRate, targetCnt
            if (!servers.equals("")) {
                for (int i = 0; i < targetServerInfo.size(); i++) {
                    campSchdInfo.setPostId(campaignChannelInfo.get(0).getPostId());
                    campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
                    campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());
                    campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + campaignChannelInfo.get(0).getPostId()));
                    campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + campaignChannelInfo.get(0).getPostId())));
                    campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + campaignChannelInfo.get(0).getPostId())));
                    resultCnt += insertSchedule(campSchdInfo);
                }
            }
        } else {
            List<TargetServerInfo> targetServerInfo = selectServerInfo(campaignChannelInfo.get(0).getPostId());
            if (!servers.equals("")) {
                for (int i = 0; i < targetServerInfo.size(); i++) {
                    for (j = 0; j < campaignChannelInfo.size(); j++) {
                        if (campaignChannelInfo.get(j).getPostId().equals(campaignChannelInfo.get(j).getPPostId())) {
                            log.info("serverId:{}, postId:{}, pPostId:{}", targetServerInfo.get(i).getServerId(), campaignChannelInfo.get(j).getPostId(), campaignChannelInfo.get(j).getPPostId());
                            campSchdInfo.setAbTestYn(abTestYn);
                        }

                        campSchdInfo.setServerId(targetServerInfo.get(i).getServerId());
                        campSchdInfo.setTargetCnt(targetServerInfo.get(i).getTargetCnt());
                        campSchdInfo.setPostId(campaignChannelInfo.get(j).getPostId());
                        campSchdInfo.setDivideSendUseYn(param.get("divideDetailFlag_" + campaignChannelInfo.get(j).getPostId()));
                        campSchdInfo.setDivideCnt(Integer.parseInt(param.get("divideCnt_" + campaignChannelInfo.get(j).getPostId())));
                        campSchdInfo.setDivideMinute(Integer.parseInt(param.get("divideMinute_" + campaignChannelInfo.get(j).getPostId())));
                        resultCnt += insertSchedule(campSchdInfo);
                    }
                    campSchdInfo.setAbTestYn("N");
                }
            }
        }
        return resultCnt;
    }

    @Override
    @Transactional
    public String updatePostIdTask(String abTestYn, String msgId) {
        String pPostId = "";
        // abTestYn must not be null. With "Y", the highest postId of the message is read and
        // passed to updatePostId; for any other value nothing changes and "" is returned.
        if (abTestYn.equals("Y")) {
            pPostId = selectMaxPostId(msgId);
            updatePostId(msgId, pPostId);
        }
        return pPostId;

    }

    @Override
    public CampaignChannelInfo selectChannelInfo(String postId, String channelType) {
        return campaignSingleManagerMapper.selectChannelInfo(postId, channelType);
    }

    @Override
    public List<CampSchdInfo> checkSchdInfo(String msgId) {
        return campaignSingleManagerMapper.checkSchdInfo(msgId);
    }

    @Override
    public List<EntityMap> commonServerList(String msgId) {
        return campaignSingleManagerMapper.commonServerList(msgId);
    }

    @Override
    public CampaignChannelInfo messageChannelInfos(String postId, String msgId, String abTestYn, String channelType) {
        return campaignSingleManagerMapper.messageChannelInfos(postId, msgId, abTestYn, channelType);
    }

    @Override
    public List<CampaignMsgInfo> messageInfo(String msgId) {
        return campaignSingleManagerMapper.messageInfo(msgId);
    }

    @Override
    public List<CampaignChannelInfo> selectPostIdByAbTest(String msgId) {
        return campaignSingleManagerMapper.selectPostIdByAbTest(msgId);
    }

    @Override
    public List<TargetServerInfo> selectServerInfo(String postId) {
        return campaignSingleManagerMapper.selectServerInfo(postId);
    }

    @Override
    public int deleteCampaign(String msgId) {
        return campaignSingleManagerMapper.deleteCampaign(msgId);
    }

    @Override
    public List<TargetConditionInfo> selectTargetClass() {
        return campaignSingleManagerMapper.selectTargetClass();
    }

    @Override
    public List<Map<String, String>> selectTargetClassDetail(String infoCode) {
        return campaignSingleManagerMapper.selectTargetClassDetail(infoCode);
    }

    @Override
    public int insertTargetConditionData(TargetConditionInfo targetConditionInfo) {
        return campaignSingleManagerMapper.insertTargetConditionData(targetConditionInfo);
    }

    @Override
    public String selectMaxPostId(String msgId) {
        return campaignSingleManagerMapper.selectMaxPostId(msgId);
    }

    @Override
    public int updatePostId(String msgId, String pPostId) {
        return campaignSingleManagerMapper.updatePostId(msgId, pPostId);

    }

    @Override
    public List<EntityMap> selectTargetStatus(Map<String, String> params) {
    	
    	// Copies the request map into an EntityMap for the mapper. selectSchdInfoCnt,
    	// selectCampMsg and selectCampMsgByPostId follow the same pattern.
    	EntityMap entityMap = new EntityMap();
    	entityMap.putAll(params);
    	
        return campaignSingleManagerMapper.selectTargetInfo(entityMap);
    }

    @Override
    public int selectSchdInfoCnt(Map<String, String> params) {
    	
        EntityMap entityMap = new EntityMap();
        entityMap.putAll(params);
        return campaignSingleManagerMapper.selectSchdInfoCnt(entityMap);
    }

    @Override
    public String selectReqDate(String msgId) {
        return campaignSingleManagerMapper.selectReqDate(msgId);
    }


    @Override
    public List<EntityMap> selectCampMsg(Map<String, String> params) {
    	EntityMap entityMap = new EntityMap();
    	entityMap.putAll(params);
    	// The put comes after putAll, so the email code replaces any value the request sent under
    	// this key.
    	entityMap.put("CHANNEL_TYPE", ChannelType.EMAIL.getCode());
        return campaignSingleManagerMapper.selectCampMsg(entityMap);
    }

    @Override
    public List<EntityMap> selectCampMsgByPostId(Map<String, String> params) {
    	EntityMap entityMap = new EntityMap();
    	entityMap.putAll(params);
    	entityMap.put("CHANNEL_TYPE", ChannelType.EMAIL.getCode());
        return campaignSingleManagerMapper.selectCampMsgByPostId(entityMap);
    }

    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<MassSendListInfo> randomTargetList(String msgId) {
        MassSendListInfo ms = new MassSendListInfo();
        // MSG_ID is set before targetListTable() is called on the query object; the object is then
        // logged and handed to the mapper.
        ms.setMSG_ID(msgId);
        ms.targetListTable();
        log.info(ms.toString());
        return campaignSingleManagerMapper.randomTargetList(ms);
    }

    @Override
    public String selectAppImg(String appGrpId) {
        return campaignSingleManagerMapper.selectAppImg(appGrpId);
    }

    @Override
    public int sendResendSchduleInfo(String msgId, String postId, String serverId) {
        return campaignSingleManagerMapper.sendResendSchduleInfo(msgId, postId, serverId);
    }

    @Override
    public int sendErrResendSchduleInfo(String msgId, String postId, String serverId) {
        return campaignSingleManagerMapper.sendErrResendSchduleInfo(msgId, postId, serverId);
    }

    @Override
    public Map<String, Object> sendResendSchduleCheck(String msgId, String postId, String jobStatus) {
        Map<String, Object> result = new HashMap<>();
        int hour = campaignSingleManagerMapper.sendResendSchduleHourCheck(msgId, postId, jobStatus);
        int day = campaignSingleManagerMapper.sendResendSchduleDayCheck(msgId, postId, jobStatus);

        // HOUR_YN and DAY_YN are Y when the matching mapper check returns a positive count, and N
        // otherwise.
        if (hour > 0) {
            result.put("HOUR_YN", "Y");
        } else {
            result.put("HOUR_YN", "N");
        }

        if (day > 0) {
            result.put("DAY_YN", "Y");
        } else {
            result.put("DAY_YN", "N");
        }

        // RESEND_YN is added only when both counts are positive or the job is in the ERROR or
        // STOP_SEND_COMPLETE state; otherwise the key is absent rather than N. Example: hour 2,
        // day 0 and another status give HOUR_YN Y, DAY_YN N and no RESEND_YN.
        if ((hour > 0 && day > 0) || StatusType.ERROR.getCode().equals(jobStatus)
                || StatusType.STOP_SEND_COMPLETE.getCode().equals(jobStatus)) {
            result.put("RESEND_YN", "Y");
        }

        return result;
    }

    @Override
    public int sendApprovalSchduleInfo(String msgId, String postId, String serverId, String userId) {
        return campaignSingleManagerMapper.sendApprovalSchduleInfo(msgId, postId, serverId, userId);
    }

    @Override
    public int sendApprovalRequestSchduleInfo(String msgId, String postId, String serverId, String userId) {
        return campaignSingleManagerMapper.sendApprovalRequestSchduleInfo(msgId, postId, serverId, userId);
    }

    @Override
    public int sendApprovalRejectedSchdUpdate(String msgId, String postId, String serverId, String userId) {
        return campaignSingleManagerMapper.sendApprovalRejectedSchdUpdate(msgId, postId, serverId, userId);
    }

    @Override
    public int sendApprovalRejectSchduleInfo(String msgId, String postId, String serverId, String userId) {
        return campaignSingleManagerMapper.sendApprovalRejectSchduleInfo(msgId, postId, serverId, userId);
    }

    @Override
    public int sendSchduleInfoUpdate(String msgId, String postId, String serverId, String reqDate) {
        return campaignSingleManagerMapper.sendSchduleInfoUpdate(msgId, postId, serverId, reqDate);
    }

    @Override
    public int sendStopSchduleInfo(String msgId, String postId, String serverId) {
        return campaignSingleManagerMapper.sendStopSchduleInfo(msgId, postId, serverId);
    }

    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<MassSendListInfo> randomTargetListByMemberId(String msgId, String memberId) {
        MassSendListInfo ms = new MassSendListInfo();
        ms.setMSG_ID(msgId);
        ms.setMEMBER_ID(memberId);
        ms.targetListTable();
        log.info(ms.toString());
        return campaignSingleManagerMapper.randomTargetListByMemberId(ms);
    }

    @Override
    public int deleteConditionTarget(String msgId) {
        return campaignSingleManagerMapper.deleteConditionTarget(msgId);
    }

    @Override
    public List<CampaignChannelInfo> selectCopyList(TmsUserSession tmsUserSession, PageInfo pageInfo, String channelType, String regId, int siteId, String searchValue, String deptId, String kakaoType) {

        // The total is counted first with the same filters, and pageInfo.calculate gets it before
        // the page query runs.
        pageInfo.calculate(selectCountCopyList(tmsUserSession, channelType, regId, siteId, searchValue, deptId, kakaoType));
        return campaignSingleManagerMapper.selectCopyList(tmsUserSession, pageInfo, channelType, regId, siteId, searchValue, deptId, kakaoType);
    }

    @Override
    public int selectCountCopyList(TmsUserSession tmsUserSession, String channelType, String regId, int siteId, String searchValue, String deptId, String kakaoType) {
        return campaignSingleManagerMapper.selectCountCopyList(tmsUserSession, channelType, regId, siteId, searchValue, deptId, kakaoType);
    }

    @Override
    public List<CampaignChannelInfo> selectCopyChnInfo(String postId) {
        return campaignSingleManagerMapper.selectCopyChnInfo(postId);
    }

    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<MassSendListInfo> targetList(MassSendListInfo msSendListInfo, PageInfo pageInfo) {
        // Channel rows of the message are fetched once and passed to both the total and the page
        // query, so both see the same set.
        List<TmsCampChnInfo> campChnInfoList = selectCampChnInfoByMsgId(msSendListInfo.getMSG_ID());
        pageInfo.calculate(campaignSingleManagerMapper.targetTotal(msSendListInfo, campChnInfoList));
        return campaignSingleManagerMapper.targetList(msSendListInfo, pageInfo, campChnInfoList);
    }

    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<MassSendListInfo> targetErrList(MassSendListInfo msSendListInfo, PageInfo pageInfo) {
        String searchType = msSendListInfo.getSearchType();
        String searchWord = msSendListInfo.getSearchWord();
        String channelType  = msSendListInfo.getCHANNEL_TYPE();

        boolean isEncryptSearchWord = false;
        // Encryption of the search word is considered only when searchType is non-empty. In that
        // case channelType must not be null, and only email or SMS combined with encrypted member
        // fields qualify.
        if (!"".equals(searchType) && searchType != null) {
            isEncryptSearchWord = (channelType.equalsIgnoreCase(ChannelType.EMAIL.getCode()) || channelType.equalsIgnoreCase(ChannelType.SMS.getCode()))
                    && tmsConfig.isMemberFieldEncrypted();
        }

        if(!"".equals(searchWord) && searchWord != null){
            // The word is encrypted only when it qualified above and searchType is DUPLICATE_KEY;
            // otherwise it is kept as given. Either way setSearchWord changes the caller's object.
            msSendListInfo.setSearchWord(isEncryptSearchWord && "DUPLICATE_KEY".equals(searchType) ? memberFieldSecurityService.encrypt(searchWord): searchWord);
        }

        pageInfo.calculate(campaignSingleManagerMapper.targetErrTotal(msSendListInfo));
        return campaignSingleManagerMapper.targetErrList(msSendListInfo, pageInfo);
    }

    @Override
    public int targetDuplCheck(MassSendListInfo msSendListInfo) {
        return campaignSingleManagerMapper.targetDuplCheck(msSendListInfo);
    }

    @Override
    @ConvertTarget
    public int registTarget(@Encrypt MassSendListInfo msSendListInfo) {
        // A server id is taken from randomServerId for the message and stored on the caller's
        // object before the insert.
        String serverId = campaignSingleManagerMapper.randomServerId(msSendListInfo.getMSG_ID());
        msSendListInfo.setSERVER_ID(serverId);
        return campaignSingleManagerMapper.registTarget(msSendListInfo);
    }

    @Override
    public int updateTargetCnt(MassSendListInfo msSendListInfo, int targetCnt, String updateType) {
        return campaignSingleManagerMapper.updateTargetCnt(msSendListInfo, targetCnt, updateType);
    }

    @Override
    public int updateTargetServerCnt(MassSendListInfo msSendListInfo, int targetCnt, String updateType) {
        return campaignSingleManagerMapper.updateTargetServerCnt(msSendListInfo, targetCnt, updateType);
    }

    @Override
    public int deleteTarget(MassSendListInfo msSendListInfo){
        return campaignSingleManagerMapper.deleteTarget(msSendListInfo);
    }

    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<TmsMemberInfo> memberList(String custId, String siteId, int appGrpId) {
        TmsMemberInfo tmsMemberInfo = new TmsMemberInfo();
        tmsMemberInfo.setCustId(custId);
        tmsMemberInfo.setSiteId(siteId);
        // appGrpId is passed on as its decimal string, for example 7 becomes "7".
        tmsMemberInfo.setAppGrpId(String.valueOf(appGrpId));
        return campaignSingleManagerMapper.memberList(tmsMemberInfo);
    }

    @Override
    @ConvertTarget
    @Decrypt
    public TmsMemberInfo memberInfo(String custId, String siteId) {
        // Delegates to the three-argument form with appGrpId null.
        return memberInfo(custId, siteId, null);
    }

    @Override
    @ConvertTarget
    @Decrypt
    public TmsMemberInfo memberInfo(String custId, String siteId, String appGrpId) {
        TmsMemberInfo tmsMemberInfo = new TmsMemberInfo();
        tmsMemberInfo.setCustId(custId);
        tmsMemberInfo.setSiteId(siteId);
        tmsMemberInfo.setAppGrpId(appGrpId);
        return campaignSingleManagerMapper.memberInfo(tmsMemberInfo);

    }


    /**
     * 푸시 클릭 URL 등록하는 메서드
     *
     * @param postId      포스트 ID
     * @param pushContent 푸시 컨텐츠 데이터
     * @throws Exception
     */
    @Override
    public void insertPushClickUrl(String postId, String pushContent) throws Exception {
        String[] splitPushContent = pushContent.split("/\\*\\*PUSH_DELIM\\*\\*/");
        // Only content with exactly one marker, and so two parts, is processed. Otherwise the
        // method returns without deleting or inserting any links.
        if (splitPushContent.length == 2) {
            String pushPopupContent = splitPushContent[0];
            String inAppMsg = splitPushContent[1];

            // The loops read keys 1 through size, so the links are expected under consecutive keys
            // starting at 1.
            Map<Integer, String> popupContentLinkUrl = SiteUtil.getLinkFromHtml(pushPopupContent);
            Map<Integer, String> inAppMsgLinkUrl = SiteUtil.getLinkFromHtml(inAppMsg);

            int clickInsertCnt = 0;
            //심플 푸시, 리치 푸시 기존 클릭정보 삭제
            tmsCampLinkInfoMapper.deleteLinkInfo(postId);

            //심플 푸시 클릭 정보 등록
            for (int i = 1; i <= popupContentLinkUrl.size(); i++) {
                // Link codes are P01, P02 and so on for popup links, and M01, M02 and so on for
                // in-app links; %02d pads to two digits, so the 10th link is P10 and the 100th
                // P100.
                clickInsertCnt = tmsCampLinkInfoMapper.insertLinkInfo(postId, "P" + String.format("%02d", i), popupContentLinkUrl.get(i));
                // A zero insert count aborts with a generic Exception, and the links after it are
                // not inserted.
                if (clickInsertCnt == 0) throw new Exception("Click Url Insert Fail Exception");
            }

            //리치 푸시 클릭 정보 등록
            for (int i = 1; i <= inAppMsgLinkUrl.size(); i++) {
                clickInsertCnt = tmsCampLinkInfoMapper.insertLinkInfo(postId, "M" + String.format("%02d", i), inAppMsgLinkUrl.get(i));
                if (clickInsertCnt == 0) throw new Exception("Click Url Insert Fail Exception");
            }


        }

    }

    @Override
    public int updateDivideFlagCampMsgInfo(String msgId, String divideSendUseYn) {
        return tmsCampMsgInfoMapper.updateDivideFlagCampMsgInfo(msgId, divideSendUseYn);
    }

    @Override
    public List<TmsCampChnInfo> selectCampChnInfoByMsgId(String msgId) {
        return tmsCampChnInfoMapper.selectCampChnInfoByMsgId(msgId);
    }

    @Override
    public int updateCampChnInfo(String msgId, String postId, String divideSendUseYn, int divideCnt, int divideMinute) {
        return tmsCampChnInfoMapper.updateCampChnInfo(msgId, postId, divideSendUseYn, divideCnt, divideMinute);
    }

    @Override
    @Transactional
    public int campSchdDivideInfoUpdate(Map<String, String> param) {
        String msgId = param.get("msgId");



        // One schedule row is read per entry, and each row's postId selects its own
        // divideDetailFlag_, divideCnt_ and divideMinute_ parameters.
        List<CampSchdInfo> campSchdInfoList = tmsCampSchdInfoMapper.selectCampSchdInfo(msgId);


        // 모든 스케줄 수정이 성공해야 1 이상
        int result = 1;

        for (CampSchdInfo campSchdInfo : campSchdInfoList) {

            // Multiplying makes any zero update turn the total into 0, for example 1 * 1 * 0 = 0.
            // With no schedule rows the result stays 1. The count and minute keys must hold
            // integers, or parseInt throws.
            result *= tmsCampSchdInfoMapper.updateSchdDivideInfo(msgId, campSchdInfo.getPostId(), param.get("divideDetailFlag_" + campSchdInfo.getPostId()), Integer.parseInt(param.get("divideCnt_" + campSchdInfo.getPostId())), Integer.parseInt(param.get("divideMinute_" + campSchdInfo.getPostId())));
        }
        return result;
    }

    @Override
    public int getAppGrpIdByMsgId(String msgId) {
        return campaignSingleManagerMapper.getAppGrpIdByMsgId(msgId);
    }

    @Override
    public int getAppGrpIdByDeviceId(long deviceId) {
        return campaignSingleManagerMapper.getAppGrpIdByDeviceId(deviceId);
    }

}
