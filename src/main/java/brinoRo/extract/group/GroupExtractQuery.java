package brinoRo.extract.group;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import brinoRo.common.ArchConnection;
import brinoRo.common.HdbConnection;
import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.common.IDbConnection;
import brinoRo.config.HdbGroup;
import brinoRo.config.HdbSignal;
import brinoRo.config.HdbTypeDates;
import brinoRo.extract.ExtractQuery;
import brinoRo.extract.sig.GroupSignalDataFactory;
import brinoRo.extract.sig.SigHistoryData;

/**
*        This class is designed to define a query and get all corresponding data
*        for a brinoRo group.
*        In this class, the dates are get using one of the description styles
*        described in the <I>brinoRo.common</I> package. In the others
*        features, deal only with
*        <b>java.util.Date</b> or <b>long</b>.
*/   
public class GroupExtractQuery extends ExtractQuery
{
	
	/**
	 * The group whose definitions and signals drive every query. It is null until set, and every
	 * data method rejects a null group through testGroupAndDate.
	 */
	private HdbGroup group = null;
	
	/**************************************************
	 *  Create a new <B>GroupExtractQuerry</B> without all
	 *  essential informations fixed (<I>GroupName,
	 *  StartDate,EndDate</I>). These informations
	 *  must be fixed, using the corresponding methods,
	 *  before using the methods returning data.
	 */
	public GroupExtractQuery()
	{
		super();
		// The group and both dates start unset, so testGroupAndDate refuses any data call until
		// setGroup and both date setters have run.
		group = null;
		startDate = null;
		endDate = null;
	}
	
	/*************************************************
	 *  Create a new <B>GroupExtractQuerry</B> with a
	 *  fixed <I>DbId</I> (other informations are
	 *  missing). Ids other than 1 or 2 are ignored.
	 *
	 * @param id  The Hdb database Id number (<I>1</I>
	 *           for Hdb, <I>2</I> for Hda).
	 */
	public GroupExtractQuery(int id)
	{
		// Only 1 (HdbConnection) and 2 (ArchConnection) select a connection in the data methods.
		// Any other id leaves dbId as ExtractQuery set it. This constructor does not call this(),
		// so the other fields keep their declared defaults.
		if (id != HdbConst.HDB_DB && id != HdbConst.ARCH_DB)
		{
			return;
		}
		dbId = id;
	}
	
	/****************************************************************
	 *  Create a new <B>GroupExtractQuerry</B> with a
	 *  fixed group Id (<I>Dates</I> are missing).
	 *
	 * @param groupId  The group id number.
	 */
	public GroupExtractQuery(long groupId) throws HdbException
	{
		this();
		setGroup(new HdbGroup(groupId));
	}

	/**************************************************************************
	 *  Create a new <B>GroupExtractQuerry</B> with a
	 *  fixed group name (<I>Dates</I> are missing).
	 *
	 * @param groupName  The group name.
	 */
	public GroupExtractQuery(String groupName) throws HdbException
	{
		this();
		// A null name leaves the query without a group. Later data calls are then rejected by
		// testGroupAndDate, rather than this constructor throwing.
		if (groupName == null)
		{
			return;
		}
		setGroup(new HdbGroup(groupName));
	}
	
	/**************************************************************************
	 *  Create a new <B>GroupExtractQuerry</B> with a
	 *  fixed group name, <I>start_date</I> and <I>endDate</I>.
	 *  The dates are expected to be
	 *  correctly parsable to a <I>java.util.Date</I> object.
	 *
	 * @param groupName  The group name.
	 * @param start      The start date.
	 * @param end        The end date.
	 */
	public GroupExtractQuery(String groupName, String start, String end) throws HdbException
	{
		// The date setters run after the group is stored, so a bad date string throws with the
		// group already set.
		this(groupName);
		setStartDate(start);
		setEndDate(end);
	}
	
