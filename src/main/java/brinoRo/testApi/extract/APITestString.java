/*
 * Runs a history query for one string signal over a given time span and writes the outcome into
 * the inherited results text area. main opens the window on the Swing event thread.
 * performExtraction reads the signal name and the extra-point option from inherited widgets. It
 * prints each record's timestamp with its value, or *** for a null record, and on a library error
 * it prints the error fields and stops.
 */
package brinoRo.testApi.extract;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;
import brinoRo.extract.sig.StringScalarHistoryData;

public class APITestString extends AAPITestBaseApplication
{
	public APITestString()
	{
		super();
		setTitle("BrinoRo API Test : String");				
	}

	@Override
	protected  void  performExtraction(Date startDate,Date endDate)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		String signame = sigNameJTextField.getText();
		// The query receives the bounds as epoch milliseconds from getTime; the formatter above
		// only serves the printed messages.
		SigExtractQuery sigExt = new SigExtractQuery(signame,startDate.getTime(),endDate.getTime());
		SigHistoryData data = null;
		resultsJTextArea.append("Trying extraction for " + signame + " between "+ sdf.format(startDate) + " and " + sdf.format(endDate) + ".\n");
		try
		{
			// The check box state is passed straight to the fetch. A zero-record result is
			// reported but is not an error, so the loop below then prints nothing.
			data = sigExt.getSigHistoryData(extraPointJCheckBox.isSelected());			
			if(data.getRecNumber()==0)
				resultsJTextArea.append("No data found for " + signame + " between "+ sdf.format(startDate) + " and " + sdf.format(endDate) + ".\n");
		}
		catch(HdbException ex)
		{
			resultsJTextArea.append(ex.getClassName()+"\n");
			resultsJTextArea.append(ex.getMethod()+"\n");;
			resultsJTextArea.append(ex.getMessage()+"\n");
			resultsJTextArea.append(ex.getSystemMessage()+"\n");
			return;
		}
		
		// 6 is the string data type
		if(data.getDataType()!=HdbConst.D_STRING_TYPE)
		{
			resultsJTextArea.append("Signal is not 'D_STRING_TYPE' data type.\n");
			return;
		}
		
		// The cast below is reached only after the type check has passed. Dates and values are
		// read with the same index i, so the two arrays are taken to hold one entry per record.
		String[] dates = data.extractStringDates();
		StringScalarHistoryData sshd = (StringScalarHistoryData)data;
		String[] results = null;
		try
		{
			results = sshd.extractData();
			for(int i=0 ; i<results.length ; i++)
			{
				if(data.isNull(i))
				{
					resultsJTextArea.append("rec["+i+"] : "+dates[i] +" , " +"***\n");						 
				}
				else
				{
					resultsJTextArea.append("rec["+i+"] : "+dates[i]);
					resultsJTextArea.append(" , " +results[i]);
					resultsJTextArea.append("\n");
				}
			}
		}
		catch(HdbException ex)
		{
			resultsJTextArea.append(ex.getClassName()+"\n");
			resultsJTextArea.append(ex.getMethod()+"\n");;
			resultsJTextArea.append(ex.getMessage()+"\n");
			resultsJTextArea.append(ex.getSystemMessage()+"\n");
			return;
		}
		
		dates = null;
		results = null;		
	}

	public static void main(String[] args)	
	{
		// invokeLater builds and shows the window on the event dispatch thread rather than on the
		// main thread.
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{		
				new APITestString().setVisible(true);
			}
		});
	}
}
