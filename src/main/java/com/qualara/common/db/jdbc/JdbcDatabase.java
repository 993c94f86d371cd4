/*
 * Connects to a database by JDBC URL and credentials and describes it for SQL that has
 * per-database variants. The constructor opens one short-lived connection only to read the product
 * name and version into a JdbcDescriptor. Each getSession then opens a new connection that shares
 * this descriptor. Sessions and executors ask the descriptor for the native statement text and its
 * positional parameter names.
 */
package com.qualara.common.db.jdbc;

import com.qualara.common.db.Database;
import com.qualara.common.db.DatabaseType;
import com.qualara.common.db.SQL;
import com.qualara.common.db.Session;
import com.qualara.common.exception.FrameException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.Collection;

/**
 * JDBC数据库（按JDBC URL、用户名及密码连接）
 */
public class JdbcDatabase implements Database {

	private final String url;

	private final String user;

	private final String password;

	private final JdbcDescriptor descriptor;

	/**
	 * 描述:创建JDBC数据库，并从连接元数据读取数据库类型及版本
	 * 
	 * @param url      JDBC URL
	 * @param user     用户名
	 * @param password 密码
	 * @throws FrameException 如果连接错误
	 */
	public JdbcDatabase(String url, String user, String password) throws FrameException {
		this.url = url;
		this.user = user;
		this.password = password;
		this.descriptor = JdbcCall.run(() -> {
			// try-with-resources closes this probing connection as soon as the metadata is read.
			try (Connection connection = DriverManager.getConnection(url, user, password)) {
				return new JdbcDescriptor(connection.getMetaData());
			}
		});
	}

	@Override
	public Session getSession() throws FrameException {
		// Every call opens a separate connection, which the returned session owns and closes.
		return new JdbcSession(JdbcCall.run(() -> DriverManager.getConnection(url, user, password)), descriptor);
	}

	@Override
	public Descriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * 数据库描述：数据库类型及版本（主版本.次版本）
	 */
	static class JdbcDescriptor implements Descriptor {

		final DatabaseType databaseType;

		final String version;

		JdbcDescriptor(DatabaseMetaData metaData) throws java.sql.SQLException {
			// Matching is done on the upper-cased product name in the order below, and a name that
			// matches none falls back to STANDARD.
			String product = metaData.getDatabaseProductName().toUpperCase();
			if (product.contains("MYSQL") || product.contains("MARIADB")) {
				databaseType = DatabaseType.MYSQL;
			} else if (product.contains("ORACLE")) {
				databaseType = DatabaseType.ORACLE;
			} else if (product.startsWith("DB2")) {
				databaseType = DatabaseType.DB2;
			} else if (product.contains("SQL SERVER")) {
				databaseType = DatabaseType.SQLSERVER;
			} else {
				databaseType = DatabaseType.STANDARD;
			}
			// Example: major version 5 and minor version 7 give "5.7", the form that SQL variants
			// are matched against.
			version = metaData.getDatabaseMajorVersion() + "." + metaData.getDatabaseMinorVersion();
		}

		/**
		 * 描述:此数据库的原生SQL
		 */
		String nativeSql(SQL sql) throws FrameException {
			return sql.getNativeSql(databaseType, version);
		}

		/**
		 * 描述:此数据库的原生SQL参数名（按位置顺序）
		 */
		Collection<String> paraNames(SQL sql) throws FrameException {
			// The values of the positional map are the parameter names in placeholder order, and
			// binders count positions from 1 along this collection.
			return sql.getPosParaMap(databaseType, version).values();
		}

		@Override
		public String toString() {
			return databaseType + " " + version;
		}
	}
}
