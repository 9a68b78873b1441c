/*
 * Defines the string result codes and reason texts that record how a push send ended, in groups:
 * internal states, APNs codes, APNs reason names, GCM codes and XMPP error names. Codes are
 * compared as strings, so their width and leading zeros matter. Outside the HTTP/2 group every
 * code value is distinct. Inside that group several reasons share one code, so a stored code there
 * cannot be traced back to a single constant without its reason text.
 */
package com.zaltelio.tms.google;

/**
 * Every member is a static final String set to a literal, so it is a compile-time constant and is
 * inlined into the classes that read it; changing a value means recompiling those classes too.
 */
public final class PushResponseConstants {
    // internal result
    public static final String PENDING = "9999";
    public static final String TODAY_SEND_FILTER = "9000";
    /**
     * "0000" must stay a string, because as a number it becomes 0 and loses the four-character
     * form. CHANGED_SUCCESSFUL and SUCCESSFUL differ, so a success check that tests only "1000"
     * misses "0000".
     */
    public static final String CHANGED_SUCCESSFUL = "0000";
    public static final String SUCCESSFUL = "1000";
    public static final String UNKNOWN_FAIL = "4000";
    public static final String MSG_DENY = "4100";
    public static final String DENY_PUSH = "4400";
    public static final String DENY_APP_VERSION = "4500";
    public static final String NO_PMS_USER = "5000";
    public static final String WRONG_PARAM = "6000";
    public static final String PRIVATE_FEEDBACK_TIMEOUT = "7000";
    public static final String TTL_EXPIRED = "7500";
    public static final String NO_SEND = "8000";
    public static final String PRIVATE_SERVER_ERROR = "8500";

    /**
     * In-progress states use 3000 to 3002 and the PRIVATE_ errors below use 3101 to 3106, so the
     * two sets differ in the second digit.
     */
    public static final String SENDING = "3000";
    public static final String MQ_SENDING = "3001";
    public static final String SENDING_CCS = "3002";
    public static final String PRIVATE_SEND_FAILED ="3101";
    public static final String PRIVATE_UNACTIVED_TOKEN = "3102";
    public static final String PRIVATE_TIMEOUT = "3103";
    public static final String PRIVATE_REJECTED = "3104";
    public static final String PRIVATE_UNKNOWN_ERROR = "3105";
    public static final String PRIVATE_INVALID_TOKEN = "3106";
    /**
     * NO_EXIST_CERTIFICATION (1100) and APNS_UNKNOWN_ERROR (1111) sit outside the 1001 to 1009
     * run, so a range check over that run does not include them.
     */
    public static final String NO_EXIST_CERTIFICATION = "1100";
    /**
     * Each code from 1001 to 1009 pairs with the reason text of the matching name further down.
     * For example, APNS_DUPLICATE_DEVICE_EXCEPTION "1001" pairs with DUPLICATE_DEVICE_EXCEPTION
     * "DuplicateDeviceException".
     */
    public static final String APNS_DUPLICATE_DEVICE_EXCEPTION = "1001";
    public static final String APNS_INVALID_DEVICE_TOKEN_FORMAT_EXCEPTION = "1002";
    public static final String APNS_NULL_DEVICE_TOKEN_EXCEPTION = "1003";
    public static final String APNS_NULL_ID_EXCEPTION = "1004";
    public static final String APNS_UNKNOWN_DEVICE_EXCEPTION = "1005";
    public static final String APNS_COMMUNICATION_EXCEPTION = "1006";
    public static final String APNS_CONNECTION_ERROR = "1007";
    public static final String APNS_MESSAGE_IS_EMPTY = "1008";
    public static final String APNS_PAYLOAD_MAX_SIZE_EXCEEDED_EXCEPTION = "1009";
    public static final String APNS_UNKNOWN_ERROR = "1111";

