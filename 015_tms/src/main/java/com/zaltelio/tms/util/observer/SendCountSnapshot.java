/*
 * Counts sends for one named component and drains them into a caller's total. The constructor
 * registers each instance with NotificationContext.SendCountSnapshot, so every notifyStatus on
 * that constant calls update. The chunk counters are separate tallies that setChunkCountInit
 * clears.
 */
package com.zaltelio.tms.util.observer;

import java.util.concurrent.atomic.AtomicInteger;

public class SendCountSnapshot implements Observer<AtomicInteger> {

  private AtomicInteger sendCount;

  private int chunkSendCount;
  private int chunkErrorCount;

  private int nowCount;
  private final String iam;

  public SendCountSnapshot(String whoami) {
    this.sendCount = new AtomicInteger(0);
    this.chunkSendCount = 0;
    this.chunkErrorCount = 0;
    this.nowCount = 0;
    iam = whoami;
    NotificationContext.SendCountSnapshot.add(this);

  }

  public AtomicInteger sendCount() {
    return sendCount;
  }

  public int nowCount() {
    return nowCount;
  }

  public int addSendCount() {
    // Returns the value before incrementing, so the first call gives 0.
    return chunkSendCount++;
  }

  public int addErrorCount() {
    return chunkErrorCount++;
  }

  public void setChunkCountInit() {
    chunkSendCount = 0;
    chunkErrorCount = 0;
  }

  @Override
  public void update(AtomicInteger o) {
    // Subtracting the value read, rather than zeroing, keeps sends added in between for the next
    // update. For example, with sendCount 5 and o 10, nowCount becomes 5, sendCount becomes 0 and
    // o becomes 15.
    nowCount = sendCount.get();
    sendCount.addAndGet(-nowCount);
    o.addAndGet(nowCount);
  }

  @Override
  public String whoami() {
    return iam;
  }

  public void setChunkSendCount(int chunkSendCount) {
    this.chunkSendCount = chunkSendCount;
  }

  public void setChunkErrorCount(int chunkErrorCount) {
    this.chunkErrorCount = chunkErrorCount;
  }
}
