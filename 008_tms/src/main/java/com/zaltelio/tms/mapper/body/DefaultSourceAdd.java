/*
 * Turns campaign content and one recipient's data into finished mail text. addSafeMailSource and
 * addTrackingSource rewrite HTML content, and addEncValues adds encoded member ids to the
 * recipient map. addMailBody then resets the header charsets and the extra-header string, has
 * setHeaderString write the common headers, and writes either one HTML body or a multipart/mixed
 * body whose boundary comes from getBoundaryString. With DKIM on, headers and body are built in
 * separate buffers so the signer can read each before its header is put in front. Secure mail
 * sends content and attachments through UniSafeSMailMaker, whose license secureInit loads at
 * startup and again before a retry.
 */
package com.zaltelio.tms.mapper.body;

import com.zaltelio.tms.config.ChannelType;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.mapper.mapping.ContentMapping;
import com.zaltelio.tms.mapper.tracking.ContentTrackingExecutor;
import com.zaltelio.tms.mapper.tracking.TrackingInfoConvertor;
import com.zaltelio.tms.mapper.util.BASE64;
import com.zaltelio.tms.mapper.util.FileUtil;
import com.zaltelio.tms.mapper.util.MappingImgStripper;
import com.zaltelio.tms.mapper.util.MimeConvertor;
import com.zaltelio.tms.mapper.util.StringConvertUtil;
import com.zaltelio.tms.mapper.util.StringUtil;
import com.zaltelio.tms.mapper.util.eMsLocale;
import com.zaltelio.tms.mapper.util.eMsTypes;
import com.zaltelio.tms.util.Cal;
import com.unisecure.unisafemail.AttachsSet;
import com.unisecure.unisafemail.UniSafeSMailMaker;

import freemarker.template.Template;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Builds the raw mail text for one recipient: headers, an HTML or multipart body, optional DKIM
 * signing and optional secure-mail wrapping. The mutable fields below are overwritten on every
 * message, so one instance carries the settings of the last call; addMailBody is synchronized,
 * since the listener threads share this bean, its SimpleMessage and its DKIMSigner.
 */
@TmsComponent
public class DefaultSourceAdd implements SourceAdd {
    private static final Logger log = LoggerFactory.getLogger(DefaultSourceAdd.class);

    /**
     * Supplied through the constructor, unlike the other collaborators, which are field-injected;
     * addTrackingSource hands the link rewriting to it.
     */
    private final ContentTrackingExecutor contentTrackingExecutor;

    /**
     * When true, From and To display names are written MIME-encoded in Base64 and the subject is
     * encoded too; when false the names go out as raw bytes in headerBaseCharSet.
     */
    @Value("${mapper.header.encode.flag}")
    public boolean isHeaderEncode;
    /**
     * init(campProp) overwrites this from NLS_LANG for every message, so after any call it holds
     * the last campaign's charset rather than the configured value.
     */
    @Value("${mapper.header.base.charset}")
    public String headerBaseCharSet;
    @Value("${mapper.header.mime.charset}")
    public String headerMimeCharSet;

    @Value("${mapper.content.encode.type}")
    public String contentMimeEncodeType;
    /**
     * Bound to the same property keys as headerBaseCharSet and headerMimeCharSet, so at startup
     * they hold the same values; init(campProp) rewrites only the header pair, never these.
     */
    @Value("${mapper.header.base.charset}")
    public String contentBaseCharSet;
    @Value("${mapper.header.mime.charset}")
    public String contentMimeCharSet;

    /**
     * Charset passed to FileUtil.readUrlToByteArray whenever an attachment is fetched by
     * ATTACH_URL, both in the multipart loops and when building secure-mail attachment sets.
     */
    @Value("${mapper.attach.base.charset}")
    public String attachBaseCharSet;

    /**
     * Passed together with the password to generateCombineMail as the question text of the secure
     * mail.
     */
    @Value("${mapper.secure.passwd-question}")
    protected String uniSecurePasswdQuestion;

    /**
     * The start tag is rendered with the ENC_CID, ENC_SID and TMS_M_WIDTH values in
     * addSafeMailSource; the end tag is inserted as it stands.
     */
    @Value("${mapper.safemail.tag.start}")
    public String safemailStart;
    @Value("${mapper.safemail.tag.end}")
    public String safemailEnd;

    @Value("${mapper.safemail.cust-id}")
    public String safemailCustId;

    /**
     * secureInit loads UniSafeSMailMaker only when a file exists at this path; a missing file
     * leaves the maker unloaded and nothing is logged.
     */
    @Value("${mapper.secure.lic-file-path}")
    public String licFilePath;

    /**
     * Forwarded to putHeaderToStreamContent for the first body part of every multipart message.
     */
    @Value("${mapper.mail.smtp.localhost}")
    public String smtpLocalhost;

    /**
     * When non-empty, this is set as the maker's template before each generateCombineMail call,
     * the retry included.
     */
    @Value("${mapper.secure.template-path}")
    public String secureTempltePath;

    /**
     * Both flags are read with Boolean.parseBoolean, so only a case-insensitive "true" enables
     * them; anything else, null included, counts as false.
     */
    @Value("${mapper.secure.default-attach-use}")
    public String secureDefautAttachUse;
    @Value("${mapper.secure.intro-mapping-use}")
    public String secureIntroMappingUse;

    @Autowired
    private ContentMapping contentMapping;

    /**
     * These collaborators carry per-call state: simpleMessage.CHAR_SET is assigned in the
     * single-part branch, and dkimSigner is re-initialised for every DKIM message.
     */
    @Autowired
    SimpleMessage simpleMessage;

    @Autowired
    DKIMSigner dkimSigner;

    /**
     * CRLF line break encoded with the platform default charset. It separates headers from body
     * and ends each MIME part.
     */
    protected static final byte[] NEW_LINE = "\r\n".getBytes();

    /**
     * ETC_HEADER and ETC_HEADER_STRING stay null until setEtcHeader runs. setHeaderString writes
     * ETC_HEADER_STRING with getBytes, so setEtcHeader must run first, which addMailBody ensures.
     */
    protected Properties ETC_HEADER = null;
    protected String     ETC_HEADER_STRING = null;
    /**
     * addMailBody sets this before its switch: 1 for a multipart body, 2 for a single HTML body.
     * The value is also passed to the SimpleMessage header writers.
     */
    protected int        BODY_TYPE = 2;

    /**
     * addMailBody compares this with "Y" case-sensitively, so "y" leaves DKIM off; SECURE_YN, by
     * contrast, is compared ignoring case.
     */
    @Value("${mapper.header.dkim-yn}")
    protected String DKIM_USE_YN;

    @Value("${mapper.header.dkim-domain}")
    protected String DKIM_DOMAIN;

    @Value("${mapper.header.dkim-selecter}")
    protected String DKIM_SELECTER;

    @Value("${mapper.header.dkim-file-path}")
    protected String DKIM_PRIVATEKEY_PATH;



    /**
     * Loads the secure-mail license once when the bean is created. A failure is only logged, so
     * startup continues, and the secure-body methods reload the license after their first failure.
     */
    @PostConstruct
    public void init(){
        secureInit();

    }


    /**
     * Re-initialises the shared DKIMSigner with the configured domain, selector and private-key
     * path, and sets relaxed header and body canonicalization. addMailBody calls this for every
     * DKIM message. Any failure is logged and rethrown as a plain Exception whose message embeds
     * the cause's text.
     */
    public void initDkimSigner() throws Exception
    {
        try{
            dkimSigner.DKIMSigner(DKIM_DOMAIN, DKIM_SELECTER, DKIM_PRIVATEKEY_PATH );
            dkimSigner.setHeaderCanonicalization(Canonicalization.RELAXED);
            dkimSigner.setBodyCanonicalization(Canonicalization.RELAXED);

        }catch(Exception e)
        {
            log.error("MP5309|initDkimSigner Fail :{}", e);
            throw new Exception("[ERROR] initDkimSigner Fail :{}" + e);
        }
    }

