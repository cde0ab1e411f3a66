package brinoRo.config;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import brinoRo.common.HdbConnection;
import brinoRo.common.HdbConst;
import brinoRo.common.HdbDataBase;
import brinoRo.common.HdbException;

//
// This class allows a user to create a signal for HDB.
// For each signal, it is possible to add up to three parameters.
//
/**
 * Represents a signal to be archived into the HDB history database, along with some properties for the signal
 * (extract mode, data type, array length, alias, etc) and comments (4 strings). Also has information about
 * the signal that is derived from the definition tables. <br>
 * <br>
 * Example usage (just for one signal):<br>
 * <i>hdbSignal</i><code>=new HdbSignal(<i>netHostDevName</i>, <i>sigName</i>)</code><br>
 * <i>hdbModes</i><code>=new HdbModes()</code><br>
 * <i>hdbSignal</i><code>.create(<i>hdbModes</i>)</code>
 * 
 * 
 * @see brinoRo.config.HdbModes
 * @see brinoRo.common.HdbDataBase
 * @see brinoRo.common.HdbException
 */
public class HdbSignal implements HdbConfigurable
{
	/**
	 * Number of entries in updateFlag. The setters use fixed indices: 0 id, 1 full name, 2 alias,
	 * 3 extract mode, 4 data type, 5 array length, 6 kind, 7 filler, 8 to 10 the three parameter
	 * values and 11 to 13 their descriptions. No method here sets indices 14 to 18. Moving an
	 * index means changing every setter and every signalChanged(n) test that uses it.
	 */
	static final int NB_UPDATE_FLAGS = 19;
	private long id;
	private String fullName;
	private String alias;
	private int extract;
	private int dataType;
	private int arrayLength;
	private int kind;
	private String filler;
	private String comment[];
	private double par1;
	private String par1Desc;
	private double par2;
	private String par2Desc;
	private double par3;
	private String par3Desc;
	private String group_value_table;
	private int onLinePeriod;
	/**
	 * Setters raise these flags. updateDefinition and updateSigKind read them to choose which SDT
	 * columns to write. They are cleared only after a successful create, createSimpleSignal or
	 * updateDefinition.
	 */
	private boolean[] updateFlag;
	/**
	 * One flag per comment slot, raised by setComment. insertModes lists a comment column only
	 * when its flag is set, so an unflagged comment is left out of the new smt row.
	 */
	private boolean[] commentsFlag;
	private HdbConnection hdbc = null;
	private HdbDataBase hdbDb = null;

	/**
	 * Creates a new <code>HdbSignal</code> object with default values.
	 * 
	 */
	public HdbSignal()
	{
		// -1 means the id is not resolved yet. Most database methods then look it up, first by
		// full name and then by alias, and store what they find here.
		id = -1;
		fullName = "";
		alias = "";
		extract = -1;
		dataType = -1;
		arrayLength = 0;
		group_value_table = "";
		kind = 0;
		comment = new String[4];
		for (int j = 0; j < 4; j++)
		{
			comment[j] = "";
		}
		filler = "";
		par1 = 0;
		par1Desc = "";
		par2 = 0;
		par2Desc = "";
		par3 = 0;
		par3Desc = "";
		// Default on-line period. setOnLinePeriod falls back to the same value for anything
		// outside 30..365.
		onLinePeriod = 365;
		
		updateFlag = new boolean[HdbSignal.NB_UPDATE_FLAGS];
		for (int i = 0; i < HdbSignal.NB_UPDATE_FLAGS; i++)
		{
			updateFlag[i] = false;
		}
		commentsFlag = new boolean[4];
		for (int k = 0; k < 4; k++)
		{
			commentsFlag[k] = false;
		}

		// If the database can't be reached here, the object is still built with hdbDb null. Every
		// database method checks for that and reconnects before use.
		hdbc = HdbConnection.getInstance();
		try
		{
			hdbDb = hdbc.getDb();
		} catch (HdbException ex)
		{
			hdbDb = null;
		}
	}

	/**
	 * Creates a new <code>HdbSignal</code> object with an alias.
	 * 
	 * @param sig_alias the signal alias (if any).
	 */
	public HdbSignal(String sig_alias)
	{
		this();
		alias = sig_alias;
	}

	/**
	 * Creates a new <code>HdbSignal</code> with the signal id.
	 * 
	 * @param sig_id the signal id.
	 */
	public HdbSignal(long sig_id)
	{
		this();
		id = sig_id;
	}

	/**
	 * Creates a new <code>HdbSignal</code> with the signal full name.
	 * 
	 * @param nethost_devname the network and host of the device to whom the signal is
	 * attached eg. "aries/cd25/1".
	 * @param sig_name the signal name (stored in lower case).
	 */
	public HdbSignal(String nethost_devname, String sig_name)
	{
		this();
		// Only the signal name is lower-cased; the device part is kept as given. Example:
		// "aries/cd25/1" with "Curr" gives "aries/cd25/1/curr".
		fullName = nethost_devname + "/" + sig_name.toLowerCase();
	}

	/**
	 * Creates a new <code>HdbSignal</code> with the signal full name.
	 * 
	 * @param nethost_devname the network and host of the device to whom the signal is
	 * attached eg. "aries/cd25/1".
	 * @param sig_name the signal name.
	 * @param sigalias an alias for the signal (if any).
	 */
	public HdbSignal(String nethost_devname, String sig_name, String sigalias)
	{
		this();
		// Unlike the two-argument constructor, this one keeps the signal name as given and does
		// not lower-case it.
		fullName = nethost_devname + "/" + sig_name;
		alias = sigalias;
	}

	/**
	 * Creates a new <code>HdbSignal</code> with the signal id and full name.
	 * 
	 * @param sig_id the sig_id from the SDT table.
	 * @param full_name the result of the concatenation of the device name and the
	 * signal name; eg. "aries/bt1/1/bt1_curr".
	 */
	public HdbSignal(long sig_id, String full_name)
	{
		this(sig_id);
		fullName = full_name;
	}

	/**
	 * Creates a new <code>HdbSignal</code> object for a signal without a filler name and
	 * parameter.
	 * 
	 * @param full_name the result of the concatenation of the device name and the
	 * signal name; eg. "ST/ID/8/VERT".
	 * @param sigalias an alias for the signal (if any).
	 * @param ext_it the extract mode.
	 * @param sigtype the signal data type.
	 * @param arrlen the length of the signal for spectrum and image.
	 * @param cmt the signal comments.
	 */
	public HdbSignal(String full_name, String sigalias, int ext_it, int sigtype, int arrlen, String[] cmt)
	{
		this(sigalias);
		fullName = full_name;
		extract = ext_it;
		dataType = sigtype;
		arrayLength = arrlen;
		// cmt must hold at least four entries. A null entry leaves that comment empty and its
		// change flag unset, because setComment ignores null strings.
		for (int i = 0; i < 4; i++)
		{
			setComment(i, cmt[i]);
		}
	}

	/**
	 * Creates a new <code>HdbSignal</code> object for a signal with a filler name and
	 * without a parameter.
	 * 
	 * @param full_name the result of the concatenation of the device name and the
	 * signal name; eg. "ST/ID/8/VERT".
	 * @param sigalias an alias for the signal (if any).
	 * @param ext_it the extract mode.
	 * @param sigtype the signal data type.
	 * @param arrlen the length of the signal for spectrum and image.
	 * @param cmt the signal comments.
	 * @param filler_name the name of the filler device for this signal (if any).
	 */
	public HdbSignal(String full_name, String sigalias, int ext_it, int sigtype, int arrlen, String[] cmt, String filler_name)
	{
		this(full_name, sigalias, ext_it, sigtype, arrlen, cmt);
		filler = filler_name;
	}

	/**
	 * Creates a new <code>HdbSignal</code> object for a signal with a filler name and
	 * a parameter.
	 * 
	 * @param full_name the result of the concatenation of the device name and the
	 * signal name; eg. "ST/ID/8/VERT".
	 * @param sigalias an alias for the signal (if any).
	 * @param ext_it the extract mode.
	 * @param sigtype the signal data type.
	 * @param arrlen the length of the signal for spectrum and image.
	 * @param cmt the signal comments.
	 * @param filler_name the name of the filler device for this signal (if any).
	 * @param sigpar1 a parameter attached to this signal.
	 * @param sigpar1Desc a brief description of the parameter.
	 */
	public HdbSignal(String full_name, String sigalias, int ext_it, int sigtype, int arrlen, String[] cmt, String filler_name, float sigpar1, String sigpar1Desc)
	{
		this(full_name, sigalias, ext_it, sigtype, arrlen, cmt, filler_name);
		par1 = sigpar1;
		par1Desc = sigpar1Desc;
	}

	/**
	 * Creates a new <code>HdbSignal</code> object for a signal with a filler name and
	 * two parameters.
	 * 
	 * @param full_name the result of the concatenation of the device name and the
	 * signal name; eg. "ST/ID/8/VERT".
	 * @param sigalias an alias for the signal (if any).
	 * @param ext_it the extract mode.
	 * @param sigtype the signal data type.
	 * @param arrlen the length of the signal for spectrum and image.
	 * @param cmt the signal comments.
	 * @param filler_name the name of the filler device for this signal (if any).
	 * @param sigpar1 a parameter attached to this signal.
	 * @param sigpar1Desc a brief description of the parameter.
	 * @param sigpar2 a parameter attached to this signal.
	 * @param sigpar2Desc a brief description of the parameter.
	 */
	public HdbSignal(String full_name, String sigalias, int ext_it, int sigtype, int arrlen, String[] cmt, String filler_name, float sigpar1, String sigpar1Desc,
			float sigpar2, String sigpar2Desc)
	{
		this(full_name, sigalias, ext_it, sigtype, arrlen, cmt, filler_name, sigpar1, sigpar1Desc);
		par2 = sigpar2;
		par2Desc = sigpar2Desc;
	}

	/**
	 * Creates a new <code>HdbSignal</code> object for a signal with a filler name and
	 * three parameters.
	 * 
	 * @param full_name the result of the concatenation of the device name and the
	 * signal name; eg. "ST/ID/8/VERT".
	 * @param sigalias the signal alias (if any).
	 * @param ext_it the extract mode.
	 * @param sigtype the signal data type.
	 * @param arrlen the length of the signal for spectrum and image.
	 * @param cmt the signal comments.
	 * @param filler_name the name of the filler device for this signal (if any).
	 * @param sigpar1 a parameter attached to this signal.
	 * @param sigpar1Desc a brief description of the parameter.
	 * @param sigpar2 a parameter attached to this signal.
	 * @param sigpar2Desc a brief description of the parameter.
	 * @param sigpar3 a parameter attached to this signal.
	 * @param sigpar3Desc a brief description of the parameter.
	 */
	public HdbSignal(String full_name, String sigalias, int ext_it, int sigtype, int arrlen, String cmt[], String filler_name, float sigpar1, String sigpar1Desc,
			float sigpar2, String sigpar2Desc, float sigpar3, String sigpar3Desc)
	{
		this(full_name, sigalias, ext_it, sigtype, arrlen, cmt, filler_name, sigpar1, sigpar1Desc, sigpar2, sigpar2Desc);
		par3 = sigpar3;
		par3Desc = sigpar3Desc;
	}

	/**
	 * Creates a new <code>HdbSignal</code> object which copies another signal.
	 * 
	 * @param other_signal another <code>HdbSignal</code> object.
	 */
	public HdbSignal(HdbSignal other_signal)
	{
		this();
		id = other_signal.getId();
		fullName = other_signal.getFullName();
		alias = other_signal.getAlias();
		extract = other_signal.getExtractMode();
		dataType = other_signal.getDataType();
		arrayLength = other_signal.getArrayLength();
		kind = other_signal.getKind();
		group_value_table = other_signal.groupValueTable();
		filler = other_signal.getFillerName();
		// A new array is made, so the copy and the original don't share comment slots. The change
		// flags are copied below as well, so the copy writes the same columns as the original on
		// its next insert or update.
		comment = new String[4];
		for (int i = 0; i < 4; i++)
		{
			comment[i] = other_signal.comment[i];
		}
		par1 = other_signal.getParam1();
		par1Desc = other_signal.getParam1Desc();
		par2 = other_signal.getParam2();
		par2Desc = other_signal.getParam2Desc();
		par3 = other_signal.getParam3();
		par3Desc = other_signal.getParam3Desc();

		updateFlag = new boolean[HdbSignal.NB_UPDATE_FLAGS];
		for (int j = 0; j < HdbSignal.NB_UPDATE_FLAGS; j++)
		{
			updateFlag[j] = other_signal.signalChanged(j);
		}

		commentsFlag = new boolean[4];
		for (int k = 0; k < 4; k++)
		{
			commentsFlag[k] = other_signal.commentChanged(k);
		}
	}

	/**
	 * Gets the signal id.
	 * 
	 * @return a <code>long</code> value.
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * Gets the full name attribute of this signal.
	 * 
	 * @return a <code>String</code> value.
	 */
	public String getFullName()
	{
		return fullName;
	}

	/**
	 * Gets the alias attribute of this signal.
	 * 
	 * @return a <code>String</code> value.
	 */
	public String getAlias()
	{
		return alias;
	}

	/**
	 * Gets the extract mode attribute of this signal.
	 * 
	 * @return a <code>int</code> value.
	 */
	public int getExtractMode()
	{
		return extract;
	}

	/**
	 * Gets the data type attribute of this signal.
	 * 
	 * @return a <code>int</code> data type.
	 */
	public int getDataType()
	{
		return dataType;
	}

	/**
	 * Gets the signal array length attribute of this signal.
	 * 
	 * @return a <code>int</code> value.
	 */
	public int getArrayLength()
	{
		return arrayLength;
	}

	/**
	 * Gets the kind of this signal.
	 * 
	 * @return the kind.
	 */
	public int getKind()
	{
		return kind;
	}

	/**
	 * Gets the filler name attribute of this signal.
	 * 
	 * @return a <code>String</code> value.
	 */
	public String getFillerName()
	{
		return filler;
	}

	/**
	 * Gets the comments attached to this <code>HdbSignal</code>.
	 * 
	 * @return an array of 4 <code>String</code> objects.
	 */
	public String[] getComments()
	{
		// This is the internal array, not a copy. Writing into it changes the signal's comments
		// but raises no comment change flag, so insertModes leaves such a change out.
		return comment;
	}

	/**
	 * Gets the value of par1 for this signal
	 * 
	 * @return a <code>double</code> value.
	 */
	public double getParam1()
	{
		return par1;
	}

	/**
	 * Gets the value of par2 for this signal.
	 * 
	 * @return a <code>double</code> value.
	 */
	public double getParam2()
	{
		return par2;
	}

	/**
	 * Gets the value of par3 for this signal.
	 * 
	 * @return a <code>double</code> value.
	 */
	public double getParam3()
	{
		return par3;
	}

	/**
	 * Gets the description of par1 for this signal.
	 * 
	 * @return a <code>String</code> value.
	 */
	public String getParam1Desc()
	{
		return par1Desc;
	}

	/**
	 * Gets the description of par2 for this signal.
	 * 
	 * @return a <code>String</code> value.
	 */
	public String getParam2Desc()
	{
		return par2Desc;
	}

	/**
	 * Gets the description of par3 for this signal.
	 * 
	 * @return a <code>String</code> value.
	 */
	public String getParam3Desc()
	{
		return par3Desc;
	}

	/**
	 * Gets the on line period of this signal.
	 * 
	 * @return a <code>int</code> value.
	 */
	public int getOnLinePeriod()
	{
		return onLinePeriod;
	}

	/**
	 * Tells the user the name of the table which has been created
	 * to hold the signal data (when the signal is created).
	 * 
	 * @return the table name.
	 */
	public String groupValueTable()
	{
		return group_value_table;
	}

	private int nbSigUpdateFlags()
	{
		return updateFlag.length;
	}

