/*
 * Judges disk usage of the configured hddPath against thresholdPer_hdd. returnFileUseable and
 * getStatus both validate the path with checkPath, turn free and total space into whole gigabytes
 * and then into a rounded free percentage. That percentage subtracted from 100 is compared with
 * the threshold. The first method returns only the verdict and logs a failure, the second returns
 * the figures as a list. The static helpers report free or total space of any path in megabytes.
 */
package com.zaltelio.tms.watcher.monitor;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class HddChecker extends ThresholdChecker {

    private static final Logger log = LoggerFactory.getLogger(HddChecker.class);

    public boolean returnFileUseable() {
        File filepath = checkPath(new File(this.hddPath));

        // Division happens on long values before widening, so sizes are truncated to whole
        // gigabytes, e.g. 107,374,182,400 free bytes gives 100.0.
        double diskUseInBytes = filepath.getFreeSpace() / 1073741824; // 그 디렉토리에서 여유공간 (GB)
        double diskTotalInBytes = filepath.getTotalSpace() / 1073741824; // 그 디렉토리 용량 (GB)

        // 소수점 반올림해서 백분율 구함
        double usedPercent = getPercent(diskTotalInBytes, diskUseInBytes);

        // 사용율이 임계치 이상이면 false
        boolean result = (100 - usedPercent) < this.thresholdPer_hdd;
        // Example: 100 GB free of 500 GB gives 20, so 100 - 20 = 80; with threshold 80 the test 80
        // < 80 fails and this line logs.
        if (!result) log.info("[CheckDisk] WARNING!! file useable check : Free {}(GB) / TOTAL {}(GB) - percent {} - threshold percent {}", diskUseInBytes, diskTotalInBytes, (100-usedPercent), this.thresholdPer_hdd);

        return result;
    }

    // hdd 사용률 체크
    @Override
    public ArrayList<Object> getStatus() {
        // checkPath throws IllegalArgumentException for a missing or unreadable path, and nothing
        // here catches it.
        File filepath = checkPath(new File(this.hddPath));

        long diskUseInBytes = filepath.getFreeSpace() / 1073741824; // 그 디렉토리에서 여유공간 (GB)
        long diskTotalInBytes = filepath.getTotalSpace() / 1073741824; // 그 디렉토리 용량 (GB)

        // 소수점 반올림해서 백분율 구함
        double usedPercent = getPercent(diskTotalInBytes, diskUseInBytes);

        // 사용율이 임계치 이상이면 false
        boolean result = (100 - usedPercent) < this.thresholdPer_hdd;

        ArrayList<Object> arrStatus = new ArrayList<>();
        // List layout: Boolean verdict, free GB, total GB, free percent from getPercent,
        // threshold.
        arrStatus.add(result);
        arrStatus.add(diskUseInBytes);
        arrStatus.add(diskTotalInBytes);
        arrStatus.add(usedPercent);
        arrStatus.add(this.thresholdPer_hdd);
        return arrStatus;
    }

    public static long GetFreeHDDSpace(String path){
        long freeSpace = 0;

        try {
            // 1048576 bytes make one MB; a failure such as a null path is logged and 0 returned.
            freeSpace = new File(path).getFreeSpace()/1048576; //가용 HDD 용량
        } catch (Exception e) {
            log.error("hdd free space error" ,e);
        }

        return freeSpace;
    }

    public static long GetMaxHddSpace(String path) {
        long freeSpace = 0;

        try {
            freeSpace = new File(path).getTotalSpace()/1048576; //최대 HDD 용량
        } catch (Exception e) {
            log.error("hdd max space error" ,e);
        }

        return freeSpace;
    }
}
