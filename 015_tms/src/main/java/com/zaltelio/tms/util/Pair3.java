/*
 * Holds three values in final fields with no setters, so a Pair3 keeps the references it was built
 * with. Without equals and hashCode, two Pair3 compare by identity.
 */
package com.zaltelio.tms.util;

/**
 * Three values.
 */
public class Pair3<A, B, C> {

	private final A first;
	private final B second;
	private final C third;

	public Pair3(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public C getThird() {
		return third;
	}

	@Override
	public String toString() {
		return "Pair3(" + first + ", " + second + ", " + third + ")";
	}
}
