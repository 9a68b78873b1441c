/*
 * Delivers mail over SMTP with Netty, either straight to the recipient host or through a
 * configured relay, and turns each attempt into a TmsResponse. For one target,
 * targetDataSendToServer builds a TmsEmailVo from JSON, loads the body from a URL or a file, opens
 * a channel with sendInit and walks HELO, MAIL FROM, RCPT, DATA, body and QUIT, each step gated on
 * the previous reply held in the response field. For a list, targetDataListSendToServer reuses one
 * connection to the channel's host, runs the same commands for each target with RSET between
 * messages, and ends with QUIT. Each command registers a fresh SmtpResponseFuture on the
 * pipeline's NioClientChannelHandler once its write completes, then blocks on it with a timeout.
 * Because ch, bootstrap and response are shared instance state, calls on one instance must not
 * overlap, and sendInit must run before any sendMessage.
 */
package com.zaltelio.tms.sender.mail.actor;

import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.common.util.SenderUtil;
import com.zaltelio.tms.sender.config.TmsMailConfig;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.mail.model.TmsEmailVo;
import com.zaltelio.tms.sender.smtp.NioClientChannelHandler;
import com.zaltelio.tms.sender.smtp.NioClientChannelInitializer;
import com.zaltelio.tms.sender.smtp.SmtpConnection;
import com.zaltelio.tms.sender.smtp.SmtpResponseFuture;
import com.zaltelio.tms.sender.smtp.TmsDefaultSmtpResponse;
import com.zaltelio.tms.util.FileUtil;
import com.zaltelio.tms.util.date.DateUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.smtp.DefaultLastSmtpContent;
import io.netty.handler.codec.smtp.DefaultSmtpContent;
import io.netty.handler.codec.smtp.SmtpRequest;
import io.netty.handler.codec.smtp.SmtpRequests;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.GenericFutureListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.StringUtils;

/*
 * SMTP client sending mail directly to the target host or through a relay host.
 */
@Slf4j
public class TmsMailSenderActor extends SmtpConnection implements SenderActor {

    /**
     * Every connection in this class, whether direct, relayed or bulk, goes to this port; no other
     * port is read from config.
     */
    public static final int DEFAULT_PORT = 25;
    public static final int DEFAULT_TIME_OUT = 1000;
    public static final String DEFAULT_LOCALHOST = "localhost";
    public static final String CRLF = "\r\n";

    /**
     * Source of the mail settings: localhost (the HELO name), nicIp, the relay flag and the relay
     * host.
     */
    private TmsSenderCommonConfig tmsCommonConfig;
    /**
     * Incremented on every targetSendToServer call and never read or reset within this class.
     */
    private int retryCnt = 0;
    private EventLoopGroup eventLoopGroup;
    /**
     * Built by connectTargetDomain or stored from getConnectTargetDomain, then used by sendInit to
     * open ch.
     */
    private Bootstrap bootstrap;
    /**
     * The channel of the current SMTP session; it is replaced on each sendInit and closed at the
     * end of each send method.
     */
    private Channel ch;
    /**
     * Last awaited server reply, tagged with the step name through setReturnCode; the
     * single-target flow reads both its code and that tag to decide the next command.
     */
    private TmsDefaultSmtpResponse response;

    private TmsMailConfig mailConfig;
    /**
     * Chooses the connection target in targetDataSendToServer: the relay domain when true, the
     * per-target host when false.
     */
    private final boolean relay;//if is relay will be true , else false

    /**
     * Takes the event loop group that every later bootstrap uses for its channels.
     */
    public TmsMailSenderActor(TmsSenderCommonConfig tmsCommonConfig, EventLoopGroup eventLoopGroup) {
        this.tmsCommonConfig = tmsCommonConfig;
        this.eventLoopGroup = eventLoopGroup;
        this.mailConfig = tmsCommonConfig.getTmsMailConfig();
        // Only the text "true", after trimming and in any letter case, enables relay; every other
        // value means direct sending.
        this.relay = mailConfig.getRelayEnable().trim().equalsIgnoreCase("true");
        log.info("[event group RELAY SENDING IS {} ]",relay);
        System.out.println("event group RELAY SENDING IS "+relay);
    }

    /**
     * With this constructor eventLoopGroup stays null, while connectTargetDomain,
     * getConnectTargetDomain and createConnection are all given that field as their group.
     */
    public TmsMailSenderActor(TmsSenderCommonConfig tmsCommonConfig) {
        this.tmsCommonConfig = tmsCommonConfig;
        this.mailConfig = tmsCommonConfig.getTmsMailConfig();
        this.relay = mailConfig.getRelayEnable().trim().equalsIgnoreCase("true");
        log.info("[RELAY SENDING IS {} ]",relay);
        System.out.println("RELAY SENDING IS "+relay);
    }

