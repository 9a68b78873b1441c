package com.zaltelio.tms.send.module.dns;

/**
 * Holds the result of one exchange with a remote mail system.
 */
public interface MailSystemStatus {

    /**
     * 메일 시스템의 응답코드 값을 가져온다.
     *
     * @return
     */
    int getSmtpReplyCode();

    /**
     * 메일 시스템으로 부터 받은 응답 메시지를 가져온다.
     *
     * @return
     */
    String getMessage();

    /**
     * 메일 시스템 응답 코드에서 방화벽이나, 수신 서버에 대한 오류를 가져온다.
     */
    String getDiagnosticCode();

}
