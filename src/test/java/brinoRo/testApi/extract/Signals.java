package brinoRo.testApi.extract;

import java.util.Arrays;

import brinoRo.common.HdbConnection;
import brinoRo.extract.Values;

/**
 * Writes the values of signals defined with Values.define, as the archiving fillers would.
 */
final class Signals {

	private Signals() {}

	/** Writes one record of val_<id>: its dd/MM/yyyy HH:mm:ss date, its values (null for a null record) and no reason. */
	static void put(long id, String date, Object... values) throws Exception {
		Values.put(HdbConnection.getInstance(), "val_" + id, date, Arrays.copyOf(values, values.length + 1));
	}
}