    public Channel getChannel() {
        return ch;
    }

    /**
     * Returns the message body with the recipient placeholder filled in; it throws when neither
     * source gives non-blank text.
     */
    public String createContent(TmsEmailVo tmsEmailVo, String nlsLang) throws Exception {
        String content = null;
        try {
            // The URL is tried first only when createMailVo saw FULL_CONTENT_URL; otherwise the
            // local path is read first.
            if (tmsEmailVo.isCheckContentUrlYn()) {
                content = SenderUtil.getUrlContent(tmsEmailVo.getContentUrl(), nlsLang);
            } else {
                content = FileUtil.readLocal(tmsEmailVo.getContentPath(), nlsLang);
            }
        }catch(IOException e) {
            //url이 접속불가면 content path 읽자
            try {
                content = FileUtil.readLocal(tmsEmailVo.getContentPath(), nlsLang);
            }catch(Exception fe) {
                try {
                    content = SenderUtil.getUrlContent(tmsEmailVo.getContentUrl(), nlsLang);
                }catch(Exception ue) {
                    // An exception rethrown here leaves through the method directly, because the
                    // sibling catch below applies only to the try block, so it is not logged
                    // there.
                    throw ue;
                }

            }
        } catch (Exception e) {
            // Reached only for non-IO exceptions from the first read attempt; they are logged and
            // rethrown.
            log.error("read content Url or File error {}", e.toString());
            throw e;
        }
        // A null, empty or whitespace-only body is treated as a failure, so a blank template never
        // reaches DATA.
        if (content == null || content.trim().isEmpty()) {
            log.error("This Content is Empty. Url : [{}], path : [{}]", tmsEmailVo.getContentUrl(), tmsEmailVo.getContentPath());
            throw new Exception("This Content is Empty. Url : [" + tmsEmailVo.getContentUrl() + "], path : [" + tmsEmailVo.getContentPath() + "]");
        } else {
            // Every occurrence of the placeholder is replaced with the recipient address, so each
            // message names its own target.
            content = content.replaceAll("@TMS_M_TARGET@", tmsEmailVo.getTmsMEmail());
        }
        return content;
    }

    /**
     * Maps one target's JSON onto a TmsEmailVo; the sender address comes from pinfo, not from the
     * JSON.
     */
    public TmsEmailVo createMailVo(JSONObject targetData, TMSCommonPInfo pinfo) throws JSONException {
        TmsEmailVo tmsEmailVo = new TmsEmailVo();
        try {
            // Start time is stamped here, when the value object is built, not when the SMTP
            // session opens.
            tmsEmailVo.setStartData(DateUtil.getFullDate("yyyyMMddHHmmss"));
            // TMS_M_ID, UNIQUE_SEQ, TMS_M_TARGET, DOMAIN and host are required; getString throws
            // JSONException when any of them is missing.
            tmsEmailVo.setMemberId(targetData.getString("TMS_M_ID"));
            tmsEmailVo.setMemberIdSeq(targetData.getString("UNIQUE_SEQ"));
            tmsEmailVo.setTmsMEmail(targetData.getString("TMS_M_TARGET"));
            tmsEmailVo.setDomain(targetData.getString("DOMAIN"));
            tmsEmailVo.setFromEmail(pinfo.getFromEmail());
            tmsEmailVo.setHost(targetData.getString("host"));
            // Only a present FULL_CONTENT_URL key sets the flag that makes createContent try the
            // URL before the path.
            if (targetData.has("FULL_CONTENT_URL")) {
                tmsEmailVo.setContentUrl(targetData.getString("FULL_CONTENT_URL"));
                tmsEmailVo.setCheckContentUrlYn(true);
            }
            if (targetData.has("FULL_CONTENT_PATH")) {
                tmsEmailVo.setContentPath(targetData.getString("FULL_CONTENT_PATH"));
            }
        } catch (JSONException e) {
            log.error("JSON parsing Error {}", e);
            // The original parse error is logged above and replaced by a generic message for
            // callers.
            throw new JSONException("[createMailVo] target Data parsing Error ");
        }
        return tmsEmailVo;
    }


