/*
 * Reads and updates run records in the rundef table through a database handle taken from the
 * shared HdbConnection. setFirstRunToCurrentRun stores the start of the latest run begun before
 * the database clock. getNextRunNames then lists runs starting at or after that stored value, so a
 * reference start must be set first or it returns null. getRunDates and setRunDates read and
 * rewrite the start and stop of one named run. Each query method connects on demand when no
 * database handle is held.
 */
package brinoRo.config;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import brinoRo.common.HdbConnection;
import brinoRo.common.HdbDataBase;
import brinoRo.common.HdbException;

/**
 *  Gives users a way to read the next run names and to read and set the run dates
 *  stored in the rundef table.
 */
public class HdbRunDef
{
	private HdbConnection hdbc = null;
	private HdbDataBase   hdbDb = null;
	/**
	 * Holds a start date as dd/MM/yyyy HH:mm:ss text; null means no reference start, which makes
	 * getNextRunNames() return null.
	 */
	private String        first_run_start = null;

	public HdbRunDef() 
	{
		hdbc = HdbConnection.getInstance();
		try
		{
			hdbDb = hdbc.getDb();
		}
		catch(HdbException hdbex)
		{
			// The handle stays null here, and each query method then calls connect and getDb
			// before its first statement.
			hdbDb = null;
		}
	}
	
	/**
	 * A null argument is ignored, so the current handle is kept.
	 */
	public void setHdbDatabase(HdbDataBase db)
	{
		if (db==null)
			return;
			
		hdbDb = db;
	}
	
    	public void setFirstRunToCurrentRun() throws SQLException, HdbException
    	{
		// Cleared first so that a failing query leaves no stale reference start behind.
		this.first_run_start = null;
		
 	    	String getCurrRunStart = "select max(run_start) from rundef where run_start < sysdate";

 		if (this.hdbDb==null)
 		{
            	    hdbc.connect();
	            hdbDb = hdbc.getDb();
		}

	    	Statement stmt1 = hdbDb.getConnectionObject().createStatement();
	    	try {
	    	ResultSet rset1 = stmt1.executeQuery(getCurrRunStart);
	    	if (rset1.next())
  	    	{
	        	// Same text format that getNextRunNames later binds as a string parameter.
	        	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	        	first_run_start = sdf.format(new Date(rset1.getTimestamp(
	        					    	"max(run_start)").getTime()));
	    	}
	    	} finally {
	    	stmt1.close();
	    	}
    	}
    
    	public String[] getNextRunNames() throws SQLException, HdbException
    	{
	    	String[] all_next_runs = null;
	    	Vector   vect = null;
	    	
	    	if (this.first_run_start==null)
	    		return null;
	    	
	    	String getNextRuns = "select run_name from rundef where run_start >= ?" 
	    				+" order by run_start"; 

 		if (this.hdbDb==null)
 		{
            	    hdbc.connect();
	            hdbDb = hdbc.getDb();
		}

	    	PreparedStatement stmt = hdbDb.getConnectionObject().prepareStatement(getNextRuns);
	    	vect = new Vector();
	    	int cnt = 0;
	    	try {
	    	// The date is bound as text, so the database converts it; ordering by run_start puts
	    	// the earliest matching run first.
	    	stmt.setString(1, first_run_start);
	    	ResultSet rset = stmt.executeQuery();
	    
	    	while (rset.next())
	    	{
	    	    	vect.addElement(new String(rset.getString( "run_name" )));
	    	    	cnt++;
    		}
    		
	    	} finally {
	    	stmt.close();    	
	    	}
    	
	    	// No matching run gives null rather than an empty array.
	    	if (cnt==0)
	    		return null;

	    	all_next_runs = new String[cnt];
	    	for (int i=0;i<cnt;i++)
	    		all_next_runs[i] = (String)vect.elementAt(i);

    		return all_next_runs;
    	}
	
