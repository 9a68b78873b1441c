/*
 * Renders each id as KEY plus the id in upper-case base 36, so 35 becomes "Z" and 36 becomes "10".
 */
package com.zaltelio.tms.util.seq;

import java.util.Locale;

public class TimeBasedSequenceCharIdFactory extends TimeBasedSequenceIdFactory {

  public TimeBasedSequenceCharIdFactory() {
    this("");
  }

  public TimeBasedSequenceCharIdFactory(String key) {
    super(key);
  }

  @Override
  public String sequence(long id) {
    return KEY + Long.toString(id, 36).toUpperCase(Locale.ENGLISH);
  }
}
