/*
 * Generates each sequence as a random UUID string. Its constructors are package-private, and the
 * no-argument one uses an empty key.
 */
package com.zaltelio.tms.util.seq;

import java.util.UUID;

public class UuidSequenceIdFactory extends SequenceIdFactory {

  UuidSequenceIdFactory() {
    this("");
  }

  UuidSequenceIdFactory(String key) {
    super(key);
  }

  @Override
  protected String createSequence() {
    return "" + UUID.randomUUID();
  }
}
