/*
 * A MyBatis ResultHandler, fed selected rows one at a time, that also accepts an error context of
 * type T.
 */
package com.zaltelio.tms.adaptor.jdbc.mybatis;

import org.apache.ibatis.session.ResultHandler;

public interface LargeSelectExecutor<T> extends ResultHandler {
	public void setErrorContext(T errorContext);
}
