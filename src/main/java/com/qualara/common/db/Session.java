package com.qualara.common.db;

import com.qualara.common.exception.FrameException;

/**
 * A database session that controls transactions, closes, and hands out plain and callable
 * statement executors.
 */
public interface Session {

	/**
	 * 
	 * 描述:开始事务
	 * @throws FrameException 
	 */
	public void beginTransaction() throws FrameException;

	/**
	 * 
	 * 描述:提交事务
	 * @throws FrameException 
	 */
	public void commit() throws FrameException;

	/**
	 * 
	 * 描述:事务回滚
	 * @throws FrameException 
	 */
	public void rollback() throws FrameException;
	
	/**
	 * 描述:关闭session
	 * @throws FrameException 
	 */
	public void close() throws FrameException;

	/**
	 * 描述:获得sql执行对象
	 * 
	 * @return SQLExecutor
	 */
	public SQLExecutor getSQLExecutor();

	/**
	 * 描述:获得存储过程执行对象
	 * 
	 * @return CallableSQLExecutor
	 */
	public CallableSQLExecutor getCallableSQLExecutor();

	public Database.Descriptor getDatabaseDescriptor();

}
