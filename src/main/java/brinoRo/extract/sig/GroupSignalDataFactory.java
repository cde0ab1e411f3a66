/*
 * Turns the rows of an open JDBC result set into a typed history object for one signal. The shared
 * factory dispatches on the signal's data type to one of six readers. Each reader walks every
 * remaining row and pairs the timestamp in column 1 with a value; array types instead read a run
 * of value columns starting at column 2. Where a column is SQL NULL, the reader substitutes a
 * neutral value, and it closes the statement when done. Callers hand over a statement and a result
 * set positioned before the wanted rows, and cannot use either afterwards.
 */
package brinoRo.extract.sig;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.config.HdbSignal;

/** 
 * This class is a factory that dynamically instantiates SigHistoryData objects
 * according to signal data types.
 */
public class GroupSignalDataFactory
{
    /**
     * The single shared factory, built lazily by getInstance; it holds no other fields, so every
     * caller shares the same readers.
     */
    private static GroupSignalDataFactory instance = null;

  private GroupSignalDataFactory() {}

  /**
   * Returns the shared factory, creating it on the first call and handing back that same object on
   * each later call.
   */
  public static GroupSignalDataFactory getInstance()
  {
        if (instance == null)
        {
            instance = new GroupSignalDataFactory();
        }

        return instance;
  }

  /**
   * Reads every remaining row of rset into a history object chosen by the signal's data type.
   * Column 1 holds the row timestamp, and sig_order is the signal's position among the value
   * columns after it. stmt is closed before returning or throwing.
   */
  public SigHistoryData getSignalHistoryData(HdbSignal sig,
                                             int sig_order,
                                             Statement stmt,
                                             ResultSet rset)
    throws HdbException
    {
        // Stays null only on the default branch, which throws, so a returned value is never null.
        SigHistoryData sigdata = null;
        // Read up front but used only by the array branch, where it fixes how many value columns
        // each row holds.
        int sigLen = sig.getArrayLength();

        switch(sig.getDataType())
        {
            // Scalar types read one value column at sig_order + 1, where the + 1 skips the
            // timestamp in column 1; for example, sig_order 2 reads column 3.
            case HdbConst.D_SHORT_TYPE:
                sigdata = this.getSigShortScalarData(sig_order, stmt, rset);
                break;
            case HdbConst.D_LONG_TYPE:
                sigdata = this.getSigLongScalarData(sig_order, stmt, rset);
                break;
            case HdbConst.D_FLOAT_TYPE:
                sigdata = this.getSigFloatScalarData(sig_order, stmt, rset);
                break;
            case HdbConst.D_DOUBLE_TYPE:
                sigdata = this.getSigDoubleScalarData(sig_order, stmt, rset);
                break;
            case HdbConst.D_STRING_TYPE:
                sigdata = this.getSigStringScalarData(sig_order, stmt, rset);
                break;
            // These three types ignore sig_order: values are taken from column 2 onward, so they
            // match this signal only when its array starts right after the timestamp.
            case HdbConst.D_VAR_SHORTARR:
            case HdbConst.D_VAR_LONGARR:
            case HdbConst.D_VAR_FLOATARR:
                // array types are all read as float arrays
                sigdata = this.getSigFloatArrayData(sigLen, stmt, rset);
                break;
            // Unlisted types throw before any row is read.
            default :
                // The statement is closed here because no reader runs to close it, and any close
                // error is dropped so the unsupported-type exception is the one the caller sees.
                try { stmt.close(); } catch (SQLException ex) {}
                throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                       "getSigData",
                                       "Data Type not yet supported.");
        }