	/**
	 * index must lie in 0..NB_UPDATE_FLAGS-1. Only a NullPointerException is caught, so an index
	 * out of range still throws ArrayIndexOutOfBoundsException.
	 */
	private void setSigUpdateFlag(int index, boolean value)
	{
		try
		{
			updateFlag[index] = value;
		} catch (NullPointerException e)
		{
			// nothing to do?
		}
	}

	private void setCommentsFlag(int index, boolean value)
	{
		try
		{
			commentsFlag[index] = value;
		} catch (NullPointerException e)
		{
			// nothing to do?
		}
	}

	/**
	 * Sets the signal id.
	 * 
	 * @param sigid a <code>long</code> value.
	 */
	public void setId(long sigid)
	{
		id = sigid;
		setSigUpdateFlag(HdbConst.SIGID, true);
	}

	/**
	 * Sets the full name attribute of this signal.
	 * 
	 * @param fname a <code>String</code> value.
	 */
	public void setFullName(String fname)
	{
		fullName = fname;
		setSigUpdateFlag(HdbConst.FULLNAME, true);
	}

	/**
	 * Sets the alias attribute of this signal.
	 * 
	 * @param sigalias a <code>String</code> value.
	 */
	public void setAlias(String sigalias)
	{
		alias = sigalias;
		setSigUpdateFlag(HdbConst.ALIAS, true);
	}

	/**
	 * Sets the extract mode attribute for this signal.
	 * 
	 * @param ext_it a <code>int</code> value.
	 */
	public void setExtractMode(int ext_it)
	{
		extract = ext_it;
		setSigUpdateFlag(HdbConst.EXTRACTMODE, true);
	}

	/**
	 * Sets the data type attribute of this signal.
	 * 
	 * @param sigtype a <code>int</code> value.
	 */
	public void setDataType(int sigtype)
	{
		dataType = sigtype;
		setSigUpdateFlag(HdbConst.DATATYPE, true);
	}

	/**
	 * Sets the kind of this signal.
	 * 
	 * @param sigkind int representing the kind.
	 */
	public void setKind(int sigkind)
	{
		kind = sigkind;
		setSigUpdateFlag(HdbConst.KIND, true);
	}

	/**
	 * Sets the filler name attribute of this signal.
	 * 
	 * @param filler_name a <code>String</code> value.
	 */
	public void setFillerName(String filler_name)
	{
		filler = filler_name;
		setSigUpdateFlag(HdbConst.FILLER, true);
	}

	/**
	 * Sets the name of the value table of this signal.
	 * 
	 * @param table_name a <code>String</code> value.
	 */
	public void setGroupValueTable(String table_name)
	{
		group_value_table = table_name;
	}

	/**
	 * Sets the signal array length attribute of this signal.
	 * 
	 * @param arrlen a <code>int</code> value.
	 * @exception HdbException if array length greater than 512.
	 */
	public void setArrayLength(int arrlen) throws HdbException
	{
		// Lengths up to and including 512 are accepted, and there is no lower bound.
		// createValueTable makes one column per element, so this value sets the width of the value
		// table.
		if (arrlen > 512)
		{
			throw new brinoRo.common.HdbException("HdbSignal", "setArrayLength", "Array length should be less than 512");
		} else
		{
			arrayLength = arrlen;
			setSigUpdateFlag(HdbConst.ARRAYLENGTH, true);
		}
	}

	/**
	 * Sets a comment of this signal.
	 * 
	 * @param index index or position of comment.
	 * @param comment_str the comment.
	 */
	public void setComment(int index, String comment_str)
	{
		try
		{
			// Null strings and indices outside 0..3 are ignored silently, leaving both the comment
			// and its flag unchanged.
			if (comment_str != null && index >= 0 && index < 4)
			{
				comment[index] = comment_str;
				setCommentsFlag(index, true);
			}
		} catch (NullPointerException e)
		{
			// nothing to do?
		}
	}

	/**
	 * Sets both the value and description of par1 for the device.
	 * 
	 * @param sigpar1 a <code>float</code> value.
	 * @param sigpar1desc a <code>String</code> value.
	 */
	public void setParam1(float sigpar1, String sigpar1desc)
	{
		// Raises both the value flag (PAR1) and the description flag (PAR1DESC). updateDefinition writes
		// the description only inside the branch taken when PAR1 is set.
		par1 = sigpar1;
		par1Desc = sigpar1desc;
		setSigUpdateFlag(HdbConst.PAR1, true);
		setSigUpdateFlag(HdbConst.PAR1DESC, true);
	}

	/**
	 * Sets the value of par1 for this signal.
	 * 
	 * @param sigpar1 a <code>float</code> value.
	 */
	public void setPar1(float sigpar1)
	{
		par1 = sigpar1;
		setSigUpdateFlag(HdbConst.PAR1, true);
	}

	/**
	 * Sets the description of par1 for this signal.
	 * 
	 * @param sigpar1desc a <code>String</code> value.
	 */
	public void setPar1Desc(String sigpar1desc)
	{
		par1Desc = sigpar1desc;
		// This raises PAR1DESC alone. updateDefinition adds sig_par1_desc only when PAR1 is also
		// set, so the description reaches SDT together with a value change.
		setSigUpdateFlag(HdbConst.PAR1DESC, true);
	}

	/**
	 * Sets both the value and description of par2 for this signal.
	 * 
	 * @param sigpar2 a <code>float</code> value.
	 * @param sigpar2desc a <code>String</code> value.
	 */
	public void setParam2(float sigpar2, String sigpar2desc)
	{
		par2 = sigpar2;
		par2Desc = sigpar2desc;
		setSigUpdateFlag(HdbConst.PAR2, true);
		setSigUpdateFlag(HdbConst.PAR2DESC, true);
	}

	/**
	 * Sets the value of par2 for this signal.
	 * 
	 * @param sigpar2 a <code>float</code> value.
	 */
	public void setPar2(float sigpar2)
	{
		par2 = sigpar2;
		setSigUpdateFlag(HdbConst.PAR2, true);
	}

	/**
	 * Sets the description of par2 for this signal.
	 * 
	 * @param sigpar2desc a <code>String</code> value.
	 */
	public void setPar2Desc(String sigpar2desc)
	{
		par2Desc = sigpar2desc;
		// Same rule as for par1: PAR2DESC is read only when PAR2 is set.
		setSigUpdateFlag(HdbConst.PAR2DESC, true);
	}

	/**
	 * Sets both the value and description of par3 for the device.
	 * 
	 * @param sigpar3 a <code>float</code> value.
	 * @param sigpar3desc a <code>String</code> value.
	 */
	public void setParam3(float sigpar3, String sigpar3desc)
	{
		par3 = sigpar3;
		par3Desc = sigpar3desc;
		setSigUpdateFlag(HdbConst.PAR3, true);
		setSigUpdateFlag(HdbConst.PAR3DESC, true);
	}

	/**
	 * Sets the value of par3 for this signal.
	 * 
	 * @param sigpar3 a <code>float</code> value.
	 */
	public void setPar3(float sigpar3)
	{
		par3 = sigpar3;
		setSigUpdateFlag(HdbConst.PAR3, true);
	}

	/**
	 * Sets the description of par3 for this signal.
	 * 
	 * @param sigpar3desc a <code>String</code> value.
	 */
	public void setPar3Desc(String sigpar3desc)
	{
		par3Desc = sigpar3desc;
		// Same rule as for par1: PAR3DESC is read only when PAR3 is set.
		setSigUpdateFlag(HdbConst.PAR3DESC, true);
	}

	/**
	 * Sets the on line period of this signal; values outside 30..365 are replaced by 365.
	 * 
	 * @param period a <code>int</code> value.
	 */
	public void setOnLinePeriod(int period)
	{
		// Example: 29 and 400 both become 365; 30 and 365 are kept as given.
		if ((period < 30) || (period > 365))
		{
			onLinePeriod = 365;
		} else
		{
			onLinePeriod = period;
		}
	}

	private boolean signalChanged(int index)
	{
		return updateFlag[index];
	}

	private boolean commentChanged(int index)
	{
		return commentsFlag[index];
	}

	// binds the given strings, in order, to the statement parameters
	private static void bindStrings(PreparedStatement stmt, Vector values) throws SQLException
	{
		// JDBC parameters are numbered from 1, so element i binds to the (i+1)th "?". Callers must
		// add values in the order their "?" markers appear in the SQL they build. They must add
		// nothing where they wrote a literal null.
		for (int i = 0; i < values.size(); i++)
		{
			stmt.setString(i + 1, (String) values.elementAt(i));
		}
	}

	// Set the stop_date column in smt, sm1t, sm6t or sac table (stop_date=sysdate
	// or set to null after a user pause).
	private void setStopDate(HdbDataBase dbase, String table, int date_value) throws Exception
	{

		// The table name is concatenated into the SQL, so only these four names are accepted.
		if (!(table.equals("smt") || table.equals("sm1t") || table.equals("sm6t") || table.equals("sac")))
		{
			throw new Exception("Invalid Signal table name : " + table);
		}

		String setStopDateQuery = "update " + table + " set stop_date=";
		// HDB_NOW closes this signal's open rows with the current date. Any other value
		// reopens the rows carrying the latest stop date, which startModes uses after a pause.
		if (date_value == HdbConst.HDB_NOW)
		{
			setStopDateQuery = setStopDateQuery + "sysdate";
			setStopDateQuery = setStopDateQuery + " where sig_id=" + id;
			setStopDateQuery = setStopDateQuery + "and stop_date is NULL";
		} else
		{
			setStopDateQuery = setStopDateQuery + "null where sig_id=" + id;
			setStopDateQuery = setStopDateQuery + "and stop_date=(select max(stop_date)";
			setStopDateQuery = setStopDateQuery + " from " + table;
			setStopDateQuery = setStopDateQuery + " where sig_id=" + id + ")";
		}
		Statement stmt = dbase.getConnectionObject().createStatement();
		stmt.executeUpdate(setStopDateQuery);
		stmt.close();
	}

	// get the new id for the signal
	private long getNewId() throws Exception
	{
		// Stays -1 if the sequence query returns no row.
		long newSigId = -1;

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		// Get the signal new id (an increment of the
		// sequence). ie. the NEXTVAL of oracle database.
		String sigNetHost = fullName.substring(2, 7);
		// The five characters at positions 2 to 6 of the full name pick the sequence: "aries" uses
		// sigid, anything else uses sigid_bl. A full name shorter than seven characters makes
		// substring throw StringIndexOutOfBoundsException before any query runs.
		String newMachSigIdQuery = "select sigid.nextval from dual";
		String newBlSigIdQuery = "select sigid_bl.nextval from dual";

		Statement stmt = hdbDb.getConnectionObject().createStatement();
		ResultSet rset;
		if (sigNetHost.equals("aries"))
		{
			rset = stmt.executeQuery(newMachSigIdQuery);
		} else
		{
			rset = stmt.executeQuery(newBlSigIdQuery);
		}

		if (rset.next())
		{
			newSigId = rset.getLong(1);
		}

		stmt.close();
		return newSigId;
	}

	/**
	 * Retrieves and sets the SDT identifier of this signal by the signal alias.
	 * 
	 * @return a <code>long</code> value; -1 if no signal has this alias.
	 * @exception Exception process exception.
	 */
	public long getIdByAlias() throws Exception
	{
		// Stays -1 when no signal has this alias; unlike getIdByName, no exception is thrown. The
		// result is also stored in id, so a miss sets id back to -1.
		long sigId = -1;

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		String sqlStr = "select sig_id from sdt where sig_alias=?";
		PreparedStatement stmt = hdbDb.getConnectionObject().prepareStatement(sqlStr);
		stmt.setString(1, alias);
		// execute the query
		ResultSet rset = stmt.executeQuery();
		// get the result
		if (rset.next())
		{
			sigId = rset.getLong("sig_id");
		}

		stmt.close();
		id = sigId;
		return sigId;
	}

	// drop the associated table.
	private void deleteValueTable(HdbDataBase dbase) throws Exception
	{

		// The table is dropped before its public synonym. Both statements are DDL, so neither can
		// be undone by a rollback.
		String deleteValueTableQuery = "drop table " + group_value_table;
		Statement stmt1 = dbase.getConnectionObject().createStatement();
		stmt1.executeQuery(deleteValueTableQuery);
		stmt1.close();

		String deleteSynonymQuery = "drop public synonym " + group_value_table;
		Statement stmt2 = dbase.getConnectionObject().createStatement();
		stmt2.executeQuery(deleteSynonymQuery);
		stmt2.close();
	}

	// create the associated value table for the signal.
	private void createValueTable(HdbDataBase dbase) throws Exception
	{

		//
		// Create the value table for the signal
		//
		group_value_table = "val_" + id;
		// The name is "val_" followed by the id; for example, id 1234 gives val_1234. delete()
		// rebuilds the same name from the id, so the two must stay in step.
		String createValueTableQuery = "create table " + group_value_table;
		createValueTableQuery = createValueTableQuery + " (rec_date date not null, ";

		// column layout depends on the signal data type
		switch (dataType)
		{

			// Types 1 to 6 get a single value column, and types 9 to 12 and 68 get one column per
			// array element. Any other type gets no value column, only rec_date and reason. Every
			// branch ends with ", " so that the reason column can close the list.
			case 1:
				createValueTableQuery = createValueTableQuery + "value number(1), ";
				break;

			case 2:
				createValueTableQuery = createValueTableQuery + "value number(5), ";
				break;

			case 3:
			{
				createValueTableQuery = createValueTableQuery + "value number(10), ";
				break;
			}
			case 4:
				createValueTableQuery = createValueTableQuery + "value number, ";
				break;

			case 5:
				createValueTableQuery = createValueTableQuery + "value number, ";
				break;

			case 6:
			{
				createValueTableQuery = createValueTableQuery + "value varchar2(512), ";
				break;
			}

			case 9:
				// One column per element, named val_elt_ followed by the index formatted with the
				// pattern "000". With arrayLength 0 no element column is added.
				for (int i = 0; i < arrayLength; i++)
				{
					createValueTableQuery = createValueTableQuery + "val_elt_";
					String suffix = HdbConst.stringFormat(i, "000");
					createValueTableQuery = createValueTableQuery + suffix;
					createValueTableQuery = createValueTableQuery + " number(3), ";
				}
				break;

			case 10:
				for (int i = 0; i < arrayLength; i++)
				{
					createValueTableQuery = createValueTableQuery + "val_elt_";
					String suffix = HdbConst.stringFormat(i, "000");
					createValueTableQuery = createValueTableQuery + suffix;
					createValueTableQuery = createValueTableQuery + " number(5), ";
				}
				break;

			case 11:
				for (int i = 0; i < arrayLength; i++)
				{
					createValueTableQuery = createValueTableQuery + "val_elt_";
					String suffix = HdbConst.stringFormat(i, "000");
					createValueTableQuery = createValueTableQuery + suffix;
					createValueTableQuery = createValueTableQuery + " number(10), ";
				}
				break;

			case 12:
			case 68:
				for (int i = 0; i < arrayLength; i++)
				{
					createValueTableQuery = createValueTableQuery + "val_elt_";
					String suffix = HdbConst.stringFormat(i, "000");
					createValueTableQuery = createValueTableQuery + suffix;
					createValueTableQuery = createValueTableQuery + " number, ";
				}
				break;

		}

		createValueTableQuery = createValueTableQuery + "reason number(3))";

		// Same five-character test as in getNewId. It picks the data tablespace here and the index
		// tablespace further down.
		String netHost = fullName.substring(2, 7);
		if (netHost.equals("aries"))
		{
			createValueTableQuery = createValueTableQuery + " tablespace VAL pctfree 1 pctused 60";
		} else
		{
			createValueTableQuery = createValueTableQuery + " tablespace VAL_BL pctfree 1 pctused 60";
		}

		// In Oracle each DDL statement commits the open transaction implicitly. The table, grants,
		// synonym and index therefore persist even if the caller's transaction is rolled back
		// later, and callers drop the table themselves on failure.
		Statement stmt = dbase.getConnectionObject().createStatement();
		stmt.executeUpdate(createValueTableQuery);

		// privileges to read the signal value
		String setSelectRightQuery = "grant select on " + group_value_table + " to ops$operator";
		stmt.executeUpdate(setSelectRightQuery);

		// and to delete it
		String setDeleteRightQuery = "grant delete on " + group_value_table + " to cleaner";
		stmt.executeUpdate(setDeleteRightQuery);

		// create public synonyms
		String createSynonymQuery = "create public synonym " + group_value_table;
		// The public synonym points to the table in the writer schema, so readers can use the
		// plain val_ name.
		createSynonymQuery = createSynonymQuery + " for writer." + group_value_table;
		stmt.executeUpdate(createSynonymQuery);

		// create index for the value table
		String createIndexQuery = "create index " + group_value_table + "_ix on " + group_value_table;
		if (netHost.equals("aries"))
		{
			createIndexQuery = createIndexQuery + " (rec_date) tablespace VAL_IX";
		} else
		{
			createIndexQuery = createIndexQuery + " (rec_date) tablespace VAL_IX_BL";
		}
		stmt.executeUpdate(createIndexQuery);

		stmt.close();
	}

