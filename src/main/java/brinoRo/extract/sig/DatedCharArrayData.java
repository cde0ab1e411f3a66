package brinoRo.extract.sig;

import java.sql.Timestamp;

/**
 * Convenience class to handle arrays of bytes and attach them a date-time (java.sql.Timestamp).
 */
public class DatedCharArrayData extends ADatedData
{
    byte[] sigData = null;

    /**
     * Builds a DatedCharArrayData object with a date-time stamp and an value vector.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     */
    public DatedCharArrayData(Timestamp date, byte[] data)
    {
        // The array is kept by reference, not copied, and this form always records nullOracle as
        // false.
        hdbDate = date;
        sigData = data;
        nullOracle = false;
    }

    /**
     * Builds a DatedCharArrayData object with a date-time stamp, an value vector
     * and a null Oracle attribute.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     * @param nullData
     *           oracle signal data had a null attribute
     */
    public DatedCharArrayData(Timestamp date, byte[] data, boolean nullData)
    {
        // When nullData is true, the value was null in the database and data holds whatever filler
        // the caller passed.
        hdbDate = date;
        sigData = data;
        nullOracle = nullData;
    }

    /**
     * Returns the data as a byte array
     * @return the data value
     */
    public byte[] getData()
    {
        // Returns the stored array itself, so changes made through it alter this object.
        return sigData;
    }
}
