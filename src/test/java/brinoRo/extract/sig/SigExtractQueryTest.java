/*
 * Checks SigExtractQuery on simple signals in HDB: the tests define signals through the API, write
 * rows into their val_ tables with SQL and read them back. They cover how each data type marks a
 * null value, the several ways of naming a signal and its window, extra points before the window,
 * the refusal of unknown signals and missing dates, and the record count.
 */
package brinoRo.extract.sig;

import static brinoRo.extract.Values.*;
import static org.junit.Assert.*;

import org.junit.Test;

import brinoRo.common.HdbConnection;
import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.config.HdbSignal;

/**
 * L18 and L19: a simple signal's values and record count.
 */
public class SigExtractQueryTest {

	/**
	 * Device prefix shared by the signals these tests define.
	 */
	private static final String DEV = "//aries/sr/d-x7sig/1/";
	private static final String T0 = "01/07/2010 10:00:00", T1 = "01/07/2010 10:30:00", END = "01/07/2010 11:00:00";

	/** Defines the signal, writes a row at T0 and one at T1, reads them back by name. */
	private static SigHistoryData read(String name, int type, int length, boolean secondIsNull, Object[] first, Object[] second)
			throws Exception {
		long id = define(DEV + name, type, length);
		// Each row gets a trailing null for the reason column.
		put(HdbConnection.getInstance(), "val_" + id, T0, row(first));
		put(HdbConnection.getInstance(), "val_" + id, T1, row(second));
		SigHistoryData history = new SigExtractQuery(DEV + name, T0, END).getSigHistoryData();
		// Long dates are whole seconds since the epoch, so the milliseconds of the parsed date are
		// divided by 1000.
		assertArrayEquals(new String[] {T0, T1}, history.extractStringDates());
		assertArrayEquals(new long[] {HdbConst.getHdbDate(T0).getTime() / 1000, HdbConst.getHdbDate(T1).getTime() / 1000},
				history.extractLongDates());
		assertFalse(history.isNull(0));
		assertEquals(secondIsNull, history.isNull(1));
		// An index past the last record also counts as null.
		assertTrue(history.isNull(2));
		return history;
	}

	/** The values of a row followed by its reason column. */
	private static Object[] row(Object... values) {
		// copyOf pads the copy with null: row(7) gives {7, null}.
		return java.util.Arrays.copyOf(values, values.length + 1);
	}

	@Test
	public void readsEveryDataTypeBackWithItsNulls() throws Exception {
		// A null scalar becomes Short.MIN_VALUE, Long.MIN_VALUE, NaN or "***", depending on the
		// type, and each such row is flagged null.
		assertArrayEquals(new short[] {7, Short.MIN_VALUE},
				((ShortScalarHistoryData) read("short", 2, 0, true, new Object[] {7}, new Object[] {null})).extractData());
		assertArrayEquals(new long[] {70000, Long.MIN_VALUE},
				((LongScalarHistoryData) read("long", 3, 0, true, new Object[] {70000}, new Object[] {null})).extractData());
		assertArrayEquals(new float[] {2.25f, Float.NaN},
				((FloatScalarHistoryData) read("float", 4, 0, true, new Object[] {2.25}, new Object[] {null})).extractData(), 0);
		assertArrayEquals(new double[] {1.5, Double.NaN},
				((DoubleScalarHistoryData) read("double", 5, 0, true, new Object[] {1.5}, new Object[] {null})).extractData(), 0);
		assertArrayEquals(new String[] {"on", "***"},
				((StringScalarHistoryData) read("string", 6, 0, true, new Object[] {"on"}, new Object[] {null})).extractData());

		Object[] first = {1, 2, 3}, second = {4, null, 6};
		// an unsigned char above 127 keeps its bits
		assertArrayEquals(new byte[][] {{1, 2, (byte) 200}, {4, -128, 6}},
				((CharArrayHistoryData) read("chars", 9, 3, true, new Object[] {1, 2, 200}, second)).extractData());
		assertArrayEquals(new short[][] {{1, 2, 3}, {4, Short.MIN_VALUE, 6}},
				((ShortArrayHistoryData) read("shorts", 10, 3, true, first, second)).extractData());
		assertArrayEquals(new long[][] {{1, 2, 3}, {4, Long.MIN_VALUE, 6}},
				((LongArrayHistoryData) read("longs", 11, 3, true, first, second)).extractData());
		// float and double spectra mark a null element as NaN only
		float[][] floats = ((FloatArrayHistoryData) read("floats", 12, 3, false, first, second)).extractData();
		assertArrayEquals(new float[] {4, Float.NaN, 6}, floats[1], 0);
		double[][] doubles = ((DoubleArrayHistoryData) read("doubles", 68, 3, false, first, second)).extractData();
		assertArrayEquals(new double[] {4, Double.NaN, 6}, doubles[1], 0);
	}

