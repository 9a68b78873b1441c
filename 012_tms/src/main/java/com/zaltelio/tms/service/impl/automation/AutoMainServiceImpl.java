/*
 * Serves the automatic-campaign list, schedule, preview and export screens, mostly by passing
 * calls through to AutoListMapper. Paged lookups fix the search dates first, count the matching
 * rows into PageInfo and then fetch the page. Enable and delete flows update the message and
 * channel tables together and report success only when every update changed rows. getAutoTemplate
 * gets a rendered preview from a remote content server picked from a configured address list, and
 * downloadXLS writes campaign and message sheets into the HTTP response.
 */
package com.zaltelio.tms.service.impl.automation;

import com.zaltelio.tms.common.util.MessageUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.convert.aop.ConvertTarget;
import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.mapper.automation.AutoListMapper;
import com.zaltelio.tms.model.AutoMsgChnInfo;
import com.zaltelio.tms.model.AutoSendListInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.vo.AutoListInfo;
import com.zaltelio.tms.model.vo.AutoPreviewInfo;
import com.zaltelio.tms.model.vo.AutoSchdlInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.automation.AutoMainService;
import com.zaltelio.tms.service.excel.FillManagerAutoCamp;
import com.zaltelio.tms.service.excel.Layouter;
import com.zaltelio.tms.service.excel.Writer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import pluto.net.communicator.InfoBeans;
import pluto.net.communicator.InfoComunicator;
import pluto.util.convert.BASE64;

@Service
public class AutoMainServiceImpl implements AutoMainService {
	
	private final static Logger log = LoggerFactory.getLogger(AutoMainServiceImpl.class);

	@Autowired
	AutoListMapper autoListMapper;

	@Autowired
	private MessageUtil message;

	
	@Override
	public List<AutoListInfo> selectAutoListInfo(PageInfo pg, AutoListInfo autoListInfo, TmsUserSession tmsUserSession) {
		// Dates are worked out before counting, so the total count and the page query use the same
		// range.
		autoListInfo.calculateDate();
		pg.calculate(totalCnt(autoListInfo, tmsUserSession));
		return autoListMapper.selectAutoListInfo(pg, autoListInfo, tmsUserSession);
	}

	@Override
	public int totalCnt(AutoListInfo autoListInfo, TmsUserSession tmsUserSession) {
		return autoListMapper.totalCnt(autoListInfo, tmsUserSession);
	}

	@Override
	public String updateAutoUseYn(AutoListInfo autoInfo) {
		int successFlag = 0;
		String updateResult = "";
		// The service method named updateAutoChnYn runs both mapper updates; updateAutoMsgYn then
		// runs only if it returned 1.
		successFlag = updateAutoChnYn(autoInfo);
		if(successFlag > 0) {
			successFlag = updateAutoMsgYn(autoInfo);
		}
		if(successFlag > 0) {
			// "updateSuccess" is returned only when both calls return a value above zero; any zero
			// gives "updateFail".
			updateResult = "updateSuccess"; // 두 update 모두 성공한 경우
		} else {
			updateResult = "updateFail"; // msg list update 실패, auto list update 실패 or 둘다 실패 모두 포함
		}
		return updateResult;
	}

	@Override
	public int updateAutoMsgYn(AutoListInfo autoInfo) {
		// Passes the call to the mapper's updateAutoChnYn and returns its row count.
		return autoListMapper.updateAutoChnYn(autoInfo);
	}

