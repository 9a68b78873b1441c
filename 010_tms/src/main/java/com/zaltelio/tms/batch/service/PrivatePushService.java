package com.zaltelio.tms.batch.service;

/**
 * Client of the private push server ("rainboots").
 *
 * @param <T> response type
 * @param <C> request type
 */
public interface PrivatePushService<T, C> {

	/**
	 * Whether the rainboots server is used for sending at all.
	 */
	public boolean useRainboots();

	public T request(C request);
}
