package brinoRo.extract.msig;

import java.util.List;
import java.util.Vector;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.config.HdbSignal;
import brinoRo.extract.ExtractQuery;
import brinoRo.extract.sig.SigExtractQuery;
import brinoRo.extract.sig.SigHistoryData;

/**
 * Class that allows to get data from multiple signals contained within a Vector.
 * </p>
 * This class allows the same query than ExtractQuery.
 * @see brinoRo.extract.ExtractQuery
 * @see brinoRo.extract.sig.SigExtractQuery
 */
public class MSigExtractQuery extends ExtractQuery
{
    // signal list
    private Vector<HdbSignal> signals = null;

    /**
     * No parameter constructor.
     * </p>
     * Creates a signal extract query without signals inside. The signal list must be
     * initialized before a request on this query.
     */
    public MSigExtractQuery()
    {
    }

    /**
     * Procedure/function constructor.
     * </p>
     * Creates a query from a signal id list.
     * @param ids
     *          ids of the signals included in this query.
     */
    public MSigExtractQuery(long[] ids)
    {
        // One HdbSignal is built per id, in array order. An empty array gives an empty list, and a
        // null array throws NullPointerException.
        signals = new Vector<HdbSignal>(ids.length);
        for (int i = 0; i < ids.length; i++)
        {
            signals.add(new HdbSignal(ids[i]));
        }
    }

    /**
     * Procedure/function constructor.
     * </p>
     * Creates a query from a signal name list.
     * @param signalNames
     *          names of the signals included in this query.
     */
    public MSigExtractQuery(String[] signalNames)
    {
        signals = new Vector<HdbSignal>(signalNames.length);
        for (int i = 0; i < signalNames.length; i++)
        {
            // Names not starting with "/" get the "//aries/" prefix. The prefixed name is written
            // back into the caller's array, so the caller sees the change. Null names are left
            // null.
            if (signalNames[i] != null && signalNames[i].startsWith("/") == false)
            {
                signalNames[i] = "//aries/" + signalNames[i];
            }

            // The signal is created empty and then named, so only its full name is set here.
            HdbSignal sig = new HdbSignal();
            sig.setFullName(signalNames[i]);
            signals.add(sig);
        }
    }

    /**
     * Procedure/function constructor.
     * </p>
     * Creates a query from a HdbSignal list.
     * @param sigs
     *            Vector of HdbSignal of the signals included in this query.
     * @see HdbSignal
     */
    public MSigExtractQuery(Vector<HdbSignal> sigs)
    {
        // The vector is kept by reference, as in setSignals.
        this.setSignals(sigs);
    }

   /**
     * Procedure/function constructor.
     * </p>
     * Creates an empty query with a database id.
     *@param db_id
     *          database id (1 or 2, other values are ignored)
     */
    public MSigExtractQuery(int db_id)
    {
        // Only 1 and 2 are stored. Any other value leaves dbId as inherited from ExtractQuery and
        // the signal list null.
        if ((db_id != HdbConst.HDB_DB) && (db_id != HdbConst.ARCH_DB))
        {
            return;
        }
        else
        {
            dbId = db_id;
        }
    }

    /**
     * Sets a list of signals for this query.
     *@param sigs new signal list.
     */
    public void setSignals(Vector<HdbSignal> sigs)
    {
        // The vector is kept by reference, so later changes by the caller show up in this query.
        // Null is accepted here but makes getMSigHistoryData throw.
        signals = sigs;
    }

    /**
     * Gets the current signal list of this query.
     * @return
     *      Vector containing current signal list.
     */
    public Vector<HdbSignal> getSignals()
    {
        return signals;
    }

    /**
     * Gets the history data of all signals in the signal list based on the query parameters.
     *@return List of SigHistoryData objects as queried with query parameters.
     *@exception brinoRo.common.HdbException
     *                in case of download failure.
     */
    public List<SigHistoryData> getMSigHistoryData() throws HdbException
    {
        return this.getMSigHistoryData(false, 0);
    }

       /**
     * Gets the history data of all signals in the signal list based on the query parameters.
     *@param extraPoints
     *      determines if extra points are to be fetched or not
     *@return List of SigHistoryData objects as queried with query parameters.
     *@exception brinoRo.common.HdbException
     *                in case of download failure.
     */
    public List<SigHistoryData> getMSigHistoryData(boolean extraPoints) throws HdbException
    {
        // Setting the flag alone uses a fixed period of 3600.
        return this.getMSigHistoryData(extraPoints, HdbConst.EXTRA_POINT_DEFAULT_PERIOD);
    }

    /**
     * Gets the history data of all signals in the signal list based on the query parameters.
     *@param extraPointsTimePeriod
     *      extra points time period
     *@return List of SigHistoryData objects as queried with query parameters
     *       and extra points.
     *@exception brinoRo.common.HdbException
     *                in case of download failure.
     */
    public List<SigHistoryData> getMSigHistoryData(long extraPointsTimePeriod) throws HdbException
    {
        // Giving a period always turns extra points on.
        return this.getMSigHistoryData(true, extraPointsTimePeriod);
    }

    /**
     * Gets the history data of all signals in the signal list based on the query parameters.
     *@param extraPoints
     *      determines if extra points are to be fetched or not
     * @param extraPointTimePeriod
     *      extra points time period
     *@return List of SigHistoryData objects as queried with query parameters.
     *@exception brinoRo.common.HdbException
     *           in case of download failure.
     */
    public List<SigHistoryData> getMSigHistoryData(boolean extraPoints, long extraPointTimePeriod)
        throws HdbException
    {
        // This check reports a missing list as HdbException rather than failing inside the loop.
        if (signals == null)
        {
            throw new HdbException("brinoRo.extract.sig.MSigExtractQuery",
                                   "List<SigHistoryData> getMSigHistoryData(boolean extraPoints, " +
                                   "long extraPointTimePeriod)",
                                   "Signals list is null !");
        }

        return this.getMSigHistoryDataImpl(extraPoints, extraPointTimePeriod);
    }

    /**
     * Returns exactly one entry per signal, at the same index as the signal. An empty signal list
     * gives an empty result.
     */
    private Vector<SigHistoryData> getMSigHistoryDataImpl(boolean extraPoints, long extraPointTimePeriod)
        throws HdbException
    {
        Vector<SigHistoryData> results = new Vector<SigHistoryData>(signals.size());
        // One query is reused for every signal. The dates are copied once before the loop, so all
        // signals share the same time range.
        SigExtractQuery seq = new SigExtractQuery(dbId);
        seq.setStartDate(startDate);
        seq.setEndDate(endDate);

        for (int i = 0; i < signals.size(); i++)
        {
            seq.setSignal(signals.elementAt(i));
            try
            {
                // A failure for one signal does not stop the remaining signals.
                results.add(seq.getSigHistoryData(extraPoints, extraPointTimePeriod));
            }
            catch(HdbException ex)
            {
                // a failing signal gets a null entry so indexes match the signal list
                results.add(null);
            }
        }

        return results;
    }
}
