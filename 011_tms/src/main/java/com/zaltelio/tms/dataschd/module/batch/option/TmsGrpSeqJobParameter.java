/*
 * Job parameter carrying a GrpSeqOption, which it resets with the given divide count as soon as it
 * is built.
 */
package com.zaltelio.tms.dataschd.module.batch.option;

public class TmsGrpSeqJobParameter extends TmsJobParameter<GrpSeqOption> {

	private static final long serialVersionUID = 1L;

	public TmsGrpSeqJobParameter(GrpSeqOption grpSeqOption, int DIVIDE_COUNT) {
		super(grpSeqOption);
		grpSeqOption.initGrpSeq(DIVIDE_COUNT);
	}
}
