package com.zaltelio.tms.send.module.sender;

import com.zaltelio.tms.send.init.error.ErrorCode;

import org.springframework.util.ObjectUtils;

public class SendErrorController {
    public static final String SUCCESS = "0000";

    /**
     * 재발송 코드 체크
     *
     * @param errCode ErrorCode enum 인스턴스
     * @return 재발송 코드 여부(true, false)
     */
    public static boolean isResendCode(ErrorCode errCode) {
        String code = errCode.getErrorCode();
        return isResend(code);
    }

    /**
     * 재발송 코드 체크
     *
     * @param code 에러 코드
     * @return 재발송 코드 여부(true, false)
     */
    public static boolean isResendCode(String code) {
        return isResend(code);
    }

    /**
     * Only non-empty codes starting with "2" or "3" are resent, e.g. "2001" is resent and "1005"
     * is not.
     */
    private static boolean isResend(String code) {
        if (ObjectUtils.isEmpty(code)) {
            return false;
        }

        // No resend 0000
        if (code.equals(SUCCESS)) {
            // "0000" does not start with 2 or 3, so this check never changes the result.
            return false;
        }

        if (code.startsWith("2") || code.startsWith("3")) {
            return true;
        }

        return false;
    }
}
