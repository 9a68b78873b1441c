/*
 * Package-private enum whose two constants each keep the last value passed to time() or count();
 * enum constants are singletons, so that value is shared by every caller.
 */
package com.zaltelio.tms.util.chunk;

enum ChunkUnit {
	TIME,
	COUNT;
	
	private int time_unit;
	private int count_unit;
	
	public int time(int time){
		time_unit = time;
		
		return time;
	}
	
	public int count(int count){
		count_unit = count;
		
		return count;
	}
	
	
}
