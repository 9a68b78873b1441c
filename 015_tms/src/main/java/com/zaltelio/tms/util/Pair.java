/*
 * Holds two values of any type, and either may be null. Only the first can be replaced after
 * construction, and without equals and hashCode, pairs compare by identity.
 */
package com.zaltelio.tms.util;

/**
 * Two values.
 */
public class Pair<A, B> {

	private A first;
	private B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public void setFirst(A first) {
		this.first = first;
	}

	public B getSecond() {
		return second;
	}

	@Override
	public String toString() {
		return "Pair(" + first + ", " + second + ")";
	}
}