    	public String[] getNextRunNames(String RunStart) throws SQLException
    	{
    		String[] all_next_runs = null;
    		
    		// Overwrites the stored reference start, which stays set after success so a later
    		// no-argument call reuses it; any exception resets it to null and returns null instead
    		// of propagating.
    		first_run_start = RunStart;
    		try
    		{
    			all_next_runs = getNextRunNames();
    		}
    		catch(Exception ex)
    		{
    			first_run_start = null;
    			return null;
    		}
    		
    		return all_next_runs;
    	}
    
    	public String[] getRunDates(String name) throws SQLException, HdbException
    	{
 		//
 		// check if run already exists in db
 		//
 		String existRun = "select count(*) from rundef where run_name = ?";

	    	if (this.hdbDb==null)
	    	{
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		
 		PreparedStatement stmt2 = hdbDb.getConnectionObject().prepareStatement(existRun);
 		boolean runExists = false;
 		try {
 		stmt2.setString(1, name);
 		ResultSet rset2 = stmt2.executeQuery();
 		if (rset2.next())
  		{ 
  		    	// The count is read as a boolean, so any nonzero count means the run exists.
  		    	runExists = rset2.getBoolean(1);
 		}
 		} finally {
 		stmt2.close();
 		}

 		if (!runExists)
 			return null;

 		String runDatesQuery = "select run_start, run_stop "+
 		    		  	"from rundef where run_name = ?";

 		PreparedStatement stmt3 = hdbDb.getConnectionObject().prepareStatement(runDatesQuery);
 		String[] runDates = null;
 		try {
 		stmt3.setString(1, name);
 		ResultSet rset3 = stmt3.executeQuery();
 		
 		// Only the first matching row is used, giving {start, stop} in dd/MM/yyyy HH:mm:ss.
 		if (rset3.next())
  		{ 
		    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		    	runDates = new String[2];
		    	runDates[0] = sdf.format(new Date(rset3.getTimestamp("run_start").getTime()));
		    	runDates[1] = sdf.format(new Date(rset3.getTimestamp("run_stop").getTime())); 
		}
		} finally {
		stmt3.close();
		}
		
 		return runDates;
    	}

	public void setRunDates(String name, Date d1, Date d2) throws HdbException, SQLException
	{
	    	// Returns without updating when a date is missing, the stop is not strictly after the
	    	// start, or the stop is not in the future; equal start and stop are rejected.
	    	if ((d1==null) || (d2==null)) return;
	    	if (!d2.after(d1)) return;
	    	if (!d2.after(Calendar.getInstance().getTime())) return;

	    	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	    	String start_date = sdf.format(d1);
	    	String stop_date = sdf.format(d2);

	    	if (this.hdbDb==null)
	    	{
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		
 		String updRunDatesQuery = "update rundef set "+
			    		  	  "run_start=?"+
			    		  	  " , run_stop=?"+
			    		  	  " where run_name = ?";

		try
		{
	    		// Any lock failure is rethrown as an HdbException that carries the underlying
	    		// message.
	    		hdbDb.lockTable("rundef");	    		
    		}
    		catch(Exception lockEx)
    		{
    			throw new HdbException("HdbRunDef","update",
				"Failed to lock RUNDEF table.\nThe RUNDEF table is being used by another client.\n" + 
				"Try to update the run dates later !!!",lockEx.getMessage());
    		}
    		
    		PreparedStatement stmt = hdbDb.getConnectionObject().prepareStatement(updRunDatesQuery);
    		stmt.setString(1, start_date);
    		stmt.setString(2, stop_date);
    		stmt.setString(3, name);
    		int nbAffectedRow;
    		try {
    			nbAffectedRow = stmt.executeUpdate();
    		}
    		catch(SQLException updEx)
    		{
    			// A failed update is rolled back before the original SQLException is rethrown.
    			hdbDb.rollback();
    			throw updEx;
    		}
    		finally {
    			stmt.close();
    		}
    		
    		// More than one updated row means the name matched several runs, so the change is
    		// undone; zero or one row is committed.
    		if (nbAffectedRow>1)
    			hdbDb.rollback();
    		else
    			hdbDb.commit();
	}
}
