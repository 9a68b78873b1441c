/*
 * Loads the properties resource and, when it has a tms.jdbc.password entry, replaces that entry
 * with the output of ZaltelioDecryptor.decrypt. Spring's AbstractFactoryBean calls createInstance,
 * so setLocations must be called first.
 */
package com.zaltelio.support;

import com.zaltelio.tms.common.security.ZaltelioDecryptor;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.core.io.Resource;

/**
 * 설정 파일에 설정되어있는 password를 복호화 한다.
 *
 */
public class DecryptPropertiesFactoryBean extends AbstractFactoryBean<Properties> {

	private static final Logger log = LoggerFactory.getLogger(DecryptPropertiesFactoryBean.class);

	private Resource locations;

	public void setLocations(Resource locations) {
		this.locations = locations;
	}

	@Override
	public Class<?> getObjectType() {
		return Properties.class;
	}

	@Override
	protected Properties createInstance() throws Exception {
		Properties properties = new Properties();
		// If locations was never set, this throws a NullPointerException and no Properties bean is
		// created.
		properties.load(locations.getInputStream());

		if(properties.get("tms.jdbc.password") != null) {
			String value = properties.get("tms.jdbc.password").toString();
			log.info("value : {}", "****");

			try {
				value = ZaltelioDecryptor.decrypt(value);
				log.info("value22 : {}", "****");
			} catch (Exception e) {
				// keep the value as is when it cannot be decrypted
			}

			// This writes back the decrypted text, or the original text when decrypt threw.
			properties.put("tms.jdbc.password", value);
		}

		return properties;
	}
}
