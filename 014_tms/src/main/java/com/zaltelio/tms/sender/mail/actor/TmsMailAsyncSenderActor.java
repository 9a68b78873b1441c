/*
 * Delivers e-mail to SMTP servers on port 25 through Netty, either one target per connection or a
 * list of targets over one shared connection. Each target arrives as a JSON object, is turned into
 * a TmsEmailVo by createMailVo, and has its body loaded by createContent before the SMTP dialogue
 * starts. The dialogue runs as blocking steps: a command is written, a fresh SmtpResponseFuture is
 * handed to the pipeline's NioClientChannelHandler, and the caller waits up to 30 seconds for the
 * reply, which checkError judges. Outcomes are folded into TmsResponse objects whose result code
 * names the last SMTP step, its reply code and the recipient domain, or TMS4 and TMS9 for
 * failures.
 */
package com.zaltelio.tms.sender.mail.actor;

import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.common.util.SenderUtil;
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
import io.netty.handler.codec.smtp.SmtpRequests;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.GenericFutureListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Extends SmtpConnection for its inherited connectTargetDomain overload and implements
 * SenderActor's send methods; an instance holds one EventLoopGroup and, for single sends, the most
 * recent channel in ch.
 */
public class TmsMailAsyncSenderActor extends SmtpConnection implements SenderActor{

	private static final Logger log = LoggerFactory.getLogger(TmsMailAsyncSenderActor.class);			
    
    /**
     * Every connection in this class, single or list, goes to this SMTP port on the target host.
     */
    public static final int    				DEFAULT_PORT 		   = 25;
    public static final int                 DEFAULT_TIME_OUT       = 1000;
    /**
     * Name sent in HELO, and reported as the local side in connection errors, when the mail
     * config's localhost is empty.
     */
    public static final String              DEFAULT_LOCALHOST      = "localhost";

	private TmsSenderCommonConfig tmsCommonConfig;
	/**
	 * Counts calls to targetSendToServer; the shown code only increments it.
	 */
	private int retryCnt = 0;
	/**
	 * Supplied by the caller and used by every Bootstrap this class builds, so its threads carry
	 * all channel I/O.
	 */
	private EventLoopGroup eventLoopGroup;
	/**
	 * Set by each targetDataSendToServer call, so getChannel returns the channel of the latest
	 * single send, closed or not; the list sender uses its own local channel instead.
	 */
	private Channel ch;

	public TmsMailAsyncSenderActor(TmsSenderCommonConfig tmsCommonConfig,
			EventLoopGroup eventLoopGroup) {
		this.tmsCommonConfig = tmsCommonConfig;
		this.eventLoopGroup = eventLoopGroup;
	}

	public Channel getChannel(){
		return ch;
	}

	/**
	 * Desc : Set MailContent 
	 * @return String
	 * @param TmsEmailVo
	 * @Method Name : createContent 
	 */
	public String createContent(TmsEmailVo tmsEmailVo,String lang) throws Exception {
		// Picks the body source: a URL read through SenderUtil when createMailVo saw
		// FULL_CONTENT_URL, otherwise the local file at FULL_CONTENT_PATH, both read with the
		// campaign's language setting.
		String content = null;
		try{
			if(tmsEmailVo.isCheckContentUrlYn()) {
				content = SenderUtil.getUrlContent(tmsEmailVo.getContentUrl(),lang);
			} else {
				content = FileUtil.readLocal(tmsEmailVo.getContentPath(),lang);
			}
		} catch (IOException e1) {
			// Any IOException, whether from the URL read or from the local read, leads to one more
			// attempt on the local path, so a failed local read is simply tried twice.
			log.info("[URL read boolean : {} ]first read content File error {}",tmsEmailVo.isCheckContentUrlYn(),e1.toString());
			log.info("This Content Url : [{}], path : [{}]",tmsEmailVo.getContentUrl(),tmsEmailVo.getContentPath());
			try {
				// fall back to the local content file
					content = FileUtil.readLocal(tmsEmailVo.getContentPath(),lang);
			} catch (Exception e2){
				log.error("read content File error {}", e2.toString());
				// A second failure propagates to the sender, which turns it into a TMS9 result for
				// this target.
				throw e2;
			}
		} 
		catch (Exception e) {
			// Failures other than IOException skip the local fallback and propagate unchanged.
			log.error("read content Url or File error {}", e.toString());
			throw e;
		}			
		// Every occurrence of the @TMS_M_TARGET@ placeholder becomes the recipient address, so one
		// template serves each target; replaceAll reads the first argument as a regular
		// expression, which matches this literal text.
		content = content.replaceAll("@TMS_M_TARGET@", tmsEmailVo.getTmsMEmail()); 
		return content;
	}

