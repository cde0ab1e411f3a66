/*
 * Checks that the two connection singletons, HdbConnection and ArchConnection, report different
 * database ids and service names and reach separate databases: a rundef row committed through one
 * is counted only through the connection it was written on. The second half repeats the check
 * after calling connect on both, so reconnecting has to keep each singleton on its own service.
 */
package brinoRo.common;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

public class ConnectionTest {

	/**
	 * Counts the rundef rows with the given run_name; a count query yields exactly one row, so a
	 * single next is enough.
	 */
	private static int runs(IDbConnection conn, String name) throws Exception {
		PreparedStatement st = conn.getDb().getConnectionObject().prepareStatement("select count(*) from rundef where run_name=?");
		st.setString(1, name);
		ResultSet rs = st.executeQuery();
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * Inserts a run with both dates at sysdate and commits, so the row is visible to the later
	 * count.
	 */
	private static void addRun(IDbConnection conn, String name) throws Exception {
		Connection db = conn.getDb().getConnectionObject();
		PreparedStatement st = db.prepareStatement("insert into rundef (run_name, run_start, run_stop) values (?, sysdate, sysdate)");
		st.setString(1, name);
		st.executeUpdate();
		db.commit();
	}

	@Test
	public void eachConnectionReachesItsOwnService() throws Exception {
		IDbConnection hdb = HdbConnection.getInstance();
		IDbConnection arch = ArchConnection.getInstance();
		assertEquals(HdbConst.HDB_DB, hdb.getDbId());
		assertEquals(HdbConst.ARCH_DB, arch.getDbId());
		assertEquals("mcs", hdb.getDb().getServiceName());
		assertEquals("arch", arch.getDb().getServiceName());

		addRun(hdb, "L1-hdb");
		assertEquals(1, runs(hdb, "L1-hdb"));
		assertEquals(0, runs(arch, "L1-hdb"));

		hdb.connect();
		arch.connect();
		addRun(arch, "L1-arch");
		assertEquals(0, runs(hdb, "L1-arch"));
		assertEquals(1, runs(arch, "L1-arch"));
	}
}