	// insert the signal modes into db.
	private void insertModes(HdbDataBase dbase, HdbModes mods) throws Exception
	{

		// Only changed comments and sub parameters are inserted;
		// sub parameters equal to 0 are stored as null.
		String insertModesQuery = "insert into smt(sig_id, start_date, mode1, ";
		insertModesQuery = insertModesQuery + "mode2, mode3, mode4, mode5, mode6, ";
		insertModesQuery = insertModesQuery + "mode7, tape, on_line";

		// The column list and the value list are built in two passes that must stay in step. First
		// come the flagged comments in slot order. Then come the changed mode parameters, in the
		// order of the mode flags tested below. Adding a column to one pass without the other shifts
		// every later value.
		String commentColumns = "";
		int index = 0;
		for (int i = 0; i < 4; i++)
		{
			index = i + 1;
			if (commentChanged(i))
			{
				commentColumns = commentColumns + ", comment" + index;
			}
		}
		insertModesQuery = insertModesQuery + commentColumns;

		if (mods.modeChanged(HdbConst.MODE1_SNB))
		{
			insertModesQuery = insertModesQuery + ", mode1_snb";
		}
		if (mods.modeChanged(HdbConst.MODE2_UDT))
		{
			insertModesQuery = insertModesQuery + ", mode2_udt";
		}
		if (mods.modeChanged(HdbConst.MODE3_UDT))
		{
			insertModesQuery = insertModesQuery + ", mode3_udt";
		}
		if (mods.modeChanged(HdbConst.MODE3_N))
		{
			insertModesQuery = insertModesQuery + ", mode3_n";
		}
		if (mods.modeChanged(HdbConst.MODE4_UDT))
		{
			insertModesQuery = insertModesQuery + ", mode4_udt";
		}
		if (mods.modeChanged(HdbConst.MODE4_X))
		{
			insertModesQuery = insertModesQuery + ", mode4_x";
		}
		if (mods.modeChanged(HdbConst.MODE4_Y))
		{
			insertModesQuery = insertModesQuery + ", mode4_y";
		}
		if (mods.modeChanged(HdbConst.MODE5_UDT))
		{
			insertModesQuery = insertModesQuery + ", mode5_udt";
		}
		if (mods.modeChanged(HdbConst.MODE5_UPP_WIN))
		{
			insertModesQuery = insertModesQuery + ", mode5_upp_win";
		}
		if (mods.modeChanged(HdbConst.MODE5_LOW_WIN))
		{
			insertModesQuery = insertModesQuery + ", mode5_low_win";
		}
		if (mods.modeChanged(HdbConst.MODE5_REF))
		{
			insertModesQuery = insertModesQuery + ", mode5_ref";
		}
		if (mods.modeChanged(HdbConst.MODE5_REF_STR))
		{
			insertModesQuery = insertModesQuery + ", mode5_ref_str";
		}

		// The id, sysdate and the seven mode values fill the fixed columns sig_id, start_date and
		// mode1 to mode7, in that order.
		insertModesQuery = insertModesQuery + ") values (" + id + ", sysdate";
		insertModesQuery = insertModesQuery + ", " + mods.getMode1Value();
		insertModesQuery = insertModesQuery + ", " + mods.getMode2Value();
		insertModesQuery = insertModesQuery + ", " + mods.getMode3Value();
		insertModesQuery = insertModesQuery + ", " + mods.getMode4Value();
		insertModesQuery = insertModesQuery + ", " + mods.getMode5Value();
		insertModesQuery = insertModesQuery + ", " + mods.getMode6Value();
		insertModesQuery = insertModesQuery + ", " + mods.getMode7Value();
		// first time, it is not archived.
		int initial_tape = 0;
		int initial_online = 1;
		// A new smt row always starts with tape 0 and on_line 1; updateModes writes the same
		// starting values.
		insertModesQuery = insertModesQuery + ", " + initial_tape;
		insertModesQuery = insertModesQuery + ", " + initial_online;

		String comment_part = "";
		String[] new_comment = getComments();
		Vector params = new Vector();

		for (int j = 0; j < 4; j++)
		{
			if (commentChanged(j))
			{
				// An empty comment is written as a literal null. Non-empty text goes through a
				// bind parameter, so params gets an entry only in that branch.
				if (new_comment[j].equals(""))
				{
					comment_part = comment_part + ", null";
				} else
				{
					comment_part = comment_part + ", ?";
					params.addElement(new_comment[j]);
				}
			}
		}

		insertModesQuery = insertModesQuery + comment_part;

		if (mods.modeChanged(HdbConst.MODE1_SNB))
		{
			// Readers get these columns back with getInt and getFloat, which return 0 for SQL
			// null, so a stored null reads back as the 0 it replaced.
			if (mods.getMode1Snb() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
				insertModesQuery = insertModesQuery + ", " + mods.getMode1Snb();
		}
		if (mods.modeChanged(HdbConst.MODE2_UDT))
		{
			if (mods.getMode2Udt() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
			{
				insertModesQuery = insertModesQuery + ", " + mods.getMode2Udt();
			}
		}
		if (mods.modeChanged(HdbConst.MODE3_UDT))
		{
			if (mods.getMode3Udt() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
				insertModesQuery = insertModesQuery + ", " + mods.getMode3Udt();
		}
		if (mods.modeChanged(HdbConst.MODE3_N))
		{
			if (mods.getMode3Nb() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
			{
				insertModesQuery = insertModesQuery + ", " + mods.getMode3Nb();
			}
		}
		if (mods.modeChanged(HdbConst.MODE4_UDT))
		{
			if (mods.getMode4Udt() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
			{
				insertModesQuery = insertModesQuery + ", " + mods.getMode4Udt();
			}
		}
		if (mods.modeChanged(HdbConst.MODE4_X))
		{
			if (mods.getMode4X() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
			{
				insertModesQuery = insertModesQuery + ", " + mods.getMode4X();
			}
		}
		if (mods.modeChanged(HdbConst.MODE4_Y))
		{
			if (mods.getMode4Y() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
			{
				insertModesQuery = insertModesQuery + ", " + mods.getMode4Y();
			}
		}
		if (mods.modeChanged(HdbConst.MODE5_UDT))
		{
			if (mods.getMode5Udt() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
			{
				insertModesQuery = insertModesQuery + ", " + mods.getMode5Udt();
			}
		}
		if (mods.modeChanged(HdbConst.MODE5_UPP_WIN))
		{
			if (mods.getMode5UppWin() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
			{
				insertModesQuery = insertModesQuery + ", " + mods.getMode5UppWin();
			}
		}
		if (mods.modeChanged(HdbConst.MODE5_LOW_WIN))
		{
			if (mods.getMode5LowWin() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
			{
				insertModesQuery = insertModesQuery + ", " + mods.getMode5LowWin();
			}
		}
		if (mods.modeChanged(HdbConst.MODE5_REF))
		{
			if (mods.getMode5Ref() == 0)
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
			{
				insertModesQuery = insertModesQuery + ", " + mods.getMode5Ref();
			}
		}
		if (mods.modeChanged(HdbConst.MODE5_REF_STR))
		{
			// mode5_ref_str is the only mode value bound as a string. An empty string is written
			// as null and adds no bind parameter.
			if (mods.getMode5RefString().equals(""))
			{
				insertModesQuery = insertModesQuery + ", null";
			} else
			{
				insertModesQuery = insertModesQuery + ", ?";
				params.addElement(mods.getMode5RefString());
			}
		}

		insertModesQuery = insertModesQuery + ")";

		// Lock the table
		dbase.lockTable("smt");

		// Insert new values
		PreparedStatement stmt = dbase.getConnectionObject().prepareStatement(insertModesQuery);
		// params holds the non-empty comments first and mode5_ref_str last, the same order as
		// their "?" markers in the query.
		bindStrings(stmt, params);
		stmt.executeUpdate();

		// Lock the mode 1 table
		dbase.lockTable("sm1t");

		// Set the mode1 parameters in database (if the mode1 is set)
		setMode1Parameters(dbase, mods);

		stmt.close();
	}

	// set the mode1 values for the signal
	private void setMode1Parameters(HdbDataBase dbase, HdbModes mod) throws Exception
	{

		// Disactivate a potential started mode1
		if (isActive("sm1t"))
		{
			// Any open sample-date rows are closed first, so at most one set of sample dates stays
			// open for the signal. This runs even when mode1 is off.
			setStopDate(dbase, "sm1t", HdbConst.HDB_NOW);
		}

		// Update mode1 sample dates table if mode1 set

		if (mod.getMode1Value() == 1)
		{

			// Lock the table
			dbase.lockTable("sm1t");

			long[] mode1_date = mod.getMode1Samples();
			// One sm1t row per sample date. getMode1Samples() must hold at least getMode1Snb()
			// entries, or ArrayIndexOutOfBoundsException is thrown; updateModes reports that as
			// missing sample dates. With mode1_snb 0, no row is inserted.
			for (int i = 0; i < mod.getMode1Snb(); i++)
			{
				String setMode1Query = "insert into sm1t(sig_id, start_date, sample_date) values(";
				setMode1Query = setMode1Query + id + ", sysdate, ";
				setMode1Query = setMode1Query + mode1_date[i] + ")";
				Statement stmt = dbase.getConnectionObject().createStatement();
				stmt.executeUpdate(setMode1Query);
				stmt.close();
			}
		}
	}

	/**
	 * Retrieves the kind of this signal as stored in the SDT table;
	 * if no SDT entry has the signal id, a -1 is returned.
	 * 
	 * @return the integer representing the kind of signal.
	 * @exception Exception exception message from database.
	 */
	public int getSignalKind() throws Exception
	{
		// Stays -1 when no SDT row has this id. The result also overwrites kind.
		int signalKind = -1;

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}

		// Make the query
		String getSignalKindQuery = "select sig_kind from sdt where sig_id=" + id;
		Statement stmt = hdbDb.getConnectionObject().createStatement();
		// execute the query
		ResultSet rset = stmt.executeQuery(getSignalKindQuery);
		// get the result
		if (rset.next())
		{
			signalKind = rset.getInt("sig_kind");
		}
		kind = signalKind;
		stmt.close();
		return signalKind;
	}

	// inserts the signal definition into the SDT and SAPT tables
	private void setSignalDefinition(HdbDataBase dbase) throws Exception
	{
		// The full name must split into at least five sub-strings on "/". Index 4 fills the first
		// column and index 0 the last. Indices 1 to 3 are stored separately and also joined into
		// the device name.
		String[] fullNameSubString = HdbConst.getSubStrings(fullName, "/");

		// This is the SDT table insert
		// String which will contains the entire query
		Vector params = new Vector();
		// This is a positional insert without a column list. The values must follow the column
		// order of the sdt table exactly, and a column added to the table breaks this statement.
		String createSignalQuery = "insert into sdt values(?";
		params.addElement(fullNameSubString[4]);

		// The device name without the attribute
		String device_name = fullNameSubString[1] + "/" + fullNameSubString[2] + "/";
		// Example: sub-strings "a", "b", "c", "d", "e" give the device name "b/c/d".
		device_name = device_name + fullNameSubString[3];
		createSignalQuery = createSignalQuery + ",?";
		params.addElement(device_name);

		createSignalQuery = createSignalQuery + ",?,?,?";
		params.addElement(fullNameSubString[1]);
		params.addElement(fullNameSubString[2]);
		params.addElement(fullNameSubString[3]);

		if (alias.equals(""))
		{
			createSignalQuery = createSignalQuery + ",null";
		} else
		{
			createSignalQuery = createSignalQuery + ",?";
			params.addElement(alias);
		}

		createSignalQuery = createSignalQuery + ",?";
		params.addElement(fullName);
		createSignalQuery = createSignalQuery + "," + dataType;

		// A zero array length, zero parameter values and empty strings are all written as null.
		// getDefinition turns them back into 0 or "".
		if (arrayLength != 0)
		{
			createSignalQuery = createSignalQuery + "," + arrayLength;
		} else
		{
			createSignalQuery = createSignalQuery + ",null";
		}

		if (par1 == 0)
		{
			createSignalQuery = createSignalQuery + ",null";
		} else
		{
			createSignalQuery = createSignalQuery + "," + par1;
		}

		if (par1Desc.equals(""))
		{
			createSignalQuery = createSignalQuery + ",null";
		} else
		{
			createSignalQuery = createSignalQuery + ",?";
			params.addElement(par1Desc);
		}
		if (par2 == 0)
		{
			createSignalQuery = createSignalQuery + ",null";
		} else
		{
			createSignalQuery = createSignalQuery + "," + par2;
		}

		if (par2Desc.equals(""))
		{
			createSignalQuery = createSignalQuery + ",null";
		} else
		{
			createSignalQuery = createSignalQuery + ",?";
			params.addElement(par2Desc);
		}
		if (par3 == 0)
		{
			createSignalQuery = createSignalQuery + ",null";
		} else
		{
			createSignalQuery = createSignalQuery + "," + par3;
		}

		if (par3Desc.equals(""))
		{
			createSignalQuery = createSignalQuery + ",null";
		} else
		{
			createSignalQuery = createSignalQuery + ",?";
			params.addElement(par3Desc);
		}

		// id must already hold the new sequence value; create calls getNewId before this method.
		createSignalQuery = createSignalQuery + "," + id;

		if (filler.equals(""))
		{
			createSignalQuery = createSignalQuery + ",null";
		} else
		{
			createSignalQuery = createSignalQuery + ",?";
			params.addElement(filler);
		}

		// kind and extract are written as numeric literals, while the text values are bound.
		createSignalQuery = createSignalQuery + "," + kind;
		createSignalQuery = createSignalQuery + "," + extract;
		createSignalQuery = createSignalQuery + ",?";
		params.addElement(fullNameSubString[0]);

		createSignalQuery = createSignalQuery + ")";

		PreparedStatement sdtStmt = dbase.getConnectionObject().prepareStatement(createSignalQuery);
		bindStrings(sdtStmt, params);
		sdtStmt.executeUpdate();
		sdtStmt.close();

		// On line period entry.
		String createSaptQuery = "insert into sapt values(" + id + "," + onLinePeriod + ",1)";

		// The SAPT row holds the id, the on-line period (30..365 through setOnLinePeriod) and a
		// fixed 1.
		Statement stmt = dbase.getConnectionObject().createStatement();
		stmt.executeUpdate(createSaptQuery);
		stmt.close();
	}

	/**
	 * Retrieves the ids of the groups that currently include this signal;
	 * if there are none, the groups of the latest stopped definition are returned.
	 * 
	 * @return group ids (long array); all groups that include this signal.
	 * @exception Exception process exception.
	 */
	public long[] getGroupIds() throws Exception
	{
		int cnt = 0;
		Vector vect = new Vector();

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}

		// make the query
		String getGroupIdsQuery = "select group_id from gdt where sig_id=" + id;
		// restrict query to groups that include the signal in their
		// current definition
		getGroupIdsQuery = getGroupIdsQuery + " and stop_date is NULL";
		Statement stmt = hdbDb.getConnectionObject().createStatement();
		// execute the query
		ResultSet rset = stmt.executeQuery(getGroupIdsQuery);
		// get the query
		while (rset.next())
		{
			vect.addElement(new Long(rset.getLong("group_id")));
			cnt = cnt + 1;
		}
		stmt.close();

		// Maybe the signal is not in an active group, we have to look for
		// the history
		if (cnt == 0)
		{
			// If no group currently holds the signal, the groups of its latest stopped membership
			// are returned instead: the gdt rows whose stop_date is the greatest for this signal.
			// If it never was in a group, the array is empty.
			String getGroupIdsQueryBis = "select group_id from gdt where sig_id=" + id;
			getGroupIdsQueryBis = getGroupIdsQueryBis + " and stop_date=(select";
			getGroupIdsQueryBis = getGroupIdsQueryBis + " max(stop_date) from gdt where";
			getGroupIdsQueryBis = getGroupIdsQueryBis + " sig_id=" + id + ")";
			Statement smt = hdbDb.getConnectionObject().createStatement();
			// execute the query
			ResultSet rst = smt.executeQuery(getGroupIdsQueryBis);
			// get the query
			while (rst.next())
			{
				vect.addElement(new Long(rst.getLong("group_id")));
				cnt = cnt + 1;
			}
			smt.close();
		}

		long[] group_ids = new long[cnt];
		for (int i = 0; i < cnt; i++)
		{
			group_ids[i] = ((Long) vect.elementAt(i)).longValue();
		}
		return group_ids;
	}

	/**
	 * Retrieves an array of current groups for the signal;
	 * 
	 * @return group ids (long array); all.
	 * @exception Exception process exception.
	 */
	public long[] getCurrentGroupIds() throws Exception
	{
		// Same current-membership query as getGroupIds, without the fallback to history. An empty
		// array means no group holds the signal now.
		int cnt = 0;
		java.util.Vector vect = new java.util.Vector();

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}

		// make the query
		String getGroupIdsQuery = "select group_id from gdt where sig_id=" + id;
		// restrict query to groups that include the signal in their
		// current definition
		getGroupIdsQuery = getGroupIdsQuery + " and stop_date is NULL";
		Statement stmt = hdbDb.getConnectionObject().createStatement();
		// execute the query
		ResultSet rset = stmt.executeQuery(getGroupIdsQuery);
		// get the query
		while (rset.next())
		{
			vect.addElement(new Long(rset.getLong("group_id")));
			cnt = cnt + 1;
		}
		stmt.close();

		long[] group_ids = new long[cnt];

		for (int i = 0; i < cnt; i++)
		{
			group_ids[i] = ((Long) vect.elementAt(i)).longValue();
		}
		return group_ids;
	}

	// deletes this id from table argument
	private void deleteInTable(String table) throws Exception
	{
		// The table name is concatenated into the SQL, so only these names are accepted.
		if (!(table.equals("smt") || table.equals("sm1t") || table.equals("sm6t") || table.equals("sa") || table.equals("sac") || table.equals("cl_sig_tape") || table.equals("sapt")))
		{
			throw new Exception("Invalid Signal table name : " + table);
		}

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		// Delete the signal rows in the specified table.
		String deleteInTableQuery = "delete " + table + " where sig_id=" + id;
		Statement smt = hdbDb.getConnectionObject().createStatement();
		smt.executeUpdate(deleteInTableQuery);
		smt.close();
	}

	/**
	 * Retrieves the dates of definition for this signal in
	 * the specified group (gdt table).
	 * 
	 * @param group_id the group identifier.
	 * @return a <code>HdbTypeDates</code> object.
	 * @exception Exception process exception.
	 */
	public HdbTypeDates getGroupDefinitionHistory(long group_id) throws Exception
	{
		HdbTypeDates historyDates = new HdbTypeDates();

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}

		// Get the start and stop dates of the signal in the group.
		String getHistoryDatesQuery = "select start_date, stop_date from gdt where sig_id=" + id;
		getHistoryDatesQuery = getHistoryDatesQuery + " and group_id=" + group_id;
		Statement stmt = hdbDb.getConnectionObject().createStatement();
		// execute the query
		ResultSet rset = stmt.executeQuery(getHistoryDatesQuery);
		// Each row overwrites the dates of the previous one, so the result holds the dates of the
		// last row returned. An empty string stands for a null date, which for stop_date means the
		// membership is still open.
		while (rset.next())
		{
			String tmp_date = rset.getString("start_date");
			if (rset.wasNull())
			{
				historyDates.setStartDate("");
			} else
			{
				historyDates.setStartDate(tmp_date);
			}
			tmp_date = rset.getString("stop_date");
			if (rset.wasNull())
			{
				historyDates.setStopDate("");
			} else
			{
				historyDates.setStopDate(tmp_date);
			}
		}

		stmt.close();
		return historyDates;
	}

	/**
	 * Determines if this signal is currently being recorded
	 * in the specified table; legal tables include smt (mode),
	 * sm1t (sample), sm6t, and sac (averaging).
	 * 
	 * @param table a table name discussed in the above description.
	 * @return a <code>boolean</code> value; is it active--true, or false.
	 * @exception Exception process exception.
	 */
	public boolean isActive(String table) throws Exception
	{
		boolean active = false;

		// The table name is concatenated into the SQL, so only these four names are accepted.
		if (!(table.equals("smt") || table.equals("sm1t") || table.equals("sm6t") || table.equals("sac")))
		{
			throw new Exception("Invalid Signal table name : " + table);
		}

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		String isActiveQuery = "select count(*) from " + table + " where stop_date is NULL";

		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}

		isActiveQuery = isActiveQuery + " and sig_id=" + id;

		Statement stmt = hdbDb.getConnectionObject().createStatement();
		// execute the query
		ResultSet rset = stmt.executeQuery(isActiveQuery);
		// get the result

		if (rset.next())
		{
			// The count is read as a boolean: a count of 0 gives false and a positive count gives
			// true.
			active = rset.getBoolean(1);
		}
		stmt.close();
		return active;
	}

	/**
	 * Determines if this signal is currently being recorded
	 * in the mode table (smt table).
	 * 
	 * @return <code>boolean</code> value; "true", or "false".
	 * @exception Exception process exception.
	 */
	public boolean isActive() throws Exception
	{
		return isActive("smt");
	}

	/**
	 * Retrieves and sets the identifier for this signal by name.
	 * 
	 * @return a <code>long</code> value; -1 for a signal without a full name whose alias is found.
	 * @exception Exception process exception, or if no signal has this name.
	 */
	public long getIdByName() throws Exception
	{
		long sigId = -1;

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		String getIdByNameQuery = "select sig_id from sdt where full_sig_name=?";
		PreparedStatement stmt = hdbDb.getConnectionObject().prepareStatement(getIdByNameQuery);
		stmt.setString(1, fullName);
		// execute the query
		ResultSet rset = stmt.executeQuery();

		// get result
		try
		{
			if (rset.next())
			{
				sigId = rset.getLong("sig_id");
			} else if (!"".equals(fullName) || getIdByAlias() == -1)
			{
				// A missing name throws instead of returning -1. createSimpleSignal, updateModes
				// and insertNewModes catch it and treat it as id -1; other callers let it
				// propagate. A signal known only by an alias that HDB holds gets -1, so that
				// callers look it up by alias.
				throw new Exception(HdbConst.HDB_NO_DATA);
			}
		} finally
		{
			stmt.close();
		}

		id = sigId;
		return sigId;
	}

	/**
	 * Creates this signal in HDB database: a new id, the value table (for kind 0),
	 * the SDT and SAPT entries and the modes.
	 * 
	 * @param modes <code>HdbModes</code> object holding the modes of the signal.
	 * 
	 * @exception HdbException if something goes wrong.
	 */
	public void create(HdbModes modes) throws HdbException
	{
		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		// Tells the failure path whether a value table exists and has to be dropped.
		boolean create_table_done = false;

		// Step order matters. The id comes from a sequence, and the value table is created before
		// SDT is locked and filled. Creating the table is DDL and commits at once. On a later
		// failure the SDT, SAPT and smt rows are rolled back and the table is dropped explicitly.
		try
		{
			// Make a transaction on the database.

			// Turn off the auto commit
			hdbDb.setAutoCommit(false);

			// get the new id for the signal
			id = getNewId();

			// We have the new id for the signal. Check if it's
			// a simple or complex signal.
			if (kind == 0)
			{
				// Create value table for the signal
				createValueTable(hdbDb);
				create_table_done = true;

				// no filler when only mode7 is set
				if (modes.getMode1Value() == 0 && modes.getMode2Value() == 0 && modes.getMode3Value() == 0 && modes.getMode4Value() == 0 && modes.getMode5Value() == 0
						&& modes.getMode6Value() == 0 && modes.getMode7Value() == 1)
				{
					// With only mode7 set, no filler name is written to SDT.
					filler = "";
				}
			}

			// Lock the SDT table
			try
			{
				// The lock is held until commit or rollback. A lock failure is raised inside the
				// try, so it also goes through the rollback and table-drop path below.
				hdbDb.lockTable("sdt");
			} catch (Exception lockEx)
			{
				throw new HdbException("HdbSignal", "create", "Failed to lock SDT table.\nThe SDT table is being used " + "by another client.\nTry to create new signal " + "later !!!\n"
						+ lockEx.getMessage(), lockEx.getMessage());
			}

			// populate the sdt and sapt tables
			setSignalDefinition(hdbDb);

			// Signals of any other kind get only their SDT and SAPT rows: no value table and no
			// mode rows.
			if (kind == 0)
			{

				// populate the smt table
				insertModes(hdbDb, modes);

				// Update averaging
				if (modes.modeChanged(HdbConst.AVGPTS))
				{
					// setAveraging runs on the same connection and commits on its own success. The
					// work of create done so far is therefore committed at this point. It also
					// reads back the smt row just inserted to check compatibility.
					setAveraging(modes.getAvgModeValue(), modes.getAvgPointsCount());
				}

				// update flags used in recent call to insertModes()
				for (int j = 0; j < modes.nbModesUpdateFlags(); j++)
				{
					modes.setModesUpdateFlag(j, false);
				}
			}

			// Flags are cleared only on success, so a failed create leaves them set for a retry.
			for (int i = 0; i < nbSigUpdateFlags(); i++)
			{
				setSigUpdateFlag(i, false);
			}
			for (int k = 0; k < 4; k++)
			{
				setCommentsFlag(k, false);
			}

			//			Now commit the transaction
			hdbDb.commit();

		} catch (Exception e)
		{

			// Something has gone wrong. Cancel all updates (sql rollback)
			try
			{
				// tries to rollback in the SDT table
				hdbDb.rollback();
			} catch (SQLException ex)
			{ // might be unbackoutable here. show state dump data.
				String errStr = "You may need to cleanup the database; " + "Please check the SDT new entrie. \n\n";
				errStr = errStr + ex.getMessage() + "\n";
				errStr = errStr + ex.getSQLState() + "\n";
				errStr = errStr + e.getMessage() + "\n";

				throw new HdbException("HdbSignal", "create", "The HdbSignal.create() and the associated " + "Rollback both failed.\n" + errStr, errStr);
			}

			try
			{

				// Only kind 0 creates a value table in create. The commit closes the transaction
				// after the drop.
				if (kind == 0)
				{
					if (create_table_done)
					{
						// Drop value table and synonyms
						deleteValueTable(hdbDb);
					}
					hdbDb.commit();
				}

			} catch (Exception exp)
			{
				String errStr = "You may need to drop the signal value table for sig_id = " + id + " .\n\n";
				errStr = errStr + exp.getMessage() + "\n";
				errStr = errStr + e.getMessage() + "\n";

				throw new HdbException("HdbSignal", "create", "The HdbSignal.create() failed. " + "Error deleting the signal value table !!!\n" + errStr, errStr);
			}

			throw new brinoRo.common.HdbException("HdbSignal", "create", "The HdbSignal.create() " + "failed.\n" + e.getMessage(), e.getMessage());
		}
	}

	/**
	 * Creates a simple signal in the HDB database for an already defined
	 * signal (sdt table); the value table is created, the kind is changed
	 * (1 becomes 3, 2 becomes 4, 6 becomes 0) and the modes are inserted.
	 * Signals of kind 0, 3, 4 or 5 are rejected.
	 *
	 * @param modes <code>HdbModes</code> object holding the modes of the signal.
	 * @exception HdbException if something goes wrong.
	 **/
	public void createSimpleSignal(HdbModes modes) throws HdbException
	{
		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		// The signal must already have an SDT row; a failed lookup by name or alias ends in the
		// exception below.
		if (id == -1)
		{
			try
			{
				id = getIdByName();
				if (id == -1)
				{
					id = getIdByAlias();
				}
			} catch (Exception e)
			{
				id = -1;
			}
		}

		if (id == -1)
		{
			throw new brinoRo.common.HdbException("HdbSignal", "createSimpleSignal", "The signal should already be defined !!!", "The signal is not defined in SDT.");
		}

		// Saved because getDefinition overwrites extract with the value stored in SDT. The
		// caller's value is written back below when the stored one is not 1, 2 or 3.
		int sig_extract;
		try
		{
			// save the current extract mode for updating later.
			sig_extract = extract;
			// Update all for the signal
			getDefinition();
		} catch (Exception e)
		{
			throw new HdbException("HdbSignal", "createSimpleSignal", "Error getting the signal's definition.", e.getMessage());
		}

		// Check the kind of the signal.
		if ((kind == 0) || (kind == 3) || (kind == 4) || (kind == 5))
		{
			// Kinds 1 and 2 pass, as does any kind not listed here.
			throw new brinoRo.common.HdbException("HdbSignal", "createSimpleSignal", "Can't create simple signal, invalid signal's kind : " + kind);
		}

		boolean create_table_done = false;
		try
		{

			// Turn off the auto commit
			hdbDb.setAutoCommit(false);

			// Create value table for the signal
			createValueTable(hdbDb);
			// The value table exists from here on, even if the rest fails, because its creation is
			// DDL and already committed.
			create_table_done = true;

			// no filler when only mode7 is set
			if (modes.getMode1Value() == 0 && modes.getMode2Value() == 0 && modes.getMode3Value() == 0 && modes.getMode4Value() == 0 && modes.getMode5Value() == 0
					&& modes.getMode6Value() == 0 && modes.getMode7Value() == 1)
			{
				filler = "";
			}

			// Get the new kind.
			int newKind = kind;
			// Kind 1 becomes 3, kind 2 becomes 4 and kind 6 (in no group any more) becomes 0.
			// delete() reverses the first two, and other kinds are written back unchanged.
			if (kind == 1)
			{
				newKind = 3;
			} else if (kind == 2)
			{
				newKind = 4;
			} else if (kind == 6)
			{
				newKind = 0;
			}

			// Lock the table
			try
			{
				hdbDb.lockTable("sdt");
			} catch (Exception lockEx)
			{
				throw new HdbException("HdbSignal", "createSimpleSignal", "Failed to lock SDT table.\nThe SDT table is being used " + "by another client.\nTry to createSimpleSignal " + "later !!!",
						lockEx.getMessage());
			}

			// Update the kind and extract_it fields in SDT.
			String updKindInSDTQuery = "update sdt set sig_kind=";
			updKindInSDTQuery = updKindInSDTQuery + newKind + " where sig_id=" + id;

			Statement stmt = hdbDb.getConnectionObject().createStatement();
			stmt.executeUpdate(updKindInSDTQuery);
			stmt.close();

			// Restore the saved extract mode if the stored one is not valid
			if (extract != 1 && extract != 2 && extract != 3 && (sig_extract == 1 || sig_extract == 2 || sig_extract == 3))
			{
				// Written only when the stored ext_it is not 1, 2 or 3 and the saved one is.
				String updExtItInSDTQuery = "update sdt set ext_it=";
				updExtItInSDTQuery = updExtItInSDTQuery + sig_extract + " where sig_id=" + id;

				Statement stmt_extract = hdbDb.getConnectionObject().createStatement();
				stmt_extract.executeUpdate(updExtItInSDTQuery);
				stmt_extract.close();
			}

			// populate the smt table
			insertModes(hdbDb, modes);

			// Update averaging
			if (modes.modeChanged(HdbConst.AVGPTS))
			{
				setAveraging(modes.getAvgModeValue(), modes.getAvgPointsCount());
			}

			// update flags used in recent call to insertModes()
			for (int j = 0; j < modes.nbModesUpdateFlags(); j++)
			{
				modes.setModesUpdateFlag(j, false);
			}

			for (int i = 0; i < nbSigUpdateFlags(); i++)
			{
				setSigUpdateFlag(i, false);
			}

			for (int k = 0; k < 4; k++)
			{
				setCommentsFlag(k, false);
			}
			hdbDb.commit();

		} catch (Exception e)
		{

			// Something has gone wrong. Cancel all updates (sql rollback)
			try
			{
				hdbDb.rollback();
			} catch (SQLException ex)
			{ // might be unbackoutable here. show state dump data.
				throw new HdbException("HdbSignal", "createSimpleSignal", "The rollback of the data base failed !!!", ex.getMessage() + "\n" + ex.getSQLState());
			}

			try
			{
				// The drop runs after the rollback, because the table can't be rolled back.
				if (create_table_done)
				{
					// Drop value table and synonyms
					deleteValueTable(hdbDb);
				}
				hdbDb.commit();

			} catch (Exception exp)
			{
				throw new HdbException("HdbSignal", "createSimpleSignal", "Error deleting the signal value table !!!", exp.getMessage());
			}

			throw new HdbException("HdbSignal", "createSimpleSignal", "Error creating the simple signal, job canceled !!!", e.getMessage());
		}
	}

	/**
	 * Updates the changed parts of the signal definition in the SDT table
	 * and the comments in the smt table.
	 * 
	 * @exception HdbException if the update fails.
	 * @exception Exception other miscellaneous exception encountered during process.
	 */
	public void updateDefinition() throws HdbException, Exception
	{
		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		try
		{

			// The id is resolved inside the try, so a failed lookup goes through the rollback path
			// and is reported as a failed update.
			if (id == -1)
			{
				id = getIdByName();
				if (id == -1)
				{
					id = getIdByAlias();
				}
			}

			// turn off the auto commit
			hdbDb.setAutoCommit(false);

			// update the sdt table
			// lock the SDT table
			hdbDb.lockTable("sdt");

			// update first the alias in the sdt table
			if (signalChanged(HdbConst.ALIAS))
			{
				// update the alias in the sdt table first
				String updateAliasQuery = "update sdt set sig_alias=? where sig_id=" + id;
				PreparedStatement stmt1 = hdbDb.getConnectionObject().prepareStatement(updateAliasQuery);
				// An empty alias is stored as SQL null, so that empty aliases don't collide in the
				// SDT table.
				if (getAlias().equals(""))
				{
					stmt1.setString(1, null);
				} else
				{
					stmt1.setString(1, getAlias());
				}
				stmt1.executeUpdate();
				stmt1.close();
			}

			// update the extract mode attribute
			if (signalChanged(HdbConst.EXTRACTMODE))
			{
				String updateExtractQuery = "update sdt set ext_it=? where sig_id=" + id;
				PreparedStatement stmt2 = hdbDb.getConnectionObject().prepareStatement(updateExtractQuery);
				stmt2.setInt(1, getExtractMode());
				// now execute the query
				stmt2.executeUpdate();

				stmt2.close();
			}

			// update the filler_name
			if (signalChanged(HdbConst.FILLER))
			{
				String updateFillerQuery = "update sdt set filler_name=? where sig_id=" + id;
				PreparedStatement stmt3 = hdbDb.getConnectionObject().prepareStatement(updateFillerQuery);
				// An empty filler name is stored as SQL null.
				if (getFillerName().equals(""))
				{
					stmt3.setString(1, null);
				} else
				{
					stmt3.setString(1, getFillerName());
				}
				stmt3.executeUpdate();
				stmt3.close();
			}

			// update par1, par1_desc
			if (signalChanged(HdbConst.PAR1))
			{
				Vector par1Params = new Vector();
				String updatePar1Query = "update sdt set sig_par1=";
				// A zero value is written as null. The description part is added only when PAR1DESC
				// is also set, and its "?" is then the only bind parameter.
				if (getParam1() == 0)
				{
					updatePar1Query = updatePar1Query + "null";
				} else
				{
					updatePar1Query = updatePar1Query + getParam1();
				}

				if (signalChanged(HdbConst.PAR1DESC))
				{
					updatePar1Query = updatePar1Query + ", sig_par1_desc=";
					if (getParam1Desc().equals(""))
					{
						updatePar1Query = updatePar1Query + "null";
					} else
					{
						updatePar1Query = updatePar1Query + "?";
						par1Params.addElement(getParam1Desc());
					}
				}
				updatePar1Query = updatePar1Query + " where sig_id=" + id;
				PreparedStatement stmt4 = hdbDb.getConnectionObject().prepareStatement(updatePar1Query);
				bindStrings(stmt4, par1Params);
				stmt4.executeUpdate();
				stmt4.close();
			}

			// update par2, par2_desc
			if (signalChanged(HdbConst.PAR2))
			{
				Vector par2Params = new Vector();
				String updatePar2Query = "update sdt set sig_par2=";
				// Same rules as par1, with PAR2 and PAR2DESC.
				if (getParam2() == 0)
				{
					updatePar2Query = updatePar2Query + "null";
				} else
				{
					updatePar2Query = updatePar2Query + getParam2();
				}

				if (signalChanged(HdbConst.PAR2DESC))
				{
					updatePar2Query = updatePar2Query + ", sig_par2_desc=";
					if (getParam2Desc().equals(""))
					{
						updatePar2Query = updatePar2Query + "null";
					} else
					{
						updatePar2Query = updatePar2Query + "?";
						par2Params.addElement(getParam2Desc());
					}
				}
				updatePar2Query = updatePar2Query + " where sig_id=" + id;
				PreparedStatement stmt5 = hdbDb.getConnectionObject().prepareStatement(updatePar2Query);
				bindStrings(stmt5, par2Params);
				stmt5.executeUpdate();
				stmt5.close();
			}

			// update par3, par3_desc
			if (signalChanged(HdbConst.PAR3))
			{
				Vector par3Params = new Vector();
				// Same rules as par1, with PAR3 and PAR3DESC.
				String updatePar3Query = "update sdt set sig_par3=";
				if (getParam3() == 0)
				{
					updatePar3Query = updatePar3Query + "null";
				} else
				{
					updatePar3Query = updatePar3Query + getParam3();
				}

				if (signalChanged(HdbConst.PAR3DESC))
				{
					updatePar3Query = updatePar3Query + ", sig_par3_desc=";
					if (getParam3Desc().equals(""))
					{
						updatePar3Query = updatePar3Query + "null";
					} else
					{
						updatePar3Query = updatePar3Query + "?";
						par3Params.addElement(getParam3Desc());
					}
				}
				updatePar3Query = updatePar3Query + " where sig_id=" + id;
				PreparedStatement stmt6 = hdbDb.getConnectionObject().prepareStatement(updatePar3Query);
				bindStrings(stmt6, par3Params);
				stmt6.executeUpdate();
				stmt6.close();
			}

			// Then update the comment1, comment2, comment3, comment4 fields
			// in smt table
			hdbDb.lockTable("smt");

			// Adds "commentN=..., " for each of the four slots whose tested flag is set, then
			// drops the trailing ", ". Example: slots 0 and 2 flagged, with slot 2 empty, gives
			// "update smt set comment1=?, comment3=null".
			String updateCommentsQuery = "update smt set ";
			int index = 0;
			Vector commentParams = new Vector();

			// Get the comments.
			String[] comment_str = getComments();

			for (int i = 0; i < 4; i++)
			{
				index = i + 1;
				if (commentChanged(i))
				{
					updateCommentsQuery = updateCommentsQuery + "comment" + index;
					if (comment_str[i].equals(""))
					{
						updateCommentsQuery = updateCommentsQuery + "=null";
					} else
					{
						updateCommentsQuery = updateCommentsQuery + "=?";
						commentParams.addElement(comment_str[i]);
					}

					// don't forget to concatenate
					updateCommentsQuery = updateCommentsQuery + ", ";
				}
			}

			// delete the last concatenation
			int end = updateCommentsQuery.length();
			// Removes the ", " left after the last assignment.
			updateCommentsQuery = updateCommentsQuery.substring(0, end - 2);

			updateCommentsQuery = updateCommentsQuery + " where sig_id=" + id;

			// Form update query.
			String andClause = "";
			// current configuration has a null stop_date.
			if (isActive("smt"))
			{
				// Only the open smt row is updated. When none is open, the rows carrying the
				// latest stop date are updated instead.
				andClause = " and stop_date is NULL";
			} else
				// look for latest configuration
				// with stop date in smt.
				andClause = " and stop_date=(select max(stop_date) from smt where sig_id=" + id + ")";
			updateCommentsQuery = updateCommentsQuery + andClause;

			// With no comment changed there is nothing to write in smt.
			if (updateCommentsQuery.startsWith("update smt set comment"))
			{
				PreparedStatement smt = hdbDb.getConnectionObject().prepareStatement(updateCommentsQuery);
				bindStrings(smt, commentParams);
				smt.executeUpdate();
				smt.close();
			}

			// Cleared only after every statement has run, and before the commit.
			for (int i = 0; i < nbSigUpdateFlags(); i++)
			{
				setSigUpdateFlag(i, false);
			}
			for (int k = 0; k < 4; k++)
			{
				setCommentsFlag(k, false);
			}

			// and commit the transaction
			hdbDb.commit();

		} catch (Exception e)
		{

			// Something has gone wrong. Cancel all updates (sql rollback)
			try
			{
				hdbDb.rollback();
			} catch (SQLException ex)
			{ // might be unbackoutable here. show state dump data.
				throw new HdbException("HdbSignal", "updateDefinition", "The rollback of the data base failed !!!", ex.getMessage() + "\n" + ex.getSQLState());
			}
			throw new HdbException("HdbSignal", "updateDefinition", "Error updating the signal, job canceled !!!", e.getMessage());
		}
	}

	/**
	 * Updates the signal record modes in the database: the running modes
	 * are stopped and a new smt entry holding the given modes and the
	 * current comments is inserted; the mode1 sample dates are stored,
	 * averaging is stopped when not compatible with the new modes,
	 * and the filler_name is updated.
	 * 
	 * @param md <code>HdbModes</code> object containing the modes to be stored in the smt table.
	 * 
	 * @exception HdbException if something goes wrong.
	 * @exception Exception if the modes can<b>not</b> be saved in data base.
	 **/
	public void updateModes(HdbModes md) throws HdbException, Exception
	{
		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		if (id == -1)
		{
			try
			{
				id = getIdByName();
				if (id == -1)
				{
					id = getIdByAlias();
				}
				getDefinition();
			} catch (Exception e)
			{
				id = -1;
			}
		} else
		{
			// A signal known by its id: its kind and stored comments, keeping the comments set here.
			String[] changed = getComments().clone();
			getDefinition();
			for (int i = 0; i < 4; i++) if (commentChanged(i)) comment[i] = changed[i];
		}
		// Reached when the lookup failed, or when getDefinition threw after the id was found.
		if (id == -1)
		{
			throw new HdbException("HdbSignal", "updateModes", "The signal should already be defined !!!", "The signal is not defined in SDT.");
		}

		// Check the kind of the signal.
		if ((kind == 1) || (kind == 2) || (kind == 5))
		{
			throw new HdbException("HdbSignal", "updateModes", "Can't update signal's mode(s), invalid signal's kind : " + kind);
		}

		try
		{

			if (id == -1)
			{
				id = getIdByName();
				if (id == -1)
				{
					id = getIdByAlias();
				}
			}

			// turn off the auto commit
			hdbDb.setAutoCommit(false);

			// Lock the table for update
			hdbDb.lockTable("smt");

			// Disactivate the old running modes
			setStopDate(hdbDb, "smt", HdbConst.HDB_NOW);

			// Insert new mode there

			Vector modeParams = new Vector();
			// The running smt row is closed just before this insert, so at most one smt row per
			// signal has a null stop_date. Every column is written here, unlike insertModes, which
			// writes only the changed ones.
			String updateModesQuery = "insert into smt(sig_id, start_date, ";
			updateModesQuery = updateModesQuery + "mode1, mode1_snb, mode2, mode2_udt, ";
			updateModesQuery = updateModesQuery + "mode3, mode3_udt, mode3_n, mode4, mode4_udt, ";
			updateModesQuery = updateModesQuery + "mode4_x, mode4_y, mode5, mode5_udt, ";
			updateModesQuery = updateModesQuery + "mode5_upp_win, mode5_low_win, mode5_ref, ";
			updateModesQuery = updateModesQuery + "mode5_ref_str, mode6, tape, on_line, mode7, ";
			updateModesQuery = updateModesQuery + "comment1, comment2, comment3, comment4)";
			updateModesQuery = updateModesQuery + " values(" + id + ", sysdate, ";
			updateModesQuery = updateModesQuery + md.getMode1Value() + ", ";
			// Zero mode parameters are written as null, as in insertModes.
			if (md.getMode1Snb() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode1Snb();
			}
			updateModesQuery = updateModesQuery + ", " + md.getMode2Value() + ", ";
			if (md.getMode2Udt() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode2Udt();
			}
			updateModesQuery = updateModesQuery + ", " + md.getMode3Value() + ", ";
			if (md.getMode3Udt() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode3Udt();
			}
			updateModesQuery = updateModesQuery + ", ";
			if (md.getMode3Nb() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode3Nb();
			}
			updateModesQuery = updateModesQuery + ", " + md.getMode4Value() + ", ";
			if (md.getMode4Udt() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode4Udt();
			}
			updateModesQuery = updateModesQuery + ", ";
			if (md.getMode4X() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode4X();
			}
			updateModesQuery = updateModesQuery + ", ";
			if (md.getMode4Y() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode4Y();
			}
			updateModesQuery = updateModesQuery + ", " + md.getMode5Value() + ", ";
			if (md.getMode5Udt() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode5Udt();
			}
			updateModesQuery = updateModesQuery + ", ";
			if (md.getMode5UppWin() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode5UppWin();
			}
			updateModesQuery = updateModesQuery + ", ";
			if (md.getMode5LowWin() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode5LowWin();
			}
			updateModesQuery = updateModesQuery + ", ";
			if (md.getMode5Ref() == 0)
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + md.getMode5Ref();
			}
			updateModesQuery = updateModesQuery + ", ";
			if (md.getMode5RefString().equals(""))
			{
				updateModesQuery = updateModesQuery + "null";
			} else
			{
				updateModesQuery = updateModesQuery + "?";
				modeParams.addElement(md.getMode5RefString());
			}
			// The new row starts with tape 0 and on_line 1, the same values insertModes uses.
			int new_tape = 0;
			int new_online = 1;

			updateModesQuery = updateModesQuery + ", " + md.getMode6Value();
			updateModesQuery = updateModesQuery + ", " + new_tape + ", ";
			updateModesQuery = updateModesQuery + new_online + ", " + md.getMode7Value();

			// Insert the new comments, not care about the old ones.
			// Get the comments.
			String[] comment_str = getComments();

			// All four comments are written whatever their change flags are; empty ones are
			// written as null.
			if (comment_str[0].equals(""))
			{
				updateModesQuery = updateModesQuery + ", null";
			} else
			{
				updateModesQuery = updateModesQuery + ", ?";
				modeParams.addElement(comment_str[0]);
			}
			if (comment_str[1].equals(""))
			{
				updateModesQuery = updateModesQuery + ", null";
			} else
			{
				updateModesQuery = updateModesQuery + ", ?";
				modeParams.addElement(comment_str[1]);
			}
			if (comment_str[2].equals(""))
			{
				updateModesQuery = updateModesQuery + ", null";
			} else
			{
				updateModesQuery = updateModesQuery + ", ?";
				modeParams.addElement(comment_str[2]);
			}
			if (comment_str[3].equals(""))
			{
				updateModesQuery = updateModesQuery + ", null";
			} else
			{
				updateModesQuery = updateModesQuery + ", ?";
				modeParams.addElement(comment_str[3]);
			}

			updateModesQuery = updateModesQuery + ")";

			PreparedStatement stmt = hdbDb.getConnectionObject().prepareStatement(updateModesQuery);
			bindStrings(stmt, modeParams);
			stmt.executeUpdate();
			stmt.close();

			try
			{
				// mode1 for sample dates
				setMode1Parameters(hdbDb, md);
			} catch (Exception e)
			{
				try
				{
					hdbDb.rollback();
				} // have to rollback the transaction.
				catch (SQLException sqle)
				{
					throw new HdbException("HdbSignal", "updateModes", "The rollback of the data base failed !!!", sqle.getMessage() + "\n" + sqle.getSQLState());
				}
				// The message assumes the failure came from sample dates missing from the modes.
				throw new HdbException("HdbSignal", "updateModes", "Error setting the mode1 data (maybe you forgot " + "to set the sample dates).", "Array index = " + e.getMessage());
			}

			// Check if we are in compatibility with averaging mode
			// (stop averaging if incompatible).
			if ((md.getMode1Value() == 1) || (md.getMode4Value() != 0) || (md.getMode5Value() != 0) || (md.getMode6Value() == 1) || (md.getMode7Value() == 1))
			{
				// Averaging is stopped whenever mode1, mode4, mode5, mode6 or mode7 is on;
				// setAveraging rejects the same combinations. The given HdbModes object is told
				// that averaging is now off.
				setStopDate(hdbDb, "sac", HdbConst.HDB_NOW);
				md.setAvgModeValue(0);

			}

			// Now update mode flags in md
			for (int j = 0; j < md.nbModesUpdateFlags(); j++)
			{
				md.setModesUpdateFlag(j, false);
			}

			// reload the definition of the signal
			getDefinition();

			// set the filler name; a default one if not defined.
			Vector fillerParams = new Vector();
			// getDefinition has just reloaded filler from SDT, so the default below applies only
			// when no filler name is stored.
			String updateFillerNameQuery = "update sdt set filler_name=";
			if ((md.getMode1Value() == 0) && (md.getMode2Value() == 0) && (md.getMode3Value() == 0) && (md.getMode4Value() == 0) && (md.getMode5Value() == 0) && (md.getMode6Value() == 0)
					&& (md.getMode7Value() == 1))
			{
				// With only mode7 set, filler_name is cleared, as create does.
				updateFillerNameQuery = updateFillerNameQuery + "null";
			} else
			{
				String[] subs;
				if (filler == "")
				{
					subs = HdbConst.getSubStrings(fullName, "/");
					// A full name whose first sub-string is "aries" gets sys/fill-mcs/1; any other
					// gets sys/fill-bl/1.
					if (subs[0].equals("aries"))
					{
						filler = HdbConst.MACHINE_FILLER;
					} else
					{
						filler = HdbConst.BL_FILLER;
					}
				}
				updateFillerNameQuery = updateFillerNameQuery + "?";
				fillerParams.addElement(filler);
			}
			updateFillerNameQuery = updateFillerNameQuery + " where sig_id=" + id;

			// lock the table
			hdbDb.lockTable("sdt");

			PreparedStatement smt = hdbDb.getConnectionObject().prepareStatement(updateFillerNameQuery);
			bindStrings(smt, fillerParams);
			smt.executeUpdate();
			smt.close();
			// commit
			hdbDb.commit();

		} catch (Exception e)
		{

			// Something has gone wrong. Cancel all updates (sql rollback)
			try
			{
				hdbDb.rollback();
			} catch (SQLException ex)
			{ // might be unbackoutable here. show state dump data.
				throw new HdbException("HdbSignal", "updateModes", "The rollback of the data base failed !!!", ex.getMessage() + "\n" + ex.getSQLState());
			}
			throw new HdbException("HdbSignal", "updateModes", "Error updating the signal's mode(s), job canceled !!!", e.getMessage());
		}
	}

	/**
	 * Retrieves the current definition of this signal as stored
	 * in the SDT table, and its comments from the smt table for
	 * kinds 0, 3 and 4. The signal kind is returned; -1 if the
	 * signal can't be found. <br>
	 * Most HdbSignal data members are updated following a call to this method.
	 * Only those directly related to modes are not updated.
	 * 
	 * @return an <code>int</code> value describing the signal kind.
	 * @exception Exception exception message from database access.
	 */
	public int getDefinition() throws Exception
	{
		// Check if hdbDb is valid object

		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		// A failed name lookup throws from here, before any SDT query.
		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}

		// Get definition from the sdt table ...
		String getSigDefQuery = "select sig_alias, full_sig_name, sig_type, ";
		getSigDefQuery = getSigDefQuery + "sig_array_length, sig_par1, sig_par1_desc, ";
		getSigDefQuery = getSigDefQuery + "sig_par2, sig_par2_desc, sig_par3, sig_par3_desc, ";
		getSigDefQuery = getSigDefQuery + "sig_id, filler_name, sig_kind, ext_it ";
		getSigDefQuery = getSigDefQuery + "from sdt where sig_id=" + id;

		Statement stmt = hdbDb.getConnectionObject().createStatement();
		// execute the query
		ResultSet rset = stmt.executeQuery(getSigDefQuery);

		// Update all the attributes signal for this signal.
		if (rset.next())
		{
			alias = rset.getString("sig_alias");
			if (rset.wasNull())
			{
				alias = "";
			}

			fullName = rset.getString("full_sig_name");
			if (rset.wasNull())
			{
				fullName = "";
			}

			dataType = rset.getInt("sig_type");

			// A null array length reads back as 0 through getInt, matching the way 0 is written as
			// null.
			arrayLength = rset.getInt("sig_array_length");

			// The parameter columns are read with getDouble, so a null stored for a zero parameter
			// reads back as 0.
			par1 = rset.getDouble("sig_par1");
			par1Desc = rset.getString("sig_par1_desc");
			if (rset.wasNull())
			{
				par1Desc = "";
			}

			par2 = rset.getDouble("sig_par2");
			par2Desc = rset.getString("sig_par2_desc");
			if (rset.wasNull())
			{
				par2Desc = "";
			}

			par3 = rset.getDouble("sig_par3");
			par3Desc = rset.getString("sig_par3_desc");
			if (rset.wasNull())
			{
				par3Desc = "";
			}

			id = rset.getLong("sig_id");

			filler = rset.getString("filler_name");
			if (rset.wasNull())
			{
				filler = "";
			}

			kind = rset.getInt("sig_kind");

			extract = rset.getInt("ext_it");

		} else
		{
			// Signal doesn't exist.
			kind = -1;

		}

		stmt.close();

		// Only kinds 0, 3 and 4 have smt rows. For other kinds, and when no SDT row was found, the
		// comments keep their previous values.
		if ((kind == 0) || (kind == 3) || (kind == 4))
		{
			// Get the comments from the smt table ...
			String getCommentsQuery = "select comment1, comment2, comment3, comment4";
			getCommentsQuery = getCommentsQuery + " from smt where sig_id=" + id;

			// current configuration has a null stop_date.
			if (isActive("smt"))
			{
				getCommentsQuery = getCommentsQuery + " and stop_date is NULL";
			} else
			// look for latest configuration
			// with stop date in smt.
			{
				getCommentsQuery = getCommentsQuery + " and stop_date=(select max(stop_date)";
				getCommentsQuery = getCommentsQuery + " from smt where sig_id=" + id + ")";
			}

			Statement smt = hdbDb.getConnectionObject().createStatement();
			// execute the query
			ResultSet rst = smt.executeQuery(getCommentsQuery);

			// Update the comments of this signal.
			if (rst.next())
			{
				// null in base gives an empty comment
				comment[0] = rst.getString("comment1");
				if (rst.wasNull())
				{
					comment[0] = "";
				}
				comment[1] = rst.getString("comment2");
				if (rst.wasNull())
				{
					comment[1] = "";
				}

				comment[2] = rst.getString("comment3");
				if (rst.wasNull())
				{
					comment[2] = "";
				}

				comment[3] = rst.getString("comment4");
				if (rst.wasNull())
				{
					comment[3] = "";
				}
			}
			smt.close();
		}
		return kind;
	}

	/**
	 * Retrieves the current definition of this signal as stored
	 * in the SDT table, by id; the comments are read from the smt table
	 * for kinds 0, 3 and 4. <br>
	 * <b>Most HdbSignal data members are updated following a call to this method.
	 * Only those directly related to modes are not updated.</b>
	 * 
	 * @param sigid the signal id that identifies a signal in the definition database
	 * @exception Exception exception message from database access, or if the id is not defined once.
	 */
	public void getDefinitionById(long sigid) throws Exception
	{
		// Exactly one SDT row must have this id; zero or several rows throw "No data found."
		int nbDefinedSignals = -1;

		// Check if sigid is a valid id

		if (sigid == -1)
		{
			// -1 is the marker for an unresolved id and is never looked up.
			throw new Exception(HdbConst.HDB_NO_DATA);
		}

		// Check if hdbDb is valid object

		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		// does signal with that id exist?

		String idDoesExistQuery = "select count(*) from sdt where sig_id=" + sigid;
		Statement stmt = hdbDb.getConnectionObject().createStatement();
		ResultSet rset = stmt.executeQuery(idDoesExistQuery);
		// get result
		try
		{
			if (rset.next())
			{
				nbDefinedSignals = rset.getInt(1);
				if (nbDefinedSignals != 1)
				{
					throw new Exception(HdbConst.HDB_NO_DATA);
				}
			} else
			{
				throw new Exception(HdbConst.HDB_NO_DATA);
			}
		} finally
		{
			stmt.close();
		}

		// set the signal id, then the other variables
		id = sigid;

		// Get definition from the sdt table ...
		String getSigDefQuery = "select sig_alias, full_sig_name, sig_type, ";
		getSigDefQuery = getSigDefQuery + "sig_array_length, sig_par1, sig_par1_desc, ";
		getSigDefQuery = getSigDefQuery + "sig_par2, sig_par2_desc, sig_par3, sig_par3_desc, ";
		getSigDefQuery = getSigDefQuery + "sig_id, filler_name, sig_kind, ext_it ";
		getSigDefQuery = getSigDefQuery + "from sdt where sig_id=" + id;

		stmt = hdbDb.getConnectionObject().createStatement();
		// execute the query
		rset = stmt.executeQuery(getSigDefQuery);

		// Update all the attributes signal for this signal.
		if (rset.next())
		{
			alias = rset.getString("sig_alias");
			if (rset.wasNull())
			{
				alias = "";
			}

			fullName = rset.getString("full_sig_name");
			if (rset.wasNull())
			{
				fullName = "";
			}

			dataType = rset.getInt("sig_type");

			arrayLength = rset.getInt("sig_array_length");

			par1 = rset.getDouble("sig_par1");
			par1Desc = rset.getString("sig_par1_desc");
			if (rset.wasNull())
			{
				par1Desc = "";
			}

			par2 = rset.getDouble("sig_par2");
			par2Desc = rset.getString("sig_par2_desc");
			if (rset.wasNull())
			{
				par2Desc = "";
			}

			par3 = rset.getDouble("sig_par3");
			par3Desc = rset.getString("sig_par3_desc");
			if (rset.wasNull())
			{
				par3Desc = "";
			}

			id = rset.getLong("sig_id");

			filler = rset.getString("filler_name");
			if (rset.wasNull())
			{
				filler = "";
			}

			kind = rset.getInt("sig_kind");

			extract = rset.getInt("ext_it");

		} else
		{
			// Signal doesn't exist.
			kind = -1;

		}

		stmt.close();

		// Same comment lookup as in getDefinition: the open smt row, else the latest stopped one.
		// If no row matches, the comments are left as they were.
		if ((kind == 0) || (kind == 3) || (kind == 4))
		{
			// Get the comments from the smt table ...

			String getCommentsQuery = "select comment1, comment2, comment3, comment4";
			getCommentsQuery = getCommentsQuery + " from smt where sig_id=" + id;

			// current configuration has a null stop_date.
			if (isActive("smt"))
			{
				getCommentsQuery = getCommentsQuery + " and stop_date is NULL";
			} else
			// look for latest configuration
			// with stop date in smt.
			{
				getCommentsQuery = getCommentsQuery + " and stop_date=(select max(stop_date)";
				getCommentsQuery = getCommentsQuery + " from smt where sig_id=" + id + ")";
			}

			Statement smt = hdbDb.getConnectionObject().createStatement();
			// execute the query
			ResultSet rst = smt.executeQuery(getCommentsQuery);

			// Update the comments of this signal.
			if (rst.next())
			{
				// null in base gives an empty comment
				comment[0] = rst.getString("comment1");
				if (rst.wasNull())
				{
					comment[0] = "";
				}
				comment[1] = rst.getString("comment2");
				if (rst.wasNull())
				{
					comment[1] = "";
				}

				comment[2] = rst.getString("comment3");
				if (rst.wasNull())
				{
					comment[2] = "";
				}

				comment[3] = rst.getString("comment4");
				if (rst.wasNull())
				{
					comment[3] = "";
				}
			}

			smt.close();
		}
	}

	/**
	 * Retrieves the start_date and stop_date when the modes
	 * were started and stopped respectively.
	 * A null stop date in a mode table entry means that the modes for
	 * the signal are active.
	 * 
	 * @return the start_date and the stop_date in a <code>HdbTypeDates</code> object.
	 * @exception Exception exception message from database.
	 */
	public HdbTypeDates getModesDates() throws Exception
	{
		// Empty dates come back when the signal has no smt row.
		HdbTypeDates modeDates = new HdbTypeDates();

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		// Update signal's definition to check the kind
		// and to get the id
		getDefinition();

		// Check the kind of the signal.
		if ((kind == 1) || (kind == 2) || (kind == 5))
		{
			throw new Exception("HdbSignal::getModesDates() --> Can't get mode(s) history dates, invalid signal's kind : " + kind);
		}

		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}

		// Get the start and stop dates in the smt table.
		String getModesDatesQuery = "select start_date, stop_date from smt where sig_id=" + id;

		Statement stmt = hdbDb.getConnectionObject().createStatement();
		// execute the query
		ResultSet rset = stmt.executeQuery(getModesDatesQuery);
		// get the result
		while (rset.next())
		{

			// Each row overwrites the previous one, so the result holds the dates of the last row
			// returned. An empty stop date marks the open row.
			String tmp_date = rset.getString("start_date");
			if (rset.wasNull())
			{
				modeDates.setStartDate("");
			} else
			{
				modeDates.setStartDate(tmp_date);
			}

			tmp_date = rset.getString("stop_date");
			if (rset.wasNull())
			{
				modeDates.setStopDate("");
			} else
			{
				modeDates.setStopDate(tmp_date);
			}
		}

		stmt.close();
		return modeDates;
	}

	/**
	 * Retrieves all current mode settings that are related to
	 * the current signal as stored in the HDB database; the comments
	 * of the signal are updated too.
	 * 
	 * @return <code>HdbModes</code> object complete with all avaliable mode configuration data.
	 * @exception Exception database exception, or if the signal kind is invalid.
	 */
	public HdbModes getAllModes() throws Exception
	{
		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}

		// Update signal's definition to check the kind
		// and to get the id
		getDefinition();

		// Check the kind of the signal.
		if ((kind == 1) || (kind == 2) || (kind == 5))
		{
			throw new Exception("HdbSignal::getAllModes() --> Can't get mode(s), invalid signal's kind : " + kind);
		}

		// Get which mode is activated ...
		String baseQuery = "select mode1, mode1_snb, mode2, mode2_udt, ";
		baseQuery = baseQuery + "mode3, mode3_udt, mode3_n, mode4, mode4_udt, ";
		baseQuery = baseQuery + "mode4_x, mode4_y, mode5, mode5_udt, mode5_upp_win, ";
		baseQuery = baseQuery + "mode5_low_win, mode5_ref, ";
		baseQuery = baseQuery + "mode5_ref_str, mode6, mode6_udt, mode6_func, ";
		baseQuery = baseQuery + "mode6_par_nb, tape, on_line, mode7, comment1, ";
		baseQuery = baseQuery + "comment2, comment3, comment4";
		baseQuery = baseQuery + " from smt where sig_id=" + id;
		// The same base query is completed below with either the open-row or the
		// latest-stopped-row condition.
		String getAllModesQuery = baseQuery;

		// current configuration has a null stop_date.
		if (isActive("smt"))
		{
			getAllModesQuery = getAllModesQuery + " and stop_date is NULL";
		} else
		// look for latest configuration
		// with stop date in smt.
		{
			getAllModesQuery = getAllModesQuery + " and stop_date=(select max(stop_date)";
			getAllModesQuery = getAllModesQuery + " from smt where sig_id=" + id + ")";
		}

		Statement stmt = hdbDb.getConnectionObject().createStatement();
		// execute the query
		ResultSet rset = stmt.executeQuery(getAllModesQuery);

		// If no smt row matches, the returned modes keep the HdbModes defaults and the comments
		// keep their previous values.
		HdbModes currentModes = new HdbModes();
		if (rset.next())
		{

			// Set modes.
			currentModes.setMode1(rset.getInt("mode1"), rset.getInt("mode1_snb"));

			currentModes.setMode2(rset.getInt("mode2"), rset.getInt("mode2_udt"));

			currentModes.setMode3(rset.getInt("mode3"), rset.getInt("mode3_udt"), rset.getInt("mode3_n"));

			currentModes.setMode4(rset.getInt("mode4"), rset.getInt("mode4_udt"), rset.getFloat("mode4_x"), rset.getFloat("mode4_y"));

			String mode5_ref_str = rset.getString("mode5_ref_str");
			if (rset.wasNull())
			{
				mode5_ref_str = "";
			}

			currentModes.setMode5(rset.getInt("mode5"), rset.getInt("mode5_udt"), rset.getFloat("mode5_upp_win"), rset.getFloat("mode5_low_win"), rset.getFloat("mode5_ref"), mode5_ref_str);

			String mode6_func = rset.getString("mode6_func");
			if (rset.wasNull())
			{
				mode6_func = "";
			}

			currentModes.setMode6(rset.getInt("mode6"), rset.getInt("mode6_udt"), mode6_func, rset.getInt("mode6_par_nb"));

			currentModes.setTapeMode(rset.getInt("tape"));
			currentModes.setOnlineMode(rset.getInt("on_line"));

			currentModes.setMode7(rset.getInt("mode7"));

			// Override the comments in the signal

			// comment1, comment2, comment3 and comment4
			comment[0] = rset.getString("comment1");
			if (rset.wasNull())
			{
				comment[0] = "";
			}
			comment[1] = rset.getString("comment2");
			if (rset.wasNull())
			{
				comment[1] = "";
			}
			comment[2] = rset.getString("comment3");
			if (rset.wasNull())
			{
				comment[2] = "";
			}
			comment[3] = rset.getString("comment4");
			if (rset.wasNull())
			{
				comment[3] = "";
			}
		}

		stmt.close();

		// For mode1, set samples dates ...
		String getMode1Query = "select sample_date from sm1t where sig_id=" + id;
		// Open sample dates are taken first. If none are open, the dates of the latest stopped set
		// are used; if there are none at all, mode1 samples stay unset.
		getMode1Query = getMode1Query + " and stop_date is NULL";
		Statement stmt1 = hdbDb.getConnectionObject().createStatement();
		// execute the query
		ResultSet rset1 = stmt1.executeQuery(getMode1Query);
		// Room for up to 100 sample dates, shared by both queries below.
		long[] date_sample = new long[100];
		// get the result
		int cpt = 0;
		while (rset1.next())
		{
			date_sample[cpt] = rset1.getLong("sample_date");
			cpt++;
		}
		stmt1.close();

		if (cpt != 0)
		{
			long[] sp_date = new long[cpt];
			for (int i = 0; i < cpt; i++)
			{
				sp_date[i] = date_sample[i];
			}
			currentModes.setMode1Snb(cpt);
			currentModes.setMode1Samples(sp_date);
		} else
		{

			String getMode1BisQuery = "select sample_date from sm1t where sig_id=" + id;

			// look for latest configuration with stop date in sm1t.
			getMode1BisQuery = getMode1BisQuery + " and stop_date=(select max(stop_date)";
			getMode1BisQuery = getMode1BisQuery + " from sm1t where sig_id=" + id + ")";
			Statement smt1 = hdbDb.getConnectionObject().createStatement();
			// execute the query
			ResultSet rst1 = smt1.executeQuery(getMode1BisQuery);
			// get the result
			int cnt = 0;
			while (rst1.next())
			{
				date_sample[cnt] = rst1.getLong("sample_date");
				cnt++;
			}

			if (cnt != 0)
			{
				long[] sple_date = new long[cnt];
				for (int j = 0; j < cnt; j++)
				{
					sple_date[j] = date_sample[j];
				}
				currentModes.setMode1Snb(cnt);
				currentModes.setMode1Samples(sple_date);
			}
			smt1.close();
		}

		// For averaging mode, set nb points ...

		int nbAvgPoints = getAveragingPointsAt(HdbConst.SIGNAL_ACTIVE);
		// Points from an open averaging row mean averaging is on. Otherwise the count of the
		// latest stopped row is reported with averaging off, or 0 if there never was one.
		if (nbAvgPoints == 0)
		{
			nbAvgPoints = getAveragingPointsAt(HdbConst.SIGNAL_UNACTIVE);
			currentModes.setAvgModeValue(0);
		} else
			currentModes.setAvgModeValue(1);
		currentModes.setAvgPointsCount(nbAvgPoints);

		// Now update all flags
		for (int j = 0; j < currentModes.nbModesUpdateFlags(); j++)
		{
			// Cleared so that the returned object reads as unchanged until the caller modifies it.
			currentModes.setModesUpdateFlag(j, false);
		}

		return currentModes;
	}

	/**
	 * Retrieves the modes of this signal whose start date is the
	 * given date.
	 * 
	 * @param when a date string; eg. "01-JAN-2003 00:00:00" (reference date parameter to be used to select the modes).
	 * @return the <code>HdbModes</code> object whose data were selected for the mode state at the date argued.
	 * @exception Exception database exception encountered during getModesAt() call.
	 */
	public HdbModes getModesAt(String when) throws Exception
	{
		HdbModes sigModes = new HdbModes();

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}


		// Update signal's definition to check the kind
		// and to get the id
		getDefinition();

		// Check the kind of the signal.
		if ((kind == 1) || (kind == 2) || (kind == 5))
		{
			throw new Exception("HdbSignal::getModesAt() --> Can't get mode(s) " + "configuration at " + when + ", invalid signal's kind : " + kind);
		}

		// Get signal modes from smt table
		String getModesAtQuery = "select mode1, mode1_snb, mode2, mode2_udt";
		getModesAtQuery = getModesAtQuery + ", mode3, mode3_udt, mode3_n, mode4";
		getModesAtQuery = getModesAtQuery + ", mode4_udt, mode4_x, mode4_y";
		getModesAtQuery = getModesAtQuery + ", mode5, mode5_udt, mode5_upp_win";
		getModesAtQuery = getModesAtQuery + ", mode5_low_win, mode5_ref, mode5_ref_str";
		getModesAtQuery = getModesAtQuery + ", mode6, mode6_udt, mode6_func, mode6_par_nb";
		getModesAtQuery = getModesAtQuery + ", mode7, tape, on_line";
		// start_date must match exactly. The date is converted with HdbConst.toHdbDate before it
		// is bound.
		getModesAtQuery = getModesAtQuery + " from smt where start_date=?";
		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}
		getModesAtQuery = getModesAtQuery + " and sig_id=" + id;

