/*
 * Represents one mode7 user (name, password, numeric id, privilege) and runs the SQL that looks
 * the user up, creates it and lists its domains. Each database method first opens the shared
 * connection if the constructor could not obtain it. getUidByName or createInDB sets the cached
 * id, and getDomList and isAuthorized query by that id, so one of them must succeed first.
 */
package brinoRo.config;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import brinoRo.common.HdbConnection;
import brinoRo.common.HdbDataBase;
import brinoRo.common.HdbException;

/**************************************************************************
 *
 * FILE :               HdbMode7User.java
 *
 * PROJECT :            TACO HDB
 *
 * DESCRIPTION:         HdbMode7User class.
 *
 *                      Information needed to create a mode7 user.
 *
 **************************************************************************/


public class HdbMode7User
{

    /**
     * Sentinel id held until a lookup or creation assigns a real one; getNewId also returns it
     * when the sequence yields no row.
     */
    final static long NOT_DEFINED = -1;
    /**
     * Privilege codes written as the fourth insert column; a new object starts as USER.
     */
    final static short ADMIN = 1;
    final static short USER = 0;
    long    mode7_uid;
    String  mode7_uname;
    private String  mode7_pw;
    private short   mode7_priv;
    /**
     * hdbDb stays null when getDb fails in the constructor; every database method then calls
     * connect() and getDb() before using it.
     */
    private HdbConnection hdbc = null;
    private HdbDataBase hdbDb = null;

/**
 * Constructor.
 */

    public HdbMode7User()
    {
        mode7_uid = NOT_DEFINED;
        mode7_uname = null;
        mode7_pw = null;
        mode7_priv = USER;
        hdbc = HdbConnection.getInstance();
        try
        {
            hdbDb = hdbc.getDb();
        }
        catch (HdbException ex)
        {
            // The failure is not raised from the constructor; the first database call retries the
            // connection.
            hdbDb = null;
        }
    }




    public HdbMode7User(String uname)
    {
        // Delegating to this() keeps the connection setup and defaults; only the name, and the
        // password in the two-argument form, are filled in.
        this();
        mode7_uname = uname;
    }



    public HdbMode7User(String uname, String pw)
    {
        this();
        mode7_uname = uname;
        mode7_pw = pw;
    }




    public long getId()
    {
        return mode7_uid;
    }



    public String getName()
    {
        return mode7_uname;
    }



    public short getPriv()
    {
        return mode7_priv;
    }



    public void setPriv(short priv)
    {
        mode7_priv = priv;
    }


    public void setName(String name)
    {
        mode7_uname = name;
    }


    public void setPasswd(String pw)
    {
        mode7_pw = pw;
    }





/**
 * Get the user id associated to the user name (<b>mode7_uname</b>) and the password (<b>mode7_pw</b>)
 * from the <code>mode7_users</code> table.
 */

   public long getUidByName() throws Exception
    {
      long userId = NOT_DEFINED;
      String pw = null;

      if ( hdbDb == null )
      {
          hdbc.connect();
          hdbDb = hdbc.getDb();
      }

      String getUidByNameQuery = "select user_id, password from mode7_users where user_name=?";

	  PreparedStatement stmt = hdbDb.getConnectionObject().prepareStatement(getUidByNameQuery);
      stmt.setString(1, mode7_uname);

      try
        {
          ResultSet rset = stmt.executeQuery();
          // Only the first matching row is read. A known name with a different password raises an
          // HdbException tagged with method getUidByName, while an unknown name raises a plain
          // Exception; createInDB relies on this distinction.
          if (rset.next())
          {
              userId = rset.getLong("user_id");
              pw = rset.getString("password" );
              if(pw.equals(mode7_pw) == false) throw new HdbException("HdbMode7User","getUidByName","No data found.");
          }
          else throw new Exception("No data found.");
        }
        finally
        {
          stmt.close();
        }

     // Reached only when the name exists and the password matches, so the id is cached for
     // getDomList.
     mode7_uid = userId;
     return(userId);
   }




/**
 * Compute a new user identifier in the mode7 tables.
 */

   private long getNewId() throws Exception
   {
      long newUserId = NOT_DEFINED;

      if ( hdbDb == null )
      {
          hdbc.connect();
          hdbDb = hdbc.getDb();
      }

      // Draws the next value of the M7UID sequence, which supplies every new user id.
      String newUserIdQuery = "select M7UID.nextval from dual";

	  Statement stmt = hdbDb.getConnectionObject().createStatement();

      ResultSet rset = stmt.executeQuery(newUserIdQuery);

      if (rset.next()) newUserId = rset.getLong(1);

      stmt.close();

     return(newUserId);
   }






/**
 * Create a new <B>mode7</B> user by inserting data in the table <code>mode7_users</code>.
 */

