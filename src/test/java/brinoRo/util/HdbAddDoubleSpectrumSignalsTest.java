package brinoRo.util;

import static org.junit.Assert.*;
import static org.junit.Assume.*;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import brinoRo.Programs;
import brinoRo.common.HdbConnection;

public class HdbAddDoubleSpectrumSignalsTest {

	private static final String MAIN = "brinoRo.util.HdbAddDoubleSpectrumSignals";
	private static final String STARTED = "TANGO server HdbManager/test started";

	/**
	 * Runs on the Tango database at TANGO_HOST (stubs/tango-hosts.sh --no-device, as .ci/run does) and
	 * starts the HDB manager stand-in itself, on this run's hdb.dir; the tool gets TANGO_HOST from the
	 * environment it inherits.
	 */
	@Test
	public void definesTheGoodLines() throws Exception {
		String tangoHost = System.getenv("TANGO_HOST");
		assumeTrue("TANGO_HOST is not set", tangoHost != null);
		String[] hostPort = tangoHost.split(",")[0].split(":");
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(hostPort[0], Integer.parseInt(hostPort[1])), 2000);
		} catch (IOException ex) {
			assumeNoException("no Tango database answers at " + tangoHost, ex);
		}
		// this JVM opens the database first, so it stays up when the device server stops
		Connection db = HdbConnection.getInstance().getDb().getConnectionObject();
		File dir = new File(System.getProperty("hdb.dir"));
		File log = new File(dir, "HdbManager.log");
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dhdb.dir=" + dir, "-DOAIAddr=127.0.0.1", "hdbmanager.HdbManager", "test").redirectErrorStream(true).redirectOutput(log).start();
		try {
			String out = "";
			for (int i = 0; i < 240 && server.isAlive() && !out.contains(STARTED); i++) {
				Thread.sleep(250);
				out = Files.readString(log.toPath());
			}
			assumeFalse("another HdbManager/test serves sys/hdb-event/manager", out.contains("This server is already running"));
			assertTrue(out, server.isAlive() && out.contains(STARTED));

			File sigs = new File(dir, "addspec.sigs");
			Files.writeString(sigs.toPath(), "sr/d-addspec/1/x_pos,16\nsr/d-addspec/1/x_pos,4\nsr/d-addspec/1/nolength\n"
					+ "sr/d-addspec/1/bad.name,4\nsr/d-addspec/1/y_pos,abc\nsr/d-addspec/1/z_pos,8\n");
			String printed = Programs.run(0, MAIN, sigs.getPath());
			// the second x_pos comes back as a DevFailed; the tool goes on with the next line
			assertTrue(printed, printed.contains("addDoubleSpectrumSignalToHdb : Failed to add the signal sr/d-addspec/1/x_pos\n"
					+ "Failed to execute AddDoubleSpectrumSignal"));
			assertEquals(printed, 1, printed.split("Failed to add").length - 1);

			PreparedStatement query = db.prepareStatement("select full_sig_name, sig_type, sig_array_length, sig_id from sdt where dev_name=? order by sig_name");
			query.setString(1, "sr/d-addspec/1");
			ResultSet row = query.executeQuery();
			assertTrue(row.next());
			assertEquals("//aries/sr/d-addspec/1/x_pos 68 16", row.getString(1) + " " + row.getInt(2) + " " + row.getInt(3));
			// the value table has a column for each element
			assertEquals(16, db.createStatement().executeQuery("select * from val_" + row.getLong(4)).getMetaData().getColumnCount() - 2);
			assertTrue(row.next());
			assertEquals("//aries/sr/d-addspec/1/z_pos 68 8", row.getString(1) + " " + row.getInt(2) + " " + row.getInt(3));
			assertFalse(row.next());
		} finally {
			server.destroy();
			server.waitFor();
		}
	}

	@Test
	public void endsOnAMissingFile() throws Exception {
		assertEquals("Failed to access the file", Programs.run(255, MAIN, new File(System.getProperty("hdb.dir"), "none.sigs").getPath()).trim());
	}
}
