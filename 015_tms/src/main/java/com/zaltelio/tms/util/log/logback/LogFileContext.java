/*
 * Provides INFO-level Logback loggers that each write to their own file and are cached by name.
 * Each constant owns one logger name and file, and log() builds that logger on first use through
 * getLogger. getLogger attaches a new FileAppender with a fixed pattern, turns additivity off so
 * events stay out of parent appenders, and caches the logger in a shared map. createLogger and the
 * three-argument getLogger build other file loggers the same way.
 */
package com.zaltelio.tms.util.log.logback;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

public enum LogFileContext {
    REQUEST_ACCEPT("/request", "/request.log"),
    SENDED_MESSAGE("/send", "/send.log"),
    RESULT_ACCEPT("/result", "/result.log"),
    RESPONSE_MESSAGE("/response", "/response.log");

    private final String id;
    private final String path;
    private String fileName;
    /**
     * Cache keyed by logger name and shared by all constants.
     */
    private static Map<String, Logger> loggers = new ConcurrentHashMap<>();

    LogFileContext(String path, String fileName) {
                // The id comes from the path argument and the path from fileName, so
                // REQUEST_ACCEPT logs to "/request.log" under the logger name "/request".
                this.id = path;
                this.fileName = fileName;
                this.path = fileName;
            }

    public Logger log() {
        if(LogFileContext.loggers.containsKey(id)) return LogFileContext.loggers.get(id);
        return getLogger(this.id, this.path);
    }

    public static synchronized Logger createLogger(String id, String fullPathFileName) {
        return getLogger(id, fullPathFileName);
    }

    public static synchronized Logger getLogger(String loggerName, String fullPathFileName, String pattern) {

        // The cast requires Logback to be the SLF4J binding.
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();

        PatternLayoutEncoder ple = new PatternLayoutEncoder();
        ple.setPattern(pattern);
        ple.setContext(lc);
        ple.start();

        FileAppender<ILoggingEvent> fileAppender = new FileAppender<>();
        fileAppender.setFile(fullPathFileName);
        fileAppender.setEncoder(ple);
        fileAppender.setContext(lc);
        // The encoder is started before the appender that uses it, and both must be started before
        // any event is written.
        fileAppender.start();

        // LoggerFactory returns the same logger for a given name, so each call adds one more
        // appender to it.
        Logger logger = (Logger) LoggerFactory.getLogger(loggerName);
        logger.addAppender(fileAppender);
        logger.setLevel(Level.INFO);
        logger.setAdditive(false); /* set to true if root should log too */
        loggers.put(loggerName, logger);
        return logger;
    }

    private static Logger getLogger(String id,String fullPathFileName) {
        return getLogger(id, fullPathFileName, "%date %level [%thread] %logger{10} [%file:%line] %msg%n");
    }
    /**
     * Writes one line through REQUEST_ACCEPT.
     */
    public static void main(String[] args) {
        LogFileContext.REQUEST_ACCEPT.log().info("abcdefg");
    }
}
