package com.zaltelio.tms.constrants;

/**
 * Codes are plain strings, so callers must compare them with equals; groups are told apart by
 * leading digit or by text form.
 */
public final class PushResponseConstants {

    /*
     PushPms 요청 상태 관련 Push 접수 완료 후 응답 코드 값
     */
    //**** 대기중 ****//
    public static final String PENDING                      = "9999"; // 검증을 위해 tms 내부에서 대기중
    /**
     * 9000 sits in the waiting group, so the message is held back before any real send.
     */
    public static final String TODAY_SEND_FILTER            = "9000"; // 해당 날짜에 이미 전송되서 실제 전송 전 필터링 되는 경우
    

    //**** 발송 완료 ****//
    public static final String CHANGED_SUCCESSFUL           = "0000"; // Multiple 요청일 경우 중복 Push 메시지가 Merge되어 전송된 경우

    //**** 발송 성공 ****//
    public static final String SUCCESSFUL                   = "1000"; // 요청된 메시지가 사용자에게 전달된 경우

    //**** 실제 발송 서버에서 발송 실패 ****//
    public static final String UNKNOWN_FAIL                 = "4000"; // 원인을 알 수 없는 에러
    public static final String MSG_DENY                     = "4100"; // 관리자 페이지에서 차단된 메시지 내용일 경우
    /**
     * 4xxx codes mark send failures reported by the delivery server itself.
     */
    public static final String DENY_PUSH                    = "4400"; // GCM, APNS 설정에서 Push deny 설정을 한 경우
    public static final String DENY_APP_VERSION             = "4500"; // 차단된 앱 버전에 페이징 되는 메시지 발송 시도한 경우
    /**
     * NO_PMS_USER and XMPP_DELIVER begin with the same digit but are different codes in different
     * groups.
     */
    public static final String NO_PMS_USER                  = "5000"; // PMS 내에 존재하지 않는 사용자일 경우
    public static final String WRONG_PARAM                  = "6000"; // 등록 되지 않았거나, 분실 되었거나, 만료된 토큰일 경우
    public static final String PRIVATE_FEEDBACK_TIMEOUT     = "7000"; // 대응 없음
    public static final String TTL_EXPIRED                  = "7500"; // 해당 메시지가 만료된 경우 (TTL 설정 참고)
    public static final String NO_SEND                      = "8000"; // 사용자가 Push deny 한 경우, Mongo에 구독자 정보가 없는 경우
    public static final String PRIVATE_SERVER_ERROR         = "8500"; // 푸시 발송 서버 에러

    //**** 실제 발송 서버에 전송되어 발송 처리되고 있는 메시지 ****//
    public static final String SENDING                      = "3000";
    public static final String MQ_SENDING                   = "3001";
    public static final String SENDING_CCS                  = "3002";

    //**** 실제 발송 서버에 전송되어 발송 실패 ****//
    public static final String PRIVATE_SEND_FAILED          = "3101";
    public static final String PRIVATE_UNACTIVED_TOKEN      = "3102";
    public static final String PRIVATE_TIMEOUT              = "3103";
    public static final String PRIVATE_REJECTED             = "3104";
    public static final String PRIVATE_UNKNOWN_ERROR        = "3105";
    public static final String PRIVATE_INVALID_TOKEN        = "3106";


    /* APNS Response Code */
    public static final String NO_EXIST_CERTIFICATION                = "1100";

    /**
     * Each 100x code pairs with one exception name below; 1111 covers every other APNS error.
     */
    public static final String APNS_DUPLICATE_DEVICE_EXCEPTION                = "1001";
    public static final String APNS_INVALID_DEVICE_TOKEN_FORMAT_EXCEPTION     = "1002";
    public static final String APNS_NULL_DEVICE_TOKEN_EXCEPTION               = "1003";
    public static final String APNS_NULL_ID_EXCEPTION                         = "1004";
    public static final String APNS_UNKNOWN_DEVICE_EXCEPTION                  = "1005";
    public static final String APNS_COMMUNICATION_EXCEPTION                   = "1006";
    public static final String APNS_CONNECTION_ERROR                          = "1007";
    public static final String APNS_MESSAGE_IS_EMPTY                          = "1008";
    public static final String APNS_PAYLOAD_MAX_SIZE_EXCEEDED_EXCEPTION       = "1009";
    public static final String APNS_UNKNOWN_ERROR                             = "1111";

    /* APNS Exception Name */
    public static final String DUPLICATE_DEVICE_EXCEPTION                     = "DuplicateDeviceException";
    public static final String INVALID_DEVICE_TOKEN_FORMAT_EXCEPTION          = "InvalidDeviceTokenFormatException";
    public static final String NULL_DEVICE_TOKEN_EXCEPTION                    = "NullDeviceTokenException";
    public static final String NULL_ID_EXCEPTION                              = "NullIdException";
    public static final String UNKNOWN_DEVICE_EXCEPTION                       = "UnknownDeviceException";
    public static final String PAYLOAD_MAX_SIZE_EXCEEDED_EXCEPTION            = "PayloadMaxSizeExceededException";


    /* GCM Response Code */
    public static final String NO_EXIST_AUTHOR_TOKEN              = "2100";

    public final static String ERROR_QUOTA_EXCEEDED               = "2001";
    public final static String ERROR_DEVICE_QUOTA_EXCEEDED        = "2002";
    public final static String ERROR_MISSING_REGISTRATION         = "2003";
    public final static String ERROR_INVALID_REGISTRATION         = "2004";
    public final static String ERROR_MISMATCH_SENDER_ID           = "2005";
    public final static String ERROR_NOT_REGISTERED               = "2006";
    public final static String ERROR_MESSAGE_TOO_BIG              = "2007";
    public final static String ERROR_MISSING_COLLAPSE_KEY         = "2008";
    public final static String ERROR_UNAVAILABLE                  = "2009";

    // GCM CCS Response Code
    public final static String INVALID_JSON                    = "INVALID_JSON";
    public final static String BAD_REGISTRATION                = "BAD_REGISTRATION";
    public final static String DEVICE_UNREGISTERED             = "DEVICE_UNREGISTERED";
    public final static String BAD_ACK                         = "BAD_ACK";
    public final static String SERVICE_UNAVAILABLE             = "SERVICE_UNAVAILABLE";
    public final static String INTERNAL_SERVER_ERROR           = "INTERNAL_SERVER_ERROR";
    public final static String DEVICE_MESSAGE_RATE_EXCEEDED    = "DEVICE_MESSAGE_RATE_EXCEEDED";
    public final static String CONNECTION_DRAINING             = "CONNECTION_DRAINING";

    // XMPP Delivery Code
    public static final String XMPP_DELIVER                       = "5001";
    
}
