package com.zaltelio.tms.mapper.util;

import java.util.LinkedList;

/**
 * Bounded first-in first-out queue shared between threads: push drops the object when the queue
 * already holds its maximum, pop answers null when it is empty.
 */
public class FIFOBuffer {

	private final int maxSize;
	private final LinkedList<Object> queue = new LinkedList<Object>();

	public FIFOBuffer(int maxSize) {
		this.maxSize = maxSize;
	}

	public synchronized void push(Object obj) {
		// When full, the object is dropped silently; with maxSize 0 or less nothing is ever kept.
		if (queue.size() < maxSize) {
			queue.addLast(obj);
		}
	}

	public synchronized Object pop() {
		// null stands for empty, so a pushed null reads back as an empty queue.
		return queue.isEmpty() ? null : queue.removeFirst();
	}
}
