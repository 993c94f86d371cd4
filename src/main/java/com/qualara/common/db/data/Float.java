/*
 * Holds a decimal number as a BigDecimal and returns it as a Double from value() or as the
 * BigDecimal itself from value(boolean).
 */
package com.qualara.common.db.data;

import java.math.BigDecimal;

public class Float extends SQLData {

	public static final DataType SQL_DATA_TYPE = DataType.FLOAT;

	public static final int JAVA_SQL_TYPE = java.sql.Types.NUMERIC;

	public static final Float NULL_DATA = new Float((BigDecimal) null);

	public static final double MAX_VALUE = Double.MAX_VALUE;

	/**
	 * The negative of the largest double, not Double.MIN_VALUE, which is the smallest positive
	 * double.
	 */
	public static final double MIN_VALUE = -Double.MAX_VALUE;

	private BigDecimal value;

	public Float(double value) {
		// valueOf goes through the double's shortest string form, so 0.1 is stored as 0.1 and not
		// as its binary expansion.
		this.value = BigDecimal.valueOf(value);
		this.isNull = false;
	}

	public Float(float value) {
		this.value = new BigDecimal(java.lang.Float.toString(value));
		this.isNull = false;
	}

	public Float(BigDecimal value) {
		if (value == null) {
			this.value = null;
			this.isNull = true;
		} else {
			this.value = value;
			this.isNull = false;
		}

	}

	@Override
	public Double value() {
		// Digits beyond double precision can be lost in this conversion.
		return this.value == null ? null : this.value.doubleValue();
	}

	@Override
	public BigDecimal value(boolean isExactNum) {
		// Returns the BigDecimal whatever the flag is.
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
	 * @return Float
	 */
	@Override
	public Float nullData() {
		return NULL_DATA;
	}

}
