/*
 * Turns the stored history of a variable-length short-array signal into a jagged short[][] with
 * one row per record, in list order, after checking that the source signal is set and has the
 * matching data type.
 */
package brinoRo.extract.sig;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

/**
 * A class to hold the history of a short[] attribute.
 *
 */

public class ShortArrayHistoryData extends SigHistoryData {
	//---------------------------------------------------------------------------
	public short[][] extractData() throws HdbException{
        // The source must be set before extraction because its data type decides whether this
        // conversion is allowed.
        if( source == null){
            throw new HdbException("brinoRo.extract.sig.ShortArrayHistoryData",
                                   "extractData","The source signal is null.");
        }
        if( source.getDataType() != HdbConst.D_VAR_SHORTARR){
            throw new HdbException("brinoRo.extract.sig.ShortArrayHistoryData",
                                   "extractData","Incompatible source signal data type.");            
        }
        // get the array length
        int nb_data = sigHistory.size();
        // create an array
        short[][] results = new short[nb_data][];
        // iterate on all objects
        for(int i = 0; i < nb_data; i++){
          // Any record that is not a DatedShortArrayData makes this cast throw ClassCastException.
          DatedShortArrayData dsad = (DatedShortArrayData)(sigHistory.get(i));
          // The outer array is allocated without a second dimension, so each row takes whatever
          // length its record's array has.
          results[i] = dsad.getData();
        }
        // An empty history gives a zero-length outer array, not null.
        return results;		
	}
}
