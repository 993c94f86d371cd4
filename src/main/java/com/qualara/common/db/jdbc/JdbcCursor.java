/*
 * Wraps a scrollable JDBC result set as a zero-based cursor that can skip a leading number of rows
 * for paging. The constructor jumps to the last row to count the rows past the offset, then
 * rewinds. Every move clamps the requested position between -1 and count and turns it into an
 * absolute JDBC row by adding the offset. Column accessors shift the zero-based index by one for
 * JDBC and map SQL types onto VARCHAR, INTEGER, FLOAT, DATE and BLOB. Closing the cursor also
 * closes the statement that produced the result set.
 */
package com.qualara.common.db.jdbc;

import com.qualara.common.db.Cursor;
import com.qualara.common.db.data.Blob;
import com.qualara.common.db.data.Date;
import com.qualara.common.db.data.Float;
import com.qualara.common.db.data.Integer;
import com.qualara.common.db.data.SQLData;
import com.qualara.common.db.data.VarChar;
import com.qualara.common.exception.FrameException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * JDBC游标（可滚动结果集），列及行从0开始，-1为第一行之前
 */
public class JdbcCursor implements Cursor {

	private final ResultSet resultSet;

	/**
	 * 跳过的行数（分页）
	 */
	private final int offset;

	/**
	 * 行数
	 */
	final int count;

	/**
	 * 当前行号
	 */
	private int position = -1;

	JdbcCursor(ResultSet resultSet, int offset) throws SQLException {
		this.resultSet = resultSet;
		this.offset = offset;
		// Example: 20 fetched rows with offset 10 give count 10. An offset past the end gives 0
		// rather than a negative count, and an empty result set also gives 0.
		this.count = resultSet.last() ? Math.max(resultSet.getRow() - offset, 0) : 0;
		// Rewinding keeps the JDBC result set in step with position -1.
		resultSet.beforeFirst();
	}

	@Override
	public void close() throws FrameException {
		JdbcCall.run(() -> {
			// The statement is fetched before the result set is closed, because a closed result
			// set no longer answers getStatement.
			Statement statement = resultSet.getStatement();
			resultSet.close();
			if (statement != null) {
				statement.close();
			}
			return null;
		});
	}

	@Override
	public boolean isClosed() throws FrameException {
		return JdbcCall.run(resultSet::isClosed);
	}

	@Override
	public int getColumnCount() throws FrameException {
		return JdbcCall.run(() -> resultSet.getMetaData().getColumnCount());
	}

	@Override
	public String getColumnName(int columnIndex) throws FrameException {
		// Column labels are used, so an alias in the query becomes the column name.
		return JdbcCall.run(() -> resultSet.getMetaData().getColumnLabel(columnIndex + 1));
	}

	@Override
	public String[] getColumnNames() throws FrameException {
		String[] columnNames = new String[getColumnCount()];
		for (int i = 0; i < columnNames.length; i++) {
			columnNames[i] = getColumnName(i);
		}
		return columnNames;
	}

	@Override
	public SQLData.DataType getType(int columnIndex) throws FrameException {
		int type = JdbcCall.run(() -> resultSet.getMetaData().getColumnType(columnIndex + 1));
		switch (type) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return SQLData.DataType.VARCHAR;
		case Types.BIT:
		case Types.BOOLEAN:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return SQLData.DataType.INTEGER;
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return SQLData.DataType.FLOAT;
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.TIME_WITH_TIMEZONE:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return SQLData.DataType.DATE;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return SQLData.DataType.BLOB;
		default:
			// Any JDBC type not listed above makes getType fail, and with it getData.
			throw new FrameException("不支持的数据类型[" + type + "]！");
		}
	}

	@Override
	public SQLData getData(int columnIndex) throws FrameException {
		switch (getType(columnIndex)) {
		case VARCHAR:
			return getVarChar(columnIndex);
		case INTEGER:
			return getInteger(columnIndex);
		case FLOAT:
			return getFloat(columnIndex);
		case DATE:
			// Date, time and timestamp columns are all read through getTimestamp.
			return JdbcCall.run(() -> new Date(resultSet.getTimestamp(columnIndex + 1)));
		default:
			// Only BLOB reaches this branch, since getType throws for every type it does not map.
			return getBlob(columnIndex);
		}
	}

	@Override
	public Blob getBlob(int columnIndex) throws FrameException {
		return JdbcCall.run(() -> new Blob(resultSet.getBlob(columnIndex + 1)));
	}

	@Override
	public Float getFloat(int columnIndex) throws FrameException {
		return JdbcCall.run(() -> new Float(resultSet.getBigDecimal(columnIndex + 1)));
	}

	@Override
	public Integer getInteger(int columnIndex) throws FrameException {
		return JdbcCall.run(() -> {
			// getLong yields 0 for SQL NULL, so wasNull is what tells a stored zero from NULL.
			long value = resultSet.getLong(columnIndex + 1);
			return new Integer(resultSet.wasNull() ? null : Long.valueOf(value));
		});
	}

	@Override
	public VarChar getVarChar(int columnIndex) throws FrameException {
		return JdbcCall.run(() -> new VarChar(resultSet.getString(columnIndex + 1)));
	}

	@Override
	public boolean isNull(int columnIndex) throws FrameException {
		return JdbcCall.run(() -> resultSet.getObject(columnIndex + 1) == null);
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public boolean moveToPosition(int position) throws FrameException {
		// Example: with count 5, moving to 9 clamps to 5 (after the last row) and moving to -3
		// clamps to -1. The result is true only when an actual row is reached.
		this.position = Math.max(-1, Math.min(position, count));
		return JdbcCall.run(() -> {
			if (this.position == -1) {
				resultSet.beforeFirst();
			} else if (this.position == count) {
				resultSet.afterLast();
			} else {
				// Position 0 with offset 10 lands on JDBC row 11, the first row after the skipped
				// ones.
				return resultSet.absolute(this.position + offset + 1);
			}
			return false;
		});
	}

	@Override
	public boolean move(int offset) throws FrameException {
		return moveToPosition(position + offset);
	}

	@Override
	public boolean moveToFirst() throws FrameException {
		return moveToPosition(0);
	}

	@Override
	public boolean moveToLast() throws FrameException {
		// On an empty cursor this asks for -1, which lands before the first row and returns false.
		return moveToPosition(count - 1);
	}

	@Override
	public boolean moveToNext() throws FrameException {
		return moveToPosition(position + 1);
	}

	@Override
	public boolean moveToPrevious() throws FrameException {
		return moveToPosition(position - 1);
	}

	@Override
	public boolean isFirst() {
		return count > 0 && position == 0;
	}

	@Override
	public boolean isLast() {
		return count > 0 && position == count - 1;
	}

	@Override
	public boolean isBeforeFirst() {
		// An empty cursor counts as both before the first row and after the last row.
		return count == 0 || position == -1;
	}

	@Override
	public boolean isAfterLast() {
		return count == 0 || position == count;
	}
}
