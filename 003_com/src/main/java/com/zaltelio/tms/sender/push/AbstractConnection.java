package com.zaltelio.tms.sender.push;

import com.zaltelio.tms.sender.push.constrant.PushResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName AbstractConnection
 * @Description 각 벤더별 커네션을 구현하는 abstract class
 */
public abstract class AbstractConnection<T, R> implements PushResultListener
{
    private static final Logger log = LoggerFactory.getLogger(AbstractConnection.class);

    /**
     * Payloads sent through sendPacket(messageId, payload) are kept here by message ID until a
     * success or error callback removes them. Whatever is left when reconnect runs with resend
     * enabled is sent again.
     */
    protected final Map<String, T> connectionPendingMessages = new ConcurrentHashMap<>();

    protected R connection;
    protected PushResultListener listener = null;

    protected volatile String username;
    protected volatile String password;

    protected volatile Boolean connectionDraining = false;
    protected volatile Boolean connected = false;
    protected volatile Boolean authenticated = false;

    protected String sessionId;
    protected String connectionId;

    protected volatile int threadCount = 1;

    /**
     * connection 객체 생성
     * @param username  인증시 필요한 username
     * @param password  인증시 필요한 password
     * @param listener  회신 결과에 대한 콜백
     */
    public AbstractConnection(String username, String password, PushResultListener listener)
    {
        this.username = username;
        this.password = password;

        this.listener = listener;
    }

    /**
     * 연결 수립
     * @throws Exception
     */
    public abstract void connect() throws Exception;

    /**
     * 인증
     * @throws Exception
     */
    public abstract void login() throws Exception;

    public abstract void close();

    /**
     * 비동기 전송
     * @param messageId 메시지 ID
     * @param payload   전송 메시지 정보
     * @return  전송결과
     */
    public boolean sendPacket(String messageId, T payload) {
        // connectionDraining 상태가 아닐때
        if (!connectionDraining)
        {
            // The payload must be non-null, because toString is called on it before it is stored
            // or sent.
            log.info("payload : {}", payload.toString());
            // 일단 connectionPendingMessages 저장
            connectionPendingMessages.put(messageId, payload);
            // 실제 전송
            return sendPacket(payload);
        }

        // While draining, the message is neither stored nor sent, so a later reconnect will not
        // resend it.
        return false;
    }

    /**
     * 동기 전송
     * @param messageId 메시지 ID
     * @param payload   전송 메시지 정보
     * @return  전송결과
     */
    public PushResponse sendSyncPacket(String messageId, T payload)
    {
        // The message ID is ignored, so synchronous sends are never added to the pending map and
        // are never resent.
        return sendSyncPacket(payload);
    }

    /**
     * 비동기 전송
     * @param payload  전송 객체
     * @return  전송결과
     *
     */
    public abstract boolean sendPacket(T payload);

    /**
     * 동기 전송
     * @param payload  전송 객체
     * @return  전송결과
     *
     */
    public abstract PushResponse sendSyncPacket(T payload);

    @Override
    public void processSuccessful(PushResponse response, String messageId)
    {
        // The entry is removed before the listener is called, so the listener already sees it
        // gone. A null ID removes nothing but is still forwarded.
        removeMessageFromPendingMessages(messageId);

        if (listener != null)
        {
            listener.processSuccessful(response, messageId);
        }
    }

    @Override
    public void processError(PushResponse response, String messageId)
    {
        removeMessageFromPendingMessages(messageId);

        if (listener != null)
        {
            listener.processError(response, messageId);
        }
    }

    /**
     * pending message resend
     */
    protected void resendPendingMessages()
    {
        log.info("Sending pending messages through the new connection");
        log.info("Pending messages size: {}", connectionPendingMessages.size());

        // This iterates over a copy because sendPacket(messageId, payload) puts into the same map,
        // and callbacks may remove entries during the loop. Resending reuses the same key, so each
        // entry is overwritten rather than duplicated.
        Map<String, T> messagesToResend = new HashMap<>(this.connectionPendingMessages);

        for (Map.Entry<String, T> message : messagesToResend.entrySet())
        {
            sendPacket(message.getKey(), message.getValue());
        }
    }

    /**
     * 재연결
     * @param isPenddingMsgResend   이전 전송 실패한 메시지 재전송 여부
     */
    public synchronized void reconnect(boolean isPenddingMsgResend)
    {
        log.info("Initiating reconnection ...");

        // The number of attempts is bounded by BackOffStrategy. The loop ends when shouldRetry
        // turns false or after doNotRetry.
        BackOffStrategy backoff = new BackOffStrategy(5, 1000L);

        while (backoff.shouldRetry())
        {
            try
            {
                connect();

                if (isPenddingMsgResend)
                {
                    resendPendingMessages();
                }

                // This is reached only when connect and the optional resend both finished without
                // throwing. A failure during resend also counts as an error and triggers another
                // connect.
                backoff.doNotRetry();
            }
            catch (Exception e)
            {
                log.error("The notifier server could not reconnect after the connection draining message");
                // The exception itself is not logged, only this message.
                backoff.errorOccured();
            }
        }
    }

    /**
     * 전송한 메시지 pend 삭제
     * @param messageId     삭제할 메시지 ID
     */
    protected void removeMessageFromPendingMessages(String messageId)
    {
        if (messageId != null)
        {
            connectionPendingMessages.remove(messageId);
        }
    }

    public Boolean getConnectionDraining(){
        return connectionDraining;
    }

    public Boolean getConnected(){
        return connected;
    }

    public Boolean getAuthenticated(){
        return authenticated;
    }

    public void setThreadCount(int threadCount){
        this.threadCount = threadCount;
    }
}