	@Test
	public void everyFormReadsTheRecordsOrTheExtraPoint() throws Exception {
		long id = define(DEV + "forms", 5, 0);
		put(HdbConnection.getInstance(), "val_" + id, T0, 1.5, null);
		put(HdbConnection.getInstance(), "val_" + id, T1, 2.5, null);

		SigExtractQuery byId = new SigExtractQuery(id);
		byId.setStartDate(T0);
		// With start equal to end the T0 row is still returned, so both bounds are inclusive.
		byId.setEndDate(T0);
		assertArrayEquals(new double[] {1.5}, ((DoubleScalarHistoryData) byId.getSigHistoryData()).extractData(), 0);
		java.util.Date from = HdbConst.getHdbDate(T0), to = HdbConst.getHdbDate(END);
		// The Date form and the millisecond form both find the two rows.
		assertEquals(2, new SigExtractQuery(new HdbSignal(id), from, to).getSigHistoryData().getRecNumber());
		assertEquals(2, new SigExtractQuery(DEV + "forms", from.getTime(), to.getTime()).getSigHistoryData().getRecNumber());

		// nothing from 11:00 on: the extra point is the last record of the period before
		SigExtractQuery later = new SigExtractQuery(new HdbSignal(id), END, "01/07/2010 12:00:00");
		// No row lies between 11:00 and 12:00, so only the calls that ask for the extra point get
		// T1's row.
		assertEquals(0, later.getSigHistoryData().getRecNumber());
		assertEquals(0, later.getSigHistoryData(false, 3600).getRecNumber());
		assertArrayEquals(new double[] {2.5}, ((DoubleScalarHistoryData) later.getSigHistoryData(true)).extractData(), 0);
		assertArrayEquals(new String[] {T1}, later.getSigHistoryData(true, 1800).extractStringDates());
		assertEquals(0, later.getSigHistoryData(1200).getRecNumber());
	}

	@Test
	public void anUnknownSignalOrAMissingDateIsRefused() throws Exception {
		SigExtractQuery query = new SigExtractQuery(DEV + "none", T0, END);
		// Nothing has run yet, so no failure is reported; after the refused read the reason
		// becomes UNDEFINED_SIGNAL_FAILURE.
		assertEquals(HdbConst.NO_FAILURE, query.getFailureReason());
		try {
			query.getSigHistoryData();
			fail("an unknown signal was read");
		} catch (HdbException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'" + DEV + "none' is not defined in HDB"));
		}
		assertEquals(HdbConst.UNDEFINED_SIGNAL_FAILURE, query.getFailureReason());
		try {
			// The missing dates are reported before the undefined signal.
			new SigExtractQuery(DEV + "none").getSigHistoryData();
			fail("a query without dates ran");
		} catch (HdbException e) {
			assertEquals("The start date for the query must be set.", e.getMessage());
		}
	}

	@Test
	public void countsTheRecordsOfAScalarAndASpectrum() throws Exception {
		long scalar = define(DEV + "count", 3, 0);
		put(HdbConnection.getInstance(), "val_" + scalar, T0, 1, null);
		put(HdbConnection.getInstance(), "val_" + scalar, T1, null, null);
		put(HdbConnection.getInstance(), "val_" + scalar, END, 3, null);
		// The rows at T0 and END are counted but the null row at T1 is not, which gives 2.
		assertEquals(2, new SigExtractQuery(DEV + "count", T0, END).getRecordNumber());

		long spectrum = define(DEV + "counts", 68, 2);
		put(HdbConnection.getInstance(), "val_" + spectrum, T0, 1, 2, null);
		put(HdbConnection.getInstance(), "val_" + spectrum, T1, null, 2, null);
		// The row at T1 has a null element and is not counted, which leaves 1.
		assertEquals(1, new SigExtractQuery(new HdbSignal(spectrum), T0, END).getRecordNumber());
	}
}
