/*
 * Reads the recorded values of a single signal over a date window from one of two databases,
 * chosen by the database id, and builds a SigHistoryData from them. Constructors fix the signal,
 * either by numeric id, by full name or as an object, and set the start and end dates through the
 * inherited setters. Each query first checks that a signal and both dates are set, then loads the
 * signal definition to learn its kind. Simple signals are read straight from the per-signal table
 * val_<id>, while a group signal is handed to a GroupExtractQuery over the same window and
 * database. The HDB or archive connection is fetched lazily and kept in inherited fields for later
 * calls.
 */
package brinoRo.extract.sig;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import brinoRo.common.ArchConnection;
import brinoRo.common.HdbConnection;
import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.common.IDbConnection;
import brinoRo.config.HdbGroup;
import brinoRo.config.HdbSignal;
import brinoRo.extract.ExtractQuery;
import brinoRo.extract.group.GroupExtractQuery;

/**
 *
 * The query to extract attributes/commands values from HDB.
 *
 */
public class SigExtractQuery extends ExtractQuery {
    //------------------------------------------------------------------------------
	// The target signal
    private HdbSignal signal = null;
    // failure reason flag (0=no def in hdb , default=-1)
    private int failureReason = HdbConst.NO_FAILURE;

    // define a new query
    public SigExtractQuery(){
        super();
        // Both dates start null, so testSignalAndDate rejects any query until the setters have
        // filled them.
        startDate = null;
        endDate = null;
    }
    //------------------------------------------------------------------------------
    // define a new query on the database identified by id (1 or 2)
    public SigExtractQuery(int id){
    	super();
        // An id other than HDB_DB or ARCH_DB is ignored, leaving dbId at whatever the superclass
        // constructor set.
        if(id != HdbConst.HDB_DB && id != HdbConst.ARCH_DB)
        	return;
        dbId = id;
    	
    }
    // define a new query on a signal identified by its identifier
    //------------------------------------------------------------------------------
    public SigExtractQuery(long sig_id){
    	super();
        // The signal carries only this id here; its kind and array length come later from
        // getDefinition.
        signal = new HdbSignal(sig_id);
    }
    // define a new query on a signal identified by its full name
    //-----------------------------------------------------------------------------
    public SigExtractQuery(String fullName){
        super();
        // A name that does not start with "/" is taken to lack a host, so a fixed default host
        // prefix is prepended before the name is stored; a null name is stored unchanged.
        signal = new HdbSignal();
        // if the tango host is not given then the default tango host is prepended
        if( fullName != null && !fullName.startsWith("/")){
            String tango_host = "//tango-host.example/";
            fullName = tango_host + fullName;
        }
        signal.setFullName(fullName);
    }
    //-------------------------------------------------------------------------------
    public SigExtractQuery(String fullName,String sDate,String eDate) throws HdbException{
    	this(fullName);
        // The string date setters declare HdbException, so a rejected date aborts construction.
        setStartDate(sDate);
        setEndDate(eDate);
    }
    //-------------------------------------------------------------------------------
    public SigExtractQuery(HdbSignal sig,String sDate,String eDate) throws HdbException{
        this();
    	// this() runs first, so both dates are null until the setters below fill them.
    	setSignal(sig);
        setStartDate(sDate);
        setEndDate(eDate);
    }
    //--------------------------------------------------------------------------------
    public SigExtractQuery(String fullName, Date sd, Date ed){
        this(fullName);
        setStartDate(sd);
        setEndDate(ed);
    }
    //--------------------------------------------------------------------------------
    public SigExtractQuery(HdbSignal sig, Date sd, Date ed){
        this();
        setSignal(sig);
        setStartDate(sd);
        setEndDate(ed);
    }
    //--------------------------------------------------------------------------------
    public SigExtractQuery(String fullName, long sd, long ed){
        this(fullName);
        setStartDate(sd);
        setEndDate(ed);
    }
    //--------------------------------------------------------------------------------
    public SigExtractQuery(HdbSignal sig, long sd, long ed){
        this();
        setSignal(sig);
        setStartDate(sd);
        setEndDate(ed);
    }
    //---------------------------------------------------------------------------------
    public HdbSignal getSignal(){
    	return signal;
    }
    //----------------------------------------------------------------------------------
    public void setSignal(HdbSignal sig){
    	signal = sig;
    }
    // check that the signal (fullName or sig_id) and both dates are set
    //-----------------------------------------------------------------------------------
    private void testSignalAndDate(String cmdName) throws HdbException{
    	if(signal == null)
    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery",cmdName,"The signal for the query must be set.");
        // A signal object alone is not enough: it must carry a non-empty full name or an id other
        // than -1, which stands for an unset id.
        if(signal.getFullName().equals("") && (signal.getId() == -1))
            throw new HdbException("brinoRo.extract.sig.SigExtractQuery",cmdName,"Either signal name or signal ID must be set.");
    	if(startDate == null)
    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery",cmdName,"The start date for the query must be set.");
    	if(endDate == null)
    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery",cmdName,"The end date for the query must be set.");       	
    }
	//-----------------------------------------------------------------------------------
	/**
     * Checks the total number of non-null recorded values for this query.
     */
    public int getRecordNumber() throws HdbException{
    	
    	PreparedStatement stmt = null;
    	ResultSet rset = null;
        IDbConnection dbase = null;
        // dbId picks HDB or the archive; the connection singleton is fetched once and cached in
        // the inherited field, so later calls on this object reuse it.
        if (dbId == HdbConst.HDB_DB) {
           if(hdb == null)
              hdb = HdbConnection.getInstance();
           dbase = hdb;
        }
        if (dbId == HdbConst.ARCH_DB) {
           if(arch == null)
              arch = ArchConnection.getInstance();
           dbase = arch;
        }
    	// Validation runs only after the connection has been chosen, so a missing signal or date
    	// is reported after the connection is fetched.
    	testSignalAndDate("getRecordNumber"); // may throw exception
    	int sig_kind_returned = -1;
        // get signal definition
        try{
        	sig_kind_returned = signal.getDefinition();
        }
        catch(Exception ex){
      		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getRecordNumber","Failed to get the signal definition. The signal is not defined in HDB",ex.getMessage());    		
        }
        // Only kind 0, a signal that is not part of any group, can be counted here, even though
        // getSigHistoryData also accepts kinds 1, 3 and 4.
        if(sig_kind_returned != 0){
      		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getRecordNumber","Signal Kind not supported : Member of several groups. Only simple signals are supported.");    		        	
        }
        // build query
        boolean isArray = (signal.getArrayLength() != 0);
        String query = "";
        // For an array signal only the first element column val_elt_000 is tested, so a row counts
        // when its first element is non-null; a scalar tests its value column.
        if(isArray){
            query = "select count(*) from val_" + signal.getId() + " where rec_date between ? and ? and val_elt_000 is not null";
        }
        else{
            query = "select count(*) from val_" + signal.getId() + " where rec_date between ? and ? and value is not null";
        }
    	// create a statement
    	try{
            // The table name is built from the numeric id by concatenation, while the two dates
            // are bound as parameters.
            stmt = dbase.getDb().getConnectionObject().prepareStatement(query);
    	}
    	catch (SQLException sqlex) {
    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getRecordNumber","Cannot create sql statement. DataBase disconnected?",sqlex.getMessage());    		
    	}
        int recordNumber = -1;
        
        try{
            // The dates are bound as the stored strings, leaving their conversion to the database,
            // and "between" includes both ends of the window.
            stmt.setString(1, startDate);
            stmt.setString(2, endDate);
            rset = stmt.executeQuery();
            // count(*) returns exactly one row, so a single next() positions the cursor on the
            // count.
            rset.next();
            recordNumber = rset.getInt(1);
        }
        catch(SQLException sqlex){
        		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getRecordNumber","Failed to get data for this signal : executeQuery() failed.",sqlex.getMessage());    		     	
        }
        finally {
              // Closing in finally releases the statement whether the query succeeded or threw.
              try { stmt.close(); }
             catch(SQLException ex){ throw new  HdbException("brinoRo.extract.sig.SigExtractQuery","getRecordNumber","Failed to close statement : stmt.close() failed.",ex.getMessage()); }
        }
        return recordNumber;
    }
    //-------------------------------------------------------------------------------------
    /**
     * Get the sigHistoryObject.
     */
    public SigHistoryData getSigHistoryData() throws HdbException{
        // With extraPoint false the period is never used, so 0 is passed.
        return getSigHistoryData(false,0);
    }
    //-------------------------------------------------------------------------------------
    /**
     * Creates and built the SigHistoryData object from the database query result.
     */
    public SigHistoryData getSigHistoryData(boolean extraPoint) throws HdbException{
        // The extra-point search uses the library's default look-back period in seconds.
        return getSigHistoryData(extraPoint,HdbConst.EXTRA_POINT_DEFAULT_PERIOD);
    }
    //-------------------------------------------------------------------------------------
    /**
     * Creates and built the SigHistoryData object from the database query result with a given time period
     * (in seconds) for "extra point" computation 
     */
    public SigHistoryData getSigHistoryData(long extraPointTimePeriod) throws HdbException{
        // Supplying a period always turns the extra-point search on.
        return getSigHistoryData(true,extraPointTimePeriod);
    }
    //-------------------------------------------------------------------------------------
    /** Get the failure reason.
     *   
     */   
    public int getFailureReason(){
        // Holds NO_FAILURE unless getSigHistoryData failed to load the signal definition; it is
        // never reset, so it keeps the last failure across later calls.
        return failureReason;
    }
    //--------------------------------------------------------------------------------------
    /**
     * Creates and built the SigHistoryData object from the database query result.
     * @param extraPoint if set to true and nothing is recorded between startDate and endDate,
     * the result holds at most one record: the last one recorded between startDate-extraPointTimePeriod and startDate.
     */
    public SigHistoryData getSigHistoryData(boolean extraPoint,long extraPointTimePeriod) throws HdbException{
        testSignalAndDate("getSigHistoryData"); // may throw exception
        int sig_kind_returned = -1;
        // get signal definition
        try{
            sig_kind_returned = signal.getDefinition();
        }
        catch(Exception ex){
             // The reason is stored before throwing, so a caller that catches the exception can
             // still query it.
             failureReason = HdbConst.UNDEFINED_SIGNAL_FAILURE;
             // The message names the signal by its id when one is set, otherwise by its full name.
             String sig = "id or fullname unknown";
             if(signal.getId() != -1)
                 sig = "sig_id =" + signal.getId();
             else if(signal.getFullName() != null)
                 sig = signal.getFullName();
             throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getSigHistoryData","Failed to get the signal definition. The signal '" + sig + "' is not defined in HDB",ex.getMessage());    		
        }
        SigHistoryData shd = null;
        // According to the signal kind do the job
        switch(sig_kind_returned){
             // Kind codes follow the list above getSimpleSignalHistoryData: -1, 2 and any unknown
             // code raise errors, 1 takes the group path, and 0, 3 and 4 are read from the
             // signal's own table.
             case -1: throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getSigHistoryData","Failed to get the signal definition. The signal is not defined in HDB");    		
             case 0 : shd = getSimpleSignalHistoryData(extraPoint,extraPointTimePeriod); break;
             case 1 : shd = getGroupSignalHistoryData(extraPoint,extraPointTimePeriod); break;
         	 case 2 : throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getSigHistoryData","Signal Kind not supported : Member of several groups. Only simple signals are supported.");    		        	
             // Members of a single group (kinds 3 and 4) are read like simple signals, from their
             // own table.
             case 3 : shd = getSimpleSignalHistoryData(extraPoint,extraPointTimePeriod); break;
             case 4 : shd = getSimpleSignalHistoryData(extraPoint,extraPointTimePeriod); break;
             default: throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getSigHistoryData","Signal Kind not defined or not recognized. Only pur simple signals are supported.");    		
        }
        return shd;
    }
	//---------------------------------------------------------------------------------------
    // -1 IsUndefined
    // 0 NotFromGroup==> SIMPLE
    // 1 IsGroup SPECTRUM or IMAGE
    // 2 MemberOfSeveralGroups
    // 3 AttributeMemberOfGroup VECTOR
    // 4 CommandMemberOfGroup VECTOR
    private SigHistoryData getSimpleSignalHistoryData(boolean extraPoint,long timePeriod) throws HdbException{
    	IDbConnection dbase = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        // An array length of 0 marks a scalar signal and selects the narrower query below.
        int dataLength = signal.getArrayLength();
        if (dbId == HdbConst.HDB_DB) {
           if(hdb == null)
              hdb = HdbConnection.getInstance();
           dbase = hdb;
        }
        if (dbId == HdbConst.ARCH_DB) {
           if(arch == null)
              arch = ArchConnection.getInstance();
           dbase = arch;
        }
        String getDataQuery = "";
        // Scalars fetch only rec_date and value; arrays fetch every column so each element column
        // reaches the factory. Rows come in ascending rec_date order, which the extra-point trim
        // relies on.
        if( dataLength == 0){
        	getDataQuery = "select rec_date, value from val_" + signal.getId() + " where rec_date between ? and ? order by rec_date asc";
        }
        else{
        	getDataQuery = "select * from val_" + signal.getId() + " where rec_date between ? and ? order by rec_date asc";
        }
        // create a statement
        try{
            stmt = dbase.getDb().getConnectionObject().prepareStatement(getDataQuery);
    	}
    	catch (SQLException sqlex) {
    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getSigHistoryData","Cannot create sql statement. DataBase disconnected?",sqlex.getMessage());    		
    	}
        // execute the query and get the data
        try{
           stmt.setString(1, startDate);
           stmt.setString(2, endDate);
           rset = stmt.executeQuery();
        }
        catch(SQLException sqlex){
        	// On failure the statement is closed here, ignoring any close error, because nothing
        	// else would release it.
        	try { stmt.close(); } catch (SQLException ex) {}
        	throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getSigHistoryData","Failed to get data for this signal : executeQuery() failed.",sqlex.getMessage());    		     	
        }
        SigHistoryData sigdata = null;
        // The statement and result set are passed to the factory, which builds the typed history
        // for this signal; this method does not close them itself.
        SimpleSignalDataFactory ssdf = SimpleSignalDataFactory.getInstance();
        sigdata = ssdf.getSignalHistoryData(signal,stmt,rset);
        // the 'extraPoint' case
	    if(sigdata.getRecNumber() == 0 && extraPoint){
	    	// we will look for the last value between startDate-timePeriod and startDate
	    	String epStopDate = startDate;
	    	// Runs only when the main window returned no record and extraPoint is set; the search
	    	// window ends exactly at startDate.
	    	Date epsd = HdbConst.getHdbDate(startDate);
	    	long start = epsd.getTime();
	    	// timePeriod is in seconds and getTime is in milliseconds, so a period of 300 moves a
	    	// start of 12:00:00 back by 300000 ms to 11:55:00 on the same day.
	    	start -= timePeriod * 1000;
	    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	        String epStartDate = sdf.format(new Date(start));
	    	PreparedStatement epStmt = null;
	        String epDataQuery = "";
	        if( dataLength == 0){
	        	epDataQuery = "select rec_date, value from val_" + signal.getId() + " where rec_date between ? and ? order by rec_date asc";
	        }
	        else{
	        	epDataQuery = "select * from val_" + signal.getId() + " where rec_date between ? and ? order by rec_date asc";
	        }
	        try{
	            // The extra-point query has the same shape as the main one, only over the earlier
	            // window.
	            epStmt = dbase.getDb().getConnectionObject().prepareStatement(epDataQuery);
	    	}
	    	catch (SQLException sqlex) {
	    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getSigHistoryData","Cannot create sql statement (for extra point). DataBase disconnected?",sqlex.getMessage());    		
	    	}
	        ResultSet epResult = null;
	        try{
	        	epStmt.setString(1, epStartDate);
	        	epStmt.setString(2, epStopDate);
	        	epResult = epStmt.executeQuery();
	        }
	        catch(SQLException sqlex){
	        	try { epStmt.close(); } catch (SQLException ex) {}
	        	throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getSigHistoryData","Failed to get data (extra point) for this signal : executeQuery() failed.",sqlex.getMessage());    		     	
	        }
	        // This result replaces the empty history, so if the earlier window is empty too the
	        // caller still gets zero records.
	        sigdata = ssdf.getSignalHistoryData(signal,epStmt,epResult);
	        // select one, the last one, if there is at least one
	        if(sigdata.getRecNumber() > 0){
	        	// getHistoryData returns the list held by sigdata, so removing from the front
	        	// until one element is left keeps, thanks to the ascending order, the latest
	        	// record before startDate.
	        	ArrayList coll = sigdata.getHistoryData();
	        	while(coll.size() > 1){
	        		coll.remove(0);
	        	}
	        }
	    }
	    return sigdata;
	}	
	//-----------------------------------------------------------------------------------------
	// 1 KindIsGroup
	// IS_SPECTRUM, IS_IMAGE
    private SigHistoryData getGroupSignalHistoryData(boolean extraPoint,long extraPointTimePeriod) throws HdbException{
    	// get the group
    	long[] grp_ids = null;
    	try{
    	   grp_ids = signal.getGroupIds();
    	}
    	catch(Exception ex){
    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getGroupSignalHistoryData","Unable to get the group identifiers.",ex.getMessage());    		    		
    	}
    	if(grp_ids == null){
    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getGroupSignalHistoryData","No group identifier.");
    	}
    	// A group signal must belong to exactly one group; a null or multi-entry id array is
    	// rejected.
    	if(grp_ids.length != 1){
    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getGroupSignalHistoryData","The number of groups is # 1.");    		
    	}
    	HdbGroup grp = new HdbGroup(grp_ids[0]);
    	int grp_exists = -1;
    	try{
    		grp_exists = grp.getDefinition();
    	}
    	catch(Exception ex){
    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getGroupSignalHistoryData","Failed to get the group definition.");    		    		
    	}
    	// A negative definition result means the group is not defined in HDB.
    	if(grp_exists < 0){
    		throw new HdbException("brinoRo.extract.sig.SigExtractQuery","getGroupSignalHistoryData","The group is not defined in HDB.");    		
    	}
    	// The group query reuses this query's window and database id, picks this signal's share of
    	// the group data and honours the extra-point settings.
    	GroupExtractQuery grpExt = new GroupExtractQuery();
    	grpExt.setGroup(grp);
    	grpExt.setStartDate(startDate);
    	grpExt.setEndDate(endDate);
    	grpExt.setDatabaseId(getDatabaseId());
    	SigHistoryData shd = grpExt.getSigHistoryData(signal,extraPoint,extraPointTimePeriod);
    	// set the source signal of the result
    	shd.setSource(signal);
    	return shd;
    }

}
