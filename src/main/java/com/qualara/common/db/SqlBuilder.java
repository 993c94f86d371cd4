package com.qualara.common.db;

import com.qualara.common.exception.FrameException;

public abstract class SqlBuilder {

	/**
	 * 描述:通过反射创建对象
	 * 
	 * @param <T>
	 * @param builder
	 * @return T
	 * @throws FrameException
	 */
	public <T> T getInstance(Class<T> builder) throws FrameException {
		try {
			// Needs an accessible no-argument constructor. Reflection failures are rethrown as
			// FrameException.
			return builder.newInstance();
		} catch (InstantiationException e) {
			throw new FrameException(e);
		} catch (IllegalAccessException e) {
			throw new FrameException(e);
		}
	}

	/**
	 * 描述: 获得sql，默认返回null
	 * 
	 * @return SQL
	 */
	public SQL getSQL() {
		// Subclasses override this. The base class never builds a statement.
		return null;
	}
}
