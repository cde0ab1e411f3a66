package brinoRo.extract.group;

import java.util.ArrayList;

import brinoRo.config.HdbGroup;
import brinoRo.config.HdbSignal;
import brinoRo.extract.sig.SigHistoryData;

/**
*	The <B>brinoRo.extract.group.GroupHistoryData</B> is used to
*	pack all the data archived for signals of a group between a <B>startDate</B>
*	and an <B>endDate</B>.
* This class is used to gather all signals data when one want to
* retrieve all the signals for a specific <B>brinoRo</B> group. This class
* encapsulate a container made of several <I>SigHistoryData</I>, one for
* each signal extracted.
*/
public class GroupHistoryData {

	/** the group associated with this history data collection */
	protected HdbGroup source = null;
	
	/**the number of signal in this group's history data collection.*/
	protected long nbSigs = 0;
	
	/** The history of this group is an array of <I>SigHistoryData</I> */
	protected ArrayList<SigHistoryData> grpHistory = null;
	
	/** constructs a blank <I>GroupHistoryData</I>. */
	
	public GroupHistoryData(){}
	
	/** constructs a new <I>GroupHistoryData</I> from a group. */
	public GroupHistoryData(HdbGroup grp)
	{
		// this() sets nothing, so source, nbSigs and grpHistory keep their field defaults until
		// set.
		this();
		setSource(grp);
	}
	
	/** get the source for this history data collection */
	public HdbGroup getSource()
	{
		return source;
	}
	
	/** set the source group for this history data collection */
	void setSource(HdbGroup grp)
	{
		// The setters are package-private, so only classes in brinoRo.extract.group fill this
		// object.
		source = grp;
	}
	
	/** get the <I>Group</I> number of signals for this history data collection */
	public long getNbSigs()
	{
		return nbSigs;
	}
	
	/** set the number of signals in this group */
	void setNbSigs(long nb)
	{
		// nbSigs is stored as given and is not derived from the size of grpHistory.
		nbSigs = nb;
	}
	
	/** get the history of this group */
	public ArrayList<SigHistoryData> getHistoryData()
	{
		// Returns the stored list itself, or null when setHistoryData was never called.
		return grpHistory;
	}
	
	/** set the history for this group */
	void setHistoryData(ArrayList<SigHistoryData> data)
	{
		grpHistory = data;
	}
	
	/** not implemented, always returns null */
	public String[] extractStringDates()
	{
		return null;
	}
	
	/** not implemented, always returns null */
	public long[] extractLongDates()
	{
		return null;
	}

	/** not implemented, always returns null */
	public SigHistoryData getSignalHistoryData(HdbSignal sig)
	{
	
		return null;
	}

  
}
