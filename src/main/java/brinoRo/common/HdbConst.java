package brinoRo.common;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class HdbConst
{
	//---------------------------------------------------------
	//	General constants
	//---------------------------------------------------------
	
	public static final String	EMPTY 				= "";
				
	public static final int		MAX_SIG				= 2000;
	public static final int		NOTHING				= -1;
	
	public static final boolean	OK					= true;
	public static final boolean	NOT_OK				= false;
			
	public static final String	MACHINE_FILLER 		= "sys/fill-mcs/1";
	public static final String	BL_FILLER 			= "sys/fill-bl/1";
 
	public static final int INSERT 			= 0;
	public static final int UPDATE 			= 1;
	public static final int CREATION 		= 2;
	
	public static final int STARTDATE		= 0;
	public static final int STOPDATE		= 1;
	
	public static final String SIGNAL_ACTIVE	= "0";
	public static final String SIGNAL_UNACTIVE	= "1";

	// Signal filling states
	public static final int STOP_FILLING	= 0;
	public static final int START_FILLING	= 1;
	
        public static final int INITIAL_CONFIG_NUMBER = 0;

	
	//---------------------------------------------------------
	//	General TAC-HDB(TM) constants
	//	(used to avoid passing a null for instance)
	//---------------------------------------------------------

	public static final int	HDB_NULL		= 0;
	public static final int  HDB_NOW		= 1;
	public static final int  ADD_SIGNALS	= 1;
	public static final int  REMOVE_SIGNALS = 2;
	public static final String DB_MCS		= "mcs";
	public static final String DB_T			= "T";

	public static final String DEFAULT_DRIVER = "jdbc:oracle:thin";
        public static final String DEFAULT_HOST   = "hdb-host.example";
	public static final String DEFAULT_USER   = "writer";
	public static final String DEFAULT_PASSWD = "CHANGE_ME";
	public static final String DEFAULT_SERVICE= "mcs";
	public static final String ARCHIVE_SERVICE= "arch";
	public static final String MACHINE_NETHOST= "nethost.example";
	public static final String HDB_NO_DATA 	= "No data found.";

	//---------------------------------------------------------
	//	extraction modes   
	//---------------------------------------------------------

	public static final int	MODE1				= 0;
	public static final int		MODE1_SNB			= 1;
	public static final int		MODE1_SAMPLES		= 2;

	public static final int	MODE2				= 3;	
	public static final int		MODE2_UDT			= 4;
			
	public static final int	MODE3				= 5;	
	public static final int		MODE3_UDT			= 6;	
	public static final int		MODE3_N				= 7;
			
	public static final int	MODE4				= 8;	
	public static final int		MODE4_UDT			= 9;	
	public static final int		MODE4_X				= 10;	
	public static final int		MODE4_Y				= 11;
	public static final int		MODE4_COMP_SIG		= 12;
			
	public static final int	MODE5				= 13;
	public static final int		MODE5_UDT			= 14;
	public static final int		MODE5_UPP_WIN		= 15;
	public static final int		MODE5_LOW_WIN		= 16;
	public static final int		MODE5_REF			= 17;
	public static final int		MODE5_REF_STR		= 18;
	public static final int		MODE5_COMP_SIG		= 19;
			
	public static final int	MODE6				= 20;	
	public static final int		MODE6_UDT			= 21;
	public static final int		MODE6_FUNC			= 22;
	public static final int		MODE6_PAR_NB		= 23;	
	
	public static final int          TAPE				= 24;
	public static final int          ON_LINE			= 25;
	
	public static final int          MODE7				= 26;	
	public static final int          AVGPTS				= 27;	
	public static final int          AVGMODE				= 28;
        
        
	//---------------------------------------------------------
	//	signalList vector indexes
	//---------------------------------------------------------

	public static final int SIGID				= 0;
	public static final int FULLNAME			= 1;
	public static final int ALIAS				= 2;
	public static final int DATATYPE			= 4;
	public static final int ARRAYLENGTH		= 5;
	public static final int KIND				= 6;
	public static final int FILLER			= 7;
        public static final int PAR1                            = 8;
        public static final int PAR2                            = 9;
        public static final int PAR3                            = 10;
        public static final int PAR1DESC                        = 11;
        public static final int PAR2DESC                        = 12;
        public static final int PAR3DESC                        = 13;
	//---------------------------------------------------------
	//	groupList vector indexes
	//	@ a table's line
	//---------------------------------------------------------

	public static final int GRPID               = 0;
	public static final int GRPNAME             = 1;
	public static final int SIGLIST             = 2;
	public static final int SIGCOUNT            = 4;
	public static final int GRPFILLER           = 5;
	public static final int SUPGROUP            = 6;

	//---------------------------------------------------------
	//	parameter's lines
	//	@ groupList vector lines
	//---------------------------------------------------------

	public static final int EXTRACTMODE         = 3;
	/**
	 * COMMENT4 and EXTRACTMODE share the value 3, so they cannot index the same vector.
	 */
	public static final int COMMENT1            = 0;
	public static final int COMMENT2            = 1;
	public static final int COMMENT3            = 2;
	public static final int COMMENT4            = 3;
	
	//---------------------------------------------------------
	//	HDB tables constants:
	//---------------------------------------------------------
	
	public static final String HDB_SDT_TABLE		= "sdt";	
	public static final String HDB_SMT_TABLE		= "smt";	
	public static final String HDB_SM1T_TABLE	= "sm1t";	
	public static final String HDB_SM6T_TABLE	= "sm6t";	
	public static final String HDB_SA_TABLE		= "sa";	
	public static final String HDB_SAC_TABLE		= "sac";	
	public static final String HDB_CLSIGTAPE_TABLE	= "cl_sig_tape";	
	public static final String HDB_SAPT_TABLE	= "sapt";	
	public static final String HDB_GT_TABLE		= "gt";	
	public static final String HDB_GDT_TABLE		= "gdt";	
	public static final String HDB_GMT_TABLE		= "gmt";
	public static final String HDB_GM1T_TABLE	= "gm1t";
	public static final String HDB_GM6T_TABLE	= "gm6t";
	public static final String HDB_GAC_TABLE		= "gac";	
	public static final String HDB_GA_TABLE		= "ga";
	public static final String HDB_RUNDEF_TABLE	= "rundef";
	
	// extraction constants:
        public static final int HDB_MODE_OFF = 0;
        public static final int HDB_MODE_ON  = 1;
        // mode3 extraction:
        public static final int HDB_MODE3_AVERAGE = 2;
        public static final int HDB_MODE3_MIN     = 3;
        public static final int HDB_MODE3_MAX     = 4;
        public static final int HDB_MODE3_RMS     = 5;
        // mode4 extraction:
        public static final int HDB_MODE4_WIN_REL = 1;
        public static final int HDB_MODE4_WIN_ABS = 2;
        public static final int HDB_MODE4_STRICT  = 3;     
	//mode5 extraction:
	public static final int HDB_MODE5_GREATER       = 1;
	public static final int HDB_MODE5_LOWER         = 2;
	public static final int HDB_MODE5_GREATER_EQUAL = 3;
	public static final int HDB_MODE5_LOWER_EQUAL   = 4;
	public static final int HDB_MODE5_WINDOW        = 5;
	public static final int HDB_MODE5_STRICT        = 6;
	//mode1/2 max period        
	public static final int HDB_EXT_RUN           = 1;
        public static final int HDB_EXT_SHUTDOWN      = 2;
        public static final int HDB_EXT_ALL_THE_TIME  = 3;
        
        // signal & groups kind's constants:
        public static final int HDB_SIMPLE_KIND        = 0;
        public static final int HDB_GROUP_KIND         = 1;
        public static final int HDB_GROUPS_KIND        = 2;
        public static final int HDB_SIMP_GRP_KIND      = 3;
        public static final int HDB_SIMP_GRPS_KIND     = 4;
        public static final int HDB_UNDEF_KIND         = 5;
        public static final int HDB_GROUP_NOT_USED_KIND= 6;
        public static final int HDB_ALL_KIND           = 7;
        public static final int HDB_ALLGROUP_KIND      = 8;
        
        // column name prefixes:
        public static final String GVAL_X     = "gval_";
	public static final String VAL_GMEMB  = "val_gmemb_";
	public static final String VAL_X      = "val_";
	public static final String VAL_ELT    = "val_elt_";
        
	/**
	 * 256 * 2 = 512 entries.
	 */
	public static final int  HDB_MAX_SIG_ARRAY     = 256 * 2;//512
        public static final int  HDB_MAX_SIG_IN_GRP    = 250;
        public static final int  HDB_MAX_MODE1_SAMPLE  = 100;
        public static final int  HDB_MIN_UDT           = 10;
        public static final int  HDB_MAX_UDT           = 86400;
        public static final int  HDB_MIN_N             = 1;
        public static final int  HDB_MAX_N             = 100; 
        public static final int  HDB_MAX_TAPES         = 100;
        public static final int  HDB_DATE_SIZE         = 20;
        public static final int  HDB_ALIAS_MAX         = 128;
        public static final int  HDB_MAX_PAR_DESC      = 128;
        public static final int  HDB_MODE5_STR_MAX     = 256;
        public static final int  HDB_MAX_COMMENT       = 4;
        public static final int  HDB_MAX_COMMENT_LENGTH= 256;
        public static final int  HDB_MAX_TABLE_NAME    = 32;
        public static final int  HDB_MAX_GRP_NAME_LENGTH = 24;
        public static final int HDB_FILLER_NAME_LENGTH=24;
        public static final int HDB_MAX_STR_SIZE=512;
        public static final int HDB_FULL_SIG_NAME_LENGTH=96;
        public static final int HDB_SIG_NAME_LENGTH=24;
        public static final int HDB_NETHOST_LENGTH=24;
        public static final int HDB_DEV_NAME_LENGTH=48;
        public static final int HDB_DOMAIN_LENGTH=8;
        public static final int HDB_FAMILY_LENGTH=20;
        //jdbc transaction no commit instruction constant value:
        public final static int TRANSACTION_NONE = 0;
        /**
         * A constant indicating that dirty reads,
         * non-repeatable reads and phantom reads can occur.  This
         * level allows a row changed by one transaction to be read
         * by another transaction before any changes in that row have
         * been committed (a "dirty read").  If any of the changes are
         * rolled back, the second transaction will have retrieved an
         * invalid row.
         */
        public final static int TRANSACTION_READ_UNCOMMITTED = 1;
        /**
         * A constant indicating that dirty reads are
         * prevented; non-repeatable reads and phantom reads can
         * occur.  This level only prohibits a transaction
         * from reading a row with uncommitted changes in it.
         */
        public final static int TRANSACTION_READ_COMMITTED = 2;

	/**
	 * A constant indicating that dirty reads and
         * non-repeatable reads are prevented; phantom reads can
         * occur.  This level prohibits a transaction from
         * reading a row with uncommitted changes in it, and it
         * also prohibits the situation where one transaction
         * reads a row, a second transaction alters the row, and the
         * first transaction rereads the row, getting different values
         * the second time (a "non-repeatable read").
	 */
        public final static int TRANSACTION_REPEATABLE_READ = 4;


        /**
         * A constant indicating that
         * dirty reads, non-repeatable reads and phantom reads are
         * prevented.  This level includes the prohibitions in
         * <code>TRANSACTION_REPEATABLE_READ</code> and further prohibits
         * the situation where one transaction reads all rows that
         * satisfy a <code>WHERE</code> condition, a second transaction
         * inserts a row that satisfies that <code>WHERE</code>
         * condition, and the first transaction rereads for the
         * same condition, retrieving the additional
         * "phantom" row in the second read.
         */
        public final static int TRANSACTION_SERIALIZABLE = 8;
        
        // HDB types constants (hdb_type field):
        public static final int D_VOID_TYPE		 	= 0;
        public static final int D_BOOLEAN_TYPE		 	= 1;
        public static final int D_USHORT_TYPE		 	= 70;
        public static final int D_SHORT_TYPE		 	= 2;
        public static final int D_ULONG_TYPE		 	= 71;
        public static final int D_LONG_TYPE		 	= 3;
        public static final int D_FLOAT_TYPE		 	= 4;
        public static final int D_DOUBLE_TYPE		 	= 5;
        public static final int D_STRING_TYPE		 	= 6;
        public static final int D_FLOAT_READPOINT	 	= 7;
        public static final int D_STATE_FLOAT_READPOINT	= 8;
        public static final int D_LONG_READPOINT	 	= 22; 
        public static final int D_DOUBLE_READPOINT	 	= 23;
        public static final int D_VAR_CHARARR	 		= 9;
        public static final int D_VAR_STRINGARR	 		= 24;
        public static final int D_VAR_USHORTARR	 		= 72;
        public static final int D_VAR_SHORTARR	 		= 10;
        public static final int D_VAR_ULONGARR	 		= 69;
        public static final int D_VAR_LONGARR	 		= 11;
        public static final int D_VAR_FLOATARR	 		= 12;
        public static final int D_VAR_DOUBLEARR	 		= 68;
        public static final int D_VAR_FRPARR		 	        = 25;
        public static final int D_VAR_SFRPARR		  	= 73;
        public static final int D_VAR_LRPARR		 	        = 45;
        public static final int D_OPAQUE_TYPE		 	= 47;
        // extra points properties:
        public static final long  EXTRA_POINT_DEFAULT_PERIOD        = 3600; // in sec
        
        // Date format (hdb format):
        public static final String HDB_DATE_FORMAT          = "dd/MM/yyyy HH:mm:ss";
        // default request array list size:
        public static final int DEFAULT_EXTRACTION_ARRAYLIST_SIZE = 100;
        
        //-----------------------------------------------------
        //Database identifier:
        //-----------------------------------------------------
        public static final int HDB_DB = 1;
        public static final int ARCH_DB = 2;
        
        //-----------------------------------------------------
        //Failure types:
        //-----------------------------------------------------
        public static final int NO_FAILURE = -1; // Usefull when no failure occurs!
        public static final int UNDEFINED_SIGNAL_FAILURE = 0;
        /**
         * Evaluates to 1.
         */
        public static final int HDB_CONNECTION_FAILURE =  (UNDEFINED_SIGNAL_FAILURE + 1);
        
        //---------------------------------------------------------
	//  Public Methods
	//---------------------------------------------------------
	public static String toHdbDate(String date_str) {
		String newDateString = "";
	        
		if(date_str != null && !(date_str.equals(""))) {
			StringTokenizer token = new StringTokenizer(date_str, " ");
			String []subString = new String[2];
			int i = 0 ;
			while( token.hasMoreTokens() && i < 2) {
				subString[i] = token.nextToken();
				i++;
			}
			// Keeps HH:mm:ss and drops fractional seconds. Input without a time part, or with a
			// time shorter than 8 characters, throws here.
			subString[1] = subString[1].substring(0,8);
			// extracting date:
			StringTokenizer tok = new StringTokenizer(subString[0], "-");
			String []sub = new String[3];
			int j = 0;
			while(tok.hasMoreTokens() && j < 3 ) {
				sub[j] = tok.nextToken();
				j++;
			}
			// Day and year swap places. A date with fewer than three dash-separated parts puts the
			// text "null" into the result.
			String datePart = sub[2] + "/" + sub[1] + "/" + sub[0];
			newDateString = datePart.trim() + " " + subString[1].trim();
		}
	        return newDateString;
	    }
           
	    /**
	     * Each character of separator is a delimiter, and empty fields collapse. For example, "a,
	     * b,,c" with "," gives ["a", " b", "c"]. A null str throws NullPointerException.
	     */
	    public static String[] getSubStrings(String str, String separator )
    	throws Exception {
		Vector vect = new Vector();
		StringTokenizer token = new StringTokenizer(str.trim(), separator);
		while( token.hasMoreTokens()) {
		    vect.addElement( token.nextToken() );
		}
		String[] sub_strings = new String[vect.size()];
		for(int i = 0; i < vect.size(); i++) {
		    sub_strings[i] = (String)vect.elementAt(i);
		}
		return sub_strings;
	    }
	//	format an array (double values into string values) for hdb:
	    public static String stringFormat(double number, String formatPattern){
		  DecimalFormat df = new DecimalFormat(formatPattern);
		  return  df.format(number);
	    }     
	    /**
	     * Zero and values from 0.01 up are returned unchanged. Smaller positives and all negatives
	     * are rounded through the pattern, e.g. 0.004567 with "0.000" gives 0.005.
	     */
	    public static double doubleFormat(double number, String formatPattern){
		    if(number == 0.00) return 0;
		    else {
		    	if (number >= 0.01) return number;
	    		else {
		   	   	// Formatted with a dot decimal separator whatever the default locale, as Double.valueOf
		   	   	// below reads it.
		   	   	DecimalFormat df = new DecimalFormat(formatPattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
		   	   	return  Double.valueOf(df.format(number)).doubleValue();
		    	}
		    }
	    }     
	    public static String stringFormat(double number) {
		    return Double.toString(number);
	    }
	    /**
	     * Normalises a numeric string, e.g. "1e3" gives "1000.0". A non-numeric string throws
	     * NumberFormatException, and null throws NullPointerException.
	     */
	    public static String stringFormat(String string_number) {
		    return Double.valueOf(string_number).toString();
	    }
	    public static double doubleFormat(String string_number) {
		     return  Double.valueOf(string_number).doubleValue();
	    }	
	    public static double doubleFormat(double number) {
		     return  Double.valueOf(Double.toString(number)).doubleValue();
	    }
        //--------------------------------------------------------------------------
        // transform a hdb date (dd/MM/yyyy HH:mm:ss) into java.sql.Date:
        //--------------------------------------------------------------------------
        public static Date getHdbDate(String aDate) {
            if(aDate == null) {
                return null;
            }
            SimpleDateFormat sdf = new SimpleDateFormat(HDB_DATE_FORMAT);
            try {
                // With a ParsePosition, a mismatch returns null rather than throwing, and text
                // after a match is ignored.
                java.util.Date d = sdf.parse(aDate, new ParsePosition(0));
                if(d == null) {
                    return null;
                }
                // The time of day is kept in the milliseconds, although java.sql.Date is a date
                // type.
                return new Date(d.getTime());
            } catch (Exception ex) {
                return null;
            }
        }
          
}//HdbConst class
