package brinoRo.extract.sig;

import java.sql.Timestamp;

/**
 * Convenience class to handle standard longs and attach them a date-time (java.sql.Timestamp).
 */
public class DatedLongData extends ADatedData
{
    long sigData;

    /**
     * Builds a DatedLongData object with a date-time stamp and an value.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     */
    public DatedLongData(Timestamp date, long data)
    {
        // This form always records a non-null database value (nullOracle false).
        hdbDate = date;
        sigData = data;
        nullOracle = false;
    }

    /**
     * Builds a DatedLongData object with a date-time stamp, an value
     * and a null Oracle attribute.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     * @param nullData
     *           oracle signal data had a null attribute
     */
    public DatedLongData(Timestamp date, long data, boolean nullData)
    {
        // When nullData is true, data is a filler. GroupSignalDataFactory passes Long.MIN_VALUE.
        hdbDate = date;
        sigData = data;
        nullOracle = nullData;
    }

    /**
     * Returns the data as a long primitive type
     * @return the data value
     */
    public long getData()
    {
        // A stored Long.MIN_VALUE and a database null look alike here. Only isNullOracle() tells
        // them apart.
        return sigData;
    }
}
