/*
 * Standalone entry point that only prints a greeting; it starts no Spring context.
 */
package com.zaltelio.tms.watcher;

public class App {
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
