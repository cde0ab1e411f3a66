package brinoRo;

import java.sql.Connection;
import java.sql.PreparedStatement;

import brinoRo.common.HdbConnection;

/**
 * Puts rows into the test database with SQL, the values as parameters, and commits.
 */
public final class Rows {

	private Rows() {}

	public static void put(String sql, Object... values) throws Exception {
		Connection db = HdbConnection.getInstance().getDb().getConnectionObject();
		try (PreparedStatement st = db.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			st.executeUpdate();
		}
		db.commit();
	}
}
