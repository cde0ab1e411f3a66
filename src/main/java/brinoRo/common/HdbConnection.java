/*
 * Keeps one shared connection to the main database, default service "mcs", built lazily on the
 * first getInstance call. A failed first connection is swallowed and leaves the database null, so
 * getDb throws until connect succeeds. setServiceName changes only the name used when a database
 * object is next built. On connect failure the object is closed and cleared and the error is
 * rethrown as an HdbException carrying the SQL message.
 */
package brinoRo.common;

import java.sql.SQLException;

public class  HdbConnection implements IDbConnection {
	
	/**
	 * Static, so it applies to the single instance, and only at construction or when connect
	 * rebuilds a null database.
	 */
	private static String serviceName = "mcs";
	private static HdbConnection self = null;
	private HdbDataBase hdbDb = null;

	private HdbConnection()	{
		hdbDb = new HdbDataBase(HdbConst.DEFAULT_DRIVER,
                                        serviceName,
                                        HdbConst.DEFAULT_USER,
                                        HdbConst.DEFAULT_PASSWD);
		hdbDb.setAutoConnect(false);
		try {
			hdbDb.connect();
			hdbDb.setDefaultDateFormat();
		}
		catch(SQLException e) {
			// The close error is ignored, since the object is discarded and getDb reports the
			// failure.
			try { hdbDb.close(); } catch (SQLException ce) {}
			hdbDb = null;
		}
	}//constructor

	public static void setServiceName(String service) {
		if (service == null) {return;}
		serviceName  = service;
	}

	public static HdbConnection getInstance() {
		if (self == null) {
			self = new HdbConnection();
		}
		return self;
	}
	
	public HdbDataBase getDb() throws HdbException {
		// Null after a failed constructor or connect; callers must call connect to recover.
		if (hdbDb == null) {
			throw new HdbException("HdbConnection", "getDb", "Connection to the DataBase failed.");
		}	
		return hdbDb;
	}
		
	public void connect() throws HdbException {
		// An existing object is connected again, opening a new connection in place of the one it
		// closes; only a null one is rebuilt from the current service name.
		if (hdbDb == null) {
			hdbDb = new HdbDataBase(HdbConst.DEFAULT_DRIVER,
                                                serviceName,
                                                HdbConst.DEFAULT_USER,
                                                HdbConst.DEFAULT_PASSWD);
		}

		try {
			hdbDb.connect();
			hdbDb.setDefaultDateFormat();
		}
		catch (SQLException e) {
			try { hdbDb.close(); } catch (SQLException ce) {}
			hdbDb = null;
			throw new HdbException("HdbConnection", "connect", "Connection failed", e.getMessage());
		}	
	}
	
	/**
	 * Returns HdbConst.HDB_DB (1), so callers holding an IDbConnection can tell the main database
	 * from the archive one.
	 */
	public int getDbId() { return HdbConst.HDB_DB; }
	
}//HdbConnection class
