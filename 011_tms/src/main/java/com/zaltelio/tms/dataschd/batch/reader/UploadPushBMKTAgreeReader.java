/*
 * Streams SiteUser rows from the selectPushBmktList statement through a MyBatis cursor, filtered
 * by RdbFilterStand entries built from job parameters. init() sets the session factory and
 * statement id after injection. before() runs at step start and turns each '|'-separated
 * "orderNum,sitId" pair of bmktStr into an entry. It stamps each entry with UploadPushBMKT unless
 * that value is "-1", then hands the list to the reader as filterList.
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

@Component("uploadPushBMKTReader")
@StepScope
public class UploadPushBMKTAgreeReader extends MyBatisCursorItemReader<SiteUser> {

	private static final Logger log = LoggerFactory.getLogger(UploadPushBMKTAgreeReader.class);
	@Autowired
	SqlSessionFactory sqlSessionFactory;
	@Value("#{jobParameters['UploadPushBMKT']}")
	private String uptIndi;
	@Value("#{jobParameters['bmktStr']}")
	private String bmktStr;
	@Value("${tms.upload-info.filter.chunk-size}")
	private int chunkSize;

	@PostConstruct
	public void init() {

		log.info("[UploadPushBMKTAgreeReader] uptIndi {} ", uptIndi);
		setSqlSessionFactory(sqlSessionFactory);
		setQueryId("com.zaltelio.tms.dataschd.repository.dao.UploadFilterInfoDao.selectPushBmktList");
	}

	@BeforeStep
	public void before() {
		List<RdbFilterStand> filterList = new ArrayList<RdbFilterStand>();
		Map<String, Object> paramMap = new HashMap<String, Object>();
		try {
			// A null or empty bmktStr falls to the else branch, which still sends a one-entry list
			// of zeros.
			if (bmktStr != null && !"".equals(bmktStr)) {
				// entries are "orderNum,sitId" separated by '|'
				String[] bmktStrs = bmktStr.split("\\|");
				RdbFilterStand readerModel = null;
				for (String bmkt : bmktStrs) {
					readerModel = new RdbFilterStand();
					String[] targets = bmkt.split(",");
					// For "1,7|2,9" two entries result, (1,7) and (2,9). A pair missing its sitId
					// or holding a non-number throws, and the catch below then leaves the reader
					// without any parameter values.
					readerModel.setOrderNum(Integer.parseInt(targets[0]));
					readerModel.setSitId(Integer.parseInt(targets[1])); 
					// "-1" leaves uptIndi unset on each entry, so only orderNum and sitId reach
					// the statement.
					if (!uptIndi.trim().equals("-1")) {
						readerModel.setUptIndi(uptIndi);
					}
					filterList.add(readerModel);
				}
				paramMap.put("filterList", filterList);
			} else {
				RdbFilterStand readerModel = new RdbFilterStand();
				readerModel.setOrderNum(0);
				readerModel.setSitId(0);
				readerModel.setUptIndi(null);
				filterList.add(readerModel);
				paramMap.put("filterList", filterList);
			}
			setParameterValues(paramMap);
			// Validation runs only after the parameters are in place, inside the same try block,
			// so a parse failure skips both.
			afterPropertiesSet();
		} catch (Exception e) {
			log.error("{}|{} is job param process error. {} ", "DS0411", "UploadMarketingAgreeReader",
					e);
		}
		
	}

	@Override
	public SiteUser read() throws Exception, UnexpectedInputException, ParseException {
		return super.read();
	}

}
