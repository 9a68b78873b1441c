package com.zaltelio.tms.adaptor.jdbc;

/**
 * Finds the DBType of a driver class name or a db type text.
 */
public class DBTypeDetector {

	/**
	 * @return the first DBType whose name or signature occurs in the text (case-insensitive), null
	 *         when none does
	 */
	public static DBType databaseType(String driverClassName) {
		if (driverClassName == null) {
			return null;
		}
		String text = driverClassName.toLowerCase();
		for (DBType type : DBType.values()) {
			// The text is lowercased and each constant's name is tried before its signatures, so
			// signatures have to be lowercase to ever match. For example,
			// "com.microsoft.sqlserver.jdbc.SQLServerDriver" yields MSSQL through "sqlserver".
			if (text.indexOf(type.name().toLowerCase()) >= 0) {
				return type;
			}
			for (String signature : type.DB_SIGNATURE) {
				if (text.indexOf(signature) >= 0) {
					return type;
				}
			}
		}
		return null;
	}
}
