package com.zaltelio.tms.adaptor.jdbc.mybatis;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * BatchSqlExecutor bound to one SqlSessionFactory, for @Bean methods of the database configs
 * (DefaultDatabaseConfig and the engines' own). Being a BatchSqlExecutor, the default one also
 * serves the callers that inject BatchSqlExecutor.
 */
public class TmsBatchSqlExecutor<T> extends BatchSqlExecutor<T> {

	private final SqlSessionFactory boundSqlSessionFactory;

	public TmsBatchSqlExecutor(SqlSessionFactory sqlSessionFactory) {
		this.boundSqlSessionFactory = sqlSessionFactory;
		// Set here as well so that the base already has this factory before init runs.
		this.sqlSessionFactory = sqlSessionFactory;
	}

	/**
	 * keeps the factory given to the constructor (the field injection of the base class would
	 * put the primary factory there)
	 */
	@Override
	public void init() {
		// Field injection into the base happens after construction and may have replaced the
		// factory. It is restored before super.init(), which works with whatever factory is set.
		this.sqlSessionFactory = boundSqlSessionFactory;
		super.init();
	}
}
