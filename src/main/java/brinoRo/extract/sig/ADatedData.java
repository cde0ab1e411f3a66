package brinoRo.extract.sig;

import java.sql.Timestamp;

/**
 * Convenience class that implements the IDatedData interface.
 * Methods are implemented as needed.
 * @see brinoRo.extract.sig.IDatedData
 */
public class ADatedData implements IDatedData
{
    /**
     * Both fields are filled by subclass constructors. nullOracle has no setter and defaults to
     * false.
     */
    protected Timestamp hdbDate;
    protected boolean nullOracle;

  /**
    *@return Date-time stamp (java.sql.Timestamp)
    */
    public Timestamp getHdbDate()
    {
        return hdbDate;
    }

   /**
    *@param ts new date-time stamp (java.sql.Timestamp)
    */
    public void setHdbDate(Timestamp ts)
    {
        hdbDate = ts;
    }

    /**
     *@return True if this data has been originated from a signal with null attribute values
     *        in Oracle. In that case, setting empty attribute value in Java will be done with 
     *        neutral values (NaN objects, minimum integer values...)
     */
    public boolean isNullOracle()
    {
        return nullOracle;
    }
}
