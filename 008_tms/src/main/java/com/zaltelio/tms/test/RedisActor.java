/*
 * Writes synthetic field-value maps under one fixed key through RedisExecutor.updateHashMap and
 * logs how long each step takes. execute parses a "start:end" range and hands it to
 * putHashMapFatigue; putHashMapCase1 and putHashMapCase2 take the same arguments but build other
 * field layouts. Each variant turns every index in [start, end) into a 50-digit zero-padded field
 * name. It spreads the fields over ten in-memory maps in blocks of 10,000 positions, then writes
 * the ten maps one after another to the same key. The injected RedisExecutor is the only state the
 * methods share; each call builds and discards its own maps.
 */
package com.zaltelio.tms.test;

import com.zaltelio.tms.mapper.redis.RedisExecutor;

import java.util.HashMap;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that redisExecutor is injected; an instance made with new keeps
 * that field null, and every write then fails inside the try block and is only logged.
 */
@Component
public class RedisActor {
    private static final Logger log = LoggerFactory.getLogger(RedisActor.class);
    
    @Autowired
    RedisExecutor redisExecutor;

    /**
     * Expects two integers joined by a colon, e.g. "0:25000" gives start 0 and end 25000, so
     * indices 0 to 24,999 are written; parts after a second colon are ignored. There is no try
     * here: a range without a colon throws ArrayIndexOutOfBoundsException at arr[1] and a
     * non-numeric part throws NumberFormatException, both before anything is written.
     */
    public void execute(String range) {
        log.info("START RedisActor() ............");

        String[] arr = range.split(":");
        int start = Integer.parseInt(arr[0]);
        int end = Integer.parseInt(arr[1]);
        log.info("start : {} / end : {}",start,end);

        String siteId = "1";

        // The fatigue layout runs from here; putHashMapCase1 or putHashMapCase2 take the same
        // arguments and could be called instead to change the field layout without touching the
        // range parsing.
        putHashMapFatigue(start, end, siteId);

        log.info("END RedisActor() ............");

    }
    
