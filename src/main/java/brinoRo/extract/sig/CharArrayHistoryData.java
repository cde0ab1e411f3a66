package brinoRo.extract.sig;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

/**
 * Class that can extract data from a SigHistoryData instance. [ARRAY DATA TYPES]
 * Extacts data as a DatedCharArrayData matrix array.
 * @see brinoRo.extract.sig.DatedCharArrayData
 */
public class CharArrayHistoryData extends SigHistoryData
{
         /**
     * Extracts the history values as a matrix of bytes.
     * @return one byte array per history entry
     * @exception brinoRo.common.HdbException
     *           if the source signal is null or has an incompatible data type.
     */
    public byte[][] extractData() throws HdbException
    {
        if (source == null)
        {
            throw new HdbException("brinoRo.extract.sig.DoubleArrayHistoryData",
                                   "extractData",
                                   "The source signal is null.");
        }

        // Only data type 9 is accepted. Any other type throws before the history is read.
        if (source.getDataType() != HdbConst.D_VAR_CHARARR)
        {
            throw new HdbException("brinoRo.extract.sig.DoubleArrayHistoryData",
                                   "extractData",
                                   "Incomaptible source signal data type.");
        }

        // Each entry's byte array is returned itself, not copied. An empty history gives an empty
        // matrix, and an entry of another class throws ClassCastException.
        int nbData = sigHistory.size();
        byte[][] results = new byte[nbData][];

        for (int i = 0; i < nbData; i++)
        {
            DatedCharArrayData dcad = (DatedCharArrayData)sigHistory.get(i);
            results[i] = dcad.getData();
        }

        return results;
    }
}
