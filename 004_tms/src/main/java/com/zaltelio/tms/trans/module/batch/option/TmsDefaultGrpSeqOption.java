/*
 * Splits a stream of items into groups of roughly divide_count size, counting each call to
 * increment() and moving to the next group number once the in-group count passes the limit. The
 * isNext flag stays set after a change until initNext clears it. initGrpSeq resets the group
 * numbers and the in-group count, but neither totalCount nor isNext.
 */
package com.zaltelio.tms.trans.module.batch.option;

import java.util.concurrent.atomic.AtomicInteger;

public class TmsDefaultGrpSeqOption implements GrpSeqOption {
	private static final long serialVersionUID = 1L;
	private int divide_count;
	private boolean isNext = false;

	private AtomicInteger nowCount = new AtomicInteger();
	private AtomicInteger totalCount = new AtomicInteger();

	private AtomicInteger preGrpSeq = new AtomicInteger();
	private AtomicInteger nowGrpSeq = new AtomicInteger();

	@Override
	public void initGrpSeq(int DIVIDE_COUNT) {
		divide_count = DIVIDE_COUNT;
		preGrpSeq.set(0);
		nowGrpSeq.set(0);
		nowCount.set(0);
	}
	
	@Override
	public void initGrpSeq() {
		divide_count = 0;
		preGrpSeq.set(0);
		nowGrpSeq.set(0);
		nowCount.set(0);
	}

	@Override
	public void increment(int count) {
		nowGrpSeq.set(nowGrpSeq.get() + count);
	}

	@Override
	public void increment() {
		totalCount.incrementAndGet();
		// The old count is compared before it rises, so with divide_count 2 the calls see 0, 1, 2,
		// 3, and only the fourth call (3 > 2) starts a new group.
		if (nowCount.getAndIncrement() > divide_count) {
			next();
		}
	}

	private void next() {
		isNext = true;
		nowCount.set(0);
		// The old group number is saved before the current one advances, so with 0 the pair
		// becomes pre=0, now=1.
		preGrpSeq.set(nowGrpSeq.get());
		nowGrpSeq.getAndIncrement();
	}

	@Override
	public int getTotalCount() {
		return totalCount.get();
	}

	@Override
	public int getGrpSeq() {
		return nowGrpSeq.get();
	}
	
	@Override
	public int getPreGrpSeq() {
		return preGrpSeq.get();
	}
	
	@Override
	public boolean isNextChanged() {
		return isNext;
	}

	@Override
	public void initNext(boolean b) {
		isNext = b;
	}
}
