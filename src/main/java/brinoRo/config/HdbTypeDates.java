package brinoRo.config;

import java.util.Vector;

/**
 * This class holds lists of recording start and stop dates.
 */
public class HdbTypeDates {

  /**
   * Parallel lists: entry i of start_date and entry i of stop_date form one date range.
   */
  private Vector start_date;
  private Vector stop_date;
  
  public HdbTypeDates() {
    start_date = new Vector();
    stop_date = new Vector();
  }
  
  // Constructeur
  public HdbTypeDates(String startdate, String stopdate)
  {
    // Null arguments become "" so both lists always gain one entry and stay the same length.
    this();
    
    if (startdate != null)
        setStartDate(startdate);
    else
	setStartDate("");
	
    if (stopdate != null)	
        setStopDate(stopdate);
    else
        setStopDate("");	
  }
  
  /**
   *	Get a recording start date range.
   *	@param rank The rank of your recording start date range in the vector.
   *	@return The recording start date range.
   */
  public String startDate(int rank) {
    // An out-of-range rank throws ArrayIndexOutOfBoundsException.
    return (String)start_date.elementAt(rank);
  }
  
  /**
   *	Get a recording stop date range.
   *	@param rank The rank of your recording stop date range in the vector.
   *	@return The recording stop date range.
   */
  public String stopDate(int rank) {
    return (String)stop_date.elementAt(rank);
  }
  
  /**
   *	Returns the vector's size.
   *	@return The vector's size.
   */
  public int size() {
    // Counts start dates only, which matches the range count while both lists grow together.
    return start_date.size();
  }
  
  /**
   *	Set the recording start date.
   *	@param startdate The recording start date.
   */
  public void setStartDate(String startdate) {
    // Appends a new entry rather than replacing an existing one.
    start_date.addElement(startdate);
  }
  
  /**
   *	Set the recording stop date.
   *	@param stopdate The recording stop date.
   */
  public void setStopDate(String stopdate) {
    stop_date.addElement(stopdate);
  }
}
