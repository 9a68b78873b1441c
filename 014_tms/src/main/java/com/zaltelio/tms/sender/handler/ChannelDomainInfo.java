/*
 * Holds lists of target domain names for the mail, push, SMS and biz channels, each starting
 * empty; Lombok @Data generates the accessors and equality.
 */
package com.zaltelio.tms.sender.handler;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ChannelDomainInfo {
    private List<String> targetMailDomainList = new ArrayList<String>();
    private List<String> targetPushDomainList = new ArrayList<String>();
    private List<String> targetSmsDomainList = new ArrayList<String>();
    private List<String> targetBizDomainList = new ArrayList<String>();
}
