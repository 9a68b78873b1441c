package com.zaltelio.tms.sender.push.apns;

import com.eatthepath.pushy.apns.ApnsClientBuilder;
import com.eatthepath.pushy.apns.ApnsClientMetricsListener;
import com.eatthepath.pushy.apns.auth.ApnsSigningKey;
import com.zaltelio.tms.sender.push.constrant.ApnsCertType;

import io.netty.channel.nio.NioEventLoopGroup;

import java.io.File;
import java.util.concurrent.TimeUnit;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName ApnsConfiguration
 * @Description apns 기본설정
 */
@Data
public class ApnsConfiguration
{
    private static final Logger log = LoggerFactory.getLogger(ApnsConfiguration.class);

    /**
     * This builder is shared through getConfiguration. setConcurrentConnections and
     * setMetricsListener change it after construction.
     */
    final ApnsClientBuilder configuration;
    private String username;
    private String password;
    private String topicName;
    private String pushCert;
    private String bundleId;

    /**
     * This is set only in the constructor and cannot change afterwards.
     */
    private final int maxPendingMsgCount; //pending notification 최대 갯수
    private int maxAsyncWaitTimeoutPerSec;

    public ApnsConfiguration(String certPath, String username, String password,
                             int maxPendingMsgCount)
    {
        // This uses a p12 certificate with no team ID, key ID or bundle ID, so the topic comes
        // from the certificate.
        this(ApnsCertType.p12, certPath, username, password, maxPendingMsgCount, null, null, null);
    }

    /**
     * apns configuration 생성
     * @param certType          cert 타입( p12 혹은 p8 )
     * @param certPath          인증서 path
     * @param username          username
     * @param password          password
     * @param maxPendingMsgCount     동시 전송 개수
     * @param teamId            p8 사용시필요한 team id
     * @param keyId             p8 사용시필요한 key id
     * @param bundleId          bundle id
     */
    public ApnsConfiguration(ApnsCertType certType, String certPath, String username, String password,
                             int maxPendingMsgCount, String teamId, String keyId, String bundleId)
    {
        this.username = username;
        this.password = password;

        this.pushCert = certPath;

        this.bundleId = bundleId;
        this.maxPendingMsgCount = maxPendingMsgCount;

        // For p12, the topic is read from the certificate. For p8, the bundle ID is used. Any
        // other cert type leaves the topic null.
        if(certType == ApnsCertType.p12){
            this.topicName = ApnsUtil.getTopicName(pushCert, password);
        }else if(certType == ApnsCertType.p8){
            this.topicName = bundleId;
        }

        this.configuration = new ApnsClientBuilder();

        // p8 keys always target the production host, because SSLChecker is consulted only for p12
        // certificates.
        boolean isProduct = true;
        try {
            if(certType == ApnsCertType.p8){
                this.configuration.setSigningKey(ApnsSigningKey.loadFromPkcs8File(new File(pushCert),
                        teamId,keyId));
            }else {
                this.configuration.setClientCredentials(new File(pushCert), password);
                // p12 인증서로 운영/샌드박스 서버 판별
                isProduct = SSLChecker.isProduction(this.pushCert, this.password);
            }

            // This runs only if loading the key or credentials succeeded. Otherwise the exception
            // is logged and rethrown, so no object is built with an unconfigured builder.
            this.configuration.setGracefulShutdownTimeout(10L, TimeUnit.SECONDS)
                    .setApnsServer(isProduct ? "api.push.apple.com" : "api.sandbox.push.apple.com")
                    .setConcurrentConnections(10)
                    .setEventLoopGroup(new NioEventLoopGroup(10)) //threadCount
                    .setIdlePingInterval(100L, TimeUnit.SECONDS);
        }
        catch (Exception e)
        {
            log.error("apns cert file error", e);
            throw new IllegalStateException("apns cert file error", e);
        }
    }

    /**
     * 최대 Connection Pool 갯수
     * @param concurrentConnections connections
     */
    public void setConcurrentConnections(int concurrentConnections)
    {
        // This replaces the value of 10 set in the constructor.
        this.configuration.setConcurrentConnections(concurrentConnections);
    }

    /**
     * @see ApnsClientMetricsListener
     * @param listener  메트릭생성 리스너
     */
    public void setMetricsListener(ApnsClientMetricsListener listener)
    {
        configuration.setMetricsListener(listener);
    }

    public ApnsClientBuilder getConfiguration()
    {
        return configuration;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public String getTopicName()
    {
        return topicName;
    }

    public String getPushCert()
    {
        return pushCert;
    }

    public String getBundleId()
    {
        return bundleId;
    }

    public int getMaxPendingMsgCount()
    {
        return maxPendingMsgCount;
    }

    public int getMaxAsyncWaitTimeoutPerSec()
    {
        return maxAsyncWaitTimeoutPerSec;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setTopicName(String topicName)
    {
        this.topicName = topicName;
    }

    public void setPushCert(String pushCert)
    {
        this.pushCert = pushCert;
    }

    public void setBundleId(String bundleId)
    {
        this.bundleId = bundleId;
    }

    public void setMaxAsyncWaitTimeoutPerSec(int maxAsyncWaitTimeoutPerSec)
    {
        this.maxAsyncWaitTimeoutPerSec = maxAsyncWaitTimeoutPerSec;
    }
}
