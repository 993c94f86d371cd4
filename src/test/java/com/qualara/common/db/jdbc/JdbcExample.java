package com.qualara.common.db.jdbc;

import com.qualara.common.db.CallableSQL;
import com.qualara.common.db.CallableSQLExecutor;
import com.qualara.common.db.SQL;
import com.qualara.common.db.SQLExecutor;
import com.qualara.common.db.Session;
import com.qualara.common.db.data.SQLData;
import com.qualara.common.exception.FrameException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * 示例：在本机MariaDB上建表、批量插入、查询、分页及调用存储过程（先运行 scripts/mariadb.sh）
 */
public class JdbcExample {

	/**
	 * Row bean whose field names match the column names; the public no-argument constructor lets
	 * query results be mapped into it, and the batch insert reads :id, :name and :price from the
	 * same fields.
	 */
	public static class Fruit {
		int id;
		String name;
		BigDecimal price;

		public Fruit() {
		}

		Fruit(int id, String name, String price) {
			this.id = id;
			this.name = name;
			// Building price from text keeps its exact scale, so "3.50" stays 3.50.
			this.price = new BigDecimal(price);
		}

		@Override
		public String toString() {
			return id + " " + name + " " + price;
		}
	}

	/**
	 * 描述:按系统属性或环境变量（qualara.db.url / QUALARA_DB_URL，user，password）打开本机数据库
	 */
	static JdbcDatabase openDatabase() throws FrameException {
		return new JdbcDatabase(setting("url", "jdbc:mariadb://localhost:3306/qualara"), setting("user", "qualara"),
				setting("password", "qualara"));
	}

	/**
	 * The lookup order is the system property qualara.db.<name>, then the environment variable
	 * QUALARA_DB_<NAME>, then the default; for "user", -Dqualara.db.user wins over
	 * QUALARA_DB_USER.
	 */
	private static String setting(String name, String defaultValue) {
		String value = System.getenv("QUALARA_DB_" + name.toUpperCase());
		return System.getProperty("qualara.db." + name, value == null ? defaultValue : value);
	}

	public static void main(String[] args) throws FrameException {
		JdbcDatabase database = openDatabase();
		System.out.println("database: " + database.getDescriptor());
		Session session = database.getSession();
		SQLExecutor executor = session.getSQLExecutor();
		executor.setSQL("drop table if exists example_fruit").executeUpdate();
		executor.setSQL("create table example_fruit (id int primary key, name varchar(20), price decimal(8,2))")
				.executeUpdate();
		executor.setSQL("drop procedure if exists example_fruit_total").executeUpdate();
		// The procedure stores the sum into OUT total and also returns the matching rows; with
		// min_price 3.00 these are apple 3.50, plum 4.00 and fig 6.10, so total is 13.60.
		executor.setSQL("create procedure example_fruit_total(in min_price decimal(8,2), out total decimal(10,2))"
				+ " begin"
				+ " select sum(price) into total from example_fruit where price >= min_price;"
				+ " select id, name, price from example_fruit where price >= min_price order by id;"
				+ " end").executeUpdate();

		// The transaction opens before the batch insert, so the insert and the procedure call
		// become visible together at commit.
		session.beginTransaction();
		SQL insert = SQL.getSQL("insert into example_fruit (id, name, price) values (:id, :name, :price)");
		insert.setParasBatch(Arrays.asList(new Fruit(1, "apple", "3.50"), new Fruit(2, "pear", "2.25"),
				new Fruit(3, "plum", "4.00"), new Fruit(4, "fig", "6.10")));
		// executeBatch returns one update count per bean, so this prints 4.
		System.out.println("inserted: " + executor.setSQL(insert).executeBatch().length);

		executor.setSQL("select id, name, price from example_fruit order by id");
		System.out.println("rows: " + executor.executeQueryBeanList(Fruit.class));
		// The page bounds are 1-based, inclusive row numbers, so rows 2 to 3 are pear and plum.
		System.out.println("page 2-3: " + executor.executeQueryBeanList(Fruit.class, 2, 3));

		CallableSQL call = CallableSQL.getCallableSQL("{call example_fruit_total(:minPrice, :total)}");
		call.setFloat("minPrice", 3.0);
		call.registerOutParameter("total", SQLData.DataType.FLOAT);
		CallableSQLExecutor callable = session.getCallableSQLExecutor().setCallableSQL(call);
		// Reading the procedure's result set into beans also runs the call that fills the OUT
		// parameter read below.
		List<Fruit> dear = callable.executeBeanList(Fruit.class);
		System.out.println("price >= 3.00: " + dear);
		System.out.println("their total (OUT): " + callable.getOutValueData(BigDecimal.class));
		session.commit();
		session.close();
	}
}
