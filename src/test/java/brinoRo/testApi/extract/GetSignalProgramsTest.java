/*
 * Runs the command-line example programs in a separate run through Programs.run, with the exit
 * status each should end with, and compares what they print. The programs read fixed signal names
 * and periods, so each test defines those names with Values.define and writes records with
 * Signals.put on both sides of each period edge. Records exactly on an edge are expected in the
 * output, while those one second outside are not.
 */
package brinoRo.testApi.extract;

import static org.junit.Assert.*;

import org.junit.Test;

import brinoRo.Programs;
import brinoRo.extract.Values;

/** P4, P5, P6: the command-line examples, on the signals and dates they name. */
public class GetSignalProgramsTest {

	private static final String PACKAGE = "brinoRo.testApi.extract.";

	@Test
	public void getDoubleScalarSignalPrintsTheHour() throws Exception {
		String name = "//aries/sr/d-emit/id25/xemittance";
		// Before the name is defined, the program ends with status 255 and this message.
		String out = Programs.run(255, PACKAGE + "GetDoubleScalarSignal");
		assertTrue(out, out.contains("The signal '" + name + "' is not defined in HDB"));

		long id = Values.define(name, 5, 0);
		out = Programs.run(0, PACKAGE + "GetDoubleScalarSignal");
		assertEquals("No data found for " + name + " between 01/07/2010 10:00:00 and 01/07/2010 11:00:00.\n", out);

		// 09:59:59 and 11:00:01 fall just outside the 10:00 to 11:00 period; the null record at
		// 10:30 prints as ***.
		Signals.put(id, "01/07/2010 09:59:59", 9.0);
		Signals.put(id, "01/07/2010 10:00:00", 4.25e-9);
		Signals.put(id, "01/07/2010 10:30:00", (Object) null);
		Signals.put(id, "01/07/2010 11:00:00", 4.5);
		Signals.put(id, "01/07/2010 11:00:01", 9.0);
		assertEquals("rec[0] : 01/07/2010 10:00:00 , 4.25E-9\nrec[1] : 01/07/2010 10:30:00 , ***\nrec[2] : 01/07/2010 11:00:00 , 4.5\n",
				Programs.run(0, PACKAGE + "GetDoubleScalarSignal"));
	}

	@Test
	public void getDoubleArraySignalPrintsEachElement() throws Exception {
		long id = Values.define("//aries/sr/d-bpmlibera/all/z_position", 68, 3);
		Signals.put(id, "01/07/2010 09:00:00", 1.5, -2.0, 0.125);
		// A null element prints as NaN, not ***; the record one second after 09:10:00 is left out.
		Signals.put(id, "01/07/2010 09:10:00", 3.0, null, 5.0);
		Signals.put(id, "01/07/2010 09:10:01", 7.0, 7.0, 7.0);
		String out = Programs.run(0, PACKAGE + "GetDoubleArraySignal");
		assertTrue(out, out.endsWith("rec[0] : 01/07/2010 09:00:00 , 1.5  , -2.0  , 0.125 \nrec[1] : 01/07/2010 09:10:00 , 3.0  , NaN  , 5.0 \n"));
	}

	@Test
	public void getMsigDataTestPrintsEachSignalOrItsFailure() throws Exception {
		long gap = Values.define("//aries/id/id/1/u35u_gap_position", 3, 0);
		Signals.put(gap, "03/07/2013 08:00:00", 16000L);
		// Written after 10:00:04 is reached, this second record is not printed, leaving one row.
		Signals.put(gap, "03/07/2013 10:00:04", 1L);
		long phase = Values.define("//aries/id/id/8/hu88d_phase_position", 5, 0);
		// Sixteen records, 0.5 times the minute, from 09:00 to 09:15; only the last 15 print, so
		// the first printed is 09:01:00 with 0.5.
		for (int minute = 0; minute < 16; minute++)
			Signals.put(phase, String.format("03/07/2013 09:%02d:00", minute), 0.5 * minute);
		Signals.put(Values.define("//aries/id/id/31/u35c_taper_position", 6, 0), "03/07/2013 10:00:03", "MOVING");

		String out = Programs.run(0, PACKAGE + "GetMsigDataTest");
		// The program asks for 126 signals; the one at index 1 is not defined, so only a failure
		// line is printed for it.
		assertTrue(out, out.contains("SigHistoryData returned : 126\n"
				+ "Signal[0] : //aries/id/id/1/u35u_gap_position\nNb rows returned : 1\n03/07/2013 08:00:00 - 16000\n"
				+ "Signal extraction failed for signal ://aries/id/id/1/u35u_taper_position\n"));
		assertTrue(out, out.contains("Signal[22] : //aries/id/id/8/hu88d_phase_position\nNb rows returned : 16\n"
				+ "[...] too many results, only 15 last values are printed out.\n03/07/2013 09:01:00 - 0.5\n"));
		assertTrue(out, out.endsWith("Signal[125] : //aries/id/id/31/u35c_taper_position\nNb rows returned : 1\n"
				+ "03/07/2013 10:00:03 - MOVING\nTerminated.\n"));
	}
}
