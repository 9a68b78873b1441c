/*
 * Splits a run of counts into consecutive ranges and gives each range a server id, in proportion
 * to each server's configured percentage. divisionId builds parallel arrays of cumulative bounds
 * and ids from server Properties. It falls back to a default range when the list is null or empty.
 * getId then walks forward through the ranges with the shared position cursor, so counts should be
 * asked for in ascending order; setPosition can place the cursor first.
 */
package com.zaltelio.tms.batch.job.partition;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyDivider {
    private static final Logger log = LoggerFactory.getLogger( KeyDivider.class );

    /**
     * Exclusive upper bound on the count for each range, parallel to ids, cumulative and so
     * increasing along the array.
     */
    private int[] divisionCount;
    private String[] ids;

    /**
     * Index of the range that getId checks first; getId advances it, and setPosition sets it.
     */
    private int position = 0;
    private int cumulativeCount = 0;
    private String keyName;    // ID를 Properties에 넣어야 함.
    private String valueName;    // Property Value

    public KeyDivider(String keyName, String valueName) {
        this.keyName = keyName;
        this.valueName = valueName;
    }

    public double getPercent(Properties server)
    {
        // A server without the percentage property counts as 50 percent.
        return Double.parseDouble( server.getProperty(valueName, "50") );
    }

    public boolean isServerListZero( int totalCount, List<Properties> idList )
    {
        if(idList == null || idList.isEmpty()) {
            defaultInit();
            return true;
        }
        return false;
    }


    public void defaultInit()
    {
        // Builds one range at index position, and its bound of 1,000,000,000 sends practically
        // every count to id 01.
        divisionCount = new int[position+1];
        divisionCount[position] = 1000000000;
        ids = new String[position+1];
        ids[position] = "01";
    }


    public void defaultInit( int totalCount )
    {
        if(totalCount<=0) {
            defaultInit();
        }

        // Splits the counts in half between 01 and 02. For totalCount 10 the bounds are 5 and 11,
        // so counts 0 to 4 get 01 and counts 5 to 10 get 02.
        divisionCount = new int[position+2];
        ids = new String[position+2];
        divisionCount[0] = totalCount/2;
        ids[0] = "01";

        divisionCount[1] = totalCount+1;
        ids[1] = "02";
    }

    public void setPosition(int count)
    {
        // Picks the first range whose bound exceeds count; if none does, position keeps its old
        // value.
        for(int i =0; i< divisionCount.length; i++)
        {
            if(divisionCount[i] > count) {
                this.position = i; return;
            }
        }
    }

    public void divisionId(int totalCount, List<Properties> serverList)
            throws Exception
    {
        // 서버 정보가 없음
        if( isServerListZero(totalCount, serverList) ) {
            return;     // default
        }

        try {
            // After the loop, the last bound is raised by the server count plus one, so counts
            // lost to truncation still fall in the last range.
            divisionCount = new int[serverList.size()];
            ids = new String[serverList.size()];
            for (int i = 0; i < divisionCount.length; i++) {
                // Each bound is this server's share added to the previous bound. With 10 counts
                // and rates 10, 10 and 80, the bounds are 1, 2 and 10, and the last becomes 14
                // after the final raise. A bound of zero, which only happens while every earlier
                // share was zero, is raised to 1.
                divisionCount[i] = (int) (totalCount * getPercent(serverList.get(i)) / 100) + cumulativeCount;
                if( divisionCount[i] ==0 ) {
                    divisionCount[i] = 1;
                }

                cumulative(divisionCount[i]);
                ids[i] = serverList.get(i).getProperty(keyName);
            }

            // 모든 사이즈보다 1개 높은 사이즈를 만든다.
            divisionCount[divisionCount.length-1] = divisionCount[divisionCount.length-1] +serverList.size() +1 ;

        }catch (Exception e) {
            log.error("divisionServer error", e);
            isServerListZero(totalCount, serverList);
        }
    }

    private void cumulative(int count)
    {
        cumulativeCount = count ;
    }

    public String getId(long count)
    {
        try {
            // Returns the current range's id, or moves to the next range once count reaches the
            // bound. It moves at most one range per call. With bounds 1, 2 and 14, counts 0, 1 and
            // 2 give 01, 02 and 03.
            return divisionCount[position] > count ? ids[position] : ids[++position];
        }catch(Exception e) {
            log.error("count :{}, divisionCount:{}, position:{}", count, divisionCount.length , position);
            log.error("context", e);
        }

        return ids[position];
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Produces "{id[i]=..,divisionCount[i]=..}" entries joined by " , ". An entry that fails
        // is logged, and the loop carries on.
        for(int i=0; i<divisionCount.length; i++) {
            try {
                if( i>0 )
                    sb.append(" , ");

                sb.append("{id["+i+"]=").append(ids[i]).append(",");
                sb.append("divisionCount["+i+"]=").append(divisionCount[i]).append("}");
            }catch(Exception e) {
                log.error("toString error [toString:{}]", sb.toString(), e);
            }
        }
    return sb.toString();
    }


    /**
     * Demo: three servers at 10, 10 and 80 percent over 10 counts print 01 for count 0, 02 for
     * count 1 and 03 for counts 2 to 9.
     */
    public static void main(String[] args){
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

            for(int i=0; i<targetCnt; i++) {
                System.out.println(i + " " + s.getId(i));
            }
        }catch(Exception e) {
            log.error("context", e);
        }

        System.out.println(s.toString());
    }
}
