/*
 * Base for Destination types that write to files; it adds a logger and no other behavior.
 */
package com.zaltelio.tms.adaptor.trans.simple;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class FileDestination<T> implements Destination<T> {
    private static final Logger log = LoggerFactory.getLogger(FileDestination.class);
}
