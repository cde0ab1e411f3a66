package brinoRo.extract.sig;

import java.sql.Timestamp;

/**
 * Convenience class to handle standard strings and attach them a date-time (java.sql.Timestamp).
 */
public class DatedStringData extends ADatedData
{
    private String sigData = null;

    /**
     * Builds a DatedStringData object with a date-time stamp and an value.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     */
    public DatedStringData(Timestamp date, String data)
    {
        // This form always records a non-null database value (nullOracle false).
        hdbDate = date;
        sigData = data;
        nullOracle = false;
    }

    /**
     * Builds a DatedStringData object with a date-time stamp, an value
     * and a null Oracle attribute.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     * @param nullData
     *           oracle signal data had a null attribute
     */
    public DatedStringData(Timestamp date, String data, boolean nullData)
    {
        // When nullData is true, data is a filler. GroupSignalDataFactory passes "***".
        hdbDate = date;
        sigData = data;
        nullOracle = nullData;
    }

    /**
     * Returns the data as a String object
     * @return the data value
     */
    public String getData()
    {
        // A stored "***" and a database null look alike here. Only isNullOracle() tells them
        // apart.
        return sigData;
    }
}
