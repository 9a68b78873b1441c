package com.zaltelio.tms.send.repository.model;

import com.zaltelio.tms.send.init.error.ErrorCode;
import com.zaltelio.tms.sender.common.TmsSenderConstants;

/**
 * SendFileCreator TransBuffer 인터페이스
 *
 */
public interface SendTransBuffer extends ErrorCode {

    /**
     * SendServer 도메인 값 반환
     */
    String getDomain();

    /**
     * 채널타입 반환
     */
    String getChannelType();

    /**
     * 발송 타입 반환
     */
    TmsSenderConstants.SenderType getSenderType();
}
