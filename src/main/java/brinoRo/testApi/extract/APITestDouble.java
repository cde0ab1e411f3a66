/*
 * Extracts the history of one scalar double signal over the chosen range and prints one line per
 * record into the shared results area. performExtraction formats the two dates, builds a
 * SigExtractQuery, fetches SigHistoryData with the extra-point choice, and stops unless the data
 * type is D_DOUBLE_TYPE. It then pairs each value with its date. An HdbException at any of these
 * steps is printed as class, method, message and system message, and ends the run.
 */
package brinoRo.testApi.extract;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.extract.sig.DoubleScalarHistoryData;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;

/*
 * Form to test BrinoRo API D_DOUBLE signals.
 * 
 * 
 */
public class APITestDouble extends AAPITestBaseApplication {

    /**
     * Creates new form APITestDouble
     */
    public APITestDouble() {
	// Replaces the title set by the base constructor.
	this.setTitle("BrinoRo API Test : Double");
    }

    @Override
    protected void performExtraction(final Date startDate, final Date endDate) {
	// perform extraction with standard interface. The data is treated
	// according to
	// SigHistoryData types
	final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	final String signame = this.sigNameJTextField.getText();
	final String sDate = sdf.format(startDate);
	final String eDate = sdf.format(endDate);

	SigExtractQuery sigExt;
	try {
	    // The query takes the dates as strings in the dd/MM/yyyy HH:mm:ss form produced above.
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
	    // An empty result is reported but not treated as an error; later steps still run and print
	    // no rows.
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

	// check data type (D_DOUBLE_TYPE)
	if (data.getDataType() != HdbConst.D_DOUBLE_TYPE) {
	    this.resultsJTextArea
		    .append("Signal is not 'D_DOUBLE_TYPE' data type.\n");
	    return;
	}
	// display times corresponding to data
	String[] dates = data.extractStringDates();
	// Reached only when the reported type is D_DOUBLE_TYPE.
	final DoubleScalarHistoryData dshd = (DoubleScalarHistoryData) data;
	double[] dbles;

	try {
	    dbles = dshd.extractData();

	    // write data
	    for (int i = 0; i < dbles.length; i++) {
		// Null records show *** instead of a value, which keeps them apart from a stored 0.0.
		if (data.isNull(i)) {
		    this.resultsJTextArea.append("rec[" + i + "] : " + dates[i]
			    + " , " + "***" + "\n");
		} else {
		    this.resultsJTextArea.append("rec[" + i + "] : " + dates[i]);
		    // One value per record, e.g. rec[2] : <date> , 3.5; unlike the array forms, no Done
		    // line follows the loop.
		    this.resultsJTextArea.append(" , " + dbles[i]);
		    this.resultsJTextArea.append("\n");
		}
	    }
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
		// Creates and shows the window on the event dispatch thread.
		new APITestDouble().setVisible(true);
	    }
	});
    }
}
