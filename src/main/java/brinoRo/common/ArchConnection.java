/*
 * Keeps one shared connection to the archive database, created on the first getInstance call from
 * the current static service name. If that first connection fails, the database object is left
 * null, so getDb throws until a later connect succeeds. connect reconnects an existing object, or
 * rebuilds a null one from the service name. On failure it closes and clears the object and
 * reports the error as an HdbException.
 */
package brinoRo.common;

import java.sql.SQLException;

public class  ArchConnection implements IDbConnection
{
	/**
	 * Read only when an HdbDataBase is built, so a new name takes effect in the constructor or in
	 * a connect made while the database is null.
	 */
	private static String serviceName = "arch";
	private static ArchConnection self = null;
	private HdbDataBase archDb = null;

	private ArchConnection()
	{
		
		archDb = new HdbDataBase(HdbConst.DEFAULT_DRIVER,
                                         serviceName,
                                         HdbConst.DEFAULT_USER,
                                         HdbConst.DEFAULT_PASSWD);
		archDb.setAutoConnect(false);
		try
		{
			archDb.connect();
			archDb.setDefaultDateFormat();
		}
		catch (SQLException e)
		{
			// Nulling the object is what makes getDb fail later; a close error is ignored because
			// the object is dropped anyway.
			try { archDb.close(); } catch (SQLException ce) {}
			archDb = null;
		}
		
	}//constructor

	public static void setServiceName(String service)
        {
		if (service == null) {return;}
		serviceName  = service;
	}

	public static ArchConnection getInstance()	
	{
		if (self == null)
		{
			self = new ArchConnection();
		}
		return self;
	}
	
	
	public HdbDataBase getDb() throws HdbException 
	{
		if (archDb == null)
		{
			throw new HdbException("ArchConnection", "getDb", "Connection to the Archive DataBase failed.");
		}	
		return archDb;
	}
		
	public void connect() throws HdbException 
	{
		if (archDb == null) {
		     archDb = new HdbDataBase(HdbConst.DEFAULT_DRIVER,
                                              serviceName,
                                              HdbConst.DEFAULT_USER,
                                              HdbConst.DEFAULT_PASSWD);
                }
		try
		{
			archDb.connect();
			archDb.setDefaultDateFormat();
		}
		catch (SQLException e)
		{
			try { archDb.close(); } catch (SQLException ce) {}
			archDb = null;
			throw new HdbException("ArchConnection", "connect", "Connection failed", e.getMessage());
		}
		
	}
	
	/**
	 * Returns HdbConst.ARCH_DB (2), which tells this holder apart from HdbConnection
	 * (HdbConst.HDB_DB, 1).
	 */
	public int getDbId() { return HdbConst.ARCH_DB; }
	
}//ArchConnection class
