package brinoRo.extract.sig;

import java.sql.Timestamp;

/**
 * Convenience class to handle standard doubles and attach them a date-time (java.sql.Timestamp).
 */
public class DatedDoubleData extends ADatedData
{
    double sigData;

    /**
     * Builds a DatedDoubleData object with a date-time stamp and an value.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     */
    public DatedDoubleData(Timestamp date, double data)
    {
        // This form always records a non-null database value (nullOracle false).
        hdbDate = date;
        sigData = data;
        nullOracle = false;
    }

    /**
     * Builds a DatedDoubleData object with a date-time stamp, an value
     * and a null Oracle attribute.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     * @param nullData
     *           oracle signal data had a null attribute
     */
    public DatedDoubleData(Timestamp date, double data, boolean nullData)
    {
        // When nullData is true, data is a filler. GroupSignalDataFactory passes NaN.
        hdbDate = date;
        sigData = data;
        nullOracle = nullData;
    }

    /**
     * Returns the data as a double primitive type
     * @return the data value
     */
    public double getData()
    {
        // For rows built by GroupSignalDataFactory, a database null reads back as NaN with
        // isNullOracle() true.
        return sigData;
    }
}
