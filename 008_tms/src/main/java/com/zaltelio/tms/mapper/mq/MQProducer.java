package com.zaltelio.tms.mapper.mq;

import java.util.Properties;

/**
 * Sends mapper output to a queue chosen from the campaign properties.
 */
public interface MQProducer {
	/**
	 * 
	 * @param campProp - MapperInfo's CampProp
	 * @param json - Mapper send data
	 * @throws Exception
	 */
    void send(Properties campProp, String json) throws Exception;
}
