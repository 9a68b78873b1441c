/*
 * Builds Kakao channel rows from request maps and handles image attachments for them. The two
 * update methods copy the same request keys into a CampaignChannelInfo and differ only in which id
 * names the content file. The two upload methods check the image in order, stop at the first
 * failed check with a negative code, then store the file under the attach directory and record its
 * path and URL: uploadAttachFile also enforces a size limit, deletes a previously stored file and
 * inserts a record, while uploadSwAttachFile updates one and returns its result in a map.
 */
package com.zaltelio.tms.service.impl.campaign.single;

import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.mapper.campaign.CampaignAttachMapper;
import com.zaltelio.tms.mapper.campaign.single.CampaignSingleKakaoMapper;
import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.TmsCampInfoAttach;
import com.zaltelio.tms.service.campaign.single.CampaignSingleKakaoService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class CampaignSingleKakaoServiceImpl implements CampaignSingleKakaoService {
	
	private static final Logger log = LoggerFactory.getLogger(CampaignSingleKakaoServiceImpl.class);
	
    /**
     * The name returned by FileUtil.upload is appended with a slash to this path for storage and
     * to attachUrl for the served URL.
     */
    @Value("${attach.path}")
    private String attachPath;
    
    @Value("${attach.url}")
    private String attachUrl;
    
    /**
     * Kept as a string and parsed with Long.parseLong on every uploadAttachFile call, so a
     * non-numeric value throws there.
     */
    @Value("${attach.max.size}")
    private String attachMaxSizeStr;
	
    @Autowired
    private CampaignSingleKakaoMapper campaignSingleKakaoMapper;
    
    @Autowired
    private CampaignAttachMapper campaignAttachMapper;
    
	@Override
	public List<CampaignChannelInfo> selectKakaoInfo(String postId) {
		return campaignSingleKakaoMapper.selectKakaoInfo(postId);
	}
	
	/**
	 * Only records the content name POST_ID plus .kakao, writing no file;
	 * integrationUpdateKakaoMsg uses INTEGRATION_CAMP_ID instead.
	 */
	@Override
	public int updateKakaoMsg(Map<String, String> param) {
		
		CampaignChannelInfo campChnInfo = new CampaignChannelInfo();
		
		campChnInfo.setPostId(param.get("POST_ID"));
		campChnInfo.setMsgId(param.get("MSG_ID"));
		campChnInfo.setSmsType(param.get("SMS_TYPE"));
		campChnInfo.setTemplateCode(param.get("TEMPLATE_CODE"));
		campChnInfo.setSenderKey(param.get("SENDER_KEY"));
		campChnInfo.setDeptId(param.get("DEPT_ID"));
		campChnInfo.setFromNumber(param.get("FROM_NUMBER"));
		campChnInfo.setFromName(param.get("FROM_NAME"));
		campChnInfo.setSubject(param.get("SUBJECT"));
		campChnInfo.setContentHtml(param.get("POST_ID")+".kakao");
		
		return campaignSingleKakaoMapper.updateKakaoMsg(campChnInfo);
	}
	
	@Override
	public int integrationUpdateKakaoMsg(Map<String, String> param) {
		
		CampaignChannelInfo campChnInfo = new CampaignChannelInfo();
		
		campChnInfo.setPostId(param.get("POST_ID"));
		campChnInfo.setMsgId(param.get("MSG_ID"));
		campChnInfo.setSmsType(param.get("SMS_TYPE"));
		campChnInfo.setTemplateCode(param.get("TEMPLATE_CODE"));
		campChnInfo.setSenderKey(param.get("SENDER_KEY"));
		campChnInfo.setDeptId(param.get("DEPT_ID"));
		campChnInfo.setFromNumber(param.get("FROM_NUMBER"));
		campChnInfo.setFromName(param.get("FROM_NAME"));
		campChnInfo.setSubject(param.get("SUBJECT"));
		campChnInfo.setContentHtml(param.get("INTEGRATION_CAMP_ID")+".kakao");
		
		return campaignSingleKakaoMapper.updateKakaoMsg(campChnInfo);
	}

	/**
	 * 친구톡 이미지 업로드
	 */
	@Override
	public int uploadAttachFile(TmsCampInfoAttach attachInfo) throws Exception {

		// Return codes: -1000 too large, -1002 wrong extension or undecodable image, -1003
		// narrower than 500 pixels, -1004 aspect ratio outside 0.5 to 1.34; otherwise the insert
		// count.
		MultipartFile file = attachInfo.getAttachFile();
		long attachMaxSize = Long.parseLong(attachMaxSizeStr);
		long fileSize = file.getSize();

		String fileName = file.getOriginalFilename();
		if(log.isInfoEnabled()) {
			log.info("업로드파일크기 : {}", fileSize);
		}
		// getSize is in bytes; with a limit of 512000 a 600000-byte file returns -1000 before the
		// image is decoded.
		if(fileSize > attachMaxSize) {
			return -1000;
		}
		String[] checkExtension = {"png", "jpg", "jpeg"};
		if(!FilenameUtils.isExtension(fileName.toLowerCase(), checkExtension)) {
			return -1002;
		}
		// ImageIO.read returns null for content it cannot decode; that is rejected like a bad extension.
		BufferedImage image = ImageIO.read(file.getInputStream());
		if(image == null) {
			return -1002;
		}
		double width = image.getWidth();
		if(width < 500) {
			return -1003;
		}
		double height = image.getHeight();

		// Width over height as doubles: 800x600 gives 1.33 and passes, 800x590 gives 1.36 and
		// 600x1300 gives 0.46, both rejected.
		double ratio = width / height;

		if ( (ratio < 0.5) || (ratio > 1.34) ) {
			return -1004;
		}

		//기존 파일 삭제
		attachInfo.setContentName(fileName);
		// The lookup runs with the content name just set; only the first match's file is deleted
		// from disk, a failed delete is only logged, and no record is removed here.
		List<TmsCampInfoAttach> attachInfoList = campaignAttachMapper.selectAttachFileList(attachInfo);
		log.info("attachInfoList size : {}", attachInfoList.size());
		if(attachInfoList.size()>0) {
			log.info("attachInfoList size > 0");
			String contentPath=attachInfoList.get(0).getContentPath();
			String attachName = contentPath;
			File existFile = new File(attachName);
			if(existFile.delete()) {
				log.debug("File delete success");
			} else {
				log.debug("File delete error");
			}
		}

		String path = attachPath;
		try{
			// A write failure is logged and rethrown, so no record is inserted.
			String newFileName = FileUtil.upload(file.getInputStream(), fileName, path + "/");
			attachInfo.setFileId(newFileName);
			attachInfo.setContentPath(path + "/" + newFileName);
			attachInfo.setContentUrl(attachUrl + "/" + newFileName);
		}catch (IOException ie){
			log.error("File writing error : {}", ie);
			throw ie;
		}

		log.info("FriendTalk IMG upload success!");
		attachInfo.setAttachType("A");
		return campaignAttachMapper.insertAttachFileInfo(attachInfo);
	}

	/**
	 * Same image checks without the size limit, reported as strings in result: -101 extension or
	 * undecodable, -103 narrower than 500, -102 ratio below 0.87.
	 */
	@Override
	public Map<String, Object> uploadSwAttachFile(TmsCampInfoAttach attachInfo) throws Exception {

		Map<String,Object> result = new HashMap<>();
		MultipartFile file = attachInfo.getAttachFile();
		log.info("친구톡 부달 이미지 업로드 크기 : {}", file.getSize());
		String fileName = file.getOriginalFilename();
		String[] checkExtension = {"png", "jpg", "jpeg"};
		if(!FilenameUtils.isExtension(fileName.toLowerCase(), checkExtension)) {
			result.put("result", "-101");
			return result;
		}
		BufferedImage image = ImageIO.read(file.getInputStream());
		if(image == null) {
			result.put("result", "-101");
			return result;
		}
		double width = image.getWidth();
		if(width < 500) {
			result.put("result", "-103");
			return result;
		}
		double height = image.getHeight();

		double ratio = width / height;

		// There is no upper bound: 500x600 gives 0.83 and is rejected, while 600x600 and a wide
		// 1500x500 both pass.
		if ( ratio < 0.87 ) {
			result.put("result", "-102");
			return result;
		}

		attachInfo.setContentName(fileName);

		String path = attachPath;
		try{
			String newFileName = FileUtil.upload(file.getInputStream(), fileName, path + "/");
			attachInfo.setFileId(newFileName);
			attachInfo.setContentPath(path + "/" + newFileName);
			attachInfo.setContentUrl(attachUrl + "/" + newFileName);
		}catch (IOException ie){
			log.error("File writing error : {}", ie);
			throw ie;
		}

		log.info("FriendTalk swIMG upload success!");
		attachInfo.setAttachType("A");

		// On success result holds the mapper's update count as an int beside the filled-in
		// attachInfo.
		result.put("result", campaignSingleKakaoMapper.updateSwAttachFile(attachInfo));
		result.put("attachInfo", attachInfo);
		return result;
	}

	@Override
	public int deleteSwAttachFile(String postId) {
		return campaignSingleKakaoMapper.deleteSwAttachFile(postId);
	}
}