    @Override
    public String addSafeMailSource(String content, Properties campProp) throws Exception {
        // Holds only the three values offered to the start-tag template, and is cleared in
        // finally.
        Properties prop =   new Properties();

        try{
            // Width defaults to 800 when the campaign has no TEMPLATE_WIDTH. Both ids are Base64
            // of "KEY=value" text, so a missing SEND_ID encodes "POST_ID=null".
            String width = campProp.getProperty("TEMPLATE_WIDTH","800");
            String enc_cid = BASE64.encode("CUST_ID="+safemailCustId);
            String enc_sid = BASE64.encode("POST_ID="+campProp.getProperty("SEND_ID"));

            // Campaigns whose CAMP_TYPE equals A, ignoring case, use SCHD_ID instead of SEND_ID as
            // the POST_ID value.
            if(Constants.CampType.A.name().equalsIgnoreCase( campProp.getProperty("CAMP_TYPE") )){
                enc_sid = BASE64.encode("POST_ID="+campProp.getProperty("SCHD_ID"));
            }
            prop.setProperty("ENC_CID", enc_cid);
            prop.setProperty("ENC_SID", enc_sid);
            prop.setProperty("TMS_M_WIDTH", width);

            String safeMailTagStartEncSid = StringUtil.convertString(safemailStart, prop, "@{", "}");
            int sStart = 0;
            int sEnd = 0;
            int eStart = 0;
            int eEnd = 0;
            // Locates the body so the tags wrap only its inner content. For "<html><BODY
            // class=x>hi</body></html>", sStart is 6, sEnd is one past the '>' at 19, so 20, and
            // eStart is the last "</body" at 22. The result is "<html><BODY class=x>", newline,
            // start tag, "hi", newline, end tag, "</body></html>". Without "<body" the whole
            // content is wrapped. If "<body" is present but "</body" is not, eStart is -1,
            // substring throws and the catch rethrows.
            sStart = content.toLowerCase().indexOf("<body");
            if(sStart < 0)
            {
                sEnd = 0;
                eStart = content.length();
            } else {
                sEnd = content.toLowerCase().indexOf(">", sStart) + 1;
                eStart = content.toLowerCase().lastIndexOf("</body");
            }

            StringBuffer sbuffer = new StringBuffer();
            sbuffer.append(content.substring(0, sEnd))
                    .append("\n")
                    .append(safeMailTagStartEncSid)
                    .append(content.substring(sEnd, eStart))
                    .append("\n")
                    .append(safemailEnd)
                    .append(content.substring(eStart, content.length()));

            content = sbuffer.toString();

            // This runs on the assembled text, tags included, so every "^^(" anywhere in the
            // result becomes "$".
            content = content.replace("^^(", "$");
        }catch (Exception e){
            // Any failure, a null content or campProp included, is logged and rethrown as a new
            // Exception carrying the cause's text in its message.
            log.error("MP5101|Add SafeMailSource Error :{}", e.getMessage());
            throw new Exception("[ERROR] Add SafeMailSource Fail :{}" + e);
        } finally {
            if(prop != null){
                prop.clear();
                prop = null;
            }
        }
        return content;
    }


    @Override
    public String addTrackingSource(String content, Properties campProp) throws Exception {
        // The stripper runs outside the try, so its exceptions propagate unchanged, while failures
        // in the tracking parser are wrapped. The parser receives the stripped content, not the
        // original, plus tmpBuffer as a scratch buffer of 2048 initial capacity.
        String strip_img_source = MappingImgStripper.process(content);
        StringBuffer tmpBuffer = null;
        String result ="";
        try{
            tmpBuffer = new StringBuffer(2048);
            result = contentTrackingExecutor.contentTrackingParsing(strip_img_source, tmpBuffer, campProp);
            tmpBuffer= null;
        } catch (Exception e) {
            throw new Exception("[ERROR] contentTrackingParsing Fail:"+e);
        } finally {
            tmpBuffer= null;
        }
        return result;
    }

    @Override
    public Map<String, Object> addEncValues(Map<String, Object> userMap, String schdId, String channelType) {
        // Only email channels get the two encoded ids; for any other channel the map comes back
        // untouched. The same map instance is modified and returned. setHeaderString later writes
        // enc_mid as X-MEMBER_ID.
        if (ChannelType.EMAIL.same(channelType)) {
            userMap.put("ENC_MEMBER_ID", BASE64.encode((String) userMap.get("TMS_M_ID")));
            userMap.put("enc_mid", TrackingInfoConvertor.enc_MEMBER_ID((String) userMap.get("TMS_M_ID")));
        }

        return userMap;
    }

