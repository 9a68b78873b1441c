/*
 * Holds only a logger and declares no test methods.
 */
package com.zaltelio.tms.sender.mail.actor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TmsMailMessageListenerTest {

	private static final Logger log = LoggerFactory.getLogger(TmsMailMessageListenerTest.class);

}
