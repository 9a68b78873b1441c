/*
 * Manual timing harness. It runs a TimeBasedSequenceCharIdFactory on its own thread and starts a
 * reporter thread that prints SequenceIdFactory.bufferSize every three seconds. After a ten-second
 * wait it times a million-pass loop that calls SequenceIdFactory.seq only on every ten-thousandth
 * pass, then prints the elapsed milliseconds.
 */
package com.zaltelio.tms.util.seq;

/**
 * 테스트 용입니다.
 */
public class SequenceIdTest {

  public static void main(String[] args) throws Exception {
    Thread t;
    t = new Thread(new TimeBasedSequenceCharIdFactory());
    t.start();
    Thread.sleep(100);
    t = new Thread() {
      @Override
      public void run() {
        try {
          for (int i = 0; i < 10000; i++) {
            Thread.sleep(3000);
            System.out.println("\ufffd\ufffd\ufffd\u06fb\ufffd\ufffd\ufffd\ufffd\ufffd="
                + SequenceIdFactory.bufferSize());
          }
        } catch (Exception e) {
        }
      }
    };
    t.start();
    Thread.sleep(10000);
    long start = System.currentTimeMillis();
    for (int i = 0; i < 1000000; i++) {
      if (i % 10000 == 0) {
        System.out.println("[" + i + "] \ufffd\ufffd\u00b0 \ufffd\ufffd\ufffd\ufffd KEY Value="
            + SequenceIdFactory.seq());
      }
    }
    long end = System.currentTimeMillis();
    System.out.println("Term is " + (end - start));
  }
}
