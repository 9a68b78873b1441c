/*
 * Fetches one page three ways: through the mapper FileUtil with UTF-8, and through the util
 * FileUtil with its default encoding and with UTF-8. It then joins the three results with
 * separator lines and writes them to one local file so the outputs can be compared. Any exception
 * is logged and main returns.
 */
package com.zaltelio.tms.test;

import com.zaltelio.tms.mapper.util.FileUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTest {
	private static final Logger log = LoggerFactory.getLogger(FileTest.class);
	
	public static void main(String[] args) {
		
		String url = "http://203.0.113.51:8090/TMS/content/camp/sample_test.html";
		
		try {
			
			String mapperContent = FileUtil.readUrl(url,"UTF-8");
			String utilContent = com.zaltelio.tms.util.FileUtil.readUrl(url);
			String utilUtf8Content = com.zaltelio.tms.util.FileUtil.readUrl(url,"UTF-8");
			
			StringBuffer sb = new StringBuffer();
			
			sb.append(mapperContent).append("============\n");
			sb.append(utilContent).append("============\n");
			sb.append(utilUtf8Content).append("============\n");
			
			FileUtil.writeLocal("/Users/example-user/tms-rnd2/tms-core-daemon/core-mapper/htdocs/aaa.hml", sb.toString(), "UTF-8", false);
			
		} catch (Exception e) {
			log.error("error", e);
		}
		
	}

}
