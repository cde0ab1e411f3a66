package brinoRo.common;

import static org.junit.Assert.*;

import org.junit.Test;

import brinoRo.extract.sig.SigExtractQuery;

/**
 * The date rules every extraction rests on.
 */
public class HdbConstTest {

	@Test
	public void toHdbDateTurnsDatabaseTextIntoHdbDates() {
		assertEquals("01/07/2010 10:00:00", HdbConst.toHdbDate("2010-07-01 10:00:00.0"));
		assertEquals("", HdbConst.toHdbDate(null));
	}

	@Test
	public void getHdbDateRejectsOtherFormats() {
		assertNotNull(HdbConst.getHdbDate("01/07/2010 10:00:00"));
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
}