    @Override
    public synchronized String addMailBody(String tempContent, Properties campProp, Map<String, Object> userMap, List<Map<String, Object>> attachList, List<Map<String, Object>> dynamicAttachList, Template secureIntroTemplate) throws Exception {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(512);
        ByteArrayOutputStream headerBuffer = new ByteArrayOutputStream(512);
        ByteArrayOutputStream bodyBuffer = new ByteArrayOutputStream(512);

        // Resets the header charsets from NLS_LANG, and the following call rebuilds
        // ETC_HEADER_STRING from eMsLocale.DEFAULT_HEADER. Both must happen before
        // setHeaderString, which reads those fields.
        this.init( campProp );

        /* Set ETC Header-str (Choice) */
        this.setEtcHeader( eMsLocale.DEFAULT_HEADER );

        boolean isDkim = false;

        // The signer is re-initialised for each message. That call sits outside the try below, so
        // its exception reaches the caller without the MP5503 wrapping.
        if("Y".equals( DKIM_USE_YN ))
        {
            isDkim = true;
            initDkimSigner();
        }

        // SECURE_YN defaults to N and NLS_LANG to UTF-8. userCharset is used to write the body
        // text and to decode the finished message.
        String secureYn = campProp.getProperty("SECURE_YN", "N");
        String userCharset = campProp.getProperty("NLS_LANG","UTF-8");

        String to_name = (String)userMap.get("TMS_M_NAME");
        String to_email = (String)userMap.get("TMS_M_EMAIL");
        // The To line written with the real address is later replaced by one carrying this literal
        // marker, so the returned text keeps the recipient's name but not the address.
        String mapping_to_email = "@TMS_M_TARGET@" ;
        String originalTo = "" ;
        String mappingTo = "";

        String returnStr = "";
        String bodyBufforToString = "";
        int bodyIndex = 0;

        //mapper info result ( From --> To)
        Object info = null;
        // info and userMap are the same map; setHeaderString resolves ${...} placeholders against
        // info.
        info = userMap;

        // scheduleInfo is a copy of the campaign properties that the attachment loops extend with
        // each attachment's keys, leaving campProp itself unchanged. The branch that follows picks
        // BODY_TYPE 1 if either attachment list is non-empty or secure mail is on, so both lists
        // must be non-null.
        Properties scheduleInfo = new Properties();
        scheduleInfo.putAll(campProp);

        // 1: multipart (attachments or secure mail), 2: single html body
        if(attachList.size() > 0 || dynamicAttachList.size() > 0 || "Y".equalsIgnoreCase(secureYn))
            BODY_TYPE = 1;
        else
            BODY_TYPE = 2;

        try {
            // With DKIM the headers go to headerBuffer, kept apart so the signer can read them and
            // the DKIM header can be placed in front of them. Otherwise they are written straight
            // into the output buffer.
            if(isDkim)
            {
                headerBuffer.flush();
                headerBuffer.reset();
                setHeaderString(  info, scheduleInfo, headerBuffer, userMap,  isDkim);
            } else {
                byteBuffer.flush();
                byteBuffer.reset();
                setHeaderString(  info, scheduleInfo,  byteBuffer, userMap, isDkim);
            }

            // Both lines come from getTo with the same name and the same encoding settings, so
            // they differ only in the address, which is what lets the final replace find the
            // header. For name N and address E, "To: "N" <E>" plus CRLF becomes "To: "N"
            // <@TMS_M_TARGET@>" plus CRLF.
            originalTo = this.getTo(to_name, to_email);
            mappingTo  = this.getTo(to_name, mapping_to_email);

            ByteArrayOutputStream byteBufferSub;

            switch( BODY_TYPE ){
                case 2        :
                    // Single HTML body. CHAR_SET on the shared SimpleMessage is set to the
                    // campaign charset before any of its writers run.
                    simpleMessage.CHAR_SET = userCharset;

                    if(isDkim) {
                        simpleMessage.putHeaderToStream(headerBuffer, BODY_TYPE, contentMimeEncodeType);
                        headerBuffer.write(NEW_LINE);
                        simpleMessage.putStringMessageToStreamSimple( info, scheduleInfo, bodyBuffer, tempContent, userCharset );
                        bodyBuffer.write(NEW_LINE);
                        // The body is decoded with userCharset and, if "<html" appears after
                        // position 0, cut so the signed and returned body starts at that tag;
                        // anything written before it is dropped. An index of 0 or -1 keeps the
                        // whole text.
                        bodyBufforToString = bodyBuffer.toString(userCharset);
                        bodyIndex = bodyBufforToString.toLowerCase().indexOf("<html");
                        if( bodyIndex > 0){
                            bodyBufforToString = bodyBufforToString.substring(bodyIndex);
                        }

                        // The signer gets the cut body and the headers decoded as UTF-8. The
                        // output is the DKIM header, CRLF, the original header bytes (already
                        // ending with the separator CRLF written above), then the signer's body
                        // text encoded in userCharset.
                        String dkimHeader = dkimSigner.getDKIMZaltelioHeader(bodyBufforToString, headerBuffer.toString("UTF-8"));
                        String dkimBody = dkimSigner.getDKIMAmailBody(bodyBufforToString);
                        byteBuffer.write(dkimHeader.getBytes());
                        byteBuffer.write(NEW_LINE);
                        byteBuffer.write(headerBuffer.toByteArray());
                        byteBuffer.write(dkimBody.getBytes(userCharset));
                    } else {
                        // Without DKIM, the headers, a separating CRLF, the body and a final CRLF
                        // go directly into byteBuffer after the common headers.
                        simpleMessage.putHeaderToStream(byteBuffer, BODY_TYPE, contentMimeEncodeType );
                        byteBuffer.write(NEW_LINE);
                        simpleMessage.putStringMessageToStreamSimple( info, scheduleInfo,byteBuffer, tempContent, userCharset );
                        byteBuffer.write(NEW_LINE);
                    }
                    break;

                case 1  :{
                    // A fresh boundary for each message; the same string opens every part and,
                    // followed by "--", closes the body.
                    String boundary = this.getBoundaryString();

                    if(isDkim)
                    {
                        // The MIME headers carrying the boundary go to headerBuffer for signing.
                        // The parts are collected in byteBufferSub, which opens with LF, "--", the
                        // boundary and CRLF.
                        simpleMessage.putHeaderToStreamMime(headerBuffer, BODY_TYPE, contentMimeEncodeType,boundary );
                        byteBufferSub = new ByteArrayOutputStream(512);
                        byteBufferSub.write("\n--".getBytes());
                        byteBufferSub.write(boundary.getBytes());
                        byteBufferSub.write(NEW_LINE);

                        if(secureYn.equalsIgnoreCase(Constants.YesNo.Y.name())){
                            // Secure mail cannot be built without an intro template URL, and this
                            // check throws before the intro part is written.
                            if( StringUtil.isNull(campProp.getProperty("SECURE_INTRO_TEMPLATE")) ) {
                                log.error("[Error] SECURE_INTRO_TEMPLATE is null : SECURE_YN [{}]",campProp.getProperty("SECURE_YN", "N"));
                                throw new Exception("[Error] SECURE_INTRO_TEMPLATE is null");
                            }
                            // A recipient's own SECURE_PWD takes precedence; when
                            // StringUtil.isNull reports it missing, the campaign's SECURE_PWD is
                            // used.
                            String securePwd = StringUtil.isNull((String)userMap.get("SECURE_PWD")) ? campProp.getProperty("SECURE_PWD") : (String)userMap.get("SECURE_PWD");

                            simpleMessage.putHeaderToStreamContent(byteBufferSub,campProp, contentMimeEncodeType, smtpLocalhost);

                            // The first part is the intro fetched from the template URL as UTF-8
                            // text. When secureIntroMappingUse is true it is first run through the
                            // FreeMarker mapping with this recipient's values.
                            String tempIntroContent = this.getContentUrl(campProp.getProperty("SECURE_INTRO_TEMPLATE"));
                            byteBufferSub.write(NEW_LINE);

                            if(Boolean.parseBoolean(secureIntroMappingUse)){
                                tempIntroContent = contentMapping.convertMappingExecutor(userMap, scheduleInfo, tempIntroContent, secureIntroTemplate);
                            }
                            simpleMessage.putStringMessageToStreamSimple(info, scheduleInfo, byteBufferSub, tempIntroContent	, userCharset);

                            byteBufferSub.write(NEW_LINE);
                            byteBufferSub.write("\n--".getBytes());
                            byteBufferSub.write(boundary.getBytes());
                            byteBufferSub.write(NEW_LINE);

                            Map<String, Object> tempAttachMap = null;
                            // The second part's header is written with a null attachment map and
                            // the flag set to true, for the secure-mail body part.
                            simpleMessage.putHeaderToStreamAttach(byteBufferSub, tempAttachMap, campProp,userMap ,true);
                            byteBufferSub.write(NEW_LINE);

                            String unisafeString;
                            // UniSafeSMailMaker combines the content and all attachments into one
                            // string. MimeConvertor then writes it Base64-encoded, with euc-kr and
                            // the campaign charset as its two charset arguments.
                            unisafeString = customizingSecureMailBodyString(info, campProp, tempContent, securePwd, attachList, dynamicAttachList);

                            MimeConvertor.putMimeToStream(byteBufferSub, unisafeString, "euc-kr", userCharset, eMsTypes.ENC_BASE64);
                            byteBufferSub.write(NEW_LINE);

                            // Copied through toString and getBytes, both of which use the platform
                            // default charset.
                            bodyBuffer.write(byteBufferSub.toString().getBytes());
                        } else {
                            simpleMessage.putHeaderToStreamContent(byteBufferSub,campProp, contentMimeEncodeType, smtpLocalhost);
                            byteBufferSub.write(NEW_LINE);
                            simpleMessage.putStringMessageToStreamSimple(info, scheduleInfo,byteBufferSub,tempContent, userCharset);
                            byteBufferSub.write(NEW_LINE);


                            // Each static attachment becomes its own part: CRLF, "--" and the
                            // boundary, then the headers from putHeaderToStreamAttach, then the
                            // Base64 data.
                            for (Map<String, Object> attachMap : attachList) {
                                byteBufferSub.write(NEW_LINE);
                                byteBufferSub.write("--".getBytes());
                                byteBufferSub.write(boundary.getBytes());
                                byteBufferSub.write(NEW_LINE);

                                simpleMessage.putHeaderToStreamAttach(byteBufferSub, attachMap, campProp ,userMap ,false);
                                byteBufferSub.write(NEW_LINE);
                                // Merging attachMap lets the attachment's keys reach
                                // putStringMessageToStreamNew. SCHD_ID is put back afterwards, so
                                // an attachment key of that name cannot replace the campaign's.
                                // Keys from earlier attachments stay in scheduleInfo unless a
                                // later attachment overwrites them.
                                scheduleInfo.putAll(attachMap);
                                scheduleInfo.put("SCHD_ID", campProp.getProperty("SCHD_ID"));
                                ByteArrayOutputStream byteBufferSub2 = new ByteArrayOutputStream(512);
                                byte[] fileBytes = null;
                                try {
                                    // The URL is tried first. If reading ATTACH_URL fails, the
                                    // error is logged and ATTACH_PATH is tried; an IOException
                                    // from that fallback reaches the outer catch and ends the
                                    // message. With no URL, a failed path read is only logged.
                                    // Either way fileBytes stays null when neither source yields
                                    // data.
                                    if(!StringUtil.isNull((String)attachMap.get("ATTACH_URL"))){
                                        try{
                                            fileBytes = FileUtil.readUrlToByteArray((String)attachMap.get("ATTACH_URL"), attachBaseCharSet);
                                        } catch (Exception e){
                                            log.error("[Fail] File Read URL Start Read File Path:{}", attachMap.get("ATTACH_URL") , e);
                                            if(!StringUtil.isNull((String)attachMap.get("ATTACH_PATH"))){
                                                fileBytes = FileUtils.readFileToByteArray(new File(((String)attachMap.get("ATTACH_PATH"))));
                                            }
                                        }
                                    }else{
                                        if( !StringUtil.isNull((String)attachMap.get("ATTACH_PATH"))){
                                            try {
                                                fileBytes = FileUtils.readFileToByteArray(new File(( (String)attachMap.get("ATTACH_PATH"))));
                                            }catch (Exception e){
                                                log.error("[Fail] File Read Path:{}", attachMap.get("ATTACH_PATH") , e);
                                            }
                                        }
                                    }
                                    // The file bytes are Base64-encoded into a separate buffer.
                                    // putStringMessageToStreamNew receives that buffer with
                                    // scheduleInfo before its text is copied into the part.
                                    byteBufferSub2.write( BASE64.encode( fileBytes ).getBytes());
                                } catch (IOException e) {
                                    throw new Exception("[ERROR] ReadFile Fail:" + e);
                                }
                                simpleMessage.putStringMessageToStreamNew(info, scheduleInfo,byteBufferSub2);
                                byteBufferSub.write(byteBufferSub2.toString().getBytes());
                                byteBufferSub.write(NEW_LINE);
                                if (byteBufferSub2 != null){
                                    byteBufferSub2.close();
                                    byteBufferSub2 = null;
                                }
                            }

                            ByteArrayOutputStream dynamicByteBufferSub = new ByteArrayOutputStream(512);
                            // Dynamic attachments are written after the static ones, into their
                            // own buffer. An entry is skipped when StringUtil.isNull reports both
                            // ATTACH_URL and ATTACH_PATH missing, or when both are the literal
                            // text "null"; one "null" next to a real value is not skipped.
                            for (Map<String, Object> attachMap : dynamicAttachList) {
                                if((StringUtil.isNull((String)attachMap.get("ATTACH_URL")) && StringUtil.isNull((String)attachMap.get("ATTACH_PATH"))) ||
                                        ("null".equals(attachMap.get("ATTACH_URL"))) && "null".equals(attachMap.get("ATTACH_PATH"))){
                                    continue;
                                }
                                dynamicByteBufferSub.write("\n--".getBytes());
                                dynamicByteBufferSub.write(boundary.getBytes());
                                dynamicByteBufferSub.write(NEW_LINE);

                                simpleMessage.putHeaderToStreamAttach(dynamicByteBufferSub, attachMap, campProp ,userMap ,false);
                                dynamicByteBufferSub.write(NEW_LINE);
                                scheduleInfo.putAll(attachMap);
                                scheduleInfo.put("SCHD_ID", campProp.getProperty("SCHD_ID"));
                                ByteArrayOutputStream byteBufferSub2 = new ByteArrayOutputStream(512);
                                byte[] fileBytes = null;
                                try {
                                    if(!StringUtil.isNull((String)attachMap.get("ATTACH_URL"))){
                                        try{
                                            fileBytes = FileUtil.readUrlToByteArray((String)attachMap.get("ATTACH_URL"), attachBaseCharSet);
                                        } catch (Exception e){
                                            log.error("[Fail] File Read URL:{}", attachMap.get("ATTACH_URL") , e);
                                            if(!StringUtil.isNull((String)attachMap.get("ATTACH_PATH"))){
                                                fileBytes = FileUtils .readFileToByteArray(new File(((String)attachMap.get("ATTACH_PATH"))));
                                            }
                                        }
                                    }else{
                                        if( !StringUtil.isNull((String)attachMap.get("ATTACH_PATH"))){
                                            try {
                                                fileBytes = FileUtils.readFileToByteArray(new File(( (String)attachMap.get("ATTACH_PATH"))));
                                            }catch (Exception e){
                                                log.error("[Fail] File Read Path:{}", attachMap.get("ATTACH_PATH") , e);
                                            }
                                        }
                                    }
                                    byteBufferSub2.write( BASE64.encode( fileBytes ).getBytes());
                                } catch (IOException e) {
                                    throw new Exception("[ERROR] ReadFile Fail:" + e);
                                }
                                simpleMessage.putStringMessageToStreamNew(info, scheduleInfo,byteBufferSub2);
                                dynamicByteBufferSub.write(byteBufferSub2.toString().getBytes());
                                dynamicByteBufferSub.write(NEW_LINE);
                                if (byteBufferSub2 != null){
                                    byteBufferSub2.close();
                                    byteBufferSub2 = null;
                                }
                            }
                            // In the body, the static parts come before the dynamic ones.
                            bodyBuffer.write(byteBufferSub.toString().getBytes());
                            bodyBuffer.write(dynamicByteBufferSub.toString().getBytes());
                            if (dynamicByteBufferSub != null){
                                dynamicByteBufferSub.close();
                                dynamicByteBufferSub = null;
                            }
                        }

                        // Closing delimiter: CRLF, "--", the boundary, "--", then two CRLFs.
                        bodyBuffer.write("\r\n--".getBytes());
                        bodyBuffer.write(boundary.getBytes());
                        bodyBuffer.write("--\r\n\r\n".getBytes());

                        // Decoded as UTF-8 for signing, although the parts were copied into
                        // bodyBuffer with the platform default charset.
                        String bodyString = bodyBuffer.toString("UTF-8");

                        // The signed text starts at the opening boundary delimiter, so the first
                        // part's headers are kept.
                        int pos = bodyString.indexOf("\n--" + boundary);
                        if( pos > 0){
                            bodyString = bodyString.substring(pos);
                        }

                        // The output order matches the single-part case: DKIM header, CRLF, the
                        // MIME headers, then the signer's body text.
                        String dkimHeader = dkimSigner.getDKIMZaltelioHeader(bodyString,headerBuffer.toString());
                        String dkimBody = dkimSigner.getDKIMAmailBody(bodyString);

                        byteBuffer.write(dkimHeader.getBytes());
                        byteBuffer.write(NEW_LINE);
                        byteBuffer.write(headerBuffer.toByteArray());
                        byteBuffer.write(dkimBody.getBytes());

                        if (byteBufferSub != null){
                            byteBufferSub.close();
                            byteBufferSub = null;
                        }

                    } else {
                        /* Content-type Line */
                        byteBuffer.write("Content-Type: multipart/mixed;\r\n".getBytes());
                        // Without DKIM, the multipart Content-Type header is written straight
                        // after the common headers. It folds onto a tab-indented line carrying the
                        // quoted boundary, followed by a blank line and the preamble text.
                        byteBuffer.write("\tboundary=\"".getBytes());
                        byteBuffer.write(boundary.getBytes());
                        byteBuffer.write("\"\r\n\r\n".getBytes());
                        byteBuffer.write("This is a multi-part message in MIME format.\r\n\r\n".getBytes());

                        // The parts are collected in byteBufferSub. Here the opening delimiter
                        // ends with a bare LF instead of the CRLF used in the DKIM path.
                        byteBufferSub = new ByteArrayOutputStream(512);
                        byteBufferSub.write("\n--".getBytes());
                        byteBufferSub.write(boundary.getBytes());
                        byteBufferSub.write("\n".getBytes());

                        // Secure branch, built like the DKIM one, except that the finished parts
                        // are copied straight into byteBuffer and the body part ends with three
                        // CRLFs.
                        if(secureYn.equalsIgnoreCase(Constants.YesNo.Y.name())){
                            if( StringUtil.isNull(campProp.getProperty("SECURE_INTRO_TEMPLATE")) ) {
                                log.error("[Error] SECURE_INTRO_TEMPLATE is null : SECURE_YN [{}]",campProp.getProperty("SECURE_YN", "N"));
                                throw new Exception("[Error] SECURE_INTRO_TEMPLATE is null");
                            }
                            String securePwd = StringUtil.isNull((String)userMap.get("SECURE_PWD")) ? campProp.getProperty("SECURE_PWD") : (String)userMap.get("SECURE_PWD");

                            simpleMessage.putHeaderToStreamContent(byteBufferSub,campProp, contentMimeEncodeType, smtpLocalhost);

                            String tempIntroContent = this.getContentUrl(campProp.getProperty("SECURE_INTRO_TEMPLATE"));
                            byteBufferSub.write(NEW_LINE);
                            if(Boolean.parseBoolean(secureIntroMappingUse)){
                                tempIntroContent = contentMapping.convertMappingExecutor(userMap, scheduleInfo, tempIntroContent, secureIntroTemplate);
                            }
                            simpleMessage.putStringMessageToStreamSimple(info, scheduleInfo, byteBufferSub, tempIntroContent	, userCharset);

                            byteBufferSub.write(NEW_LINE);
                            byteBufferSub.write("\n--".getBytes());
                            byteBufferSub.write(boundary.getBytes());
                            byteBufferSub.write(NEW_LINE);

                            Map<String, Object> tempAttachMap = null;
                            simpleMessage.putHeaderToStreamAttach(byteBufferSub, tempAttachMap, campProp,userMap, true);
                            byteBufferSub.write(NEW_LINE);

                            String unisafeString;
                            unisafeString = customizingSecureMailBodyString(info, campProp, tempContent, securePwd, attachList, dynamicAttachList);

                            MimeConvertor.putMimeToStream(byteBufferSub, unisafeString, "euc-kr", userCharset, eMsTypes.ENC_BASE64);

                            byteBufferSub.write(NEW_LINE);
                            byteBufferSub.write(NEW_LINE);
                            byteBufferSub.write(NEW_LINE);
                            byteBuffer.write(byteBufferSub.toString().getBytes());
                        } else {
                            simpleMessage.putHeaderToStreamContent(byteBufferSub,campProp, contentMimeEncodeType, smtpLocalhost);
                            byteBufferSub.write(NEW_LINE);
                            simpleMessage.putStringMessageToStreamSimple(info, scheduleInfo,byteBufferSub,tempContent, userCharset);
                            byteBufferSub.write(NEW_LINE);
                            byteBufferSub.write(NEW_LINE);
                            byteBufferSub.write(NEW_LINE);

                            // Unlike in the DKIM path, each static attachment part opens with LF
                            // rather than CRLF before "--" and the boundary.
                            for (Map<String, Object> attachMap : attachList) {
                                byteBufferSub.write("\n--".getBytes());
                                byteBufferSub.write(boundary.getBytes());
                                byteBufferSub.write(NEW_LINE);

                                simpleMessage.putHeaderToStreamAttach(byteBufferSub, attachMap, campProp ,userMap ,false);
                                byteBufferSub.write(NEW_LINE);
                                scheduleInfo.putAll(attachMap);
                                scheduleInfo.put("SCHD_ID", campProp.getProperty("SCHD_ID"));
                                ByteArrayOutputStream byteBufferSub2 = new ByteArrayOutputStream(512);
                                byte[] fileBytes = null;
                                try {
                                    if(!StringUtil.isNull((String)attachMap.get("ATTACH_URL"))){
                                        try {
                                            fileBytes = FileUtil.readUrlToByteArray((String)attachMap.get("ATTACH_URL"), attachBaseCharSet);
                                        } catch (Exception e){
                                            log.error("[Fail] File Read URL:{}", attachMap.get("ATTACH_URL") , e);
                                            if(!StringUtil.isNull((String)attachMap.get("ATTACH_PATH"))){
                                                fileBytes = FileUtils.readFileToByteArray(new File(((String)attachMap.get("ATTACH_PATH"))));
                                            }
                                        }
                                    }else{
                                        if(!StringUtil.isNull((String)attachMap.get("ATTACH_PATH"))){
                                            try {
                                                fileBytes = FileUtils.readFileToByteArray(new File((((String)attachMap.get("ATTACH_PATH")))));
                                            }catch (Exception e){
                                                log.error("[Fail] File Read Path:{}",  attachMap.get("ATTACH_PATH"), e);
                                            }
                                        }
                                    }
                                    byteBufferSub2.write( BASE64.encode( fileBytes ).getBytes());
                                } catch (IOException e) {
                                    throw new Exception("[ERROR] ReadFile Fail:" + e);
                                }
                                simpleMessage.putStringMessageToStreamNew(info, scheduleInfo,byteBufferSub2);
                                byteBufferSub.write(byteBufferSub2.toString().getBytes());
                                byteBufferSub.write(NEW_LINE);

                                if (byteBufferSub2 != null){
                                    byteBufferSub2.close();
                                    byteBufferSub2 = null;
                                }
                            }

                            ByteArrayOutputStream dynamicByteBufferSub = new ByteArrayOutputStream(512);
                            for (Map<String, Object> attachMap : dynamicAttachList) {
                                if((StringUtil.isNull((String)attachMap.get("ATTACH_URL")) && StringUtil.isNull((String)attachMap.get("ATTACH_PATH"))) ||
                                        ("null".equals(attachMap.get("ATTACH_URL"))) && "null".equals(attachMap.get("ATTACH_PATH"))){
                                    continue;
                                }
                                dynamicByteBufferSub.write("\n--".getBytes());
                                dynamicByteBufferSub.write(boundary.getBytes());
                                dynamicByteBufferSub.write(NEW_LINE);

                                simpleMessage.putHeaderToStreamAttach(dynamicByteBufferSub, attachMap, campProp ,userMap ,false);
                                dynamicByteBufferSub.write(NEW_LINE);
                                scheduleInfo.putAll(attachMap);
                                scheduleInfo.put("SCHD_ID", campProp.getProperty("SCHD_ID"));
                                ByteArrayOutputStream byteBufferSub2 = new ByteArrayOutputStream(512);
                                byte[] fileBytes = null;
                                try {
                                    if(!StringUtil.isNull((String)attachMap.get("ATTACH_URL"))){
                                        try {
                                            fileBytes = FileUtil.readUrlToByteArray((String)attachMap.get("ATTACH_URL"), attachBaseCharSet);
                                        } catch (Exception e){
                                            log.error("[Fail] File Read URL:{}", attachMap.get("ATTACH_URL") , e);
                                            if(!StringUtil.isNull((String)attachMap.get("ATTACH_PATH"))){
                                                fileBytes = FileUtils.readFileToByteArray(new File(((String)attachMap.get("ATTACH_PATH"))));
                                            }
                                        }
                                    }else{
                                        if(!StringUtil.isNull((String)attachMap.get("ATTACH_PATH"))){
                                            try {
                                                fileBytes = FileUtils.readFileToByteArray(new File((((String)attachMap.get("ATTACH_PATH")))));
                                            }catch (Exception e){
                                                log.error("[Fail] File Read Path:{}", attachMap.get("ATTACH_PATH") , e);
                                            }
                                        }
                                    }
                                    byteBufferSub2.write( BASE64.encode( fileBytes ).getBytes());
                                } catch (IOException e) {
                                    throw new Exception("[ERROR] ReadFile Fail:" + e);
                                }
                                simpleMessage.putStringMessageToStreamNew(info, scheduleInfo,byteBufferSub2);
                                dynamicByteBufferSub.write(byteBufferSub2.toString().getBytes());
                                dynamicByteBufferSub.write(NEW_LINE);
                            }
                            // The static parts are copied first, then the dynamic ones, both with
                            // the platform default charset.
                            byteBuffer.write(byteBufferSub.toString().getBytes());
                            byteBuffer.write(dynamicByteBufferSub.toString().getBytes());

                            if (dynamicByteBufferSub != null){
                                dynamicByteBufferSub.close();
                                dynamicByteBufferSub = null;
                            }
                            if (byteBufferSub != null){
                                byteBufferSub.close();
                                byteBufferSub = null;
                            }
                        }


                        byteBuffer.write("\r\n--".getBytes());
                        byteBuffer.write(boundary.getBytes());
                        byteBuffer.write("--\r\n\r\n".getBytes());
                    }
                    break;
                }
                default 			:
                    break;
            }

            // The finished message is decoded with the campaign charset, so any header or part
            // bytes written in another charset are read as userCharset here.
            returnStr = byteBuffer.toString(userCharset);

            // The real To line is swapped for the marker line only when StringUtil.isNull reports
            // both strings present. replace changes every occurrence, so the same text anywhere in
            // the body is swapped too.
            if(!(StringUtil.isNull(originalTo))
                    && (!StringUtil.isNull(mappingTo))) {
                    returnStr = returnStr.replace(originalTo, mappingTo);
            }

        } catch (Exception e) {
            // The rethrown exception carries only the cause's message text, not the cause itself;
            // the full exception goes only to the log.
            log.error("MP5503|AddMailBody Fail:{}", e);
            throw new Exception("MP5503|AddMailBody Fail:"+ e.getMessage() );
        } finally {
            // Closing a ByteArrayOutputStream has no effect on its contents; these blocks only
            // drop the references.
            if(byteBuffer != null){
                byteBuffer.close();
                byteBuffer = null;
            }

            if(bodyBuffer != null){
                bodyBuffer.close();
                bodyBuffer = null;
            }

            if(headerBuffer != null){
                headerBuffer.close();
                headerBuffer = null;
            }

        }

        return returnStr;

    }

