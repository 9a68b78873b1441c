/*
 * Empty generic interface; ResultSmsDao extends it with ResultSmsModel as its type argument.
 */
package com.zaltelio.tms.manager.custom.repository.dao;

public interface SentResultDao<T> {

}
