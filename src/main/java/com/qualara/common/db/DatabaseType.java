/*
 * Enumerates the database types a SQL text can be registered for; STANDARD is the fallback when no
 * specific type matches.
 */
package com.qualara.common.db;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库类型列表
 */
public enum DatabaseType {
	STANDARD, // 标准SQL
	ORACLE, // ORACLE
	MYSQL, // MYSQL
	DB2, // DB2
	SQLSERVER; // SQL Server

	/**
	 * Builds a new mutable list of every constant in declaration order, whichever constant it is
	 * called on.
	 */
	public List<DatabaseType> getDatabaseTypeList() {
		List<DatabaseType> list = new ArrayList<>();
		DatabaseType[] typeArray = DatabaseType.values();
		for (DatabaseType type : typeArray) {
			list.add(type);
		}
		return list;
	}
}
