package brinoRo.common;

import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

/**
  * This class gives access to a Read-Only HDB schema. 
  * It returns a list of stored signals name 
  * depending on a given domain name, family name, member name.
  * It also returns methods to get number of signals stored for insance
  * (amongst numeric, string, or all others)
  * Or the number of signals groups registered
  * @see HdbConnection
*/
public class HdbBrowser 
{
	/**
	 * hdbc comes from HdbConnection.getInstance(), and hdbDb stays null until a database has been
	 * obtained. Every public method checks hdbDb first and, if it is null, calls connect() then
	 * getDb().
	 */
	private HdbConnection hdbc = null;
	private HdbDataBase hdbDb = null;

/**
 * <p><b>Description :</b><br>
 * filter string used to select source signal names from archiver instance you are connecting to. 
 * Any SQL
 * language is allowed and will be added to SQL queries while selecting signals 
 * names.
 * </p>
 */
	protected String browsingFilter = null;

/**
  * The HdbBrowser class constructor.
  * Gets the database from the shared HdbConnection, if already available.
  */
	public HdbBrowser() 
	{
		hdbc = HdbConnection.getInstance();
		try {
			hdbDb = hdbc.getDb();
		}
		catch (HdbException hdbex) {
			// A failed getDb leaves hdbDb null instead of failing the constructor, so construction
			// never throws. The first query method then connects.
			hdbDb = null;
		}
	}

/**
 * This method fetches meta data about database implementation,<br>
 * i.e. user, database name, database product version, url, driver name and version,
 * autocommit mode, read-only mode and local files usage
 *
 ** @return A String containing database metadata information to display
 * @exception HdbException when failed to get Db metadata
*/
	public String getInfo() throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			// connect() runs before getDb() so the database exists when it is fetched. Any
			// HdbException from either call propagates to the caller. Once hdbDb is set, later
			// calls skip both.
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		String msg = null;
		try {
			DatabaseMetaData db_info = hdbDb.getConnectionObject().getMetaData();
			// The database name comes from hdbDb.getName(), not from the driver metadata.
			msg = "\tUser : "+db_info.getUserName()+"\n\tData base name : " + hdbDb.getName();
			msg=msg+"\n\tData base product : "+db_info.getDatabaseProductVersion();
			msg=msg+"\n\tURL : "+db_info.getURL();
			msg=msg+"\n\tDriver name : "+db_info.getDriverName()+" Version "+db_info.getDriverVersion();
			msg=msg+"\n\tData base modes : ";
			// Autocommit and read-only are read from the live Connection, so the text reflects the
			// state at the moment getInfo runs.
			if (hdbDb.getConnectionObject().getAutoCommit()) msg=msg+"AUTO COMMIT ; ";
			else msg=msg+"MANUAL COMMIT ; ";
			if (hdbDb.getConnectionObject().isReadOnly()) msg=msg+"READ ONLY ; ";
			else msg=msg+"READ-WRITE ; ";
			if(db_info.usesLocalFiles()) msg=msg+"USES LOCAL FILES";
			else msg=msg+"DONT USE LOCAL FILES";
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getInfo", "getMetaData failed",sqlex.getMessage());
		}
		return msg;
	}

