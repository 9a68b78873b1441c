/*
 * Single callback that ChunkCycleCountExecutor invokes to process one accumulated chunk.
 */
package com.zaltelio.tms.util.chunk;

public interface ChunkExecutor {
	public void execute();
}
