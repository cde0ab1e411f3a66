/*
 * Drives the form the test windows share and the two record-counting windows through Swing, using
 * open and extract from APITestWindowsTest, and checks the text left in the results area. Each
 * test writes its records into HDB first, then opens one window and disposes it in a finally
 * block. The @Before assumption skips every test when the graphics environment is headless.
 */
package brinoRo.testApi.extract;

import static brinoRo.testApi.extract.APITestWindowsTest.*;
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Date;

import javax.swing.JMenu;

import org.junit.Before;
import org.junit.Test;

import brinoRo.common.HdbConnection;
import brinoRo.extract.Values;

/**
 * The form all test windows share (Signals menu, extra point, Clear results) and the two counting
 * windows, P17 and P18. Skipped without a display.
 */
public class APITestFormTest {

	private static final long DAY = 86400000;

	@Before
	public void display() {
		assumeDisplay();
	}

	@Test
	public void menuFillsTheNameAndTheExtraPointIsTheLastBeforeTheStart() throws Exception {
		// the form starts one day back; the extra point is the last record of the hour before
		String before = FORMAT.format(new Date(NOW - DAY - 600000));
		long id = Values.define("//aries/tw/extra/1/double", 5, 0);
		// Both records lie before the start, 20 and 10 minutes back from it, so only the later
		// one, 2.5, can come out as the extra point.
		Signals.put(id, FORMAT.format(new Date(NOW - DAY - 1200000)), 1.0);
		Signals.put(id, before, 2.5);

		AAPITestBaseApplication form = open("Double");
		try {
			// Menu 1 is the Signals menu; each item's text must carry the short signal name as its
			// second space-separated word, which gets the //aries/ prefix here.
			JMenu signals = form.getJMenuBar().getMenu(1);
			for (int i = 0; i < signals.getItemCount(); i++) {
				int item = i;
				EventQueue.invokeAndWait(() -> signals.getItem(item).doClick());
				assertEquals("//aries/" + signals.getItem(i).getText().split(" ")[1], form.sigNameJTextField.getText());
			}

			String out = extract(form, "//aries/tw/extra/1/double");
			// Without the extra point, no record falls in the period, so no rec line is printed.
			assertTrue(out, out.contains(".\nNo data found for //aries/tw/extra/1/double between ") && !out.contains("rec["));
			form.extraPointJCheckBox.setSelected(true);
			out = extract(form, "//aries/tw/extra/1/double");
			assertTrue(out, out.endsWith(".\nrec[0] : " + before + " , 2.5\n"));

			EventQueue.invokeAndWait(() -> form.clearJButton.doClick());
			assertEquals("", form.resultsJTextArea.getText());
		} finally {
			form.dispose();
		}
	}

	@Test
	public void countsTheRecordsOfASignal() throws Exception {
		long id = Values.define("//aries/tw/count/1/double", 5, 0);
		for (int hour = 1; hour <= 3; hour++)
			Signals.put(id, FORMAT.format(new Date(NOW - hour * 3600000)), hour == 2 ? null : (Object) 0.5);
		Signals.put(id, FORMAT.format(new Date(NOW - 2 * DAY)), 0.5);

		AAPITestBaseApplication form = open("SignalRecNumber");
		try {
			assertEquals("BrinoRo API Test : Signal record number", form.getTitle());
			String out = extract(form, "//aries/tw/count/1/double");
			// 2 counts hours 1 and 3 only: neither the null record nor the one two days back is
			// counted.
			assertTrue(out, out.contains(".\nFound :  2 records for the period "));
			out = extract(form, "//aries/tw/none/1/unknown");
			assertTrue(out, out.contains("\nFailed to get the signal definition. The signal is not defined in HDB\n"));
		} finally {
			form.dispose();
		}
	}

	@Test
	public void countsTheRecordsOfAGroup() throws Exception {
		// a group of one double member since two days, its values in gval_980801_0000
		Connection db = HdbConnection.getInstance().getDb().getConnectionObject();
		db.createStatement().executeUpdate("create table gval_980801_0000 (rec_date date not null, val_001 number, reason number(3))");
		// Two gdt rows for group 980801, both dated two days back: the first with 0 and no table
		// name, the second naming gval_980801_0000.
		PreparedStatement gdt = db.prepareStatement("insert into gdt values (980801, ?, null, ?, ?, 1)");
		gdt.setTimestamp(1, new Timestamp(NOW - 2 * DAY));
		gdt.setLong(2, 0);
		gdt.setString(3, null);
		gdt.executeUpdate();
		gdt.setLong(2, 980801);
		gdt.setString(3, "gval_980801_0000");
		gdt.executeUpdate();
		PreparedStatement values = db.prepareStatement("insert into gval_980801_0000 values (?, ?, null)");
		for (int hour = 1; hour <= 4; hour++) {
			values.setTimestamp(1, new Timestamp(NOW - hour * 3600000));
			// Rows 1 to 4 hours back, the fourth null; 3 is the count expected.
			values.setObject(2, hour == 4 ? null : 0.5);
			values.executeUpdate();
		}
		db.commit();

		AAPITestBaseApplication form = open("GroupRecNumber");
		try {
			assertEquals("BrinoRo API Test : GROUP record number", form.getTitle());
			String out = extract(form, "980801");
			assertTrue(out, out.contains("'980801' between ") && out.contains(".\nFound :  3 records for the period "));
			// A name that is not a number gives only this message, compared as the whole results
			// text.
			assertEquals("Error : Number expected for Group ID / Signal !!! ", extract(form, "beamloss"));
			out = extract(form, "980802");
			assertTrue(out, out.contains("\nThe group has no definition dates.\n"));
		} finally {
			form.dispose();
		}
	}
}
