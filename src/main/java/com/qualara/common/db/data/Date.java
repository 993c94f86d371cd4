/*
 * Wraps a date-time value as SQLData that binds with the java.sql TIMESTAMP type; a null input
 * gives a null wrapper.
 */
package com.qualara.common.db.data;

import java.sql.Timestamp;

public class Date extends SQLData {

	public static final DataType SQL_DATA_TYPE = DataType.DATE;

	public static final int JAVA_SQL_TYPE = java.sql.Types.TIMESTAMP;

	public static final Date NULL_DATA = new Date((java.util.Date) null);

	private java.util.Date value;

	public Date(Timestamp value) {
		if (value == null) {
			this.isNull = true;
			this.value = null;
		} else {
			this.isNull = false;
			// Only the millisecond time is copied, so a Timestamp's sub-millisecond nanoseconds
			// are dropped.
			this.value = new java.util.Date(value.getTime());
		}

	}

	public Date(java.util.Date value) {
		// Keeps the caller's Date object itself, not a copy.
		this.value = value;
		if (value == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
		}
	}

	@Override
	public java.util.Date value() {
		return this.value;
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
	 * @return Date
	 */
	@Override
	public Date nullData() {
		return NULL_DATA;
	}

	@Override
	public Object value(boolean isExactNum) {
		// The exactness flag changes nothing for dates.
		return value();
	}

}
