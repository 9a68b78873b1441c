/*
 * Spring factory bean that supplies a Properties object loaded from the configured resource. When
 * tms.jdbc.password, hnt.jdbc.password or hnt.ma.jdbc.password is present, its value is read with
 * toString and stored back under the same key. The catch branch repeats the same read, and every
 * other property is returned as loaded.
 */
package com.zaltelio.tms.batch.hana.util;

import java.util.Properties;

import org.springframework.beans.factory.config.AbstractFactoryBean;
import org.springframework.core.io.Resource;

public class HntDecryptPropertiesFactoryBean extends AbstractFactoryBean<Properties> {

	/**
	 * Must be set before the factory creates its instance, or createInstance throws
	 * NullPointerException.
	 */
	private Resource locations;

	public void setLocations(Resource locations) {
		this.locations = locations;
	}

	public Class<?> getObjectType() {
		return Properties.class;
	}

	@Override
	protected Properties createInstance() throws Exception {
		Properties properties = new Properties();
		// The input stream from the resource is not closed here.
		properties.load(locations.getInputStream());

		if(properties.get("tms.jdbc.password") != null ) {
			String password = null;
			try {
				password = properties.get("tms.jdbc.password").toString();
			} catch (Exception e) {
				e.printStackTrace();
				password = properties.get("tms.jdbc.password").toString();
			}
			properties.put("tms.jdbc.password", password);
		}


		if(properties.get("hnt.jdbc.password") != null ) {
			String password = null;
			try {
				password = properties.get("hnt.jdbc.password").toString();
			} catch (Exception e) {
				e.printStackTrace();
				password = properties.get("hnt.jdbc.password").toString();
			}
			properties.put("hnt.jdbc.password", password);
		}


		if(properties.get("hnt.ma.jdbc.password") != null ) {
			String password = null;
			try {
				password = properties.get("hnt.ma.jdbc.password").toString();
			} catch (Exception e) {
				e.printStackTrace();
				password = properties.get("hnt.ma.jdbc.password").toString();
			}
			properties.put("hnt.ma.jdbc.password", password);
		}


		return properties;
	}

}
