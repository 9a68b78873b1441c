/*
 * Demonstrates tailing a growing log file with Commons IO Tailer. A writer thread truncates the
 * file and fills it with numbered lines. Meanwhile a Tailer on a daemon thread passes each new
 * line to a listener, which prints the line and copies it into a backup file. Main only sleeps in
 * a loop, and that loop is what keeps the JVM alive for the daemon tailer.
 */
package com.zaltelio.tms.manager.monitor.log.sample;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

import org.apache.commons.io.input.Tailer;
import org.apache.commons.io.input.TailerListener;
import org.apache.commons.io.input.TailerListenerAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SampleFileTailReader {

    private static final Logger log = LoggerFactory.getLogger(SampleFileTailReader.class);

    public static void main(String arg[]) throws InterruptedException {

        final File eventer = new File("E:/project/tms502/workspace/TMS502/tms-core/core-manager/log/test.log");

        new Thread(){

            public void run(){

                try{

                    FileWriter writer = new FileWriter(eventer);

                    // Writes 9,999 lines and flushes each one so the tailer sees it at once; after
                    // every thousandth line it pauses for i*10 ms, which is 10 s at i=1000 and 90
                    // s at i=9000.
                    for (int i=1; i<10000; i++){

                        writer.write("Text:"+i);
                        writer.write("\n");
                        writer.flush();

                        if(i%1000 == 0){

                            Random r = new Random(1000);
                            r.nextInt();

                            Thread.sleep(i*10);
                        }
                    }
                }catch(Exception e){

                    e.printStackTrace();
                }
            }
        }.start();

        // The one-second wait gives the writer time to create the file before tailing starts.
        Thread.sleep(1000);

        TailerListener listener = new TailerListenerAdapter(){

            final File even = new File("E:/project/tms502/workspace/TMS502/tms-core/core-manager/log/test-backup.log");

            private Tailer tailer;
            private FileWriter writer;

            @Override
            public void init(Tailer tailer){

                // Tailer calls init from its constructor, before run starts, so the backup writer
                // is opened, and the backup file truncated, before any line is handled.
                this.tailer = tailer;
                try {
                    writer = new FileWriter(even);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fileRotated(){



            }

            // Each line arrives without its terminator, so the newline is written back to keep the
            // backup line for line.
            public void handle(String line){

                System.out.println("file read line : " + line);
                try{


                    writer.write(line);
                    writer.write("\n");
                    writer.flush();
                }catch(Exception e){

                    e.printStackTrace();
                }
            }


            @Override
            public void fileNotFound(){

                log.error("file[{}] not found ", eventer.getName());
            }

            public void handle(Exception ex){

                // SLF4J takes the trailing exception as the throwable, so its stack trace is
                // logged after the message.
                log.error("file[{}] tail read error ", eventer, ex);
            }


            public void endOfFileReached(){

                System.out.println(">>>>>>>>>>>>>>>>>>>>>> is Last Read");

            }
        };

        // The delay is in milliseconds, and this Tailer starts at the beginning of the file, so
        // lines written before it started are read too.
        Tailer tailer = new Tailer(eventer, listener, 10); // read every 0.01 second

        Thread thread = new Thread(tailer);
        // As a daemon, the tailer thread does not keep the JVM running on its own.
        thread.setDaemon(true); // optional
        thread.start();

        while (true) {


            Thread.sleep(100);
        }
    }

}
