/*
 * Base of the typed value wrappers, where each subclass holds one Java value, a null flag, its
 * DataType and its java.sql.Types code. valueOf chooses the wrapper from a Java class, and
 * nullValue and DataType map the five types to their wrappers and shared null instances.
 */
package com.qualara.common.db.data;

import com.qualara.common.exception.FrameException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public abstract class SQLData {

	/**
	 * 是否为空数据
	 */
	protected boolean isNull;

	public boolean isNull() {
		return this.isNull;
	}

	/**
	 * 
	 * 描述: 获得类对应的sql数据封装类型
	 * 
	 * @param cls
	 * @throws FrameException
	 */
	public static SQLData valueOf(Class<?> cls, Object value)
			throws FrameException {
		if (cls == null) {
			throw new FrameException("传入参数[Class]为空！");
		}
		// The value is cast to the type that cls selects, so a value of another type throws
		// ClassCastException, while a null value passes the cast and gives a null wrapper.
		if (java.sql.Blob.class.isAssignableFrom(cls)) {
			return new Blob((java.sql.Blob) value);
		} else if (Timestamp.class.isAssignableFrom(cls)) {
			return new Date((Timestamp) value);
		} else if (java.util.Date.class.isAssignableFrom(cls)) {
			return new Date((java.util.Date) value);
		} else if (Byte.class.isAssignableFrom(cls)) {
			return new Integer((Byte) value);
		} else if (Short.class.isAssignableFrom(cls)) {
			return new Integer((Short) value);
		} else if (java.lang.Integer.class.isAssignableFrom(cls)) {
			return new Integer((java.lang.Integer) value);
		} else if (Long.class.isAssignableFrom(cls)) {
			return new Integer((Long) value);
		} else if (java.lang.Float.class.isAssignableFrom(cls)) {
			// Null is caught here because Float and Double values are unboxed to primitives for
			// the Float constructors, and unboxing null throws NullPointerException.
			return value == null ? Float.NULL_DATA : new Float((java.lang.Float) value);
		} else if (Double.class.isAssignableFrom(cls)) {
			return value == null ? Float.NULL_DATA : new Float((Double) value);
		} else if (BigDecimal.class.isAssignableFrom(cls)) {
			return new Float((BigDecimal) value);
		} else if (String.class.isAssignableFrom(cls)) {
			// Empty strings also become null wrappers here, because VarChar treats them that way.
			return new VarChar((String) value);
		} else {
			throw new FrameException("不支持的数据类型[" + cls.getName() + "]！");
		}
	}

	/**
	 * 
	 * 描述: 创建空数据封装对象
	 * 
	 * @param sqlType
	 * @return SQLData
	 */
	public static SQLData nullValue(DataType sqlType) throws FrameException {
		if (sqlType == null) {
			throw new FrameException("传入的参数为空！");
		}
		// Returns the shared instance for each type, so callers get the same object every time.
		switch (sqlType) {
		case VARCHAR:
			return VarChar.NULL_DATA;
		case INTEGER:
			return Integer.NULL_DATA;
		case FLOAT:
			return Float.NULL_DATA;
		case DATE:
			return Date.NULL_DATA;
		case BLOB:
			return Blob.NULL_DATA;
		default:
			throw new FrameException("不支持的类型！");
		}
	}

	/**
	 * 
	 * 描述: 获得java数据
	 * 
	 * @return Object
	 */
	public abstract Object value();

	/**
	 * 
	 * 描述: 获得java数据
	 * 
	 * @return Object
	 */
	public abstract Object value(boolean isExactNum);

	/**
	 * 
	 * 描述: 获得sql数据值的类型
	 * 
	 * @return DataType
	 */
	public abstract DataType dataType();

	/**
	 * 
	 * 描述: 获得sql数据原生类型
	 * 
	 * @return int
	 */
	public abstract int javaSqlType();

	/**
	 * 
	 * 描述: 获得封装空对象
	 * 
	 * @return SQLData
	 */
	public abstract SQLData nullData();

	/**
	 * 
	 * @描述: SQL数据类型
	 * 
	 */
	public static enum DataType {

		VARCHAR(VarChar.class),

		INTEGER(Integer.class),

		FLOAT(Float.class),

		DATE(Date.class),

		BLOB(Blob.class);

		private Class<? extends SQLData> sqlDataClass;

		private DataType(Class<? extends SQLData> sqlDataClass) {
			this.sqlDataClass = sqlDataClass;
		}

		/**
		 * 
		 * 描述: 获得SQL数据类型集合
		 * 
		 * @return List<DataType>
		 */
		public List<DataType> getSQLTypeList() {
			// Builds a new list of every constant on each call, and the result does not depend on
			// which constant it is called on.
			List<DataType> list = new ArrayList<DataType>();
			DataType[] typeArray = DataType.values();
			for (DataType type : typeArray) {
				list.add(type);
			}

			return list;
		}

		public Class<? extends SQLData> getSQLDataClass() {
			return this.sqlDataClass;
		}

	}

}