    /**
     * Connects to host on port 25 and blocks until the server greeting arrives, storing it in
     * response tagged INIT.
     */
    public void sendInit(String host , int timeOut) throws InterruptedException, ExecutionException, TimeoutException {
        final SmtpResponseFuture smtpResponseFuture = new SmtpResponseFuture();

        // connect() returns at once; channel() gives the pending channel, so ch is set before the
        // connection is up.
        ch = bootstrap.connect(new InetSocketAddress(host, DEFAULT_PORT)).addListener(new GenericFutureListener<ChannelFuture>() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    // The response future is handed to the handler only after a successful
                    // connect, so it can receive the greeting.
                    future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(smtpResponseFuture);
                } else {
                    // On a failed connect no future is registered, so the get below waits the full
                    // timeOut and throws TimeoutException.
                    future.channel().disconnect();
                }
            }
        }).channel();
        // Blocks the calling thread for at most timeOut milliseconds; the 10000 passed by callers
        // gives ten seconds for a greeting.
        TmsDefaultSmtpResponse tmsSmtpresponce = (TmsDefaultSmtpResponse) smtpResponseFuture.get(timeOut, TimeUnit.MILLISECONDS);
        tmsSmtpresponce.setReturnCode("INIT");
        this.response = tmsSmtpresponce;
    }

    /**
     * Convenience overload that always stores the reply in response.
     */
    public void sendMessage(SmtpRequest smtpRequest, String type, int timeOut) throws InterruptedException, ExecutionException, TimeoutException {
        sendMessage(smtpRequest, type, timeOut, true);
    }
    /**
     * Writes one SMTP command, waits for its reply and tags it with type; with isResult false the
     * reply is awaited but response keeps the previous reply.
     */
    public void sendMessage(SmtpRequest smtpRequest, String type, int timeOut,boolean isResult) throws InterruptedException, ExecutionException, TimeoutException {
        final SmtpResponseFuture smtpResponseFuture = new SmtpResponseFuture();
        ch.writeAndFlush(smtpRequest).addListener(new GenericFutureListener<ChannelFuture>() {
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    // Each command gets its own future, registered on the handler only once the
                    // write has succeeded, so a reply is matched to the command that caused it.
                    future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(smtpResponseFuture);
                } else {
                    future.channel().disconnect();
                }
            }
        });
        // When the write fails no future is registered, so this wait ends in TimeoutException
        // after timeOut milliseconds.
        TmsDefaultSmtpResponse tmsSmtpresponce = (TmsDefaultSmtpResponse) smtpResponseFuture.get(timeOut, TimeUnit.MILLISECONDS);
        tmsSmtpresponce.setReturnCode(type);
        if(isResult) {
            this.response = tmsSmtpresponce;
        }
    }

    /**
     * Writes a piece of message body; a null or empty type sends without waiting, because the
     * server answers DATA content only after the final piece.
     */
    public void sendMessage(DefaultSmtpContent content, String type, int timeOut) throws InterruptedException, ExecutionException, TimeoutException {
        final SmtpResponseFuture smtpResponseFuture = new SmtpResponseFuture();
        ch.writeAndFlush(content).addListener(new GenericFutureListener<ChannelFuture>() {
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(smtpResponseFuture);
                } else {
                    future.channel().disconnect();
                }
            }
        });
        // StringUtils.isEmpty treats null and "" alike; the body chunk passes null and the last
        // chunk passes DATABODY.
        if (!StringUtils.isEmpty(type)) {
            TmsDefaultSmtpResponse tmsSmtpresponce = (TmsDefaultSmtpResponse) smtpResponseFuture.get(timeOut, TimeUnit.MILLISECONDS);
            tmsSmtpresponce.setReturnCode(type);
            this.response = tmsSmtpresponce;

        }
    }



    /**
     * Prepares the bootstrap that sendInit uses: NIO socket channels on the given group, the
     * project's pipeline initializer, Nagle disabled and a 10-second connect timeout.
     */
    public void connectTargetDomain(EventLoopGroup event, String localhost, int port) {
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(event);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.handler(new NioClientChannelInitializer());
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
        this.bootstrap = bootstrap;
    }

    /**
     * Same bootstrap setup as connectTargetDomain, but returned to the caller instead of stored.
     */
    public Bootstrap getConnectTargetDomain(EventLoopGroup event, String localhost, int port) {
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(event);
        bootstrap.channel(NioSocketChannel.class);
        bootstrap.handler(new NioClientChannelInitializer());
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
        return bootstrap;
    }

    /**
     * Opens a channel to host on port 25 with the superclass bootstrap and blocks until connected;
     * sync() rethrows the cause if the connect fails.
     */
    public Channel createConnection(String host) throws InterruptedException {
        Channel channel = null;
        Bootstrap bootstrap = super.connectTargetDomain(this.eventLoopGroup);
        channel = bootstrap.connect(host, DEFAULT_PORT).sync().channel();
        return channel;
    }


    /**
     * Counts the attempt, then delegates to the single-target send.
     */
    public TmsResponse targetSendToServer(JSONObject targetData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) throws Exception {
        retryCnt++;
        return targetDataSendToServer(targetData, pinfo, chinfo);
    }

    public boolean checkChannelStatus() {
        // Throws NullPointerException if called before sendInit has set ch.
        return ch.isActive();
    }

    @Override
    public void createTargetData(String targetData) {
    }

    @Override
    public boolean closeConnection(Channel ch) {
        // close() is asynchronous and its future is not awaited; the method reports false in every
        // case.
        if (ch != null) ch.close();
        return false;
    }

    @Override
    public TmsResponse targetDataSendToServer(JSONObject targetData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        String error = null;
        String resultCode = null;
        TmsResponse mailResponse = null;
        // Records the step under way so that a timeout can be reported together with the step at
        // which it happened.
        String action = "";
        try {
            String localhost = DEFAULT_LOCALHOST;
            String nicIp = null;
            String logDetail = null;

            // nicIp is read from config only when a localhost is configured; otherwise both the
            // HELO name and nicIp fall back to "localhost".
            if (!tmsCommonConfig.getTmsMailConfig().getLocalhost().isEmpty()) {
                localhost = tmsCommonConfig.getTmsMailConfig().getLocalhost();
                nicIp = tmsCommonConfig.getTmsMailConfig().getNicIp();
            }
            // When localhost is configured but nicIp is not, nicIp takes the localhost value; it
            // is used only in log and error text.
            if (nicIp == null) nicIp = localhost;

            SenderUtil.init();
            TmsEmailVo tmsEmailVo = this.createMailVo(targetData, pinfo);
            mailResponse = new TmsResponse(targetData.getString("TMS_M_ID"), targetData.getString("UNIQUE_SEQ"), chinfo.getTargetSendId(), chinfo.getTargetSchdId(),
                    chinfo.getTargetSeq());
            String content = this.createContent(tmsEmailVo, pinfo.getNlsLang());
            // Size is counted in bytes of the platform default charset, while the body itself is
            // sent as UTF-8 below.
            mailResponse.setContentSize(content.getBytes().length);
            // Must run before sendInit, which connects through the bootstrap stored here.
            this.connectTargetDomain(eventLoopGroup, nicIp, DEFAULT_PORT);

            if(relay){
                System.out.println("[[[Relay Sending Host is]]]="+mailConfig.getRelayDomain());
                // Relay mode connects to the configured relay domain for every recipient, while
                // the RCPT address stays the target's own.
                sendInit(mailConfig.getRelayDomain(), 10000);
            }else{
                System.out.println("[[[Direct Sending Host is]]]="+tmsEmailVo.getHost());
                log.info("Direct Sending Host is={}", tmsEmailVo.getHost());
                sendInit(tmsEmailVo.getHost(), 10000);
            }

            // Assigned only after sendInit returns, so a timeout while waiting for the greeting is
            // reported with an empty action.
            action = "sendInit";
            // 220 is the SMTP service-ready greeting; any other greeting skips every later step,
            // and the greeting becomes the result.
            if (response.code() == 220 && checkChannelStatus()) {
                action = "MAIL_HELO";
                sendMessage(SmtpRequests.helo(localhost), "HELO", 30000);
            }

            // Every later step checks both the code and the tag of the previous reply, so one
            // rejected step leaves response unchanged and all later steps are skipped; for example
            // a 550 on RCPT ends the run with RCPT.550.<domain>.
            if (response.code() == EmailConstants.HELO_OK && response.getReturnCode().equals("HELO") && checkChannelStatus()) {
                action = "MAIL_FROM";
                sendMessage(SmtpRequests.mail(tmsEmailVo.getFromEmail()), "MAILFROM", 30000);
            }

            if (response.code() == 250 && response.getReturnCode().equals("MAILFROM") && checkChannelStatus()) {
                action = "MAIL_RCPT";
                sendMessage(SmtpRequests.rcpt(tmsEmailVo.getTmsMEmail()), "RCPT", 30000);
            }

            if (response.code() == 250 && response.getReturnCode().equals("RCPT") && checkChannelStatus()) {
                action = "MAIL_DATA_INIT";
                // 354 is the expected reply to DATA, meaning the server will accept the body.
                sendMessage(SmtpRequests.data(), "DATA", 30000);
            }

            if (response.code() == 354 && response.getReturnCode().equals("DATA") && checkChannelStatus()) {
                action = "MAIL_DATA_BODY";
                // The body is written without waiting for a reply; the server answers only after
                // the end of data.
                sendMessage(new DefaultSmtpContent(Unpooled.copiedBuffer(content, CharsetUtil.UTF_8)), null, 30000);
                // The final CRLF chunk ends the body on a line break; as last content, Netty's
                // SMTP encoder then writes the terminating dot line, and the 250 reply to that is
                // what DATABODY records.
                sendMessage(new DefaultLastSmtpContent(Unpooled.copiedBuffer(CRLF, CharsetUtil.UTF_8)), "DATABODY", 30000);
            }

            if (response.code() == 250 && response.getReturnCode().equals("DATABODY") && checkChannelStatus()) {
                action = "MAIL_QUIT";
                // QUIT's reply is not stored, so a delivered message keeps DATABODY.250 as its
                // result.
                sendMessage(SmtpRequests.quit(), "QUIT", 10000 , false);
            }
            // Spring's isEmpty on an object is true for null, so this throws when no reply was
            // ever stored in response.
            if (StringUtils.isEmpty(this.response)) {
                if (!checkChannelStatus()) {
                    throw new Exception(createConnectionErrorMsg(nicIp, tmsEmailVo.getHost(), "connection fail"));
                } else {
                    throw new Exception(createConnectionErrorMsg(nicIp, tmsEmailVo.getHost(), "no response"));
                }
            }
            // Built as tag.code.domain from the last stored reply, for example
            // DATABODY.250.example.com for a delivered message.
            resultCode = response.getReturnCode().concat(".").concat(String.valueOf(response.code())).concat(".").concat(tmsEmailVo.getDomain());
            error = response.details().toString();

        } catch (TimeoutException e) {
            log.debug("mail send action:{}, [error] : {}", action, e.toString());
            error = e.toString() + ", action:" + action;
            // TMS4 marks a reply that did not arrive in time; TMS9, below, covers every other
            // failure.
            resultCode = "TMS4";
        } catch (Exception e) {
            log.debug("mail send action:{}, [error] : {}", action, e.toString());
            error = e.toString();
            resultCode = "TMS9";
        } finally {
            try {
                if (ch != null && ch.isActive()) {
                    // Waits for the close to finish so the next call's sendInit does not overlap
                    // with this channel.
                    ch.close().sync();
                }
            } catch (InterruptedException e) {
                log.error(e.getMessage(), e);
                // Restores the interrupt flag after the wait was interrupted, so callers still see
                // the interruption.
                Thread.currentThread().interrupt();
            }

            // If failure came before the response object was built, it is rebuilt from the raw
            // JSON. If those keys are missing too, the response carries null ids.
            if (mailResponse == null) {
                // A missing key leaves the id null instead of throwing inside finally, so a
                // response is always returned.
                String mId = null;
                String uniqueSeq = null;
                try {
                    mId = targetData.getString("TMS_M_ID");
                    uniqueSeq = targetData.getString("UNIQUE_SEQ");
                } catch (JSONException e) {
                }
                mailResponse = new TmsResponse(mId, uniqueSeq, chinfo.getTargetSendId(), chinfo.getTargetSchdId(), chinfo.getTargetSeq());
            }

            mailResponse.setCode(resultCode);
            mailResponse.setDetail(error);
            // End time is stamped after the channel has closed, whatever the outcome.
            mailResponse.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
        }
        return mailResponse;
    }


    /**
     * Builds text of the form [ERROR][nic => host] channel con error : cause.
     */
    public String createConnectionErrorMsg(String nic, String host, String cause) {
        StringBuffer strb = new StringBuffer();
        strb.append("[ERROR][");
        strb.append(nic);
        strb.append(" => ");
        strb.append(host);
        strb.append("] channel con error : ");
        strb.append(cause);
        return strb.toString();
    }

    /**
     * Returns true for any reply code other than 220, 214, 250, 354 and 221; for example 550 or
     * 421 gives true and 250 gives false.
     */
    public boolean checkError(int errorCode) {
        boolean isError = true;

        switch (errorCode) {
            case 220:
                isError = false;
                break;
            case 214:
                isError = false;
                break;
            case 250:
                isError = false;
                break;
            case 354:
                isError = false;
                break;
            case 221:
                isError = false;
                break;
        }
        return isError;
    }
    @Override
    public List<TmsResponse> targetDataListSendToServer(List<JSONObject> targetList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        List<TmsResponse> resultList = new ArrayList<TmsResponse>();
        try {
            String localhost = DEFAULT_LOCALHOST;
            String nicIp = null;
            String logDetail = null;

            // Same rule for the HELO name and nicIp as in the single-target send.
            if (!tmsCommonConfig.getTmsMailConfig().getLocalhost().isEmpty()) {
                localhost = tmsCommonConfig.getTmsMailConfig().getLocalhost();
                nicIp = tmsCommonConfig.getTmsMailConfig().getNicIp();
            }
            if (nicIp == null) nicIp = localhost;

            System.out.println(">>>>>>>>>>>>>>>>>>>>> targetDataListSendToServer() <<<<<<<<<<<<<<<<<<<<<<<<<<<");
            log.info(
                    "[Bulk][START] domain:{}, host:{}, size:{} , sendId:{}, schdId:{}, targetSeq:{} ===============================",
                    chinfo.getDomain(), chinfo.getHost(), targetList.size(), chinfo.getTargetSendId(), chinfo.getTargetSchdId(), chinfo.getTargetSeq());

            // The returned bootstrap is stored so sendInit connects to the channel's host and
            // waits for the greeting.
            this.bootstrap = this.getConnectTargetDomain(eventLoopGroup, nicIp, DEFAULT_PORT);
            // Opens the one shared session; a failure here skips the loop, and the outer catch
            // marks every target TMS9.
            sendInit(chinfo.getHost(), 10000);
            // Each step waits on its own future; this one is used for the final QUIT reply.
            final SmtpResponseFuture smtpResponseFuture = new SmtpResponseFuture();
            TmsDefaultSmtpResponse responseInit = this.response;
            responseInit.setReturnCode("INIT");

            for (int i = 0; i < targetList.size(); i++) {
                // Every iteration repeats HELO on the same connection, and a successful message
                // ends with RSET before the next target.
                JSONObject targetData = targetList.get(i);
                String error = null;
                String resultCode = null;
                TmsResponse mailResponse = null;
                String action = "sendInit";
                // createMailVo requires a host key, so the channel host is copied into each
                // target's JSON before it is parsed.
                targetData.put("host", chinfo.getHost());
                // Local variable that shadows the field; it holds this target's latest reply and
                // is still null when logged below.
                TmsDefaultSmtpResponse response = null;
                SenderUtil.init();
                try {
                    TmsEmailVo tmsEmailVo = this.createMailVo(targetData, pinfo);
                    mailResponse = new TmsResponse(targetData.getString("TMS_M_ID"), targetData.getString("UNIQUE_SEQ"), chinfo.getTargetSendId(), chinfo.getTargetSchdId(),
                            chinfo.getTargetSeq());
                    String content = this.createContent(tmsEmailVo, pinfo.getNlsLang());
                    mailResponse.setContentSize(content.getBytes().length);
                    log.info("SYNC bulk email tmsEmailVo.TMS_M_ID:{}, TMS_M_TARGET:{}, contentSize:{}", tmsEmailVo.getMemberId(), tmsEmailVo.getTmsMEmail(),
                            mailResponse.getContentSize());
                    log.info("mail send [init][response] : {}", response);

                    final SmtpResponseFuture heloFuture = new SmtpResponseFuture();
                    if (ch.isActive()) {
                        action = "helo";
                        // awaitUninterruptibly finishes the write first, so the listener added
                        // afterwards runs at once and registers heloFuture before the reply is
                        // awaited.
                        ch.writeAndFlush(SmtpRequests.helo(localhost)).awaitUninterruptibly().addListener(
                                new GenericFutureListener<ChannelFuture>() {
                                    public void operationComplete(ChannelFuture future) throws Exception {
                                        future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(heloFuture);

                                    }
                                });

                    }
                    // If the channel was inactive no write took place and no future was
                    // registered, so this wait times out after 30 seconds and the target is marked
                    // TMS4.
                    response = (TmsDefaultSmtpResponse) heloFuture.get(30000, TimeUnit.MILLISECONDS);
                    log.info("mail send [helo][response] : {}", response);
                    response.setReturnCode("HELO");

                    // An error reply to HELO sends QUIT, and since response still holds that
                    // reply, the two later checks also take their QUIT branch.
                    if (checkError(response.code())) {
                        ch.writeAndFlush(SmtpRequests.quit()).sync();
                    } else {

                        action = "MAIL_FROM";
                        final SmtpResponseFuture mailFuture = new SmtpResponseFuture();
                        // sync() rethrows a write failure as an exception, which the per-target
                        // catch turns into TMS9.
                        ch.writeAndFlush(SmtpRequests.mail(tmsEmailVo.getFromEmail())).awaitUninterruptibly().sync()
                                .addListener(new GenericFutureListener<ChannelFuture>() {
                                    public void operationComplete(ChannelFuture future) throws Exception {
                                        future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(mailFuture);
                                    }
                                });

                        response = (TmsDefaultSmtpResponse) mailFuture.get(30000, TimeUnit.MILLISECONDS);
                        response.setReturnCode("MAILFROM");
                        log.info("mail send [mail][response] : {}", response);

                        // RCPT is sent only when MAIL FROM was accepted; otherwise the MAIL FROM
                        // reply reaches the check below.
                        if (!checkError(response.code())) {
                        action = "MAIL_RCPT";
                        final SmtpResponseFuture rcptFuture = new SmtpResponseFuture();
                        ch.writeAndFlush(SmtpRequests.rcpt(tmsEmailVo.getTmsMEmail())).awaitUninterruptibly().sync()
                                .addListener(new GenericFutureListener<ChannelFuture>() {
                                    public void operationComplete(ChannelFuture future) throws Exception {
                                        future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(rcptFuture);
                                    }
                                });
                        response = (TmsDefaultSmtpResponse) rcptFuture.get(30000, TimeUnit.MILLISECONDS);
                        response.setReturnCode("RCPT");
                        log.info("mail send [rcpt][response] : {}", response);
                        }
                    }

                    // Decides between QUIT and DATA from whichever reply came last: HELO, MAIL
                    // FROM or RCPT.
                    if (checkError(response.code())) {
                        ch.writeAndFlush(SmtpRequests.quit()).sync();
                    } else {

                        action = "MAIL_DATA_INIT";
                        final SmtpResponseFuture dataFuture = new SmtpResponseFuture();
                        ch.writeAndFlush(SmtpRequests.data()).awaitUninterruptibly().sync()
                                .addListener(new GenericFutureListener<ChannelFuture>() {
                                    public void operationComplete(ChannelFuture future) throws Exception {
                                        future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(dataFuture);
                                    }
                                });
                        response = (TmsDefaultSmtpResponse) dataFuture.get(30000, TimeUnit.MILLISECONDS);
                        response.setReturnCode("DATA");
                        log.info("mail send [data][response] : {}", response);

                        // The body is sent only after a 354; any other DATA reply is left for the
                        // check below.
                        if (response.code() == 354) {
                        action = "data";
                        // The body is written and flushed without waiting for a reply; the server
                        // answers only after the final chunk below.
                        ch.writeAndFlush(new DefaultSmtpContent(Unpooled.copiedBuffer(content, CharsetUtil.UTF_8))).awaitUninterruptibly().sync();
                        log.info("mail send [content][response] : {}", response);

                        action = "MAIL_LAST_DATA";
                        final SmtpResponseFuture lastDataFuture = new SmtpResponseFuture();
                        ch.writeAndFlush(new DefaultLastSmtpContent(Unpooled.copiedBuffer(CRLF, CharsetUtil.UTF_8))).awaitUninterruptibly().sync()
                                .addListener(new GenericFutureListener<ChannelFuture>() {
                                    public void operationComplete(ChannelFuture future) throws Exception {
                                        future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(lastDataFuture);
                                    }
                                });
                        response = (TmsDefaultSmtpResponse) lastDataFuture.get(30000, TimeUnit.MILLISECONDS);
                        response.setReturnCode("DATABODY");
                        log.info("mail send [databody][response] : {}", response);
                        }
                    }

                    // A 250 for the body leads to RSET, which clears the transaction so the same
                    // session can take the next target.
                    if (checkError(response.code())) {
                        ch.writeAndFlush(SmtpRequests.quit()).sync();
                    } else {
                        action = "RSET";
                        final SmtpResponseFuture rsetFuture = new SmtpResponseFuture();
                        ch.writeAndFlush(SmtpRequests.rset()).awaitUninterruptibly().sync()
                                .addListener(new GenericFutureListener<ChannelFuture>() {
                                    public void operationComplete(ChannelFuture future) throws Exception {
                                        future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(rsetFuture);
                                    }
                                });
                        response = (TmsDefaultSmtpResponse) rsetFuture.get(10000, TimeUnit.MILLISECONDS);
                        response.setReturnCode("RSET");
                        log.info("mail send [rset][response] : {}", response);
                    }

                } catch (TimeoutException e) {
                    log.debug("mail send action:{}, [error] : {}", action, e.toString());
                    log.error(e.getMessage(), e);
                    error = e.toString() + ", action:" + action;
                    resultCode = "TMS4";
                } catch (Exception e) {
                    log.debug("mail send action:{}, [error] : {}", action, e.toString());
                    log.error(e.getMessage(), e);
                    error = e.toString();
                    resultCode = "TMS9";

                } finally {
                    // Rebuilds the response from raw JSON when the failure came before it was
                    // created.
                    if (mailResponse == null) {
                        String mId = null;
                        String uniqueSeq = null;
                        try {
                            mId = targetData.getString("TMS_M_ID");
                            uniqueSeq = targetData.getString("UNIQUE_SEQ");
                        } catch (JSONException e) {
                        }
                        mailResponse = new TmsResponse(mId, uniqueSeq, chinfo.getTargetSendId(), chinfo.getTargetSchdId(), chinfo.getTargetSeq());
                    }

                    // When the JSON lacks TMS_M_ID or UNIQUE_SEQ, the response carries null ids.
                    mailResponse.setCode(resultCode);
                    mailResponse.setDetail(error);
                    mailResponse.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
                    log.info("MAIL SEND RESULT][BULK] host:{}, usingBulk:true, contentSize:{}, index:{}, {}", chinfo.getHost(), mailResponse.getContentSize(),
                            i, mailResponse.toString());
                    // Added in finally, so each target adds exactly one entry; the outer catch
                    // relies on that count.
                    resultList.add(mailResponse);
                }
            }
            if (ch != null) {
                try {
                    // write() without a flush only queues the NOOP; it is sent with the QUIT flush
                    // just below.
                    ch.write(SmtpRequests.noop());
                } catch (Exception e) {

                }

            }
            TmsDefaultSmtpResponse endResponse = null;
            // The write has finished before addListener, so the listener runs at once and
            // registers the future made before the loop.
            ch.writeAndFlush(SmtpRequests.quit()).awaitUninterruptibly().sync().addListener(new GenericFutureListener<ChannelFuture>() {
                public void operationComplete(ChannelFuture future) throws Exception {
                    future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(smtpResponseFuture);
                }
            });
            endResponse = (TmsDefaultSmtpResponse) smtpResponseFuture.get(10000, TimeUnit.MILLISECONDS);
            endResponse.setReturnCode("QUIT");
            log.debug("mail send [quit][response] : {}", endResponse);
            // Summary logging uses the QUIT reply.
            String resultCode = endResponse.getReturnCode().concat(".").concat(String.valueOf(endResponse.code())).concat(".");
            String error = endResponse.details().toString();
            log.info(
                    "[Bulk][QUIT] domain:{}, host:{}, size:{} , sendId:{}, schdId:{}, targetSeq:{}, resultCode:{}, detail:{} END===============================",
                    chinfo.getDomain(), chinfo.getHost(), targetList.size(), chinfo.getTargetSendId(), chinfo.getTargetSchdId(), chinfo.getTargetSeq(),
                    resultCode, error);

        } catch (Exception e) {
            // Tries a QUIT, then queues a NOOP, on a still-open channel; any failure during this
            // is only logged.
            try {
                if (ch != null && ch.isActive()) {
                    ch.writeAndFlush(SmtpRequests.quit()).awaitUninterruptibly().sync().addListener(new GenericFutureListener<ChannelFuture>() {
                        public void operationComplete(ChannelFuture future) throws Exception {

                        }
                    });
                    ch.write(SmtpRequests.noop());

                }

            } catch (Exception se) {
                log.error(se.getMessage(), se);

            }

            log.error("mail send [error] : {}", e.toString());
            // Any outer failure keeps per-target results gathered so far and marks the remaining
            // targets as failed.
            resultList.addAll(this.makeAllErrorList(targetList.subList(resultList.size(), targetList.size()), chinfo, "TMS9", e.toString()));
        } finally {
            try {
                if (ch != null && ch.isActive()) {
                    // Waits for the close and restores the interrupt flag on interruption, as the
                    // single-target send does.
                    ch.close().sync();
                }
            } catch (InterruptedException e) {
                log.error(e.getMessage(), e);
                Thread.currentThread().interrupt();
            }
        }

        return resultList;
    }


    /**
     * Gives every target the same error code and detail; a target lacking TMS_M_ID or UNIQUE_SEQ
     * is only logged and left out, so the list can be shorter than the input.
     */
    public List<TmsResponse> makeAllErrorList(List<JSONObject> targetList, TmsChannelInfo chinfo, String errCode, String error) {
        List<TmsResponse> resultList = new ArrayList<TmsResponse>();
        for (JSONObject targetData : targetList) {
            try {
                TmsResponse mailResponse = new TmsResponse(targetData.getString("TMS_M_ID"), targetData.getString("UNIQUE_SEQ"), chinfo.getTargetSendId(),
                        chinfo.getTargetSchdId(), chinfo.getTargetSeq());
                mailResponse.setCode(errCode);
                mailResponse.setDetail(error);
                mailResponse.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
                resultList.add(mailResponse);
            } catch (Exception e) {
                log.debug("mail makeAllErrorList [targetData]:{}, [error] : {}", targetData.toString(), e.toString());
            }
        }
        log.error("all error result List:{}", resultList.toString());
        return resultList;
    }

    /**
     * Reads the whole resource at url into memory with 5-second connect and read timeouts,
     * returning null on any IOException.
     */
    public static byte[] downloadFile(URL url) {
        ByteArrayOutputStream baos = null;
        try {
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            conn.connect();
            baos = new ByteArrayOutputStream();
            IOUtils.copy(conn.getInputStream(), baos);
            return baos.toByteArray();

        } catch (IOException e) {

            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Resolves a fixed host name and prints the resulting address.
     */
    public static void main(String[] args) throws Exception {
        InetAddress id = InetAddress.getByName("mail.sender.example");

        System.out.println("ID is " + id);
    }
}
