package com.zaltelio.tms.service.impl.campaign;

import com.zaltelio.tms.common.util.FileExtentionUtil;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.mapper.campaign.CampaignAttachMapper;
import com.zaltelio.tms.model.TmsCampInfoAttach;
import com.zaltelio.tms.service.campaign.CampaignAttachService;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class CampaignAttachServiceImpl implements CampaignAttachService{
	
	private static final Logger log = LoggerFactory.getLogger(CampaignAttachServiceImpl.class);
	
	@Value("${attach.path}")
	private String attachPath;
	
	@Value("${attach.url}")
	private String attachUrl;
	
	@Value("${attach.max.size}")
	private String attachMaxSizeStr;
	
	@Autowired
	private CampaignAttachMapper campaignAttachMapper;

	/**
	 * <pre>
	 * CampaignAttach
	 * 첨부 파일 정보 조회
	 * </pre>
	 */
	@Override
	public List<TmsCampInfoAttach> selectAttachFileList(String postId) {
		
		return selectAttachFileList(postId, null);
	}
	
	/**
	 * <pre>
	 * CampaignAttach
	 * 첨부 파일 정보 조회
	 * </pre>
	 */
	@Override
	public List<TmsCampInfoAttach> selectAttachFileList(String postId, String attachType) {
		
		TmsCampInfoAttach param = new TmsCampInfoAttach();
		
		param.setPostId(postId);
		param.setAttachType(attachType);
		
		return campaignAttachMapper.selectAttachFileList(param);
	}
	
	/**
	 * <pre>
	 * CampaignAttach
	 * 첨부 파일 정보 수정 (Banner 속성 지정/해제)
	 * </pre>
	 */
	@Override
	public int updateAttachFileType(TmsCampInfoAttach tmsCampInfoAttach) {
		return campaignAttachMapper.updateAttachFileType(tmsCampInfoAttach);
	}
	
	/**
	 * <pre>
	 * CampaignAttach
	 * 첨부 시 업로드한 첨부 파일 삭제
	 * </pre>
	 */
	@Override
	public int deleteAttachFile(String postId, String fileId) {
		return campaignAttachMapper.deleteAttachFile(postId, fileId);
	}
	
	/**
	 * <pre>
	 * CampaignAttach
	 * 파일 저장 및 첨부파일 정보 DB에 저장
	 * </pre>
	 */
	@Override
	public int uploadAttachFile(TmsCampInfoAttach tmsCampInfoAttach) throws Exception {
		
		MultipartFile file = tmsCampInfoAttach.getAttachFile();
		// The configured limit is read as a plain byte count on every call, so a non-numeric
		// property fails here with NumberFormatException rather than at startup.
		long attachMaxSize = Long.parseLong(this.attachMaxSizeStr);	// 최대 파일 크기 Byte단위로 변경
		long fileSize = file.getSize();	// 첨부 파일 크기
		String fileName = file.getOriginalFilename();
		String channelType = tmsCampInfoAttach.getChannelType();
		
		// MaxFileSize Exception
		if(fileSize > attachMaxSize) {
			return -1000;
		}
		
		// Email 채널 첨부 확장자 Exception
		if(channelType.equals("EM") && !FileExtentionUtil.isValidExtention(fileName)) {
			return -1001;
		}
		
		// sms 채널 첨부 확장자 Exception
		if(channelType.equals("SM") && !FileExtentionUtil.isImageFileExtention(fileName)) {
			return -1002;
		}
				
		// 같은 파일명으로 등록된 첨부파일이 있으면 기존 파일 삭제
		tmsCampInfoAttach.setContentName(fileName);
		List<TmsCampInfoAttach> attachInfoList = campaignAttachMapper.selectAttachFileList(tmsCampInfoAttach);
		log.info("attachInfoList size : {}", attachInfoList.size());
		if(attachInfoList.size() > 0) {
			log.info("attachInfoList size > 0");
			// Only the first match has its stored file removed; its database row is left as is and
			// a new row is inserted below.
			TmsCampInfoAttach attachInfo = attachInfoList.get(0);
			String attachName = attachInfo.getContentPath();
			File existFile = new File(attachName);
			if(existFile.delete()) {
				log.debug("File delete success");
			}else {
				log.debug("File delete error");
			}
		}
		
		// 첨부파일 저장 경로
		String path = this.attachPath;		
		
		// 파일 업로드
		try {
			
			// On IOException the error is logged and rethrown, so no row is inserted.
			String newFileName = FileUtil.uploadNew(file.getInputStream(), fileName, path+"/");
			
			tmsCampInfoAttach.setFileId(newFileName);	// 파일이름 set
			tmsCampInfoAttach.setContentPath(path+"/"+newFileName);	// 파일 경로 set
			tmsCampInfoAttach.setContentUrl(attachUrl+"/"+newFileName);	// 파일 URL set (preview 정보)
			
		} catch (IOException ie) {
			log.error("File writing error : {}", ie);
			throw ie;
		}
		
		log.info("File upload success!");

		// Type "A" marks a plain attachment; the banner setting is changed later through
		// updateAttachFileType.
		tmsCampInfoAttach.setAttachType("A");
		return campaignAttachMapper.insertAttachFileInfo(tmsCampInfoAttach);
	}
}
