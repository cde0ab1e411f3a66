/*
 * Extracts the history of one double-array signal over the chosen range and prints each record's
 * date and all its values into the shared results area. performExtraction formats both dates with
 * the chooser pattern, builds a SigExtractQuery, fetches SigHistoryData honouring the extra-point
 * check box, and stops unless the data type is D_VAR_DOUBLEARR. Each record becomes one text line,
 * and records flagged null print ***. An HdbException during construction, fetch or data
 * extraction is printed as four lines and ends the run.
 */
package brinoRo.testApi.extract;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.extract.sig.DoubleArrayHistoryData;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;

/**
 * Form to test BrinoRo API D_VAR_DOUBLEARR signals.
 * 
 * 
 */
public class APITestDoubleArray extends AAPITestBaseApplication {

    /** Creates new form APITestDoubleArray */
    public APITestDoubleArray() {
	// Overrides the title set in the base constructor.
	this.setTitle("BrinoRo API Test : Double Array");
    }

    @Override
    protected void performExtraction(final Date startDate, final Date endDate) {
	// perform extraction with standard interface. The data is treated
	// according
	// to
	// SigHistoryData types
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
	    return;
	}

	SigHistoryData data = null;
	this.resultsJTextArea.append("Trying extraction for " + signame
		+ " between " + sDate + " and " + eDate + ".\n");
	try {
	    data = sigExt
		    .getSigHistoryData(this.extraPointJCheckBox.isSelected());
	    // A range with no records is only reported; the loop below then appends nothing but the
	    // Done line.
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

	// check data type (D_VAR_DOUBLEARR) to decide the kind of data object.
	if (data.getDataType() != HdbConst.D_VAR_DOUBLEARR) {
	    this.resultsJTextArea
		    .append("Signal is not 'D_VAR_DOUBLEARR' data type.\n");
	    return;
	}
	// display times corresponding to data
	String[] dates = data.extractStringDates();
	// Reached only when getDataType has reported D_VAR_DOUBLEARR.
	final DoubleArrayHistoryData dahd = (DoubleArrayHistoryData) data;
	double[][] dbles;
	try {
	    dbles = dahd.extractData();

	    // write data corresponding to times.
	    for (int i = 0; i < dbles.length; i++) {
		// The whole line is built first and appended once, so each record reaches the text area in
		// a single append.
		String line = "";
		if (data.isNull(i)) {
		    line = "rec[" + i + "] : " + dates[i] + " , " + "***" + "\n";
		} else {
		    line = "rec[" + i + "] : " + dates[i];
		    // Each record prints as many values as it holds.
		    for (int j = 0; j < dbles[i].length; j++) {
			// Records may differ in length and each prints its own count, e.g. {1.0, 2.5} gives '
			// , 1.0  , 2.5 '.
			line += " , " + dbles[i][j] + " ";
		    }
		    line += "\n";
		}
		this.resultsJTextArea.append(line);
	    }
	    // Printed only when every record was written without an HdbException.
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
	dbles = null;
    }

    /**
     * @param args
     *            the command line arguments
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
		// Creates and shows the window on the event dispatch thread.
		new APITestDoubleArray().setVisible(true);
	    }
	});
    }
}
