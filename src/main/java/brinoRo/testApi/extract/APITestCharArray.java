/*
 * Extracts the history of one character-array signal over the chosen range and prints it record by
 * record into the shared results area. performExtraction builds a SigExtractQuery from the field
 * text and the formatted dates, fetches SigHistoryData with the extra-point choice, and rejects
 * any data whose type is not D_VAR_CHARARR. It then prints each record's date and its byte values.
 * An HdbException at any of the three steps is printed as four lines and ends the run.
 */
package brinoRo.testApi.extract;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.extract.sig.CharArrayHistoryData;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;

/**
 * Form to test BrinoRo API D_VAR_CHARARR signals.
 * 
 * 
 */
public class APITestCharArray extends AAPITestBaseApplication {

    /**
     * Creates new form APITestCharArray
     */
    public APITestCharArray() {
	// Runs after the base constructor, so this title replaces the base one.
	this.setTitle("BrinoRo API Test : Char Array");
    }

    @Override
    protected void performExtraction(final Date startDate, final Date endDate) {
	// Same pattern as the base choosers, so the strings sent to the query match what the user saw.
	final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	final String signame = this.sigNameJTextField.getText();
	final String sDate = sdf.format(startDate);
	final String eDate = sdf.format(endDate);

	SigExtractQuery sigExt;
	try {
	    sigExt = new SigExtractQuery(signame, sDate, eDate);
	} catch (final HdbException ex) {
	    this.resultsJTextArea.append(ex.getClassName() + "\n");
	    this.resultsJTextArea.append(ex.getMethod() + "\n");
	    this.resultsJTextArea.append(ex.getMessage() + "\n");
	    this.resultsJTextArea.append(ex.getSystemMessage() + "\n");
	    // No query object exists, so nothing further can run.
	    return;
	}

	SigHistoryData data = null;
	this.resultsJTextArea.append("Trying extraction for " + signame
		+ " between " + sDate + " and " + eDate + ".\n");
	try {
	    data = sigExt
		    .getSigHistoryData(this.extraPointJCheckBox.isSelected());
	    // Zero records only adds a message; the run continues, and the type check and print loop
	    // still execute.
	    if (data.getRecNumber() == 0) {
		this.resultsJTextArea.append("No data found for " + signame
			+ " between " + sDate + " and " + eDate + ".\n");
	    }
	} catch (final HdbException ex) {
	    this.resultsJTextArea.append(ex.getClassName() + "\n");
	    this.resultsJTextArea.append(ex.getMethod() + "\n");
	    this.resultsJTextArea.append(ex.getMessage() + "\n");
	    this.resultsJTextArea.append(ex.getSystemMessage() + "\n");
	    return;
	}

	// check data type (D_VAR_CHARARR) to decide the kind of data object.
	if (data.getDataType() != HdbConst.D_VAR_CHARARR) {
	    this.resultsJTextArea
		    .append("Signal is not 'D_VAR_CHARARR' data type.\n");
	    return;
	}
	// display times corresponding to data
	String[] dates = data.extractStringDates();
	// The cast is reached only once getDataType has reported D_VAR_CHARARR.
	final CharArrayHistoryData cahd = (CharArrayHistoryData) data;
	byte[][] values;
	try {
	    values = cahd.extractData();
	    // write data corresponding to times.
	    for (int i = 0; i < values.length; i++) {
		String line = "";
		// A null record prints *** in place of values; dates[i] must exist for every index of
		// values.
		if (data.isNull(i)) {
		    line = "rec[" + i + "] : " + dates[i] + " , " + "***" + "\n";
		} else {
		    line = "rec[" + i + "] : " + dates[i];
		    // Each record prints as many values as it holds.
		    for (int j = 0; j < values[i].length; j++) {
			// Bytes concatenate as signed decimal numbers, so a record holding 72 and 105 prints
			// as ' , 72  , 105 '.
			line += " , " + values[i][j] + " ";
		    }
		    line += "\n";
		}
		this.resultsJTextArea.append(line);
	    }
	    this.resultsJTextArea.append("Done.\n");
	} catch (final HdbException ex) {
	    this.resultsJTextArea.append(ex.getClassName() + "\n");
	    this.resultsJTextArea.append(ex.getMethod() + "\n");
	    this.resultsJTextArea.append(ex.getMessage() + "\n");
	    this.resultsJTextArea.append(ex.getSystemMessage() + "\n");
	    return;
	}

	// make easy for GC
	dates = null;
	values = null;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(final String args[]) {
	EventQueue.invokeLater(new Runnable() {
	    /*
	     * (non-Javadoc)
	     * 
	     * @see java.lang.Runnable#run()
	     */
	    @Override
	    public void run() {
		// invokeLater builds and shows the window on the event dispatch thread.
		new APITestCharArray().setVisible(true);
	    }
	});
    }
}
