/*
 * Integration tests for plain SQL through SQLExecutor, Cursor, Session and JdbcSessionManager
 * against the database from JdbcExample. Before each test, createTable opens a new session and
 * rebuilds test_student with three rows, so updates and deletes in one test cannot affect another.
 * After each test, the session is closed. The tests cover bean, map and single-value queries,
 * paging, choosing a statement by database type and version, typed binding read back through a
 * Cursor, cursor movement, transactions on one session and across a manager, and the exact
 * messages for bad input. count() reads through a separate session to see what has been committed.
 */
package com.qualara.common.db.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.common.db.Cursor;
import com.qualara.common.db.DatabaseType;
import com.qualara.common.db.SQL;
import com.qualara.common.db.SQLExecutor;
import com.qualara.common.db.Session;
import com.qualara.common.db.SessionManager;
import com.qualara.common.db.data.SQLData;
import com.qualara.common.exception.FrameException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcSQLExecutorTest {

	/**
	 * Bean for test_student rows; the batch insert fills only id, name and score, so born stays
	 * null until the update test sets it.
	 */
	public static class Student {
		int id;
		String name;
		double score;
		Date born;

		public Student() {
		}

		Student(int id, String name, double score) {
			this.id = id;
			this.name = name;
			this.score = score;
		}
	}

	/**
	 * Opened once for the class; each test draws its own session from it.
	 */
	private static JdbcDatabase database;

	private Session session;

	private SQLExecutor executor;

	@BeforeClass
	public static void openDatabase() throws FrameException {
		database = JdbcExample.openDatabase();
	}

	@Before
	public void createTable() throws FrameException {
		session = database.getSession();
		executor = session.getSQLExecutor();
		executor.setSQL("drop table if exists test_student").executeUpdate();
		executor.setSQL("create table test_student (id int primary key, name varchar(20), score decimal(5,2),"
				+ " born datetime, photo blob)").executeUpdate();
		SQL insert = SQL.getSQL("insert into test_student (id, name, score) values (:id, :name, :score)");
		insert.setParasBatch(Arrays.asList(new Student(1, "Ann", 90.5), new Student(2, "Bob", 80),
				new Student(3, "Cid", 70.25)));
		assertEquals(3, executor.setSQL(insert).executeBatch().length);
	}

	@After
	public void closeSession() throws FrameException {
		session.close();
	}

	/**
	 * Uses a second session, so the transaction tests rely on it not seeing the test session's
	 * uncommitted changes; it closes that session before returning.
	 */
	private int count() throws FrameException {
		Session other = database.getSession();
		int count = other.getSQLExecutor().setSQL("select * from test_student").executeQueryRowCount();
		other.close();
		return count;
	}

	@Test
	public void readsBatchInsertedRowsAsBeansPagesAndCount() throws FrameException {
		executor.setSQL("select * from test_student order by id");
		List<Student> students = executor.executeQueryBeanList(Student.class);
		assertEquals(3, students.size());
		assertEquals("Cid", students.get(2).name);
		assertEquals(70.25, students.get(2).score, 0);
		// Page bounds are 1-based and inclusive: 2 to 3 returns ids 2 and 3. executeQuery(3, 10)
		// returns only the one row that exists, and a first row of 0 is rejected.
		List<Student> page = executor.executeQueryBeanList(Student.class, 2, 3);
		assertEquals(2, page.size());
		assertEquals(2, page.get(0).id);
		// The row count covers the whole statement, not the page read just before.
		assertEquals(3, executor.executeQueryRowCount());
		assertEquals(1, executor.executeQuery(3, 10).size());
		assertThrows(FrameException.class, () -> executor.executeQueryCursor(0, 2));
	}

	@Test
	public void queriesToMapsValuesListsAndOneBean() throws FrameException {
		SQL sql = SQL.getSQL("select id, name, score from test_student where score > :min order by id");
		sql.setFloat("min", 75.0);
		executor.setSQL(sql);
		List<Map<String, Object>> rows = executor.executeQuery();
		// Map keys keep select-list order.
		assertEquals(Arrays.asList("id", "name", "score"), Arrays.asList(rows.get(0).keySet().toArray()));
		// By default the int id comes back as Long and the decimal score as Double 90.5;
		// executeQuery(true) keeps the decimal as BigDecimal with its scale, 80.00.
		assertEquals(1L, rows.get(0).get("id"));
		assertEquals(90.5, rows.get(0).get("score"));
		assertEquals(new BigDecimal("80.00"), executor.executeQuery(true).get(1).get("score"));
		assertEquals(Arrays.asList("Ann", "Bob"),
				executor.setSQL("select name from test_student where id < 3 order by id").executeQueryDataList(String.class));
		assertEquals(Integer.valueOf(3), executor.setSQL("select count(*) from test_student").executeQueryData(Integer.class));
		// A query with no row gives null, not an error.
		assertNull(executor.setSQL("select name from test_student where id = 9").executeQueryData(String.class));
		assertEquals("Bob", executor.setSQL("select * from test_student where id = 2").executeQueryBean(Student.class).name);
	}

	@Test
	public void runsTheStatementPutForTheDatabaseType() throws FrameException {
		// The database is reported under the MYSQL type, so the MYSQL variants below are the ones
		// that can apply.
		assertEquals("MYSQL", session.getDatabaseDescriptor().toString().split(" ")[0]);
		SQL sql = SQL.getSQL("select 'standard'");
		// The version acts as a lower bound on the server version: 5.0 is met, so the mysql text
		// runs, while 99.0 below is not met, so the base text runs; the ORACLE variant never
		// applies here.
		sql.putSql("select 'mysql'", DatabaseType.MYSQL, "5.0");
		sql.putSql("select 'oracle' from dual", DatabaseType.ORACLE);
		assertEquals("mysql", executor.setSQL(sql).executeQueryData(String.class));
		SQL future = SQL.getSQL("select 'standard'");
		future.putSql("select 'mysql'", DatabaseType.MYSQL, "99.0");
		assertEquals("standard", executor.setSQL(future).executeQueryData(String.class));
	}

	@Test
	public void updatesAndReadsTypedValuesThroughCursor() throws Exception {
		SQL update = SQL.getSQL("update test_student set name = :name, score = :score, born = :born, photo = :photo"
				+ " where id = :id");
		// setNull carries a type because a null value alone does not give one for binding.
		update.setNull("name", SQLData.DataType.VARCHAR);
		update.setNull("score", SQLData.DataType.FLOAT);
		update.setDate("born", new Date(0));
		update.setBlob("photo", new byte[] { 7, 8, 9 });
		update.setInteger("id", 2);
		assertEquals(1, executor.setSQL(update).executeUpdate());

		Cursor cursor = executor.setSQL("select id, name, score, born, photo from test_student where id = 2")
				.executeQueryCursor();
		assertArrayEquals(new String[] { "id", "name", "score", "born", "photo" }, cursor.getColumnNames());
		// Cursor types are the framework's own: decimal reports as FLOAT and datetime as DATE.
		assertEquals(Arrays.asList(SQLData.DataType.INTEGER, SQLData.DataType.VARCHAR, SQLData.DataType.FLOAT,
				SQLData.DataType.DATE, SQLData.DataType.BLOB), Arrays.asList(cursor.getType(0), cursor.getType(1),
						cursor.getType(2), cursor.getType(3), cursor.getType(4)));
		assertTrue(cursor.moveToFirst());
		assertEquals(2, cursor.getInteger(0).intValue());
		// Typed getters on a NULL column return a data object whose isNull is true, not a Java
		// null.
		assertTrue(cursor.isNull(1) && cursor.getVarChar(1).isNull());
		assertTrue(cursor.getFloat(2).isNull() && cursor.getData(2).isNull());
		assertEquals(new Date(0), cursor.getData(3).value());
		// The same DATE column can also be read as VarChar text.
		assertTrue(cursor.getVarChar(3).value().startsWith("1970-01-01"));
		// java.sql.Blob positions start at 1, so getBytes(1, 3) reads all three bytes.
		assertArrayEquals(new byte[] { 7, 8, 9 }, cursor.getBlob(4).value().getBytes(1, 3));
		cursor.close();
		assertTrue(cursor.isClosed());
	}

	@Test
	public void navigatesCursorAndPage() throws FrameException {
		Cursor cursor = executor.setSQL("select id from test_student order by id").executeQueryCursor();
		// Positions are 0-based, and -1 means before the first row.
		assertEquals(-1, cursor.getPosition());
		assertTrue(cursor.isBeforeFirst());
		assertTrue(cursor.moveToNext() && cursor.isFirst());
		assertTrue(cursor.moveToLast() && cursor.isLast());
		assertEquals(Long.valueOf(3), cursor.getInteger(0).value());
		assertTrue(cursor.moveToPrevious());
		assertEquals(2L, cursor.getData(0).value());
		// move is relative: from position 1, -1 gives 0.
		assertTrue(cursor.move(-1));
		assertEquals(0, cursor.getPosition());
		// With three rows the last position is 2, so 3 fails and leaves the cursor after the last
		// row, where moving on fails and reading throws.
		assertFalse(cursor.moveToPosition(3));
		assertTrue(cursor.isAfterLast());
		assertFalse(cursor.moveToNext());
		assertThrows(FrameException.class, () -> cursor.getInteger(0));
		cursor.close();

		// A paged cursor holds only rows 2 to 3 and numbers them from 0, so its last position is 1
		// and holds id 3.
		Cursor page = executor.executeQueryCursor(2, 3);
		assertTrue(page.moveToFirst());
		assertEquals(2L, page.getData(0).value());
		assertTrue(page.moveToLast());
		assertEquals(1, page.getPosition());
		assertEquals(3L, page.getData(0).value());
		page.close();
	}

	@Test
	public void commitsAndRollsBack() throws FrameException {
		session.beginTransaction();
		executor.setSQL("insert into test_student (id, name) values (4, 'Dan')").executeUpdate();
		// The insert is not committed yet, so the other session still counts 3 rows.
		assertEquals(3, count());
		session.rollback();
		assertEquals(3, count());
		executor.setSQL("delete from test_student where id = 1").executeUpdate();
		session.commit();
		assertEquals(2, count());
	}

	@Test
	public void sessionManagerCommitsAndRollsBackAllSessions() throws FrameException {
		// Both ids point at the same database but get separate sessions; "main" is the default, so
		// getSession() with no id returns the same object as getSession("main").
		SessionManager manager = new JdbcSessionManager(Map.of("main", database, "other", database), "main");
		assertSame(manager.getSession(), manager.getSession("main"));
		for (String id : Arrays.asList("main", "other")) {
			manager.getSession(id).beginTransaction();
		}
		manager.getSession("main").getSQLExecutor().setSQL("delete from test_student where id = 1").executeUpdate();
		manager.getSession("other").getSQLExecutor().setSQL("delete from test_student where id = 2").executeUpdate();
		// One call rolls back both sessions, undoing both deletes.
		manager.rollbackSessions();
		assertEquals(3, count());
		manager.getSession("main").getSQLExecutor().setSQL("delete from test_student where id = 1").executeUpdate();
		manager.getSession("other").getSQLExecutor().setSQL("delete from test_student where id = 2").executeUpdate();
		// After commitSessions both deletes stand, leaving only id 3.
		manager.commitSessions();
		assertEquals(1, count());
		assertEquals("数据库[none]不存在！", assertThrows(FrameException.class, () -> manager.getSession("none")).getMessage());
		// Manager sessions are closed here because the @After method closes only the test's own
		// session.
		manager.getSession("main").close();
		manager.getSession("other").close();
	}

	@Test
	public void rejectsMissingValueAndTooManyRowsOrColumns() throws FrameException {
		SQL sql = SQL.getSQL("select * from test_student where id = :id and name = :name");
		sql.setInteger("id", 1);
		// The unset :name is reported by name when the query is executed.
		assertEquals("参数[name]未赋值！", assertThrows(FrameException.class,
				() -> executor.setSQL(sql).executeQuery()).getMessage());
		assertEquals("查询结果集行数大于1！", assertThrows(FrameException.class,
				() -> executor.setSQL("select * from test_student").executeQueryBean(Student.class)).getMessage());
		// executeQueryData needs exactly one column, even though each row would convert.
		assertEquals("查询结果集列数不为1！", assertThrows(FrameException.class,
				() -> executor.setSQL("select id, name from test_student").executeQueryData(Long.class)).getMessage());
		// A database error such as an unknown table also surfaces as FrameException.
		assertThrows(FrameException.class, () -> executor.setSQL("select * from no_such_table").executeQuery());
	}
}
