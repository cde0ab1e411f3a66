package brinoRo.extract.sig;

import java.sql.Timestamp;

/**
 * Convenience class to handle standard shorts and attach them a date-time (java.sql.Timestamp).
 */
public class DatedShortData extends ADatedData
{
    short sigData;

    /**
     * Builds a DatedShortData object with a date-time stamp and an value.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     */
    public DatedShortData(Timestamp date, short data)
    {
        // This form always records a non-null database value (nullOracle false).
        hdbDate = date;
        sigData = data;
        nullOracle = false;
    }

    /**
     * Builds a DatedShortData object with a date-time stamp, an value
     * and a null Oracle attribute.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     * @param nullData
     *           oracle signal data had a null attribute
     */
    public DatedShortData(Timestamp date, short data, boolean nullData)
    {
        // When nullData is true, data is a filler. GroupSignalDataFactory passes Short.MIN_VALUE.
        hdbDate = date;
        sigData = data;
        nullOracle = nullData;
    }

    /**
     * Returns the data as a short primitive type
     * @return the data value
     */
    public short getData()
    {
        // A stored Short.MIN_VALUE and a database null look alike here. Only isNullOracle() tells
        // them apart.
        return sigData;
    }
}
