/*
 * Issues increasing numeric ids as strings from an AtomicInteger that starts at 10000000. After
 * the superclass run, run loops forever. It logs any exception and re-enters the daily check.
 */
package com.zaltelio.tms.util.seq;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SequenceIncreaseIdFactory extends SequenceIdFactory implements Runnable {
  private final static Logger log = LoggerFactory.getLogger(SequenceIncreaseIdFactory.class);
  private AtomicInteger id = new AtomicInteger(10000000);

  public SequenceIncreaseIdFactory(String key) {
    super(key);
  }

  @Override
  public void run() {
    super.run();
    while (true) {
      try {
        while (true) {
          // Once a day the counter is checked and, if it is above 2047483647, reset to
          // 10000000.
          Thread.sleep(86400000);
          if (id.get() > 2047483647) {
            id.set(10000000);
          }
        }
      } catch (Exception e) {
        log.error("print stack trace", e);
      }
    }
  }

  @Override
  protected String createSequence() {
    // getAndIncrement returns the value before the increment, so the first id is "10000000".
    return "" + id.getAndIncrement();
  }
}
