package com.zaltelio.tms.watcher.model;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * SMS/LMS/MMS content of /content/full (ch=SM).
 */
@Data
@NoArgsConstructor
public class SMSContentModel {

    /**
     * LMS/MMS 발송시 제목
     */
    String subject;

    /**
     * 문자 본문
     */
    String content;
}
