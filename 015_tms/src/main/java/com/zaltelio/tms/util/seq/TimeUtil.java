/*
 * Sleep helpers that block the calling thread for a number of seconds or milliseconds. They log
 * any exception, including InterruptedException, instead of rethrowing it, so callers see no
 * checked exception.
 */
package com.zaltelio.tms.util.seq;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeUtil {
  private final static Logger log = LoggerFactory.getLogger(TimeUtil.class);

  public static void secondsLockSleep(int i) {
    try {
      TimeUnit.SECONDS.sleep(i);
    } catch (Exception e) {
      log.error(" [se] 1 seconds sleep Exception " + e);
    }
  }

  public static void mileSecondsLockSleep(long i) {
    try {
      TimeUnit.MILLISECONDS.sleep(i);
    } catch (Exception e) {
      log.error("[se]  mile Seconds sleep Exception " + e);
    }
  }

  /**
   * The int overload behaves exactly like the long version.
   */
  public static void mileSecondsLockSleep(int i) {
    try {
      TimeUnit.MILLISECONDS.sleep(i);
    } catch (Exception e) {
      log.error("[se]  mile Seconds sleep Exception " + e);
    }
  }
}
