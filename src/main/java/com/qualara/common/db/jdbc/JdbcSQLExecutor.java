/*
 * Runs queries, updates and batches on the session's connection using the current SQL's
 * database-specific text. Each path prepares a statement and binds parameters by walking the
 * descriptor's positional names. It looks each name up in a parameter map through setPara, then
 * executes. Queries hand the open statement to a JdbcCursor, while updates and batches close it
 * themselves. currentParas and setPara are also used by the stored-procedure executor.
 */
package com.qualara.common.db.jdbc;

import com.qualara.common.db.Cursor;
import com.qualara.common.db.SQL;
import com.qualara.common.db.SQLExecutor;
import com.qualara.common.db.data.SQLData;
import com.qualara.common.exception.FrameException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * JDBC SQL执行器
 */
public class JdbcSQLExecutor extends SQLExecutor {

	private final JdbcSession session;

	JdbcSQLExecutor(JdbcSession session) {
		this.session = session;
	}

	@Override
	public Cursor executeQueryCursor() throws FrameException {
		return query(0, 0);
	}

	@Override
	public Cursor executeQueryCursor(int beginRowNum, int endRowNum) throws FrameException {
		// Row numbers are 1-based and inclusive. Example: rows 11 to 20 become offset 10 and a
		// fetch limit of 20, which leaves a 10-row cursor.
		if (beginRowNum < 1 || endRowNum < beginRowNum) {
			throw new FrameException("分页参数不合法！");
		}
		return query(beginRowNum - 1, endRowNum);
	}

	@Override
	public int executeQueryRowCount() throws FrameException {
		// count is fixed when the cursor is built, so it can still be read after close.
		JdbcCursor cursor = query(0, 0);
		cursor.close();
		return cursor.count;
	}

	@Override
	public int executeUpdate() throws FrameException {
		return JdbcCall.run(() -> {
			try (PreparedStatement statement = session.connection.prepareStatement(session.descriptor.nativeSql(sql))) {
				bind(statement, session.descriptor.paraNames(sql), currentParas(sql));
				return statement.executeUpdate();
			}
		});
	}

	@Override
	public int[] executeBatch() throws FrameException {
		return JdbcCall.run(() -> {
			try (PreparedStatement statement = session.connection.prepareStatement(session.descriptor.nativeSql(sql))) {
				Collection<String> paraNames = session.descriptor.paraNames(sql);
				for (Map<String, SQLData> paras : sql.getParasList()) {
					// Empty maps are skipped, such as the trailing empty map that batch filling
					// leaves at the end of the list.
					if (!paras.isEmpty()) {
						bind(statement, paraNames, paras);
						statement.addBatch();
					}
				}
				return statement.executeBatch();
			}
		});
	}

	/**
	 * 描述:查询，跳过前offset行，最多读取maxRows行（0为不限制）
	 */
	private JdbcCursor query(int offset, int maxRows) throws FrameException {
		return JdbcCall.run(() -> {
			PreparedStatement statement = session.connection.prepareStatement(session.descriptor.nativeSql(sql),
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			try {
				bind(statement, session.descriptor.paraNames(sql), currentParas(sql));
				// A limit of 0 means no limit. The limit counts from the first row, so it also
				// covers the skipped offset rows.
				statement.setMaxRows(maxRows);
				// On success the statement stays open and is closed together with the cursor.
				return new JdbcCursor(statement.executeQuery(), offset);
			} catch (SQLException | FrameException e) {
				// The statement is closed here only on failure, because no cursor has taken it
				// over.
				statement.close();
				throw e;
			}
		});
	}

	/**
	 * 描述:按参数位置顺序绑定参数
	 */
	private static void bind(PreparedStatement statement, Collection<String> paraNames, Map<String, SQLData> paras)
			throws SQLException, FrameException {
		int index = 1;
		for (String paraName : paraNames) {
			setPara(statement, index++, paraName, paras);
		}
	}

	/**
	 * 描述:当前参数表（setPara赋值的最后一个）
	 */
	static Map<String, SQLData> currentParas(SQL sql) {
		List<Map<String, SQLData>> parasList = sql.getParasList();
		// The last map in the list holds the values being assigned; with a single parameter set it
		// is the only map.
		return parasList.get(parasList.size() - 1);
	}

	/**
	 * 描述:按数据类型设置语句参数，NULL值以其类型设置
	 * 
	 * @throws FrameException 参数未赋值
	 */
	static void setPara(PreparedStatement statement, int index, String paraName, Map<String, SQLData> paras)
			throws SQLException, FrameException {
		SQLData data = paras.get(paraName);
		if (data == null) {
			throw new FrameException("参数[" + paraName + "]未赋值！");
		}
		if (data.isNull()) {
			// A NULL still carries a data type, so the driver receives a typed NULL.
			statement.setNull(index, data.javaSqlType());
			return;
		}
		switch (data.dataType()) {
		case VARCHAR:
			statement.setString(index, (String) data.value());
			break;
		case INTEGER:
			statement.setLong(index, (Long) data.value());
			break;
		case FLOAT:
			// value(true) yields a BigDecimal, which keeps the exact decimal value.
			statement.setBigDecimal(index, (BigDecimal) data.value(true));
			break;
		case DATE:
			// A Timestamp is rebuilt from epoch milliseconds, so any java.util.Date subtype binds
			// as a timestamp.
			statement.setTimestamp(index, new Timestamp(((java.util.Date) data.value()).getTime()));
			break;
		default:
			// Only BLOB reaches the default branch, and the stream is bound with the blob's full
			// length.
			java.sql.Blob blob = (java.sql.Blob) data.value();
			statement.setBinaryStream(index, blob.getBinaryStream(), blob.length());
		}
	}
}
