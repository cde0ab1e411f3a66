/*
 * Asks for the number of records stored for a numeric group ID over a date range and prints the
 * count. performExtraction parses the ID from sigNameJTextField, builds a GroupExtractQuery, sets
 * start and end as formatted date strings, and then calls getRecordNumber. An HdbException during
 * setup or counting is printed as four lines.
 */
package brinoRo.testApi.extract;

import java.awt.EventQueue;
import java.text.SimpleDateFormat;
import java.util.Date;

import brinoRo.common.HdbException;
import brinoRo.extract.group.GroupExtractQuery;

public class APITestGroupRecNumber extends AAPITestBaseApplication {

    public APITestGroupRecNumber() {
        super();
        setTitle("BrinoRo API Test : GROUP record number");
    }

    @Override
    protected void performExtraction(Date startDate, Date endDate) {
        // Init
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // The -1 only satisfies definite assignment. A failed parse returns before group_id is
        // ever used.
        long group_id = -1;
        try {
            // Long.parseLong does not trim, so input such as ' 42' or '4a' lands in the catch.
            // That path prints the error without a trailing newline.
            group_id = Long.parseLong(sigNameJTextField.getText());
        } catch (NumberFormatException nfe) {
            resultsJTextArea.append("Error : Number expected for Group ID / Signal !!! ");
            return;
        }
        String sDate = sdf.format(startDate);
        String eDate = sdf.format(endDate);
        GroupExtractQuery grpExt = null;
        try {
            grpExt = new GroupExtractQuery(group_id);
            // Both bounds use the same second-precision strings that appear in the messages.
            grpExt.setStartDate(sDate);
            grpExt.setEndDate(eDate);
        } catch (HdbException ex) {
            resultsJTextArea.append(ex.getClassName() + "\n");
            resultsJTextArea.append(ex.getMethod() + "\n");
            resultsJTextArea.append(ex.getMessage() + "\n");
            resultsJTextArea.append(ex.getSystemMessage() + "\n");
            return;
        }

        // Extract data
        resultsJTextArea.append("Trying to get number of record for group ID '" + group_id + "' between " + sDate + " and " + eDate + ".\n");
        try {
            long recNumber = grpExt.getRecordNumber();
            // A count of 0 gets the no-data message. Any other count, such as 7, prints 'Found :
            // 7 records for the period ...'.
            if (recNumber == 0) 
                resultsJTextArea.append("No data found for " + group_id + " between " + sDate + " and " + eDate + ".\n");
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
                new APITestGroupRecNumber().setVisible(true);
            }
        });
    }
}
