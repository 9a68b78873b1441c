/*
 * Applies pre-send checks and picks the message subtype per channel. contentFilter and
 * checkAttachSize return true when a message or its attachments should be rejected. inValidCheck
 * returns an error code string, which is empty when the campaign properties pass.
 * exchangeChannelTypeSub chooses SMS, LMS or MMS from the content byte length, the switch flag and
 * the attachments. The byte limits and the attachment cap come from configuration and are parsed
 * as integers on each call.
 */
package com.zaltelio.tms.mapper.filter;

import com.zaltelio.tms.config.ChannelType;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.mapper.util.FileUtil;
import com.zaltelio.tms.mapper.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

@TmsComponent
public class DefaultFilter implements Filter {
	private static final Logger log = LoggerFactory.getLogger(DefaultFilter.class);

	/**
	 * Byte limit for a short message, kept as a string and parsed in exchangeChannelTypeSub. A
	 * non-numeric value throws there and is caught and logged.
	 */
	@Value("${mapper.sms.max-byte}")
	public String smsMaxByte;

	/**
	 * Byte limit that contentFilter applies to SMS content under switch flag "L".
	 */
	@Value("${mapper.lms.max-byte}")
	public String lmsMaxByte;

	/**
	 * Cap in whole megabytes, compared with each downloaded attachment in checkAttachSize.
	 */
	@Value("${mapper.attach-check.max-size}")
	public int attachCheckMaxSize;

	@Override
	public boolean userInfoFilter(Map<String, Object> usersInfoMap, String channelType) {
		// Returns false for every input, so this implementation drops no user.
		return false;
	}