    /**
     * Writes the common headers in this order: From, To, Reply-to, Subject, Date, X-WORKER_ID,
     * then X-MAIL_ID and X-MEMBER_ID when present, Precedence: bulk, and finally
     * ETC_HEADER_STRING. info must be a Map or null; any other type throws. When info is null, no
     * ${...} substitution takes place and both id headers are left out.
     */
    @Override
    public void setHeaderString(Object info, Properties campProp, ByteArrayOutputStream tmpOutStream, Map<String, Object> userMap, boolean isDkim) throws Exception {
        Map infoMap = null;
        Object mail_id = null;
        Object member_id = null;

        if(info != null) {
            if(info instanceof Map) {
                infoMap = (Map)info;
                // mail_id comes from userMap's SCHD_ID, not from info, and is encoded with
                // enc_MAIL_ID. member_id is the enc_mid value that addEncValues put into the map.
                mail_id = userMap.get("SCHD_ID");
                mail_id = (mail_id==null)?null:TrackingInfoConvertor.enc_MAIL_ID(mail_id.toString());
                member_id = infoMap.get("enc_mid");
            }else throw new RuntimeException("UNSUPPORTED HASH TYPE");
        }

        String from_name = campProp.getProperty("FROM_NAME");
        String from_email = campProp.getProperty("FROM_EMAIL");
        String subject = campProp.getProperty("SUBJECT");

        // A SUBJECT key in userMap replaces the campaign subject, even when that key maps to null.
        if(userMap.containsKey("SUBJECT")){
            subject = (String)userMap.get("SUBJECT");
        }

        String to_name = (String)userMap.get("TMS_M_NAME");
        String to_email = (String)userMap.get("TMS_M_EMAIL");

        // TEST_ATTACH_HEADER, when present, is appended to the subject before placeholder
        // substitution, so its own ${...} placeholders are expanded as well.
        String TEST_ATTACH_HEADER = campProp.getProperty("TEST_ATTACH_HEADER");

        if(TEST_ATTACH_HEADER != null){
            subject = subject.concat(TEST_ATTACH_HEADER);
        }

        String etc_header_string = ETC_HEADER_STRING;

        StringBuffer buffer = new StringBuffer(128);

        // Each value is expanded with ${ and } placeholders resolved against info, reusing one
        // buffer that is reset to length 0 between fields.
        if(info != null) {
            buffer.setLength(0);
            StringConvertUtil.convertString(buffer, from_name, info, "${", "}", false, false);
            from_name = buffer.toString();

            buffer.setLength(0);
            StringConvertUtil.convertString(buffer, from_email, info, "${", "}", false, false);
            from_email = buffer.toString();

            buffer.setLength(0);
            StringConvertUtil.convertString(buffer, to_name, info, "${", "}", false, false);
            to_name = buffer.toString();

            buffer.setLength(0);
            StringConvertUtil.convertString(buffer, to_email, info, "${", "}", false, false);
            to_email = buffer.toString();

            buffer.setLength(0);
            StringConvertUtil.convertString(buffer, subject, info, "${", "}", false, false);
            subject = buffer.toString();

            buffer.setLength(0);
            StringConvertUtil.convertString(buffer, etc_header_string, info, "${", "}", false, false);
            etc_header_string = buffer.toString();
        }

        // The display name is quoted. With isHeaderEncode it is MIME-encoded in Base64; otherwise
        // it is written as raw bytes in headerBaseCharSet.
        tmpOutStream.write("From: \"".getBytes(headerBaseCharSet));

        if(isHeaderEncode)
            MimeConvertor.putHeaderToStream(tmpOutStream, from_name, headerBaseCharSet, headerMimeCharSet, eMsTypes.ENC_BASE64);
        else
            tmpOutStream.write(from_name.getBytes(headerBaseCharSet));

        tmpOutStream.write("\" <".getBytes());
        tmpOutStream.write(from_email.getBytes());
        tmpOutStream.write(">\r\n".getBytes());

        // The To line comes from getTo, so it matches byte for byte the string addMailBody
        // searches for when it swaps in the target marker.
        tmpOutStream.write(this.getTo(to_name, to_email).getBytes());

        // Reply-to defaults to the expanded From address when REPLY_TO is absent; REPLY_TO itself
        // is not placeholder-expanded.
        tmpOutStream.write("Reply-to: <".getBytes());
        tmpOutStream.write(campProp.getProperty("REPLY_TO", from_email).getBytes());
        tmpOutStream.write(">\r\n".getBytes());

        //add Subject
        tmpOutStream.write("Subject: ".getBytes(headerBaseCharSet));

        // With DKIM the subject goes through putHeaderToStream, in Base64 when isHeaderEncode is
        // set and as 8bit otherwise. Without DKIM, putSubjectToStream takes the encode flag
        // directly.
        if(isDkim)
            MimeConvertor.putHeaderToStream(tmpOutStream, subject, headerBaseCharSet, headerMimeCharSet, (isHeaderEncode ? eMsTypes.ENC_BASE64 : eMsTypes.ENC_8BIT));
        else
            MimeConvertor.putSubjectToStream(tmpOutStream, subject, headerBaseCharSet, headerMimeCharSet, isHeaderEncode);

        tmpOutStream.write("\r\n".getBytes());

        tmpOutStream.write("Date: ".getBytes());
        tmpOutStream.write(Cal.getHeaderDate().getBytes());
        tmpOutStream.write("\r\n".getBytes());

        // Records the name of the thread that built the message.
        tmpOutStream.write("X-WORKER_ID: <".getBytes());
        tmpOutStream.write(Thread.currentThread().getName().getBytes());
        tmpOutStream.write(">\r\n".getBytes());

        if(mail_id != null) {
            tmpOutStream.write("X-MAIL_ID: <".getBytes());
            tmpOutStream.write(mail_id.toString().getBytes());
            tmpOutStream.write(">\r\n".getBytes());
        }
        if(member_id != null) {
            tmpOutStream.write("X-MEMBER_ID: <".getBytes());
            tmpOutStream.write(member_id.toString().getBytes(headerBaseCharSet));
            tmpOutStream.write(">\r\n".getBytes());
        }

        tmpOutStream.write("Precedence: ".getBytes());
        tmpOutStream.write("bulk".getBytes());
        tmpOutStream.write("\r\n".getBytes());

        // Each ETC_HEADER_STRING entry already ends with CRLF, and the caller adds the blank line
        // that ends the header block.
        tmpOutStream.write(etc_header_string.getBytes());

    }

