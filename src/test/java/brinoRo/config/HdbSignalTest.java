/*
 * Checks signal configuration against a live HDB database: each test defines signals under fresh
 * names through the HdbSignal API, drives a create, read, change, mode, averaging, group or delete
 * call, and then reads the stored rows back with plain SQL through the rows and columns helpers.
 * The helpers take their statements from the same singleton connection the API uses. Several tests
 * sleep for over a second before replacing modes or averaging, so that the new row starts at a
 * later whole second than the row it closes, as the date-history assertions need.
 */
package brinoRo.config;

import static org.junit.Assert.*;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import org.junit.Test;

import brinoRo.common.HdbConnection;
import brinoRo.common.HdbException;

public class HdbSignalTest {

	/**
	 * Four null comments, one per comment slot, for signals whose comments the test does not
	 * check.
	 */
	private static final String[] NO_COMMENT = {null, null, null, null};

	// the rows the query gives for this id: columns joined by ',', rows by ';'
	private static String rows(String sql, long id) throws Exception {
		// The id is bound as the only parameter, so every query passed in must hold exactly one
		// placeholder.
		PreparedStatement st = HdbConnection.getInstance().getDb().getConnectionObject().prepareStatement(sql);
		st.setLong(1, id);
		ResultSet rs = st.executeQuery();
		StringBuilder b = new StringBuilder();
		while (rs.next())
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				b.append(i > 1 ? "," : b.length() > 0 ? ";" : "").append(rs.getString(i));
		// Closing the statement also closes its result set under JDBC.
		st.close();
		return b.toString();
	}

	// the columns of a value table, or "" when it does not exist
	private static String columns(long id) throws Exception {
		Statement st = HdbConnection.getInstance().getDb().getConnectionObject().createStatement();
		try {
			// Only the metadata of the result is read; a missing table raises SQLException, which
			// becomes "" below so that the delete test can check that the table was dropped.
			ResultSetMetaData md = st.executeQuery("select * from val_" + id).getMetaData();
			StringBuilder b = new StringBuilder();
			for (int i = 1; i <= md.getColumnCount(); i++)
				b.append(i > 1 ? "," : "").append(md.getColumnName(i).toLowerCase());
			return b.toString();
		} catch (java.sql.SQLException e) {
			return "";
		} finally {
			st.close();
		}
	}

	/**
	 * Modes with only mode2 switched on and the given period, which the create test reads back as
	 * mode2=1 and mode2_udt=udt.
	 */
	private static HdbModes mode2(int udt) {
		HdbModes m = new HdbModes();
		m.setMode2(1, udt);
		return m;
	}

	/**
	 * Defines a signal with extract mode 1, array length 0 and no comments; its kind is left as
	 * set by the constructor, which the tests read back as 0.
	 */
	private static HdbSignal created(String name, int type, HdbModes m) throws Exception {
		HdbSignal s = new HdbSignal("//aries/l2test/" + name, "", 1, type, 0, NO_COMMENT);
		s.create(m);
		return s;
	}

	// a signal of kind 3: defined as kind 1, then made simple
	private static HdbSignal simple(String name) throws Exception {
		// The returned signal is a second object built from the same name; createSimpleSignal
		// gives it the stored id, which the callers then use.
		HdbSignal s = new HdbSignal("//aries/l2test/" + name, "", 1, 2, 0, NO_COMMENT);
		s.setKind(1);
		s.create(new HdbModes());
		HdbSignal again = new HdbSignal("//aries/l2test/" + name, "", 1, 2, 0, NO_COMMENT);
		again.createSimpleSignal(mode2(60));
		return again;
	}

