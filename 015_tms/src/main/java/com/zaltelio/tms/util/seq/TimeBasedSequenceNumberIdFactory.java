/*
 * Renders each time-based id as KEY followed by the decimal id. The constructor throws
 * NumberFormatException for any non-empty key that NumberUtils.isNumber rejects. main is a timing
 * run: it starts a factory keyed "01", prints 100000 values from SequenceIdFactory.seq, then
 * prints the elapsed milliseconds.
 */
package com.zaltelio.tms.util.seq;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.util.ObjectUtils;

public class TimeBasedSequenceNumberIdFactory extends TimeBasedSequenceIdFactory {
    public TimeBasedSequenceNumberIdFactory() {
        this("");
    }

    public TimeBasedSequenceNumberIdFactory(String key) {
        super(key);
        if (!ObjectUtils.isEmpty(key) && !NumberUtils.isNumber(key)) {
            throw new NumberFormatException();
        }
    }

    @Override
    public String sequence(long id) {
        // With key "01" and id 123, the result is "01123".
        return KEY + Long.toString(id);
    }

    public static void main(String[] args) throws InterruptedException {
        TimeBasedSequenceNumberIdFactory tbs = new TimeBasedSequenceNumberIdFactory("01");
        tbs.start();
        Thread.sleep(100);
        long start = System.currentTimeMillis();
        for (int i = 0; i < 100000; i++) {
            System.out.println(SequenceIdFactory.seq());
        }
        System.out.println("end " + (System.currentTimeMillis() - start));
    }

}
