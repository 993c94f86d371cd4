/*
 * Hands out one session per database ID, creating it on the first request and reusing it
 * afterwards. It commits or rolls back all sessions opened so far together. Sessions are kept in
 * creation order, and no lookup fails once a session exists for its ID.
 */
package com.qualara.common.db.jdbc;

import com.qualara.common.db.Database;
import com.qualara.common.db.Session;
import com.qualara.common.db.SessionManager;
import com.qualara.common.exception.FrameException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会话管理（按ID管理多个数据库的会话）
 */
public class JdbcSessionManager implements SessionManager {

	private final Map<String, ? extends Database> databases;

	private final String defaultId;

	private final Map<String, Session> sessions = new LinkedHashMap<>();

	/**
	 * 描述:创建会话管理
	 * 
	 * @param databases 数据库（按ID）
	 * @param defaultId 默认数据库ID
	 */
	public JdbcSessionManager(Map<String, ? extends Database> databases, String defaultId) {
		this.databases = databases;
		this.defaultId = defaultId;
	}

	@Override
	public Session getSession() throws FrameException {
		// The default ID goes through the same lookup, so it must be a key of the databases map.
		return getSession(defaultId);
	}

	@Override
	public Session getSession(String id) throws FrameException {
		Session session = sessions.get(id);
		// A session is opened only once per ID, and later calls return the same object.
		if (session == null) {
			Database database = databases.get(id);
			if (database == null) {
				throw new FrameException("数据库[" + id + "]不存在！");
			}
			session = database.getSession();
			sessions.put(id, session);
		}
		return session;
	}

	@Override
	public void commitSessions() throws FrameException {
		// Sessions are committed one after another in creation order; if one commit throws, the
		// remaining sessions are not reached.
		for (Session session : sessions.values()) {
			session.commit();
		}
	}

	@Override
	public void rollbackSessions() throws FrameException {
		for (Session session : sessions.values()) {
			session.rollback();
		}
	}
}