	@Test
	public void createsScalarAndSpectrumSignals() throws Exception {
		// The empty second comment and the null third one are both stored as null in smt, as the
		// assertion below shows.
		HdbSignal s = new HdbSignal("//aries/l2test/create/1/curr", "l2create", 1, 5, 0, new String[] {"one", "", null, "four"});
		s.setFillerName("sys/fill-mcs/1");
		s.setParam1(2.5f, "gain");
		HdbModes m = mode2(30);
		m.setAvgMode(1, 10);
		s.create(m);
		long id = s.getId();
		// This signal's id lies below 1000000, while the spectrum defined under another host
		// further down gets an id of at least 1000000.
		assertTrue(id > 0 && id < 1000000);
		// The full name is split into sig_name, the device, its three parts and the nethost, and
		// the unset array length and second parameter come back as null.
		assertEquals("curr,l2test/create/1,l2test,create,1,l2create,//aries/l2test/create/1/curr,5,null,2.5,gain,sys/fill-mcs/1,0,1,aries",
				rows("select sig_name, dev_name, dom_dev_name, fam_dev_name, memb_dev_name, sig_alias, full_sig_name, sig_type,"
						+ " sig_array_length, sig_par1, sig_par1_desc, filler_name, sig_kind, ext_it, nethost from sdt where sig_id=?", id));
		assertEquals("1,30,0,0,1,one,null,null,four", rows("select mode2, mode2_udt, mode7, tape, on_line, comment1, comment2, comment3, comment4"
				+ " from smt where stop_date is null and sig_id=?", id));
		// create writes this sapt row even though nothing in the test asks for it.
		assertEquals("365,1", rows("select online_period, period_flag from sapt where sig_id=?", id));
		assertEquals("10", rows("select nb_pt from sac where stop_date is null and sig_id=?", id));
		assertEquals("val_" + id, s.groupValueTable());
		// A scalar value table has one value column between rec_date and reason.
		assertEquals("rec_date,value,reason", columns(id));

		HdbSignal sp = new HdbSignal("//orion/l2test/create/2/spec", "", 2, 68, 3, NO_COMMENT);
		HdbModes m1 = new HdbModes();
		m1.setMode1(1, 2);
		m1.setMode1Samples(new long[] {3600, 7200});
		sp.create(m1);
		assertTrue(sp.getId() >= 1000000);
		assertEquals("orion,68,3,null", rows("select nethost, sig_type, sig_array_length, filler_name from sdt where sig_id=?", sp.getId()));
		assertEquals("1,2", rows("select mode1, mode1_snb from smt where sig_id=?", sp.getId()));
		// Each mode1 sample is stored as its own open sm1t row.
		assertEquals("3600;7200", rows("select sample_date from sm1t where stop_date is null and sig_id=? order by sample_date", sp.getId()));
		// A spectrum of length 3 gets one column per element, numbered from 000.
		assertEquals("rec_date,val_elt_000,val_elt_001,val_elt_002,reason", columns(sp.getId()));
	}

	@Test
	public void createsASimpleSignalOfAGroupMemberOnly() throws Exception {
		// The kind goes from 1 to 3, while ext_it keeps the value set at definition and the new
		// mode2 period is stored.
		HdbSignal s = simple("simple/1/short");
		assertEquals("3,1", rows("select sig_kind, ext_it from sdt where sig_id=?", s.getId()));
		assertEquals("1,60", rows("select mode2, mode2_udt from smt where sig_id=?", s.getId()));
		assertEquals("rec_date,value,reason", columns(s.getId()));
		// one that its group no longer holds (kind 6) becomes a plain simple signal
		HdbSignal left = new HdbSignal("//aries/l2test/simple/3/curr", "", 1, 5, 0, NO_COMMENT);
		left.setKind(6);
		left.create(new HdbModes());
		// The two-argument constructor takes the device name and the signal name separately.
		new HdbSignal("//aries/l2test/simple/3", "curr").createSimpleSignal(mode2(10));
		assertEquals("0", rows("select sig_kind from sdt where sig_id=?", left.getId()));

		// A plain kind 0 signal is refused, and so is a name that is not defined; neither refusal
		// changes the stored kind.
		HdbSignal plain = created("simple/2/curr", 5, mode2(10));
		try {
			new HdbSignal("//aries/l2test/simple/2", "curr").createSimpleSignal(mode2(10));
			fail("kind 0 taken");
		} catch (HdbException e) {
			assertEquals("Can't create simple signal, invalid signal's kind : 0", e.getMessage());
		}
		try {
			new HdbSignal("//aries/l2test/simple/9", "none").createSimpleSignal(mode2(10));
			fail("unknown signal taken");
		} catch (HdbException e) {
			assertEquals("The signal should already be defined !!!", e.getMessage());
		}
		assertEquals("0", rows("select sig_kind from sdt where sig_id=?", plain.getId()));
	}

