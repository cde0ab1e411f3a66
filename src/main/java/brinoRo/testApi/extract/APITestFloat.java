/*
 * Extracts the history of one float scalar signal over a date range and prints each record into
 * the results area. performExtraction takes the signal name from sigNameJTextField and the
 * extra-point flag from extraPointJCheckBox, and queries with the raw Date bounds. It then checks
 * that the type code is D_FLOAT_TYPE, casts the result, and prints each value next to its date
 * string. Any HdbException is written as class, method, message and system message, and ends the
 * run.
 */
package brinoRo.testApi.extract;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.extract.sig.FloatScalarHistoryData;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;

public class APITestFloat extends AAPITestBaseApplication {

    public APITestFloat() {
        super();
        setTitle("BrinoRo API Test : Float");
    }

    @Override
    protected void performExtraction(Date startDate, Date endDate) {
        // Init
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String signame = sigNameJTextField.getText();
        SigExtractQuery sigExt = new SigExtractQuery(signame, startDate, endDate);

        // Extract data
        SigHistoryData data = null;
        resultsJTextArea.append("Trying extraction for " + signame + " between " + sdf.format(startDate) + " and " + sdf.format(endDate) + ".\n");
        try {
            // A zero record count is only reported, not treated as a failure. The run goes on, and
            // the print loop below then runs zero times.
            data = sigExt.getSigHistoryData(extraPointJCheckBox.isSelected());
            if (data.getRecNumber() == 0) 
                resultsJTextArea.append("No data found for " + signame + " between " + sdf.format(startDate) + " and " + sdf.format(endDate) + ".\n");
        } catch (HdbException ex) {
            resultsJTextArea.append(ex.getClassName() + "\n");
            resultsJTextArea.append(ex.getMethod() + "\n");
            resultsJTextArea.append(ex.getMessage() + "\n");
            resultsJTextArea.append(ex.getSystemMessage() + "\n");
            return;
        }

        // This example is about scalar (data type 4 is D_FLOAT_TYPE)
        if (data.getDataType() != HdbConst.D_FLOAT_TYPE) {
            // Returning here means the FloatScalarHistoryData cast below is reached only after the
            // type code has matched.
            resultsJTextArea.append("Signal is not 'D_FLOAT_TYPE' data type.\n");
            return;
        }

        // Get extracted data
        String[] dates = data.extractStringDates();
        FloatScalarHistoryData fshd = (FloatScalarHistoryData)data;
        float[] values;
        try {
            values = fshd.extractData();
            // dates is read with the same index i as values, so this relies on extractStringDates
            // giving at least one date per value. A null record prints '***' in place of the
            // number.
            for (int i = 0 ; i < values.length ; i++) {
                if (data.isNull(i))
                    resultsJTextArea.append("rec[" + i + "] : " + dates[i] + " , " + "***\n");
                else {
                    resultsJTextArea.append("rec[" + i + "] : " + dates[i]);
                    resultsJTextArea.append(" , " + values[i]);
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
     * Builds and shows the window through EventQueue.invokeLater so that the Swing components are
     * created on the event dispatch thread.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new APITestFloat().setVisible(true);
            }
        });
    }
}
