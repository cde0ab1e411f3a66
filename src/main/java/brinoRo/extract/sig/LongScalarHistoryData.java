package brinoRo.extract.sig;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

/**
 * 
 * The history of values in HDB of a scalar long attribute/command.
 *
 */
public class LongScalarHistoryData extends SigHistoryData {
	//-----------------------------------------------------------------------------
	/**
     *    Extract the History of values as a long[] object.
     *  
     */
    public long[] extractData() throws HdbException{
        // Checked first because the type test below dereferences source.
        if( source == null){
            throw new HdbException("brinoRo.extract.sig.LongScalarHistoryData","extractData","The source signal is null.");
        }
        // Only data type 3 passes, which is what lets the loop cast every element to
        // DatedLongData. An empty history gives a zero-length array.
        if( source.getDataType() != HdbConst.D_LONG_TYPE){
            throw new HdbException("brinoRo.extract.sig.LongScalarHistoryData","extractData","Incomaptible source signal data type.");
        }
        // get the array length
        int nb_data = sigHistory.size();
        // create an array
        long[] results = new long[nb_data];
        // iterate on all objects
        for(int i = 0; i < nb_data; i++){
          DatedLongData dld = (DatedLongData)(sigHistory.get(i));
          results[i] = dld.getData();
        }
        return results;
    }
}
