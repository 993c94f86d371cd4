/*
 * Wraps whole numbers of any boxed integral type as SQLData, widening each one to a Long; a null
 * input gives a null wrapper.
 */
package com.qualara.common.db.data;

import com.qualara.common.exception.FrameException;

public class Integer extends SQLData {

	public static final DataType SQL_DATA_TYPE = DataType.INTEGER;

	public static final int JAVA_SQL_TYPE = java.sql.Types.INTEGER;

	/**
	 * Protected, so SQLData.nullValue in the same package can return it.
	 */
	protected static final Integer NULL_DATA = new Integer(
			(java.lang.Integer) null);

	/**
	 * The range is that of long, although the wrapper binds with the java.sql INTEGER type.
	 */
	public static final long MAX_VALUE = java.lang.Long.MAX_VALUE;

	public static final long MIN_VALUE = java.lang.Long.MIN_VALUE;

	/**
	 * 值
	 */
	private Long value;

	public Integer(java.lang.Integer value) {
		if (value == null) {
			this.value = null;
			this.isNull = true;
		} else {
			this.value = value.longValue();
			this.isNull = false;
		}

	}

	public Integer(Byte value) {
		if (value == null) {
			this.value = null;
			this.isNull = true;
		} else {
			this.value = value.longValue();
			this.isNull = false;
		}

	}

	public Integer(Short value) {
		if (value == null) {
			this.value = null;
			this.isNull = true;
		} else {
			this.value = value.longValue();
			this.isNull = false;
		}
	}

	public Integer(Long value) throws FrameException {
		if (value == null) {
			this.value = null;
			this.isNull = true;
		} else {
			this.value = value;
			this.isNull = false;
		}

	}

	@Override
	public Long value() {
		return this.value;
	}

	public int intValue() {
		// Narrows the Long to int: a null wrapper throws NullPointerException, and values outside
		// the int range wrap around, so 4294967301 becomes 5.
		return this.value.intValue();
	}

	@Override
	public DataType dataType() {
		return SQL_DATA_TYPE;
	}

	@Override
	public int javaSqlType() {
		return JAVA_SQL_TYPE;
	}

	/**
	 * 
	 * 描述: 获得封装空对象
	 * 
	 * @return Integer
	 */
	@Override
	public Integer nullData() {
		return NULL_DATA;
	}

	@Override
	public Object value(boolean isExactNum) {
		// The exactness flag has no effect, and the Long is returned.
		return value();
	}
}
