/*
 * Command-line check that fetches one fixed double-scalar signal over a fixed one-hour window and
 * prints one line per record. The steps run in order: build the query, fetch, confirm the data
 * type, then extract. Each step prints the error fields and exits with status -1 on failure, so
 * every later step can rely on the objects the earlier ones produced.
 */
package brinoRo.testApi.extract;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.extract.sig.DoubleScalarHistoryData;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;

public class GetDoubleScalarSignal 
{

	public static void main(String[] args) 
	{	
		 
		String signame = null;
		String sDate   = null;
		String eDate   = null;

		signame = "//aries/sr/d-emit/id25/xemittance";
		sDate   = "01/07/2010 10:00:00";
		eDate   = "01/07/2010 11:00:00";
		
		// extraction
		signame = "//aries/sr/d-emit/id25/xemittance";
		sDate   = "01/07/2010 10:00:00";
		eDate   = "01/07/2010 11:00:00";

		SigExtractQuery sigExt = null;
		try 
		{
			// The query is built from the name and two date strings; an error exits, so sigExt is
			// non-null afterwards.
			sigExt = new SigExtractQuery(signame,sDate,eDate);
		} 
		catch (HdbException ex)
		{
			System.out.println(ex.getClassName()+"\n");
			System.out.println(ex.getMethod()+"\n");;
			System.out.println(ex.getMessage()+"\n");
			System.out.println(ex.getSystemMessage()+"\n");
			System.exit(-1);
		}
		SigHistoryData data = null;
		try
		{    			
			// Zero records are only reported; the run continues and the loop below prints nothing.
			data = sigExt.getSigHistoryData();
			if(data.getRecNumber()==0)
				System.out.println("No data found for " + signame + " between "+ sDate + " and " + eDate + ".");
		}
		catch(HdbException ex)
		{
			System.out.println(ex.getClassName());
			System.out.println(ex.getMethod());
			System.out.println(ex.getMessage());
			System.out.println(ex.getSystemMessage());
			System.exit(-1);
		}
		
		// 5 is the double scalar data type
		if(data.getDataType()!=HdbConst.D_DOUBLE_TYPE)
		{
			System.out.println("Signal not double scalar data.");
			System.exit(-1);
		}
		
		String[] dates = data.extractStringDates();
		// This cast is reached only once the type check above has passed.
		DoubleScalarHistoryData dshd = (DoubleScalarHistoryData)data;
		double[] dbles = null;
		try 
		{
			dbles = dshd.extractData();
						
			// The loop is bounded by the date array while reading dbles[i], so the two arrays are
			// taken to hold one entry per record. A null record prints *** in place of its value.
			for(int i=0 ; i<dates.length ; i++)
    		{
				if(data.isNull(i))
					System.out.println("rec["+i+"] : "+dates[i] +" , " +"***");
				else
					System.out.println("rec["+i+"] : "+dates[i] +" , " +dbles[i]);
			}
		}
		catch(HdbException ex)
		{
			System.out.println(ex.getClassName());
			System.out.println(ex.getMethod());
			System.out.println(ex.getMessage());
			System.out.println(ex.getSystemMessage());
			System.exit(-1);
		}
		
		dates = null;
		dbles = null;
	}
}
