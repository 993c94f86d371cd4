package com.qualara.common.db;

/**
 * 数据库过滤器
 * 按数据库类型及版本过滤，用于数据库选择的条件
 */
public class DatabaseFilter {

	/**
	 * Kept only by the protected constructor; a null type passed to the others is stored as is and
	 * treated as STANDARD by putSql.
	 */
	private DatabaseType databaseType = DatabaseType.STANDARD;
	private String minVersion = null;
	private String maxVersion = null;

	/**
	 * 构造方法
	 */
	protected DatabaseFilter() {
	}

	/**
	 * 构造方法
	 * 
	 * @param databaseType 数据库类型
	 */
	public DatabaseFilter(DatabaseType databaseType) {
		this(databaseType, null, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param databaseType 数据库类型
	 * @param minVersion   最小版本
	 */
	public DatabaseFilter(DatabaseType databaseType, String minVersion) {
		this(databaseType, minVersion, null);
	}

	/**
	 * 构造方法
	 * 
	 * @param databaseType 数据库类型
	 * @param minVersion   最小版本
	 * @param maxVersion   最大版本
	 */
	public DatabaseFilter(DatabaseType databaseType, String minVersion, String maxVersion) {
		// Equality is identity, so equal values make distinct SQL map keys; putSql copies these
		// fields, so later setters do not alter registered SQL.
		this.databaseType = databaseType;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
	}

	/**
	 * 获取数据库类型
	 *
	 * @return 数据库类型
	 */
	public DatabaseType getDatabaseType() {
		return databaseType;
	}

	/**
	 * 设置数据库类型
	 *
	 * @param databaseType 数据库类型
	 */
	public void setDatabaseType(DatabaseType databaseType) {
		this.databaseType = databaseType;
	}

	/**
	 * 获取最小版本
	 *
	 * @return 最小版本
	 */
	public String getMinVersion() {
		return minVersion;
	}

	/**
	 * 设置最小版本
	 *
	 * @param minVersion 最小版本
	 */
	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	/**
	 * 获取最大版本
	 *
	 * @return 最大版本
	 */
	public String getMaxVersion() {
		return maxVersion;
	}

	/**
	 * 设置最大版本
	 *
	 * @param maxVersion 最大版本
	 */
	public void setMaxVersion(String maxVersion) {
		this.maxVersion = maxVersion;
	}
}
