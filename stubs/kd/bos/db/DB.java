/*
 * Stand-in of the host platform's database access: one H2 database for every route, at the JDBC URL
 * of the system property kd.db.url (by default in memory for as long as the JVM lives), with
 * schema.sql run on the first connection.
 */
package kd.bos.db;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.h2.tools.RunScript;

public class DB {
	private static Connection connection;

	public static synchronized Connection connection() {
		if (connection == null) {
			try (Reader schema = new InputStreamReader(DB.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8)) {
				Connection opened = DriverManager.getConnection(System.getProperty("kd.db.url", "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1"));
				RunScript.execute(opened, schema);
				connection = opened;
			} catch (Exception e) {
				throw new IllegalStateException("the stand-in database can't be opened", e);
			}
		}
		return connection;
	}

	/** Runs sql once for each row of params and gives the update count of each. */
	public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
		try (PreparedStatement statement = connection().prepareStatement(sql)) {
			for (Object[] row : params) {
				for (int i = 0; i < row.length; i++) {
					statement.setObject(i + 1, row[i]);
				}
				statement.addBatch();
			}
			return statement.executeBatch();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