/** 
 * this method returns the list of the domain name for the signals stored in the database.
 * This method could be used to navigate through signal names 
 * using successive calls to <i>getSignalDomains()</i>, <i>getSignalFamilies(String domainName)</i>,
 * <i>getSignalMembers(String domainName,  String familyName)</i>, and
 * <i>getSignalNames(String domainName,  String familyName,  String memberName)</i>.<br>
 * You should be aware that it will connect to database if not already done
 *
 *
 ** @return A Vector containing domains names
 * @exception HdbException If failed
*/
	public Vector<String> getSignalDomains() throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		Vector<String> domList = new Vector<String>();
		String sqlStr =  "select distinct dom_dev_name from sdt";
		// browsingFilter is pasted into the SQL as a boolean condition. It follows "where" here,
		// since this query has no other condition, and "and" in the narrower browse methods, so it
		// must read correctly in both places. For example "sig_kind=1" gives "select distinct
		// dom_dev_name from sdt where sig_kind=1 order by dom_dev_name".
		if (browsingFilter!=null)
			sqlStr+=" where "+browsingFilter;
		// ORDER BY is appended last, so browsingFilter must not carry its own ORDER BY, GROUP BY
		// or any trailing clause.
		sqlStr+=" order by dom_dev_name";

		Statement stmt;
		try {
			stmt = hdbDb.getConnectionObject().createStatement();		
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getSignalDomains", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			rset = stmt.executeQuery(sqlStr);
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalDomains", "statement close failed",ex.getMessage()); 
			}	
			throw new HdbException("HdbBrowser", "getSignalDomains", "executeQuery failed",sqlex.getMessage()); 
		}
		// Under JDBC, closing a Statement also closes its current ResultSet, so rset is never
		// closed on its own. The statement is closed here on success and in the catch on failure.
		try {			
			while(rset.next()) 
				domList.addElement(rset.getString("dom_dev_name"));
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalDomains", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getSignalDomains", "resultset next failed",sqlex.getMessage());
		}
		return domList;
	}

/** 
 * this method returns the list of the family name for the signals stored in the database and
 * for a given domain name.
 * This method could be used to navigate through signal names 
 * using successive calls to <i>getSignalDomains()</i>, <i>getSignalFamilies(String domainName)</i>,
 * <i>getSignalMembers(String domainName,  String familyName)</i>, and
 * <i>getSignalNames(String domainName,  String familyName,  String memberName)</i>.<br>
 * You should be aware that it will connect to database if not already done
 *
 *
 ** @param domain the name of the domain
 ** @return A Vector containing families names
 * @exception HdbException If failed
*/
	public Vector<String> getSignalFamilies(String domain) throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		Vector<String> famList = new Vector<String>();
		String sqlStr =  "select  distinct fam_dev_name from sdt where dom_dev_name=?";
		if (browsingFilter!=null)
			sqlStr+=" and "+browsingFilter;
		sqlStr+=" order by fam_dev_name";
		PreparedStatement stmt;
		try {
			stmt = hdbDb.getConnectionObject().prepareStatement(sqlStr);		
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getSignalFamilies", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			stmt.setString(1, domain);
			rset = stmt.executeQuery();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalFamilies", "statement close failed",ex.getMessage());
			}	
			throw new HdbException("HdbBrowser", "getSignalFamilies", "executeQuery failed",sqlex.getMessage());
		}
		
		try {
			while(rset.next()) 
				famList.addElement(rset.getString("fam_dev_name"));
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalFamilies", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getSignalFamilies", "resultset next failed",sqlex.getMessage());
		}
		return famList;
	}

/** 
 * this method returns the list of the member name for the signals stored in the database and
 * for a given domain and family name.
 * This method could be used to navigate through signal names 
 * using successive calls to <i>getSignalDomains()</i>, <i>getSignalFamilies(String domainName)</i>,
 * <i>getSignalMembers(String domainName,  String familyName)</i>, and
 * <i>getSignalNames(String domainName,  String familyName,  String memberName)</i>.<br>
 * You should be aware that it will connect to database if not already done
 *
 *
 ** @param domain the name of the domain
 ** @param family the name of the family
 ** @return A Vector containing members names
 * @exception HdbException If failed
*/
	public Vector<String> getSignalMembers(String domain, String family) throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		Vector<String> membList = new Vector<String>();
		String sqlStr =  "select  distinct memb_dev_name from sdt where dom_dev_name=? and fam_dev_name=?";
		if (browsingFilter!=null)
			sqlStr+=" and "+browsingFilter;
		sqlStr+=" order by memb_dev_name";
		PreparedStatement stmt;
		try {
			stmt = hdbDb.getConnectionObject().prepareStatement(sqlStr);		
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getSignalMembers", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			stmt.setString(1, domain);
			stmt.setString(2, family);
			rset = stmt.executeQuery();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalMembers", "statement close failed",ex.getMessage()); 
			}
			throw new HdbException("HdbBrowser", "getSignalMembers", "executeQuery failed",sqlex.getMessage());
		}
		try {
			while(rset.next()) 
				membList.addElement(rset.getString("memb_dev_name"));
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalMembers", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getSignalMembers", "resultset next failed",sqlex.getMessage());
		}
		return membList;
	}

