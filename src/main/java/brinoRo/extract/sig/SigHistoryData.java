package brinoRo.extract.sig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import brinoRo.config.HdbSignal;

/**
 *  To store the history values. 
 * 
 */

public class SigHistoryData {
	
	// the signal 
	protected HdbSignal source = null;
	// the arraylist which contains the dated data
	protected ArrayList<IDatedData> sigHistory = null;
	//---------------------------------------------------------------------------
    public SigHistoryData(){

    }
    //----------------------------------------------------------------------------
    public SigHistoryData(HdbSignal sig){
    	this();
    	setSource(sig);
    }
	//----------------------------------------------------------------------------
	public HdbSignal getSource(){
		return source;
	}
	//----------------------------------------------------------------------------
	void setSource(HdbSignal sig){
		source = sig;
	}
	//----------------------------------------------------------------------------
	public long getRecNumber(){
		// A null history counts as zero records.
		if(sigHistory == null)
			return 0;
		return sigHistory.size();
	}
	//----------------------------------------------------------------------------
	public ArrayList getHistoryData(){
		return sigHistory;
	}
	//----------------------------------------------------------------------------
	void setHistoryData(ArrayList data){
		this.sigHistory = data;
	}
	//----------------------------------------------------------------------------
	/**
	 * Get the data type.
	 */
	public int getDataType() {
		return source.getDataType();
	}
    /**
     * Extract the History of dates as a String[] (dd/MM/yyyy HH:mm:ss).
     */    
	public String[] extractStringDates(){
		// get the array length
		int nbDates = sigHistory.size();
		String[] results = new String[nbDates];
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		// iterate on dated objects
		for(int i = 0 ;i < nbDates;i++){
			// Dates are formatted in the JVM's default time zone.
			results[i] = sdf.format(sigHistory.get(i).getHdbDate());
		}
		return results;
	}
	/**
	 * Extract the History of dates as a long[] of absolute seconds : corresponding to the unix timestamp in seconds.
	 */
	public long[] extractLongDates(){
		// get the ArrayList length
		int nbDates = sigHistory.size();
		// create a long[] 
		long[] results = new long[nbDates];
		// iterate on all Dated object
		for(int i = 0 ;i < nbDates;i++){
			// Milliseconds are divided down to whole seconds, truncating; for example, 1 500 ms
			// gives 1.
			results[i] = sigHistory.get(i).getHdbDate().getTime()/1000;
		}
		return results;
	}
	/**
	 * return the nullOracle value for this index (index column "0..n"), true if the index is out of range
	 *
	 */
	public boolean isNull(int index){
		try{
			return sigHistory.get(index).isNullOracle();
		}
		catch(IndexOutOfBoundsException iobex){
			// Any index out of range, negative ones included, is reported as null instead of
			// throwing.
			return true;
		}
	}
        

}
