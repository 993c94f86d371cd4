package com.qualara.common.db.jdbc;

import com.qualara.common.exception.FrameException;

import java.sql.SQLException;

/**
 * JDBC调用（SQLException转为FrameException）
 */
interface JdbcCall<T> {

	T call() throws SQLException, FrameException;

	/**
	 * 描述:执行JDBC调用
	 * 
	 * @param call JDBC调用
	 * @return 调用结果
	 * @throws FrameException 数据库访问错误
	 */
	static <T> T run(JdbcCall<T> call) throws FrameException {
		// Only SQLException is wrapped; a FrameException or an unchecked exception thrown by the
		// call passes through unchanged.
		try {
			return call.call();
		} catch (SQLException e) {
			throw new FrameException(e);
		}
	}
}
