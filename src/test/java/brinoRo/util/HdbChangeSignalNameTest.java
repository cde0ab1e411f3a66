/*
 * Checks the rename tool as a program run: a row is put straight into sdt, the tool is run with
 * mixed-case names, and its printed before and after lines and the stored row are compared. Bad
 * arguments end with status 255 and a message.
 */
package brinoRo.util;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import brinoRo.Programs;
import brinoRo.common.HdbConnection;

public class HdbChangeSignalNameTest {

	private static final String MAIN = "brinoRo.util.HdbChangeSignalName";

	@Test
	public void renamesASignal() throws Exception {
		Connection db = HdbConnection.getInstance().getDb().getConnectionObject();
		PreparedStatement insert = db.prepareStatement("insert into sdt (sig_name, dev_name, full_sig_name, sig_type, sig_id, sig_kind)"
				+ " values ('old', 'sr/d-rename/1', '//aries/sr/d-rename/1/old', 5, 990001, 0)");
		insert.executeUpdate();
		db.commit();

		// Both names are given in mixed case; the stored and printed names come out in lower case.
		String out = Programs.run(0, MAIN, "SR/D-RENAME/1/OLD", "sr/d-rename/1/New");
		assertTrue(out, out.contains("sig_id = 990001  sig_name = old  full_sig_name = //aries/sr/d-rename/1/old"));
		assertTrue(out, out.contains("sig_id = 990001  sig_name = new  full_sig_name = //aries/sr/d-rename/1/new"));

		ResultSet row = db.createStatement().executeQuery("select sig_name, full_sig_name from sdt where sig_id=990001");
		assertTrue(row.next());
		assertEquals("new", row.getString(1));
		assertEquals("//aries/sr/d-rename/1/new", row.getString(2));
	}

	@Test
	public void refusesBadArguments() throws Exception {
		// One argument, where two are needed.
		assertTrue(Programs.run(255, MAIN, "a/b/c").startsWith("usage hdbChangeSignalName <oldname> <newname>"));
		assertTrue(Programs.run(255, MAIN, "nobar", "a/b/c").startsWith("Badly specified oldname"));
		// Well-formed, but no sdt row has this name.
		assertTrue(Programs.run(255, MAIN, "sr/d-none/1/x", "sr/d-none/1/y").startsWith("No signal corresponds to oldname in HDB"));
	}
}
