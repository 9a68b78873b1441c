/*
 * Carries one member's send record (workday, identifiers, token, phone, email, a mapping value and
 * a sequence number), with chained Lombok accessors and a Gson JSON form.
 */
package com.zaltelio.tms.model.automation;

import com.google.gson.Gson;
import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.convert.bind.Encrypt;

import lombok.Data;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@Accessors(chain = true)
public class TmsAutoAlimTalkSendInfo {

    private static final Logger log = LoggerFactory.getLogger(TmsAutoAlimTalkSendInfo.class);

    public String workday;
    public String memberIdSeq;
    public String memberId;
    public String memberName;
    public String memberToken;
    @Encrypt
    @DecryptAndMasking
    public String memberPhone;
    @Encrypt
    @DecryptAndMasking
    public String memberEmail;
    public String mapping;
    public int seqno;

    /**
     * Gson drops null String fields by default, while seqno, a primitive int, always appears, as 0
     * if never set.
     */
    public String getJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