    /**
     * Writes six fields per index, named by the padded index plus ":A" through ":F", each with the
     * value "Y". With 10,000 indices per map a full map holds 60,000 fields, so a 100,000-index
     * range yields 600,000 fields under the one key. If endCnt is not greater than startCnt the
     * loop never runs and all ten maps are passed empty.
     */
    public void putHashMapCase1(int startCnt, int endCnt, String siteId)  {
        // Ten buckets of 10,000 positions cap one run at 100,000 indices; an index whose position
        // in the range reaches 100,000 matches no branch and is not stored in any map.
        HashMap<String, String> fieldValMap1 = new HashMap<>();
        HashMap<String, String> fieldValMap2 = new HashMap<>();
        HashMap<String, String> fieldValMap3 = new HashMap<>();
        HashMap<String, String> fieldValMap4 = new HashMap<>();
        HashMap<String, String> fieldValMap5 = new HashMap<>();
        HashMap<String, String> fieldValMap6 = new HashMap<>();
        HashMap<String, String> fieldValMap7 = new HashMap<>();
        HashMap<String, String> fieldValMap8 = new HashMap<>();
        HashMap<String, String> fieldValMap9 = new HashMap<>();
        HashMap<String, String> fieldValMap10 = new HashMap<>();

        // All ten writes target this same key; it depends on neither siteId nor the range.
        String key = "MMKT:1";
        
        long time1 = 0;
        long time2 = 0;
        // time1 is taken before the maps are filled, so the first logged figure covers only
        // building the maps in memory, not any write.
        time1 = System.currentTimeMillis();
        
        log.info("[START] Map 생성 시작=============");

        int count = 0;
        // count always equals i - startCnt, so the bucket follows position in the range, not the
        // index value: with startCnt 5 and endCnt 25010, indices 5 to 10004 go to map 1, 10005 to
        // 20004 to map 2, 20005 to 25009 to map 3, and maps 4 to 10 stay empty.
        for (int i = startCnt; i < endCnt; i++) {
            // %050d pads to a width of 50 with leading zeros, so 42 becomes 48 zeros followed by
            // 42; since each index lands in exactly one bucket, no field name repeats across the
            // ten maps of one run.
            String mmtUnqueKey = String.format("%050d", i);
            // Each later branch's lower bound is already implied by failing the test before it;
            // only the upper bound actually selects the bucket.
            if (count < 10000) {
                fieldValMap1.put(mmtUnqueKey+":A","Y");
                fieldValMap1.put(mmtUnqueKey+":B","Y");
                fieldValMap1.put(mmtUnqueKey+":C","Y");
                fieldValMap1.put(mmtUnqueKey+":D","Y");
                fieldValMap1.put(mmtUnqueKey+":E","Y");
                fieldValMap1.put(mmtUnqueKey+":F","Y");
            } else if (count >= 10000 && count < 20000) {
                fieldValMap2.put(mmtUnqueKey+":A","Y");
                fieldValMap2.put(mmtUnqueKey+":B","Y");
                fieldValMap2.put(mmtUnqueKey+":C","Y");
                fieldValMap2.put(mmtUnqueKey+":D","Y");
                fieldValMap2.put(mmtUnqueKey+":E","Y");
                fieldValMap2.put(mmtUnqueKey+":F","Y");
            } else if (count >= 20000 && count < 30000) {
                fieldValMap3.put(mmtUnqueKey+":A","Y");
                fieldValMap3.put(mmtUnqueKey+":B","Y");
                fieldValMap3.put(mmtUnqueKey+":C","Y");
                fieldValMap3.put(mmtUnqueKey+":D","Y");
                fieldValMap3.put(mmtUnqueKey+":E","Y");
                fieldValMap3.put(mmtUnqueKey+":F","Y");
            } else if (count >= 30000 && count < 40000) {
                fieldValMap4.put(mmtUnqueKey+":A","Y");
                fieldValMap4.put(mmtUnqueKey+":B","Y");
                fieldValMap4.put(mmtUnqueKey+":C","Y");
                fieldValMap4.put(mmtUnqueKey+":D","Y");
                fieldValMap4.put(mmtUnqueKey+":E","Y");
                fieldValMap4.put(mmtUnqueKey+":F","Y");
            } else if (count >= 40000 && count < 50000) {
                fieldValMap5.put(mmtUnqueKey+":A","Y");
                fieldValMap5.put(mmtUnqueKey+":B","Y");
                fieldValMap5.put(mmtUnqueKey+":C","Y");
                fieldValMap5.put(mmtUnqueKey+":D","Y");
                fieldValMap5.put(mmtUnqueKey+":E","Y");
                fieldValMap5.put(mmtUnqueKey+":F","Y");
            } else if (count >= 50000 && count < 60000) {
                fieldValMap6.put(mmtUnqueKey+":A","Y");
                fieldValMap6.put(mmtUnqueKey+":B","Y");
                fieldValMap6.put(mmtUnqueKey+":C","Y");
                fieldValMap6.put(mmtUnqueKey+":D","Y");
                fieldValMap6.put(mmtUnqueKey+":E","Y");
                fieldValMap6.put(mmtUnqueKey+":F","Y");
            } else if (count >= 60000 && count < 70000) {
                fieldValMap7.put(mmtUnqueKey+":A","Y");
                fieldValMap7.put(mmtUnqueKey+":B","Y");
                fieldValMap7.put(mmtUnqueKey+":C","Y");
                fieldValMap7.put(mmtUnqueKey+":D","Y");
                fieldValMap7.put(mmtUnqueKey+":E","Y");
                fieldValMap7.put(mmtUnqueKey+":F","Y");
            } else if (count >= 70000 && count < 80000) {
                fieldValMap8.put(mmtUnqueKey+":A","Y");
                fieldValMap8.put(mmtUnqueKey+":B","Y");
                fieldValMap8.put(mmtUnqueKey+":C","Y");
                fieldValMap8.put(mmtUnqueKey+":D","Y");
                fieldValMap8.put(mmtUnqueKey+":E","Y");
                fieldValMap8.put(mmtUnqueKey+":F","Y");
            } else if (count >= 80000 && count < 90000) {
                fieldValMap9.put(mmtUnqueKey+":A","Y");
                fieldValMap9.put(mmtUnqueKey+":B","Y");
                fieldValMap9.put(mmtUnqueKey+":C","Y");
                fieldValMap9.put(mmtUnqueKey+":D","Y");
                fieldValMap9.put(mmtUnqueKey+":E","Y");
                fieldValMap9.put(mmtUnqueKey+":F","Y");
            } else if (count >= 90000 && count < 100000) {
                fieldValMap10.put(mmtUnqueKey+":A","Y");
                fieldValMap10.put(mmtUnqueKey+":B","Y");
                fieldValMap10.put(mmtUnqueKey+":C","Y");
                fieldValMap10.put(mmtUnqueKey+":D","Y");
                fieldValMap10.put(mmtUnqueKey+":E","Y");
                fieldValMap10.put(mmtUnqueKey+":F","Y");
            } 
            // count advances on every pass, including positions from 100,000 on that store
            // nothing.
            count++;
        }

        time2 = System.currentTimeMillis();
        // Elapsed milliseconds divided by 1000.0 gives seconds as a double, e.g. 1530 ms logs as
        // 1.53.
        log.info("[END] Map 생성완료 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

        // The ten writes run strictly from map 1 to map 10, and empty maps are still handed to
        // updateHashMap. The first exception skips every remaining write; this method makes no
        // attempt to undo writes already made.
        try {
            log.info("[START] PUTALL ==========");
            // time1 and time2 are reset around each call, so each logged figure covers only that
            // one updateHashMap call.
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap1);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 1==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap2);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 2 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap3);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 3 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap4);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 4 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap5);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 5 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap6);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 6 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap7);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 7 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap8);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 8 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap9);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 9 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap10);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 10 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");


        } catch (Exception e) {
            // The exception is logged with its stack trace and not rethrown, so a caller such as
            // execute cannot tell a failed run from a finished one.
            log.error("print stack track", e);
        }
    }

    /**
     * Writes one field per index, named by the padded index alone, whose value is the JSON text of
     * a fixed six-entry object with A, C and E set to "Y" and B, D and F set to "N". A full bucket
     * therefore holds 10,000 fields, one sixth of the field count putHashMapCase1 produces for the
     * same range, with the six flags packed into each value.
     */
    public void putHashMapCase2(int startCnt, int endCnt, String siteId)  {
        HashMap<String, String> fieldValMap1 = new HashMap<>();
        HashMap<String, String> fieldValMap2 = new HashMap<>();
        HashMap<String, String> fieldValMap3 = new HashMap<>();
        HashMap<String, String> fieldValMap4 = new HashMap<>();
        HashMap<String, String> fieldValMap5 = new HashMap<>();
        HashMap<String, String> fieldValMap6 = new HashMap<>();
        HashMap<String, String> fieldValMap7 = new HashMap<>();
        HashMap<String, String> fieldValMap8 = new HashMap<>();
        HashMap<String, String> fieldValMap9 = new HashMap<>();
        HashMap<String, String> fieldValMap10 = new HashMap<>();

        String key = "MMKT:1";
        
        long time1 = 0;
        long time2 = 0;
        time1 = System.currentTimeMillis();
        
        log.info("[START] Map 생성 시작=============");

        int count = 0;

        // Built once before the loop and never changed, so every field gets identical text;
        // json-simple's JSONObject is a HashMap, so key order in that text follows hashing, not
        // the order of the put calls.
        JSONObject json = new JSONObject();
        json.put("A", "Y");
        json.put("B", "N");
        json.put("C", "Y");
        json.put("D", "N");
        json.put("E", "Y");
        json.put("F", "N");

        // Bucketing is the same as in putHashMapCase1: position i - startCnt split into blocks of
        // 10,000, with positions from 100,000 on dropped.
        for (int i = startCnt; i < endCnt; i++) {
            String mmtUnqueKey = String.format("%050d", i);
            if (count < 10000) {
                // toString serializes the object again on each put; the result is the same string
                // every time because json is not modified inside the loop.
                fieldValMap1.put(mmtUnqueKey,json.toString());
            } else if (count >= 10000 && count < 20000) {
                fieldValMap2.put(mmtUnqueKey,json.toString());
            } else if (count >= 20000 && count < 30000) {
                fieldValMap3.put(mmtUnqueKey,json.toString());
            } else if (count >= 30000 && count < 40000) {
                fieldValMap4.put(mmtUnqueKey,json.toString());
            } else if (count >= 40000 && count < 50000) {
                fieldValMap5.put(mmtUnqueKey,json.toString());
            } else if (count >= 50000 && count < 60000) {
                fieldValMap6.put(mmtUnqueKey,json.toString());
            } else if (count >= 60000 && count < 70000) {
                fieldValMap7.put(mmtUnqueKey,json.toString());
            } else if (count >= 70000 && count < 80000) {
                fieldValMap8.put(mmtUnqueKey,json.toString());
            } else if (count >= 80000 && count < 90000) {
                fieldValMap9.put(mmtUnqueKey,json.toString());
            } else if (count >= 90000 && count < 100000) {
                fieldValMap10.put(mmtUnqueKey,json.toString());
            } 
            count++;
        }

        time2 = System.currentTimeMillis();
        log.info("[END] Map 생성완료 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

        // Same sequential writes and error handling as putHashMapCase1: the first failure ends the
        // run and is only logged.
        try {
            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap1);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 1==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap2);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 2 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap3);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 3 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap4);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 4 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap5);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 5 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap6);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 6 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap7);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 7 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap8);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 8 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap9);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 9 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap10);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 10 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

        } catch (Exception e) {
            log.error("print stack track", e);
        }
    }

    /**
     * Same layout as putHashMapCase2, one field per padded index, but each value is a JSON object
     * with four entries, EM, SM, PU and KA, all holding the string "10". The values are strings,
     * not numbers, so they serialize quoted. This is the variant execute runs.
     */
    public void putHashMapFatigue(int startCnt, int endCnt, String siteId)  {
        HashMap<String, String> fieldValMap1 = new HashMap<>();
        HashMap<String, String> fieldValMap2 = new HashMap<>();
        HashMap<String, String> fieldValMap3 = new HashMap<>();
        HashMap<String, String> fieldValMap4 = new HashMap<>();
        HashMap<String, String> fieldValMap5 = new HashMap<>();
        HashMap<String, String> fieldValMap6 = new HashMap<>();
        HashMap<String, String> fieldValMap7 = new HashMap<>();
        HashMap<String, String> fieldValMap8 = new HashMap<>();
        HashMap<String, String> fieldValMap9 = new HashMap<>();
        HashMap<String, String> fieldValMap10 = new HashMap<>();

        String key = "MMKT:1";
        
        long time1 = 0;
        long time2 = 0;
        time1 = System.currentTimeMillis();
        
        log.info("[START] Map 생성 시작=============");

        int count = 0;

        // Built once and shared by every field; changing a value here changes it for all indices
        // of the run.
        JSONObject json = new JSONObject();
        json.put("EM", "10");
        json.put("SM", "10");
        json.put("PU", "10");
        json.put("KA", "10");
        

        // For the range 0:25000, map 1 gets positions 0 to 9,999, map 2 gets 10,000 to 19,999, map
        // 3 gets 20,000 to 24,999, and maps 4 to 10 are written empty.
        for (int i = startCnt; i < endCnt; i++) {
            String mmtUnqueKey = String.format("%050d", i);
            if (count < 10000) {
                fieldValMap1.put(mmtUnqueKey,json.toString());
            } else if (count >= 10000 && count < 20000) {
                fieldValMap2.put(mmtUnqueKey,json.toString());
            } else if (count >= 20000 && count < 30000) {
                fieldValMap3.put(mmtUnqueKey,json.toString());
            } else if (count >= 30000 && count < 40000) {
                fieldValMap4.put(mmtUnqueKey,json.toString());
            } else if (count >= 40000 && count < 50000) {
                fieldValMap5.put(mmtUnqueKey,json.toString());
            } else if (count >= 50000 && count < 60000) {
                fieldValMap6.put(mmtUnqueKey,json.toString());
            } else if (count >= 60000 && count < 70000) {
                fieldValMap7.put(mmtUnqueKey,json.toString());
            } else if (count >= 70000 && count < 80000) {
                fieldValMap8.put(mmtUnqueKey,json.toString());
            } else if (count >= 80000 && count < 90000) {
                fieldValMap9.put(mmtUnqueKey,json.toString());
            } else if (count >= 90000 && count < 100000) {
                fieldValMap10.put(mmtUnqueKey,json.toString());
            } 
            count++;
        }

        time2 = System.currentTimeMillis();
        // This figure covers only building the maps, that is the padding and JSON serialization
        // for every index, with no write yet.
        log.info("[END] Map 생성완료 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

        // Writes go out in bucket order, one timed call per map; an exception at any call leaves
        // the later maps unwritten.
        try {
            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap1);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 1==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap2);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 2 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap3);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 3 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap4);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 4 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap5);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 5 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap6);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 6 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap7);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 7 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap8);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 8 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            redisExecutor.updateHashMap(key,fieldValMap9);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 9 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");

            log.info("[START] PUTALL ==========");
            time1 = System.currentTimeMillis();
            // The last bucket holds at most positions 90,000 to 99,999; no index beyond that is
            // sent.
            redisExecutor.updateHashMap(key,fieldValMap10);
            time2 = System.currentTimeMillis();
            log.info("[END] PUTALL 10 ==========================[{}]", ((time2 - time1) / 1000.0) + " 초");


        } catch (Exception e) {
            // Only logged; nothing is returned, so execute still reaches its END log line after a
            // failed write.
            log.error("print stack track", e);
        }
    }

}
