/*
 * Streams SiteUser rows from the selectSiteUser statement through a MyBatis cursor, filtered by a
 * list built from job parameters. init() sets the session factory and statement id after
 * injection. before() runs at step start and parses mmktStr into RdbFilterStand entries. Each
 * entry is tagged with UploadSiteUser unless that value is null or "-1", and the list is passed as
 * filterList. When mmktStr is null or empty, a single entry of zeros with no uptIndi is passed
 * instead.
 */
package com.zaltelio.tms.dataschd.batch.reader;

import com.zaltelio.tms.dataschd.repository.model.RdbFilterStand;
import com.zaltelio.tms.dataschd.repository.model.SiteUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.batch.MyBatisCursorItemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("uploadSiteReader")
@StepScope
public class UploadMarketingAgreeReader extends MyBatisCursorItemReader<SiteUser> {

	private static final Logger log = LoggerFactory.getLogger(UploadMarketingAgreeReader.class);
	@Autowired
	SqlSessionFactory sqlSessionFactory;
	@Value("#{jobParameters['UploadSiteUser']}")
	private String uptIndi;
	@Value("#{jobParameters['mmktStr']}")
	private String mmktStr;
	@Value("${tms.upload-info.filter.chunk-size}")
	private int chunkSize;

	@PostConstruct
	public void init() {
		log.info("[UploadMarketingAgreeReader] uptIndi {} ", uptIndi);
		setSqlSessionFactory(sqlSessionFactory);
		setQueryId("com.zaltelio.tms.dataschd.repository.dao.UploadFilterInfoDao.selectSiteUser");
	}

	@BeforeStep
	public void before() {
		List<RdbFilterStand> filterList = new ArrayList<RdbFilterStand>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		try {
			if (mmktStr != null && !"".equals(mmktStr)) { 

				// entries are "orderNum,sitId" separated by '|'
				String[] bmktStrs = mmktStr.split("\\|");
				RdbFilterStand readerModel = null;
				// For "3,12|4,15" this yields two entries: orderNum 3 with sitId 12, then orderNum
				// 4 with sitId 15.
				for (String bmkt : bmktStrs) {
					log.info("MMKT bmkt {}", bmkt);
					readerModel = new RdbFilterStand();
					String[] targets = bmkt.split(",");
					// An entry without a comma, or with a non-numeric part, throws here. That ends
					// the whole loop and skips setting the parameters.
					readerModel.setOrderNum(Integer.parseInt(targets[0]));
					readerModel.setSitId(Integer.parseInt(targets[1])); 
					if (uptIndi != null && !uptIndi.trim().equals("-1")) {
						readerModel.setUptIndi(uptIndi);
					}
					filterList.add(readerModel);
				}
				paramMap.put("filterList", filterList);
			} else {

				// The fallback keeps filterList at exactly one element, so the statement always
				// receives a non-empty list.
				RdbFilterStand readerModel = new RdbFilterStand();
				readerModel.setOrderNum(0);
				readerModel.setSitId(0);
				readerModel.setUptIndi(null);
				filterList.add(readerModel);
				paramMap.put("filterList", filterList);
			}
			// Parameters must be set before afterPropertiesSet, which validates the reader that
			// opens with them.
			setParameterValues(paramMap);
			afterPropertiesSet();
		} catch (Exception e) {
			// The exception is passed as the last argument, so it is logged with its stack trace.
			// The reader is left without parameter values and the step continues.
			log.error("{}|{} is job param process error. {} ", "DS0411", "UploadMarketingAgreeReader",
					e);
		}
		
	}

	@Override
	public SiteUser read() throws Exception, UnexpectedInputException, ParseException {
		return super.read();
	}

}
