package com.zaltelio.tms.sender.mail.actor;

import com.zaltelio.tms.sender.dns.NamingCacheManager;
import com.zaltelio.tms.sender.smtp.SmtpConnection;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.ChannelGroup;

import javax.naming.NamingException;

public class TmsMailSender extends SmtpConnection{
	
	private EventLoopGroup eventLoopGroup;
	private ChannelGroup allChannels;
	
    private String host = null;
    
    /**
     * 디폴트 SMTP 포트 번호
     */
    public static final int DEFAULT_PORT = 25; // default smtp port
    
	public TmsMailSender(EventLoopGroup eventLoopGroup, ChannelGroup allChannels) {
		this.eventLoopGroup = eventLoopGroup;
		this.allChannels = allChannels;
	}

	/**
	 * <pre>
	 * 개요 :  대상 MX host주소를 직접 사용하도록 설정하는 기능
	 * </pre>
	 *
	 * @param domain
	 * @return TmsMailSender
	 */
	public TmsMailSender setMxhost(String domain) throws NamingException{
		// Takes the first entry of the cached MX list as the host; an empty list throws
		// IndexOutOfBoundsException.
		this.host = (String) NamingCacheManager.getMX(domain).get(0);
		return this;
	}
	
	/**
	 * <pre>
	 * 개요 : CHANNEL_GROUP에 Connection을 공유 함.
	 * </pre>
	 *
	 * @return TmsMailSender
	 * @throws InterruptedException 
	 */
    public TmsMailSender createConnection() throws InterruptedException{
    	Channel channel = null;
    	
    	Bootstrap bootstrap = super.connectTargetDomain(eventLoopGroup);
		// sync() blocks until the connect finishes, so host must be set through setMxhost first
		// and eventLoopGroup must be non-null.
		channel = bootstrap.connect(this.host, DEFAULT_PORT).sync().channel();

		// Adding to the shared group lets the channel be reached and closed with the others;
		// allChannels must be assigned beforehand.
		allChannels.add(channel);

		return this;
    }

    @Override
    public boolean closeConnection(Channel ch){

		// Always returns false and leaves the channel open.
		return false;
    }
	
    
    
}
