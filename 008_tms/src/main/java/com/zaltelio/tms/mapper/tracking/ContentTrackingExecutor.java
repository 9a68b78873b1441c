/*
 * Contract for rewriting message content with tracking URLs and saving the link records that were
 * found.
 */
package com.zaltelio.tms.mapper.tracking;

import java.util.List;
import java.util.Properties;

public interface ContentTrackingExecutor {

	String contentTrackingParsing(String source, StringBuffer tmpBuffer, Properties campProp) throws Exception;

	void storeTrackingInfoToDB(List linkInfos, Properties campProp) throws Exception;

	String initProperty(Properties campProp);

}