    /**
     * Builds "To: "name" <mail>" plus CRLF, encoding the name the same way as the From name.
     * Exceptions are logged and whatever was written so far is returned, so a failure yields a
     * truncated line rather than an error. The bytes are decoded with the platform default
     * charset.
     */
    public String getTo(String to_name, String to_mail) {
        ByteArrayOutputStream tmpOutStream = new ByteArrayOutputStream();

        try {
            tmpOutStream.write("To: \"".getBytes());

            if(isHeaderEncode)
                MimeConvertor.putHeaderToStream(tmpOutStream, to_name, headerBaseCharSet, headerMimeCharSet, eMsTypes.ENC_BASE64);
            else
                tmpOutStream.write(to_name.getBytes(headerBaseCharSet));

            tmpOutStream.write("\" <".getBytes());
            tmpOutStream.write(to_mail.getBytes());
            tmpOutStream.write(">\r\n".getBytes());

        } catch (Exception e) {
            log.error("[ERROR]  getTo() : ", e);
        }
        return tmpOutStream.toString();
    }

    @Override
    public String getBoundaryString() {
        // Joins "_nextpart_", a Cal date string, "." and the current millisecond. Two calls within
        // the same millisecond, and with the same date string, return the same boundary.
        return "_nextpart_"+ Cal.getBoundaryDate()+"."+System.currentTimeMillis();
    }