    // http2 error code
    public static final String APNS_BAD_COLLAPSE_ID_CODE = "1400";
    /**
     * Each code in this group is the APNs HTTP/2 status for its reason with a leading 1, so
     * BadDeviceToken, status 400, becomes 1400. Thirteen reasons share "1400", from
     * APNS_BAD_COLLAPSE_ID_CODE through APNS_TOPIC_DISALLOWED_CODE. A switch cannot list two of
     * them as case labels, because equal constants are a duplicate-label compile error.
     */
    public static final String APNS_BAD_DEVICE_TOKEN_CODE = "1400";
    public static final String APNS_BAD_EXPIRATION_DATE_CODE = "1400";
    public static final String APNS_BAD_MESSAGE_ID_CODE = "1400";
    public static final String APNS_BADP_RIORITY_CODE = "1400";
    public static final String APNS_BAD_TOPIC_CODE = "1400";
    public static final String APNS_DEVICE_TOKEN_NOT_FOR_TOPIC_CODE = "1400";
    public static final String APNS_DUPLICATE_HEADERS_CODE = "1400";
    public static final String APNS_IDLE_TIMEOUT_CODE = "1400";
    public static final String APNS_MISSING_DEVICE_TOKEN_CODE = "1400";
    public static final String APNS_MISSING_TOPIC_CODE = "1400";
    public static final String APNS_PAYLOAD_EMPTY_CODE = "1400";
    public static final String APNS_TOPIC_DISALLOWED_CODE = "1400";
    /**
     * Seven reasons share "1403": the certificate ones, the provider-token ones, Forbidden and
     * BadPath.
     */
    public static final String APNS_BAD_CERTIFICATE_CODE = "1403";
    public static final String APNS_BAD_CERTIFICATE_ENVIRONMENT_CODE = "1403";
    public static final String APNS_EXPIRED_PROVIDER_TOKEN_CODE = "1403";
    public static final String APNS_FORBIDDEN_CODE = "1403";
    public static final String APNS_INVALID_PROVIDER_TOKEN_CODE = "1403";
    public static final String APNS_MISSING_PROVIDER_TOKEN_CODE = "1403";
    public static final String APNS_BAD_PATH_CODE = "1403";
    /**
     * The codes 1405, 1410, 1413 and 1500 are each held by one reason only, so those codes alone
     * identify the reason.
     */
    public static final String APNS_METHOD_NOT_ALLOWED_CODE = "1405";
    public static final String APNS_UNREGISTERED_CODE = "1410";
    public static final String APNS_PAYLOAD_TOO_LARGE_CODE = "1413";
    /**
     * Provider-token updates and general request rate both map to "1429", so only the reason text
     * tells them apart.
     */
    public static final String APNS_TOO_MANY_PROVIDER_TOKEN_UPDATES_CODE = "1429";
    public static final String APNS_TOO_MANY_REQUESTS_CODE = "1429";
    public static final String APNS_INTERNAL_SERVER_ERROR_CODE = "1500";
    /**
     * Service unavailable and shutdown share "1503".
     */
    public static final String APNS_SERVICE_UNAVAILABLE_CODE = "1503";
    public static final String APNS_SHUTDOWN_CODE = "1503";

    // internal apns error reason
    public static final String DUPLICATE_DEVICE_EXCEPTION = "DuplicateDeviceException";
    public static final String INVALID_DEVICE_TOKEN_FORMAT_EXCEPTION = "InvalidDeviceTokenFormatException";
    public static final String NULL_DEVICE_TOKEN_EXCEPTION = "NullDeviceTokenException";
    public static final String NULL_ID_EXCEPTION = "NullIdException";
    public static final String UNKNOWN_DEVICE_EXCEPTION = "UnknownDeviceException";
    public static final String PAYLOAD_MAX_SIZE_EXCEEDED_EXCEPTION = "PayloadMaxSizeExceededException";
    /**
     * The first six reasons in this group are capitalised, but these last four start lower-case.
     * String.equals is case sensitive, so any comparison must use the exact casing shown.
     */
    public static final String COMMUNICATION_EXCEPTION = "communicationException";
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String MESSAGE_IS_EMPTY = "messageIsEmpty";
    public static final String UNKNOWN_ERROR = "unknownError";

