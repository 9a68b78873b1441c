package com.zaltelio.tms.model.vo;

import lombok.Data;
import lombok.ToString;

/**
 * 자동발송 메인정보 오토빈
 */
@Data
@ToString
public class AutoMainInfo {
}
