/*
 * Extracts the history of one long scalar signal over a date range and prints each record into the
 * results area. Here the SigExtractQuery receives the bounds as epoch milliseconds from
 * Date.getTime(), while the messages show them formatted to the second. After fetching with the
 * checkbox's extra-point flag, the type code must be D_LONG_TYPE before the cast to
 * LongScalarHistoryData. Any HdbException prints four lines and ends the run.
 */
package brinoRo.testApi.extract;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.extract.sig.LongScalarHistoryData;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;

public class APITestLong extends AAPITestBaseApplication {

    public APITestLong() {
        super();
        setTitle("BrinoRo API Test : Long");
    }

    @Override
    protected void performExtraction(Date startDate, Date endDate) {
        // Init
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String signame = sigNameJTextField.getText();
        // Passing getTime() hands the query the full millisecond value, which is finer than the
        // dd/MM/yyyy HH:mm:ss text in the messages.
        SigExtractQuery sigExt = new SigExtractQuery(signame, startDate.getTime(), endDate.getTime());

        // Extract data
        SigHistoryData data = null;
        resultsJTextArea.append("Trying extraction for " + signame + " between " + sdf.format(startDate) + " and " + sdf.format(endDate) + ".\n");
        try {
            data = sigExt.getSigHistoryData(extraPointJCheckBox.isSelected());
            // A zero count is reported but is not an error. Execution continues, and the loop
            // below prints nothing.
            if (data.getRecNumber() == 0) 
                resultsJTextArea.append("No data found for " + signame + " between " + sdf.format(startDate) + " and " + sdf.format(endDate) + ".\n");
        } catch (HdbException ex) {
            resultsJTextArea.append(ex.getClassName() + "\n");
            resultsJTextArea.append(ex.getMethod() + "\n");
            resultsJTextArea.append(ex.getMessage() + "\n");
            resultsJTextArea.append(ex.getSystemMessage() + "\n");
            return;
        }

        // This example is about scalar (data type 3 is D_LONG_TYPE)
        if (data.getDataType() != HdbConst.D_LONG_TYPE) {
            // Stops before the LongScalarHistoryData cast whenever the type code differs.
            resultsJTextArea.append("Signal is not 'D_LONG_TYPE' data type.\n");
            return;
        }

        // Get extracted data
        String[] dates = data.extractStringDates();
        LongScalarHistoryData lshd = (LongScalarHistoryData)data;
        long[] values;
        try {
            values = lshd.extractData();
            // values and dates share index i. A null record prints, for example, 'rec[5] : <date>
            // , ***' rather than a number.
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
     * Builds the frame on the event dispatch thread through EventQueue.invokeLater.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new APITestLong().setVisible(true);
            }
        });
    }
}
