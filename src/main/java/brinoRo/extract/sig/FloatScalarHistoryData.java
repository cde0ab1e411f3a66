package brinoRo.extract.sig;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

/**
 * Class that can extract data from a SigHistoryData instance. [SCALARS DATA TYPES]
 * Extacts data as a vector of floats.
 * @see brinoRo.extract.sig.DatedFloatData
 */
public class FloatScalarHistoryData extends SigHistoryData
{
     /**
     * Extracts the history values as an array of floats.
     * @return one float per history entry
     * @exception brinoRo.common.HdbException
     *           if the source signal is null or has an incompatible data type.
     */
    public float[] extractData() throws HdbException
    {
        if (source == null)
        {
            throw new HdbException("brinoRo.extract.sig.FloatScalarHistoryData",
                                   "extractData",
                                   "The source signal is null.");
        }

        // Only data type 4 is accepted. Any other type throws before the history is read.
        if (source.getDataType() != HdbConst.D_FLOAT_TYPE)
        {
            throw new HdbException("brinoRo.extract.sig.FloatScalarHistoryData",
                                   "extractData",
                                   "Incomaptible source signal data type.");
        }

        // Returns one value per entry, in stored order, and an empty history gives an empty array.
        // Entries of another class throw ClassCastException.
        int nbData = sigHistory.size();
        float[] results = new float[nbData];

        for (int i = 0; i < nbData; i++)
        {
            DatedFloatData dfd = (DatedFloatData)sigHistory.get(i);
            results[i] = dfd.getData();
        }

        return results;
    }
}
