/*
 * Unit tests for SQL, SQLData, Blob and small helpers, run without a database. They check how a
 * statement picks its variant by database type and version and how it turns named parameters into
 * positional placeholders. They also check how parameters are set one by one and from beans, maps
 * and batches, and which inputs are rejected with which messages. The Student bean supplies
 * parameter values by field name.
 */
package com.qualara.common.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.qualara.common.db.data.Blob;
import com.qualara.common.db.data.SQLData;
import com.qualara.common.exception.FrameException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SQLTest {

	public static class Student {
		int id;
		String name;
		Double score;
		/**
		 * This field has no matching placeholder in the student insert, so bean binding must skip
		 * it.
		 */
		List<String> notInSql = new ArrayList<>();

		/**
		 * Public no-argument constructor for code that creates Student instances reflectively.
		 */
		public Student() {
		}

		Student(int id, String name, Double score) {
			this.id = id;
			this.name = name;
			this.score = score;
		}
	}

	private static SQL studentSql() throws FrameException {
		return SQL.getSQL("insert into student(id, name, score) values (:id, :name, :score)");
	}

	@Test
	public void picksStatementByDatabaseTypeAndVersion() throws FrameException {
		SQL sql = SQL.getSQL("select * from t where a = :a and b = :b");
		// The MYSQL variant applies only to versions from 5.0 to 5.9, while the SQLSERVER variant
		// has no version bounds.
		sql.putSql("select * from t where b = :b limit :n", DatabaseType.MYSQL, "5.0", "5.9");
		sql.putSql("select top 1 * from t", new DatabaseFilter[] { new DatabaseFilter(DatabaseType.SQLSERVER) });

		// 5.5 falls within the range, so the variant is used and its named parameters become
		// question marks, in the order b, n.
		assertEquals("select * from t where b = ? limit ?", sql.getNativeSql(DatabaseType.MYSQL, "5.5"));
		assertEquals(Arrays.asList("b", "n"), new ArrayList<>(sql.getPosParaMap(DatabaseType.MYSQL, "5.5").values()));
		// 10.11 is outside the range, so MYSQL falls back to the default statement.
		assertEquals("select * from t where a = ? and b = ?", sql.getNativeSql(DatabaseType.MYSQL, "10.11"));
		assertEquals(Arrays.asList("a", "b"), new ArrayList<>(sql.getPosParaMap(DatabaseType.ORACLE, "19").values()));
		assertEquals("select top 1 * from t", sql.getNativeSql(DatabaseType.SQLSERVER, "15.0"));
	}

	@Test
	public void rejectsEmptySqlMissingDatabaseAndNoMatch() throws FrameException {
		assertEquals("传递的SQL为空！", assertThrows(FrameException.class, () -> SQL.getSQL("")).getMessage());
		// getSQL without text creates an SQL with no default statement, so asking for MYSQL native
		// text fails until a matching variant exists.
		SQL sql = SQL.getSQL();
		assertEquals("传递的数据库为空！",
				assertThrows(FrameException.class, () -> sql.putSql("select 1", (DatabaseFilter) null)).getMessage());
		assertThrows(FrameException.class, () -> sql.getNativeSql(DatabaseType.MYSQL, "10.0"));
		// With only an ORACLE variant and no default, MYSQL has nothing to match and fails.
		sql.putSql("select 1", DatabaseType.ORACLE);
		assertEquals("数据库匹配失败！",
				assertThrows(FrameException.class, () -> sql.getNativeSql(DatabaseType.MYSQL, "10.0")).getMessage());
		assertThrows(FrameException.class, () -> sql.getPosParaMap(DatabaseType.MYSQL, "10.0"));
	}

	@Test
	public void setsParametersOneByOne() throws Exception {
		SQL sql = SQL.getSQL("select :v, :i, :f, :d, :b, :n, :p");
		Date now = new Date();
		sql.setVarChar("v", "text");
		sql.setInteger("i", 7);
		sql.setFloat("f", new BigDecimal("1.25"));
		sql.setDate("d", now);
		sql.setBlob("b", new byte[] { 1, 2 });
		sql.setNull("n", SQLData.DataType.INTEGER);
		sql.setPara("p", SQLData.valueOf(Long.class, 9L));

		// All single assignments land in the first and only parameter map.
		Map<String, SQLData> paras = sql.getParasList().get(0);
		assertEquals("text", paras.get("v").value());
		// Integers are stored as Long, hence 7L.
		assertEquals(7L, paras.get("i").value());
		assertEquals(new BigDecimal("1.25"), paras.get("f").value(true));
		assertEquals(now, paras.get("d").value());
		// A byte array is wrapped into a java.sql.Blob, whose getBytes counts positions from 1.
		assertArrayEquals(new byte[] { 1, 2 }, ((java.sql.Blob) paras.get("b").value()).getBytes(1, 2));
		assertTrue(paras.get("n").isNull());
		// A NULL keeps the data type it was created with.
		assertEquals(SQLData.DataType.INTEGER, paras.get("n").dataType());
		assertEquals(9L, paras.get("p").value());
	}

	@Test
	public void rejectsUnknownOrEmptyNameAndNullValue() throws FrameException {
		SQL sql = SQL.getSQL("select :a");
		assertEquals("参数名[b]不存在！", assertThrows(FrameException.class, () -> sql.setVarChar("b", "x")).getMessage());
		assertEquals("传入的参数名为空！", assertThrows(FrameException.class, () -> sql.setInteger("", 1)).getMessage());
		// A null value is rejected; a NULL must be set through setNull with a type.
		assertEquals("传入的参数值为空！", assertThrows(FrameException.class, () -> sql.setPara("a", null)).getMessage());
	}

	@Test
	public void setsParametersFromBeanAndMap() throws FrameException {
		SQL sql = studentSql();
		sql.setParas(new Student(1, "Ann", null));
		Map<String, SQLData> paras = sql.getParasList().get(0);
		// The bean's int id is stored as Long 1 and its null Double score becomes a NULL
		// parameter. notInSql adds no entry, which leaves 3.
		assertEquals(1L, paras.get("id").value());
		assertEquals("Ann", paras.get("name").value());
		assertTrue(paras.get("score").isNull());
		assertEquals(3, paras.size());

		Map<String, Object> map = new HashMap<>();
		map.put("score", 9.5);
		map.put("other", "ignored");
		// A map updates only the keys that are parameters: score changes in the same current map,
		// and other is ignored.
		sql.setParas(map);
		assertEquals(new BigDecimal("9.5"), paras.get("score").value(true));
		assertEquals(3, paras.size());
	}

	@Test
	public void fillsBatchAndResets() throws FrameException {
		SQL sql = studentSql();
		// Two beans give three maps: one per bean, plus an empty map left for further assignment.
		sql.setParasBatch(Arrays.asList(new Student(1, "Ann", 1.0), new Student(2, "Bob", 2.0)));
		List<Map<String, SQLData>> parasList = sql.getParasList();
		assertEquals(3, parasList.size());
		assertEquals("Bob", parasList.get(1).get("name").value());
		assertTrue(parasList.get(2).isEmpty());

		// reset leaves one map, and after it id is no longer accepted as a parameter name.
		sql.reset();
		assertEquals(1, sql.getParasList().size());
		assertThrows(FrameException.class, () -> sql.setInteger("id", 1));
	}

	@Test
	public void wrapsSqlDataAndBlobs() throws Exception {
		assertEquals(SQLData.DataType.FLOAT, SQLData.valueOf(Double.class, 1.5).dataType());
		assertNull(SQLData.valueOf(Double.class, null).value());
		// A float 0.1f yields exactly 0.1 as a BigDecimal, not the expansion of the binary float.
		assertEquals(new BigDecimal("0.1"), SQLData.valueOf(Float.class, 0.1f).value(true));
		assertEquals(SQLData.DataType.DATE, SQLData.valueOf(java.sql.Timestamp.class, null).dataType());
		assertThrows(FrameException.class, () -> SQLData.valueOf(Boolean.class, true));
		assertThrows(FrameException.class, () -> SQLData.valueOf(null, 1));
		assertTrue(SQLData.nullValue(SQLData.DataType.BLOB).isNull());
		assertThrows(FrameException.class, () -> SQLData.nullValue(null));

		Blob.JavaBlob blob = (Blob.JavaBlob) Blob.getBlob(new byte[] { 1, 2, 3, 4, 5 });
		assertArrayEquals(new byte[] { 1, 2, 3 }, blob.getBytes(1, 3));
		// Reading 3 bytes from position 4 of a 5-byte blob returns only the 2 bytes that remain.
		assertArrayEquals(new byte[] { 4, 5 }, blob.getBytes(4, 3));
		assertThrows(java.sql.SQLException.class, () -> blob.getBytes(2, 1));
		assertEquals(5, blob.length());
		// After free the blob reports itself freed, and any read fails.
		blob.free();
		assertTrue(blob.hasFree());
		assertThrows(java.sql.SQLException.class, () -> blob.getBytes(0, 1));
	}

	@Test
	public void smallParts() throws FrameException {
		assertEquals(Arrays.asList(DatabaseType.values()), DatabaseType.MYSQL.getDatabaseTypeList());
		assertEquals(Arrays.asList(SQLData.DataType.values()), SQLData.DataType.DATE.getSQLTypeList());
		SqlBuilder builder = new SqlBuilder() {
		};
		// getInstance creates a Student through its no-argument constructor, so id holds its
		// default 0.
		assertEquals(0, builder.getInstance(Student.class).id);
		assertNull(builder.getSQL());
	}
}
