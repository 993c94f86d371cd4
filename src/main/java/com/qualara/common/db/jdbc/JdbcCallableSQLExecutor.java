/*
 * Runs a stored-procedure call on the session's connection and keeps its output parameters for
 * later reading. executeCursor prepares the database-specific call text and walks the positional
 * parameter names to register outputs and bind inputs. It then executes the call, copies every
 * registered output into outValueMap, and hands any result set to a JdbcCursor, which then owns
 * the statement. The three getters only read outValueMap, so they reflect the latest executeCursor
 * and convert its values on demand.
 */
package com.qualara.common.db.jdbc;

import com.qualara.common.db.CallableSQLExecutor;
import com.qualara.common.db.Cursor;
import com.qualara.common.db.data.SQLData;
import com.qualara.common.exception.FrameException;
import com.qualara.common.util.NumberUtils;
import com.qualara.common.util.StringUtils;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JDBC存储过程执行器
 */
public class JdbcCallableSQLExecutor extends CallableSQLExecutor {

	private final JdbcSession session;

	/**
	 * 最近一次调用的输出参数值（按参数位置顺序）
	 */
	private final Map<String, Object> outValueMap = new LinkedHashMap<>();

	JdbcCallableSQLExecutor(JdbcSession session) {
		this.session = session;
	}

	@Override
	public Map<String, Object> getOutValueMap() {
		return outValueMap;
	}

	@Override
	public <T> Map<String, T> getOutValueMap(Class<T> valueClass) throws FrameException {
		Map<String, T> valueMap = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : outValueMap.entrySet()) {
			valueMap.put(entry.getKey(), convert(entry.getValue(), valueClass));
		}
		return valueMap;
	}

	@Override
	public <T> T getOutValueData(Class<T> valueClass) throws FrameException {
		// Returns the output registered first, which is the lowest parameter position, or null
		// when the last call had no outputs.
		return outValueMap.isEmpty() ? null : convert(outValueMap.values().iterator().next(), valueClass);
	}

	@Override
	public Cursor executeCursor() throws FrameException {
		// Cleared before the call so that values from an earlier execution never survive a failed
		// call or a call with fewer outputs.
		outValueMap.clear();
		return JdbcCall.run(() -> {
			CallableStatement statement = session.connection.prepareCall(session.descriptor.nativeSql(callableSQL),
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			try {
				Map<String, SQLData.DataType> outTypes = callableSQL.getOutParaTypesList();
				Map<String, SQLData> paras = JdbcSQLExecutor.currentParas(callableSQL);
				Map<String, Integer> outIndexes = new LinkedHashMap<>();
				int index = 1;
				for (String paraName : session.descriptor.paraNames(callableSQL)) {
					SQLData.DataType outType = outTypes.get(paraName);
					if (outType != null) {
						// An output parameter is registered with the SQL type of a NULL of its
						// declared data type.
						statement.registerOutParameter(index, SQLData.nullValue(outType).javaSqlType());
						outIndexes.put(paraName, index);
					}
					// An output that also has a value in the current parameter map is bound as
					// input too, which makes it an in-out parameter; a plain input with no value
					// makes setPara throw.
					if (outType == null || paras.containsKey(paraName)) {
						JdbcSQLExecutor.setPara(statement, index, paraName, paras);
					}
					index++;
				}
				// Outputs are copied only after execution and before the result set is handed off.
				boolean hasResultSet = statement.execute();
				for (Map.Entry<String, Integer> entry : outIndexes.entrySet()) {
					outValueMap.put(entry.getKey(), statement.getObject(entry.getValue()));
				}
				if (hasResultSet) {
					// The statement stays open here, and closing the returned cursor closes it.
					return new JdbcCursor(statement.getResultSet(), 0);
				}
				statement.close();
				return null;
			} catch (SQLException | FrameException e) {
				statement.close();
				throw e;
			}
		});
	}

	/**
	 * 描述:输出值转换为指定类型（数字及字符串类型）
	 */
	private static <T> T convert(Object value, Class<T> valueClass) throws FrameException {
		if (value == null || valueClass.isInstance(value)) {
			return valueClass.cast(value);
		}
		return NumberUtils.isNumberType(valueClass) ? NumberUtils.convert(value, valueClass)
				: StringUtils.convert(value, valueClass);
	}
}
