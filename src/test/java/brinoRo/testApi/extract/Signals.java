package brinoRo.testApi.extract;

import java.sql.Connection;
import java.sql.PreparedStatement;

import brinoRo.common.HdbConnection;
import brinoRo.config.HdbModes;
import brinoRo.config.HdbSignal;

/**
 * Defines signals through the API and writes their values with SQL, as the archiving fillers would.
 */
final class Signals {

	private Signals() {}

	/** Defines a simple signal of that type and array length and returns its id. */
	static long define(String name, int type, int length) throws Exception {
		HdbSignal signal = new HdbSignal(name, "", 3, type, length, new String[] {"", "", "", ""});
		signal.create(new HdbModes());
		return signal.getId();
	}

	/** Writes one record of val_<id>: its dd/MM/yyyy HH:mm:ss date, its values (null for a null record) and no reason. */
	static void put(long id, String date, Object... values) throws Exception {
		Connection db = HdbConnection.getInstance().getDb().getConnectionObject();
		PreparedStatement insert = db.prepareStatement("insert into val_" + id + " values (?" + ", ?".repeat(values.length) + ", null)");
		insert.setString(1, date);
		for (int i = 0; i < values.length; i++)
			insert.setObject(i + 2, values[i]);
		insert.executeUpdate();
		db.commit();
	}
}
