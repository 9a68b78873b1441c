/*
 * MyBatis mapper interface, found by mapper scanning, that declares no query methods.
 */
package com.zaltelio.tms.watcher.api.history;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ApiHistoryDao {
}
