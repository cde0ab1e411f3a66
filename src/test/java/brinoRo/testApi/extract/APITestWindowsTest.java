package brinoRo.testApi.extract;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import brinoRo.extract.Values;

/**
 * P7-P16: each typed window, driven through its form on a display, lists the records of its
 * signal of the last day and gives its message for a signal of another type, no data and an
 * unknown signal. Skipped without a display.
 */
@RunWith(Parameterized.class)
public class APITestWindowsTest {

	static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	// whole seconds, as the date columns keep them; the forms look at the last day
	static final long NOW = System.currentTimeMillis() / 1000 * 1000;
	static final String FIRST = FORMAT.format(new Date(NOW - 7200000)), SECOND = FORMAT.format(new Date(NOW - 3600000));
	static final String EMPTY_STRING = "//aries/tw/empty/1/string", EMPTY_DOUBLE = "//aries/tw/empty/1/double";

	@Parameters(name = "{0}")
	public static Collection<Object[]> windows() {
		return Arrays.asList(new Object[][] {
			// window, data type, array length, type named in its message, values of a record, how they print
			{"Double", 5, 0, "D_DOUBLE_TYPE", new Object[] {1.25e-11}, " , 1.25E-11"},
			{"DoubleArray", 68, 2, "D_VAR_DOUBLEARR", new Object[] {0.5, -3.0}, " , 0.5  , -3.0 "},
			{"Float", 4, 0, "D_FLOAT_TYPE", new Object[] {199.5}, " , 199.5"},
			{"FloatArray", 12, 2, "D_VAR_DOUBLEARR", new Object[] {1.5, 2.5}, " , 1.5  , 2.5 "},
			{"Long", 3, 0, "D_LONG_TYPE", new Object[] {123456789L}, " , 123456789"},
			{"LongArray", 11, 2, "D_VAR_LONGARR", new Object[] {100000L, -7L}, " , 100000  , -7 "},
			{"Short", 2, 0, "D_SHORT_TYPE", new Object[] {6}, " , 6"},
			{"ShortArray", 10, 2, "D_VAR_SHORTARR", new Object[] {-2, 300}, " , -2  , 300 "},
			{"String", 6, 0, "D_STRING_TYPE", new Object[] {"Open front end"}, " , Open front end"},
			{"CharArray", 9, 2, "D_VAR_CHARARR", new Object[] {72, 105}, " , 72  , 105 "}});
	}

	private final String window, type, values;
	private final int dataType;

	public APITestWindowsTest(String window, int dataType, int length, String type, Object[] record, String values) {
		this.window = window;
		this.dataType = dataType;
		this.type = type;
		this.values = values;
	}

	@BeforeClass
	public static void defineSignals() throws Exception {
		assumeDisplay();
		for (Object[] w : windows()) {
			long id = Values.define(name((String) w[0]), (Integer) w[1], (Integer) w[2]);
			Signals.put(id, FIRST, (Object[]) w[4]);
			if ((Integer) w[2] == 0)
				Signals.put(id, SECOND, (Object) null);
		}
		Values.define(EMPTY_STRING, 6, 0);
		Values.define(EMPTY_DOUBLE, 5, 0);
	}

	static String name(String window) {
		return "//aries/tw/" + window.toLowerCase() + "/1/value";
	}

	static void assumeDisplay() {
		Assume.assumeFalse("no display for the test windows", GraphicsEnvironment.isHeadless());
	}

	/** Opens the window as its main does, on the event thread. */
	static AAPITestBaseApplication open(String window) throws Exception {
		AAPITestBaseApplication[] form = new AAPITestBaseApplication[1];
		EventQueue.invokeAndWait(() -> {
			try {
				form[0] = (AAPITestBaseApplication) Class.forName("brinoRo.testApi.extract.APITest" + window).getConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			form[0].setVisible(true);
		});
		return form[0];
	}

	/** Clears the results, types the name, presses "Extract data" and returns the results area. */
	static String extract(AAPITestBaseApplication form, String name) throws Exception {
		String[] results = new String[1];
		EventQueue.invokeAndWait(() -> {
			form.clearJButton.doClick();
			form.sigNameJTextField.setText(name);
			form.extractJButton.doClick();
			results[0] = form.resultsJTextArea.getText();
		});
		return results[0];
	}

	@Test
	public void listsTheRecordsOrSaysWhyNot() throws Exception {
		AAPITestBaseApplication form = open(window);
		try {
			assertEquals("BrinoRo API Test : " + window.replace("Array", " Array"), form.getTitle());
			String name = name(window), out = extract(form, name);
			assertTrue(out, out.startsWith("Trying extraction for " + name + " between "));
			assertTrue(out, out.contains("\nrec[0] : " + FIRST + values + "\n"));
			assertEquals(out, !values.endsWith(" "), out.contains("\nrec[1] : " + SECOND + " , ***\n"));

			String other = dataType == 6 ? EMPTY_DOUBLE : EMPTY_STRING;
			out = extract(form, other);
			assertTrue(out, out.contains("\nNo data found for " + other + " between "));
			assertTrue(out, out.endsWith(".\nSignal is not '" + type + "' data type.\n"));

			out = extract(form, "//aries/tw/none/1/unknown");
			assertTrue(out, out.contains("The signal '//aries/tw/none/1/unknown' is not defined in HDB\n"));
		} finally {
			form.dispose();
		}
	}
}
