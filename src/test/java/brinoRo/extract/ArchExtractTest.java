/*
 * Checks that queries built with database id 2 take values from the archive database while the
 * signal and group definitions come from HDB. The test writes different values into tables of the
 * same name in both databases and expects only the archive's values back. It covers a
 * single-signal query, a multi-signal query, a group member read alone and a whole group.
 */
package brinoRo.extract;

import static brinoRo.extract.Values.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

import brinoRo.common.ArchConnection;
import brinoRo.common.HdbConnection;
import brinoRo.config.HdbGroup;
import brinoRo.config.HdbModes;
import brinoRo.config.HdbSignal;
import brinoRo.extract.group.GroupExtractQuery;
import brinoRo.extract.msig.MSigExtractQuery;
import brinoRo.extract.sig.DoubleScalarHistoryData;
import brinoRo.extract.sig.SigExtractQuery;

/**
 * L23: with database id 2 the values come from the archive database, the definitions from HDB.
 */
public class ArchExtractTest {

	/**
	 * Device prefix shared by the signals this test defines.
	 */
	private static final String DEV = "//aries/sr/d-x7arch/1/";
	/**
	 * The window every archived simple-signal row falls in.
	 */
	private static final String T0 = "01/07/2010 10:00:00", END = "01/07/2010 11:00:00";

	/** Creates a value table in the archive, as the archive's own copying does, and writes a row. */
	private static void archive(String table, String columns, String date, Object... values) throws Exception {
		// The table does not yet exist in the archive, so it is created with rec_date first and
		// the given value columns.
		ArchConnection.getInstance().getDb().getConnectionObject().createStatement()
				.executeUpdate("create table " + table + " (rec_date date not null, " + columns + ")");
		put(ArchConnection.getInstance(), table, date, values);
	}

	@Test
	public void theArchiveHoldsTheValues() throws Exception {
		long id = define(DEV + "simple", 5, 0);
		put(HdbConnection.getInstance(), "val_" + id, T0, 1.5, null);
		// HDB holds 1.5 and the archive 9.5 at the same date, so reading 9.5 shows the archive was
		// used.
		archive("val_" + id, "value number, reason number(3)", T0, 9.5, null);

		SigExtractQuery simple = new SigExtractQuery(2);
		simple.setSignal(new HdbSignal(id));
		simple.setStartDate(T0);
		simple.setEndDate(END);
		assertArrayEquals(new double[] {9.5}, ((DoubleScalarHistoryData) simple.getSigHistoryData()).extractData(), 0);
		assertEquals(1, simple.getRecordNumber());

		MSigExtractQuery several = new MSigExtractQuery(2);
		Vector<HdbSignal> signals = new Vector<HdbSignal>();
		signals.add(new HdbSignal(id));
		several.setSignals(signals);
		several.setStartDate(T0);
		several.setEndDate(END);
		assertArrayEquals(new double[] {9.5}, ((DoubleScalarHistoryData) several.getMSigHistoryData().get(0)).extractData(), 0);

		HdbGroup group = new HdbGroup("x7archive", 1, new HdbSignal[] {new HdbSignal(DEV + "member", "", 1, 5, 0, new String[4])});
		group.create(new HdbModes());
		// The archive table carries the suffix of the group's first configuration, _0000.
		String t0 = group.getDefinitionDates().startDate(0), table = "gval_" + group.getId() + "_0000";
		// The row lies 10 seconds after the configuration starts, inside the 60-second window read
		// below.
		archive(table, "val_001 number, reason number(3)", plus(t0, 10), 7.5, null);
		SigExtractQuery member = new SigExtractQuery(2);
		member.setSignal(new HdbSignal(group.signal(0).getId()));
		member.setStartDate(t0);
		member.setEndDate(plus(t0, 60));
		assertArrayEquals(new double[] {7.5}, ((DoubleScalarHistoryData) member.getSigHistoryData()).extractData(), 0);
		GroupExtractQuery wholeGroup = new GroupExtractQuery(2);
		wholeGroup.setGroup(group);
		wholeGroup.setStartDate(t0);
		wholeGroup.setEndDate(plus(t0, 60));
		// The whole group counts the single archived row.
		assertEquals(1, wholeGroup.getRecordNumber());
	}
}
