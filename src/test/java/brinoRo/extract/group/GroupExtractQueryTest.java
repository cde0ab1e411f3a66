/*
 * Checks reading group members through their group's value tables in HDB. Each test creates a
 * group, writes rows with SQL into the tables of its configurations, and reads them back either as
 * a single signal through SigExtractQuery or per member through GroupExtractQuery. Scalar members
 * share one gval_<group>_<configuration> table, with configurations numbered from _0000, while an
 * array member has its own val_gmemb_<signal>_<group> table.
 */
package brinoRo.extract.group;

import static brinoRo.extract.Values.*;
import static org.junit.Assert.*;

import org.junit.Test;

import brinoRo.Rows;
import brinoRo.common.HdbConnection;
import brinoRo.common.HdbException;
import brinoRo.config.HdbGroup;
import brinoRo.config.HdbModes;
import brinoRo.config.HdbSignal;
import brinoRo.extract.sig.DatedDoubleData;
import brinoRo.extract.sig.DatedLongData;
import brinoRo.extract.sig.DoubleScalarHistoryData;
import brinoRo.extract.sig.FloatArrayHistoryData;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;

/**
 * L20 and L21: the values of group members, read through the group's value tables.
 */
public class GroupExtractQueryTest {

	/**
	 * Device prefix shared by the members these tests define.
	 */
	private static final String DEV = "//aries/sr/d-x7grp/1/";

	/** Creates a group whose members are new signals (they become kind 1) and returns it. */
	private static HdbGroup group(String name, HdbSignal... members) throws Exception {
		HdbGroup group = new HdbGroup(name, 1, members);
		group.create(new HdbModes());
		return group;
	}

	/**
	 * A new member with extract mode 1, the given type and length, and four null comments.
	 */
	private static HdbSignal member(String name, int type, int length) {
		return new HdbSignal(DEV + name, "", 1, type, length, new String[4]);
	}

	/** The signal as the database defines it (its data type drives the reading). */
	private static HdbSignal defined(String name) throws Exception {
		HdbSignal signal = new HdbSignal();
		signal.setFullName(DEV + name);
		signal.getDefinition();
		return signal;
	}

	/**
	 * Casts element i to DatedDoubleData, so it only suits members whose values are read as
	 * doubles.
	 */
	private static double value(SigHistoryData history, int i) {
		return ((DatedDoubleData) history.getHistoryData().get(i)).getData();
	}

	@Test
	public void aMemberIsReadThroughItsGroup() throws Exception {
		HdbGroup group = group("x7members", member("scalar", 5, 0), member("spectrum", 12, 3));
		long gid = group.getId(), spectrum = group.signal(1).getId();
		assertEquals(1, new HdbSignal(spectrum).getSignalKind());
		String t0 = group.getDefinitionDates().startDate(0);
		// The first configuration's table holds only the scalar member's value and the reason
		// column; the second row leaves the value null.
		put(HdbConnection.getInstance(), "gval_" + gid + "_0000", plus(t0, 10), 3.5, null);
		put(HdbConnection.getInstance(), "gval_" + gid + "_0000", plus(t0, 20), null, null);
		// The array member's three elements go into its own table, with no reason column.
		put(HdbConnection.getInstance(), "val_gmemb_" + spectrum + "_" + gid, plus(t0, 10), 1, 2, 3);

		SigExtractQuery scalar = new SigExtractQuery(DEV + "scalar", t0, plus(t0, 60));
		DoubleScalarHistoryData values = (DoubleScalarHistoryData) scalar.getSigHistoryData();
		// The null value is read as NaN and flagged by isNull.
		assertArrayEquals(new double[] {3.5, Double.NaN}, values.extractData(), 0);
		assertTrue(values.isNull(1));
		scalar.setStartDate(plus(t0, 30));
		// With the start after both rows, passing true returns the last row before the window, at
		// +20 seconds.
		assertArrayEquals(new String[] {plus(t0, 20)}, scalar.getSigHistoryData(true).extractStringDates());

		SigExtractQuery array = new SigExtractQuery(spectrum);
		array.setStartDate(t0);
		array.setEndDate(plus(t0, 60));
		assertArrayEquals(new float[][] {{1, 2, 3}}, ((FloatArrayHistoryData) array.getSigHistoryData()).extractData());

		// a member's gdt row written in the second before the configuration's last row
		Rows.put("update gdt set start_date=start_date-interval '1' second where group_id=? and sig_id=?", gid, group.signal(0).getId());
		scalar.setStartDate(t0);
		// Both rows are still found after the shift.
		assertArrayEquals(new double[] {3.5, Double.NaN}, ((DoubleScalarHistoryData) scalar.getSigHistoryData()).extractData(), 0);
	}

	@Test
	public void aGroupIsReadOverOneAndTwoConfigurations() throws Exception {
		HdbGroup group = group("x7configs", member("first", 5, 0), member("array", 10, 2));
		long gid = group.getId();
		String t0 = group.getDefinitionDates().startDate(0);
		// The array member is not part of this table, so the row holds only the first member's
		// value and the reason.
		put(HdbConnection.getInstance(), "gval_" + gid + "_0000", t0, 1.5, null);
		GroupExtractQuery byId = new GroupExtractQuery(gid);
		byId.setStartDate(t0);
		byId.setEndDate(plus(t0, 100));
		assertEquals(1.5, value(byId.getSigHistoryData(defined("first")), 0), 0);
		assertEquals(1, byId.getRecordNumber());

		// a second configuration: a scalar member after the array one
		new HdbGroup(gid).addSignals(new HdbSignal[] {member("added", 3, 0)});
		String t1 = group.getDefinitionDates().startDate(1);
		// Configuration 1 holds the first member's value, then the added member's value, then the
		// reason.
		put(HdbConnection.getInstance(), "gval_" + gid + "_0001", plus(t1, 30), 2.5, 8, null);
		put(HdbConnection.getInstance(), "gval_" + gid + "_0001", plus(t1, 40), 3.5, null, null);
		GroupExtractQuery byName = new GroupExtractQuery("x7configs", plus(t1, 20), plus(t1, 100));
		SigHistoryData first = byName.getSigHistoryData(defined("first"));
		assertEquals(2.5, value(first, 0), 0);
		assertEquals(3.5, value(first, 1), 0);
		SigHistoryData added = byName.getSigHistoryData(defined("added"));
		assertEquals(8, ((DatedLongData) added.getHistoryData().get(0)).getData());
		assertTrue(added.isNull(1));
		// The window from t1+20 to t1+100 holds the two rows of configuration 1.
		assertEquals(2, byName.getRecordNumber());
		// Spanning both configurations counts the row of configuration 0 plus the two of
		// configuration 1.
		assertEquals(3, new GroupExtractQuery("x7configs", t0, plus(t1, 100)).getRecordNumber());
	}

	@Test
	public void aBadDateLeavesTheQueryWithoutDate() throws Exception {
		GroupExtractQuery query = new GroupExtractQuery("x7none", "01/07/2010 10:00:00", "01/07/2010 11:00:00");
		try {
			// A date not in the HDB text format is refused and clears the start date set by the
			// constructor.
			query.setStartDate("2010-07-01 10:00:00");
			fail("a bad date was taken");
		} catch (HdbException e) {
			assertNull(query.getStartDate());
		}
		try {
			query.getRecordNumber();
			fail("a query without start date ran");
		} catch (HdbException e) {
			// Without a start date the query is refused before it runs.
			assertEquals("The start date for the query must be set.", e.getMessage());
		}
	}
}
