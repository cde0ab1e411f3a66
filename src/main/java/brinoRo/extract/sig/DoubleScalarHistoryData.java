package brinoRo.extract.sig;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

/**
 * Class that can extract data from a SigHistoryData instance. [SCALARS DATA TYPES]
 * Extacts data as a vector of doubles.
 * @see brinoRo.extract.sig.DatedDoubleData
 */
public class DoubleScalarHistoryData extends SigHistoryData
{
     /**
     * Extracts the history values as an array of doubles.
     * @return one double per history entry
     * @exception brinoRo.common.HdbException
     *           if the source signal is null or has an incompatible data type.
     */
    public double[] extractData() throws HdbException
    {
        if (source == null)
        {
            throw new HdbException("brinoRo.extract.sig.DoubleScalarHistoryData",
                                   "extractData",
                                   "The source signal is null.");
        }

        // Only data type 5 is accepted. Any other type throws before the history is read.
        if (source.getDataType() != HdbConst.D_DOUBLE_TYPE)
        {
            throw new HdbException("brinoRo.extract.sig.DoubleScalarHistoryData",
                                   "extractData",
                                   "Incomaptible source signal data type.");
        }

        // Returns one value per entry, in stored order, and an empty history gives an empty array.
        // Entries of another class throw ClassCastException.
        int nbData = sigHistory.size();
        double[] results = new double[nbData];

        for (int i = 0; i < nbData; i++)
        {
            DatedDoubleData ddd = (DatedDoubleData)sigHistory.get(i);
            results[i] = ddd.getData();
        }

        return results;
    }
}
