/*
 * Holds one JDBC connection and the database descriptor, and hands out executors that run on that
 * connection. Each getSQLExecutor or getCallableSQLExecutor call creates a new executor over the
 * same connection, so the transaction calls here cover everything those executors run. close ends
 * the connection for this session and for every executor it created.
 */
package com.qualara.common.db.jdbc;

import com.qualara.common.db.CallableSQLExecutor;
import com.qualara.common.db.Database;
import com.qualara.common.db.SQLExecutor;
import com.qualara.common.db.Session;
import com.qualara.common.exception.FrameException;

import java.sql.Connection;

/**
 * JDBC会话（一个数据库连接）
 */
public class JdbcSession implements Session {

	final Connection connection;

	final JdbcDatabase.JdbcDescriptor descriptor;

	JdbcSession(Connection connection, JdbcDatabase.JdbcDescriptor descriptor) {
		this.connection = connection;
		this.descriptor = descriptor;
	}

	@Override
	public void beginTransaction() throws FrameException {
		JdbcCall.run(() -> {
			// Turning off auto-commit starts the transaction, so later statements wait for commit
			// or rollback.
			connection.setAutoCommit(false);
			return null;
		});
	}

	@Override
	public void commit() throws FrameException {
		JdbcCall.run(() -> {
			connection.commit();
			return null;
		});
	}

	@Override
	public void rollback() throws FrameException {
		JdbcCall.run(() -> {
			connection.rollback();
			return null;
		});
	}

	@Override
	public void close() throws FrameException {
		JdbcCall.run(() -> {
			connection.close();
			return null;
		});
	}

	@Override
	public SQLExecutor getSQLExecutor() {
		return new JdbcSQLExecutor(this);
	}

	@Override
	public CallableSQLExecutor getCallableSQLExecutor() {
		return new JdbcCallableSQLExecutor(this);
	}

	@Override
	public Database.Descriptor getDatabaseDescriptor() {
		return descriptor;
	}
}
