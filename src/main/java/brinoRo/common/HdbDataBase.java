/*
 * Wraps one JDBC connection to an Oracle database, reached either through a service name or
 * through a host, fixed port and database name. connect registers the Oracle driver, opens the new
 * connection, then closes the previous one. It also sets the session date format and turns
 * auto-commit off. commit, rollback, setAutoCommit and setDefaultDateFormat use the open
 * connection directly, so connect must come first. lockTable connects by itself when no connection
 * is open.
 */
package brinoRo.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleDriver;

public class HdbDataBase
{		
	/**
	 * Used only in the host form of the URL; the service-name form carries no port.
	 */
	private static final String PORT = "1521";
		
	// default connections parameters
	private String driver;
	private String host;
	private String user;
	private String passwd;
	private String name;
    /**
     * When null, the host, port and name form of the URL is used; the four-argument constructor
     * sets it.
     */
    private String service_name = null;

	private Connection dbconn = null;
	private boolean autoConnect;	
	private static String tns_admin_folder = null;
	
	static {
	    try {
		// System.getProperty reads a JVM property such as -DTNS_ADMIN=dir, not an environment
		// variable; it is copied to the property the Oracle driver uses to find TNS alias files.
		tns_admin_folder = System.getProperty("TNS_ADMIN");
		if(tns_admin_folder != null) {
		    System.setProperty("oracle.net.tns_admin",tns_admin_folder);
		}
	    } catch(Exception ex) {}
	}
		
	public HdbDataBase() {}

	public HdbDataBase(String db_name) {
		setName(db_name);
	}

    // constructor with a service name:
    public HdbDataBase(String driver_name,
                String service_name,
                       String user_name,
                       String password)
    {
        this();
        setDriver(driver_name);
        setServiceName(service_name);
        setUser(user_name);
        setPassword(password);
    }

	public HdbDataBase(String driver_name,
			   String host_name,
			   String user_name,
			   String password,
			   String db_name)
	{	
		this();
		setDriver(driver_name);
		setHost(host_name);
		setUser(user_name);
		setPassword(password);
		setName(db_name);
	}
	
	// Getters:
	public String getName() { return name; }
        public String getServiceName() { return service_name; }
	public String getDriver() { return driver; }
	public String getHost() { return host; }
	public String getUser() {return user;}
	public String getPassword() { return passwd; }
	/**
	 * Throws rather than returning null, so use before connect or after close fails with an
	 * HdbException.
	 */
	public Connection getConnectionObject() throws HdbException
	{
		if (dbconn == null)
		{
			// Error
			String msg = "Error detected :\n";
			msg = msg + "---> Class : HdbDataBase\n";
			msg = msg + "---> Method : getConnectionObject\n";
			msg = msg + "---> Description : Impossible to connect with the data base.\n";
			msg = (msg + "                   The connection " +
			       		  "object returned is NULL ... exiting.");

			throw new HdbException("HdbDataBase", "getConnectionObject", msg);
						
		}
		return dbconn;
	}
	public boolean getAutoConnect() { return autoConnect; }	

	// Setters
	public void setName(String db_name) { name = db_name;}
        public void setServiceName(String  s_name) {service_name = s_name; }
    public void setDriver(String driver_name) { driver = driver_name;}
	public void setHost(String host_name) { host = host_name;}
	public void setUser(String user_name) { user = user_name;}
	public void setPassword(String password) { passwd = password; }
	public void setAutoConnect(boolean value) { autoConnect = value; }
	
	//----------------------------------------------------
	//	Others Methods
	//----------------------------------------------------	
	public int getArrayCount(String []arr)
	{
		// Counts non-null entries, e.g. {"a", null, "b"} gives 2; a null array raises a
		// NullPointerException, which is caught, so the result is 0.
		int arrayCount = 0;
                try {
                        for(int i = 0; i < arr.length; i++) {
                                if(arr[i] != null)
                                        arrayCount++;
                        }
                } catch (java.lang.NullPointerException e) {}
		 return arrayCount;
	}
	public void setAutoCommit(boolean value) throws SQLException
	{
		dbconn.setAutoCommit(value);
	}

	public void setDefaultDateFormat() throws SQLException {
		Statement stmt1 = dbconn.createStatement();
		// Sets Oracle's session date format to day/month/year with a 24-hour clock, the same
		// layout as HdbConst.HDB_DATE_FORMAT, so date strings convert both ways.
		stmt1.executeQuery("alter session set NLS_DATE_FORMAT='dd/mm/yyyy hh24:mi:ss'");
		stmt1.close(); 
	}
	
	//----------------------------------------------------
	//	Database Handling Methods
	//----------------------------------------------------
	
	private void loadDriver() throws SQLException
	{

		DriverManager.registerDriver(new OracleDriver());

	}//loadDriver()
	
	private void buildUrlAndConnect() throws SQLException
	{
		String url;
                // Example: driver "jdbc:oracle:thin" with service "mcs" gives
                // "jdbc:oracle:thin:@mcs"; with no service, host h and name n give
                // "jdbc:oracle:thin:@h:1521:n".
                if(service_name == null)
                    url = driver + ":@" + host + ":" + PORT + ":" + name;
                else
                    url = driver + ":@" + service_name;
                
		// dbconn is assigned only after getConnection returns, so a failed attempt leaves the
		// previous connection in place.
		dbconn = DriverManager.getConnection(url, user, passwd);

	}//buildUrlAndConnect()
		
	/**
	 * Each call registers a driver and replaces this object's connection, closing the one it had once
	 * the new one is open. Auto-commit ends up off, so changes persist only after commit.
	 */
	public void connect( ) throws SQLException
	{
		Connection old = dbconn;
		loadDriver();
		buildUrlAndConnect();
		if (old != null) try { old.close(); } catch (SQLException ex) {}
		setDefaultDateFormat();
		setAutoCommit(false);
	}

	
	public void close() throws SQLException
	{
		if (dbconn != null)
		{
			dbconn.close();
			// Clearing the field makes a second close do nothing, and makes getConnectionObject
			// report the closed state.
			dbconn = null;
		}
	}
	
	public void commit() throws SQLException
	{
		dbconn.commit();
	}

	public void rollback() throws SQLException
	{
		dbconn.rollback();
	}
	
	public void lockTable(String table) throws SQLException, HdbException
	{
		if (dbconn == null)
		{
			connect(); // NOT SUPPOSED TO
		}	

		// Share mode blocks other sessions' writes to the table until this transaction commits or
		// rolls back; with nowait, Oracle raises an error at once instead of waiting if a
		// conflicting lock is held.
		String lockTableQuery = "lock table " + table + " in share mode nowait";
		PreparedStatement stmt = getConnectionObject().prepareStatement(lockTableQuery);
		try {
			stmt.executeUpdate();
		} finally {
			// Runs even when the lock statement throws, so the statement is always released.
			stmt.close();
		}
	}

       
	
	//-----------------------------------------------
	//	end Database handling methods
	//-----------------------------------------------
	
}//HdbDataBase class
