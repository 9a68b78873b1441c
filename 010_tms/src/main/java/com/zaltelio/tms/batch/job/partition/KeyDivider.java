/*
 * Maps a running count, such as a row number from 0 upward, to a server id by comparing it with
 * cumulative thresholds. divisionId turns each server's percentage of totalCount into an upper
 * bound and stores it beside that server's id. getId returns the id of the current threshold and
 * moves position forward once the count reaches it. Because position is kept between calls and
 * moves at most one step per call, counts must reach getId one at a time in ascending order, or
 * setPosition must realign it first.
 */
package com.zaltelio.tms.batch.job.partition;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyDivider {
    private final static Logger log 		= LoggerFactory.getLogger(KeyDivider.class);
    private int [] divisionCount;
    private String[] ids;
    private int position = 0;
    private int cumulativeCount = 0;
    private String keyName;
    private String valueName;
    
    public KeyDivider(String keyName, String valueName) {
        this.keyName = keyName;
        this.valueName = valueName;
    }
    
    /**
     * A missing percentage property counts as 50.
     */
    public double getPercent(Properties server) {
        return Double.parseDouble(server.getProperty(valueName, "50"));
    }
    
    /**
     * For a non-empty list this returns false and changes nothing; otherwise it installs the
     * single-id default and returns true.
     */
    public boolean isServerListZero(int totalCount, List<Properties> idList) {
        if(idList != null && idList.isEmpty() == false) {
            return false;
        }
        defaultInit();
        return true;
    }
    
    /**
     * With position 0 this yields one threshold of 1000000000 with id "01", so every lower count
     * maps to "01".
     */
    public void defaultInit() {
        divisionCount = new int[position+1];
        divisionCount[position] = 1000000000;
        ids = new String[position+1];
        ids[position] = "01";
    }
    
    /**
     * Splits counts into two halves starting from position 0: totalCount 10 gives thresholds 5 and
     * 11, so counts 0 to 4 map to "01" and counts 5 to 10 map to "02".
     */
    public void defaultInit(int totalCount) {
        if(totalCount <= 0) {
            defaultInit();
        }
        divisionCount = new int[position+2];
        ids = new String[position+2];
        divisionCount[0] = totalCount/2;
        ids[0] = "01";
        divisionCount[1] = totalCount+1;
        ids[1] = "02";
    }
    
    /**
     * Moves position to the first index whose threshold exceeds count; e.g. thresholds {1, 2, 14}
     * with count 5 give position 2. If no threshold exceeds it, position is left as it was.
     */
    public void setPosition(int count) {
        for(int i=0; i<divisionCount.length; i++) {
            if(divisionCount[i]>count) {
                position = i;
                break;
            }
        }
    }
    
    public void divisionId(int totalCount, List<Properties> serverList) throws Exception {
        if(isServerListZero(totalCount, serverList)) {
            return;
        }
        try{
            divisionCount = new int[serverList.size()];
            ids = new String[serverList.size()];
            for(int i=0; i<divisionCount.length; i++) {
                // Each bound is this server's share plus the previous bound: 10 rows split 10%,
                // 10% and 80% give 1, 2 and 10.
                divisionCount[i] = (int)(totalCount * getPercent(serverList.get(i)) / 100) + cumulativeCount;
                // A share truncated to 0 still gets a bound of 1, and that adjusted value carries
                // into the next bound.
                if(divisionCount[i] == 0) divisionCount[i] = 1;
                cumulative(divisionCount[i]);
                ids[i] = serverList.get(i).getProperty(keyName);
            }
            // Raises the last bound by the server count plus one, so counts lost to truncation
            // still fall to the last server; in the example above, 10 becomes 14.
            divisionCount[divisionCount.length-1] = divisionCount[divisionCount.length-1]+serverList.size()+1;
        }catch(Exception e) {
            log.error("divisionServer error", e);
            isServerListZero(totalCount, serverList);
        }
    }
    /**
     * divisionCount를 작은거에서 큰거로 가지면서 누적처리
     * @param count
     */
    private void cumulative(int count) {
        // The stored count already includes earlier shares, so assigning it rather than adding
        // keeps the running total.
        cumulativeCount = count;
    }
    
    public String getId(long count) {
        try {
            // When count reaches the current threshold, the next id is returned and position
            // advances.
            return ((divisionCount[position]>count)? ids[position] : ids[++position]);
        } catch (Exception e) {
            log.error("count :{}, divisionCount:{}, position:{}", count, divisionCount.length, position);
            e.printStackTrace();
            return ids[position];
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<divisionCount.length; i++) {
            try{
                if(i>0) sb.append(" , ");
                sb.append("{id[").append(i).append("]=").append(ids[i]).append(",");
                sb.append("divisionCount[").append(i).append("]=").append(divisionCount[i]).append("}");
            }catch(Exception e) {
                log.error("toString error [toString:{}]", sb.toString(), e);
            }
        }
        
        return sb.toString();
    }
    
    /**
     * With the three sample servers and 10 rows, this prints 01 for 0, 02 for 1 and 03 for 2
     * through 9.
     */
    public static void main(String[] args) {
        KeyDivider s = new KeyDivider("SERVER_ID", "PARTICIPATION_RATE");
        ArrayList<Properties> list = new ArrayList<Properties>();
        Properties prop = new Properties();
        prop.setProperty("SERVER_ID", "01");
        prop.setProperty("PARTICIPATION_RATE", "10.0");
        list.add(prop);
        
        Properties prop1 = new Properties();
        prop1.setProperty("SERVER_ID", "02");
        prop1.setProperty("PARTICIPATION_RATE", "10.0");
        list.add(prop1);
        
        Properties prop2 = new Properties();
        prop2.setProperty("SERVER_ID", "03");
        prop2.setProperty("PARTICIPATION_RATE", "80.0");
        list.add(prop2);
        
        try {
            int targetCnt = 10;
            s.divisionId(targetCnt, list);
            for(int i=0 ;i<targetCnt; i++) {
                System.out.println(i + " " +s.getId(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(s.toString());
    }
}
