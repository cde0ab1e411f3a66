package brinoRo.extract.sig;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

/**
 *
 * The history of values in HDB of a scalar short attribute/command.
 *
 */
public class ShortScalarHistoryData extends SigHistoryData {
	//-----------------------------------------------------------------------------
	/**
     *    Extract the History of values as a short[] object.
     *
     */
    public short[] extractData() throws HdbException{
        // Checked first because the type test below dereferences source.
        if( source == null){
            throw new HdbException("brinoRo.extract.sig.ShortScalarHistoryData","extractData","The source signal is null.");
        }
        // Only data type 2 passes, which is what lets the loop cast every element to
        // DatedShortData. An empty history gives a zero-length array.
        if( source.getDataType() != HdbConst.D_SHORT_TYPE){
            throw new HdbException("brinoRo.extract.sig.ShortScalarHistoryData","extractData","Incomaptible source signal data type.");
        }
        // get the array length
        int nb_data = sigHistory.size();
        // create an array
        short[] results = new short[nb_data];
        // iterate on all objects
        for(int i = 0; i < nb_data; i++){
          DatedShortData sdd = (DatedShortData)(sigHistory.get(i));
          results[i] = sdd.getData();
        }
        return results;
    }
}
