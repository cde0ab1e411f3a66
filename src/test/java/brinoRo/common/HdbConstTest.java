/*
 * Checks HdbConst date conversion and parsing, that SigExtractQuery keeps its start date when
 * given a bad one, the rounding of doubleFormat and stringFormat, and the text
 * HdbException.displayMessage prints when method and description are empty.
 */
package brinoRo.common;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.junit.Test;

import brinoRo.extract.sig.SigExtractQuery;

/**
 * The date rules every extraction rests on, the number formats and the error display.
 */
public class HdbConstTest {

	@Test
	public void toHdbDateTurnsDatabaseTextIntoHdbDates() {
		// A database timestamp becomes day-first text and loses its fraction; null becomes the
		// empty string.
		assertEquals("01/07/2010 10:00:00", HdbConst.toHdbDate("2010-07-01 10:00:00.0"));
		assertEquals("", HdbConst.toHdbDate(null));
	}

	@Test
	public void getHdbDateRejectsOtherFormats() {
		assertNotNull(HdbConst.getHdbDate("01/07/2010 10:00:00"));
		// Only the full day-first date with time parses; other forms and null give null.
		assertNull(HdbConst.getHdbDate("2010-07-01 10:00:00"));
		assertNull(HdbConst.getHdbDate("01/07/2010"));
		assertNull(HdbConst.getHdbDate(null));
	}

	@Test
	public void setStartDateKeepsTheOldDateOnABadOne() throws HdbException {
		SigExtractQuery query = new SigExtractQuery();
		query.setStartDate("01/07/2010 10:00:00");
		try {
			query.setStartDate("yesterday");
			fail("a bad date was taken");
		} catch (HdbException e) {
			assertEquals("01/07/2010 10:00:00", query.getStartDate());
		}
	}

	@Test
	public void numberFormatsRoundOnlySmallAndNegativeNumbers() {
		// 0.004567 to three places is 0.005, -1.23456 to two is -1.23, while the positive 0.123456
		// comes back unchanged.
		assertEquals(0.005, HdbConst.doubleFormat(0.004567, "0.000"), 0);
		assertEquals(-1.23, HdbConst.doubleFormat(-1.23456, "0.00"), 0);
		assertEquals(0.123456, HdbConst.doubleFormat(0.123456, "0.00"), 0);
		assertEquals("1000.0", HdbConst.stringFormat("1e3"));
		// where the locale writes a decimal comma
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try {
			assertEquals(-1.23, HdbConst.doubleFormat(-1.23456, "0.00"), 0);
		} finally {
			// Restores the default locale so later tests format as before.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void displayMessageFillsTheEmptyFields() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The finally block puts the old stream back before any assertion can fail.
		System.setOut(new PrintStream(printed));
		try {
			new HdbException("HdbConstTest", "", "").displayMessage();
		} finally {
			System.setOut(out);
		}
		// Empty method and description are printed as fixed placeholders.
		assertEquals("\nError detected :\n\n--> Class : HdbConstTest\n--> Method : Unkwon\n--> Descripton : None\n"
				+ "                 \n" + System.lineSeparator(), printed.toString());
	}
}
