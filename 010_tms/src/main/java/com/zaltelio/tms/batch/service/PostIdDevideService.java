package com.zaltelio.tms.batch.service;

import java.util.List;
import java.util.Properties;

/**
 * The post ids that a message's targets are divided over (A/B test), each with its share
 * (POST_ID, PARTICIPATION_RATE).
 */
public interface PostIdDevideService {

	/**
	 * Each entry is a Properties of POST_ID and PARTICIPATION_RATE.
	 */
	public List<Properties> getAbTestPostIds(String msgId, String postId);
}
