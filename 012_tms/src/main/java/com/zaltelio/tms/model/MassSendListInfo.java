/*
 * Holds one recipient row of a mass send: message, channel, sender, push and member data, free
 * FIELD1 to FIELD8 values and search terms. targetListTable builds a list table name and a
 * matching index name from MSG_ID and stores both on the bean, so MSG_ID must be set before the
 * call, and LIST_TABLE and oraclePkIndexName only hold values after it.
 */
package com.zaltelio.tms.model;

import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.convert.bind.Encrypt;
import com.zaltelio.tms.convert.bind.Masking;
import com.zaltelio.tms.convert.constant.MaskingType;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok keeps the uppercase field names in the accessors, so POST_ID gets setPOST_ID and
 * getPOST_ID.
 */
@Data
public class MassSendListInfo {

    private static final Logger log = LoggerFactory.getLogger(MassSendListInfo.class);

    private String POST_ID;
    private String MSG_ID;
    private String CHUNK_ID;
    private String SERVER_ID;
    private String SEND_TIME;
    private String CONTENT_HTML;
    private String CONTENT_TYPE;
    private String NLS_LANG;
    private String CHANNEL_TYPE;
    private String SUBJECT;
    private String FROM_NAME;
    private String FROM_EMAIL;
    private String FROM_NUMBER;
    private String RETURN_PATH;
    private String MSG_TYPE;
    private String PUSH_TITLE;
    private String PUSH_MSG;
    private String PUSH_IMG;
    /**
     * A primitive int, so it is 0 when never set, unlike the String fields, which stay null.
     */
    private int APP_GRP_ID;
    private String DEVICE_ID;
    private String MEMBER_ID;
    @Masking(type = MaskingType.NAME)
    private String MEMBER_NAME;
    @Encrypt @DecryptAndMasking
    private String MEMBER_EMAIL;
    @Encrypt @DecryptAndMasking
    private String DUPLICATE_KEY;
    @Encrypt @DecryptAndMasking
    private String MEMBER_PHONE;
    private String MEMBER_TOKEN;
    private String TELE_CODE;
    private String DOMAIN;
    private String FIELD1;
    private String FIELD2;
    private String FIELD3;
    private String FIELD4;
    private String FIELD5;
    private String FIELD6;
    private String FIELD7;
    private String FIELD8;
    private String searchType;
    private String searchWord;
    private String LIST_TABLE;
    private String REG_DATE;
    private String ERROR_TYPE;
    private String SEQNO;
    private String kakaoType;
    private String oraclePkIndexName;

    //Partition table name from MSG_ID characters 4-5; PK index name derived from it
    public String targetListTable() {
        // A null MSG_ID throws NullPointerException and one shorter than six characters throws
        // StringIndexOutOfBoundsException; for "2016033100001", characters 4 and 5 give "03" and
        // so "TMS_CAMP_SEND_LIST_03".
        LIST_TABLE = "TMS_CAMP_SEND_LIST_" + MSG_ID.substring(4,6);
        // Continuing the example, this gives "PK_CAMP_SEND_LIST_03".
        oraclePkIndexName = LIST_TABLE.replace("TMS","PK");
        return LIST_TABLE;
    }


	/**
	 * Sets only POST_ID, while targetListTable reads MSG_ID.
	 */
	public static void main(final String[] args) {
		 MassSendListInfo ms = new MassSendListInfo();
		 ms.setPOST_ID("2016033100001");
		 log.info(ms.targetListTable());
	}
}