	/**
	 * Desc : Set MailVo 
	 * @return TmsEmailVo
	 * @param JSONObject
	 * @param TMSCommonPInfo
	 * @Method Name : createMailVo 
	 */
	public TmsEmailVo createMailVo(JSONObject targetData, TMSCommonPInfo pinfo) throws JSONException {
		// Copies the target's JSON fields into a fresh value object; TMS_M_ID, UNIQUE_SEQ,
		// TMS_M_TARGET, DOMAIN and host are required, and any missing one aborts the whole object.
		TmsEmailVo tmsEmailVo = new TmsEmailVo();
		try {
			// The start time is stamped as a 14-digit year-to-second string when the target is
			// prepared, before any connection is made.
			tmsEmailVo.setStartData(DateUtil.getFullDate("yyyyMMddHHmmss"));
			tmsEmailVo.setMemberId(targetData.getString("TMS_M_ID"));
			tmsEmailVo.setMemberIdSeq(targetData.getString("UNIQUE_SEQ"));
			tmsEmailVo.setTmsMEmail(targetData.getString("TMS_M_TARGET"));
			tmsEmailVo.setDomain(targetData.getString("DOMAIN"));
			// The sender address comes from the campaign info, not the target, so all targets
			// under one pinfo share the MAIL FROM address.
			tmsEmailVo.setFromEmail(pinfo.getReturnPath());
			// This host is where targetDataSendToServer connects; the list sender ignores it and
			// connects to chinfo's host.
			tmsEmailVo.setHost(targetData.getString("host"));
			// Only the presence of FULL_CONTENT_URL switches createContent to the URL;
			// FULL_CONTENT_PATH is still kept as the fallback.
			if(targetData.has("FULL_CONTENT_URL")){
				tmsEmailVo.setContentUrl(targetData.getString("FULL_CONTENT_URL"));
				tmsEmailVo.setCheckContentUrlYn(true);
			} 
			 
			if(targetData.has("FULL_CONTENT_PATH")){
				tmsEmailVo.setContentPath(targetData.getString("FULL_CONTENT_PATH"));
			}
		} catch (JSONException e) {
			log.error("JSON parsing Error {}", e);
			// The original exception is logged and replaced by one with a fixed message, so
			// callers learn which step failed but not which key.
			throw new JSONException("[createMailVo] target Data parsing Error ");
		}
		return tmsEmailVo;
	}

	/**
	 * Desc : Bind Local Config 
	 * @return netty Bootstrap
	 * @param EventLoopGroup
	 * @Method Name : connectTargetDomain 
	 */
	public Bootstrap connectTargetDomain(EventLoopGroup event, String localhost, int port){
		// Builds but does not connect a client bootstrap: NIO socket channel,
		// NioClientChannelInitializer for the pipeline, Nagle disabled so each short SMTP command
		// leaves at once, and a 10-second connect timeout.
		Bootstrap b = null;
		b = new Bootstrap();
		// This only configures the bootstrap; the connect that follows opens the channel.
		b.group(event)
				.channel(NioSocketChannel.class)
				.handler(new NioClientChannelInitializer())
				.option(ChannelOption.TCP_NODELAY, true)
				.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
		return b;
	}

	/**
	 * Desc : Try Connection Target Smtp 
	 * @return Channel
	 * @param String
	 * @Method Name : createConnection 
	 */
	public Channel createConnection(String host) throws InterruptedException{
		Channel channel = null;
		// Uses the inherited one-argument connectTargetDomain of SmtpConnection, not the overload
		// in this class, so its channel options are whatever that version sets.
		Bootstrap b =super.connectTargetDomain(eventLoopGroup);
		// sync blocks until the connect finishes and rethrows its failure, so a returned channel
		// was connected at that moment.
		channel = b.connect(host, DEFAULT_PORT).sync().channel();
		return channel;
	}

