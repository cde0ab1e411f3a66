package brinoRo.extract.sig;

import java.sql.Timestamp;

/**
 * Convenience class to handle arrays of floats and attach them a date-time (java.sql.Timestamp).
 */
public class DatedFloatArrayData extends ADatedData
{
    float[] sigData = null;

    /**
     * Builds a DatedFloatArrayData object with a date-time stamp and an value vector.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     */
    public DatedFloatArrayData(Timestamp date, float[] data)
    {
        // The array is kept by reference, not copied, and this form always records nullOracle as
        // false.
        hdbDate = date;
        sigData = data;
        nullOracle = false;
    }

    /**
     * Builds a DatedFloatArrayData object with a date-time stamp, an value vector
     * and a null Oracle attribute.
     * @param date
     *           data date-time stamp
     * @param data
     *           data value
     * @param nullData
     *           oracle signal data had a null attribute
     */
    public DatedFloatArrayData(Timestamp date, float[] data, boolean nullData)
    {
        // GroupSignalDataFactory always passes false here and marks null elements as NaN inside
        // the array.
        hdbDate = date;
        sigData = data;
        nullOracle = nullData;
    }

    /**
     * Returns the data as a float array
     * @return the data value
     */
    public float[] getData()
    {
        // Returns the stored array itself, so changes made through it alter this object.
        return sigData;
    }
}
