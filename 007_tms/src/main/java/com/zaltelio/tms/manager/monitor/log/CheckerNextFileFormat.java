package com.zaltelio.tms.manager.monitor.log;

import com.zaltelio.tms.util.date.DateUtil;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * new file create event & exist file event check, so isNextFile method value update when was a new log file change
 * [ context*.log -> [abcd_context20191001_1.log] ]
 */
public class CheckerNextFileFormat {
    private static final Logger log = LoggerFactory.getLogger(CheckerNextFileFormat.class);


    FileEventer nowFileEventer = null;
    FileEventer nextFileEventer = null;

    // create event file name != exist eventer file name :  yyyyMMdd_0 change to yyyyMMdd_1 next log file check is logback style
    private boolean isNextFile = false;
    // every logback lib pattern check
    Pattern p = Pattern.compile("((19|20)\\d\\d)?([- /.])?(0[1-9]|1[012])([- /.])?(0[1-9]|[12][0-9]|3[01])\\_\\d");

    public FileEventer getNowFileEventer() {
        return nowFileEventer;
    }

    public FileEventer getNextFileEventer() {
        return nextFileEventer;
    }

    public void setNowFileEventer(FileEventer eventer) {
        this.nowFileEventer = eventer;
    }

    /**
     * A null eventer is ignored. The first eventer becomes the current file and counts as the next
     * file.
     */
    public void checker(FileEventer nextFileEventer) {
        // 다음 파일이 생성되었는지 체크
        if(nextFileEventer == null) return;

        this.nextFileEventer = nextFileEventer;
        if(nowFileEventer == null) {
            // first init..
            setNowFileEventer(nextFileEventer);
            isNextFile = true;
            return;
        }
        // When both files were already present, the new one counts as the next file without a name
        // check.
        if( EventType.EXIST == nowFileEventer.getEventType() && EventType.EXIST == nextFileEventer.getEventType() )
        {
            // nowfile and nextfile both is exist type
            isNextFile = true;
            return;
        }

        // Any event type other than CREATE or EXIST leaves isNextFile as it was.
        if( EventType.CREATE == nextFileEventer.getEventType())
        {
            //log file pattern
            try {
                // A name with no date pattern yields null and throws. The catch below turns that
                // into "not next".
                compareNextPattern(nextFileEventer.getFileName(), nowFileEventer.getFileName());
            } catch (Exception e) {
                log.error("MN3000| next file[{}] parser error so is not next file, error:{} ", nextFileEventer.getFileName(), e);
                isNextFile = false;
            }
        }
    }

    private void compareNextPattern(String nextFileName, String nowFileName) throws ParseException {
        try {

            // new file name create(yyyyMMdd_0.log)
            // extends file name (yyyyMMdd_0.log)
            String yyyymmddNow = patternTextOrNull(nowFileName);

            String yyyymmddNext = patternTextOrNull(nextFileName);
            // Keeps the date part of the match (before the '_') with dashes removed, for comparison
            // with DateUtil.nextDate.
            String yyyymmddFormatOfNextFile = yyyymmddNext.substring(0, yyyymmddNext.indexOf("_")).replaceAll("-", "");
            String yyyymmddFormatOfNowFile = yyyymmddNow.substring(0, yyyymmddNow.indexOf("_")).replaceAll("-", "");
            String nextDayOfNow = DateUtil.nextDate(yyyymmddFormatOfNowFile);
            // The index is the text between the last '_' and the last '.', so a name with no '_'
            // or '.' throws.
            int nowIndexCount = Integer.parseInt(nowFileName.substring(nowFileName.lastIndexOf("_") + 1, nowFileName.lastIndexOf(".")));
            int nextFirstCount = Integer.parseInt(nextFileName.substring(nextFileName.lastIndexOf("_") + 1, nextFileName.lastIndexOf(".")));

            //compare next log file pattern
            if(nextDayOfNow.equals(yyyymmddFormatOfNextFile) && nextFirstCount  == 0) {
                isNextFile = true;
            }else if(yyyymmddFormatOfNowFile.equals(yyyymmddFormatOfNextFile) && (nextFirstCount == (nowIndexCount + 1) )) {
                //current date log file = NEXT time zone log file
                isNextFile = true;
            }else isNextFile = false;

        }catch(Exception e){
            throw e;
        }
    }

    private String patternTextOrNull(String orgText){
        Matcher matcher = p.matcher(orgText);
        if(matcher.find())
            return matcher.group(0);
        return null;
    }

    private boolean notFindPattern(Matcher nowMatcher, Matcher nextMatcher){
        return !(nowMatcher.find() && nextMatcher.find());
    }

    public boolean isNextFile() {
        return isNextFile;
    }

}
