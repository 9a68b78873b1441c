/*
 * Carries one site customer's id, email, phone and site key, and can turn itself into a
 * field-name-to-value map through reflection.
 */
package com.zaltelio.tms.batch.domain;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@Accessors(chain = true)
@ToString
public class SiteUser {

	private static final Logger log = LoggerFactory.getLogger(SiteUser.class);

	public static final String CUST_ID = "CUST_ID";
	public static final String CUST_EMAIL = "CUST_EMAIL";
	public static final String CUST_PHONE = "CUST_PHONE";
	public static final String AMC_SITE_KEY = "AMC_SITE_KEY";

	private String custId;
	private String custEmail;
	private String custPhone;
	private String amcSiteKey;

	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();

		// Only fields declared here are read, so map keys are Java field names such as custId, not
		// the upper-case constants.
		Field[] fields = this.getClass().getDeclaredFields();
		for (Field field : fields) {
			// Skipping statics keeps the logger and key constants out of the map.
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}

			field.setAccessible(true);
			try {
				// A field that cannot be read is logged and left out of the map.
				map.put(field.getName(), field.get(this));
			} catch (IllegalArgumentException e) {
				log.error("IllegalArgumentException", e);
			} catch (IllegalAccessException e) {
				log.error("IllegalAccessException", e);
			}
		}

		return map;
	}
}