	/**
	 * Desc : targetSend 
	 * @return TmsResponse
	 * @param JSONObject
	 * @param TMSCommonPInfo
	 * @param TmsChannelInfo
	 * @Method Name : targetSendToServer 
	 */
	public TmsResponse targetSendToServer(JSONObject targetData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) throws Exception {
		// Bumps the counter before delegating; the result is whatever targetDataSendToServer
		// returns.
		retryCnt++;
		return targetDataSendToServer(targetData, pinfo, chinfo);
	}

	@Override
	public void createTargetData(String targetData) {


	}

	/**
	 * Desc : targetSend 
	 * @return TmsResponse
	 * @param JSONObject
	 * @param TMSCommonPInfo
	 * @param TmsChannelInfo
	 * @Method Name : targetDataSendToServer 
	 */
	@Override
	public TmsResponse targetDataSendToServer(JSONObject targetData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
		// Runs one full SMTP transaction for one target on a new connection and catches every
		// Exception from it, turning each into a result code; response holds the reply of the
		// latest completed step, and the success result is built from it.
		TmsDefaultSmtpResponse response = null;
		TmsDefaultSmtpResponse endResponse = null;
		TmsEmailVo tmsEmailVo = null;
		String error =null;
		String resultCode = null ;
		String content = null ;
		try {
			tmsEmailVo = createMailVo(targetData, pinfo);
			content = createContent(tmsEmailVo, pinfo.getNlsLang());

			String localhost = DEFAULT_LOCALHOST;
			String nicIp = null;
			String logDetail = null;
			// Example: localhost "mta1" with no NIC gives HELO mta1 and errors naming mta1, while
			// an empty localhost gives "localhost" for both.
			if(!tmsCommonConfig.getTmsMailConfig().getLocalhost().isEmpty()){
				localhost = tmsCommonConfig.getTmsMailConfig().getLocalhost();
				nicIp = tmsCommonConfig.getTmsMailConfig().getNicIp();
			}

			if(nicIp == null) nicIp = localhost;

			Bootstrap b = connectTargetDomain(eventLoopGroup, localhost, DEFAULT_PORT);
			// Created before connecting so the connect listener can hand it to the handler, which
			// completes it with the server's greeting.
			final SmtpResponseFuture smtpResponseFuture = new SmtpResponseFuture();

			System.out.println("TARGET DATA !! connect");
			// awaitUninterruptibly waits for the connect whatever its outcome; on failure the
			// listener disconnects and the returned channel is inactive, so every step below is
			// skipped and the null-response check reports a connection error.
			ch = b.connect(tmsEmailVo.getHost(), DEFAULT_PORT)
				.addListener(new GenericFutureListener<ChannelFuture>() {
					@Override
					public void operationComplete(ChannelFuture future) throws Exception {
						if(future.isSuccess()){
							future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(smtpResponseFuture);
						}else{
							future.channel().disconnect();
						}
					}
				}).awaitUninterruptibly().channel();
			final SmtpResponseFuture heloFuture = new SmtpResponseFuture();
			if(ch.isActive()){
				// The greeting must be read before HELO is sent; a 30-second wait that expires
				// throws TimeoutException and yields TMS4.
				response = (TmsDefaultSmtpResponse) smtpResponseFuture.get(30000L, TimeUnit.MILLISECONDS);
				// Each reply is tagged with its step name, and that tag becomes the first part of
				// the result code.
				response.setReturnCode("INIT");
				log.debug("mail send [init][response] : {}", response);
				
				// checkError accepts only 214, 220, 221, 250 and 354; for example a 421 greeting
				// sends QUIT and throws with the server's text, which ends as TMS9.
				if(checkError(response.code())){
					ch.writeAndFlush(SmtpRequests.quit());
					throw new Exception(response.details().toString());
				}

				// Every command follows the same order: write, wait for the write to finish, then
				// let the listener hand that step's own future to the handler before the next
				// blocking get reads the reply.
				ch.writeAndFlush(SmtpRequests.helo(localhost))
				  	.awaitUninterruptibly()
				    .addListener(new GenericFutureListener<ChannelFuture>() {
						@Override
						public void operationComplete(ChannelFuture future) throws Exception {
							if(future.isSuccess()){
								future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(heloFuture);
							}else{
								future.channel().disconnect();
							}
						}
					});
			}

			if(ch.isActive()){
				response = (TmsDefaultSmtpResponse) heloFuture.get(30000L, TimeUnit.MILLISECONDS);
				log.debug("mail send [helo][response] : {}", response);
				response.setReturnCode("HELO");
				
				if(checkError(response.code())){
					ch.writeAndFlush(SmtpRequests.quit());
					throw new Exception(response.details().toString());
				}

				final SmtpResponseFuture mailFuture = new SmtpResponseFuture();
				ch.writeAndFlush(SmtpRequests.mail(tmsEmailVo.getFromEmail()))
				  	.awaitUninterruptibly()
				    .addListener(new GenericFutureListener<ChannelFuture>() {
						@Override
						public void operationComplete(ChannelFuture future) throws Exception {
							if(future.isSuccess()){
								future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(mailFuture);
							}else{
								future.channel().disconnect();
							}
						}
					});

				// When the channel has dropped here, the send stops with a connection error
				// instead of judging the previous step's reply.
				if(ch.isActive()){
					response = (TmsDefaultSmtpResponse) mailFuture.get(30000L, TimeUnit.MILLISECONDS);
					response.setReturnCode("MAILFROM");
					log.debug("mail send [mail][response] : {}", response);
				} else {
					throw new Exception(createConnectionErrorMsg(nicIp, tmsEmailVo.getHost()));
				}

				if(checkError(response.code())){
					ch.writeAndFlush(SmtpRequests.quit());
					throw new Exception(response.details().toString());
				}

				final SmtpResponseFuture rcptFuture = new SmtpResponseFuture();
				ch.writeAndFlush(SmtpRequests.rcpt(tmsEmailVo.getTmsMEmail())).awaitUninterruptibly()				
					.addListener(new GenericFutureListener<ChannelFuture>() {
						@Override
						public void operationComplete(ChannelFuture future) throws Exception {
							if(future.isSuccess()){
								future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(rcptFuture);
							}else{
								future.channel().disconnect();
							}
						}
				});

				if(ch.isActive()){
					// If the channel dropped before this reply, response still holds the MAIL FROM
					// reply and the check below judges that one.
					response = (TmsDefaultSmtpResponse) rcptFuture.get(30000L, TimeUnit.MILLISECONDS);
					response.setReturnCode("RCPT");
					log.debug("mail send [rcpt][response] : {}", response);
				}

				if(checkError(response.code())){
					ch.writeAndFlush(SmtpRequests.quit());
					throw new Exception(response.details().toString());
				}

				final SmtpResponseFuture dataFuture = new SmtpResponseFuture();
				ch.writeAndFlush(SmtpRequests.data())
				  	.awaitUninterruptibly()
				    .addListener(new GenericFutureListener<ChannelFuture>() {
						@Override
						public void operationComplete(ChannelFuture future) throws Exception {
							if(future.isSuccess()){
								future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(dataFuture);
							}else{
								future.channel().disconnect();
							}
						}
					});

				if(ch.isActive()){
					// A 354 reply means the server will take the body; checkError lets 354 pass
					// for this step.
					response = (TmsDefaultSmtpResponse) dataFuture.get(30000L, TimeUnit.MILLISECONDS);
					response.setReturnCode("DATA");
				}

				if(checkError(response.code())){
					ch.writeAndFlush(SmtpRequests.quit());
					throw new Exception(response.details().toString());
				}
				log.debug("mail send [data][response] : {}", response);
				// The body goes out as one SMTP content chunk encoded as UTF-8; no reply is read
				// for it, only the write is awaited.
				ch.writeAndFlush(new DefaultSmtpContent(Unpooled.copiedBuffer(content, CharsetUtil.UTF_8)))
				  .awaitUninterruptibly();
				log.debug("mail send [content][response] : {}", response);
				// response is still the DATA reply here, so this check repeats the one above and
				// passes whenever that one did.
				if(checkError(response.code())){
					ch.writeAndFlush(SmtpRequests.quit());
					throw new Exception(response.details().toString());
				}

				final SmtpResponseFuture lastDataFuture = new SmtpResponseFuture();
				// The last-content marker closes the message data; the reply to it is the server's
				// acceptance or refusal of the whole message.
				ch.writeAndFlush(new DefaultLastSmtpContent(Unpooled.copiedBuffer("\r\n", CharsetUtil.UTF_8)))
				  .awaitUninterruptibly()	
				  .addListener(new GenericFutureListener<ChannelFuture>() {
					 	@Override
					 	public void operationComplete(ChannelFuture future) throws Exception {
					 		if(future.isSuccess()){
					 			future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(lastDataFuture);
					 		}else{
					 			future.channel().disconnect();
					 		}
					 	}
				  });

				if(ch.isActive()){
					response = (TmsDefaultSmtpResponse) lastDataFuture.get(30000L, TimeUnit.MILLISECONDS);
					response.setReturnCode("DATABODY");
					log.debug("mail send [endData][response] : {}", response);
				}

				if(checkError(response.code())){
					ch.writeAndFlush(SmtpRequests.quit());	  
					throw new Exception(response.details().toString());
				}

				final SmtpResponseFuture quitFuture = new SmtpResponseFuture();
				ch.writeAndFlush(SmtpRequests.quit())
				  .addListener(new GenericFutureListener<ChannelFuture>() {
					  @Override
					  public void operationComplete(ChannelFuture future) throws Exception {
						  System.out.println(future.isSuccess());
						  if(future.isSuccess()){
							  future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(quitFuture);
						  }else{
							  future.channel().disconnect();
						  }
					  }
				  });

				if(ch.isActive()){
					// The QUIT reply goes only into endResponse and the log; the result code stays
					// with the DATABODY reply.
					endResponse = (TmsDefaultSmtpResponse) quitFuture.get(30000L, TimeUnit.MILLISECONDS);
					endResponse.setReturnCode("QUIT");
				}
				log.debug("mail send [quit][response] : {}", endResponse);
			}
			// StringUtils.isEmpty is true for a null object, which happens only when the channel
			// was inactive before the greeting, so a failed connect reports the NIC and target
			// host.
			if(StringUtils.isEmpty(response)) {
				throw new Exception(createConnectionErrorMsg(nicIp, tmsEmailVo.getHost()));
			}
			// Example: a final reply 250 at DATABODY for domain example.com gives
			// DATABODY.250.example.com, and the reply text becomes the error field even on
			// success.
			resultCode = response.getReturnCode().concat(".").concat(String.valueOf(response.code())).concat(".").concat(tmsEmailVo.getDomain());
			error = response.details().toString();
			ch.write(SmtpRequests.noop());
		} catch (TimeoutException e){
			// Any 30-second reply wait that expires lands here with TMS4; QUIT is attempted only
			// while the channel is still open.
			log.debug("mail send [error] : {}", e.toString());
			if(ch != null && ch.isActive()){
				ch.writeAndFlush(SmtpRequests.quit());
			}
			error = e.toString();
			resultCode = "TMS4";
		} catch (Exception e){
			log.debug("mail send [error] : {}", e.toString());
			if(ch != null && ch.isActive()){
				ch.writeAndFlush(SmtpRequests.quit());
			}	
			error = e.toString();	
			// All other failures, including SMTP refusals, content read errors and JSON errors,
			// get TMS9 with the exception text as error.
			resultCode = "TMS9";
		}finally {
			// The channel is closed on every path while still active; the close is not awaited.
			if(ch != null && ch.isActive()) ch.close();
		}
		// A JSONException thrown by createMailVo leaves tmsEmailVo null here, and its fields are
		// then reported as null.
		return new TmsResponse(resultCode, "", error, tmsEmailVo == null ? null : tmsEmailVo.getStartData(), tmsEmailVo == null ? null : tmsEmailVo.getMemberId(), tmsEmailVo == null ? null : tmsEmailVo.getMemberIdSeq(), chinfo.getTargetSendId(), chinfo.getTargetSchdId(), chinfo.getTargetSeq());
	}		

