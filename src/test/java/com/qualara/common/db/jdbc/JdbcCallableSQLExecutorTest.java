/*
 * Integration tests for calling stored procedures through CallableSQLExecutor against the database
 * that JdbcExample.openDatabase connects to. Class setup recreates a three-row table and two
 * procedures. test_calc mixes IN, OUT and INOUT parameters, and test_list returns a result set.
 * Every test shares one static session, which is closed after the class. The tests cover reading
 * OUT values by name, as typed maps and as a single value, reading result sets into beans, and the
 * exact messages for a doubly registered OUT name and an IN value that was never set.
 */
package com.qualara.common.db.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.qualara.common.db.CallableSQL;
import com.qualara.common.db.CallableSQLExecutor;
import com.qualara.common.db.SQLExecutor;
import com.qualara.common.db.Session;
import com.qualara.common.db.data.SQLData;
import com.qualara.common.exception.FrameException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JdbcCallableSQLExecutorTest {

	/**
	 * Shared by every test: opened in createProcedures and closed only in closeSession, so a test
	 * must not close it.
	 */
	private static Session session;

	@BeforeClass
	public static void createProcedures() throws FrameException {
		session = JdbcExample.openDatabase().getSession();
		SQLExecutor executor = session.getSQLExecutor();
		// Dropping each object before creating it lets the setup run again on a database left over
		// from an earlier run.
		executor.setSQL("drop table if exists test_call").executeUpdate();
		executor.setSQL("create table test_call (id int primary key, name varchar(20))").executeUpdate();
		executor.setSQL("insert into test_call values (1, 'one'), (2, 'two'), (3, 'three')").executeUpdate();
		executor.setSQL("drop procedure if exists test_calc").executeUpdate();
		// total = a * b, label = 'n' followed by a, and counter goes up by one; counter is INOUT,
		// so it needs both an input value and an OUT registration.
		executor.setSQL("create procedure test_calc(in a int, in b decimal(6,2), out total decimal(10,2),"
				+ " out label varchar(20), inout counter int)"
				+ " begin set total = a * b; set label = concat('n', a); set counter = counter + 1; end")
				.executeUpdate();
		executor.setSQL("drop procedure if exists test_list").executeUpdate();
		// The rows are ordered by id, so min_id 2 returns ids 2 and 3, in that order.
		executor.setSQL("create procedure test_list(in min_id int)"
				+ " begin select id, name from test_call where id >= min_id order by id; end").executeUpdate();
	}

	@AfterClass
	public static void closeSession() throws FrameException {
		session.close();
	}

	/**
	 * Binds a = 3 and b = 1.5 and registers total, label and counter as OUT in that order; counter
	 * gets no input value here, so callers that execute must set it; label is registered with a
	 * null type and the test expects a String back.
	 */
	private static CallableSQL calc() throws FrameException {
		CallableSQL call = CallableSQL.getCallableSQL("{call test_calc(:a, :b, :total, :label, :counter)}");
		call.setInteger("a", 3);
		call.setFloat("b", 1.5);
		call.registerOutParameter("total", SQLData.DataType.FLOAT);
		call.registerOutParameter("label", null);
		call.registerOutParameter("counter", SQLData.DataType.INTEGER);
		return call;
	}

	@Test
	public void givesOutValuesByNameTypedAndFirst() throws FrameException {
		CallableSQL call = calc();
		// The INOUT counter goes in as 10 and comes back as 11.
		call.setInteger("counter", 10);
		CallableSQLExecutor executor = session.getCallableSQLExecutor().setCallableSQL(call);
		// A procedure that selects nothing is expected to make execute return null.
		assertNull(executor.execute());
		Map<String, Object> out = executor.getOutValueMap();
		// The keys follow the OUT registration order, not the placeholder order in the statement.
		assertEquals(Arrays.asList("total", "label", "counter"), Arrays.asList(out.keySet().toArray()));
		// total is decimal(10,2), so 3 * 1.5 comes back as BigDecimal 4.50 with scale 2, which is
		// not equal to 4.5.
		assertEquals(new BigDecimal("4.50"), out.get("total"));
		assertEquals("n3", out.get("label"));
		assertEquals(Map.of("total", "4.50", "label", "n3", "counter", "11"), executor.getOutValueMap(String.class));
		// getOutValueData reads the first registered OUT value, total, converted here to Double
		// 4.5.
		assertEquals(Double.valueOf(4.5), executor.getOutValueData(Double.class));
	}

	@Test
	public void readsResultSetAsBeans() throws FrameException {
		CallableSQL call = CallableSQL.getCallableSQL("{call test_list(:minId)}");
		call.setInteger("minId", 2);
		CallableSQLExecutor executor = session.getCallableSQLExecutor().setCallableSQL(call);
		List<JdbcExample.Fruit> rows = executor.executeBeanList(JdbcExample.Fruit.class);
		assertEquals(2, rows.size());
		assertEquals("three", rows.get(1).name);
		// setCallableSQL also takes raw call text with a literal argument; min_id 3 leaves exactly
		// one row, which executeBean needs.
		assertEquals("three", executor.setCallableSQL("{call test_list(3)}").executeBean(JdbcExample.Fruit.class).name);
	}

	@Test
	public void rejectsOutNameTwiceAndMissingInValue() throws FrameException {
		CallableSQL call = calc();
		// The duplicate OUT name is rejected at registration, before anything runs.
		assertEquals("参数名[total]在存储过程语句出参中已定义！", assertThrows(FrameException.class,
				() -> call.registerOutParameter("total", SQLData.DataType.FLOAT)).getMessage());
		// Only a and total are given here, so executing fails, and the expected message names b.
		CallableSQL noB = CallableSQL.getCallableSQL("{call test_calc(:a, :b, :total, :label, :counter)}");
		noB.setInteger("a", 1);
		noB.registerOutParameter("total", SQLData.DataType.FLOAT);
		assertEquals("参数[b]未赋值！", assertThrows(FrameException.class,
				() -> session.getCallableSQLExecutor().setCallableSQL(noB).executeCursor()).getMessage());
	}
}