	/**************************************************************************
	 *  Create a new <B>GroupExtractQuerry</B> with a
	 *  fixed group, <I>start_date</I> and <I>endDate</I>.
	 *  The dates are expected to be
	 *  correctly parsable to a <I>java.util.Date</I> object.
	 *
	 * @param grp        The group.
	 * @param start      The start date.
	 * @param end        The end date.
	 */
	public GroupExtractQuery(HdbGroup grp, String start, String end) throws HdbException
	{
		this();
		setGroup(grp);
		setStartDate(start);
		setEndDate(end);
	}

	/**************************************************************************
	 *  Create a new <B>GroupExtractQuerry</B> with a
	 *  fixed group name, dates as java standard <I>Date</I>.
	 *
	 * @param groupName  The group name.
	 * @param start      The start date.
	 * @param end        The end date.
	 */
	public GroupExtractQuery(String groupName, Date start, Date end) throws HdbException
	{
		this(groupName);
		setStartDate(start);
		setEndDate(end);
	}

	/**************************************************************************
	 *  Create a new <B>GroupExtractQuerry</B> with a
	 *  fixed group, dates as java standard <I>Date</I>.
	 *
	 * @param grp        The group.
	 * @param start      The start date.
	 * @param end        The end date.
	 */
	public GroupExtractQuery(HdbGroup grp, Date start, Date end) throws HdbException
	{
		this();
		setGroup(grp);
		setStartDate(start);
		setEndDate(end);
	}
	
	/**************************************************************************
	 *  Create a new <B>GroupExtractQuerry</B> with a
	 *  fixed group name, dates as standard <I>long</I>.
	 *  A BRINORO date can be converted into a standard
	 *  <I>long</I> using the method <B>getTime</B> of
	 *  <B>java.util.Date</B>. Conversely, a <I>long</I>
	 *  can be converted into <B>java.util.Date</B>
	 *  using a <B>new Date (</B><I>long</I><B>)</B>
	 *  constructor.
	 *
	 * @param groupName  The group name.
	 * @param start      The start date.
	 * @param end        The end date.
	 */
	public GroupExtractQuery(String groupName, long start, long end) throws HdbException
	{
		this(groupName);
		setStartDate(start);
		setEndDate(end);
	}
	
	/**************************************************************************
	 *  Create a new <B>GroupExtractQuerry</B> with a
	 *  fixed group, dates as standard <I>long</I>.
	 *  A BRINORO date can be converted into a standard
	 *  <I>long</I> using the method <B>getTime</B> of
	 *  <B>java.util.Date</B>. Conversely, a <I>long</I>
	 *  can be converted into <B>java.util.Date</B>
	 *  using a <B>new Date (</B><I>long</I><B>)</B>
	 *  constructor.
	 *
	 * @param grp        The group.
	 * @param start      The start date.
	 * @param end        The end date.
	 */
	public GroupExtractQuery(HdbGroup grp, long start, long end) throws HdbException
	{
		this();
		setGroup(grp);
		setStartDate(start);
		setEndDate(end);
	}
	
	/** get the <I>group</I> of this query */
	public HdbGroup getGroup()
	{
		return group;
	}
	
	/** set the <I>group</I> of this query
	 *  @exception HdbException if the group isn't set correctly
	 */
	public void setGroup(HdbGroup grp) throws HdbException
	{
		// Rejects a group only when it has neither an id (-1) nor a name (empty); either one alone
		// is enough. A null grp throws NullPointerException here.
		if (grp.getId() == -1L && grp.getName().equalsIgnoreCase(""))
		{
			throw new HdbException("GroupExtractQuery",
							"setGroup",
							"Either groupId or groupName should be specified");
		}
		group = grp;
	}
	
	/** get the <I>dbId</I> of this query */
	public int getDatabaseId()
	{
		return dbId;
	}
	
	/** set the <I>DbId</I> of this query; ids other than 1 or 2 are ignored */
	public void setDatabaseId(int id)
	{
		if (id != HdbConst.HDB_DB && id != HdbConst.ARCH_DB)
		{
			return;
		}
		dbId = id;
	}
	
	/** get the <I>startDate</I> as set in the request */
	public String getStartDate()
	{
		return startDate;
	}
	