		PreparedStatement stmt = hdbDb.getConnectionObject().prepareStatement(getModesAtQuery);
		stmt.setString(1, HdbConst.toHdbDate(when));
		// execute the query
		ResultSet rset = stmt.executeQuery();
		// get the result

		if (rset.next())
		{
			sigModes.setMode1(rset.getInt("mode1"), rset.getInt("mode1_snb"));

			sigModes.setMode2(rset.getInt("mode2"), rset.getInt("mode2_udt"));

			sigModes.setMode3(rset.getInt("mode3"), rset.getInt("mode3_udt"), rset.getInt("mode3_n"));

			sigModes.setMode4(rset.getInt("mode4"), rset.getInt("mode4_udt"), rset.getFloat("mode4_x"), rset.getFloat("mode4_y"));

			String mode5_ref_str = rset.getString("mode5_ref_str");
			if (rset.wasNull())
			{
				mode5_ref_str = "";
			}

			sigModes.setMode5(rset.getInt("mode5"), rset.getInt("mode5_udt"), rset.getFloat("mode5_upp_win"), rset.getFloat("mode5_low_win"), rset.getFloat("mode5_ref"), mode5_ref_str);

			String mode6_func = rset.getString("mode6_func");
			if (rset.wasNull())
			{
				mode6_func = "";
			}

			sigModes.setMode6(rset.getInt("mode6"), rset.getInt("mode6_udt"), mode6_func, rset.getInt("mode6_par_nb"));

			sigModes.setMode7(rset.getInt("mode7"));
			sigModes.setTapeMode(rset.getInt("tape"));
			sigModes.setOnlineMode(rset.getInt("on_line"));
		}