/** 
 * this method returns the list of the signal names for the signals stored in the database and
 * for a given domain, family and member name.
 * This method could be used to navigate through signal names 
 * using successive calls to <i>getSignalDomains()</i>, <i>getSignalFamilies(String domainName)</i>,
 * <i>getSignalMembers(String domainName,  String familyName)</i>, and
 * <i>getSignalNames(String domainName,  String familyName,  String memberName)</i>.<br>
 * You should be aware that it will connect to database if not already done
 *
 *
 ** @param domain the name of the domain
 ** @param family the name of the family
 ** @param member the name of the member
 ** @return A Vector containing signal names
 * @exception HdbException If failed
*/
	public Vector<String> getSignalNames(String domain, String family, String member) throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		Vector<String> nameList = new Vector<String>();
		String sqlStr =  "select distinct sig_name from sdt where dom_dev_name=? and fam_dev_name=? and memb_dev_name=?";
		if (browsingFilter!=null)
			sqlStr+=" and "+browsingFilter;
		sqlStr+=" order by sig_name";
		PreparedStatement stmt;
		try {
			stmt = hdbDb.getConnectionObject().prepareStatement(sqlStr);		
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getSignalNames", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			stmt.setString(1, domain);
			stmt.setString(2, family);
			// Parameters 1 to 3 follow the order dom_dev_name, fam_dev_name, memb_dev_name in
			// sqlStr. Reordering the WHERE clause requires reordering these calls.
			stmt.setString(3, member);
			rset = stmt.executeQuery();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalNames", "statement close failed",ex.getMessage());	
			}
			throw new HdbException("HdbBrowser", "getSignalNames", "executeQuery failed",sqlex.getMessage());
		}
		try {
			while(rset.next())
				nameList.addElement(rset.getString("sig_name"));
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalNames", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getSignalNames", "resultset next failed",sqlex.getMessage());
		}
		return nameList;
	}

/**
 * return the number of signals registered in SDT for the given signal kind
 * @ return number of registered signals of the given kind (0, 1, 2, 3, 4 or 6)
 * or amongst all possible signal types in SDT table if the given kind is different
*/
	public int getSignalCount(int signal_kind) throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		int signalCount=0;
		String getSignalCountQuery;

		// Only kinds 0, 1, 2, 3, 4 and 6 filter the count. Kind 5, negatives and any other value
		// fall to the default and count every row in sdt. For example 6 yields "select count(*)
		// from sdt where sig_kind=6". browsingFilter is not applied to any count.
		switch(signal_kind) {

			case HdbConst.HDB_SIMPLE_KIND:
			case HdbConst.HDB_GROUP_KIND:
			case HdbConst.HDB_GROUPS_KIND:
			case HdbConst.HDB_SIMP_GRP_KIND:
			case HdbConst.HDB_SIMP_GRPS_KIND:
			case HdbConst.HDB_GROUP_NOT_USED_KIND:
				getSignalCountQuery = "select count(*) from sdt"+" where sig_kind="+signal_kind;
				break;

			default :
				getSignalCountQuery = "select count(*) from sdt";
		}
		Statement stmt;
		try {
			stmt = hdbDb.getConnectionObject().createStatement();
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getSignalCount", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			rset = stmt.executeQuery(getSignalCountQuery);
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalCount", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getSignalCount", "executeQuery failed",sqlex.getMessage());
		}
		try {
			// count(*) returns one row even for an empty table. The if keeps 0 should no row come
			// back.
			if (rset.next())
				signalCount = rset.getInt(1);
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalCount", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getSignalCount", "resultset next failed",sqlex.getMessage());
		}
		return signalCount;
	}

