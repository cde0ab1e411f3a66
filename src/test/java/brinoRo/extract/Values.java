package brinoRo.extract;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Date;

import brinoRo.common.HdbConst;
import brinoRo.common.IDbConnection;
import brinoRo.config.HdbModes;
import brinoRo.config.HdbSignal;

/**
 * Signals are defined through the API; their values are written with SQL, as the archiving
 * fillers outside this project do.
 */
public final class Values {

	private Values() {}

	/** Defines a simple signal of an HDB data type and array length and returns its id. */
	public static long define(String fullName, int type, int length) throws Exception {
		HdbSignal signal = new HdbSignal(fullName, "", 1, type, length, new String[4]);
		signal.create(new HdbModes());
		return signal.getId();
	}

	/** Writes one row into a value table: rec_date (dd/mm/yyyy hh24:mi:ss text), then every other column. */
	public static void put(IDbConnection db, String table, String date, Object... columns) throws Exception {
		Connection connection = db.getDb().getConnectionObject();
		StringBuilder sql = new StringBuilder("insert into " + table + " values (?");
		for (int i = 0; i < columns.length; i++) sql.append(", ?");
		try (PreparedStatement insert = connection.prepareStatement(sql.append(")").toString())) {
			insert.setString(1, date);
			for (int i = 0; i < columns.length; i++) insert.setObject(i + 2, columns[i]);
			insert.executeUpdate();
		}
		connection.commit();
	}

	/** The HDB date some seconds after an HDB date. */
	public static String plus(String date, int seconds) {
		Date later = new Date(HdbConst.getHdbDate(date).getTime() + seconds * 1000L);
		return new java.text.SimpleDateFormat(HdbConst.HDB_DATE_FORMAT).format(later);
	}
}