    /**
     * Keeps prop in ETC_HEADER and renders it as "key: value" CRLF lines, all X- keys first and
     * then the rest. Order inside each group follows Properties enumeration, not insertion. For
     * X-A=1 and B=2 the result is "X-A: 1" CRLF "B: 2" CRLF. Keys and values are UTF-8 encoded,
     * but the final string is decoded with the platform default charset.
     */
    @Override
    public void setEtcHeader(Properties prop) throws Exception {
        ETC_HEADER = prop;
        Enumeration keys = ETC_HEADER.propertyNames();

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(512);

        String key = null;
        String value = null;

        while( keys.hasMoreElements() ){
            key		= (String)keys.nextElement();
            if( key.startsWith("X-") ){
                value	= ETC_HEADER.getProperty(key);
                byteBuffer.write(key.getBytes("UTF-8"));
                byteBuffer.write(": ".getBytes());
                byteBuffer.write(value.getBytes("UTF-8"));
                byteBuffer.write(NEW_LINE);
            }
        }

        // A second pass over a fresh enumeration collects the non-X- keys, since the first
        // enumeration is already used up.
        keys = ETC_HEADER.propertyNames();

        while( keys.hasMoreElements() ){
            key		= (String)keys.nextElement();
            if( !key.startsWith("X-") ){
                value	= ETC_HEADER.getProperty(key);
                byteBuffer.write(key.getBytes("UTF-8"));
                byteBuffer.write(": ".getBytes());
                byteBuffer.write(value.getBytes("UTF-8"));
                byteBuffer.write(NEW_LINE);
            }
        }

        ETC_HEADER_STRING = byteBuffer.toString();

    }

