/*
 * Starts a ThreadRun on a ten-slot queue, feeds it one string, and prints the thread's state right
 * after and one second later, then compares the two queue references and puts and takes a second
 * string on the main thread.
 */
package com.zaltelio.tms.util.test;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class ThreadStatus {

    private static Thread t1;

    public static void main(String[] args) throws InterruptedException {

        BlockingQueue<String> queue = new ArrayBlockingQueue<String>(10);

        ThreadRun run = new ThreadRun(queue);

        t1 = new Thread(run);
        t1.start();

        queue.put("first input queue");
        Thread.State state1 = t1.getState();



        System.out.println("Thread 시작 상태 :" + state1);

        Thread.sleep(1000);

        Thread.State state2 = t1.getState();

        System.out.println("Thread 종료 상태 :" + state2);

        BlockingQueue<String> threadQueue = run.getQueue();

        // If the worker has finished by now, its queue reference is null.
        System.out.println("ORG=" + queue );
        System.out.println("THREAD=" + threadQueue);

        t1 = null;

        queue.put("second input queue");
        System.out.println(queue.take());
    }







}
