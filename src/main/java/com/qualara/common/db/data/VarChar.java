/*
 * Wraps a string as SQLData that binds with the java.sql VARCHAR type.
 */
package com.qualara.common.db.data;

public class VarChar extends SQLData {

	public static final DataType SQL_DATA_TYPE = DataType.VARCHAR;

	public static final int JAVA_SQL_TYPE = java.sql.Types.VARCHAR;

	protected static final VarChar NULL_DATA = new VarChar(null);

	private String value;

	public VarChar(String value) {
		this.value = value;
		// An empty string also counts as null, yet value() still returns it: new VarChar("")
		// reports isNull() as true and value() as "".
		if (value == null || "".equals(value)) {
			this.isNull = true;
		} else {
			this.isNull = false;
		}

	}

	@Override
	public String value() {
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
	 * @return VarChar
	 */
	@Override
	public VarChar nullData() {
		return NULL_DATA;
	}

	@Override
	public Object value(boolean isExactNum) {
		// The exactness flag is ignored.
		return value();
	}

}
