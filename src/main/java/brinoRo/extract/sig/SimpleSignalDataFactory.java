/*
 * Turns the rows of a JDBC result set into a typed signal history object, picking the reader from
 * the signal's data type code. getSignalHistoryData creates the matching SigHistoryData subclass
 * and attaches the signal as its source. It caps array lengths at HdbConst.HDB_MAX_SIG_ARRAY, then
 * hands the statement and result set to one private reader. Each reader walks the remaining rows,
 * takes column 1 as the timestamp and the next columns as the value or elements, and replaces SQL
 * NULLs with a marker chosen per type. Each reader closes the statement when it ends, and the
 * unsupported-type branch closes it itself, so callers must not use the statement or its result
 * set afterwards.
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
 * A class representing a factory for simple signal history data.
 */

public class SimpleSignalDataFactory {

    /**
     * The one shared instance; null until the first getInstance call creates it.
     */
    private static SimpleSignalDataFactory instance = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private SimpleSignalDataFactory()
    {
    };

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static SimpleSignalDataFactory getInstance()
    {
        if (instance == null)
        {
            instance = new SimpleSignalDataFactory();
        }

        return instance;
    }

    /**
     * Reads rset from its current position by calling next(), so it should be positioned before
     * its first row; rows already passed are not included. On success the result holds the signal
     * as source and one dated entry per row. An unsupported type code or any SQL failure ends in
     * an HdbException.
     */
    SigHistoryData getSignalHistoryData(HdbSignal signal, Statement stmt, ResultSet rset) throws HdbException
    {
        // Declare the output variable
        SigHistoryData sigdata = null;
        // Set only by the array branches; the scalar branches leave it at zero and never pass it
        // on.
        int arrayLength = 0;

        // Extract the history data from the ResultSet
        switch (signal.getDataType())
        {
            // Scalar types keep a single value per row, in column 2.
            case HdbConst.D_SHORT_TYPE:
                sigdata = new ShortScalarHistoryData();
                sigdata.setSource(signal);
                sigdata.setHistoryData(getShortScalarData(stmt, rset));
                break;

            case HdbConst.D_LONG_TYPE:
                sigdata = new LongScalarHistoryData();
                sigdata.setSource(signal);
                sigdata.setHistoryData(getLongScalarData(stmt, rset));
                break;

            case HdbConst.D_FLOAT_TYPE:
                sigdata = new FloatScalarHistoryData();
                sigdata.setSource(signal);
                sigdata.setHistoryData(getFloatScalarData(stmt, rset));
                break;

            case HdbConst.D_DOUBLE_TYPE:
                sigdata = new DoubleScalarHistoryData();
                sigdata.setSource(signal);
                sigdata.setHistoryData(getDoubleScalarData(stmt, rset));
                break;

            case HdbConst.D_STRING_TYPE:
                sigdata = new StringScalarHistoryData();
                sigdata.setSource(signal);
                sigdata.setHistoryData(getStringScalarData(stmt, rset));
                break;

            case HdbConst.D_VAR_CHARARR:
                sigdata = new CharArrayHistoryData();
                sigdata.setSource(signal);
                arrayLength = signal.getArrayLength();
                // A signal declaring more elements than HDB_MAX_SIG_ARRAY has only that many
                // element columns read, and any further columns in the row are ignored; a smaller
                // length is used unchanged.
                if (arrayLength > HdbConst.HDB_MAX_SIG_ARRAY)
                {
                    arrayLength = HdbConst.HDB_MAX_SIG_ARRAY;
                }
                sigdata.setHistoryData(getCharArrayData(stmt, rset, arrayLength));
                break;

            case HdbConst.D_VAR_SHORTARR:
                sigdata = new ShortArrayHistoryData();
                sigdata.setSource(signal);
                arrayLength = signal.getArrayLength();
                // Same cap as for char arrays, so the reader never asks for more element columns
                // than the maximum.
                if (arrayLength > HdbConst.HDB_MAX_SIG_ARRAY)
                {
                    arrayLength = HdbConst.HDB_MAX_SIG_ARRAY;
                }
                sigdata.setHistoryData(getShortArrayData(stmt, rset, arrayLength));
                break;

            case HdbConst.D_VAR_LONGARR:
                sigdata = new LongArrayHistoryData();
                sigdata.setSource(signal);
                arrayLength = signal.getArrayLength();
                if (arrayLength > HdbConst.HDB_MAX_SIG_ARRAY)
                {
                    arrayLength = HdbConst.HDB_MAX_SIG_ARRAY;
                }
                sigdata.setHistoryData(getLongArrayData(stmt, rset, arrayLength));
                break;

            case HdbConst.D_VAR_FLOATARR:
                sigdata = new FloatArrayHistoryData();
                sigdata.setSource(signal);
                arrayLength = signal.getArrayLength();
                if (arrayLength > HdbConst.HDB_MAX_SIG_ARRAY)
                {
                    arrayLength = HdbConst.HDB_MAX_SIG_ARRAY;
                }
                sigdata.setHistoryData(getFloatArrayData(stmt, rset, arrayLength));
                break;

            case HdbConst.D_VAR_DOUBLEARR:
                sigdata = new DoubleArrayHistoryData();
                sigdata.setSource(signal);
                arrayLength = signal.getArrayLength();
                if (arrayLength > HdbConst.HDB_MAX_SIG_ARRAY)
                {
                    arrayLength = HdbConst.HDB_MAX_SIG_ARRAY;
                }
                sigdata.setHistoryData(getDoubleArrayData(stmt, rset, arrayLength));
                break;

            // Any code not listed, including the ones between the listed values, is rejected
            // before the rows are read.
            default:
                // The statement is closed here because no reader runs on this path to close it; a
                // close failure is swallowed so the unsupported-type error is the one that reaches
                // the caller.
                try { stmt.close(); } catch (SQLException ex) {}
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData", "Data Type not yet supported.");

        }

        // Not null here: the default branch throws, and every other branch assigns sigdata.
        return (sigdata);
    }

