package brinoRo.extract.sig;

import java.sql.Timestamp;

/**
 * Defines an interface for users of the library to extract data from HDB.
 *
 */
public interface IDatedData
{
    /**
     *@return Date-time stamp (java.sql.Timestamp)
     */
    Timestamp getHdbDate();

    /**
     *@param ts new date-time stamp (java.sql.Timestamp)
     */
    void setHdbDate(Timestamp ts);

    /**
     *@return True if this data has been originated from a signal with null attribute values
     *        in Oracle. In that case, setting empty attribute value in Java will be done with
     *        neutral values (NaN objects, minimum integer values...)
     */
    boolean isNullOracle();
}
