/*
 * Named sequence generators. Each constant builds and starts its own
 * TimeBasedSequenceNumberIdFactory when the enum initialises, and both seq forms delegate to it,
 * one with an extra key.
 */
package com.zaltelio.tms.util.seq;

public enum SequenceContext {
  TmsTargetTempSeq(new TimeBasedSequenceNumberIdFactory()),
  MessageNumberSeq(new TimeBasedSequenceNumberIdFactory());

  private final SequenceIdFactory sequenceIdFactory;

  SequenceContext(SequenceIdFactory sequenceIdFactory) {
    this.sequenceIdFactory = sequenceIdFactory;
    this.sequenceIdFactory.start();
  }

  public String seq() {
    return sequenceIdFactory.seq();
  }

  public String seq(String addKey) {
    return sequenceIdFactory.seq(addKey);
  }
}