	/**
	 * Desc : targetList Send 
	 * @return List<TmsResponse>
	 * @param List<JSONObject>
	 * @param TMSCommonPInfo
	 * @param TmsChannelInfo
	 * @Method Name : targetDataListSendToServer 
	 */
	@Override
	public List<TmsResponse> targetDataListSendToServer(List<JSONObject> targetList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
		// Sends every target over one connection to chinfo's host, resetting between messages, and
		// returns one response per prepared target; the local ch shadows the field, so getChannel
		// is not affected.
		TmsDefaultSmtpResponse response = null;
		String error =null;
		String resultCode = null ;
		Channel ch = null;
		String host = null;
		String content = null;
		List<TmsEmailVo> tmsEmailVos = new ArrayList<TmsEmailVo>();
		List<TmsResponse> tmsResponses = new ArrayList<TmsResponse>();
		try {
			// All value objects are built before connecting; a JSON error on the k-th target stops
			// here, so only the first k-1 targets are in tmsEmailVos and get TMS9 responses
			// without any connection being made.
			for(JSONObject targetData : targetList){
				tmsEmailVos.add(createMailVo(targetData, pinfo));
			}
			String localhost = DEFAULT_LOCALHOST;
			String nicIp = null;
			if(!tmsCommonConfig.getTmsMailConfig().getLocalhost().isEmpty()){
				localhost = tmsCommonConfig.getTmsMailConfig().getLocalhost();
				nicIp = tmsCommonConfig.getTmsMailConfig().getNicIp();
			}

			if(nicIp == null) nicIp = localhost;

			Bootstrap b = connectTargetDomain(eventLoopGroup, localhost, DEFAULT_PORT);

			final SmtpResponseFuture smtpResponseFuture = new SmtpResponseFuture();
			// sync throws if the connect fails, which gives TMS9 for every prepared target; an
			// empty target list still connects, then closes and returns an empty list.
			ch = b.connect(chinfo.getHost(), DEFAULT_PORT).sync()
					.addListener(new GenericFutureListener<ChannelFuture>() {
						@Override
						public void operationComplete(ChannelFuture future) throws Exception {
							future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(smtpResponseFuture);
						}
					}).channel();

			for (TmsEmailVo tmsEmailVo : tmsEmailVos) {
				content = createContent(tmsEmailVo, pinfo.getNlsLang());
				// The greeting is read only on the first pass of the loop, since only the first
				// message on the connection receives one.
				if(tmsEmailVo == tmsEmailVos.get(0)){
					// The greeting code is logged but not passed to checkError.
					response = (TmsDefaultSmtpResponse) smtpResponseFuture.get(30000L, TimeUnit.MILLISECONDS);
					response.setReturnCode("INIT");
					log.debug("mail send [init][response] : {}", response);
				}
				
				final SmtpResponseFuture heloFuture = new SmtpResponseFuture();
				// HELO is sent for every message, also after RSET; if the channel is inactive
				// nothing is written and the wait below times out after 30 seconds, ending the
				// list with TMS9.
				if(ch.isActive()){		
					ch.writeAndFlush(SmtpRequests.helo(localhost))
					  	.awaitUninterruptibly()
					    .addListener(new GenericFutureListener<ChannelFuture>() {
							@Override
							public void operationComplete(ChannelFuture future) throws Exception {
								future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(heloFuture);
							}
						});
				}

				response = (TmsDefaultSmtpResponse) heloFuture.get(30000L, TimeUnit.MILLISECONDS);

				log.debug("mail send [helo][response] : {}", response);
				response.setReturnCode("HELO");

				// A refused HELO sends QUIT and skips MAIL FROM and RCPT; the next check then sees
				// the same HELO reply and skips DATA too, so the message reports HELO and its
				// code.
				if(checkError(response.code())){
					ch.writeAndFlush(SmtpRequests.quit())
					  .sync();
				}else{
					final SmtpResponseFuture mailFuture = new SmtpResponseFuture();
					ch.writeAndFlush(SmtpRequests.mail(tmsEmailVo.getFromEmail()))
					  	.awaitUninterruptibly()
					  	.sync()
					  	.addListener(new GenericFutureListener<ChannelFuture>() {
							@Override
							public void operationComplete(ChannelFuture future) throws Exception {
								future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(mailFuture);
							}
						});

					// The MAIL FROM reply is only logged; the check after this block judges the
					// RCPT reply.
					response = (TmsDefaultSmtpResponse) mailFuture.get(30000L, TimeUnit.MILLISECONDS);
					response.setReturnCode("MAILFROM");
					log.debug("mail send [mail][response] : {}", response);

					final SmtpResponseFuture rcptFuture = new SmtpResponseFuture();
					ch.writeAndFlush(SmtpRequests.rcpt(tmsEmailVo.getTmsMEmail()))
						.awaitUninterruptibly()
						.sync()				
						.addListener(new GenericFutureListener<ChannelFuture>() {
							@Override
							public void operationComplete(ChannelFuture future) throws Exception {
								future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(rcptFuture);
							}
						});

					response = (TmsDefaultSmtpResponse) rcptFuture.get(30000L, TimeUnit.MILLISECONDS);
					response.setReturnCode("RCPT");
					log.debug("mail send [rcpt][response] : {}", response);
				}
				// On a refused RCPT, QUIT is sent and DATA is skipped, and the RSET or QUIT step
				// below still runs on the same channel.
				if(checkError(response.code())){
					ch.writeAndFlush(SmtpRequests.quit())
					  .sync();
				}else{
					final SmtpResponseFuture dataFuture = new SmtpResponseFuture();
					ch.writeAndFlush(SmtpRequests.data())
					  	.awaitUninterruptibly()
					  	.sync()
					  	.addListener(new GenericFutureListener<ChannelFuture>() {
							@Override
							public void operationComplete(ChannelFuture future) throws Exception {
								future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(dataFuture);
							}
						});

					response = (TmsDefaultSmtpResponse) dataFuture.get(30000L, TimeUnit.MILLISECONDS);
					response.setReturnCode("DATA");

					log.debug("mail send [data][response] : {}", response);

					// As in the single send, the body write is awaited and no reply is read for
					// it.
					ch.writeAndFlush(new DefaultSmtpContent(Unpooled.copiedBuffer(content, CharsetUtil.UTF_8)))
				  		.awaitUninterruptibly()
				  		.sync();
					log.debug("mail send [content][response] : {}", response);

					final SmtpResponseFuture lastDataFuture = new SmtpResponseFuture();
					ch.writeAndFlush(new DefaultLastSmtpContent(Unpooled.copiedBuffer("\r\n", CharsetUtil.UTF_8)))
						.awaitUninterruptibly()
						.sync()	
						.addListener(new GenericFutureListener<ChannelFuture>() {
							 	@Override
							 	public void operationComplete(ChannelFuture future) throws Exception {
							 		future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(lastDataFuture);
							 	}
						  	});
					response = (TmsDefaultSmtpResponse) lastDataFuture.get(30000L, TimeUnit.MILLISECONDS);
					response.setReturnCode("DATABODY");
					log.debug("mail send [endData][response] : {}", response);
				}
				TmsDefaultSmtpResponse endResponse = null;
				
				// QUIT is sent only after the last message; earlier messages end with RSET so the
				// next message in the list reuses the open channel.
				boolean lastTarget = tmsEmailVo == tmsEmailVos.get(tmsEmailVos.size() - 1);
				final SmtpResponseFuture endFuture = new SmtpResponseFuture();
				ch.writeAndFlush(lastTarget ? SmtpRequests.quit() : SmtpRequests.rset())
		 		.awaitUninterruptibly()
		 		.sync()
		 		.addListener(new GenericFutureListener<ChannelFuture>() {
			 		@Override
			 		public void operationComplete(ChannelFuture future) throws Exception {
			 			future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(endFuture);
			 		}
				});
				// The RSET or QUIT reply is only logged, never passed to checkError.
				endResponse = (TmsDefaultSmtpResponse) endFuture.get(30000L, TimeUnit.MILLISECONDS);	
				endResponse.setReturnCode(lastTarget ? "QUIT" : "RSET");
				log.debug("mail send [quit][response] : {}", endResponse);

				// resultCode and error are set for each message, and a response is built from
				// them for that message.
				resultCode = response.getReturnCode().concat(".").concat(String.valueOf(response.code())).concat(".").concat(tmsEmailVo.getDomain());
				error = response.details().toString();
				tmsResponses.add(new TmsResponse(resultCode, "", error, tmsEmailVo.getStartData(), tmsEmailVo.getMemberId(), tmsEmailVo.getMemberIdSeq(), chinfo.getTargetSendId(), chinfo.getTargetSchdId(), chinfo.getTargetSeq()));
			}
		} catch (Exception e){
			// Any failure, including a timeout, stops the whole list; one result code and error
			// are then shared by every target not yet answered.
			log.debug("mail send [error] : {}", e);
			if(ch != null && ch.isActive()){
				try {
					ch.writeAndFlush(SmtpRequests.quit())
					  .awaitUninterruptibly()
					  .sync();
				} catch (InterruptedException e1) {
					log.error(e1.getMessage(), e1);
				}
			}
			error = e.toString();
			resultCode = "TMS9";	
		}finally{
			if(ch != null && ch.isActive()){
				try {
					// Unlike the single send, the close is awaited here.
					ch.close().sync();
				} catch (InterruptedException e) {
					log.error("send Mail Error [finally]: {}", (e));
				}
			}
	    }
		// Callers get one response per prepared target; targets left unsent after a failure get
		// the error result.
		for (int i = tmsResponses.size(); i < tmsEmailVos.size(); i++) {
			// i continues from the count already answered: with five targets and a failure during
			// the third, i runs from 2 to 4 and adds three TMS9 responses.
			TmsEmailVo tmsEmailVo = tmsEmailVos.get(i);
			tmsResponses.add(new TmsResponse(resultCode, "", error, tmsEmailVo.getStartData(), tmsEmailVo.getMemberId(), tmsEmailVo.getMemberIdSeq(), chinfo.getTargetSendId(), chinfo.getTargetSchdId(), chinfo.getTargetSeq()));
		}
		return tmsResponses;
	}	

