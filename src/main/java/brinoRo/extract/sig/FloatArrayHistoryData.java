package brinoRo.extract.sig;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

/**
 * Class that can extract data from a SigHistoryData instance. [ARRAY DATA TYPES]
 * Extacts data as a DatedFloatArrayData matrix array.
 * @see brinoRo.extract.sig.DatedFloatArrayData
 */
public class FloatArrayHistoryData extends SigHistoryData
{
         /**
     * Extracts the history values as a matrix of floats.
     * @return one float array per history entry
     * @exception brinoRo.common.HdbException
     *           if the source signal is null or has an incompatible data type.
     */
    public float[][] extractData() throws HdbException
    {
        if (source == null)
        {
            throw new HdbException("brinoRo.extract.sig.FloatArrayHistoryData",
                                   "extractData",
                                   "The source signal is null.");
        }

        // Only data type 12 is accepted. Any other type throws before the history is read.
        if (source.getDataType() != HdbConst.D_VAR_FLOATARR)
        {
            throw new HdbException("brinoRo.extract.sig.FloatArrayHistoryData",
                                   "extractData",
                                   "Incomaptible source signal data type.");
        }

        // Each entry's array is returned itself, not copied. An empty history gives an empty
        // matrix, and an entry of another class throws ClassCastException.
        int nbData = sigHistory.size();
        float[][] results = new float[nbData][];

        for (int i = 0; i < nbData; i++)
        {
            DatedFloatArrayData dfad = (DatedFloatArrayData)sigHistory.get(i);
            results[i] = dfad.getData();
        }

        return results;
    }
}
