/*
 * Streams Hardbounce rows through a MyBatis cursor using the selectHardbounceErrList statement,
 * with one reader per step because of step scope. init() runs after injection and sets the session
 * factory and statement id. before() then runs at step start: when the UploadHardbounce job
 * parameter is not "-1", it passes that parameter as UPT_INDI and validates the reader. read()
 * only defers to the parent cursor reader.
 */
package com.zaltelio.tms.dataschd.batch.reader;

import com.zaltelio.tms.dataschd.repository.model.Hardbounce;

import java.util.HashMap;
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

@Component("uploadHardReader")
@StepScope
public class UploadHardbounceReader extends MyBatisCursorItemReader<Hardbounce> {

	private static final Logger log = LoggerFactory.getLogger(UploadHardbounceReader.class);
	@Autowired
	SqlSessionFactory sqlSessionFactory;
	/**
	 * Bound late from the job parameters, which step scope makes available when the bean is
	 * created.
	 */
	@Value("#{jobParameters['UploadHardbounce']}")
	private String uptIndi;
	@Value("${tms.upload-info.filter.chunk-size}")
	private int chunkSize;

	@PostConstruct
	public void init() {
		log.info("[UploadHardbounceReader] uptIndi {} ", uptIndi);
		setSqlSessionFactory(sqlSessionFactory);
		setQueryId("com.zaltelio.tms.dataschd.repository.dao.UploadFilterInfoDao.selectHardbounceErrList");
	}

	@BeforeStep
	public void before() {

		// A value of "-1" leaves the parameter map unset, so the statement runs without UPT_INDI.
		if (!uptIndi.trim().equals("-1")) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("UPT_INDI", uptIndi);

			try {
				setParameterValues(paramMap);
				// Checks that the session factory and statement id are set. A failure is only
				// printed, so the step still starts.
				afterPropertiesSet();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Hardbounce read() throws Exception, UnexpectedInputException, ParseException {
		return super.read();
	}
}
