/*
 * Exercises HdbGroup: create, reading a definition back, member changes, comment and mode updates,
 * averaging and delete, each test on its own group names and family under //aries/l9test so tests
 * sharing the database don't see each other's rows. Results are read straight from the tables
 * through rows: gt holds the group, gdt its members per configuration, gmt and gm1t its modes and
 * samples, sdt each signal's kind, and value tables gval_<group>_<nnnn> per configuration plus
 * val_gmemb_<signal>_<group> per array member. Successive changes are separated by nextSecond.
 */
package brinoRo.config;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import brinoRo.common.HdbConnection;
import brinoRo.common.HdbException;
import brinoRo.extract.Values;
import brinoRo.extract.sig.DoubleScalarHistoryData;
import brinoRo.extract.sig.SigExtractQuery;

/**
 * The group configuration jobs (L9-L14) on groups and signals of the domain l9test.
 */
public class HdbGroupTest {

	private static final String[] NO_COMMENTS = {"", "", "", ""};

	/** The rows of a query, each as its values joined by spaces. */
	private static List<String> rows(String sql, Object... params) throws Exception {
		Connection db = HdbConnection.getInstance().getDb().getConnectionObject();
		List<String> rows = new ArrayList<>();
		try (PreparedStatement st = db.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				// Columns are joined by single spaces, so a null value reads as the word null in
				// the expected strings.
				for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) row.append(c > 1 ? " " : "").append(rs.getString(c));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private static List<String> columns(String table) throws Exception {
		// information_schema keeps unquoted names in upper case, hence the upper-casing; an
		// unknown table gives an empty list, which the rollback checks rely on.
		return rows("select column_name from information_schema.columns where table_name=? order by ordinal_position", table.toUpperCase());
	}

	private static HdbSignal signal(String family, String name, int type, int length) {
		// Every signal gets extract mode 3, empty comments and the name
		// //aries/l9test/<family>/1/<name>; length is 0 for scalars and the element count for
		// arrays.
		return new HdbSignal("//aries/l9test/" + family + "/1/" + name, "", 3, type, length, NO_COMMENTS);
	}

	private static HdbModes mode2() {
		HdbModes modes = new HdbModes();
		modes.setMode2(1, 60);
		return modes;
	}

	/** A new group of a scalar and an array member, both defined with it. */
	private static HdbGroup group(String name, String family) throws Exception {
		// Member a has type 5 and length 0, b type 12 and length 2, so the group gets one scalar
		// column and one member table.
		HdbGroup group = new HdbGroup(name, 3, new HdbSignal[] {signal(family, "a", 5, 0), signal(family, "b", 12, 2)});
		group.create(mode2());
		return group;
	}

	/** The sdt.sig_kind of signals of a family, in the order of their names. */
	private static String kinds(String family, String... names) throws Exception {
		List<String> kinds = new ArrayList<>();
		// One sdt row per name is expected; a missing signal would only shorten the list.
		for (String name : names) kinds.addAll(rows("select sig_kind from sdt where full_sig_name=?", "//aries/l9test/" + family + "/1/" + name));
		return kinds.toString();
	}

	// configurations and modes are told apart by their start and stop dates, in whole seconds
	private static void nextSecond() throws InterruptedException {
		// Sleeping 1.1 s rather than 1 s makes sure the second counter has moved on.
		Thread.sleep(1100);
	}

	@Test
	public void createDefinesGroupMembersModesAndValueTables() throws Exception {
		// simple exists before the group; scalar and array are new and get defined by
		// group.create.
		HdbSignal simple = signal("create", "simple", 5, 0);
		simple.create(mode2());
		HdbSignal scalar = signal("create", "scalar", 2, 0);
		HdbSignal array = signal("create", "array", 12, 3);
		HdbGroup group = new HdbGroup("l9create", 3, new HdbSignal[] {simple, scalar, array}, new String[] {"first"});
		HdbModes modes = new HdbModes();
		// Mode 1 with 2 samples, whose sample values 3600 and 7200 go to gm1t.
		modes.setMode1(1, 2);
		modes.setMode1Samples(new long[] {3600, 7200});
		group.create(modes);
		long gid = group.getId();
		// the group keeps copies of its members, with the ids they were given
		scalar = group.signal(1);
		array = group.signal(2);

		// A new group has no filler (null), sup_group 0 and ext_it 3, the extract mode given to
		// the constructor.
		assertEquals("[l9create null 0 3]", rows("select group_name, filler_name, sup_group, ext_it from gt where group_id=?", gid).toString());
		assertEquals("[365 1]", rows("select online_period, period_flag from gapt where group_id=?", gid).toString());
		// Value table names: gval_<group>_0000 for the first configuration,
		// val_gmemb_<signal>_<group> for the array member.
		String gval = "gval_" + gid + "_0000", gmemb = "val_gmemb_" + array.getId() + "_" + gid;
		// The scalars share the gval table as numbers 1 and 2, the array gets its own table as 3,
		// and the sig_id 0 row marks the configuration with its gval table and member count 3;
		// sig_id desc puts that row last.
		assertEquals(Arrays.asList(simple.getId() + " " + gval + " 1", scalar.getId() + " " + gval + " 2", array.getId() + " " + gmemb + " 3", "0 " + gval + " 3"),
				rows("select sig_id, sig_table, sig_number from gdt where group_id=? and stop_date is null order by sig_number, sig_id desc", gid));
		assertEquals("[1 2 0 first null]", rows("select mode1, mode1_snb, mode2, comment1, comment2 from gmt where group_id=? and stop_date is null", gid).toString());
		assertEquals("[3600, 7200]", rows("select sample_date from gm1t where group_id=? and stop_date is null order by sample_date", gid).toString());
		// One VAL_nnn column per scalar member, numbered from 001, between REC_DATE and REASON;
		// the array of length 3 gets VAL_ELT_000 to VAL_ELT_002.
		assertEquals("[REC_DATE, VAL_001, VAL_002, REASON]", columns(gval).toString());
		assertEquals("[REC_DATE, VAL_ELT_000, VAL_ELT_001, VAL_ELT_002]", columns(gmemb).toString());
		// the simple signal is now also in a group; the others were defined with the group
		assertEquals("[3, 1, 1]", kinds("create", "simple", "scalar", "array"));
		assertEquals("[0]", rows("select ext_it from sdt where full_sig_name=?", array.getFullName()).toString());
	}

	@Test
	public void createGivesEveryScalarTypeAColumnAndTakesEmptyArrays() throws Exception {
		// Members 70 and 2 each get a column; the type 10 member of length 0 gets its own table
		// holding only REC_DATE.
		HdbGroup group = new HdbGroup("l9types", 3, new HdbSignal[] {signal("types", "ushort", 70, 0), signal("types", "array", 10, 0), signal("types", "short", 2, 0)});
		group.create(mode2());
		assertEquals("[REC_DATE, VAL_001, VAL_002, REASON]", columns("gval_" + group.getId() + "_0000").toString());
		assertEquals("[REC_DATE]", columns("val_gmemb_" + group.signal(1).getId() + "_" + group.getId()).toString());
	}

	@Test
	public void readsTheGroupDefinition() throws Exception {
		long gid = group("l9read", "read").getId();
		// A group made from a name alone reads everything back from the database.
		HdbGroup group = new HdbGroup("l9read");
		assertEquals(gid, group.getIdByName());
		assertEquals("l9read", new HdbGroup(gid).getNameById());
		// getDefinition gives 0 here and -1 for an unknown id, as the end of this test shows.
		assertEquals(0, group.getDefinition());
		assertEquals(3, group.getExtractMode());
		assertEquals(2, group.getSignalsCount());
		assertEquals(0, group.getConfigNumber());
		assertTrue(group.getSignalsInGroup());
		assertEquals("//aries/l9test/read/1/b", group.signal(1).getFullName());
		String gval = "gval_" + gid + "_0000", gmemb = "val_gmemb_" + group.signal(1).getId() + "_" + gid;
		// getGroupValueTable fills the member's groupValueTable and returns true.
		assertTrue(group.getGroupValueTable(group.signal(1)));
		assertEquals(gmemb, group.signal(1).groupValueTable());

		HdbTypeDates dates = group.getDefinitionDates();
		assertEquals(1, dates.size());
		assertEquals("", dates.stopDate(0));
		// An open stop date is the empty string; the period from the first start to it covers the
		// one configuration, whose two tables come back in member order.
		assertEquals(Arrays.asList(gval, gmemb), group.getValueTablesForDefPeriod(dates.startDate(0), ""));
		HdbGroup period = new HdbGroup("l9read");
		period.getDefinitionForPeriod(dates.startDate(0), "");
		assertEquals(2, period.getSignalsCount());
		assertEquals(gval, period.signal(0).groupValueTable());
		HdbGroup at = new HdbGroup("l9read");
		// getDefinitionAt is given a start date from the member's own history in this group.
		at.getDefinitionAt(group.signal(0).getGroupDefinitionHistory(gid).startDate(0));
		assertEquals(2, at.getSignalsCount());
		assertEquals(gmemb, at.signal(1).groupValueTable());

		try {
			new HdbGroup("l9none").getIdByName();
			fail("an unknown group has an id");
		} catch (Exception e) {
			assertEquals("No data found.", e.getMessage());
		}
		assertEquals(-1, new HdbGroup(999999L).getDefinition());
	}

	@Test
	public void changesMembersWithANewConfigurationEachTime() throws Exception {
		long gid = group("l9members", "members").getId();
		HdbSignal simple = signal("members", "s", 5, 0);
		simple.create(mode2());
		// b is read back from sdt so it carries its stored id, then joins a second group, l9other.
		HdbSignal b = signal("members", "b", 12, 2);
		b.getDefinition();
		new HdbGroup("l9other", 3, new HdbSignal[] {b}).create(mode2());
		// a, defined with l9members, has kind 1; b, now in two groups, 2; s, created alone, 0.
		assertEquals("[1, 2, 0]", kinds("members", "a", "b", "s"));
		// The sig_id 0 rows of gdt are the configuration markers holding the active gval table and
		// member count.
		String configs = "select sig_table, sig_number from gdt where group_id=? and sig_id=0 and stop_date is null";
		// later is constructed before the change but created after it.
		HdbGroup later = new HdbGroup("l9later", 3, new HdbSignal[] {signal("members", "e", 5, 0)});
		nextSecond();
		// Adding c and s gives configuration 0001 with 4 members and three scalar columns (a, c,
		// s), b keeping its own table.
		new HdbGroup("l9members").addSignals(new HdbSignal[] {signal("members", "c", 3, 0), simple});
		assertEquals("[gval_" + gid + "_0001 4]", rows(configs, gid).toString());
		assertEquals("[REC_DATE, VAL_001, VAL_002, VAL_003, REASON]", columns("gval_" + gid + "_0001").toString());
		// a group made before that change starts at its own first configuration
		later.create(mode2());
		assertEquals("[gval_" + later.getId() + "_0000 1]", rows(configs, later.getId()).toString());
		// c, defined by addSignals, has kind 1; s, created alone and now in a group, 3.
		assertEquals("[1, 2, 1, 3]", kinds("members", "a", "b", "c", "s"));
		// a member kept through addSignals is still read through its group
		String t1 = new HdbGroup("l9members").getDefinitionDates().startDate(1);
		// A row one second into configuration 0001 with 1.5 as first value is what the extraction
		// of a then reads back.
		Values.put(HdbConnection.getInstance(), "gval_" + gid + "_0001", Values.plus(t1, 1), 1.5, 7, 2.5, null);
		SigExtractQuery a = new SigExtractQuery("//aries/l9test/members/1/a", t1, Values.plus(t1, 60));
		assertArrayEquals(new double[] {1.5}, ((DoubleScalarHistoryData) a.getSigHistoryData()).extractData(), 0);

		nextSecond();
		HdbGroup group = new HdbGroup("l9members");
		// Flags member 0, a, for removal: configuration 0002 has 3 members and two scalar columns,
		// and a's kind becomes 6.
		group.setRemoveSignalFlag(0, true);
		group.removeSignals();
		assertEquals("[gval_" + gid + "_0002 3]", rows(configs, gid).toString());
		assertEquals("[REC_DATE, VAL_001, VAL_002, REASON]", columns("gval_" + gid + "_0002").toString());
		assertEquals("[6, 2, 1, 3]", kinds("members", "a", "b", "c", "s"));

		nextSecond();
		// c is read back so it keeps its id; updSignals replaces the whole list with c and the new
		// d, giving 0003 with 2 members, b dropping to 1 and s to 0.
		HdbSignal kept = signal("members", "c", 3, 0);
		kept.getDefinition();
		new HdbGroup("l9members").updSignals(new HdbSignal[] {kept, signal("members", "d", 1, 0)});
		assertEquals("[gval_" + gid + "_0003 2]", rows(configs, gid).toString());
		assertEquals("[1, 1, 0, 1]", kinds("members", "b", "c", "s", "d"));

		nextSecond();
		// The rollback returns to 0002, drops table 0003 and restores the kinds, d ending at 6
		// like the removed a.
		new HdbGroup("l9members").updSignalsRollback();
		assertEquals("[gval_" + gid + "_0002 3]", rows(configs, gid).toString());
		assertEquals("[]", columns("gval_" + gid + "_0003").toString());
		assertEquals("[2, 1, 3, 6]", kinds("members", "b", "c", "s", "d"));

		try {
			// An empty list is refused before anything changes: 0002 stays active and the three
			// configurations 0000 to 0002 remain.
			new HdbGroup("l9members").updSignals(new HdbSignal[0]);
			fail("an empty member list was taken");
		} catch (HdbException e) {
			assertEquals("The signal list passed into as parameter seems to be empty.", e.getSystemMessage());
		}
		assertEquals("[gval_" + gid + "_0002 3]", rows(configs, gid).toString());
		assertEquals(3, rows("select 1 from gdt where group_id=? and sig_id=0", gid).size());

		// a spectrum member taken out comes back with the table it had, through updSignals and addSignals
		String bTable = "[REC_DATE, VAL_ELT_000, VAL_ELT_001]", bColumns = "val_gmemb_" + b.getId() + "_" + gid;
		// Round 0 brings b back through updSignals, round 1 through addSignals; both times its old
		// table with two element columns is active again.
		for (int i = 0; i < 2; i++) {
			nextSecond();
			new HdbGroup("l9members").updSignals(new HdbSignal[] {kept});
			nextSecond();
			if (i == 0) new HdbGroup("l9members").updSignals(new HdbSignal[] {kept, b});
			else new HdbGroup("l9members").addSignals(new HdbSignal[] {b});
			assertEquals(bTable, columns(bColumns).toString());
			assertEquals("[" + bColumns + "]", rows("select sig_table from gdt where group_id=? and sig_id=? and stop_date is null", gid, b.getId()).toString());
		}
	}

	@Test
	public void updateDefinitionWritesEachChangedComment() throws Exception {
		HdbGroup group = new HdbGroup("l9comments", 3, new HdbSignal[] {signal("comments", "a", 5, 0)}, new String[] {"one", "two", "three"});
		group.create(mode2());
		long gid = group.getId();
		String definition = "select ext_it, filler_name, comment1, comment2, comment3 from gt, gmt where gt.group_id=gmt.group_id and gt.group_id=?";
		// Each updateDefinition writes extract mode, filler and comments: an emptied comment is
		// stored as null, an untouched one keeps its value.
		group.setComment(0, "");
		group.setComment(1, "deux");
		group.setExtractMode(1);
		group.setFillerName("sys/fill-l9/1");
		group.updateDefinition();
		assertEquals("[1 sys/fill-l9/1 null deux three]", rows(definition, gid).toString());
		group.setComment(2, "");
		group.updateDefinition();
		assertEquals("[1 sys/fill-l9/1 null deux null]", rows(definition, gid).toString());
		// Changing only the extract mode leaves the stored comments as they were.
		group.setExtractMode(2);
		group.updateDefinition();
		assertEquals("[2 sys/fill-l9/1 null deux null]", rows(definition, gid).toString());
	}

	@Test
	public void changesStopsAndStartsTheModes() throws Exception {
		HdbGroup group = new HdbGroup("l9modes", 3, new HdbSignal[] {signal("modes", "a", 5, 0)}, new String[] {"beam diagnostics", "dcct range and bpm x"});
		group.create(mode2());
		long gid = group.getId();
		String active = "select mode1, mode2, mode4 from gmt where group_id=? and stop_date is null";
		nextSecond();
		HdbModes modes = new HdbModes();
		modes.setMode1(1, 2);
		modes.setMode1Samples(new long[] {3600, 7200});
		modes.setMode4(1, 20, 0.5, 0.25);
		modes.setMode6(1, 0, "", 0);
		// A group loaded by name carries its stored comments into the new gmt row; comment3 stays
		// null.
		new HdbGroup("l9modes").updateModes(modes);
		assertEquals("[beam diagnostics dcct range and bpm x null]", rows("select comment1, comment2, comment3 from gmt where group_id=? and stop_date is null", gid).toString());
		// The active modes are those of the update; mode 2, not set there, reads 0.
		HdbModes now = group.getAllModes();
		assertEquals(1, now.getMode1Value());
		assertEquals(2, now.getMode1Snb());
		assertEquals(0.5, now.getMode4X(), 0);
		assertEquals(1, now.getMode6Value());
		assertEquals(0, now.getMode2Value());
		// After these modes gt holds the filler sys/fill-mcs/1, while create alone leaves it null.
		assertEquals("[sys/fill-mcs/1]", rows("select filler_name from gt where group_id=?", gid).toString());
		// Two mode periods: the one from create, with mode 2 on, and the update's.
		HdbTypeDates dates = group.getModesDates();
		assertEquals(2, dates.size());
		assertEquals(1, group.getModesAt(dates.startDate(0)).getMode2Value());
		HdbModes then = group.getModesAt(dates.startDate(1));
		assertEquals(1, then.getMode4Value());
		assertEquals(7200, then.getMode1Samples()[1]);

		// The rollback brings back the create modes and leaves no active gm1t rows.
		group.updateModesRollback();
		assertEquals("[0 1 0]", rows(active, gid).toString());
		assertFalse(group.isActive("gm1t"));
		nextSecond();
		group.updateModes(modes);
		// startFillingRollback after updateModes leaves the group inactive and removes every gm1t
		// row of the group, stopped ones included.
		group.startFillingRollback();
		assertFalse(group.isActive());
		assertEquals("[]", rows("select sample_date from gm1t where group_id=?", gid).toString());

		nextSecond();
		group.updateModes(modes);
		// stopModes leaves nothing active; stopModesRollback with the same modes reopens mode1,
		// mode4 and their samples.
		group.stopModes(now);
		assertFalse(group.isActive());
		assertFalse(group.isActive("gm1t"));
		group.stopModesRollback(now);
		assertEquals("[1 0 1]", rows(active, gid).toString());
		assertTrue(group.isActive("gm1t"));
		nextSecond();
		group.stopModes(now);
		nextSecond();
		// Stopping then starting with the same modes gives the same active modes and two active
		// sample rows.
		group.startModes(now);
		assertEquals("[1 0 1]", rows(active, gid).toString());
		assertEquals(2, rows("select 1 from gm1t where group_id=? and stop_date is null", gid).size());
		// a group known by its id keeps its stored comments
		nextSecond();
		new HdbGroup(gid).updateModes(mode2());
		assertEquals("[beam diagnostics dcct range and bpm x null]", rows("select comment1, comment2, comment3 from gmt where group_id=? and stop_date is null", gid).toString());
		// isActive takes only group tables with dates; gt is refused with this message.
		try {
			group.isActive("gt");
			fail("gt was taken for a group table with dates");
		} catch (Exception e) {
			assertEquals("Invalid Group table name : gt", e.getMessage());
		}
	}

	@Test
	public void averagesOnlyWithoutStorageModes() throws Exception {
		HdbGroup group = group("l9average", "average");
		HdbModes storage = new HdbModes();
		storage.setMode4(1, 20, 0.5, 0.25);
		nextSecond();
		// With mode 4 on, averaging has to be refused.
		group.updateModes(storage);
		try {
			group.setAveraging(1, 10);
			fail("averaging was set with mode4 on");
		} catch (HdbException e) {
			assertEquals("Averaging not compatible with storage mode(s) !!!", e.getMessage());
		}
		// a group refused by create leaves no configuration behind, and its member's kind as it was
		HdbSignal simple = signal("average", "simple", 5, 0);
		simple.create(mode2());
		HdbGroup refused = new HdbGroup("l9refused", 3, new HdbSignal[] {simple});
		// The storage modes now carry both mode 4 and averaging, a combination create refuses.
		storage.setAvgMode(1, 10);
		try {
			refused.create(storage);
			fail("averaging was created with mode4 on");
		} catch (HdbException e) {
			assertEquals("[]", rows("select sig_id from gdt where group_id=?", refused.getId()).toString());
			assertEquals("[0]", kinds("average", "simple"));
		}
		nextSecond();
		// With mode 2 only, averaging over 10 points is accepted.
		group.updateModes(mode2());
		group.setAveraging(1, 10);
		assertEquals(10, group.getAveragingPointsAt("0"));
		assertEquals(1, group.getAllModes().getAvgModeValue());
		nextSecond();
		group.setAveraging(1, 20);
		nextSecond();
		try {
			group.setAveraging(1, 0);
			fail("averaging on 0 points was set");
		} catch (HdbException e) {
			assertEquals("The number of points is out of range !!!", e.getMessage());
		}
		// Switching averaging off with 20 points gives 0 for "0", 20 for "1" and an avg mode value
		// of 0.
		group.setAveraging(0, 20);
		assertEquals(0, group.getAveragingPointsAt("0"));
		assertEquals(20, group.getAveragingPointsAt("1"));
		assertEquals(0, group.getAllModes().getAvgModeValue());
		// Both averaging periods, 10 and 20 points, are stopped; the one whose stop date string
		// compares lower is read back as the 10-point one.
		HdbTypeDates dates = group.getAveragingDates();
		assertEquals(2, dates.size());
		assertNotEquals("", dates.stopDate(0));
		assertNotEquals("", dates.stopDate(1));
		assertEquals(10, group.getAveragingPointsAt(dates.startDate(dates.stopDate(0).compareTo(dates.stopDate(1)) < 0 ? 0 : 1)));
	}

	@Test
	public void deleteRemovesTheGroupAndTheSignalsDefinedWithIt() throws Exception {
		// simple, created alone, joins the group; the array is defined with it.
		HdbSignal simple = signal("delete", "simple", 5, 0);
		simple.create(mode2());
		HdbGroup group = new HdbGroup("l9delete", 3, new HdbSignal[] {simple, signal("delete", "array", 11, 2)});
		group.create(mode2());
		long gid = group.getId();
		// Averaging is set before delete; afterwards no gt, gdt, gmt or gac row of the group
		// remains.
		group.setAveraging(1, 5);
		new HdbGroup("l9delete").delete();
		for (String table : new String[] {"gt", "gdt", "gmt", "gac"})
			assertEquals(table, 0, rows("select 1 from " + table + " where group_id=?", gid).size());
		// Only simple survives in sdt, back at kind 0; the array defined with the group is gone.
		assertEquals("[//aries/l9test/delete/1/simple 0]", rows("select full_sig_name, sig_kind from sdt where dom_dev_name=? and fam_dev_name=?", "l9test", "delete").toString());
		// Underscores are escaped so each matches itself; no gval or val_gmemb table of the group
		// is left.
		assertEquals("[]", rows("select table_name from information_schema.tables where table_name like ? or table_name like ?",
				"GVAL\\_" + gid + "\\_%", "VAL\\_GMEMB\\_%\\_" + gid).toString());
		try {
			// Deleting again fails with No data found.
			new HdbGroup("l9delete").delete();
			fail("a deleted group was deleted again");
		} catch (HdbException e) {
			assertEquals("No data found.", e.getSystemMessage());
		}
	}
}
