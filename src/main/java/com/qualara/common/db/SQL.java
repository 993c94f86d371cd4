package com.qualara.common.db;

import com.qualara.common.db.data.SQLData;
import com.qualara.common.db.data.VarChar;
import com.qualara.common.exception.FrameException;
import com.qualara.common.util.BeanUtils;
import com.qualara.common.util.RegexUtils;
import com.qualara.common.util.StringUtils;
import com.qualara.common.util.VersionUtils;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 结构化查询语句对象(可重复使用）
 **/
public class SQL {
	
	/**
	 * SQL参数（支持批量）
	 */
	protected List<Map<String,SQLData>> parasList = new ArrayList<Map<String,SQLData>>();
	
	/**
	 * 通用SQL字符串
	 */
	protected Map<DatabaseFilter,String> sqlMap = new HashMap<DatabaseFilter,String>();
	
	/**
	 * 按位置排序的原生SQL语句参数表
	 */
	protected Map<DatabaseFilter,TreeMap<Integer,String>> paraMap = new HashMap<DatabaseFilter,TreeMap<Integer,String>>();
	
	/**
	 * 原生SQL参数
	 */
	private final String sqlParaTag = "?";
	
	/**
	 * SQL参数名称
	 */
	private final Set<String> paraNames = new HashSet<String>();

	/**
	 * 构造方法
	 */
	@Deprecated
	public SQL() {
		// Keeps the rule that parasList holds at least one map; the last map is the current batch
		// entry that setPara writes to.
		parasList.add(new HashMap<String,SQLData>());
	}
	
	/**
	 * 构造方法(SQL字符串)
	 * @param sql 通用SQL字符串
	 * @throws FrameException
	 */
	@Deprecated
	public SQL(String sql) throws FrameException {
		this(); // 初始化
		
		// Stored as the STANDARD variant, used as the fallback for every database type.
		putSql(sql, DatabaseType.STANDARD, null, null);
	}
	
	/**
	 * 构造方法(SQL StringBuilder对象)
	 * @param sql 通用SQL StringBuilder对象
	 * @throws FrameException
	 */
	@Deprecated
	public SQL(StringBuilder sql) throws FrameException {
		this(sql.toString());
	}
	
	/**
	 * 构造StringBuffer对象
	 * @param sql 通用SQL StringBuffer对象
	 * @throws FrameException
	 */
	@Deprecated
	public SQL(StringBuffer sql) throws FrameException {
		this(sql.toString());
	}
	
	/**
	 * 创建结构化的SQL对象
	 * 可用于批量SQL操作，需要配合addBatch方法进行
	 */
	public static SQL getSQL() {
		return new SQL();
	}
	
	/**
	 * 根据字符串创建结构化的SQL对象
	 */
	public static SQL getSQL(String sql) throws FrameException {
		return new SQL(sql);
	}
	
	/**
	 * 根据StringBuilder创建结构化的SQL对象
	 */
	public static SQL getSQL(StringBuilder sql) throws FrameException {
		return new SQL(sql.toString());
	}
	
	/**
	 * 根据StringBuffer创建结构化的SQL对象
	 */
	public static SQL getSQL(StringBuffer sql) throws FrameException {
		return new SQL(sql.toString());
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param databaseType 数据库类型
	 * @param minVersion 最小版本
	 * @param maxVersion 最大版本
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(String sql, DatabaseType databaseType, String minVersion, String maxVersion) throws FrameException {
		List<List<?>> list = null;
		TreeMap<Integer,String> paraPosMap = new TreeMap<Integer,String>();
		if (StringUtils.isEmpty(sql)) {
			throw new FrameException("传递的SQL为空！");
		}
		if (databaseType == null) {
			// 没有指定数据库，作为通用的SQL
			databaseType = DatabaseType.STANDARD;
		}
		// A new filter each call, and filters compare by identity, so putting text again for the
		// same type and range adds another entry instead of replacing the old one.
		DatabaseFilter dbFilter = new DatabaseFilter(databaseType, minVersion, maxVersion);
		StringBuilder convertSql = new StringBuilder(sql);
		
		// Named parameters are rewritten to "?"; the result holds the rewritten SQL at [0][0],
		// positions at [1] and matched names at [2], in matching order. Example: "where id = :id
		// and n = :n" becomes "where id = ? and n = ?" with names "id" and "n".
		list = RegexUtils.replace(convertSql, RegexUtils.RegEx.isParaName, sqlParaTag);
		
		String nativeSql = list.get(0).get(0).toString(); // 替换结果列表
		for(int i = 0; i < list.get(1).size(); i++) {
			int paraPos = (int) list.get(1).get(i); // 参数位置列表
			// replaceFirst removes only the first colon, wherever it is in the match.
			String paraName = list.get(2).get(i).toString().replaceFirst(":", ""); // 参数名列表
			// The TreeMap keeps positions in ascending order; a name used twice gets one entry per
			// position.
			paraPosMap.put(paraPos, paraName);
			
			// 参数名登记
			paraNames.add(paraName);
		}
		// Both maps use the same filter key, which keeps a variant's text and its position map
		// paired.
		sqlMap.put(dbFilter, nativeSql);
		paraMap.put(dbFilter, paraPosMap);
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param databaseType 数据库类型
	 * @param minVersion 最小版本
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(String sql, DatabaseType databaseType, String minVersion) throws FrameException {
		putSql(sql, databaseType, minVersion, null);
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param databaseType 数据库类型
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(String sql, DatabaseType databaseType) throws FrameException {
		putSql(sql, databaseType, null, null);
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(String sql) throws FrameException {
		putSql(sql, null, null, null);
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param databaseTypes 数据库类型列表
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(String sql, DatabaseType[] databaseTypes) throws FrameException {
		// A null array throws NullPointerException; an empty one registers nothing and raises no
		// error.
		for (DatabaseType databaseType : databaseTypes) {
			putSql(sql, databaseType, null, null);
		}
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param databases 数据库列表
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(String sql, DatabaseFilter[] databases) throws FrameException {
		// An empty array registers nothing here; the StringBuffer and StringBuilder overloads
		// reject it instead.
		for (DatabaseFilter database : databases) {
			putSql(sql, database);
		}
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param database 数据库
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(String sql, DatabaseFilter database) throws FrameException {
		// A filter whose type is null is accepted and registered as STANDARD.
		if (database == null) {
			throw new FrameException("传递的数据库为空！");
		}
		putSql(sql, database.getDatabaseType(), database.getMinVersion(), database.getMaxVersion());
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param databaseType 数据库类型
	 * @param minVersion 最小版本
	 * @param maxVersion 最大版本
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(StringBuffer sql, DatabaseType databaseType, String minVersion, String maxVersion) throws FrameException {
		putSql(sql.toString(), databaseType, minVersion, maxVersion);
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param databaseType 数据库类型
	 * @param minVersion 最小版本
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(StringBuffer sql, DatabaseType databaseType, String minVersion) throws FrameException {
		putSql(sql, databaseType, minVersion, null);
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param databaseType 数据库类型
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(StringBuffer sql, DatabaseType databaseType) throws FrameException {
		putSql(sql, databaseType, null, null);
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param databaseTypes 数据库类型列表
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(StringBuffer sql, DatabaseType[] databaseTypes) throws FrameException {
		for (DatabaseType databaseType : databaseTypes) {
			putSql(sql, databaseType, null, null);
		}
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(StringBuffer sql) throws FrameException {
		putSql(sql, null, null, null);
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param databases 数据库列表
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(StringBuffer sql, DatabaseFilter[] databases) throws FrameException {
		// Unlike the String overload, an empty array is rejected here.
		if (databases.length == 0) {
			throw new FrameException("传递的数据库参数为空！");
		}
		for (DatabaseFilter database : databases) {
			putSql(sql, database);
		}
	}

	/**
     * 通用SQL语句赋值
	 * @param sql 多库兼容SQL字符串
	 * @param database 数据库
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(StringBuffer sql, DatabaseFilter database) throws FrameException {
		putSql(sql.toString(), database);
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sb 多库兼容SQL字符串
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(StringBuilder sb) throws FrameException {
		putSql(sb.toString(), null, null, null);
	}
	
	/**
     * 通用SQL语句赋值
	 * @param sb 多库兼容SQL字符串
	 * @param databases 数据库列表
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(StringBuilder sb, DatabaseFilter[] databases) throws FrameException {
		if (databases.length == 0) {
			throw new FrameException("传递的数据库参数为空！");
		}
		for (DatabaseFilter database : databases) {
			putSql(sb, database);
		}
	}

	/**
     * 通用SQL语句赋值
	 * @param sb 多库兼容SQL字符串
	 * @param database 数据库
	 * @throws FrameException 如果传入的值不合法
	 */
	public void putSql(StringBuilder sb, DatabaseFilter database) throws FrameException {
		putSql(sb.toString(), database);
	}

	/**
	 * 参数赋值（设置参数值为SQLData类型输入参数）
	 * @param paraName 参数名
	 * @param paraValue SQLData类型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setPara(String paraName, SQLData paraValue) throws FrameException {
		// The name must appear in SQL already registered, so putSql has to come before setPara; a
		// NULL value is set through setNull, not by passing null.
		chkParaName(paraName);
		if (paraValue == null) {
			throw new FrameException("传入的参数值为空！");
		}
		
		// 当前列表数据操作
		parasList.get(parasList.size() - 1).put(paraName, paraValue);
	}

	/**
	 * 重置SQL语句及参数
	 */
	public SQL reset() {
		// Re-adding an empty map restores the at-least-one-map rule; SQL text and names are also
		// cleared, so putSql is needed before new parameters.
		parasList.clear();
		parasList.add(new HashMap<String,SQLData>());
		
		sqlMap.clear();
		paraMap.clear();
		paraNames.clear();
		
		return this;
	}
	
	/**
	 * 参数赋值（设置参数值为字符输入参数）
	 * @param paraName 参数名
	 * @param paraValue 字符型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setVarChar(String paraName, String paraValue) throws FrameException {
		setPara(paraName, new VarChar(paraValue));
	}

	/**
	 * 参数赋值（设置参数值为整型输入参数）
	 * @param paraName 参数名
	 * @param paraValue 整型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setInteger(String paraName, Integer paraValue) throws FrameException {
		setPara(paraName,  new com.qualara.common.db.data.Integer(paraValue));
	}

	/**
	 * 参数赋值（设置参数值为整型输入参数）
	 * @param paraName 参数名
	 * @param paraValue 整型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setInteger(String paraName, int paraValue) throws FrameException {
		setInteger(paraName, Integer.valueOf(paraValue));
	}

	/**
	 * 参数赋值（设置参数值为浮点型输入参数）
	 * @param paraName 参数名
	 * @param paraValue 浮点型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setFloat(String paraName, Double paraValue) throws FrameException {
		// A null Double throws NullPointerException here, before setPara's null check.
		setPara(paraName,  new com.qualara.common.db.data.Float(paraValue.doubleValue()));
	}

	/**
	 * 参数赋值（设置参数值为浮点型输入参数）
	 * @param paraName 参数名
	 * @param paraValue 浮点型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setFloat(String paraName, double paraValue) throws FrameException {
		setFloat(paraName, Double.valueOf(paraValue));
	}

	/**
	 * 参数赋值（设置参数值为高精度浮点型输入参数）
	 * @param paraName 参数名
	 * @param paraValue 高精度浮点型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setFloat(String paraName, BigDecimal paraValue) throws FrameException {
		setPara(paraName,  new com.qualara.common.db.data.Float(paraValue));
	}

	/**
	 * 参数赋值（设置参数值为日期型输入参数）
	 * @param paraName 参数名
	 * @param paraValue 日期型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setDate(String paraName, Date paraValue) throws FrameException {
		setPara(paraName,  new com.qualara.common.db.data.Date(paraValue));
	}

	/**
	 * 参数赋值（设置参数值为二进制型输入参数）
	 * @param paraName 参数名
	 * @param paraValue 二进制型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setBlob(String paraName, Blob paraValue) throws FrameException {
		setPara(paraName,  new com.qualara.common.db.data.Blob(paraValue));
	}

	/**
	 * 参数赋值（设置参数值为二进制型输入参数）
	 * @param paraName 参数名
	 * @param file 二进制型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setBlob(String paraName, File file) throws FrameException {
		setPara(paraName,  new com.qualara.common.db.data.Blob(file));
	}

	/**
	 * 参数赋值（设置参数值为二进制型输入参数）
	 * @param paraName 参数名
	 * @param paraValue 二进制型输入参数
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setBlob(String paraName, byte[] paraValue) throws FrameException {
		setPara(paraName,  new com.qualara.common.db.data.Blob(paraValue));
	}

	/**
	 * 参数赋值（设置参数值为二进制型输入参数）
	 * @param paraName 参数名
	 * @param paraValue 二进制型输入参数
	 * @param length 数据长度
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setBlob(String paraName, InputStream paraValue, long length) throws FrameException {
		setPara(paraName,  new com.qualara.common.db.data.Blob(paraValue, length));
	}

	/**
	 * 参数赋值（设置参数值为Null值并指定数据类型）
	 * @param paraName 参数名
	 * @param sqlType 数据类型
	 * @throws FrameException 如果传入的值不合法
	 */
	public void setNull(String paraName, SQLData.DataType sqlType) throws FrameException {
		setPara(paraName, SQLData.nullValue(sqlType));
	}

	/**
	 * Java Bean（Map）类型赋值
	 * 将对象中的所有字段和值赋值到SQL参数中
	 * 注：参数名可以允许最小化集合
	 * @param paras Java Bean（Map）列表
	 * @throws FrameException 不合法参数
	 */
	public void setParas(Object... paras) throws FrameException {
		// Null arguments are skipped; fields whose names are not parameters are ignored, so an
		// object may cover only part of the parameters, and later objects override earlier ones
		// for the same name.
		if (paras == null) {
			return;
		}
		for(Object obj : paras) {
			if (obj == null) {
				continue;
			}
			// 反射获取obj对象字段值列表
			BeanUtils.ObjectFieldDescriptor[] fields = BeanUtils.getObjectFieldDescriptors(obj);
			for (BeanUtils.ObjectFieldDescriptor field : fields) {
				String paraName = field.getName();
				if (containsPara(paraName)) {
					setPara(paraName, SQLData.valueOf(field.getType(), field.getValue()));
				}
			}
		}
	}
	
	/**
	 * 批量Java Bean（Map）类型赋值
	 * 将List对象中的所有字段和值赋值到SQL参数中并生成批量操作明细
	 * 注：参数名可以允许最小化集合
	 * @param paras Java Bean（Map）列表
	 * @throws FrameException 不合法参数
	 */
	public <T> void setParasBatch(List<T> paras) throws FrameException {
		// Each element fills the current map and addBatch then opens the next, so the list ends
		// with an empty map: from a fresh SQL, two beans give [bean1, bean2, {}]. A parameter
		// missing from a bean is not carried over from the previous one.
		for(T param : paras) {
			setParas(param);
			addBatch();
		}
	}
	
	/**
	 * 批量参数明细
	 */
	public void addBatch() {
		parasList.add(new HashMap<String,SQLData>());
	}
	
	/**
	 * 获取原生SQL
	 * @return Native SQL
	 * @throws FrameException 
	 */
	public String getNativeSql(DatabaseType dbType, String dbVersion) throws FrameException {
		String standardSql = null;
		String returnSql = null;
		if (sqlMap.size() == 0) {
			throw new FrameException("传递的SQL对象参数为空！");
		}
		
		// HashMap order is unspecified, so when several filters of the requested type accept the
		// version, which one wins is not fixed; with several STANDARD entries the last one seen is
		// kept.
		for (Map.Entry<DatabaseFilter, String> entry : sqlMap.entrySet()) {
			DatabaseFilter database = entry.getKey();
			if (database == null) {
				continue;
			}
			if (DatabaseType.STANDARD.equals(database.getDatabaseType())) {
				standardSql = entry.getValue();
			}
			// A null dbType throws NullPointerException; the first entry whose type matches and
			// whose range accepts dbVersion ends the search.
			if (dbType.equals(database.getDatabaseType()) && VersionUtils.isBetweenVersion(dbVersion, database.getMinVersion(), database.getMaxVersion())) {
				returnSql = entry.getValue(); // 精确匹配
				break;
			}
		}
		
		// Without an exact match the STANDARD text is used whatever its version range.
		if (StringUtils.isEmpty(returnSql)) {
			if (StringUtils.isEmpty(standardSql)) {
				throw new FrameException("数据库匹配失败！");
			} else {
				return standardSql;
			}
		} else {
			return returnSql;
		}
	}
	
	/**
	 * 获取原生SQL参数表
	 * @return 原生SQL参数表
	 * @throws FrameException 
	 */
	public TreeMap<Integer,String> getPosParaMap(DatabaseType dbType, String dbVersion) throws FrameException {
		TreeMap<Integer, String> posParaMap = null;
		TreeMap<Integer, String> standardPosParaMap = null;

		if (paraMap.size() == 0) {
			throw new FrameException("传递的SQL对象参数为空！");
		}
		// Mirrors getNativeSql's matching so the positions describe the text chosen there; change
		// both together.
		for (Map.Entry<DatabaseFilter, TreeMap<Integer, String>> entry : paraMap.entrySet()) {
			DatabaseFilter database = entry.getKey();
			if (database == null) {
				continue;
			}
			if (DatabaseType.STANDARD.equals(database.getDatabaseType())) {
				standardPosParaMap = entry.getValue();
			}
			if (dbType.equals(database.getDatabaseType()) && VersionUtils.isBetweenVersion(dbVersion, database.getMinVersion(), database.getMaxVersion())) {
				posParaMap = entry.getValue(); // 精确匹配
				break;
			}
		}

		if (posParaMap == null) {
			if (standardPosParaMap == null) {
				throw new FrameException("数据库匹配失败！");
			} else {
				return standardPosParaMap;
			}
		} else {
			return posParaMap;
		}
	}
	
	/**
	 * 获取全部的参数设置列表
	 * @return 获取设置的参数设置
	 */
	public List<Map<String,SQLData>> getParasList() {
		// Returns the live list, including the trailing empty map left by addBatch.
		return parasList;
	}

	private void chkParaName(String paraName) throws FrameException {
		if (paraName == null || "".equals(paraName))
			throw new FrameException("传入的参数名为空！");
		if (!paraNames.contains(paraName))
			throw new FrameException("参数名[" + paraName + "]不存在！");
	}
	
	private boolean containsPara(String paraName) {
		if (paraNames.contains(paraName))
			return true;
		return false;
	}

}
