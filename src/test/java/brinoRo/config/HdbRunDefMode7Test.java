/*
 * Tests HdbRunDef listing and changing runs, and HdbMode7User creation, lookup and domain rights.
 * Rows from other classes stay in the shared rundef table, so run lists are cut down to the l16-
 * runs before comparing; dates go in and come out as dd/MM/yyyy HH:mm:ss.
 */
package brinoRo.config;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import brinoRo.Rows;
import brinoRo.common.HdbException;

/** Runs l16-* in rundef and the mode 7 user l17user, rows put in with SQL. */
public class HdbRunDefMode7Test {

	/**
	 * The start is a Timestamp, the stop JDBC timestamp text.
	 */
	private static void run(String name, Timestamp start, String stop) throws Exception {
		Rows.put("insert into rundef (run_name, run_start, run_stop) values (?, ?, ?)", name, start, Timestamp.valueOf(stop));
	}

	private static List<String> mine(String[] runs) {
		return Arrays.stream(runs).filter(r -> r.startsWith("l16-")).collect(Collectors.toList());
	}

	/**
	 * clear zeroes the milliseconds, so the date is exactly 08:00:00 that day; month is counted
	 * from 1 here.
	 */
	private static Date date(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, 8, 0, 0);
		return c.getTime();
	}

	@Test
	public void listsAndSetsRuns() throws Exception {
		run("l16-old", Timestamp.valueOf("2001-02-03 04:05:06"), "2001-03-03 04:05:06");
		// the run in progress starts after every run that other test classes started at sysdate (whole seconds)
		long second = System.currentTimeMillis() / 1000 + 1;
		// At 100.4 s, second is 101 and the loop ends at 102.0 s, so l16-cur starts at 101 s,
		// already in the past.
		while (System.currentTimeMillis() / 1000 <= second)
			Thread.sleep(50);
		run("l16-cur", new Timestamp(second * 1000), "2090-01-01 00:00:00");
		run("l16-next2", Timestamp.valueOf("2090-03-01 08:00:00"), "2090-03-20 08:00:00");
		run("l16-next1", Timestamp.valueOf("2090-01-02 08:00:00"), "2090-02-01 20:30:00");
		HdbRunDef runs = new HdbRunDef();
		// Without a date, getNextRunNames gives null before setFirstRunToCurrentRun and again
		// after its first use.
		assertNull(runs.getNextRunNames());
		runs.setFirstRunToCurrentRun();
		String[] next = runs.getNextRunNames();
		// The list starts at the run in progress.
		assertEquals("l16-cur", next[0]);
		assertEquals(Arrays.asList("l16-cur", "l16-next1", "l16-next2"), mine(next));
		assertEquals(Arrays.asList("l16-old", "l16-cur", "l16-next1", "l16-next2"), mine(runs.getNextRunNames("01/01/2000 00:00:00")));
		assertEquals(Arrays.asList("l16-next2"), mine(runs.getNextRunNames("01/03/2090 08:00:00")));
		// An impossible day such as 31/02 gives null.
		assertNull(runs.getNextRunNames("31/02/2090 08:00:00"));
		assertNull(runs.getNextRunNames());

		assertArrayEquals(new String[] {"02/01/2090 08:00:00", "01/02/2090 20:30:00"}, runs.getRunDates("l16-next1"));
		assertNull(runs.getRunDates("l16-none"));
		// setRunDates writes the new dates; given in reverse order they are still stored start
		// first.
		runs.setRunDates("l16-next1", date(2091, 1, 5), date(2091, 1, 9));
		assertArrayEquals(new String[] {"05/01/2091 08:00:00", "09/01/2091 08:00:00"}, runs.getRunDates("l16-next1"));
		runs.setRunDates("l16-next1", date(2091, 1, 9), date(2091, 1, 5));
		assertArrayEquals(new String[] {"05/01/2091 08:00:00", "09/01/2091 08:00:00"}, runs.getRunDates("l16-next1"));
	}

	/**
	 * Returns the refusal message of createInDB, or null if the user was created.
	 */
	private static String refusal(HdbMode7User user) {
		try {
			user.createInDB();
			return null;
		}
		catch (HdbException e) {
			return e.getMessage();
		}
	}

	@Test
	public void createsAndAuthorizesMode7Users() throws Exception {
		HdbMode7User user = new HdbMode7User("l17user", "pw17");
		user.createInDB();
		assertTrue(user.getId() > 0);
		assertEquals("the user already exists.\n", refusal(new HdbMode7User("l17user", "pw17")));
		assertEquals("the user already exists.\n", refusal(new HdbMode7User("l17user", "other")));
		// A user made without a password is refused.
		assertEquals("Either the user name or the password are not specified !!!\n", refusal(new HdbMode7User("l17nopw")));

		HdbMode7User known = new HdbMode7User("l17user", "pw17");
		assertEquals(user.getId(), known.getUidByName());
		try {
			// A wrong password finds no user.
			new HdbMode7User("l17user", "wrong").getUidByName();
			fail("a wrong password is accepted");
		}
		catch (Exception e) {
			assertEquals("No data found.", e.getMessage());
		}

		try {
			// Before any mode7_domain row the domain lookup throws.
			known.getDomList();
			fail("a user without domains has a list");
		}
		catch (HdbException e) {
			assertTrue(e.getSystemMessage().startsWith("No domain found for this user."));
		}
		// Domains inserted out of order come back sorted.
		Rows.put("insert into mode7_domain (user_id, domain) values (?, ?)", user.getId(), "l17b");
		Rows.put("insert into mode7_domain (user_id, domain) values (?, ?)", user.getId(), "l17a");
		assertEquals(Arrays.asList("l17a", "l17b"), known.getDomList());
		assertTrue(known.isAuthorized("l17b"));
		assertFalse(known.isAuthorized("l15"));
	}
}
