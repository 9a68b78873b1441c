/*
 * Serializable contract for a counter that keeps a running total, a current and a previous group
 * number, and a flag raised when the group number advances.
 */
package com.zaltelio.tms.dataschd.module.batch.option;

import java.io.Serializable;

public interface GrpSeqOption extends Serializable {
	public void initGrpSeq(int DIVIDE_COUNT);
	
	public void initGrpSeq();
	
	public void increment(int count);
	
	public void increment();
	
	public int getTotalCount();
	
	public int getGrpSeq();

	public int getPreGrpSeq();

	public boolean isNextChanged();

	public void initNext(boolean b);
}