/** 
 * return the number of currently active/archived signals,
 * i.e. signals stored in SMT with no stop_date
 * @return number of active/archived signals
*/
	public int getActiveSimpleSignalCount() throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		int activeSimpleSignalCount=0;	
		// Counts rows of smt with no stop_date. browsingFilter is not applied.
		String sqlStr = "select count(*) from smt where stop_date is NULL";

		Statement stmt;
		try {
			stmt = hdbDb.getConnectionObject().createStatement();		
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getActiveSimpleSignalCount", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			rset = stmt.executeQuery(sqlStr);
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getActiveSimpleSignalCount", "statement close failed",ex.getMessage()); 
			}
			throw new HdbException("HdbBrowser", "getActiveSimpleSignalCount", "executeQuery failed",sqlex.getMessage());
		}
		try {
			if(rset.next())
				activeSimpleSignalCount = rset.getInt(1);
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getActiveSimpleSignalCount", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getActiveSimpleSignalCount", "resultset next failed",sqlex.getMessage());
		}
		return activeSimpleSignalCount;
	}

/** 
 * Counts all signals of group type, i.e. signals registered in SDT
 * with sig_kind 1, 2, 3 or 4 (archiving AND not archiving ones)
 * @ return number of group signals
*/
	public int getGroupSignalCount() throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		int groupSignalCount=0;	
		// Kinds 0 and 6 are excluded, so the result equals the sum of getSignalCount(1) through
		// getSignalCount(4). browsingFilter is not applied.
		String sqlStr = "select count(*) from sdt where sig_kind=1 or sig_kind=2 or sig_kind=3 or sig_kind=4";

		Statement stmt;
		try {
			stmt = hdbDb.getConnectionObject().createStatement();
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getGroupSignalCount", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			rset = stmt.executeQuery(sqlStr);
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getGroupSignalCount", "statement close failed",ex.getMessage()); 
			}
			throw new HdbException("HdbBrowser", "getGroupSignalCount", "executeQuery failed",sqlex.getMessage());
		}
		try {
			if(rset.next()) 
				groupSignalCount = rset.getInt(1);
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getGroupSignalCount", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getGroupSignalCount", "resultset next failed",sqlex.getMessage());
		}
		return groupSignalCount;
	}


/**
 * Get 
 * the number of registered groups 
 * 
 * @ return Number of group
 * @exception HdbException If failed
 * @see #getActiveGroupCount()
*/
	public int getGroupCount() throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		int groupCount=0;	
		// Counts every row of gt, archiving or not. getActiveGroupCount counts only rows of gmt
		// with no stop_date.
		String sqlStr = "select count(*) from gt";		
		Statement stmt;
		try {
			stmt = hdbDb.getConnectionObject().createStatement();
		}
		catch (SQLException sqlex) {			
			throw new HdbException("HdbBrowser", "getGroupCount", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			rset = stmt.executeQuery(sqlStr);
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getGroupCount", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getGroupCount", "executeQuery failed",sqlex.getMessage());
		}
		try {
			if(rset.next())
				groupCount = rset.getInt(1);
			//close statement
			stmt.close();			
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getGroupCount", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getGroupCount", "resultset next failed",sqlex.getMessage());			
		}
		return groupCount;
	}

/** 
 * Count all groups currently archiving (stored in GMT table with no stop_date)
 * @ return number of active groups
 * @exception HdbException If failed
 * @see #getGroupCount()
*/
	public int getActiveGroupCount() throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		int activeGroupCount=0;	
		String sqlStr = "select count(*) from gmt where stop_date is NULL";
		Statement stmt;
		try {
			stmt = hdbDb.getConnectionObject().createStatement();
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getActiveGroupCount", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			rset = stmt.executeQuery(sqlStr);
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getActiveGroupCount", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getActiveGroupCount", "executeQuery failed",sqlex.getMessage());
		}
		try {
			if(rset.next())
				activeGroupCount = rset.getInt(1);
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getActiveGroupCount", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getActiveGroupCount", "resultset next failed",sqlex.getMessage());
		}
		return activeGroupCount;
	}

