/*
 * Tests HdbBrowser and HdbDataTypedBrowser against signals and groups of domain l15 that define
 * creates once for the whole class. Other test classes share the database, so counts are compared
 * as differences from a snapshot taken before anything is added, and name lists are only asked
 * below l15. The last test starts HdbDataTypedBrowser as a program in its own JVM, with hdb.dir
 * pointing at the test database, at its p3-empty subdirectory and at a path below mcs.mv.db, and
 * checks what it prints.
 */
package brinoRo.common;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import brinoRo.Programs;
import brinoRo.Rows;
import brinoRo.config.HdbGroup;
import brinoRo.config.HdbModes;
import brinoRo.config.HdbSignal;

/** Browsing the signals and groups of domain l15, defined through HdbSignal.create and HdbGroup.create. */
public class HdbBrowserTest {

	private static HdbBrowser browser;
	private static int[] before;
	private static long runId;

	/**
	 * Snapshot of the browser's counts in a fixed order, so two snapshots can be subtracted
	 * element by element.
	 */
	private static int[] counts() throws Exception {
		return new int[] {browser.getSignalCount(0), browser.getSignalCount(1), browser.getSignalCount(5), browser.getSignalCount(-1),
				browser.getActiveSimpleSignalCount(), browser.getGroupSignalCount(), browser.getGroupCount(), browser.getActiveGroupCount()};
	}

	/**
	 * Mode 2 is always set to (1, 60); mode7 1 puts a signal in the active mode 7 lists, 0 keeps
	 * it out.
	 */
	private static HdbModes modes(int mode7) {
		HdbModes modes = new HdbModes();
		modes.setMode2(1, 60);
		modes.setMode7(mode7);
		return modes;
	}

	/**
	 * Creates a simple signal under //aries/l15/ and returns the id create gave it; the length
	 * argument is 0 for double scalars and 8 for any other type.
	 */
	private static long signal(String name, int extract, int type, int mode7) throws Exception {
		HdbSignal sig = new HdbSignal("//aries/l15/" + name, "", extract, type, type == HdbConst.D_DOUBLE_TYPE ? 0 : 8, new String[4]);
		sig.create(modes(mode7));
		return sig.getId();
	}

	/**
	 * A group with a single new double scalar member, which create defines along with the group.
	 */
	private static HdbGroup group(String name, String member) {
		return new HdbGroup(name, 1, new HdbSignal[] {new HdbSignal("//aries/l15/" + member, "", 1, HdbConst.D_DOUBLE_TYPE, 0, new String[4])});
	}

	@BeforeClass
	public static void define() throws Exception {
		browser = new HdbBrowser();
		before = counts();
		// Extract modes 1, 2 and 3 with mode 7 on are what the run only, shutdown only and all
		// time lists expect; plain has extract mode 3 but mode 7 off, so it shows in none of them.
		runId = signal("f1/m1/run", 1, HdbConst.D_DOUBLE_TYPE, 1);
		signal("f1/m1/shut", 2, HdbConst.D_DOUBLE_TYPE, 1);
		signal("f1/m2/all", 3, HdbConst.D_DOUBLE_TYPE, 1);
		signal("f1/m2/plain", 3, HdbConst.D_DOUBLE_TYPE, 0);
		// A double and a string spectrum in f2/m1; only the double one passes SPECTRUM_ONLY.
		signal("f2/m1/dspec", 1, HdbConst.D_VAR_DOUBLEARR, 0);
		signal("f2/m1/sspec", 1, HdbConst.D_VAR_STRINGARR, 0);
		// an active and a stopped group, each with a member the group defines (kind 1)
		group("l15-on", "f3/m1/gm").create(modes(0));
		HdbGroup off = group("l15-off", "f3/m2/gm");
		off.create(modes(0));
		// Stopping its modes makes l15-off the one group not counted as active: groups go up by 2,
		// active groups by 1.
		off.stopModes(modes(0));
		Rows.put("insert into nethost_domain (domain, nethost) values (?, ?)", "l15", "aries");
	}

