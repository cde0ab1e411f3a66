/*
 * Command-line check that fetches one fixed double-spectrum signal over a fixed ten-minute window
 * and prints every record to standard output. The steps run in order: build the query from the
 * name and two date strings, fetch, confirm the data type, then extract. Each step prints the
 * error fields and exits with status -1 on failure, so later steps can rely on non-null objects
 * from earlier ones. A record prints as its timestamp followed by all of its values, or as *** if
 * it is null.
 */
package brinoRo.testApi.extract;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.extract.sig.DoubleArrayHistoryData;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;

public class GetDoubleArraySignal {

    	public static void main(String[] args)
    	{
    		String signame = null;
    		String sDate   = null;
    		String eDate   = null;
    		
    		signame = "//aries/sr/d-bpmlibera/all/z_position";
    		sDate   = "01/07/2010 09:00:00";
    		eDate   = "01/07/2010 09:10:00";  
    		    		
    		SigExtractQuery sigExt = null;
    		try 
    		{
    			// This constructor takes the bounds as date strings, and an error exits the
    			// program, so sigExt is non-null after this try.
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
    		System.out.println("Trying extraction for " + signame + " between "+ sDate + " and " + eDate + ".");
    		try
    		{    			
    			// The no-argument fetch is used here. Zero records are only reported; the run goes
    			// on, and the loop below prints no rows.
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
    		
    		// 68 is the double spectrum data type
    		if(data.getDataType()!=HdbConst.D_VAR_DOUBLEARR)
    		{
    			System.out.println("Signal not double spectrum data.");
    			System.exit(-1);
    		}
    		
    		String[] dates = data.extractStringDates();
    		// Reached only when the type check passed, since any other type exits above.
    		DoubleArrayHistoryData dahd = (DoubleArrayHistoryData)data;
    		double[][] dbles = null;
    		try 
    		{
				dbles = dahd.extractData();
						
				// The outer loop follows the number of rows in the value matrix and reads dates[i]
				// with the same index, so the two arrays are taken to line up one to one.
				for(int i=0 ; i<dbles.length ; i++)
	    		{
					if(data.isNull(i))
					{
						System.out.println("rec["+i+"] : "+dates[i] +" , " +"***");
					}
					else
					{
						System.out.print("rec["+i+"] : "+dates[i]);
									
						// Each record prints as many values as it holds.
						for(int j=0 ; j<dbles[i].length ; j++)
						{
							// A record with values a, b and c prints as "rec[0] : <date> , a  , b
							// , c ", each value led by a comma and followed by a space, and
							// println then ends the line.
							System.out.print(" , " +dbles[i][j]+" ");
						}
						System.out.println();
					}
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
