package brinoRo.extract.sig;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

/**
 * A class for string scalar signal history data
 */

public class StringScalarHistoryData extends SigHistoryData
{

    /**
     * Returns an array with the data extracted from the field sigHistory
     * 
     * @return
     * @throws HdbException
     */
    public String[] extractData() throws HdbException
    {

        if (source == null)
        {
            throw new HdbException("brinoRo.extract.sig.StringScalarHistoryData", "extractData",
                    "The source signal is null.");
        }

        // Type 6 is the code the factory pairs with this class, so each entry can be cast to
        // DatedStringData.
        if (source.getDataType() != HdbConst.D_STRING_TYPE)
        {
            throw new HdbException("brinoRo.extract.sig.StringScalarHistoryData", "extractData",
                    "Incompatible source signal data type.");
        }

        int nbData = sigHistory.size();
        String[] results = new String[nbData];
        for (int i = 0; i < nbData; i++)
        {
            DatedStringData dsd = (DatedStringData) sigHistory.get(i);
            results[i] = dsd.getData();
        }

        return results;

    }

}
