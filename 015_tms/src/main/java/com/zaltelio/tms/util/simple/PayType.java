/*
 * Each constant supplies its own overtimePay, and pay delegates to it. WEEKDAY returns 123 and
 * WEEKEND returns 456, whatever the arguments.
 */
package com.zaltelio.tms.util.simple;

public enum PayType {
    WEEKDAY {
        @Override
        int overtimePay(final int minsworked, final int payRate) {
            return 123;
        }
    },
    WEEKEND {
        @Override
        int overtimePay(final int minsworked, final int payRate) {
            return 456;
        }
    };

    abstract int overtimePay(int minsworked, int payRate);

    int pay(final int mins, final int payRate) {
        return overtimePay(mins, payRate);
    }
}