	@Override
	public boolean contentFilter(String content, String channelType, String channelTypeSub, String memberId, String switchFlag) {
		// A true result means the content is rejected, and any exception inside is also treated as
		// a rejection.
		try {
			// SMS가 아닌 경우는 필터링 하지 않음.
			if (!ChannelType.SMS.same(channelType)) {
				return false;
			}

			if (StringUtil.isNull(content)) {
				log.error("CM0501| after Mapping Content is null : memberId:{}", memberId);
				return true;
			}

			if (ChannelType.LMS.getName().equals(channelTypeSub) || ChannelType.MMS.getName().equals(channelTypeSub)) {
				return false;
			} else if (ChannelType.SMS.getName().equals(channelTypeSub)) {

				// Only flag "L" is length checked. With lmsMaxByte at 2000, trimmed content of
				// 2100 bytes is rejected and 2000 bytes passes.
				if ("L".equals(switchFlag)) {
					int contentByte = StringUtil.checkByteEnKrEtc(content.trim());
					if (contentByte > Integer.parseInt(lmsMaxByte)) {

						log.error("MP5401|content maxByte[{}]  Over contentByte[{}] / memberId:[{}] / switchFlag:[{}], fullContent:[{}]", new Object[] { lmsMaxByte, contentByte, memberId, switchFlag, content });
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				// Any subtype other than SMS, LMS or MMS is rejected.
				log.error("CM0501|Invalid ChannelTypeSub :[{}]", channelTypeSub);
				return true;
			}
		} catch (Exception e) {
			log.error("MP5501|contentFilter ERROR:{}", e);
			return true;
		}
	}

	@Override
	public String exchangeChannelTypeSub(String content, String channelType, String channelTypeSub, String switchFlag, List<Map<String, Object>> attachList, List<Map<String, Object>> dynamicAttachList) throws Exception {
		// For channels other than SMS, the given subtype is returned unchanged.
		if (ChannelType.SMS.same(channelType)) {
			if (ChannelType.SMS.getName().equals(channelTypeSub) || ChannelType.LMS.getName().equals(channelTypeSub)) {
				// An SMS or LMS subtype with any dynamic attachment is thrown to the caller rather
				// than switched.
				if (dynamicAttachList.size() > 0) {
					log.error("MP5502|exchangeChannelTypeSub() ERROR -> channelTypeSub[{}] dynamicAttachList.size [{}]", channelTypeSub, dynamicAttachList.size());
					throw new Exception("[ERROR] exchangeChannelTypeSub() ERROR");
				}
			}
			try {
				// With smsMaxByte at 90, content of 91 bytes under flag "L" becomes LMS. Under
				// flag "S", an LMS of 90 bytes or fewer becomes SMS.
				if (ChannelType.SMS.getName().equals(channelTypeSub) && "L".equals(switchFlag)) {
					if (StringUtil.checkByteEnKrEtc(content.trim()) > Integer.parseInt(smsMaxByte)) {
						channelTypeSub = ChannelType.LMS.getName();
					}
				} else if (ChannelType.LMS.getName().equals(channelTypeSub) && "S".equals(switchFlag)) {
					if (StringUtil.checkByteEnKrEtc(content.trim()) <= Integer.parseInt(smsMaxByte)) {
						channelTypeSub = ChannelType.SMS.getName();
					}
				} else if (ChannelType.MMS.getName().equals(channelTypeSub) && "L".equals(switchFlag)) {
					boolean isAttachUrl = false;
					boolean isAttachPath = false;
					boolean isDynamicAttachUrl = false;
					boolean isDynamicAttachPath = false;

					// Only the first entry of each list is checked for a non-empty ATTACH_URL or
					// ATTACH_PATH.
					if (attachList.size() > 0) {
						if (attachList.get(0).containsKey("ATTACH_URL")
								&& !StringUtil.isNull((String) attachList.get(0).get("ATTACH_URL"))) {
							isAttachUrl = true;
						}

						if (attachList.get(0).containsKey("ATTACH_PATH")
								&& !StringUtil.isNull((String) attachList.get(0).get("ATTACH_PATH"))) {
							isAttachPath = true;
						}
					}

					if (dynamicAttachList.size() > 0) {
						if (dynamicAttachList.get(0).containsKey("ATTACH_URL")
								&& !StringUtil.isNull((String) dynamicAttachList.get(0).get("ATTACH_URL"))) {
							isDynamicAttachUrl = true;
						}
						if (dynamicAttachList.get(0).containsKey("ATTACH_PATH")
								&& !StringUtil.isNull((String) dynamicAttachList.get(0).get("ATTACH_PATH"))) {
							isDynamicAttachPath = true;
						}
					}

					// An MMS with no usable attachment in either list is sent as LMS instead.
					if ((attachList.size() == 0 && dynamicAttachList.size() == 0)
							|| (!isAttachUrl && !isAttachPath && !isDynamicAttachUrl && !isDynamicAttachPath)) {
						channelTypeSub = ChannelType.LMS.getName();
					}
				}
			} catch (Exception e) {
				// The error is logged, and the subtype reached so far is returned.
				log.error("MP5502|exchangeChannelTypeSub ERROR:{}", e);
			}
		}

		return channelTypeSub;
	}

	@Override
	public String inValidCheck(Properties campProp, String sendId, String schdId) {

		// Checks run in order and the first failure is returned. An empty string means the
		// properties are valid.
		String error = "";

		if (campProp.isEmpty()) {
			error = "CM0501|PINFO data is Empty";
			return error;
		}

		String channelType = (String) campProp.get("CHANNEL_TYPE");

		if (StringUtil.isNull(channelType)) {
			error = "CM0501|InValid CHANNEL_TYPE false" ;
			return error;
		}

		// SEND_ID and SCHD_ID in the properties must exactly match the ids of the current job.
		if (!campProp.getProperty("SEND_ID").equals(sendId)) {
			error = "CM0501|InValid SEND_ID false";
			return error;
		}

		if (!campProp.getProperty("SCHD_ID").equals(schdId)) {
			error = "CM0501|InValid SCHD_ID false";
			return error;
		}

		if (ChannelType.EMAIL.same(channelType)) {

			if (StringUtil.isNull((String) campProp.get("FROM_NAME"))) {
				error = "CM0501|FROM_NAME is Null";
				return error;
			}

			if (StringUtil.isNull((String) campProp.get("FROM_EMAIL"))) {
				error = "CM0501|FROM_EMAIL is Null";
				return error;
			}

			if (StringUtil.isNull((String) campProp.get("RETURN_PATH"))) {
				error = "CM0501|RETURN_PATH is Null";
				return error;
			}

			if (StringUtil.isNull((String) campProp.get("SUBJECT"))) {
				error = "CM0501|SUBJECT is Null";
				return error;
			}
		} else if (ChannelType.SMS.same(channelType)) {
			if (StringUtil.isNull((String) campProp.get("FROM_NUMBER"))) {
				error = "CM0501|FROM_NUMBER is Null";
				return error;
			}
		} else if (ChannelType.PUSH.same(channelType)) {
			// Push type "OM" is allowed to have no message text.
			if (StringUtil.isNull((String) campProp.get("PUSH_MSG")) && !"OM".equals(campProp.getProperty("PUSH_TYPE"))) {
				error = "CM0501|PUSH_MSG is Null";
				return error;
			}
                } else if (ChannelType.KAKAO.same(channelType)) {
                        // Kakao needs a sender number unless SWITCH_FLAG is "N".
                        if(!((String)campProp.get("SWITCH_FLAG")).equals("N") && StringUtil.isNull((String) campProp.get("FROM_NUMBER"))) {
                                error = "CM0501|FROM_NUMBER is Null";
                                return error;
                        }
                }

		return error;
	}
	
	@Override
	public boolean checkAttachSize(List<Map<String, Object>> attachList){
		// Returns true if any checked attachment exceeds attachCheckMaxSize. Each URL is read in
		// full to measure it, and the loop stops at the first entry without ATTACH_URL, so later
		// entries are skipped. An exception is logged, and the result reached so far is returned.
		boolean res = false;
			try {
				int fileCnt=0;
				for (Map<String, Object> attachMap : attachList) {
					fileCnt += 1;
					byte[] file = null;
					if(!StringUtil.isNull((String) attachMap.get("ATTACH_URL"))) {
						file = FileUtil.readUrlToByteArray((String) attachMap.get("ATTACH_URL"), "UTF-8");
					}else{
						break;
					}
					DecimalFormat df = new DecimalFormat("#0");
					// Integer division floors the size, so a 5.9 MB file counts as 5 and passes a
					// cap of 5.
					String fileSizeMB = df.format(file.length/(1024*1024));
					log.info("[{}] ATTACH_URL:{} / FileSize:{} MB / checkSize:{} MB / FileName:{} ", fileCnt, attachMap.get("ATTACH_URL"), Integer.parseInt(fileSizeMB) , attachCheckMaxSize, attachMap.get("ATTACH_NAME"));
							
					if(attachCheckMaxSize < Integer.parseInt(fileSizeMB)) {
						log.error("[{}] AttachFile Size Over ==> ATTACH_URL:{} / FileSize:{} MB / checkSize:{} MB / FileName:{} ", fileCnt, attachMap.get("ATTACH_URL"), Integer.parseInt(fileSizeMB) , attachCheckMaxSize, attachMap.get("ATTACH_NAME"));
						res = true;
					}
				}
				
			}catch (Exception e) {
				log.error("[ERROR] 첨부파일 용량 체크 오류. ", e);
			}
		
		return res;
	}
}
