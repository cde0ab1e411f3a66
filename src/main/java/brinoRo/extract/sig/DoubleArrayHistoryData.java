package brinoRo.extract.sig;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

/**
 * Class that can extract data from a SigHistoryData instance. [ARRAY DATA TYPES]
 * Extacts data as a DatedDoubleArrayData matrix.
 * @see brinoRo.extract.sig.DatedDoubleArrayData
 */
public class DoubleArrayHistoryData extends SigHistoryData
{
    /**
     * Extracts the history values as a matrix of doubles.
     * @return one double array per history entry
     * @exception brinoRo.common.HdbException
     *           if the source signal is null or has an incompatible data type.
     */
    public double[][] extractData() throws HdbException
    {
        if (source == null)
        {
            throw new HdbException("brinoRo.extract.sig.DoubleArrayHistoryData",
                                   "extractData",
                                   "The source signal is null.");
        }

        // Only data type 68 is accepted. Any other type throws before the history is read.
        if (source.getDataType() != HdbConst.D_VAR_DOUBLEARR)
        {
            throw new HdbException("brinoRo.extract.sig.DoubleArrayHistoryData",
                                   "extractData",
                                   "Incomaptible source signal data type.");
        }

        // Each entry's array is returned itself, not copied. An empty history gives an empty
        // matrix, and an entry of another class throws ClassCastException.
        int nbData = sigHistory.size();
        double[][] results = new double[nbData][];

        for (int i = 0; i < nbData; i++)
        {
            DatedDoubleArrayData ddad = (DatedDoubleArrayData)sigHistory.get(i);
            results[i] = ddad.getData();
        }

        return results;
    }
}
