/*
 * Spring Batch job parameter that carries any serializable object. The base value is a random UUID
 * string, and getValue is overridden to return the wrapped object instead.
 */
package com.zaltelio.tms.trans.module.batch.option;

import java.io.Serializable;
import java.util.UUID;

import org.springframework.batch.core.JobParameter;

public class TmsJobParameter<T extends Serializable> extends JobParameter {

	private static final long serialVersionUID = 1L;
	private T abTestParam;

	public TmsJobParameter(T abTestParam) {
		// The UUID gives each instance a different base value, even when two carry equal objects.
		super(UUID.randomUUID().toString());
		this.abTestParam = abTestParam;
	}

	@Override
	public T getValue() {
		return abTestParam;
	}
}
