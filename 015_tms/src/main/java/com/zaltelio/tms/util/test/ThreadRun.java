/*
 * Takes one string from the shared queue, blocking until one arrives, prints it, then drops its
 * queue reference, so getQueue afterwards returns null.
 */
package com.zaltelio.tms.util.test;

import java.util.concurrent.BlockingQueue;

public class ThreadRun implements Runnable {

    BlockingQueue<String> queue;

    ThreadRun (BlockingQueue<String> queue) {
        this.queue = queue;
    }

    public BlockingQueue<String> getQueue() {
        return queue;
    }

    @Override
    public void run() {

        try {
            String txt = queue.take();
            System.out.println(txt);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            queue = null;
        }
    }
}
