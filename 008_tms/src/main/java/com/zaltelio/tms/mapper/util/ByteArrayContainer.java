/*
 * Pools small byte arrays for the copy loops in FileElement. getInstance takes one from a shared
 * FIFOBuffer and allocates a fresh BUFFER_SIZE array when pop yields null. recycleInstance hands
 * an array back and ignores null.
 */
package com.zaltelio.tms.mapper.util;

public class ByteArrayContainer {

    public static final int BUFFER_SIZE = 3;
    private static final int MAX_CONTAIN_SIZE = 10;

    private static FIFOBuffer INNER_CONTAINER = null;

    static {
        INNER_CONTAINER = new FIFOBuffer(MAX_CONTAIN_SIZE);
    }

    public static byte[] getInstance() {
        Object returnValue = INNER_CONTAINER.pop();
        if (returnValue == null) {
            return new byte[BUFFER_SIZE];
        }
        return (byte[]) returnValue;
    }

    public static void recycleInstance(byte[] tmp) {
        if (tmp == null) {
            return;
        }
        INNER_CONTAINER.push(tmp);
    }

}
