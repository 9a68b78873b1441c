/*
 * Holds the tmsDatasource DataSource, field-injected when Spring manages it; declares no methods.
 */
package com.zaltelio.tms.manager.monitor.db;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ConnectionLeakUtil {

    @Autowired
    @Qualifier("tmsDatasource")
    private DataSource dataSource;

}
