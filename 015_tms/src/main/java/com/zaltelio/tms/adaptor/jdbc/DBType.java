package com.zaltelio.tms.adaptor.jdbc;

/**
 * Database kinds. The order matters: the first constant whose name or signature occurs in a
 * driver class name wins.
 */
public enum DBType {
	ORACLE("oracle"),
	/**
	 * MARIA is checked before MYSQL, so a text containing both names resolves to MARIA.
	 */
	MARIA("mariadb"),
	MYSQL("mysql"),
	/**
	 * "jtds" also matches the jTDS driver to MSSQL.
	 */
	MSSQL("sqlserver", "jtds"),
	DB2("db2", "ibm");

	/**
	 * texts that occur in the driver class name (or db type text) of this kind
	 */
	public final String[] DB_SIGNATURE;

	DBType(String... signature) {
		this.DB_SIGNATURE = signature;
	}
}
