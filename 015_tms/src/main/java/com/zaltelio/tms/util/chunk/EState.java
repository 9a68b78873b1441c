/*
 * States used by ChunkCycleCountExecutor, whose run() skips a cycle during EXECUTE_RUNNING and
 * executes early on COUNT_OVER.
 */
package com.zaltelio.tms.util.chunk;

enum EState {
	EXECUTE_RUNNING, WAIT, TIME_OVER, COUNT_OVER;
}
