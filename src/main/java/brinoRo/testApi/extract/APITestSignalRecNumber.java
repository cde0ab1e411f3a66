/*
 * Asks for the number of stored records of a named signal over a date range and prints the count.
 * performExtraction formats both Dates as strings, builds a SigExtractQuery from them, and calls
 * getRecordNumber without fetching any values. An HdbException while building the query stops the
 * run. One raised while counting is printed, and the method then ends.
 */
package brinoRo.testApi.extract;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinoRo.common.HdbException;
import brinoRo.extract.sig.SigExtractQuery;

public class APITestSignalRecNumber extends AAPITestBaseApplication {

    public APITestSignalRecNumber() {
        super();
        setTitle("BrinoRo API Test : Signal record number");
    }

    @Override
    protected void performExtraction(Date startDate, Date endDate) {
        // Init
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String signame = sigNameJTextField.getText();
        String sDate = sdf.format(startDate);
        String eDate = sdf.format(endDate);
        SigExtractQuery sigExt = null;
        try {
            // The query is built inside its own report-and-return block, so no count is attempted
            // without a query.
            sigExt = new SigExtractQuery(signame, sDate, eDate);
        } catch (HdbException ex) {
            resultsJTextArea.append(ex.getClassName() + "\n");
            resultsJTextArea.append(ex.getMethod() + "\n");
            resultsJTextArea.append(ex.getMessage() + "\n");
            resultsJTextArea.append(ex.getSystemMessage() + "\n");
            return;
        }

        // Extract data
        resultsJTextArea.append("Trying to get number of record for signal '" + signame + "' between " + sDate + " and " + eDate + ".\n");
        try {
            long recNumber = sigExt.getRecordNumber();
            // Zero and non-zero counts produce different messages. For example, a count of 12
            // gives 'Found :  12 records for the period ...'.
            if (recNumber == 0) 
                resultsJTextArea.append("No data found for " + signame + " between " + sDate + " and " + eDate + ".\n");
            else resultsJTextArea.append("Found :  " + recNumber + " records for the period " + sDate + " to " + eDate + ".\n");

        } catch (HdbException ex) {
            resultsJTextArea.append(ex.getClassName() + "\n");
            resultsJTextArea.append(ex.getMethod() + "\n");
            resultsJTextArea.append(ex.getMessage() + "\n");
            resultsJTextArea.append(ex.getSystemMessage() + "\n");
        }

    }

    /**
     * Shows the window from the event dispatch thread through EventQueue.invokeLater.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new APITestSignalRecNumber().setVisible(true);
            }
        });
    }
}