    // http2 error reasson
    public static final String APNS_BAD_COLLAPSE_ID = "BadCollapseId";
    /**
     * Each text here pairs with the _CODE constant of the same name above. For example,
     * APNS_UNREGISTERED "Unregistered" pairs with APNS_UNREGISTERED_CODE "1410".
     */
    public static final String APNS_BAD_DEVICE_TOKEN = "BadDeviceToken";
    public static final String APNS_BAD_EXPIRATION_DATE = "BadExpirationDate";
    public static final String APNS_BAD_MESSAGE_ID = "BadMessageId";
    public static final String APNS_BADP_RIORITY = "BadPriority";
    public static final String APNS_BAD_TOPIC = "BadTopic";
    public static final String APNS_DEVICE_TOKEN_NOT_FOR_TOPIC = "DeviceTokenNotForTopic";
    public static final String APNS_DUPLICATE_HEADERS = "DuplicateHeaders";
    public static final String APNS_IDLE_TIMEOUT = "IdleTimeout";
    public static final String APNS_MISSING_DEVICE_TOKEN = "MissingDeviceToken";
    public static final String APNS_MISSING_TOPIC = "MissingTopic";
    public static final String APNS_PAYLOAD_EMPTY = "PayloadEmpty";
    public static final String APNS_TOPIC_DISALLOWED = "TopicDisallowed";
    public static final String APNS_BAD_CERTIFICATE = "BadCertificate";
    public static final String APNS_BAD_CERTIFICATE_ENVIRONMENT = "BadCertificateEnvironment";
    public static final String APNS_EXPIRED_PROVIDER_TOKEN = "ExpiredProviderToken";
    public static final String APNS_FORBIDDEN = "Forbidden";
    public static final String APNS_INVALID_PROVIDER_TOKEN = "InvalidProviderToken";
    public static final String APNS_MISSING_PROVIDER_TOKEN = "MissingProviderToken";
    public static final String APNS_BAD_PATH = "BadPath";
    public static final String APNS_METHOD_NOT_ALLOWED = "MethodNotAllowed";
    public static final String APNS_UNREGISTERED = "Unregistered";
    public static final String APNS_PAYLOAD_TOO_LARGE = "PayloadTooLarge";
    public static final String APNS_TOO_MANY_PROVIDER_TOKEN_UPDATES = "TooManyProviderTokenUpdates";
    public static final String APNS_TOO_MANY_REQUESTS = "TooManyRequests";
    public static final String APNS_INTERNAL_SERVER_ERROR = "InternalServerError";
    public static final String APNS_SERVICE_UNAVAILABLE = "ServiceUnavailable";
    public static final String APNS_SHUTDOWN = "Shutdown";

    // GCM error code
    public static final String NO_EXIST_AUTHOR_TOKEN = "2100";
    /**
     * GCM codes run from 2001 to 2009 in the order of the constants, with NO_EXIST_AUTHOR_TOKEN
     * set apart at 2100.
     */
    public static final String ERROR_QUOTA_EXCEEDED = "2001";
    public static final String ERROR_DEVICE_QUOTA_EXCEEDED = "2002";
    public static final String ERROR_MISSING_REGISTRATION = "2003";
    public static final String ERROR_INVALID_REGISTRATION = "2004";
    public static final String ERROR_MISMATCH_SENDER_ID = "2005";
    public static final String ERROR_NOT_REGISTERED = "2006";
    public static final String ERROR_MESSAGE_TOO_BIG = "2007";
    public static final String ERROR_MISSING_COLLAPSE_KEY = "2008";
    public static final String ERROR_UNAVAILABLE = "2009";

    //xmpp error code
    // "1. INVALID_JSON: There was a problem with the JSON of your message: malformed JSON, exceeding message size or too many whitespaces, or invalid JSON types. Notice that each downstream message is limited to 4 KiB"
    // "2. BAD_REGISTRATION: An invalid registration token was provided in the to: field or in one of the elements of the registration_ids. Check that your app is using the same Sender ID as the registration token."
    // "3. DEVICE_UNREGISTERED: Device unregistered: the device this message was intended to go to no longer has the app installed."
    // "4. BAD_ACK: Bad acknowledgement: The ack per message ID is mal-formatted."
    public static final String INVALID_JSON = "INVALID_JSON";
    public static final String BAD_REGISTRATION = "BAD_REGISTRATION";
    public static final String DEVICE_UNREGISTERED = "DEVICE_UNREGISTERED";
    public static final String BAD_ACK = "BAD_ACK";
    /**
     * These names are upper-case with underscores, so they never equal the APNs texts
     * "ServiceUnavailable" and "InternalServerError" even though the meanings read alike.
     */
    public static final String SERVICE_UNAVAILABLE = "SERVICE_UNAVAILABLE";
    public static final String INTERNAL_SERVER_ERROR = "INTERNAL_SERVER_ERROR";
    public static final String DEVICE_MESSAGE_RATE_EXCEEDED = "DEVICE_MESSAGE_RATE_EXCEEDED";
    public static final String CONNECTION_DRAINING = "CONNECTION_DRAINING";
    /**
     * XMPP_DELIVER is a four-digit code, unlike the error names above it. Its value is next to
     * NO_PMS_USER "5000" but does not collide with it.
     */
    public static final String XMPP_DELIVER = "5001";
}
