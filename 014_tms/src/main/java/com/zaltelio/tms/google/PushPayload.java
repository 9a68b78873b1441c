package com.zaltelio.tms.google;

public final class PushPayload {
    //Well-known keys used by the google library
    public static final String MSG_TYPE = "t";
    /**
     * The short single-letter keys t, i, d and c are part of the payload format and must stay as
     * they are.
     */
    public static final String MSG_ID = "i";
    public static final String PUSH_DATA = "d";

    //Additional payload keys required by our push server
    //RichContent
    public static final String PUSH_RICH_CONTENT = "message";

    //Push Icon
    public static final String PUSH_NOTI_MSG = "notiMsg";
    public static final String PUSH_NOTI_TITLE = "notiTitle";
    public static final String PUSH_NOTI_IMG = "notiImg";
    public static final String PUSH_SOUND = "sound";
    public static final String SEND_TIME = "send-time";

    //Push Content Splitter
    public static final String PUSH_CONTENT_DELIMETER = "/\\*\\*PUSH_DELIM\\*\\*/";

    //add category
    public static final String PUSH_CATEGORY = "category";

    //Inbox uses ft for animation delay
    public static final String ANIMATION_DELAY = "ft";

    public static final String CUSTOM_PARAM = "c";
}