	@Test
	public void browsesDomainFamilyMemberAndDevice() throws Exception {
		assertTrue(browser.getInfo().contains("Data base modes : MANUAL COMMIT ; READ-WRITE ;"));
		assertTrue(browser.getSignalDomains().contains("l15"));
		assertEquals(Arrays.asList("f1", "f2", "f3"), browser.getSignalFamilies("l15"));
		assertEquals(Arrays.asList("m1", "m2"), browser.getSignalMembers("l15", "f1"));
		assertEquals(Arrays.asList("run", "shut"), browser.getSignalNames("l15", "f1", "m1"));
		assertEquals(Arrays.asList("//aries/l15/f1/m2/all", "//aries/l15/f1/m2/plain"), browser.getSignalNames("l15/f1/m2"));
		// An unknown path gives null, not an empty list, while an unknown domain's nethost is the
		// empty string.
		assertNull(browser.getSignalNames("l15/f1/none"));
		assertEquals("aries", browser.getNethostByDomain("l15"));
		assertEquals("", browser.getNethostByDomain("l15none"));
	}

	@Test
	public void countsSignalsAndGroups() throws Exception {
		// Six simple signals and two group members were added: kind 0 gives 6, kind 1 gives 2, and
		// both 5 and -1 give 8.
		int[] added = counts();
		for (int i = 0; i < added.length; i++)
			added[i] -= before[i];
		// kinds 0, 1, 5 (all), -1 (all), active simple, group signals, groups, active groups
		assertArrayEquals(new int[] {6, 2, 8, 8, 6, 2, 2, 1}, added);
		long[] ids = browser.getSignalIds();
		assertEquals(browser.getSignalCount(-1), ids.length);
		assertTrue(Arrays.stream(ids).anyMatch(id -> id == runId));
	}

	@Test
	public void listsActiveMode7SignalsByExtractMode() throws Exception {
		assertArrayEquals(new String[] {"l15/f1/m1/run"}, browser.getActiveRunOnlySignalsMode7("l15"));
		assertArrayEquals(new String[] {"l15/f1/m1/shut"}, browser.getActiveShutdownOnlySignalsMode7("l15"));
		assertArrayEquals(new String[] {"l15/f1/m2/all"}, browser.getActiveAllTimeSignalsMode7("l15"));
		// A domain without signals gives null.
		assertNull(browser.getActiveAllTimeSignalsMode7("l15none"));
	}

	@Test
	public void spectrumOnlyKeepsNumericSpectra() throws Exception {
		HdbDataTypedBrowser typed = new HdbDataTypedBrowser(HdbDataTypedBrowser.SPECTRUM_ONLY);
		assertTrue(typed.getSignalDomains().contains("l15"));
		assertEquals(Arrays.asList("f2"), typed.getSignalFamilies("l15"));
		assertEquals(Arrays.asList("m1"), typed.getSignalMembers("l15", "f2"));
		assertEquals(Arrays.asList("dspec"), typed.getSignalNames("l15", "f2", "m1"));
		// With the NOTHING filter the string spectrum is listed as well.
		assertEquals(Arrays.asList("dspec", "sspec"), new HdbDataTypedBrowser(HdbConst.NOTHING).getSignalNames("l15", "f2", "m1"));
	}

	@Test
	public void programWalksSpectrumSignals() throws Exception {
		String main = "brinoRo.common.HdbDataTypedBrowser";
		// The program prints its browsing filter and exits with 0.
		String filter = "browsingFilter = (sig_type=10 or sig_type=11 or sig_type=12 or sig_type=68)\n";
		assertEquals(filter, Programs.run(0, main));
		String testDb = System.getProperty("hdb.dir");
		try {
			// Programs.run passes the current hdb.dir to the child JVM, so changing the property
			// is how each run gets its directory.
			System.setProperty("hdb.dir", new File(testDb, "p3-empty").getPath());
			assertEquals(filter, Programs.run(0, main));
			System.setProperty("hdb.dir", new File(testDb, "mcs.mv.db/none").getPath());
			// With hdb.dir below the mcs.mv.db file the program still exits with 0, its output
			// ending in Failure.
			assertTrue(Programs.run(0, main).endsWith("Failure\n"));
		}
		finally {
			// Restores hdb.dir so later Programs.run calls pass the test database again.
			System.setProperty("hdb.dir", testDb);
		}
	}
}