	@Test
	public void readsASignal() throws Exception {
		HdbSignal s = new HdbSignal("//aries/l2test/read/1/curr", "l2read", 2, 5, 0, new String[] {"first", null, null, "last"});
		s.setFillerName("sys/fill-mcs/1");
		s.setParam2(0.75f, "offset");
		s.create(mode2(30));

		HdbSignal r = new HdbSignal("//aries/l2test/read/1", "curr");
		assertEquals(s.getId(), r.getIdByName());
		// getDefinition returns 0 when the name is found.
		assertEquals(0, r.getDefinition());
		assertEquals("l2read", r.getAlias());
		assertEquals(2, r.getExtractMode());
		assertEquals(0.75, r.getParam2(), 0);
		assertEquals("offset", r.getParam2Desc());
		assertEquals("sys/fill-mcs/1", r.getFillerName());
		// Null comments are read back as empty strings, not as null.
		assertArrayEquals(new String[] {"first", "", "", "last"}, r.getComments());

		HdbSignal b = new HdbSignal();
		// An object built with no arguments is filled by id.
		b.getDefinitionById(s.getId());
		assertEquals("//aries/l2test/read/1/curr", b.getFullName());
		assertEquals(5, b.getDataType());
		assertEquals(0.75, b.getParam2(), 0);

		assertEquals(s.getId(), new HdbSignal("l2read").getIdByAlias());
		// An unknown alias gives -1 rather than an exception.
		assertEquals(-1, new HdbSignal("l2read-none").getIdByAlias());
		HdbSignal byAlias = new HdbSignal("l2read");
		byAlias.getDefinition();
		assertEquals("//aries/l2test/read/1/curr", byAlias.getFullName());
		assertEquals(0, new HdbSignal(s.getId()).getSignalKind());
		// An unknown id also gives -1 here, while getIdByName and getDefinitionById throw "No data
		// found." below.
		assertEquals(-1, new HdbSignal(-2).getSignalKind());
		try {
			new HdbSignal("//aries/l2test/read/9", "none").getIdByName();
			fail("unknown name found");
		} catch (Exception e) {
			assertEquals("No data found.", e.getMessage());
		}
		try {
			new HdbSignal().getDefinitionById(-2);
			fail("unknown id found");
		} catch (Exception e) {
			assertEquals("No data found.", e.getMessage());
		}
	}

	@Test
	public void changesADefinition() throws Exception {
		HdbSignal s = new HdbSignal("//aries/l2test/change/1/curr", "l2change", 1, 5, 0, new String[] {"one", null, "three", null});
		s.setParam1(1.5f, "gain");
		s.create(mode2(30));

		HdbSignal u = new HdbSignal("//aries/l2test/change/1", "curr");
		u.getDefinition();
		// An empty alias, a zero parameter with an empty description and an emptied comment are
		// all stored as null, and the unset third description stays null.
		u.setAlias("");
		u.setExtractMode(3);
		u.setFillerName("sys/fill-bl/1");
		u.setParam1(0f, "");
		u.setParam2(4.5f, "offset");
		u.setPar3(7f);
		// Comment slots are numbered from 0; slot 2 is not set here and keeps "three".
		u.setComment(0, "");
		u.setComment(1, "two");
		u.updateDefinition();
		assertEquals("null,3,sys/fill-bl/1,null,null,4.5,offset,7,null", rows("select sig_alias, ext_it, filler_name, sig_par1, sig_par1_desc,"
				+ " sig_par2, sig_par2_desc, sig_par3, sig_par3_desc from sdt where sig_id=?", s.getId()));
		assertEquals("null,two,three,null", rows("select comment1, comment2, comment3, comment4 from smt where sig_id=?", s.getId()));

		// comments alone, then nothing at all
		HdbSignal c = new HdbSignal("//aries/l2test/change/1", "curr");
		c.setComment(3, "four");
		c.updateDefinition();
		c.updateDefinition();
		assertEquals("null,two,three,four", rows("select comment1, comment2, comment3, comment4 from smt where sig_id=?", s.getId()));

		c.setKind(4);
		c.updateSigKind();
		assertEquals("4", rows("select sig_kind from sdt where sig_id=?", s.getId()));
		// When the signal is known only by its id, updateSigKind leaves the stored kind at 4.
		HdbSignal k = new HdbSignal(s.getId());
		k.setKind(5);
		k.updateSigKind();
		assertEquals("4", rows("select sig_kind from sdt where sig_id=?", s.getId()));
	}

