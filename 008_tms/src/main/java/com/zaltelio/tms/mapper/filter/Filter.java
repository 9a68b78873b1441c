/*
 * Defines the checks run before sending. The user and content filters return true to reject a
 * message, and inValidCheck returns an error string. checkAttachSize flags oversized attachments,
 * and exchangeChannelTypeSub returns the subtype to send with.
 */
package com.zaltelio.tms.mapper.filter;

import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface Filter {
    public boolean userInfoFilter(Map<String, Object> usersInfoMap, String channelType);

    public boolean contentFilter(String content, String channelType, String channelTypeSub,
            String memberId, String switchFlag);

    public String exchangeChannelTypeSub(String content, String channelType, String channelTypeSub,
            String switchFlag, List<Map<String, Object>> attachList, List<Map<String, Object>> dynamicAttachList) throws Exception;

    public String inValidCheck(Properties campProp, String sendId, String schdId);

	public boolean checkAttachSize(List<Map<String, Object>> attachList);
}