    /**
     * NLS_LANG replaces headerBaseCharSet, and headerMimeCharSet then defaults to the
     * already-updated base value. So with no NLS_LANG, both fields end up equal to the previous
     * headerBaseCharSet. Because these are shared fields, the values persist into later calls.
     */
    public void init( Properties campProp ){

        headerBaseCharSet = campProp.getProperty("NLS_LANG", headerBaseCharSet);
        headerMimeCharSet = campProp.getProperty("NLS_LANG", headerBaseCharSet);
    }

    /**
     * Reads the whole URL as UTF-8 text. Only an IOException is wrapped, with the URL in its
     * message; other exceptions propagate unchanged.
     */
    @Override
    public String getContentUrl(String contentUrl) throws Exception {
        try {
            return FileUtil.readUrl(contentUrl, "UTF-8");
        } catch (IOException e) {
            throw new Exception("[ERROR] ReadUrl("+contentUrl+") Fail:" + e);
        }
    }

    /**
     * Has UniSafeSMailMaker combine content, attachments, question and password into one secure
     * mail, returned as the bytes of its Base64 text. The attachment set is created only if either
     * list is non-empty, so with no attachments generateCombineMail receives null. A non-empty
     * ATTACH_URL is fetched as bytes, otherwise a non-empty ATTACH_PATH is added by path, and
     * entries with neither are left out. A failed URL read propagates before the password check.
     */
    @Override
    public byte[] customizingSecureMailBody( Object info, Properties campProp, String content, String securePwd, List<Map<String, Object>> attachList, List<Map<String, Object>> dynamicAttachList ) throws Exception {
        AttachsSet  clsAttachsSet = null;
        if(attachList.size() >  0 || dynamicAttachList.size() >0){
            clsAttachsSet = new AttachsSet();
        }
        for (Map<String, Object> attachMap : attachList) {
            String attachUrl = (String)attachMap.get("ATTACH_URL");
            String attachPath = (String)attachMap.get("ATTACH_PATH");
            String attachName = (String)attachMap.get("ATTACH_NAME");
            if(!StringUtil.isNull(attachUrl)) {
                byte[] byteArray = FileUtil.readUrlToByteArray(attachUrl, attachBaseCharSet);
                clsAttachsSet.addAttach(byteArray, attachName);
            }else{
                if (!StringUtil.isNull(attachPath)){
                    clsAttachsSet.addAttach(attachPath, attachName);
                }
            }

        }
        for (Map<String, Object> attachMap : dynamicAttachList) {
            String attachUrl = (String)attachMap.get("ATTACH_URL");
            String attachPath = (String)attachMap.get("ATTACH_PATH");
            String attachName = (String)attachMap.get("ATTACH_NAME");
            if (!StringUtil.isNull(attachUrl) ){
                byte[] byteArray = FileUtil.readUrlToByteArray(attachUrl, attachBaseCharSet);
                clsAttachsSet.addAttach(byteArray, attachName);
            } else{
                if( !StringUtil.isNull(attachPath)){
                    clsAttachsSet.addAttach(attachPath, attachName);
                }
            }
        }

        String attachContent = null;

        try {
            // The password is checked only after the attachments are gathered; a missing one ends
            // the call with a wrapped exception.
            if(StringUtil.isNull(securePwd)) {
                log.error("[ERROR] SECURE PWD IS NULL");
                throw new Exception("[ERROR] SECURE PWD IS NULL");
            }

            // On any failure, secureInit reloads the license and the call is retried once on the
            // same maker with the same inputs. If the retry also fails, the first exception, not
            // the retry's, is logged and wrapped.
            UniSafeSMailMaker clsMaker = new UniSafeSMailMaker();
            try {
                if(secureTempltePath != null && !"".equals(secureTempltePath)) {
                    log.debug("[UniSafeSMailMaker]custom template use: {}", secureTempltePath);
                    clsMaker.setTemplate(secureTempltePath);
                }
                attachContent = clsMaker.generateCombineMail(content, clsAttachsSet, Boolean.parseBoolean(secureDefautAttachUse), uniSecurePasswdQuestion, securePwd);
            } catch (Exception e) {
                secureInit();
                try{
                    if(secureTempltePath != null && !"".equals(secureTempltePath)) {
                        log.debug("[UniSafeSMailMaker]custom template use: {}", secureTempltePath);
                        clsMaker.setTemplate(secureTempltePath);
                    }
                    attachContent = clsMaker.generateCombineMail(content, clsAttachsSet, Boolean.parseBoolean(secureDefautAttachUse), uniSecurePasswdQuestion, securePwd);
                } catch (Exception e2) {
                    log.error("[ERROR] UniSecure Encrypt Fail:{}", e);
                    throw new Exception(e);
                }
            }
        } catch (Exception e) {
            // Every failure here, the missing password included, leaves as a new Exception whose
            // message starts with "makeJustSmail ERROR1:".
            log.error("[ERROR] customizingSecureMailBody Fail:{}", e);
            throw new Exception("makeJustSmail ERROR1:" + e);
        }

        // The Base64 text of the combined mail, converted to bytes with the platform default
        // charset.
        return BASE64.encode( attachContent ).getBytes();
    }