	/**
	 * Desc : Create System Error Msg 
	 * @return String
	 * @param String
	 * @param String
	 * @Method Name : createConnectionErrorMsg 
	 */
	public String createConnectionErrorMsg(String nic,String host) {
		// Example: nic mta1 and host mx.example.com give "[ERROR][mta1 => mx.example.com] channel
		// con error : Not create or disconnect!".
		StringBuffer strb = new StringBuffer();
		strb.append("[ERROR][");
		strb.append(nic);
		strb.append(" => ");
		strb.append(host);
		strb.append("] channel con error : Not create or disconnect!");
		return strb.toString();
	}

	/**
	 * Desc : check to return response 
	 * @return boolean
	 * @param int errorCode
	 * @Method Name : checkError 
	 */
	public boolean checkError(int errorCode){
		// Codes treated as success are 214 help, 220 ready, 221 closing, 250 completed and 354
		// start data; every other code, including 251 or any 4xx and 5xx reply, counts as an
		// error.
		switch(errorCode){
			case 250: 
				return false;
			case 220:
				return false;
			case 221:
				return false;
			case 354:
				return false;
			case 214:
				return false;
		}
		return true;
	}

	/**
	 * Desc : close the given channel 
	 * @return boolean
	 * @param Channel
	 * @Method Name : closeConnection 
	 */
    @Override
    public boolean closeConnection(Channel ch) {
   		// The close is requested but not awaited, and the method returns false whether or not a
   		// channel was given.
   		if (ch != null) {
   			ch.close();
   		}
   		return false;
   	}
    
    
    /**
     * Reads the whole resource at url into memory with 5-second connect and read timeouts; an
     * IOException yields null instead of an exception, so callers must check for null.
     */
    public static byte[] downloadFile(URL url) {
        ByteArrayOutputStream baos = null;
        
        try {
        	URLConnection conn = url.openConnection();
            baos = new ByteArrayOutputStream();
            
            conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.connect();
            
            IOUtils.copy(conn.getInputStream(), baos);
            
            return baos.toByteArray();
        } catch (IOException e) {
        	return null;
        } finally {
            if (baos != null) {
                try {
                    // Closing a ByteArrayOutputStream leaves its data intact, so the array
                    // returned above stays valid.
                    baos.close();
                } catch (IOException e) {
                	
                }
            }
        }
    }

}
