package com.zaltelio.tms.sender.push;

import com.zaltelio.tms.sender.push.constrant.PushResponse;
import com.zaltelio.tms.sender.push.model.PushSenderInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.SmartLifecycle;

/**
 * @ClassName AbstractConnectionManager
 * @Description 벤더별로 구현하는 커넥션 매니저 추상 클래스
 */
public abstract class AbstractConnectionManager<T extends AbstractConnection<?, ?>, R>
        implements SmartLifecycle, PushResultListener
{
    private static final Logger log = LoggerFactory.getLogger(AbstractConnectionManager.class);

    public static final int DEFAULT_THREAD_COUNT = 5;

    /**
     * Payloads are kept by message ID. The success and error callbacks always remove the entry,
     * whatever the outcome.
     */
    protected final Map<String, R> pendingMessages = new ConcurrentHashMap<>();
    protected final Object lifecycleMonitor = new Object();

    /**
     * This is the number of connections per application. It is only stored here.
     */
    private volatile int connectionSize = 1;

    /** Flag that indicates whether this container is currently running. */
    private volatile boolean running;

    /** Phase in which this container will be started and stopped. */
    private volatile int phase = Integer.MIN_VALUE;

    /** Flag that indicates whether this container should be auto-started. */
    private volatile boolean autoStartup = true;

    /**
     * connection 생성
     * @param appId     application id
     * @param apiKey    api key
     * @param secretKey secret key
     * @return  connection
     * @throws Exception
     */
    public abstract T createInstance(Integer appId, String apiKey, String secretKey) throws Exception;

    /**
     * 메시지 전송
     * @param senderInfo    전송 정보
     * @param payload       전송 메시지
     */
    public abstract void sendMessage(PushSenderInfo senderInfo, R payload);

    @Override
    public void processSuccessful(PushResponse response, String messageId)
    {
        try
        {
            R payload = pendingMessages.get(messageId);

            if (payload == null){
                log.info("message_id :{}, pendding message is null", messageId);
            } else {
                log.info("successful : {}", payload.toString());
            }
        } finally {
            // The removal is in finally, so the entry is dropped even if logging the payload
            // throws.
            removeMessageFromPendingMessages(messageId);
        }
    }

    @Override
    public void processError(PushResponse response, String messageId)
    {
        try
        {
            // 푸시 API호출이 실패하였을때 ->
            pendingMessages.get(messageId);
        } finally {
            removeMessageFromPendingMessages(messageId);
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
            log.info("remove pendding message [messageId:{}]", messageId);
            pendingMessages.remove(messageId);
        }
    }

    @Override
    public void start()
    {
        synchronized (this.lifecycleMonitor)
        {
            // The running flag is changed only through setRunning, never by start or stop.
            if (this.running)
            {
                return;
            }
        }
    }

    @Override
    public void stop() {
    }

    /**
     * connection close
     * @param appId application id
     */
    public void disconnect(Integer appId) {

    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    @Override
    public int getPhase() {
        return this.phase;
    }

    @Override
    public boolean isAutoStartup() {
        return this.autoStartup;
    }

    @Override
    public void stop(Runnable callback)
    {
        stop();
        // The callback must always run, because Spring's shutdown waits for it before moving to
        // the next phase.
        callback.run();
    }

    /**
     * application당 생성할 connection 개수
     * @param connectionSize    connection 개수
     */
    public void setConnectionSize(int connectionSize)
    {
        this.connectionSize = connectionSize;
    }

    /**
     * running flag
     * @param running   flag
     */
    public void setRunning(boolean running)
    {
        this.running = running;
    }

    /**
     * connection manager 실행 순서
     * @param phase 실행 순서
     */
    public void setPhase(int phase)
    {
        this.phase = phase;
    }

    /**
     * 자동 실행 여부
     * @param autoStartup   (default: true)
     */
    public void setAutoStartup(boolean autoStartup)
    {
        this.autoStartup = autoStartup;
    }
}