		stmt.close();

		// Get mode1 samples dates
		String getSamplesQuery = "select sample_date from sm1t where start_date=?";
		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}
		getSamplesQuery = getSamplesQuery + " and sig_id=" + id;

		PreparedStatement st = hdbDb.getConnectionObject().prepareStatement(getSamplesQuery);
		st.setString(1, HdbConst.toHdbDate(when));
		// execute the query
		ResultSet rs = st.executeQuery();
		// get the result

		long[] sample_date = new long[100];

		// All 100 slots go to setMode1Samples, so slots after the last row stay 0. mode1_snb, read
		// from the smt row, tells how many are in use.
		int k = 0;
		while (rs.next())
		{
			sample_date[k] = rs.getLong("sample_date");
			k = k + 1;
		}
		// Assign it to mode1 samples dates
		sigModes.setMode1Samples(sample_date);
		st.close();

		// Now set all flags to false
		for (int j = 0; j < sigModes.nbModesUpdateFlags(); j++)
		{
			sigModes.setModesUpdateFlag(j, false);
		}

		return sigModes;
	}

	/**
	 * Retrieves the start and stop dates when averaging was started and stopped
	 * respectively.
	 * 
	 * @return a <code>HdbTypeDates</code> object (start date, stop date).
	 * @exception Exception throws exception from method call.
	 */
	public HdbTypeDates getAveragingDates() throws Exception
	{
		HdbTypeDates averagingDates = new HdbTypeDates();

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}

		// Update signal's definition to check the kind
		// and to get the id
		getDefinition();

		// Check the kind of the signal.
		if ((kind == 1) || (kind == 2) || (kind == 5))
		{
			throw new Exception("HdbSignal::getAveragingDates() --> Can't get averaging " + "dates, invalid signal's kind : " + kind);
		}

		// Get the start and stop dates in the averaging table.
		String getAveragingDatesQuery = "select start_date, stop_date from sac where";
		getAveragingDatesQuery = getAveragingDatesQuery + " sig_id=" + id;

		Statement stmt = hdbDb.getConnectionObject().createStatement();
		// execute the query
		ResultSet rset = stmt.executeQuery(getAveragingDatesQuery);
		// get the result
		while (rset.next())
		{

			String tmp_date = rset.getString("start_date");
			if (rset.wasNull())
			{
				averagingDates.setStartDate("");
			} else
			{
				averagingDates.setStartDate(tmp_date);
			}

			tmp_date = rset.getString("stop_date");
			if (rset.wasNull())
			{
				averagingDates.setStopDate("");
			} else
			{
				averagingDates.setStopDate(tmp_date);
			}
		}

		stmt.close();
		return averagingDates;
	}

	/**
	 * Gets the number of averaging points in the averaging table at the 
	 * specified parameter as follows: <br>
	 * <ul>
	 * <li>"0" (query average points when signal is actively averaging)</li>
	 * <li>"1" (query average points at previous averaging state (after halt)</li>
	 * <li>start date (query average points at specified start date)</li>
	 * </ul>
	 * 
	 * @param when the key term as discussed in the above description.
	 * @return an <code>int</code> value; the number of averaging points used, or 0 if not found.
	 * @exception Exception could not query the database for average information.
	 */
	public int getAveragingPointsAt(String when) throws Exception
	{
		int nbAvgPoints = 0;

		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		if (id == -1)
		{
			id = getIdByName();
			if (id == -1)
			{
				id = getIdByAlias();
			}
		}

		// Check the kind of the signal.
		getDefinition();

		if ((kind == 1) || (kind == 2) || (kind == 5))
		{
			throw new Exception("HdbSignal::getAveragingPointAt() --> Can't get " + "averaging points, invalid signal's kind : " + kind);
		}

		// Get number of points.
		String getAveragingPointsQuery = "select nb_pt from sac where sig_id=" + id + " and ";
		Vector avgParams = new Vector();

		// Depending on when, we have different query.
		switch (when)
		{
			// "0" selects the open averaging row, "1" the latest stopped one, and any other value
			// is bound as a start date after toHdbDate.
			case HdbConst.SIGNAL_ACTIVE:
				getAveragingPointsQuery = getAveragingPointsQuery + "stop_date is NULL";
				break;
			case HdbConst.SIGNAL_UNACTIVE:
				getAveragingPointsQuery = getAveragingPointsQuery + "stop_date=(select max(stop_date)";
				getAveragingPointsQuery = getAveragingPointsQuery + "from sac where sig_id=" + id + ")";
				break;
			default:
				getAveragingPointsQuery = getAveragingPointsQuery + "start_date=?";
				avgParams.addElement(HdbConst.toHdbDate(when));
				break;
		}

		PreparedStatement stmt = hdbDb.getConnectionObject().prepareStatement(getAveragingPointsQuery);
		bindStrings(stmt, avgParams);
		// execute the query
		ResultSet rset = stmt.executeQuery();
		// get the result

		if (rset.next())
		{
			nbAvgPoints = rset.getInt("nb_pt");
		}

		stmt.close();

		return nbAvgPoints;
	}

	/**
	 * Activate/Disactivate averaging and change averaging points for the data
	 * archive for this signal.
	 * 
	 * @param set_value 1 to activate averaging, another value to stop it
	 * @param averaging_points new number of points to average
	 * @exception HdbException if something goes wrong
	 * or if averaging is not compatible with the modes (mode1, mode4, mode5, mode6, mode7)
	 */
	public void setAveraging(int set_value, int averaging_points) throws HdbException, Exception
	{
		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		HdbModes md;

		// Get the modes for this signal
		try
		{
			// The modes are read on the same connection, so they include an smt row inserted
			// earlier in the current transaction. This is how create can call this method right
			// after insertModes.
			md = getAllModes();
		} catch (Exception e)
		{
			throw new brinoRo.common.HdbException("HdbSignal", "setAveraging", "Error getting the signal's modes !!!", e.getMessage());
		}

		// Cannot change averaging if other modes enabled
		if ((md.getMode1Value() == 1) || (md.getMode4Value() != 0) || (md.getMode5Value() != 0) || (md.getMode6Value() == 1) || (md.getMode7Value() == 1))
		{
			// Same incompatibility rule as updateModes: mode1, mode4, mode5, mode6 or mode7 is on.
			throw new brinoRo.common.HdbException("HdbSignal", "setAveraging", "Averaging not compatible with storage mode(s) !!!");
		}

		// Check points in reasonable range?

		if ((averaging_points < 1) || (averaging_points > 100))
		{
			throw new brinoRo.common.HdbException("HdbSignal", "setAveraging", "The number of points is out of range !!!");
		}

		try
		{

			// Turn off the auto commit
			hdbDb.setAutoCommit(false);

			// Any open averaging row is closed first. Calling with a set_value other than 1
			// therefore just stops averaging.
			setStopDate(hdbDb, "sac", HdbConst.HDB_NOW);

			if (set_value == 1)
			{

				if (id == -1)
				{
					id = getIdByName();
					if (id == -1)
					{
						id = getIdByAlias();
					}
				}

				// Lock the table
				hdbDb.lockTable("sac");

				// generate and execute the query

				String setAveragingPointsQuery = "insert into sac(sig_id, nb_pt, start_date) values(";
				// Each call adds a new open sac row with the current date as start date. The row
				// closed above keeps the history.
				setAveragingPointsQuery = setAveragingPointsQuery + id + ", " + averaging_points;
				setAveragingPointsQuery = setAveragingPointsQuery + ", sysdate)";

				Statement stmt = hdbDb.getConnectionObject().createStatement();
				stmt.executeUpdate(setAveragingPointsQuery);
				stmt.close();

			}
			// Now update modes arguments
			md.setAvgModeValue(1);
			md.setAvgPointsCount(averaging_points);
			//			commit the transaction
			hdbDb.commit();

		} catch (Exception e)
		{

			// Something has gone wrong. Cancel all updates (sql rollback)
			try
			{
				hdbDb.rollback();
			} catch (SQLException ex)
			{ // might be unbackoutable here. show state dump data.
				throw new brinoRo.common.HdbException("HdbSignal", "setAveraging", "The rollback of the data base failed !!!", ex.getMessage() + "\n" + ex.getSQLState());
			}

			throw new brinoRo.common.HdbException("HdbSignal", "setAveraging", "Error changing averaging for the signal, job canceled !!!", e.getMessage());
		}
	}

	/**
	 * Stops the signal archiving entries in the HDB database.
	 * 
	 * @param current_modes current mode configuration.
	 * 
	 * @exception HdbException if something goes wrong.
	 * @exception Exception if an error occurs during processing.
	 */
	public void stopModes(HdbModes current_modes) throws HdbException, Exception
	{
		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		try
		{

			if (id == -1)
			{
				id = getIdByName();
				if (id == -1)
				{
					id = getIdByAlias();
				}
			}

			// Stop modes in all three tables ...
			// for smt, sm1t and sac.
			setStopDate(hdbDb, "smt", HdbConst.HDB_NOW);

			// The sample-date and averaging rows are closed only when the given modes say mode1 or
			// averaging is on. The caller must pass the modes that are actually stored.
			if (current_modes.getMode1Value() == 1)
			{
				setStopDate(hdbDb, "sm1t", HdbConst.HDB_NOW);
			}

			if (current_modes.getAvgModeValue() == 1)
			{
				setStopDate(hdbDb, "sac", HdbConst.HDB_NOW);
			}

			//			commit the transaction
			hdbDb.commit();

		} catch (Exception e)
		{

			// Something has gone wrong. Cancel all updates (sql rollback)
			try
			{
				hdbDb.rollback();
			} catch (SQLException ex)
			{
				throw new HdbException("HdbSignal", "stopModes", "The rollback of the data base failed !!!", ex.getMessage() + "\n" + ex.getSQLState());
			}

			throw new HdbException("HdbSignal", "stopModes", "Error disactivating the modes for the signal !!!", e.getMessage());
		}
	}

	/**
	 * Restarts the signal archiving that was previously stopped.
	 * 
	 * @param current_modes current mode configuration for the signal to be recorded
	 * @exception HdbException if an error occurs while processing data.
	 * @exception Exception if a database communication error occurs.
	 */
	public void startModes(HdbModes current_modes) throws HdbException, Exception
	{
		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		try
		{

			if (id == -1)
			{
				id = getIdByName();
				if (id == -1)
				{
					id = getIdByAlias();
				}
			}

			// activate mode in all three tables ...
			// for smt, sm1t and sac.
			setStopDate(hdbDb, "smt", HdbConst.HDB_NULL);

			// Reopens the rows carrying the latest stop date. sm1t and sac rows are reopened only
			// when the given modes say mode1 or averaging is on.
			if (current_modes.getMode1Value() == 1)
			{
				setStopDate(hdbDb, "sm1t", HdbConst.HDB_NULL);
			}

			if (current_modes.getAvgModeValue() == 1)
			{
				setStopDate(hdbDb, "sac", HdbConst.HDB_NULL);
			}

			//			commit the transaction

			hdbDb.commit();

		} catch (Exception e)
		{

			// Something has gone wrong. Cancel all updates (sql rollback)
			try
			{
				hdbDb.rollback();
			} catch (SQLException ex)
			{ // might be unbackoutable here. show state dump data.
				throw new HdbException("HdbSignal", "startModes", "The rollback of the data base failed !!!", ex.getMessage() + "\n" + ex.getSQLState());
			}

			throw new HdbException("HdbSignal", "startModes", "Error activating the modes for the signal !!!", e.getMessage());
		}
	}

	/**
	 * Deletes this signal entries from the HDB definition tables and drops
	 * its value table; only signals of kind 0, 3 or 4 can be deleted.
	 * 
	 * @exception HdbException if the signal is not defined, has an invalid kind, or the deletion fails.
	 */
	public void delete() throws HdbException
	{
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		try
		{
			if (id == -1)
			{
				id = getIdByName();
				if (id == -1)
				{
					id = getIdByAlias();
				}
				if (id == -1)
				{
					throw new brinoRo.common.HdbException("HdbSignal", "delete", "The signal is not defined in the DataBase!!");
				}
			}

			try
			{
				// update the kind of the signal
				kind = getSignalKind();
			} catch (Exception kindExp)
			{
				throw new HdbException("HdbSignal", "delete", "Failed to get the Signal Kind from SDT !!");
			}

			// only simple signals can be deleted
			if (kind != 0 && kind != 3 && kind != 4)
			{
				// Only kinds 0, 3 and 4 own mode rows and a value table.
				throw new HdbException("HdbSignal", "delete", "The signal does not exist as a simple signal!!");
			}

			// Turn off the autocommit
			hdbDb.setAutoCommit(false);

			// delete the signal from all the data base
			// .
			deleteInTable("sm1t");
			// Child rows in the mode, averaging, tape and SAPT tables are deleted before the SDT
			// row is touched.
			deleteInTable("sm6t");
			deleteInTable("smt");
			deleteInTable("sa");
			deleteInTable("sac");
			deleteInTable("cl_sig_tape");
			deleteInTable("sapt");

			// Kind 0 signals lose their SDT row. Kinds 3 and 4 keep it and go back to kinds 1 and
			// 2, the reverse of createSimpleSignal.
			if (kind == 0)
			{

				// Delete the reference in sdt.
				try
				{
					hdbDb.lockTable("sdt");
				} catch (Exception lockEx)
				{
					throw new HdbException("HdbSignal", "delete", "Failed to lock SDT table.\nThe SDT table is being used " + "by another client.\nTry to delete the signal " + "later !!!",
							lockEx.getMessage());
				}

				String deleteInSDTQuery = "delete sdt where sig_id=" + id;

				// Execute the delete query
				Statement stmt = hdbDb.getConnectionObject().createStatement();
				stmt.executeUpdate(deleteInSDTQuery);
				stmt.close();
			} else
			{
				// kinds 3 and 4 revert to kinds 1 and 2
				try
				{
					hdbDb.lockTable("sdt");
				} catch (Exception lockEx)
				{
					throw new HdbException("HdbSignal", "delete", "Failed to lock SDT table.\nThe SDT table is being used " + "by another client.\nTry to delete the signal " + "later !!!",
							lockEx.getMessage());
				}

				//				get the new kind for the signal
				int newKind;
				if (kind == 3)
				{
					newKind = 1;
				} else
				{
					newKind = 2;
				}
				// Update the kind fields for the sdt
				String updKindInSDTQuery = "update sdt set sig_kind=";
				updKindInSDTQuery = updKindInSDTQuery + newKind + " where sig_id=" + id;

				Statement stmt = hdbDb.getConnectionObject().createStatement();
				stmt.executeUpdate(updKindInSDTQuery);
				stmt.close();
			}
		} catch (HdbException hdbex)
		{
			// HdbException is caught separately so that its own message reaches the caller
			// unchanged after the rollback.
			try
			{
				hdbDb.rollback();
			} catch (SQLException ex)
			{
				throw new HdbException("HdbSignal", "delete", hdbex.getMessage() + "The rollback of the data base failed !!!", ex.getMessage() + "\n" + ex.getSQLState());
			}
			throw hdbex;
		} catch (Exception e)
		{
			try
			{
				hdbDb.rollback();
			} catch (SQLException ex)
			{ // might be unbackoutable here. show state dump data.
				throw new HdbException("HdbSignal", "delete", "The rollback of the data base failed !!!", ex.getMessage() + "\n" + ex.getSQLState());
			}

			throw new HdbException("HdbSignal", "delete", "Error deleting the signal entries from the definition tables !!!", e.getMessage());
		}
		// Here, there is no rollback possible.
		try
		{
			// Drop the value table
			String dropValuesTableQuery = "drop table val_" + id;

			// The drop is DDL, so Oracle commits the deletes above implicitly before running it.
			// The rollback in the handler below can no longer undo them.
			Statement stmt2 = hdbDb.getConnectionObject().createStatement();
			stmt2.executeUpdate(dropValuesTableQuery);
			stmt2.close();

			// Drop the table synonym
			String dropTableSynonymsQuery = "drop public synonym val_" + id;

			Statement stmt3 = hdbDb.getConnectionObject().createStatement();
			stmt3.executeUpdate(dropTableSynonymsQuery);
			stmt3.close();

			// We can now commit the updates but here, there is no rollback possible anymore.
			hdbDb.commit();

		} catch (Exception e)
		{
			try
			{
				hdbDb.rollback();
			} catch (SQLException ex)
			{ // might be unbackoutable here. show state dump data.
				throw new HdbException("HdbSignal", "delete", "The rollback of the data base failed !!!", ex.getMessage() + "\n" + ex.getSQLState());
			}

			throw new HdbException("HdbSignal", "delete", "Error dropping the signal tables and synonyms. Manual rollback needed! !!!", e.getMessage());
		}
	}

	/**
	 * Inserts a new mode configuration into the HDB database; the signal
	 * must be a simple signal and must not be active, otherwise an
	 * exception is thrown.
	 *
	 * @param newmodes <code>HdbModes</code> object containing new mode configuration.
	 * @exception HdbException if the modes can't be inserted.
	 **/
	public void insertNewModes(HdbModes newmodes) throws HdbException
	{
		// check if hdbDb is valid object
		if (hdbDb == null)
		{
			// try to connect to the data base
			hdbc.connect();
			hdbDb = hdbc.getDb();
		}

		// The signal must already have an SDT row. A failed lookup by name or alias, or a failing
		// getDefinition, ends in the exception below.
		if (id == -1)
		{
			try
			{
				id = getIdByName();
				if (id == -1)
				{
					id = getIdByAlias();
				}
				// Update kind for the signal
				getDefinition();
			} catch (Exception e)
			{
				id = -1;
			}
		}
		if (id == -1)
		{
			throw new HdbException("HdbSignal", "insertNewModes", "The signal should already be " + "defined !!!", "The signal is not defined in SDT.");
		}

		// Check the kind of the signal.
		if ((kind != 0) && (kind != 3) && (kind != 4))
		{
			// Only kinds 0, 3 and 4 can hold mode rows.
			throw new HdbException("HdbSignal", "insertNewModes", "Can't insert the new modes for the signal. " + "The signal is not a simple signal; invalid signal's kind : " + kind);
		}

		// Check if the signal is not active
		try
		{
			// New modes are accepted only when the signal has no open smt row, so two open rows
			// never coexist.
			if (isActive("smt"))
			{
				throw new HdbException("HdbSignal", "insertNewModes", "Can't insert the new modes for the signal. " + "The signal should not be active.");
			}
		} catch (Exception e)
		{
			throw new HdbException("HdbSignal", "insertNewModes", "Failed to check if the signal is active or not.", e.getMessage());
		}

		try
		{

			// Turn off the auto commit
			hdbDb.setAutoCommit(false);

			// insert the modes for the signal.
			insertModes(hdbDb, newmodes);
			// commit
			hdbDb.commit();

		} catch (Exception e)
		{

			// Something has gone wrong; commit what was done
			try
			{
				// On failure, whatever insertModes managed to write is committed, not rolled back.
				hdbDb.commit();
			} catch (Exception ex)
			{} //No rollback !!!
			throw new HdbException("HdbSignal", "insertNewModes", "Failed to insert the new modes for the signal.", e.getMessage());
		}
		// reset the signal modes update flags
		for (int j = 0; j < newmodes.nbModesUpdateFlags(); j++)
		{
			// The flags are cleared only after a successful insert, because the failure path
			// throws before reaching this point.
			newmodes.setModesUpdateFlag(j, false);
		}

		for (int k = 0; k < 4; k++)
		{
			setCommentsFlag(k, false);
		}
	}

	/**
	 * Updates the signal kind in the SDT table if it has been changed;
	 * nothing is done when the kind is -1 or 5 and above.
	 * 
	 * @exception HdbException if the update fails.
	 **/
	public void updateSigKind() throws HdbException
	{
		// Kinds -1 and 5 or above are left alone; nothing is written and no connection is made.
		if ((kind == -1) || (kind >= 5))
		{
			// Nothing to do !!!

		} else
		{

			// Check if hdbDb is valid object
			if (hdbDb == null)
			{
				// try to connect to the data base
				hdbc.connect();
				hdbDb = hdbc.getDb();
			}

			try
			{

				if (id == -1)
				{
					id = getIdByName();
					if (id == -1)
					{
						id = getIdByAlias();
					}
				}

				// turn off the auto commit
				hdbDb.setAutoCommit(false);

				// update the sdt table

				// lock the SDT table
				hdbDb.lockTable("sdt");

				// The kind is written only if setKind raised the KIND flag. The commit below runs either
				// way and releases the SDT lock.
				if (signalChanged(HdbConst.KIND))
				{
					// update the kind attribute
					String updateKindQuery = "update sdt set sig_kind=? where sig_id=" + id;
					PreparedStatement stmt1 = hdbDb.getConnectionObject().prepareStatement(updateKindQuery);
					stmt1.setInt(1, getKind());

					// now execute the query
					stmt1.executeUpdate();

					stmt1.close();
				}

				hdbDb.commit();

			} catch (Exception e)
			{
				// Something has gone wrong. Cancel all updates (sql rollback)
				try
				{
					hdbDb.rollback();
				} catch (SQLException ex)
				{ // might be unbackoutable here. show state dump data.
					throw new HdbException("HdbSignal", "updateSigKind", "The rollback of the data base failed !!!", ex.getMessage() + "\n" + ex.getSQLState());
				}
				throw new HdbException("HdbSignal", "updateSigKind", "Error updating the signal's kind, job canceled (rollback)!!!\n\n" + " Signal kind not updated.", e.getMessage());
			}
		}
	}
}
