package com.zaltelio.tms.sender.push;

import com.zaltelio.tms.sender.push.constrant.PushResponse;

/**
 * @ClassName PushResultListener
 * @Description 콜백 처리 공통 interface
 */
public interface PushResultListener
{
    /**
     * 실제 push 전송 성공시
     * @param response      push vend response result
     * @param messageId     전송 메시지 ID
     */
    void processSuccessful(PushResponse response, String messageId);

    /**
     * 실제 push 전송 실패시
     * @param response      push vend response result
     * @param messageId     전송 메시지 ID
     */
    void processError(PushResponse response, String messageId);
}