    public void createInDB() throws HdbException
    {

     long userId = NOT_DEFINED;

      if ( hdbDb == null )
      {
          hdbc.connect();
          hdbDb = hdbc.getDb();
      }

      if(mode7_uname == null || mode7_pw == null)
       {
         throw new HdbException("HdbMode7User","createInDB","Either the user name or the password are not specified !!!\n");
       }

      try
       {
        // Existence check: a successful lookup means name and password already match, which leads
        // to the duplicate error thrown just below.
        userId = getUidByName();
        throw new HdbException("HdbMode7User","createInDB","the user already exists.\n");
       }
      catch(HdbException he)
       {
        // the name is taken, with another password
        if (he.getMethod().equals("getUidByName")) throw new HdbException("HdbMode7User","createInDB","the user already exists.\n");
        // The duplicate error from the try carries method createInDB, so it and any other
        // HdbException pass through unchanged.
        throw he;
       }
      catch(Exception e)
       {
        // A plain Exception means no row for this name, or a failed lookup query, and either case
        // goes on to create the user.
        try
         {
           userId = getNewId();
           mode7_uid = userId;
         }
        catch(Exception ex)
         {
          throw new HdbException("HdbMode7User","createInDB","Can not get a new user identifier from the database.\n");
         }

        try
         {
           hdbDb.lockTable("mode7_users");
         }
        catch(Exception ex)
         {
          throw new HdbException("HdbMode7User","createInDB","Can not lock the mode7_users table.\n");
         }

         try
         {
           // Values are bound by position as name, password, id, privilege, so the insert depends
           // on the table's column order.
           String createUserQuery = "insert into mode7_users values(?,?,?,?)";

           PreparedStatement stmt = hdbDb.getConnectionObject().prepareStatement(createUserQuery);
           stmt.setString(1, mode7_uname);
           stmt.setString(2, mode7_pw);
           stmt.setLong(3, mode7_uid);
           stmt.setShort(4, mode7_priv);

           int nbAffectedRows = stmt.executeUpdate();
           stmt.close();

           // Exactly one inserted row is committed; any other count is rolled back, and the method
           // still returns normally.
           if(nbAffectedRows != 1) hdbDb.rollback();
           else hdbDb.commit();
         }
        catch(Exception ex)
         {
           // Rollback errors are ignored so that the insert failure is what gets reported.
           try { hdbDb.rollback(); } catch(Exception re) {;}
           throw new HdbException("HdbMode7User","createInDB","Failed to create the user in mode7_users table.\n");
         }
       }
   }







    public Vector getDomList() throws HdbException
    {
     Vector vdom = new Vector();

      if ( hdbDb == null )
      {
          hdbc.connect();
          hdbDb = hdbc.getDb();
      }

      // Uses the cached mode7_uid; if no lookup or creation has set it, the query filters on
      // NOT_DEFINED.
      String getDomListQuery = "select domain from mode7_domain where user_id=" + mode7_uid + " order by domain";

	  Statement stmt;
      ResultSet rset;
      try
       {
	     stmt = hdbDb.getConnectionObject().createStatement();
         rset = stmt.executeQuery(getDomListQuery);
       }
      catch(Exception e)
       {
         throw new HdbException("HdbMode7User","getDomList","Failed to initialize the SQL query to get the list of domains.\n",e.getMessage() + "\n");
       }

      try
       {
        		while(rset.next())
		         {
                  String dom = rset.getString("domain");

         		  vdom.add(dom);
         		}
                // This exception is thrown inside the try, so the catch below rewraps it as the
                // query-failed error.
                if(vdom.isEmpty()) throw new HdbException("HdbMode7User",
                                                          "getDomList",
                                                          "No domain found for this user.!!!\n",
                                                          "You cannot define any signal.\n");
       }
      catch(Exception e)
       {
         throw new HdbException("HdbMode7User","getDomList","The SQL query to get the list of domains failed.!!!\n",e.getMessage() + "\n");
       }
      finally
       {
         try{stmt.close();}catch(Exception e){;}
       }
	  return vdom;
    }






/**
 *  Check out if the mode7 user <b>mode7_uid</b> is authorized on the domain <b>dom</b>.
 */

    public boolean isAuthorized(String dom) throws HdbException
    {
      // Because getDomList throws when the user has no domain, this raises an HdbException in that
      // case rather than returning false; matching uses String.equals.
      return getDomList().contains(dom);
    }


}
