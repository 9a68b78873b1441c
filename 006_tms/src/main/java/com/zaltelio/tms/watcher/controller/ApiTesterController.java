/*
 * Load-tests a URL: it starts threadCnt threads, each fetching the URL cycleCnt times through
 * FileUtil.readUrl and logging every response, then waits for all of them. The request thread
 * blocks for the whole run, so the reply comes only after the last worker ends. A worker stops its
 * own loop at its first exception and logs it, while the other workers keep going.
 */
package com.zaltelio.tms.watcher.controller;

import com.zaltelio.tms.watcher.util.FileUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

public class ApiTesterController {
    private static final Logger log = LoggerFactory.getLogger(ApiTesterController.class);

    @ResponseBody
    @RequestMapping("/watcher/apitester")
    public void checkApi(@RequestParam(name="url") String url,
                                @RequestParam(name="cycleCnt") int cycleCnt,
                                @RequestParam(name="threadCnt") int threadCnt) {

        log.info("apitester start. parameter : url {} cycleCnt {} threadCnt {}", url, cycleCnt, threadCnt);

        Thread t;
        ArrayList<Thread> threads = new ArrayList<Thread>();

        // With threadCnt 3 and cycleCnt 5, three threads start and make 15 fetches in all; a zero
        // or negative count starts no threads or makes no fetches.
        for(int i = 0; i < threadCnt; i++) {
            t = new Thread(new WebCallTest(i, cycleCnt, url));
            t.start();
            threads.add(t);
        }

        for(int i = 0; i < threads.size(); i++) {
            t = threads.get(i) ;
            try {
                // A failure while joining one thread is ignored, and the loop moves on to the next
                // thread.
                t.join() ;
            } catch (Exception e) {}
        }
        log.info("apitester end.");

        return;
    }

    public class WebCallTest implements Runnable {

        int seq;
        int cycleCnt;
        String url;
        public WebCallTest(int seq, int cycleCnt, String url) {
            this.seq = seq;
            this.cycleCnt = cycleCnt;
            this.url = url;
        }

        @Override
        public void run() {
            log.info("thread {} start. cycleCnt {} url {}", seq, cycleCnt, url);
            String resStr = null;
            int i = 0;
            try {
                // The try is outside the loop, so one failed fetch ends every remaining cycle of
                // this worker.
                for(; i < cycleCnt; i++) {
                    resStr = FileUtil.readUrl(url);
                    log.info("thread {} - {}", seq, resStr);
                }
            } catch (Exception e) {
                log.error("{}", e);
            }
            log.info("thread {} end.", seq);
        }
    }
}
