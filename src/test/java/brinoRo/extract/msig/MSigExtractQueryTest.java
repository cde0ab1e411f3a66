/*
 * Checks MSigExtractQuery, which reads several simple signals in one call and returns one entry
 * per signal in the order given. The signals can be named by ids, by names or by HdbSignal
 * objects; the test writes their values with SQL and compares what each entry returns.
 */
package brinoRo.extract.msig;

import static brinoRo.extract.Values.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

import brinoRo.common.HdbConnection;
import brinoRo.config.HdbSignal;
import brinoRo.extract.sig.DoubleScalarHistoryData;
import brinoRo.extract.sig.SigHistoryData;
import brinoRo.extract.sig.StringScalarHistoryData;

/**
 * L22: several signals in one query, one entry per signal in order, null for a failing one.
 */
public class MSigExtractQueryTest {

	/**
	 * The prefix has no host part; the names query below relies on the query adding it.
	 */
	private static final String DEV = "sr/d-x7msig/1/";
	private static final String T0 = "01/07/2010 10:00:00", T1 = "01/07/2010 10:30:00", END = "01/07/2010 11:00:00";

	/**
	 * Sets the window on the shared query and returns the list with or without extra points.
	 */
	private static List<SigHistoryData> read(MSigExtractQuery query, String start, String end, boolean extraPoints) throws Exception {
		query.setStartDate(start);
		query.setEndDate(end);
		return query.getMSigHistoryData(extraPoints);
	}

	@Test
	public void readsSignalsByIdsNamesAndHdbSignals() throws Exception {
		long number = define("//aries/" + DEV + "number", 5, 0), text = define("//aries/" + DEV + "text", 6, 0);
		put(HdbConnection.getInstance(), "val_" + number, T0, 1.5, null);
		put(HdbConnection.getInstance(), "val_" + number, T1, 2.5, null);
		put(HdbConnection.getInstance(), "val_" + text, T0, "on", null);

		// The id in the middle is not defined, so its entry is null while the list keeps its size
		// of 3 and its order.
		List<SigHistoryData> byIds = read(new MSigExtractQuery(new long[] {number, 999999999L, text}), T0, END, false);
		assertEquals(3, byIds.size());
		assertArrayEquals(new double[] {1.5, 2.5}, ((DoubleScalarHistoryData) byIds.get(0)).extractData(), 0);
		assertNull(byIds.get(1));
		assertArrayEquals(new String[] {"on"}, ((StringScalarHistoryData) byIds.get(2)).extractData());

		// short names get the //aries/ prefix; after 11:00 only the extra point is found
		MSigExtractQuery byNames = new MSigExtractQuery(new String[] {DEV + "none", DEV + "number"});
		List<SigHistoryData> extra = read(byNames, END, "01/07/2010 12:00:00", true);
		assertNull(extra.get(0));
		assertArrayEquals(new String[] {T1}, extra.get(1).extractStringDates());
		// Without extra points the same signal's entry is present but empty.
		assertEquals(0, byNames.getMSigHistoryData().get(1).getRecNumber());

		Vector<HdbSignal> signals = new Vector<HdbSignal>();
		signals.add(new HdbSignal(text));
		signals.add(new HdbSignal(number));
		// Entries follow the vector's order, text first, and the window from T1 holds only the
		// number's second row.
		List<SigHistoryData> bySignals = read(new MSigExtractQuery(signals), T1, END, true);
		assertArrayEquals(new String[] {"on"}, ((StringScalarHistoryData) bySignals.get(0)).extractData());
		assertArrayEquals(new double[] {2.5}, ((DoubleScalarHistoryData) bySignals.get(1)).extractData(), 0);
	}
}
