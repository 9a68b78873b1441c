package com.zaltelio.tms.adaptor;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

/**
 * 데이터베이스 트랜잭션을 관리하기 위한 구현체
 */
public class TmsTransactionManager {

	/**
	 * 트랜잭션 관리자
	 */
	public PlatformTransactionManager transactionManager(@Qualifier("tmsDatasource") DataSource firstDataSource) {
    	
		// Each call builds a new manager over the given data source with REQUIRED propagation and
		// READ COMMITTED isolation.
		DefaultTransactionDefinition transactionDefinition = new DefaultTransactionDefinition();
        transactionDefinition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        transactionDefinition.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
        DataSourceTransactionManager dtm = new DataSourceTransactionManager(firstDataSource);
        // A transaction is begun on the manager and completed right away, before the manager is
        // returned.
        dtm.commit(dtm.getTransaction(transactionDefinition));
    	return dtm;
    }
}