/** 
 * this method returns the list of the signal names for the signals stored in the database and
 * for a given device.
 * You should be aware that it will connect to database if not already done
 *
 *
 ** @param device_name the name of the device
 ** @return A Vector containing full names of the device signals
 * or null if no results
 * @exception HdbException If failed
*/
	public Vector<String> getSignalNames(String device_name) throws HdbException 
	{
		int count = 0;

		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		// There is no DISTINCT and no browsingFilter here, unlike the three-argument
		// getSignalNames. Duplicate full_sig_name rows come back as stored.
		String sqlStr = "select full_sig_name from sdt where dev_name=?" +
		                " order by full_sig_name";
		Vector<String> full_signame_list = new Vector<String>();
		PreparedStatement stmt;
		try {
			stmt = hdbDb.getConnectionObject().prepareStatement(sqlStr);
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getSignalNames", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			stmt.setString(1, device_name);
			rset = stmt.executeQuery();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalNames", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getSignalNames", "executeQuery failed",sqlex.getMessage());
		}
		try {
			while(rset.next()) {
				full_signame_list.addElement(rset.getString("full_sig_name"));
				count++;
			}
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalNames", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getSignalNames", "resultset next failed",sqlex.getMessage());
		}
		// Returns null when nothing matches, unlike the domain, family and member browse methods,
		// which return an empty Vector. At this point count equals the size of the Vector.
		if (count==0)
			return null;
		else
			return full_signame_list;

	}

/** 
 * Returns list of all signals ids. Returned list of 
 * ids is unsorted.
 * This method will connect to database if not already done
 *
 ** @return An array of sig ids, or null if no signal is registered.
 * @exception HdbException If failed
*/
	public long[] getSignalIds() throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		int cnt=0;
		Vector<Long> vectIds = new Vector<Long>();
		// There is no ORDER BY, which is why the returned ids are unsorted. browsingFilter is not
		// applied.
		String sigIdsQuery = "select sig_id from sdt";
 
		Statement stmt;
		try {
			stmt = hdbDb.getConnectionObject().createStatement();
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getSignalIds", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			rset = stmt.executeQuery(sigIdsQuery);
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalIds", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getSignalIds", "executeQuery failed",sqlex.getMessage());
		}
		try {
			while(rset.next()) {
				// getLong yields 0 for a NULL sig_id, so such a row appears as id 0.
				vectIds.addElement(new Long(rset.getLong("sig_id")));
				cnt++;	
			}
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getSignalIds", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getSignalIds", "resultset next failed",sqlex.getMessage());
		}

		// Returns null, not an empty array, when sdt has no rows. cnt equals vectIds.size().
		if (cnt==0) return null;
		long[] sig_ids = new long[cnt];
		for (int i=0;i<cnt;i++) {
			sig_ids[i]=vectIds.elementAt(i).longValue();
		}
	return sig_ids;
	}

