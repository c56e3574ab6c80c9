package kd.tmc.fbp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;

import org.junit.Before;

import kd.bos.db.DB;
import kd.tmc.fbp.common.constant.DBRouteConst;

/** Starts each test on empty tables of the stand-in database, and writes and reads its rows. */
public abstract class DatabaseTestBase {
	@Before
	public void clearTables() throws SQLException {
		try (Statement statement = DB.connection().createStatement()) {
			for (String table : new String[] {"cas_paybill", "cas_recbill", "botp_billtracker", "t_cfm_loanbill_p",
					"t_cfm_repaymentbill_e", "cfm_feebill", "ai_daptracker"}) {
				statement.execute("delete from " + table);
			}
		}
	}

	protected static void insert(String table, Object... values) {
		String marks = String.join(",", Collections.nCopies(values.length, "?"));
		DB.executeBatch(DBRouteConst.TMC, "insert into " + table + " values (" + marks + ")", Collections.singletonList(values));
	}

	/** The first column of the first row of query, with the one parameter id. */
	protected static Long value(String query, long id) throws SQLException {
		try (PreparedStatement statement = DB.connection().prepareStatement(query)) {
			statement.setLong(1, id);
			ResultSet resultSet = statement.executeQuery();
			resultSet.next();
			return (Long) resultSet.getObject(1);
		}
	}
}
