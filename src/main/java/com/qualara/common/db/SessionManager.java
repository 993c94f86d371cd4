package com.qualara.common.db;

import com.qualara.common.exception.FrameException;

/**
 * Hands out sessions, either the default one or one by id, and commits or rolls back all of them
 * together.
 */
public interface SessionManager {

	/**
	 * 
	 * 描述: 获得session
	 * 
	 * @return Session
	 */
	public Session getSession() throws FrameException;

	/**
	 * 
	 * 描述: 获得指定ID的session
	 * 
	 * @param id
	 * @return Session
	 * @throws FrameException
	 */
	public Session getSession(String id) throws FrameException;
	
	/**
	 * 描述:所有连接提交事务
	 * @throws FrameException 
	 */
	public void commitSessions() throws FrameException;
	
	/**
	 * 描述:所有连接回滚事务
	 * @throws FrameException 
	 */
	public void rollbackSessions() throws FrameException;

}
