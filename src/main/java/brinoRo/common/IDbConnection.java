/*
 * Lets callers get, reconnect and identify either database holder alike.
 */
package brinoRo.common;

public interface  IDbConnection
{

	public HdbDataBase getDb() throws HdbException;
	public void connect() throws HdbException;
	public int getDbId();
	
}//IDbConnection interface