	@Test
	public void changesStopsAndStartsModes() throws Exception {
		HdbSignal s = created("modes/1/curr", 5, mode2(30));
		// The comment is only set in memory; the later updateModes stores it with the new smt row.
		s.setComment(1, "kept");
		HdbModes m = new HdbModes();
		m.setMode3(1, 20, 5);
		m.setMode4(1, 15, 0.5, 0.25);
		m.setMode6(1, 0, "", 0);
		Thread.sleep(1100);
		s.updateModes(m);
		HdbTypeDates d = s.getModesDates();
		assertEquals(2, d.size());
		// The order of the history is not relied on: the closed row is the one with a non-empty
		// stop date, so if index 0 is still open, first is 1.
		int first = d.stopDate(0).equals("") ? 1 : 0;
		// The old modes stop at the date the new ones start.
		assertEquals(d.stopDate(first), d.startDate(1 - first));
		assertEquals("", d.stopDate(1 - first));

		// Reading at the old start date gives the old modes: mode2 on with period 30 and mode3
		// off.
		HdbModes old = s.getModesAt(d.startDate(first));
		assertEquals(1, old.getMode2Value());
		assertEquals(30, old.getMode2Udt());
		assertEquals(0, old.getMode3Value());
		HdbModes now = s.getAllModes();
		// The new modes hold only what m set, so mode2 is now off.
		assertEquals(0, now.getMode2Value());
		assertEquals(20, now.getMode3Udt());
		assertEquals(5, now.getMode3Nb());
		assertEquals(0.25, now.getMode4Y(), 0);
		assertEquals(1, now.getMode6Value());
		assertEquals("kept", s.getComments()[1]);

		// insertNewModes is refused while the signal still has open modes.
		try {
			s.insertNewModes(mode2(10));
			fail("new modes on an active signal");
		} catch (HdbException e) {
			assertEquals("Failed to check if the signal is active or not.", e.getMessage());
		}
		Thread.sleep(1100);
		s.stopModes(now);
		assertFalse(s.isActive());
		s.startModes(now);
		assertTrue(s.isActive());
		// After stop and start the table holds one closed and one open row.
		assertEquals("1,1", rows("select count(stop_date), count(*) - count(stop_date) from smt where sig_id=?", s.getId()));

		s.stopModes(now);
		// Once the modes are stopped, insertNewModes opens a new row with the given mode2 period.
		s.insertNewModes(mode2(45));
		assertTrue(s.isActive("smt"));
		assertEquals(45, s.getAllModes().getMode2Udt());
		// a signal known by its id keeps its stored comments
		Thread.sleep(1100);
		new HdbSignal(s.getId()).updateModes(mode2(60));
		assertEquals("null,kept,null,null", rows("select comment1, comment2, comment3, comment4 from smt where sig_id=? and stop_date is null", s.getId()));
		try {
			// isActive accepts the mode and averaging tables used in these tests and refuses sdt
			// with this message.
			s.isActive("sdt");
			fail("sdt taken");
		} catch (Exception e) {
			assertEquals("Invalid Signal table name : sdt", e.getMessage());
		}
	}

	@Test
	public void stopsAndStartsModeOneSamples() throws Exception {
		HdbModes m = new HdbModes();
		m.setMode1(1, 2);
		m.setMode1Samples(new long[] {60, 120});
		HdbSignal s = created("modes/2/curr", 5, m);
		// The samples given at creation come back from the open modes.
		HdbModes now = s.getAllModes();
		assertArrayEquals(new long[] {60, 120}, now.getMode1Samples());
		s.stopModes(now);
		// Stopping the modes leaves no open sm1t row, and starting them again opens one.
		assertFalse(s.isActive("sm1t"));
		s.startModes(now);
		assertTrue(s.isActive("sm1t"));
		// with mode1 off, the last samples are reported
		Thread.sleep(1100);
		s.updateModes(mode2(30));
		assertArrayEquals(new long[] {60, 120}, s.getAllModes().getMode1Samples());
	}