	/** get the <I>endDate</I> as set in the request */
	public String getEndDate()
	{
		return endDate;
	}
	
	/** set and check the <I>startDate</I> of this query
	 *  @throws HdbException   Bad format for the startDate.
	 */
	public void setStartDate(String start) throws HdbException
	{
		// Both the text and numeric forms are cleared first. A failed parse therefore leaves no
		// start date, and testGroupAndDate rejects the query instead of reusing an older value.
		startDate = null;
		sDate = -1L;
		if (HdbConst.getHdbDate(start) == null)
		{
			throw new HdbException("GroupExtractQuery",
				"setStartDate",
				"Bad format for StartDate");
		}
		startDate = start;
		// sDate holds milliseconds since the epoch and is what definition selection compares
		// against. The text form is what gets bound into the SQL queries.
		sDate = HdbConst.getHdbDate(start).getTime();
	}
	
	/** set and check the <I>endDate</I> of this query
	 *  @throws HdbException   Bad format for the endDate.
	 */
	public void setEndDate(String end) throws HdbException
	{
		// Same clearing as setStartDate: a rejected string leaves the query with no end date.
		endDate = null;
		eDate = -1L;
		if (HdbConst.getHdbDate(end) == null)
		{
			throw new HdbException("GroupExtractQuery",
				"setEndDate",
				"Bad format for EndDate");
		}
		endDate = end;
		eDate = HdbConst.getHdbDate(end).getTime();
	}
	
	/** set the <I>startDate</I> of this query */
	public void setStartDate(Date start)
	{
		// Uses the same dd/MM/yyyy HH:mm:ss pattern as the other setters, so the string bound into
		// SQL has one format whichever setter was used. The default time zone applies.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		startDate = sdf.format(start);
		sDate = start.getTime();
	}
	
