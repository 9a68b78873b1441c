/*
 * Wraps an A/B test info object as a batch job parameter whose value is that object.
 */
package com.zaltelio.tms.trans.module.batch.option;

import com.zaltelio.tms.trans.repository.model.TmsABInfo;

public class ABTestJobParameter extends TmsJobParameter<TmsABInfo> {

	private static final long serialVersionUID = 1L;

	public ABTestJobParameter(TmsABInfo abTestParam) {
		super(abTestParam);
	}

}