    /**
     * String form used by addMailBody: the combined mail is returned as generateCombineMail
     * produced it, and addMailBody Base64-encodes it through MimeConvertor. Attachment gathering,
     * the password check and the single retry work as in customizingSecureMailBody.
     */
    public String customizingSecureMailBodyString( Object info, Properties campProp, String content, String securePwd, List<Map<String, Object>> attachList, List<Map<String, Object>> dynamicAttachList ) throws Exception {
        AttachsSet  clsAttachsSet = null;
        if(attachList.size() >  0 || dynamicAttachList.size() >0){
            clsAttachsSet = new AttachsSet();
        }
        for (Map<String, Object> attachMap : attachList) {
            String attachUrl = (String)attachMap.get("ATTACH_URL");
            String attachPath = (String)attachMap.get("ATTACH_PATH");
            String attachName = (String)attachMap.get("ATTACH_NAME");
            if(!StringUtil.isNull(attachUrl)) {
                byte[] byteArray = FileUtil.readUrlToByteArray(attachUrl, attachBaseCharSet);
                clsAttachsSet.addAttach(byteArray, attachName);
            }else{
                if (!StringUtil.isNull(attachPath)){
                    clsAttachsSet.addAttach(attachPath, attachName);
                }
            }

        }
        for (Map<String, Object> attachMap : dynamicAttachList) {
            String attachUrl = (String)attachMap.get("ATTACH_URL");
            String attachPath = (String)attachMap.get("ATTACH_PATH");
            String attachName = (String)attachMap.get("ATTACH_NAME");
            if (!StringUtil.isNull(attachUrl) ){
                byte[] byteArray = FileUtil.readUrlToByteArray(attachUrl, attachBaseCharSet);
                clsAttachsSet.addAttach(byteArray, attachName);
            } else{
                if( !StringUtil.isNull(attachPath)){
                    clsAttachsSet.addAttach(attachPath, attachName);
                }
            }
        }

        String attachContent = null;

        try {
            if(StringUtil.isNull(securePwd)) {
                log.error("[ERROR] SECURE PWD IS NULL");
                throw new Exception("[ERROR] SECURE PWD IS NULL");
            }

            UniSafeSMailMaker clsMaker = new UniSafeSMailMaker();
            try {
                if(secureTempltePath != null && !"".equals(secureTempltePath)) {
                    log.debug("[UniSafeSMailMaker]custom template use: {}", secureTempltePath);
                    clsMaker.setTemplate(secureTempltePath);
                }
                attachContent = clsMaker.generateCombineMail(content, clsAttachsSet, Boolean.parseBoolean(secureDefautAttachUse), uniSecurePasswdQuestion, securePwd);
            } catch (Exception e) {
                secureInit();
                try{
                    if(secureTempltePath != null && !"".equals(secureTempltePath)) {
                        log.debug("[UniSafeSMailMaker]custom template use: {}", secureTempltePath);
                        clsMaker.setTemplate(secureTempltePath);
                    }
                    attachContent = clsMaker.generateCombineMail(content, clsAttachsSet, Boolean.parseBoolean(secureDefautAttachUse), uniSecurePasswdQuestion, securePwd);
                } catch (Exception e2) {
                    log.error("[ERROR] UniSecure Encrypt Fail:{}", e);
                    throw new Exception(e);
                }
            }
        } catch (Exception e) {
            log.error("[ERROR] customizingSecureMailBodyString Fail:{}", e);
            throw new Exception("makeJustSmail ERROR1:" + e);
        }

        return attachContent;
    }

    /**
     * Loads the UniSafeSMailMaker license when the file exists, then calls setUseJava. Errors are
     * logged and swallowed, so callers cannot tell whether loading succeeded.
     */
    public void secureInit() {
        try {
            File file  = new File(licFilePath);
            if(file.exists()){
                UniSafeSMailMaker.init(licFilePath);
                UniSafeSMailMaker.setUseJava();
                log.info("[{}] UniSafeSMailMaker Init SUCCESS.", this.getClass().getSimpleName());
            }
        } catch (Exception e) {
            log.error("[ERROR] UniSecure init Fail::{}" , e);
        }
    }


    /**
     * The tracking executor is injected here. The remaining collaborators and settings arrive
     * through field injection after construction, so none of them can be used inside the
     * constructor.
     */
    public DefaultSourceAdd(ContentTrackingExecutor contentTrackingExecutor) {
        this.contentTrackingExecutor = contentTrackingExecutor;
    }
}