	@Test
	public void setsAveraging() throws Exception {
		HdbSignal s = created("avg/1/curr", 5, mode2(30));
		// A signal created with no averaging has no open sac row.
		assertFalse(s.isActive("sac"));
		s.setAveraging(1, 20);
		Thread.sleep(1100);
		s.setAveraging(1, 30);
		HdbTypeDates d = s.getAveragingDates();
		assertEquals(2, d.size());
		// This index is not used by the assertions below.
		int first = d.stopDate(0).equals("") ? 1 : 0;
		// "0" gives the current count, 30, and "1" the previous one, 20, while the closed row's
		// start date also gives 20.
		assertEquals(30, s.getAveragingPointsAt("0"));
		assertEquals(20, s.getAveragingPointsAt("1"));
		assertEquals(20, s.getAveragingPointsAt(d.startDate(first)));
		assertEquals(1, s.getAllModes().getAvgModeValue());

		try {
			// A count of 500 is refused with this message.
			s.setAveraging(1, 500);
			fail("averaging on 500 points was set");
		} catch (HdbException e) {
			assertEquals("The number of points is out of range !!!", e.getMessage());
		}
		// Mode 0 switches averaging off, leaving no open sac row.
		s.setAveraging(0, 30);
		assertFalse(s.isActive("sac"));
		HdbSignal m4 = new HdbSignal("//aries/l2test/avg/1", "curr");
		HdbModes m = new HdbModes();
		m.setMode4(1, 15, 0.5, 0.25);
		// With only mode4 stored, averaging is refused.
		m4.updateModes(m);
		try {
			m4.setAveraging(1, 5);
			fail("averaging with mode4");
		} catch (HdbException e) {
			assertEquals("Averaging not compatible with storage mode(s) !!!", e.getMessage());
		}
	}

	@Test
	public void tellsTheGroupsOfASignal() throws Exception {
		HdbSignal s = created("group/1/curr", 5, mode2(30));
		// A signal in no group gives an empty array.
		assertEquals(0, s.getGroupIds().length);
		HdbGroup g = new HdbGroup("l2testgrp", 1, new HdbSignal[] {s});
		g.create(mode2(30));
		HdbSignal q = new HdbSignal("//aries/l2test/group/1", "curr");
		assertArrayEquals(new long[] {g.getId()}, q.getGroupIds());
		assertArrayEquals(new long[] {g.getId()}, q.getCurrentGroupIds());
		HdbTypeDates h = q.getGroupDefinitionHistory(g.getId());
		assertEquals(1, h.size());
		// The history's start date is compared with gdt's start_date as JDBC returns it as text.
		assertEquals(rows("select start_date from gdt where sig_id=?", q.getId()), h.startDate(0));
		assertEquals("", h.stopDate(0));
		// An unknown group id gives an empty history, not an exception.
		assertEquals(0, q.getGroupDefinitionHistory(-2).size());
	}

	@Test
	public void deletesASignal() throws Exception {
		HdbSignal s = created("delete/1/curr", 5, mode2(30));
		// Averaging is set so that a sac row exists for the delete to remove.
		s.setAveraging(1, 10);
		long id = s.getId();
		new HdbSignal("//aries/l2test/delete/1", "curr").delete();
		assertEquals("", rows("select sig_id from sdt where sig_id=?", id));
		for (String table : new String[] {"smt", "sac", "sapt"})
			assertEquals(table, "0", rows("select count(*) from " + table + " where sig_id=?", id));
		assertEquals("", columns(id));

		HdbSignal k = simple("delete/2/short");
		// Deleting a kind 3 signal drops its value table and sets it back to kind 1, and deleting
		// it again is refused.
		k.delete();
		assertEquals("1", rows("select sig_kind from sdt where sig_id=?", k.getId()));
		assertEquals("", columns(k.getId()));
		try {
			new HdbSignal(k.getId()).delete();
			fail("kind 1 deleted");
		} catch (HdbException e) {
			assertEquals("The signal does not exist as a simple signal!!", e.getMessage());
		}
	}
}
