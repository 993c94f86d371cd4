package com.qualara.common.db;

import com.qualara.common.db.data.SQLData;
import com.qualara.common.exception.FrameException;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储过程调用语句
 **/
public class CallableSQL extends SQL {

	/**
	 * 存储过程语句中OUT模式的定义
	 */
	protected Map<String, SQLData.DataType> outParaTypesMap = new HashMap<>();

	/**
	 * 构造方法
	 */
	@Deprecated
	public CallableSQL() {
		parasList.add(new HashMap<String, SQLData>());
	}

	/**
	 * 构造方法(SQL字符串)
	 *
	 * @param sb 通用SQL字符串
	 * @throws FrameException
	 */
	@Deprecated
	public CallableSQL(StringBuffer sb) throws FrameException {
		this(sb.toString());
	}

	/**
	 * 构造方法(SQL字符串)
	 *
	 * @param sb 通用SQL字符串
	 * @throws FrameException
	 */
	@Deprecated
	public CallableSQL(StringBuilder sb) throws FrameException {
		this(sb.toString());
	}

	/**
	 * 构造方法(SQL字符串)
	 *
	 * @param sql 通用SQL字符串
	 * @throws FrameException
	 */
	@Deprecated
	public CallableSQL(String sql) throws FrameException {
		// Stored as the STANDARD variant, which getNativeSql falls back to for any database type.
		this(); // 初始化
		putSql(sql, DatabaseType.STANDARD, null, null);
	}

	/**
	 * 存储过程调用SQL对象创建
	 */
	public static CallableSQL getCallableSQL(StringBuffer sb) throws FrameException {
		return new CallableSQL(sb);
	}

	/**
	 * 存储过程调用SQL对象创建
	 */
	public static CallableSQL getCallableSQL(StringBuilder sb) throws FrameException {
		return new CallableSQL(sb);
	}

	/**
	 * 存储过程调用SQL对象创建
	 */
	public static CallableSQL getCallableSQL(String sql) throws FrameException {
		return new CallableSQL(sql);
	}

	/**
	 * 存储过程调用SQL对象创建
	 */
	public static CallableSQL getCallableSQL() {
		return new CallableSQL();
	}

	/**
	 * 注册out参数
	 *
	 * @param parameterName 参数名称
	 * @param sqlType       数据类型
	 * @throws FrameException
	 */
	public void registerOutParameter(String parameterName, SQLData.DataType sqlType) throws FrameException {
		// Names are checked only against earlier out registrations, not against parameters parsed
		// from the SQL text, and registering the same name twice throws.
		chkParaName(parameterName);
		if (sqlType == null) {
			// 不指定数据类型时默认为VARCHAR
			sqlType = SQLData.DataType.VARCHAR;
		}
		// A null type was replaced by VARCHAR above, so every stored entry has a type.
		outParaTypesMap.put(parameterName, sqlType);
	}

	/**
	 * 返回存储过程语句中out参数的类型列表
	 *
	 * @return outParaTypesList 存储过程语句中out参数的类型列表
	 */
	public Map<String, SQLData.DataType> getOutParaTypesList() {
		// Returns the live map, so changes made by the caller affect this object.
		return outParaTypesMap;
	}

	/**
	 * 判断参数输入是否合法
	 *
	 * @param paraName 参数名
	 * @throws FrameException
	 */
	private void chkParaName(String paraName) throws FrameException {
		if (paraName == null || "".equals(paraName))
			throw new FrameException("传入的参数名为空！");
		if (outParaTypesMap.containsKey(paraName))
			throw new FrameException("参数名[" + paraName + "]在存储过程语句出参中已定义！");
	}
}
