/*
 * Serializable job request holding a name and a parameter map; Lombok's chained setters and
 * putParam return this instance, so calls chain.
 */
package com.zaltelio.tms.mq.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class JobRequest implements Serializable {

	private static final long serialVersionUID = 2040331188090145772L;

	private String jobName;

	private Map<String, Object> jobParameter = new HashMap<>();

	public JobRequest putParam(String key, Object value) {
		// A repeated key replaces its earlier value.
		this.jobParameter.put(key, value);
		return this;
	}
}