	/** set the <I>endDate</I> of this query */
	public void setEndDate(Date end)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		endDate = sdf.format(end);
		eDate = end.getTime();
	}
	
	/** set the <I>startDate</I> of this query */
	public void setStartDate(long start)
	{
		// The numeric and text forms are always set together, so they describe the same instant.
		sDate = start;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		startDate = sdf.format(new Date(start));
	}
	
	/** set the <I>endDate</I> of this query */
	public void setEndDate(long end)
	{
		eDate = end;
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		endDate = sdf.format(new Date(end));
	}

	/** 
	 * Get the archived data (<I>value</I>, <I>write_value</I>...)
	 * for a specific signal of this group.
	 *
	 * @param sig    The signal of the group one want to get the data.
	 * @param extraPoint If set to <I>true</I> and no data are
	 * present in between the <I>startDate</I> and the <I>endDate</I>
	 * of the query, an extra point is retrieved before the <I>startDate</I>,
	 * searching back one hour.
	* @return Return a <I>SigHistoryData</I> class containing the data,
	*         the date of the records...
	* @exception HdbException    Throws an exception subtype if any problem
	*                     occures during the access to the database.
	* @see brinoRo.extract.sig.SigHistoryData
	*/
	public SigHistoryData getSigHistoryData(HdbSignal sig, boolean extraPoint) throws HdbException
	{
		// 3600 seconds, scaled to 3,600,000 milliseconds in getSigData.
		return getSigHistoryData(sig, extraPoint, HdbConst.EXTRA_POINT_DEFAULT_PERIOD); // one hour
	}
	
	/** 
	 * Get the archived data (<I>value</I>, <I>write_value</I>...)
	 * for a specific signal of this group. An extra point is retrieved
	 * if no data are present in between the <I>startDate</I> and the
	 * <I>endDate</I> of the query.
	 *
	 * @param sig    The signal of the group one want to get the data.
	 * @param extraPointTimePeriod
	 *		   The extra point is searched in between
	 *         <B>startDate</B> minus <I>extraPointTimePeriod</I> in seconds
	 *         and <B>startDate</B>.
	* @return Return a <I>SigHistoryData</I> class containing the data,
	*         the date of the records...
	* @exception HdbException    Throws an exception subtype if any problem
	*                     occures during the access to the database.
	* @see brinoRo.extract.sig.SigHistoryData
	*/
	public SigHistoryData getSigHistoryData(HdbSignal sig, long extraPointTimePeriod) throws HdbException
	{
		return getSigHistoryData(sig, true, extraPointTimePeriod);
	}
	
	/** 
	 * Get the archived data (<I>value</I>, <I>write_value</I>...)
	 * for a specific signal of this group. No <I>extraPoint</I> is
	 * retrieved in case of no data at the specified <I>startDate</I>
	 *
	 * @param sig    The signal of the group one want to get the data.
	* @return Return a <I>SigHistoryData</I> class containing the data,
	*         the date of the records...
	* @exception HdbException    Throws an exception subtype if any problem
	*                     occures during the access to the database.
	* @see brinoRo.extract.sig.SigHistoryData
	*/
	public SigHistoryData getSigHistoryData(HdbSignal sig) throws HdbException
	{
		// With extraPoint false the period is never read, so 0 has no effect.
		return getSigHistoryData(sig, false, 0L);
	}
	
	/** 
	 * Get the archived data (<I>value</I>, <I>write_value</I>...)
	 * for a specific signal of this group. The group definition
	 * containing the <I>startDate</I> of the query is used.
	 *
	 * @param sig    The signal of the group one want to get the data.
	 * @param extraPoint If set to <I>true</I> and no data are
	 * present in between the <I>startDate</I> and the <I>endDate</I>
	 * of the query, an extra point is retrieved: only the last record
	 * found in between <B>startDate</B> minus <I>extraPointTimePeriod</I>
	 * seconds and <B>startDate</B> is kept.
	 * @param extraPointTimePeriod
	 *		   The time period, in seconds, searched back from the
	 *         <B>startDate</B> for the <I>extraPoint</I>.
	* @return Return a <I>SigHistoryData</I> class containing the data,
	*         the date of the records...
	* @exception HdbException    Throws an exception subtype if any problem
	*                     occures during the access to the database.
	* @see brinoRo.extract.sig.SigHistoryData
	*/
	public SigHistoryData getSigHistoryData(HdbSignal sig, boolean extraPoint, long extraPointTimePeriod) throws HdbException
	{
		IDbConnection dbase= null;
		
		testGroupAndDate("getSigHistoryData");
		if (sig == null)
		{
			throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
					"getSigHistoryData",
					"The signal for the query should not be null.");
			
		}
		if (sig.getId() == -1)
		{
			throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
					"getSigHistoryData",
					"The sigId should be set.");
			
		}
		// Connection singletons are fetched lazily and cached in hdb or arch, so later calls reuse
		// them.
		if (dbId == HdbConst.HDB_DB)
		{
			if (hdb == null)
			{
				hdb = HdbConnection.getInstance();
			}
			dbase = hdb;
		}
		if (dbId == HdbConst.ARCH_DB)
		{
			if (arch == null)
			{
				arch = ArchConnection.getInstance();
			}
			dbase = arch;
		}
		
		// get the definition containing the query start date
		HdbTypeDates defDates = null;
		try
		{
			defDates = group.getDefinitionDates();
		}
		catch (Exception ex)
		{
				throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getSigHistoryData",
					"Unable to get the group definition dates.");
		}
		int nbDefs = defDates.size();
		if (nbDefs <= 0)
		{
			throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getSigHistoryData",
					"The group has no definition dates.");
		}
		// Selects the first definition whose half-open interval [start, stop) contains sDate; an
		// empty stop means open-ended. Only the start date matters, so endDate may fall in a later
		// definition whose signals are not used.
		int indDef = -1;
		for (int ind = 0; ind < nbDefs; ind++)
		{
			// Definitions with an empty start date are never selected.
			if (!defDates.startDate(ind).equalsIgnoreCase(""))
			{
				Date startDef = HdbConst.getHdbDate(defDates.startDate(ind));
				if (sDate >= startDef.getTime())
				{
					if (defDates.stopDate(ind).equalsIgnoreCase(""))
					{
						indDef = ind;
						break;
					}
					Date stopDef = HdbConst.getHdbDate(defDates.stopDate(ind));
					if (sDate < stopDef.getTime())
					{
						indDef = ind;
						break;
					}
				}
			}
		}
		if (indDef < 0)
		{
			throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getSigHistoryData",
					"No group definition for the requested period.");
		}
		
		// The chosen definition's own dates, not the query dates, are passed so the group can be
		// loaded as defined for that period.
		return getSigData(
			dbase,
			defDates.startDate(indDef),
			defDates.stopDate(indDef),
			sig,
			extraPoint,
			extraPointTimePeriod);
	}
	
	/**
	 * Reads one signal's rows from its group value table for the given definition. If no row falls
	 * between startDate and endDate and extraPoint is set, a second query covers the period just
	 * before startDate and only its last row is kept.
	 */
	private SigHistoryData getSigData(
		IDbConnection dbc,
		String startDef,
		String stopDef,
		HdbSignal sig,
		boolean extraPoint,
		long extraPointTimePeriod)
		throws HdbException
	{
		if (startDef == null || startDef.equals(""))
		{
			throw new HdbException(
				"brinoRo.extract.group.GroupExtractQuery",
				"getSigData",
				"The definition start_date cannot be Empty.");
		}
		try
		{
			// Loads the group for the definition period. The signal count and value table lookups
			// below read the group only after this call.
			group.getDefinitionForPeriod(startDef, stopDef);
		}
		catch (Exception ex)
		{
			throw new HdbException(
				"brinoRo.extract.group.GroupExtractQuery",
				"getSigData",
				"Failed to getDefinition for period.");
		}
		if (group.getSignalsCount() <= 0)
		{
			throw new HdbException(
				"brinoRo.extract.group.GroupExtractQuery",
				"getSigData",
				"No signal in the group definition.");
		}
		// Null means the signal id is not among the group's signals, or the matching signal has an
		// empty value table name.
		String val_table = getSignalValueTable(sig);
		if (val_table == null)
		{
			throw new HdbException(
				"brinoRo.extract.group.GroupExtractQuery",
				"getSigData",
				"Signal is not member of this group. "
				+ "Unable to get the value table name.");
		}
		// perform a request on the relevant value table (converted to lower case)
		val_table = val_table.toLowerCase();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		// The bounds are the query's text dates, not sDate/eDate. The ascending order is relied on
		// when only the last extra-point row is kept.
		String getDataQuery = "select * from "
			+ val_table
			+ " where rec_date between ? and ? order by rec_date asc";
		try
		{
			stmt = dbc.getDb().getConnectionObject().prepareStatement(getDataQuery);
		}
		catch (SQLException sqlex)
		{
			throw new HdbException(
				"brinoRo.extract.group.GroupExtractQuery",
				"getSigData",
				"Cannot create sql statement. DataBase disconnected?",
				sqlex.getMessage());
		}
		
		try
		{
			stmt.setString(1, startDate);
			stmt.setString(2, endDate);
			rset = stmt.executeQuery();
			
		}
		catch (SQLException sqlex)
		{
			try { stmt.close(); } catch (SQLException ex) {}
			throw new HdbException(
				"brinoRo.extract.group.GroupExtractQuery",
				"getSigHistoryData",
				"Failed to get data for this group : executeQuery() failed.",
				sqlex.getMessage());
		}
		
		SigHistoryData sigData = null;
		// 1-based column of the signal in the group value table, or -1 when absent, handed to the
		// factory with the result set.
		int sig_order = getSigNumber(sig);
		GroupSignalDataFactory gsdf = GroupSignalDataFactory.getInstance();
		sigData = gsdf.getSignalHistoryData(sig, sig_order, stmt, rset);
		// check the sigData and if no data could be found then get information
		// as defined by extraPoint and extraPointTimePeriod...
		if ((sigData.getRecNumber() == 0) && extraPoint)
		{
			PreparedStatement epStmt = null;
			ResultSet epRset = null;
			String epDataQuery = "select * from "
				+ val_table
				+ " where rec_date between ? and ? order by rec_date asc";
			try
			{
				epStmt = dbc.getDb().getConnectionObject().prepareStatement(epDataQuery);
			}
			catch (SQLException sqlex)
			{
				throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getSigData",
					"Cannot create sql statement (for extra point). DataBase disconnected?",
					sqlex.getMessage());
			}
			// The extra-point window ends exactly at startDate and starts extraPointTimePeriod
			// seconds earlier.
			String epStopDate = startDate;
			// dates are expected to be correctly formatted since we are called from the
			// get request using the getSigHistoryData which first checked the date correctness.
			Date epsd = HdbConst.getHdbDate(startDate);
			long start = epsd.getTime();
			// Converts seconds to milliseconds: a period of 3600 moves the start back by 3,600,000
			// ms.
			start -= (extraPointTimePeriod * 1000);
			// Same pattern as the date setters, so both bound strings share one format.
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			String epStartDate = sdf.format(new Date(start));
			
			try
			{
				epStmt.setString(1, epStartDate);
				epStmt.setString(2, epStopDate);
				epRset = epStmt.executeQuery();
				
			}
			catch (SQLException sqlex)
			{
				try { epStmt.close(); } catch (SQLException ex) {}
				throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getSigHistoryData",
					"Failed to get data (extra point) for this group : executeQuery() failed.",
					sqlex.getMessage());
			}

			// sigData is replaced by the extra-point result even when that result is also empty.
			sigData = gsdf.getSignalHistoryData (sig, sig_order, epStmt, epRset);
			if (sigData.getRecNumber() > 0)
			{
				// Rows arrive in ascending rec_date order, so keeping only the last element
				// keeps the record nearest to startDate.
				ArrayList coll = sigData.getHistoryData ();
				// this is a NON EMPTY result set
				while (coll.size() > 1)
				{
					// get rid of every items before the last one
					coll.remove (0);
				}
			}
		}
		return sigData;
	}
	
	/**
	 * Returns the 1-based position of the first signal with the same id among the members that
	 * have a column in the group value table (array members have a table of their own), looking
	 * at the first getSignalsCount entries and skipping null ones. For example, a match at index 2
	 * after one array member gives 2. Returns -1 when there is no match or the group has no signals.
	 */
	private int getSigNumber(HdbSignal sig)
	{
		int sig_order = -1;
		if (group.getSignalsCount() <= 0)
		{
			return sig_order;
		}
		HdbSignal[] signals = group.getSignals();
		int nbSigs = group.getSignalsCount();
		if (signals == null || signals.length <= 0)
		{
			return sig_order;
		}
		int columns = 0;
		for (int i = 0; i < nbSigs; i++)
		{
			if (signals[i] != null)
			{
				if (!signals[i].groupValueTable().toLowerCase().startsWith(HdbConst.VAL_GMEMB))
				{
					columns++;
				}
				if (signals[i].getId() == sig.getId())
				{
					sig_order = columns;
					break;
				}
			}
		}
		return sig_order;
	}
	
	/**
	 * Returns the group value table of the first signal with the same id. Returns null when no
	 * signal matches or the match has an empty table name; the search stops at the first id match
	 * even when that name is empty.
	 */
	private String getSignalValueTable(HdbSignal sig)
	{
		String valueTable = null;
		if (group.getSignalsCount() <= 0)
		{
			return valueTable;
		}
		HdbSignal[] signals = group.getSignals();
		// check the returned array state
		if (signals == null || signals.length <= 0)
		{
			return valueTable;
		}
		for (int i = 0; i < signals.length; i++)
		{
			if (signals[i] != null)
			{
				if (signals[i].getId() == sig.getId())
				{
					if (!signals[i].groupValueTable().equals(""))
					{
						valueTable = signals[i].groupValueTable();
					}
					break;
				}
			}
		}
		return valueTable;
	}



	/**
	*
	* To get the number of records to be extracted for this extract query.
	* Get the definition of the group for the query date and build a query
	* to get the total sum of data records in the corresponding value tables
	* 
	*
	*@return The number of records to be extracted for this extract query.
	*
	* @exception HdbException if the query can't be set up or performed
	*/

	public int getRecordNumber() throws HdbException
	{
		testGroupAndDate("getRecordNumber");
		HdbTypeDates defDates = null;
		try
		{
			defDates = group.getDefinitionDates();
		}
		catch (Exception ex)
		{
				throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getRecordNumber",
					"Unable to get the group definition dates.");
		}
		int nbDefs = defDates.size();
		if (nbDefs <= 0)
		{
			throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getRecordNumber",
					"The group has no definition dates.");
		}
		// keep all the definitions overlapping the query dates
		HdbTypeDates selectedDefs = new HdbTypeDates();
		// A definition is kept when its start lies in [sDate, eDate], its stop lies in that range,
		// it is open-ended and started on or before sDate, or it spans the whole range. Each
		// continue stops one definition from being added twice.
		for (int ind = 0; ind < nbDefs; ind++)
		{
			if (!defDates.startDate(ind).equalsIgnoreCase(""))
			{
				Date startDef = HdbConst.getHdbDate(defDates.startDate(ind));
				if (startDef.getTime() >= sDate && startDef.getTime() <= eDate)
				{
					selectedDefs.setStartDate(defDates.startDate(ind));
					selectedDefs.setStopDate(defDates.stopDate(ind));
					continue;
				}
			}
			if (!defDates.stopDate(ind).equalsIgnoreCase(""))
			{
				Date stopDef = HdbConst.getHdbDate(defDates.stopDate(ind));
				if (stopDef.getTime() >= sDate && stopDef.getTime() <= eDate)
				{
					selectedDefs.setStartDate(defDates.startDate(ind));
					selectedDefs.setStopDate(defDates.stopDate(ind));
					continue;
				}
			}
			if (!defDates.startDate(ind).equalsIgnoreCase(""))
			{
				Date startDef = HdbConst.getHdbDate(defDates.startDate(ind));
				if (startDef.getTime() <= sDate && defDates.stopDate(ind).equalsIgnoreCase(""))
				{
					selectedDefs.setStartDate(defDates.startDate(ind));
					selectedDefs.setStopDate(defDates.stopDate(ind));
					continue;
				}
				if (!defDates.stopDate(ind).equalsIgnoreCase(""))
				{
					Date stopDef = HdbConst.getHdbDate(defDates.stopDate(ind));
					if (startDef.getTime() <= sDate && stopDef.getTime() >= eDate)
					{
						selectedDefs.setStartDate(defDates.startDate(ind));
						selectedDefs.setStopDate(defDates.stopDate(ind));
						continue;
					}
				}
			}
		}
		if (selectedDefs.size() == 0)
		{
			throw new HdbException(
				"brinoRo.extract.group.GroupExtractQuery",
				"getRecordNumber",
				"The group has no definition dates which correspond to the query dates.");
		}
		// collect the value tables of the selected definitions, skipping the VAL_GMEMB ones
		Vector<String> allValTables = new Vector<String>();
		// Value tables of every selected definition are gathered, duplicates included. A
		// definition whose lookup throws fails the count.
		for (int i = 0; i < selectedDefs.size(); i++)
		{
			try
			{
				Vector<String> valTables = group.getValueTablesForDefPeriod(selectedDefs.startDate(i), selectedDefs.stopDate(i));
				for (int ind = 0; ind < valTables.size(); ind++)
				{
					// The prefix test ignores case, so val_gmemb tables are skipped too.
					if (!valTables.get(ind).toUpperCase().startsWith("VAL_GMEMB"))
					{
						allValTables.add(valTables.get(ind));
					}
				}
			}
			catch(Exception ex)
			{
				throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getRecordNumber",
					"Failed to get the value tables of a group definition.",
					ex.getMessage());
			}
		}
		if (allValTables.size() == 0)
		{
			throw new HdbException(
				"brinoRo.extract.group.GroupExtractQuery",
				"getRecordNumber",
				"Find no value table which correspond to the query dates.");
			
		}
		return getRecordNumber(allValTables);
	}
	
	/**
	 * Builds one statement that sums a count per table. With tables A and B: select sum(lines)
	 * from ( select count(*) lines from A ... union all select count(*) lines from B ... ), where
	 * parameters 1-2 belong to A and 3-4 to B.
	 */
	private int getRecordNumber(Vector<String> valTableNames) throws HdbException
	{
		PreparedStatement stmt = null;
		ResultSet rset = null;
		int record_nbr = 0;
		IDbConnection dbase = null;
		if (dbId == HdbConst.HDB_DB)
		{
			if (hdb == null)
			{
				hdb = HdbConnection.getInstance();
			}
			dbase = hdb;
		}
		if (dbId == HdbConst.ARCH_DB)
		{
			if (arch == null)
			{
				arch = ArchConnection.getInstance();
			}
			dbase = arch;
		}
		try
		{
			// sum the number of non empty lines of each value table
			String getDataQuery = "select sum(lines) \n" +
			"from (\n";
			for (int i = 0; i < valTableNames.size(); i++)
			{
				getDataQuery = getDataQuery +
				"    select count(*) lines from " + valTableNames.get(i) + " where VAL_001 is not NULL and rec_date between ? and ?\n";
				// union all, not union, so two tables with equal counts both reach the sum instead
				// of being merged into one row.
				if (i != valTableNames.size() - 1)
				{
					getDataQuery = getDataQuery + "    union all\n";
				}
			}
			getDataQuery = getDataQuery + ")";
			stmt = dbase.getDb().getConnectionObject().prepareStatement(getDataQuery);
			try
			{
				for (int i = 0; i < valTableNames.size(); i++)
				{
					// Table i uses parameters 2i+1 and 2i+2; for example, i = 1 binds parameters 3
					// and 4.
					stmt.setString(2 * i + 1, startDate);
					stmt.setString(2 * i + 2, endDate);
				}
				rset = stmt.executeQuery();
			}
			catch (SQLException sqlex)
			{
				try { stmt.close(); } catch (SQLException ex) {}
				throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getRecordNumber",
					"Failed to get data for this group : executeQuery() failed.",
					sqlex.getMessage());
			}
			try
			{
				// should only returns one line with the total
				rset.next();
				record_nbr = rset.getInt(1);
			}
			catch (SQLException sqlex)
			{
				throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getRecordNumber",
					"Failed to get data for this group : rset.getInt(1) failed.",
					sqlex.getMessage());
			}
			finally
			{
				try
				{
					// The statement is closed whether or not reading the total succeeded.
					stmt.close();
				}
				catch(SQLException ex)
				{
					throw new HdbException(
					"brinoRo.extract.group.GroupExtractQuery",
					"getRecordNumber",
					"Failed to close statement : stmt.close() failed.",
					ex.getMessage());
				}
			}
		}
		catch (SQLException sqlex)
		{
			throw new HdbException(
				"brinoRo.extract.group.GroupExtractQuery",
				"getSigData",
				"Cannot create sql statement. DataBase disconnected?",
				sqlex.getMessage());
		}
		return record_nbr;
	}

	
	/** checks if the group and dates of the query are set correctly */
  private void testGroupAndDate(String method) throws HdbException
  {
    if (group == null)
      throw new HdbException("brinoRo.extract.sig.SigExtractQuery", method,
					"The signal for the query must be set.");
    if (group.getName().equals("") && group.getId() == -1)
      throw new HdbException("brinoRo.extract.sig.SigExtractQuery", method,
					"Either signal name or signal ID must be set.");
    if (startDate == null)
      throw new HdbException("brinoRo.extract.sig.SigExtractQuery", method,
					"The start date for the query must be set.");
    if (endDate == null)
      throw new HdbException("brinoRo.extract.sig.SigExtractQuery", method,
					"The end date for the query must be set.");
  }
}
