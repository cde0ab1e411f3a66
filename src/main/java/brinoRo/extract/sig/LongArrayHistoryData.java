package brinoRo.extract.sig;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

/**
 * Class that can extract data from a SigHistoryData instance. [ARRAY DATA TYPES]
 * Extacts data as a DatedLongArrayData matrix array.
 * @see brinoRo.extract.sig.DatedLongArrayData
 */
public class LongArrayHistoryData extends SigHistoryData
{

     /**
     * Extracts the history values as a matrix of longs.
     * @return one long array per history entry
     * @exception brinoRo.common.HdbException
     *           if the source signal is null or has an incompatible data type.
     */
    public long[][] extractData() throws HdbException
    {
        if (source == null)
        {
            throw new HdbException("brinoRo.extract.sig.LongArrayHistoryData",
                                   "extractData",
                                   "The source signal is null.");
        }

        // Only data type 11 is accepted. Any other type throws before the history is read.
        if (source.getDataType() != HdbConst.D_VAR_LONGARR)
        {
            throw new HdbException("brinoRo.extract.sig.LongArrayHistoryData",
                                   "extractData",
                                   "Incompatible source signal data type.");
        }

        // Each entry's array is returned itself, not copied. An empty history gives an empty
        // matrix, and an entry of another class throws ClassCastException.
        int nbData = sigHistory.size();
        long[][] results = new long[nbData][];

        for (int i = 0; i < nbData; i++)
        {
            DatedLongArrayData dlad = (DatedLongArrayData)sigHistory.get(i);
            results[i] = dlad.getData();
        }

        return results;
    }
}
