package com.zaltelio.tms.watcher.model;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class PushContentModel {

    /**
     * 푸시발송시 title
     */
    String subject;

    /**
     * 푸시발송시 본문
     */
    String push_msg;

    /**
     * 푸시발송시 img 경로
     */
    String push_img;

    /**
     * 푸시발송시 클릭함수
     */
    String push_value;

    /**
     * inApp 컨텐츠 id
     */
    String inapp_content;
}
