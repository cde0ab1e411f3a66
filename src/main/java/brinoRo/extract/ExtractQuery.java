package brinoRo.extract;

import java.text.SimpleDateFormat;
import java.util.Date;

import brinoRo.common.ArchConnection;
import brinoRo.common.HdbConnection;
import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;

public abstract class ExtractQuery {
    protected String startDate,endDate;
    protected long sDate=-1, eDate=-1;
    protected HdbConnection hdb=null;
    protected ArchConnection arch=null;
    /**
     * Only 1 or 2 are accepted; 1 is the default.
     */
    protected int dbId = HdbConst.HDB_DB;

    public int getDatabaseId(){
        return dbId;
    }

    public void setDatabaseId(int id){
        // Any other id is ignored silently and the current id is kept.
        if ((id!=HdbConst.HDB_DB) &&
            (id!=HdbConst.ARCH_DB)) return;
        dbId = id;
    }
    
    /**
     * Obtain the recording start date.
     * @return The start date.
     */
    public String getStartDate() {
        return startDate;
    }
    
    /**
     * Set the recording start date.<P>
     * The start date must be a String in a format accepted by HdbConst.getHdbDate.
     * @param start The recording start date.
     * @exception HdbException Throws HdbException if the format is not correct
     */
    public void setStartDate(String start) throws HdbException {
        // The date is validated before it is stored, so startDate is left unchanged on a bad
        // format.
        if (HdbConst.getHdbDate(start)==null) throw new HdbException("SigExtractQuery","setStartDate","Bad format for StartDate");
        startDate = start;
    }
    
    /**
     * Obtain the recording end date.
     * @return The end date.
     */
    public String getEndDate() {
        return endDate;
    }
    
    /**
     * Set the recording end date.<P>
     * The end date must be a String in a format accepted by HdbConst.getHdbDate.
     * @param end The recording end date.
     * @exception HdbException Throws HdbException if the format is not correct
     */
    public void setEndDate(String end) throws HdbException {
        if (HdbConst.getHdbDate(end)==null) throw new HdbException("SigExtractQuery","setEndDate","Bad format for EndDate");
        endDate = end;
    }

    /**
     * Set the recording start date.
     * @param start The recording start date.
     */
    public void setStartDate(Date start) {
        // Unlike the String setter, this one does no validation. It always produces dd/MM/yyyy
        // HH:mm:ss text in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        startDate = sdf.format(start);        
    }

    /**
     * Set the recording end date.
     * @param end The recording end date.
     */
    public void setEndDate(Date end) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        endDate = sdf.format(end);        
    }
    
    /**
     * Set the recording start date.  Be carefull with this one.
     * @param start The recording start date.
     */
    public void setStartDate(long start) {
        // start is milliseconds since the epoch. For example, 0 in a UTC time zone gives
        // "01/01/1970 00:00:00", and a seconds value would land in January 1970.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        startDate = sdf.format(new java.util.Date(start));        
    }
    
    /**
     * Set the recording end date.  Be carefull with this one.
     * @param end The recording end date.
     */
    public void setEndDate(long end) {
        // end is milliseconds since the epoch, formatted in the default time zone without
        // validation.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        endDate = sdf.format(new java.util.Date(end));        
    }
    
    
}
