/*
 * Extracts the history of one variable-length short array signal over a date range and prints one
 * line per record into the results area. performExtraction formats both Dates as strings and
 * builds the SigExtractQuery from them. It fetches the history with the checkbox's extra-point
 * flag and requires the D_VAR_SHORTARR type code. It then casts to ShortArrayHistoryData to read a
 * short[][] with one row per record. An HdbException from building the query, fetching or
 * extracting is reported as four lines and stops the run.
 */
package brinoRo.testApi.extract;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.extract.sig.ShortArrayHistoryData;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;

public class APITestShortArray extends AAPITestBaseApplication {

    public APITestShortArray() {
        super();
        setTitle("BrinoRo API Test : Short Array");
    }

    @Override
    protected void performExtraction(Date startDate, Date endDate) {
        // Init
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String signame = sigNameJTextField.getText();
        // The formatted bounds go to the query and into every message, so what is shown is what
        // was asked for. Milliseconds are dropped.
        String sDate = sdf.format(startDate);
        String eDate = sdf.format(endDate);
        SigExtractQuery sigExt = null;
        try {
            sigExt = new SigExtractQuery(signame, sDate, eDate);
        } catch (HdbException ex) {
            resultsJTextArea.append(ex.getClassName() + "\n");
            resultsJTextArea.append(ex.getMethod() + "\n");
            resultsJTextArea.append(ex.getMessage() + "\n");
            resultsJTextArea.append(ex.getSystemMessage() + "\n");
            return;
        }

        // Extract data
        SigHistoryData data = null;
        resultsJTextArea.append("Trying extraction for " + signame + " between " + sDate + " and " + eDate + ".\n");
        try {
            // Zero records is reported but not an error, so the later steps still run over an
            // empty result.
            data = sigExt.getSigHistoryData(extraPointJCheckBox.isSelected());
            if (data.getRecNumber() == 0) 
                resultsJTextArea.append("No data found for " + signame + " between " + sDate + " and " + eDate + ".\n");
        } catch (HdbException ex) {
            resultsJTextArea.append(ex.getClassName() + "\n");
            resultsJTextArea.append(ex.getMethod() + "\n");
            resultsJTextArea.append(ex.getMessage() + "\n");
            resultsJTextArea.append(ex.getSystemMessage() + "\n");
            return;
        }

        // This example is about arrays (data type 10 is D_VAR_SHORTARR)
        if (data.getDataType() != HdbConst.D_VAR_SHORTARR) {
            resultsJTextArea.append("Signal is not 'D_VAR_SHORTARR' data type.\n");
            return;
        }

        // Get extracted data
        String[] dates = data.extractStringDates();
        ShortArrayHistoryData sahd = (ShortArrayHistoryData)data;
        short[][] values;
        try {
            values = sahd.extractData();
            for (int i = 0 ; i < values.length ; i++) {
                // A null record prints '***' in place of its row.
                if (data.isNull(i))
                    resultsJTextArea.append("rec[" + i + "] : " + dates[i] + " , " + "***\n");
                else {
                    resultsJTextArea.append("rec[" + i + "] : " + dates[i]);
                    // Each row is walked up to its own length, and every element adds ' , v '. For
                    // example, {1, 2} prints as 'rec[0] : <date> , 1  , 2 '.
                    for (int j = 0 ; j < values[i].length ; j++)
                        resultsJTextArea.append(" , " + values[i][j] + " ");
                    resultsJTextArea.append("\n");
                }
            }
        } catch (HdbException ex) {
            resultsJTextArea.append(ex.getClassName() + "\n");
            resultsJTextArea.append(ex.getMethod() + "\n");
            resultsJTextArea.append(ex.getMessage() + "\n");
            resultsJTextArea.append(ex.getSystemMessage() + "\n");
            return;
        }
        dates = null;
        values = null;

    }

    /**
     * Creates and shows the frame through EventQueue.invokeLater on the event dispatch thread.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new APITestShortArray().setVisible(true);
            }
        });
    }

}