	@Override
	@Transactional(rollbackFor = { Throwable.class })
	public int updateAutoChnYn(AutoListInfo autoInfo) {
		// Returns 1 only when both updates change rows, and the second one runs only if the first
		// changed some. A zero count returns 0 without throwing, so the transaction still commits.
		if(autoListMapper.updateAutoMsgYn(autoInfo) > 0) {
			if(autoListMapper.updateAutoChnYn(autoInfo) > 0) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public List<AutoSchdlInfo> selectAutoScheList(AutoListInfo autoListInfo, PageInfo pageInfo) {
		autoListInfo.calculateDate();
		pageInfo.calculate(autoListMapper.selectAutoScheListCnt(autoListInfo));
		return autoListMapper.selectAutoScheList(autoListInfo, pageInfo);
	}

	@Override
	public List<AutoListInfo> mailTypeList() {
		return autoListMapper.mailTypeList();
	}

	@Override
	@Transactional(rollbackFor = { Throwable.class })
	public void deleteAutoMsg(Map<String, String> param) {
		AutoListInfo info = new AutoListInfo();
		info.setUseYn("N");
		info.setMsgType(param.get("msgType"));
		info.setMsgTypeSeq(param.get("msgTypeSeq"));
		// Each step must change at least one row; a zero count throws, and rollbackFor Throwable
		// undoes the steps already done. The flag updates use the info object built above with
		// USE_YN set to N.
		if(autoListMapper.deleteAutoMsg(param) <= 0) {
			throw new RuntimeException("delete auto msg error");
		}
		if(autoListMapper.updateAutoMsgYn(info) <= 0) {
			throw new RuntimeException("delete auto msg error");
		}
		if(autoListMapper.updateAutoChnYn(info) <= 0) {
				throw new RuntimeException("delete auto msg error");
		}
	}

	@Override
	public AutoPreviewInfo targetAutopreView(AutoListInfo autoListInfo) {
		return autoListMapper.targetAutopreView(autoListInfo);
	}

	@ConvertTarget
	@DecryptAndMasking
	@Override
	public AutoPreviewInfo getPreviewContent(String msgType, String msgTypeSeq) {
		AutoPreviewInfo autoPreviewInfo = new AutoPreviewInfo();
		autoPreviewInfo.setMSG_TYPE(msgType);
		autoPreviewInfo.setMSG_TYPE_SEQ(msgTypeSeq);
		return autoListMapper.targetAutopreViewPush(autoPreviewInfo);
	}

	@Override
	public void downloadXLS(HttpServletResponse response, AutoListInfo autoListInfo, TmsUserSession tmsUserSession, PeriodInfo periodInfo) {
		String title = "Auto Campaign";
		// Channel code picks the title, e.g. SM gives "Auto SMS Campaign"; unknown codes keep
		// "Auto Campaign". getChannelType must not be null.
		if (autoListInfo.getChannelType().equals("EM")) {
			title = "Auto Mail Campaign";
		} else if(autoListInfo.getChannelType().equals("SM")){
			title = "Auto SMS Campaign";
	    } else if(autoListInfo.getChannelType().equals("PU")){
			title= "Auto Push Campaign";
		} else if(autoListInfo.getChannelType().equals("KA")){
			title= "Auto Kakao Campaign";
		}


		// Header labels for the Campaign sheet; their order must match the columns
		// FillManagerAutoCamp.fillReport writes.
		List<String>columnList = new ArrayList<String>();
		columnList.add("Message Name");
		columnList.add("Channel");
		columnList.add("Use");
		columnList.add("Code Name");
		columnList.add("SchCnt");
		columnList.add("Cnt");
		columnList.add("mailType");
		columnList.add("Total");
		columnList.add("Success");
		columnList.add("Open");

		// Header labels for the Message sheet, which fillReportMsg fills row by row.
		List<String>columnListMsg = new ArrayList<String>();
		columnListMsg.add("Message Name");
		columnListMsg.add("Channel");
		columnListMsg.add("Dates");
		columnListMsg.add("Seq No");
		columnListMsg.add("Total");
		columnListMsg.add("Success");
		columnListMsg.add("Open");
		columnListMsg.add("Click");
		columnListMsg.add("Fail");
		columnListMsg.add("SwitchedSuccess");
		columnListMsg.add("SwitchedFail");

		List<AutoListInfo> dataList;
		// Passes null in place of PageInfo, so the export does not use the paging set up for the
		// screen lists.
		dataList = autoListMapper.selectAutoListInfo(null, autoListInfo, tmsUserSession);

		List<AutoSchdlInfo> dataListMsg;
		dataListMsg = autoListMapper.selectAutoScheList(autoListInfo,null);


		// [1] 워크북 생성
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet []worksheet = new XSSFSheet[2];

		// [2] 워크시트 생성
		worksheet[0] = workbook.createSheet("Campaign");
		worksheet[1] = workbook.createSheet("Message");

		int startRowIndex = 0;
		int startColIndex = 0;

		// [3] 테이블 HEADER 생성
		Layouter.buildReport(worksheet[0], startRowIndex, startColIndex, title, columnList, periodInfo);
		Layouter.buildReport(worksheet[1], startRowIndex, startColIndex, title, columnListMsg, periodInfo);

		// [4] 테이블 ROW 생성
		FillManagerAutoCamp.fillReport(worksheet[0], startRowIndex, startColIndex, dataList);
		FillManagerAutoCamp.fillReportMsg(worksheet[1], startRowIndex, startColIndex, dataListMsg);

		// [5] 파일 생성
		String fileName = title + ".xls";
		// The title is also the download name, e.g. "Auto SMS Campaign.xls", sent inline as an
		// Excel content type.
		response.setHeader("Content-Disposition", "inline; filename=" + fileName);

		response.setContentType("application/vnd.ms-excel");
		// Both sheets go to Writer.write together, so the workbook is written only after both are
		// filled.
		Writer.write(response, worksheet);
	}

	@Override
	public void deleteAutoSchdl(String workDay, String seqNo) {
		autoListMapper.deleteAutoSchdl(workDay, seqNo);
	}

	@ConvertTarget
	@DecryptAndMasking
	@Override
	public AutoSendListInfo getAutoTempInfo(AutoSendListInfo autoSendListInfo) {
		return autoListMapper.getAutoTempInfo(autoSendListInfo);
	}

	@Override
	public String getAutoTemplate(AutoSendListInfo autoSendListInfo, AutoSendListInfo autoTempInfo) {
		// Fallback text; it is returned when autoSendListInfo is null, when the remote call fails
		// or when decoding fails.
		String result = "제작물을 가져오는 도중에 오류가 발생했습니다!";

		if(autoSendListInfo != null) {
			String sContentsActor = message.getMessage("preview.info.actor");
			String sSenderIp = "";
			String channelType = autoSendListInfo.getChannelType();
			InfoBeans sContent = new InfoBeans();
			Properties prop = new Properties();

			//이메일일때.
			if(ChannelType.EMAIL.same(channelType)) {
				sSenderIp = message.getMessage("preview.mail.ip");
				// Each channel adds only its own recipient field. For Kakao the phone is set only
				// when it is not empty, because Properties rejects null values.
				prop.setProperty("TMS_M_EMAIL", autoTempInfo.getTMS_M_EMAIL());
			}
			//SMS일때
			else if(ChannelType.SMS.same(channelType)) {
				sSenderIp = message.getMessage("preview.sms.ip");
				prop.setProperty("TMS_M_PHONE", autoTempInfo.getTMS_M_PHONE());
			}
			else if(ChannelType.PUSH.same(channelType)) {
				sSenderIp = message.getMessage("preview.push.ip");
				prop.setProperty("TMS_M_TOKEN", autoTempInfo.getTMS_M_TOKEN());
			} else if (ChannelType.KAKAO.same(channelType)) {
				sSenderIp = message.getMessage("preview.kakao.ip");
				if (StringUtils.isNotEmpty(autoTempInfo.getTMS_M_PHONE())) {
					prop.setProperty("TMS_M_PHONE", autoTempInfo.getTMS_M_PHONE());
				}
			}
			prop.setProperty("WORKDAY", autoSendListInfo.getWorkDay());
			prop.setProperty("SEQNO", autoSendListInfo.getSeqNo());
			// POST_ID joins work day and sequence with an underscore, e.g. 20230101 and 15 give
			// 20230101_15.
			prop.setProperty("POST_ID", autoSendListInfo.getWorkDay() + "_" + autoSendListInfo.getSeqNo());
			prop.setProperty("MEMBER_ID", autoTempInfo.getMemberId());
			prop.setProperty("MEMBER_ID_SEQ", autoTempInfo.getMemberIdSeq());
			prop.setProperty("MEMBER_NAME", (autoTempInfo.getMemberName() == null)?"":autoTempInfo.getMemberName());
			prop.setProperty("MAPPING", autoTempInfo.getMapping());

			sContent.setArgs(prop);
			sContent.setHandler(sContentsActor);

			String [] sIps = sSenderIp.split(",");

			for(String sIp : sIps) {
				String [] sIpsTemp = sIp.split("#");
				if(sIpsTemp[0].equals(StringUtils.validString(autoTempInfo.getServerId()))) {
					String [] ipPort = sIpsTemp[1].split(":");
					sContent.setServerIP(ipPort[0]);
					sContent.setServerPORT(Integer.parseInt(ipPort[1]));
					break;
				}
			}

			InfoComunicator cmtr = new InfoComunicator();
	
			cmtr.setInfoBeans(sContent);

			try {
				sContent = cmtr.execute();

				// The server returns the rendered content as Base64 in CONTENTS; it is decoded to
				// a UTF-8 string. A missing CONTENTS value makes the decode throw, and the
				// fallback text is returned.
				String memberContent = sContent.getProperty("CONTENTS");

				result = BASE64.decode(memberContent.getBytes("UTF-8"), "UTF-8");
			} catch(Exception e) {
				log.error("Exception", e);
				return result;
			}
		}

		return result;
	}

	@Override
	public AutoMsgChnInfo getAutoMsgChnInfo(AutoSendListInfo autoSendListInfo) {
		return autoListMapper.getAutoMsgChnInfo(autoSendListInfo);
	}

	@ConvertTarget
	@DecryptAndMasking
	@Override
	public List<AutoSendListInfo> randomTargetList(AutoSendListInfo autoSendListInfo) {
		return autoListMapper.randomTargetList(autoSendListInfo);
	}

	@Override
	public void deleteAutoMsgChnFromSiteDel(SiteInfo siteInfo) {
		// Removes message rows first and then channel rows for the site, as two separate mapper
		// calls.
		autoListMapper.deleteAutoMsgFromSiteDel(siteInfo);
		autoListMapper.deleteAutoChnFromSiteDel(siteInfo);
	}

	@ConvertTarget
	@DecryptAndMasking
	@Override
	public List<AutoSendListInfo> previewSearchTargetList(AutoSendListInfo autoSendListInfo, PageInfo pageInfo) {
		// Counts matching targets into PageInfo before fetching, so the page query has its bounds.
		pageInfo.calculate(autoListMapper.searchPreviewTargetListCnt(autoSendListInfo));
		return autoListMapper.searchPreviewTargetList(autoSendListInfo, pageInfo);
	}

}
