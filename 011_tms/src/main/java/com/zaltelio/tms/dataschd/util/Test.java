/*
 * Shows that Java passes a boolean by value: booleanTest changes only its own parameter, so main
 * prints true.
 */
package com.zaltelio.tms.dataschd.util;

public class Test {
	
	private boolean b = true;
	
	public void booleanTest(boolean test) {
		test = false;
	}

	public static void main(String[] args) {
		Test t = new Test();
		boolean b = true;
		
		t.booleanTest(b);
		
		System.out.println(b);
	}

}