/**
 * fetch from NETHOST_DOMAIN table entry having DOMAIN's name as specified
 * @param domain_name a domain name to use for selection
 * @return the nethost of the first selected row, or an empty string
 * if no row has been found or its nethost is NULL
 * @throws HdbException when something wrong happened
*/
	public String getNethostByDomain(String domain_name) 
					throws HdbException 
	{
		// connect if not connected
		if (hdbDb == null) {
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}
		// Stays "" when no row matches or nethost is NULL, so callers test for the empty string,
		// not null.
		String nethost_name = "";
		String getNethostByDomainQuery = "select distinct nethost "+
							 "from nethost_domain "+ 
							 "where domain=?";

		PreparedStatement stmt;
		try {
			stmt = hdbDb.getConnectionObject().prepareStatement(getNethostByDomainQuery);
		}
		catch (SQLException sqlex) {
			throw new HdbException("HdbBrowser", "getNethostByDomain", "createStatement failed", sqlex.getMessage());
		}
		ResultSet rset;
		try {
			stmt.setString(1, domain_name);
			rset = stmt.executeQuery();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getNethostByDomain", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getNethostByDomain", "executeQuery failed",sqlex.getMessage());
		}
		try {
			if(rset.next()) {
				String str = rset.getString("nethost");
				// wasNull reports on the last column read, so it must follow getString directly.
				// With DISTINCT, several nethosts can still match one domain. Only the first row
				// is used, and with no ORDER BY the database decides which row comes first.
				if (!rset.wasNull())
					nethost_name = str;
			}
			//close statement
			stmt.close();
		}
		catch (SQLException sqlex) {
			try {
				stmt.close();
			}
			catch (SQLException ex) {
				throw new HdbException("HdbBrowser", "getNethostByDomain", "statement close failed",ex.getMessage());
			}
			throw new HdbException("HdbBrowser", "getNethostByDomain", "resultset next failed",sqlex.getMessage());
		}
	return nethost_name;

	}
	
	/**
	 * 
	 * @param domain_name a domain name to use for selection
	 * @return an array of lower case names of active signals running on mode7 with ext_it being 1, 
	 * or null if nothing selected
	 * @throws HdbException if something wrong happened. (e.g. wrong domain_name)
	 */
	public String[] getActiveRunOnlySignalsMode7(String domain_name) throws HdbException 
	{
			// connect if not connected
			if (hdbDb == null) {
				hdbc.connect();
				hdbDb = hdbc.getDb();
			}
			// The three mode7 methods differ only in the ext_it value (1, 2 or 3) and in the
			// method name reported by HdbException. The join keeps signals present in both sdt and
			// smt, and "stop_date is NULL" keeps only rows with no stop date.
			String sqlStr = "select dev_name, sig_name " +
					"from sdt, smt " +
					"where sdt.sig_id=smt.sig_id " +
					"and DOM_DEV_NAME=? " +
					"and stop_date is NULL " +
					"and mode7=1 " +
					"and ext_it="+HdbConst.HDB_EXT_RUN; 
			PreparedStatement stmt;
			try {
				stmt = hdbDb.getConnectionObject().prepareStatement(sqlStr);
			}
			catch (SQLException sqlex) {
				// The reported method name is getRunOnlyMode7Signals rather than the Java method
				// name, so error text must be matched against that string.
				throw new HdbException("HdbBrowser", "getRunOnlyMode7Signals", "createStatement failed",sqlex.getMessage());
			}
			ResultSet rset;
			try {
					stmt.setString(1, domain_name);
					rset = stmt.executeQuery();
			}
			catch (SQLException sqlex) {
					try {
						stmt.close();
					}
					catch (SQLException se) {
					}
					throw new HdbException("HdbBrowser", "getRunOnlyMode7Signals", "execute Statement failed",sqlex.getMessage()); 
			}	
			ArrayList<String> fnameAL = new ArrayList<String>();
			try {
				while(rset.next()) {
					// Entries are "dev_name/sig_name" in lower case: dev_name "Dev1" and sig_name
					// "Temp" give "dev1/temp". A NULL column is concatenated as the text "null".
					String str = rset.getString("dev_name") + "/" + rset.getString("sig_name");
					fnameAL.add(str.toLowerCase());
				}
			}
			catch (SQLException ex) {
				try {
					stmt.close();
				}
				catch (SQLException se) {
				}
				throw new HdbException("HdbBrowser", "getRunOnlyMode7Signals", "resultset next failed",ex.getMessage());
			}
			try {
				stmt.close();
			}
			catch (SQLException ex) {
			}

			// Returns null, not an empty array, when no row matched.
			if (fnameAL.isEmpty())
				return null;
			else
			{
				// The array is sized exactly, so toArray fills and returns this same array.
				String[] sigNames = new String[fnameAL.size()];
				sigNames = fnameAL.toArray(sigNames);
				return sigNames;
			}
	}
	
	/**
	 * 
	 * @param domain_name a domain name to use for selection
	 * @return an array of lower case names of active signals running on mode7 with ext_it being 2,
	 * or null if nothing selected
	 * @throws HdbException if something wrong happened. (e.g. wrong domain_name)
	 */
	public String[] getActiveShutdownOnlySignalsMode7(String domain_name) throws HdbException 
	{
			// connect if not connected
			if (hdbDb == null) {
				hdbc.connect();
				hdbDb = hdbc.getDb();
			}
			String sqlStr = "select dev_name, sig_name " +
					"from sdt, smt " +
					"where sdt.sig_id=smt.sig_id " +
					"and DOM_DEV_NAME=? " +
					"and stop_date is NULL " +
					"and mode7=1 " +
					"and ext_it="+HdbConst.HDB_EXT_SHUTDOWN; 
			PreparedStatement stmt;
			try {
				stmt = hdbDb.getConnectionObject().prepareStatement(sqlStr);
			}
			catch (SQLException sqlex) {
				throw new HdbException("HdbBrowser", "getShutdownOnlyMode7Signals", "createStatement failed",sqlex.getMessage());
			}
			ResultSet rset;
			try {
					stmt.setString(1, domain_name);
					rset = stmt.executeQuery();
			}
			catch (SQLException sqlex) {
					try {
						stmt.close();
					}
					catch (SQLException se) {
					}
					throw new HdbException("HdbBrowser", "getShutdownOnlyMode7Signals", "execute Statement failed",sqlex.getMessage()); 
			}	
			ArrayList<String> fnameAL = new ArrayList<String>();
			try {
				while(rset.next()) {
					String str = rset.getString("dev_name") + "/" + rset.getString("sig_name");
					fnameAL.add(str.toLowerCase());
				}
			}
			catch (SQLException ex) {
				try {
					stmt.close();
				}
				catch (SQLException se) {
				}
				throw new HdbException("HdbBrowser", "getShutdownOnlyMode7Signals", "resultset next failed",ex.getMessage());
			}
			try {
				stmt.close();
			}
			catch (SQLException ex) {
			}

			if (fnameAL.isEmpty())
				return null;
			else
			{
				String[] sigNames = new String[fnameAL.size()];
				sigNames = fnameAL.toArray(sigNames);
				return sigNames;
			}
	}
	
	/**
	 * 
	 * @param domain_name a domain name to use for selection
	 * @return an array of lower case names of active signals running on mode7 with ext_it being 3,
	 * or null if nothing selected
	 * @throws HdbException if something wrong happened. (e.g. wrong domain_name)
	 */
	public String[] getActiveAllTimeSignalsMode7(String domain_name) throws HdbException 
	{
			// connect if not connected
			if (hdbDb == null) {
				hdbc.connect();
				hdbDb = hdbc.getDb();
			}
			String sqlStr = "select dev_name, sig_name " +
					"from sdt, smt " +
					"where sdt.sig_id=smt.sig_id " +
					"and DOM_DEV_NAME=? " +
					"and stop_date is NULL " +
					"and mode7=1 " +
					"and ext_it="+HdbConst.HDB_EXT_ALL_THE_TIME; 
			PreparedStatement stmt;
			try {
				stmt = hdbDb.getConnectionObject().prepareStatement(sqlStr);
			}
			catch (SQLException sqlex) {
				throw new HdbException("HdbBrowser", "getAllTimeMode7Signals", "createStatement failed",sqlex.getMessage());
			}
			ResultSet rset;
			try {
					stmt.setString(1, domain_name);
					rset = stmt.executeQuery();
			}
			catch (SQLException sqlex) {
					try {
						stmt.close();
					}
					catch (SQLException se) {
					}
					throw new HdbException("HdbBrowser", "getAllTimeMode7Signals", "execute Statement failed",sqlex.getMessage()); 
			}	
			ArrayList<String> fnameAL = new ArrayList<String>();
			try {
				while(rset.next()) {
					String str = rset.getString("dev_name") + "/" + rset.getString("sig_name");
					fnameAL.add(str.toLowerCase());
				}
			}
			catch (SQLException ex) {
				try {
					stmt.close();
				}
				catch (SQLException se) {
				}
				throw new HdbException("HdbBrowser", "getAllTimeMode7Signals", "resultset next failed",ex.getMessage());
			}
			try {
				stmt.close();
			}
			catch (SQLException ex) {
			}
			if (fnameAL.isEmpty())
				return null;
			else
			{
				String[] sigNames = new String[fnameAL.size()];
				sigNames = fnameAL.toArray(sigNames);
				return sigNames;
			}
	}

}
