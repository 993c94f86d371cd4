package com.qualara.common.db;

import com.qualara.common.exception.FrameException;
import com.qualara.common.util.BeanUtils;
import com.qualara.common.util.CursorUtils;

import java.util.List;
import java.util.Map;

/**
 * Base for SQL execution. Subclasses run cursor queries, row counts, updates and batches. The
 * helpers here open a cursor, convert it, and always close it in finally, even when conversion
 * throws.
 */
public abstract class SQLExecutor {

	/**
	 * sql语句
	 */
	protected SQL sql;

	/**
	 * 设置sql语句
	 * 
	 * @param sql
	 * @return SQLExecutor
	 * @throws NullPointerException 传入的参数为空
	 */
	public SQLExecutor setSQL(StringBuffer sql) throws FrameException {
		// toString() throws NullPointerException on a null buffer before the null check in
		// setSQL(SQL) is reached.
		return setSQL(sql.toString());
	}

	/**
	 * 设置sql语句
	 * 
	 * @param sql
	 * @return SQLExecutor
	 * @throws NullPointerException 传入的参数为空
	 */
	public SQLExecutor setSQL(StringBuilder sql) throws FrameException {
		return setSQL(sql.toString());
	}

	/**
	 * 设置sql语句
	 * 
	 * @param sql
	 * @return SQLExecutor
	 */
	public SQLExecutor setSQL(String sql) throws FrameException {
		// Goes through setSQL(SQL), which rejects a null result with FrameException.
		return setSQL(SQL.getSQL(sql));
	}

	/**
	 * 设置sql语句
	 * 
	 * @param sqlUtil
	 * @return SQLExecutor
	 * @throws FrameException 传入的参数为空
	 */
	public SQLExecutor setSQL(SQL sqlUtil) throws FrameException {
		if (sqlUtil == null) {
			throw new FrameException("传入的参数为空！");
		}
		// Each call replaces the statement that later execute calls will use.
		this.sql = sqlUtil;
		return this;
	}

	/**
	 * 查询sql，或返回记录集对象
	 */
	public abstract Cursor executeQueryCursor() throws FrameException;

	/**
	 * 查询sql，或返回分页记录集对象
	 * 
	 * @param beginRowNum 记录开始数
	 * @param endRowNum 记录结束数
	 */
	public abstract Cursor executeQueryCursor(int beginRowNum, int endRowNum) throws FrameException;

	/**
	 * 执行总记录数查询语句
	 */
	public abstract int executeQueryRowCount() throws FrameException;

	/**
	 * 更新sql，如insert，update，delete
	 * 
	 * @return int 更新记录数
	 */
	public abstract int executeUpdate() throws FrameException;

	/**
	 * 执行批量sql语句
	 * 
	 * @return int[] 批量sql每条操作影响的记录数
	 */
	public abstract int[] executeBatch() throws FrameException;

	/**
	 * 查询sql，返回记录数组
	 */
	public List<Map<String, Object>> executeQuery() throws FrameException {
		Cursor cursor = executeQueryCursor();
		try {
			return CursorUtils.getMapList(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 查询sql，返回记录数组
	 * 
	 * @param isExactNum 是否精确数据类型
	 * @return
	 * @throws FrameException
	 */
	public List<Map<String, Object>> executeQuery(boolean isExactNum)
			throws FrameException {
		// With false, this takes the same path as executeQuery().
		if (!isExactNum) {
			return executeQuery();
		}
		Cursor cursor = executeQueryCursor();
		try {
			return CursorUtils.getMapList(cursor, isExactNum);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 查询sql，返回分页记录数组
	 * 
	 * @param beginRowNum 记录开始数
	 * @param endRowNum 记录结束数
	 */
	public List<Map<String, Object>> executeQuery(int beginRowNum, int endRowNum) throws FrameException {
		// 获取记录结果集
		Cursor cursor = executeQueryCursor(beginRowNum, endRowNum);
		try {
			return CursorUtils.getMapList(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 查询sql，返回分页记录数组
	 * 
	 * @param beginRowNum 记录开始数
	 * @param endRowNum 记录结束数
	 * @param isExactNum 是否精确数据类型
	 */
	public List<Map<String, Object>> executeQuery(int beginRowNum, int endRowNum,
			boolean isExactNum) throws FrameException {
		if (!isExactNum) {
			return executeQuery(beginRowNum, endRowNum);
		}
		// 获取记录结果集
		Cursor cursor = executeQueryCursor(beginRowNum, endRowNum);
		try {
			return CursorUtils.getMapList(cursor, isExactNum);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 查询sql，返回第一列的所有数据集合
	 */
	public <T> List<T> executeQueryDataList(Class<T> pclass) throws FrameException {
		Cursor cursor = executeQueryCursor();
		try {
			return CursorUtils.getDataList(cursor, pclass);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 查询单值数据
	 */
	public <T> T executeQueryData(Class<T> cls) throws FrameException {
		Cursor cursor = executeQueryCursor();
		try {
			return CursorUtils.getSingleData(cursor, cls);
		} finally {
			cursor.close();
		}
	}

	/**
	 * 
	 * 描述: 查询sql，返回bean集合
	 * 
	 * @param <T>
	 * @param beanClass
	 * @return List<T>
	 */
	public <T> List<T> executeQueryBeanList(Class<T> beanClass) throws FrameException {
		// Unpaged bean lists are built from exact-number maps.
		List<Map<String, Object>> list = executeQuery(true);
		return BeanUtils.getBeanListFromMap(list, beanClass);
	}

	/**
	 * 
	 * 描述:查询sql，返回分页bean集合
	 * 
	 * @param <T>
	 * @param beanClass
	 * @param beginRowNum
	 * @param endRowNum
	 * @return List<T>
	 */
	public <T> List<T> executeQueryBeanList(Class<T> beanClass, int beginRowNum,
			int endRowNum) throws FrameException {
		List<Map<String, Object>> list = executeQuery(beginRowNum, endRowNum);
		return BeanUtils.getBeanListFromMap(list, beanClass);
	}

	/**
	 * 
	 * 描述: 查询sql，返回bean
	 * 
	 * @param <T>
	 * @param beanClass
	 * @return T
	 */
	public <T> T executeQueryBean(Class<T> beanClass) throws FrameException {
		// All rows are read before the size check. Zero rows return null and more than one row
		// throws.
		List<T> list = executeQueryBeanList(beanClass);
		if (list.size() == 0) {
			return null;
		} else if (list.size() > 1) {
			throw new FrameException("查询结果集行数大于1！");
		} else {
			return list.get(0);
		}
	}

}
