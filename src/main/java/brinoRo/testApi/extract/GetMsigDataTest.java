/*
 * Fetches the history of a long list of signals in one multi-signal query over a window of just
 * over two hours, times that fetch, and prints a short summary per signal. The query is built from
 * the name array and given both bounds, then run once. The returned list is walked by index, with
 * entry i reported under sigNames[i]. Each entry is dispatched on its data type to the matching
 * typed history class, and only the last few rows are printed. A null entry or an unknown type is
 * reported and skipped, while any library error prints its fields and exits with status -1.
 */
package brinoRo.testApi.extract;

import java.util.List;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.extract.msig.MSigExtractQuery;
import brinoRo.extract.sig.DoubleScalarHistoryData;
import brinoRo.extract.sig.LongScalarHistoryData;
import brinoRo.extract.sig.SigHistoryData;
import brinoRo.extract.sig.StringScalarHistoryData;

/**
 * Retrieves data for a {@link List} of signals.
 */
public class GetMsigDataTest {

	
	/**
	 * Caps the rows printed per signal, and longer results print only their tail. For example, 40
	 * rows give a start index of 40 - 15 = 25, so rows 25 to 39 are shown.
	 */
	private static final int MAX_ROWS_PRINTED = 15;
	
	public static void main(String[] args) {

		String sDate = null;
		String eDate = null;

		// Signal list
		String[] sigNames = { 
				"id/id/1/u35u_gap_position", "id/id/1/u35u_taper_position",
				"id/id/1/u35m_gap_position", "id/id/1/u35m_taper_position",
				"id/id/1/u42d_gap_position", "id/id/1/u42d_taper_position",

				"id/id/2/u21.4m_gap_position", "id/id/2/u21.4m_taper_position",
				"id/id/2/u21.4d_gap_position", "id/id/2/u21.4d_taper_position",
				"id/id/2/u35u_gap_position", "id/id/2/u35u_taper_position", 

				"id/id/3/u35a_gap_position", "id/id/3/u35a_taper_position",
				"id/id/3/u35b_gap_position", "id/id/3/u35b_taper_position", 
				"id/id/3/u42c_gap_position", "id/id/3/u42c_taper_position",

				"id/id/6/u35_gap_position", "id/id/6/u27_gap_position", "id/id/6/cpu18-1_gap_position",

				"id/id/8/hu88d_gap_position", "id/id/8/hu88d_phase_position", "id/id/8/hu88d_offset_position",
				"id/id/8/hu88u_gap_position", "id/id/8/hu88u_phase_position", "id/id/8/hu88u_offset_position",

				"id/id/9/ivhu20u_gap_position", "id/id/9/ivu17d_gap_position",

				"id/id/10/u27m_gap_position", "id/id/10/u35m_gap_position", "id/id/10/u27d_gap_position",
				"id/id/10/u27d_taper_position", "id/id/10/u35u_gap_position", "id/id/10/u35u_taper_position", 

				"id/id/11/cpm18a_gap_position", "id/id/11/cpm18a_taper_position",
				"id/id/11/cpm18a_offset_position", "id/id/11/ivu22b_gap_position",
				"id/id/11/ivu22b_offset_position",

				"id/id/12/hu38d_gap_position", "id/id/12/hu38d_phase_position",	"id/id/12/hu38d_offset_position",
				"id/id/12/hu52m_gap_bx_position", "id/id/12/hu52m_gap_bz_position",	"id/id/12/hu52m_phase_position",
				"id/id/12/emphuu_gap_position",	"id/id/12/emphuu_taper_position",

				"id/id/13/ivu18d_gap_position",	"id/id/13/u46hu_gap_position", "id/id/13/u46hu_taper_position",

				"id/id/14/u35u_gap_position", "id/id/14/u35u_taper_position",
				"id/id/14/u23m_gap_position", "id/id/14/u23m_taper_position", 
				"id/id/14/u24d_gap_position", "id/id/14/u24d_taper_position",

				"id/id/15/ivhu22u_gap_position", "id/id/15/aw220d_gap_position", 
				"id/id/16/u35u_gap_position", "id/id/16/u35u_taper_position",
				"id/id/16/u32m_gap_position", "id/id/16/u26m_gap_position", "id/id/16/u26_gap_position",
				"id/id/16/u26_taper_position", 

				"id/id/17/w150m_gap_position", "id/id/17/w150m_taper_position", "id/id/17/sb1-w125u_gap_position",

				"id/id/18/u27u_gap_position", "id/id/18/u20u_gap_position",	"id/id/18/u27m_gap_position",
				"id/id/18/u20m_gap_position", "id/id/18/u20d_gap_position",	"id/id/18/u27d_gap_position",

				"id/id/19/w150m_gap_position", "id/id/19/w150m_taper_position",
				"id/id/19/u32u_gap_position", "id/id/19/u32u_taper_position",
				"id/id/19/u32d_gap_position", "id/id/19/u17.6d_gap_position",

				"id/id/20/u35m_gap_position", "id/id/20/u35m_taper_position",

				"id/id/21/u40a_gap_position", "id/id/21/u40a_taper_position",
				"id/id/21/w80b_gap_position", "id/id/21/w80b_taper_position",  
				"id/id/21/u42c_gap_position", "id/id/21/u42c_taper_position",

				"id/id/22/u23d_gap_position", "id/id/22/u35u_gap_position",	"id/id/22/u19u_gap_position",

				"id/id/23/ti2-u35d_gap_position", "id/id/23/ti2-u35d_taper_position",
				"id/id/23/u20.2u_gap_position", "id/id/23/u20.2u_taper_position",

				"id/id/24/u32c_gap_position", "id/id/24/u27c_gap_position", "id/id/24/u27_gap_position",
				"id/id/24/u27_taper_position", "id/id/24/u32d_gap_position", "id/id/24/u32d_taper_position",
				"id/id/24/u27b_gap_position", "id/id/24/u27b_taper_position",

				"id/id/26/u35m_gap_position", "id/id/26/u35m_taper_position",
				"id/id/26/u35u_gap_position", "id/id/26/u35u_taper_position", 
				"id/id/26/u35d_gap_position", "id/id/26/u27d_gap_position",

				"id/id/27/u23u_gap_position", "id/id/27/u23d_gap_position",
				"id/id/28/u32m_gap_position", "id/id/28/u17.6m_gap_position", "id/id/28/u32d_gap_position",
				"id/id/28/u17.6d_gap_position", "id/id/28/u32u_gap_position", "id/id/28/u17.6u_gap_position",

				"id/id/29/u35u_gap_position", "id/id/29/u35u_taper_position",
				"id/id/29/u21d_gap_position",

				"id/id/31/u32a_gap_position", "id/id/31/u32a_taper_position",
				"id/id/31/u32b_gap_position", "id/id/31/u32b_taper_position",
				"id/id/31/u35c_gap_position", "id/id/31/u35c_taper_position"

		};

		//Time span
		sDate = "03/07/2013 08:00:00";
		eDate = "03/07/2013 10:00:03";

		// massive extraction
		MSigExtractQuery msigExt = null;
		// Building the query and setting both bounds share one try. A rejected name list or date
		// string ends the run before any fetch is tried, and msigExt is non-null afterwards.
		try {
			msigExt = new MSigExtractQuery(sigNames);
			msigExt.setStartDate(sDate);
			msigExt.setEndDate(eDate);
		} catch (HdbException ex) {
			System.out.println(ex.getClassName() + "\n");
			System.out.println(ex.getMethod() + "\n");
			System.out.println(ex.getMessage() + "\n");
			System.out.println(ex.getSystemMessage() + "\n");
			System.exit(-1);
		}
		List<SigHistoryData> data = null;
		try {
			// Wall-clock time is taken around the single fetch call only, so printing and
			// extraction below are not counted. For example, start 1000 and stop 3500 print 2500
			// milliseconds.
			long start = System.currentTimeMillis();
			data = msigExt.getMSigHistoryData();
			long stop = System.currentTimeMillis();
			System.out.println("msigExt.getMSigHistoryData() duration : "  + (stop - start) + " milliseconds.");
		} catch (HdbException ex) {
			System.out.println("HdbException received !");
			System.out.println(ex.getClassName());
			System.out.println(ex.getMethod());
			System.out.println(ex.getMessage());
			System.out.println(ex.getSystemMessage());
			System.exit(-1);
		}

		// data is non-null here because a failed fetch exits. Its size can be checked against the
		// number of requested names.
		System.out.println("SigHistoryData returned : " + data.size());

		// Entry i is reported under sigNames[i], so the loop relies on the returned list keeping
		// request order. A null entry marks a signal whose extraction failed, and the loop moves
		// on to the next one.
		for (int i = 0; i < data.size(); i++) {
			SigHistoryData shd = data.get(i);

			if (shd == null) {
				System.out.println("Signal extraction failed for signal :" + sigNames[i]);
			} else {
				int dataType = shd.getDataType();
				long[] rawDataLong;
				double[] rawDataDouble;
				String[] rawDataString;
				// Timestamps are extracted once per signal before the switch, shared by every case
				// and indexed the same way as the value arrays.
				String[] dates = shd.extractStringDates();

				System.out.println("Signal[" + i + "] : " + shd.getSource().getFullName());
				// Declared inside the loop, so each signal starts from 0, and only a result longer
				// than the cap moves it forward.
				int startIndex = 0;
				try {
					// 3: long scalar, 5: double scalar, 6: string
					switch (dataType) {
					// Each case casts to the typed history class matching its constant, prints the
					// row count and then prints the tail of the rows. The three cases differ only
					// in the array type.
					case HdbConst.D_LONG_TYPE:
						LongScalarHistoryData sigDataLong = (LongScalarHistoryData) shd;
						rawDataLong = sigDataLong.extractData();
						System.out.println("Nb rows returned : " + rawDataLong.length);
						if (rawDataLong.length > MAX_ROWS_PRINTED) {
							System.out.println("[...] too many results, only " + MAX_ROWS_PRINTED + " last values are printed out.");
							// Example: 20 rows give startIndex 5, so rows 5 to 19, fifteen in all,
							// are printed; 15 rows or fewer print from index 0.
							startIndex = rawDataLong.length - MAX_ROWS_PRINTED;
						}
						for (int n = startIndex; n < rawDataLong.length; n++) {
							System.out.println(dates[n] + " - " + rawDataLong[n]);
						}
						break;

					case HdbConst.D_DOUBLE_TYPE:
						DoubleScalarHistoryData sigDataDouble = (DoubleScalarHistoryData) shd;
						rawDataDouble = sigDataDouble.extractData();
						System.out.println("Nb rows returned : " + rawDataDouble.length);

						if (rawDataDouble.length > MAX_ROWS_PRINTED) {
							System.out.println("[...] too many results, only " + MAX_ROWS_PRINTED + " last values are printed out.");
							startIndex = rawDataDouble.length - MAX_ROWS_PRINTED;
						}
						for (int n = startIndex; n < rawDataDouble.length; n++) {
							System.out.println(dates[n] + " - " + rawDataDouble[n]);
						}
						break;

					case HdbConst.D_STRING_TYPE:
						StringScalarHistoryData sigDataString = (StringScalarHistoryData) shd;
						rawDataString = sigDataString.extractData();
						System.out.println("Nb rows returned : " + rawDataString.length);

						if (rawDataString.length > MAX_ROWS_PRINTED) {
							System.out.println("[...] too many results, only " + MAX_ROWS_PRINTED + " last values are printed out.");
							startIndex = rawDataString.length - MAX_ROWS_PRINTED;
						}
						for (int n = startIndex; n < rawDataString.length; n++) {
							System.out.println(dates[n] + " - " + rawDataString[n]);
						}
						break;

					// Any other data type is only reported, and the loop continues with the next
					// signal.
					default:
						System.out.println("Unsupported data type.");
						break;
					}

				} catch (HdbException ex) {
					// An extraction error on one signal stops the whole run with status -1, so
					// signals later in the list are not printed.
					System.out.println("HdbException received !");
					System.out.println(ex.getClassName());
					System.out.println(ex.getMethod());
					System.out.println(ex.getMessage());
					System.out.println(ex.getSystemMessage());
					System.exit(-1);
				}
			}
		}

		// Reached only when every entry has been handled without an extraction error.
		System.out.println("Terminated.");
	}
}