    // Auxiliary functions

    private ArrayList<DatedDoubleData> getDoubleScalarData(Statement stmt, ResultSet rset) throws HdbException
    {
        // Starts at the shared default capacity; a result set with no rows gives an empty list,
        // not null.
        ArrayList<DatedDoubleData> hdbResult = new ArrayList<DatedDoubleData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);

        Timestamp hdbTs = null;
        // The initial value is overwritten on every row before it is used.
        double data = Double.MIN_VALUE;
        try
        {
            while (rset.next())
            {
                // Column 1 is the timestamp. A NULL timestamp comes back as null and is stored as
                // is, because wasNull is only checked after the value column.
                hdbTs = rset.getTimestamp(1);
                data = rset.getDouble(2);
                // wasNull describes the last column read, so it must follow getDouble directly.
                // getDouble returns 0.0 for NULL, which would otherwise be stored as a real zero.
                if (rset.wasNull())
                {
                    // A NULL is stored as NaN, with the third argument true to mark the value as
                    // missing.
                    hdbResult.add(new DatedDoubleData(hdbTs, Double.NaN, true));
                }
                else
                {
                    hdbResult.add(new DatedDoubleData(hdbTs, data));
                }
            }
        }
        catch (SQLException sqlex)
        {
            // Any SQL failure while moving or reading aborts the whole extraction, and rows
            // already collected are dropped.
            throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                    "Failed to get data result this signal : resultSet failed.", sqlex.getMessage());
        }
        finally
        {
            // Runs on success and on failure alike. If close fails, its HdbException replaces any
            // read error thrown from the catch block above, as Java finally rules require.
            try
            {
                // Under JDBC, closing a Statement also closes its current ResultSet, so neither
                // can be used once this method returns.
                stmt.close();
            }
            catch (SQLException ex)
            {
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                        "Failed to close statement : stmt.close() failed.", ex.getMessage());
            }
        }

        return (hdbResult);
    }

    private ArrayList<DatedFloatData> getFloatScalarData(Statement stmt, ResultSet rset) throws HdbException
    {
        ArrayList<DatedFloatData> hdbResult = new ArrayList<DatedFloatData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);

        Timestamp hdbTs = null;
        float data = Float.NaN;
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                data = rset.getFloat(2);
                // getFloat returns 0 for NULL, so this check is the only way to tell a missing
                // value from a stored zero.
                if (rset.wasNull())
                {
                    // Missing values become NaN flagged as missing, the same convention as the
                    // double reader.
                    hdbResult.add(new DatedFloatData(hdbTs, Float.NaN, true));
                }
                else
                {
                    hdbResult.add(new DatedFloatData(hdbTs, data));
                }
            }
        }
        catch (SQLException sqlex)
        {
            throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                    "Failed to get data result this signal : resultSet failed.", sqlex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch (SQLException ex)
            {
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                        "Failed to close statement : stmt.close() failed.", ex.getMessage());
            }
        }

        return (hdbResult);
    }

    private ArrayList<DatedLongData> getLongScalarData(Statement stmt, ResultSet rset) throws HdbException
    {
        ArrayList<DatedLongData> hdbResult = new ArrayList<DatedLongData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);

        Timestamp hdbTs = null;
        long data = Long.MIN_VALUE;
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                data = rset.getLong(2);
                // Check right after getLong, since getLong returns 0 for NULL.
                if (rset.wasNull())
                {
                    // Long.MIN_VALUE marks NULL. A stored Long.MIN_VALUE is kept with the same
                    // value but without the flag, so only the flag tells the two apart.
                    hdbResult.add(new DatedLongData(hdbTs, Long.MIN_VALUE, true));
                }
                else
                {
                    hdbResult.add(new DatedLongData(hdbTs, data));
                }
            }
        }
        catch (SQLException sqlex)
        {
            throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                    "Failed to get data result this signal : resultSet failed.", sqlex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch (SQLException ex)
            {
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                        "Failed to close statement : stmt.close() failed.", ex.getMessage());
            }
        }

        return (hdbResult);
    }

    private ArrayList<DatedShortData> getShortScalarData(Statement stmt, ResultSet rset) throws HdbException
    {
        ArrayList<DatedShortData> hdbResult = new ArrayList<DatedShortData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);

        Timestamp hdbTs = null;
        short data = Short.MIN_VALUE;
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                data = rset.getShort(2);
                if (rset.wasNull())
                {
                    // Short.MIN_VALUE marks NULL; as with longs, the flag and not the value
                    // separates it from a stored Short.MIN_VALUE.
                    hdbResult.add(new DatedShortData(hdbTs, Short.MIN_VALUE, true));
                }
                else
                {
                    hdbResult.add(new DatedShortData(hdbTs, data));
                }
            }
        }
        catch (SQLException sqlex)
        {
            throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                    "Failed to get data result this signal : resultSet failed.", sqlex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch (SQLException ex)
            {
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                        "Failed to close statement : stmt.close() failed.", ex.getMessage());
            }
        }

        return (hdbResult);
    }

    private ArrayList<DatedStringData> getStringScalarData(Statement stmt, ResultSet rset) throws HdbException
    {
        ArrayList<DatedStringData> hdbResult = new ArrayList<DatedStringData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);

        Timestamp hdbTs = null;
        String data = null;
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                // getString already returns null for a NULL column; the check below replaces that
                // null with a marker text and the missing flag.
                data = rset.getString(2);
                if (rset.wasNull())
                {
                    // Stored with the flag true, so callers can tell this marker from a real
                    // string with the same characters.
                    hdbResult.add(new DatedStringData(hdbTs, "***", true));
                }
                else
                {
                    hdbResult.add(new DatedStringData(hdbTs, data));
                }
            }
        }
        catch (SQLException sqlex)
        {
            throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                    "Failed to get data result this signal : resultSet failed.", sqlex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch (SQLException ex)
            {
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                        "Failed to close statement : stmt.close() failed.", ex.getMessage());
            }
        }

        return (hdbResult);
    }

    private ArrayList<DatedShortArrayData> getShortArrayData(Statement stmt, ResultSet rset, int arrayLength)
            throws HdbException
    {
        ArrayList<DatedShortArrayData> hdbResult = new ArrayList<DatedShortArrayData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);

        Timestamp hdbTs = null;
        short[] cols = null;
        boolean wasNull = false;

        // The cap is applied again here, so the bound on element columns holds whatever length is
        // passed in.
        if (arrayLength > HdbConst.HDB_MAX_SIG_ARRAY)
        {
            arrayLength = HdbConst.HDB_MAX_SIG_ARRAY;
        }

        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                // A new array for each row, so no two rows share one array for their values.
                cols = new short[arrayLength];
                // Reset for each row, so a NULL in one row does not flag the rows after it.
                wasNull = false;
                // Element i is read from column i + 2, because column 1 is the timestamp: with
                // arrayLength 3, columns 2, 3 and 4 are read. With arrayLength 0 each row gets an
                // empty array and only the timestamp is read.
                for (int i = 0; i < cols.length; i++)
                {
                    cols[i] = rset.getShort(i + 2);
                    if (rset.wasNull())
                    {
                        // One NULL element is enough to flag the whole row; the other elements
                        // keep their values.
                        cols[i] = Short.MIN_VALUE;
                        wasNull = true;
                    }
                }
                hdbResult.add(new DatedShortArrayData(hdbTs, cols, wasNull));
            }
        }
        catch (SQLException ex)
        {
            throw new HdbException("SigExtractQuery", "getShortArrayData", "Unable to extract data from ResultSet",
                    ex.getMessage());
        }
        finally
        {
            try
            {
                // Same close rule as the scalar readers: the statement is closed on every exit,
                // and a close failure replaces any earlier error.
                stmt.close();
            }
            catch (SQLException ex)
            {
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                        "Failed to close statement : stmt.close() failed.", ex.getMessage());
            }
        }
        return (hdbResult);
    }

    private ArrayList<DatedLongArrayData> getLongArrayData(Statement stmt, ResultSet rset, int arrayLength)
            throws HdbException
    {
        ArrayList<DatedLongArrayData> hdbResult = new ArrayList<DatedLongArrayData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);

        Timestamp hdbTs = null;
        long[] cols = null;
        boolean wasNull = false;
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                // The caller has already capped arrayLength; this method does not cap it again.
                cols = new long[arrayLength];
                wasNull = false;
                for (int i = 0; i < cols.length; i++)
                {
                    // Column i + 2 holds element i, as in the short reader.
                    cols[i] = rset.getLong(i + 2);
                    if (rset.wasNull())
                    {
                        // Long.MIN_VALUE marks a NULL element, and the row flag records that at
                        // least one element was missing.
                        cols[i] = Long.MIN_VALUE;
                        wasNull = true;
                    }
                }
                hdbResult.add(new DatedLongArrayData(hdbTs, cols, wasNull));
            }
        }
        catch (SQLException ex)
        {
            throw new HdbException("SigExtractQuery", "getLongArrayData", "Unable to extract data from ResultSet",
                    ex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch (SQLException ex)
            {
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                        "Failed to close statement : stmt.close() failed.", ex.getMessage());
            }
        }
        return (hdbResult);
    }

    private ArrayList<DatedFloatArrayData> getFloatArrayData(Statement stmt, ResultSet rset, int arrayLength)
            throws HdbException
    {
        ArrayList<DatedFloatArrayData> hdbResult = new ArrayList<DatedFloatArrayData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);

        Timestamp hdbTs = null;
        float[] cols = null;
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                // A new array for each row, with elements read from column 2 onward.
                cols = new float[arrayLength];
                for (int i = 0; i < cols.length; i++)
                {
                    cols[i] = rset.getFloat(i + 2);
                    if (rset.wasNull())
                    {
                        // getFloat returns 0 for NULL, so NULL elements are turned into NaN here.
                        cols[i] = Float.NaN;
                    }
                }
                // The row flag passed is always false, so for float arrays a missing element shows
                // up only as NaN in its slot.
                hdbResult.add(new DatedFloatArrayData(hdbTs, cols, false));
            }
        }
        catch (SQLException ex)
        {
            throw new HdbException("SigExtractQuery", "getFloatArrayData", "Unable to extract data from ResultSet",
                    ex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch (SQLException ex)
            {
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                        "Failed to close statement : stmt.close() failed.", ex.getMessage());
            }
        }

        return (hdbResult);
    }

    private ArrayList<DatedDoubleArrayData> getDoubleArrayData(Statement stmt, ResultSet rset, int arrayLength)
            throws HdbException
    {
        ArrayList<DatedDoubleArrayData> hdbResult = new ArrayList<DatedDoubleArrayData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);

        Timestamp hdbTs = null;
        double[] cols = null;
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                // Sized from the capped arrayLength, so the element columns read stop at
                // HDB_MAX_SIG_ARRAY.
                cols = new double[arrayLength];
                for (int i = 0; i < cols.length; i++)
                {
                    cols[i] = rset.getDouble(i + 2);
                    if (rset.wasNull())
                    {
                        // NULL elements become NaN, which getDouble would otherwise report as 0.0.
                        cols[i] = Double.NaN;
                    }
                }
                // As with float arrays, the flag passed is false on every row, even when some
                // elements were NULL.
                hdbResult.add(new DatedDoubleArrayData(hdbTs, cols, false));
            }
        }
        catch (SQLException ex)
        {
            throw new HdbException("SigExtractQuery", "getDoubleArrayData", "Unable to extract data from ResultSet",
                    ex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch (SQLException ex)
            {
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                        "Failed to close statement : stmt.close() failed.", ex.getMessage());
            }
        }
        return (hdbResult);
    }

    private ArrayList<DatedCharArrayData> getCharArrayData(Statement stmt, ResultSet rset, int arrayLength)
            throws HdbException
    {
        ArrayList<DatedCharArrayData> hdbResult = new ArrayList<DatedCharArrayData>(HdbConst.DEFAULT_EXTRACTION_ARRAYLIST_SIZE);

        Timestamp hdbTs = null;
        byte[] cols = null;
        boolean wasNull = false;
        try
        {
            while (rset.next())
            {
                hdbTs = rset.getTimestamp(1);
                // Elements are read as numbers, one column per element, and kept in a byte each (200
                // gives -56). A NULL becomes -128 and sets the row flag.
                cols = new byte[arrayLength];
                // Reset for each row, so only rows that contain a NULL element are flagged.
                wasNull = false;
                for (int i = 0; i < cols.length; i++)
                {
                    // Column i + 2 holds element i, read as an int before it is narrowed to a
                    // byte.
                    cols[i] = (byte) rset.getInt(i + 2);
                    if (rset.wasNull())
                    {
                        cols[i] = Byte.MIN_VALUE;
                        wasNull = true;
                    }
                }
                // The row flag is true when at least one element of this row was NULL.
                hdbResult.add(new DatedCharArrayData(hdbTs, cols, wasNull));
            }
        }
        catch (SQLException ex)
        {
            throw new HdbException("SigExtractQuery", "getDoubleArrayData", "Unable to extract data from ResultSet",
                    ex.getMessage());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch (SQLException ex)
            {
                throw new HdbException("brinoRo.extract.sig.SigExtractQuery", "getSigHistoryData",
                        "Failed to close statement : stmt.close() failed.", ex.getMessage());
            }
        }
        return (hdbResult);
    }

}