        return sigdata;
    }

    private DoubleScalarHistoryData getSigDoubleScalarData(int sig_order,
                                                       Statement stmt,
                                                       ResultSet rset)
    throws HdbException
    {
        Timestamp hdbTs = null;
        // This starting value is overwritten by each row's read before it is used, so it never
        // reaches the result.
        double data = Double.MIN_VALUE;
        // Entries keep result-set order, one per row; an empty result set yields an empty history
        // rather than an exception.
        ArrayList<DatedDoubleData> hdbResult = new ArrayList<DatedDoubleData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);
        DoubleScalarHistoryData dsh = new DoubleScalarHistoryData();
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                data = rset.getDouble(sig_order + 1);
                // wasNull refers to the last getter called, so it must follow getDouble directly;
                // getDouble returns 0 for SQL NULL, which would otherwise look like a real zero.
                if (rset.wasNull())
                {
                    // NULL rows are kept as NaN and flagged through the three-argument
                    // constructor, so the timeline keeps its length and callers can tell these
                    // rows apart with isNullOracle.
                    hdbResult.add(new DatedDoubleData(hdbTs, Double.NaN, true));
                }
                else
                {
                    hdbResult.add(new DatedDoubleData(hdbTs, data));
                }
            }
        }
        catch(SQLException sqlex)
        {
            // Rows already read are discarded, and the driver's message is passed on as the last
            // argument.
            throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                   "getSigHistoryData",
                                   "Failed to get data from this group : resultSet failed.",
                                   sqlex.getMessage());
        }
        finally
        {
            try
            {
                // Runs on both success and failure; under JDBC, closing the statement also closes
                // rset, so the caller cannot use either after this method returns.
                stmt.close();
            }
            catch(SQLException ex)
            {
                // An exception thrown here replaces any resultSet exception already propagating
                // from the catch above.
                throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                       "getSigHistoryData",
                                       "Failed to close statement : stmt.close() failed.",
                                       ex.getMessage());
            }
        }
        // Reached only when both the row loop and the close succeeded.
        dsh.setHistoryData(hdbResult);
        return dsh;
    }

     /**
      * Same row walk as the double reader, but reads floats; SQL NULL becomes Float.NaN with the
      * null flag set.
      */
     private FloatScalarHistoryData getSigFloatScalarData(int sig_order,
                                                       Statement stmt,
                                                       ResultSet rset)
    throws HdbException
    {
        Timestamp hdbTs = null;
        float data = Float.MIN_VALUE;
        ArrayList<DatedFloatData> hdbResult = new ArrayList<DatedFloatData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);
        FloatScalarHistoryData fsh = new FloatScalarHistoryData();
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                data = rset.getFloat(sig_order + 1);
                if (rset.wasNull())
                {
                    hdbResult.add(new DatedFloatData(hdbTs, Float.NaN, true));
                }
                else
                {
                    hdbResult.add(new DatedFloatData(hdbTs, data));
                }
            }
        }
        catch(SQLException sqlex)
        {
            throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                   "getSigHistoryData",
                                   "Failed to get data from this group : resultSet failed.",
                                   sqlex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch(SQLException ex)
            {
                throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                       "getSigHistoryData",
                                       "Failed to close statement : stmt.close() failed.",
                                       ex.getMessage());
            }
        }
        fsh.setHistoryData(hdbResult);
        return fsh;
    }

    /**
     * Same row walk for longs; integers have no NaN, so NULL becomes Long.MIN_VALUE with the null
     * flag set.
     */
    private LongScalarHistoryData getSigLongScalarData(int sig_order,
                                                       Statement stmt,
                                                       ResultSet rset)
    throws HdbException
    {
        Timestamp hdbTs = null;
        long data = Long.MIN_VALUE;
        ArrayList<DatedLongData> hdbResult = new ArrayList<DatedLongData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);
        LongScalarHistoryData lsh = new LongScalarHistoryData();
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                data = rset.getLong(sig_order + 1);
                if (rset.wasNull())
                {
                    // A genuinely stored Long.MIN_VALUE looks identical in value, and only
                    // isNullOracle tells the two apart.
                    hdbResult.add(new DatedLongData(hdbTs, Long.MIN_VALUE, true));
                }
                else
                {
                    hdbResult.add(new DatedLongData(hdbTs, data));
                }
            }
        }
        catch(SQLException sqlex)
        {
            throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                   "getSigHistoryData",
                                   "Failed to get data from this group : resultSet failed.",
                                   sqlex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch(SQLException ex)
            {
                throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                       "getSigHistoryData",
                                       "Failed to close statement : stmt.close() failed.",
                                       ex.getMessage());
            }
        }
        lsh.setHistoryData(hdbResult);
        return lsh;
    }

    /**
     * Same row walk for shorts, with NULL stored as Short.MIN_VALUE and flagged, so isNullOracle
     * is again the only reliable NULL test.
     */
    private ShortScalarHistoryData getSigShortScalarData(int sig_order,
                                                       Statement stmt,
                                                       ResultSet rset)
    throws HdbException
    {
        Timestamp hdbTs = null;
        short data = Short.MIN_VALUE;
        ArrayList<DatedShortData> hdbResult = new ArrayList<DatedShortData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);
        ShortScalarHistoryData ssh = new ShortScalarHistoryData();
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                data = rset.getShort(sig_order + 1);
                if (rset.wasNull())
                {
                    hdbResult.add(new DatedShortData(hdbTs, Short.MIN_VALUE, true));
                }
                else
                {
                    hdbResult.add(new DatedShortData(hdbTs, data));
                }
            }
        }
        catch(SQLException sqlex)
        {
            throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                   "getSigHistoryData",
                                   "Failed to get data from this group : resultSet failed.",
                                   sqlex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch(SQLException ex)
            {
                throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                       "getSigHistoryData",
                                       "Failed to close statement : stmt.close() failed.",
                                       ex.getMessage());
            }
        }
        ssh.setHistoryData(hdbResult);
        return ssh;
    }

    /**
     * Same row walk for text values read with getString from column sig_order + 1.
     */
    private StringScalarHistoryData getSigStringScalarData(int sig_order,
                                                           Statement stmt,
                                                           ResultSet rset)
    throws HdbException
    {
        Timestamp hdbTs = null;
        String data = null;
        ArrayList<DatedStringData> hdbResult = new ArrayList<DatedStringData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);
        StringScalarHistoryData ssh = new StringScalarHistoryData();
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                data = rset.getString(sig_order + 1);
                if (rset.wasNull())
                {
                    // NULL becomes the literal "***" with the null flag set, so callers should
                    // test isNullOracle rather than compare the text.
                    hdbResult.add(new DatedStringData(hdbTs, "***", true));
                }
                else
                {
                    hdbResult.add(new DatedStringData(hdbTs, data));
                }
            }
        }
        catch(SQLException sqlex)
        {
            throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                   "getSigHistoryData",
                                   "Failed to get data from this group : resultSet failed.",
                                   sqlex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch(SQLException ex)
            {
                throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                       "getSigHistoryData",
                                       "Failed to close statement : stmt.close() failed.",
                                       ex.getMessage());
            }
        }
        ssh.setHistoryData(hdbResult);
        return ssh;
    }

    /**
     * arrayLength comes from the signal's array length and sets how many columns follow the
     * timestamp in every row; with zero, each row yields an empty array.
     */
    private FloatArrayHistoryData getSigFloatArrayData(int arrayLength,
                                                       Statement stmt,
                                                       ResultSet rset)
    throws HdbException
    {
        Timestamp hdbTs = null;
        float cols[] = null;
        ArrayList<DatedFloatArrayData> hdbResult = new ArrayList<DatedFloatArrayData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);
        FloatArrayHistoryData fahd = new FloatArrayHistoryData();
        try
        {
            while (rset.next())
            {
                // Get the row timestamp
                hdbTs = rset.getTimestamp(1);

                // A fresh array per row is required because each DatedFloatArrayData keeps a
                // reference to it; reusing one array would make every entry show the last row's
                // values.
                cols = new float[arrayLength];
                for (int i = 0; i < cols.length; i++)
                {
                    // Element i sits in column i + 2, so with arrayLength 3 a row is read from
                    // columns 2, 3 and 4.
                    cols[i] = rset.getFloat(i + 2);
                    if (rset.wasNull())
                    {
                        // Only the NULL element is replaced, and the rest of the row keeps its
                        // values.
                        cols[i] = Float.NaN;
                    } 
                }
                // The null flag is always false for array rows, even when some or all elements
                // were NULL; NaN elements are the only marker.
                hdbResult.add(new DatedFloatArrayData(hdbTs, cols, false));
            }
        }
        catch(SQLException sqlex)
        {
            throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                   "getSigHistoryData",
                                   "Failed to get data from this group : resultSet failed.",
                                   sqlex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch(SQLException ex)
            {
                throw new HdbException("brinoRo.extract.group.GroupExtractQuery",
                                       "getSigHistoryData",
                                       "Failed to close statement : stmt.close() failed.",
                                       ex.getMessage());
            }
        }
        fahd.setHistoryData(hdbResult);
        return fahd;
    }
}
