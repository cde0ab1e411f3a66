package brinoRo.config;

import brinoRo.common.HdbException;

/**************************************************************************/
/*                                                                        */
/* FILE :               HdbConfigurable.java                              */
/*                                                                        */
/* PROJECT :            TACO HDB                                          */
/*                                                                        */
/* DESCRIPTION:         Interface that has to be implemented by           */
/*                      all entities that can be configured               */
/*                      in the Hdb (HdbProperty, HdbAttribute, ...)       */
/*                                                                        */
/**************************************************************************/

public interface HdbConfigurable
{
/**
 * Returns an identifier from an object name.
 */

    public long getIdByName() throws Exception ;

/**
 * Creates a new object in the archiving database.
 */

    public void create(HdbModes m) throws HdbException ;

/**
 * Updates the description associated to an object.
 */

    public void updateDefinition() throws HdbException, Exception ;

/**
 * Extracts the descripltion of an object from the archiving database.
 */

    public int getDefinition() throws Exception ;

   /**
    * Returns the start and end dates of the archiving modes.
    */

   public HdbTypeDates getModesDates() throws Exception ;


/**
 * Extract the archiving mode that has started for a given date.
 */

    public HdbModes getModesAt(String date) throws Exception ;


/**
 * Returns the AVG modes start and end dates.
 */

    public HdbTypeDates getAveragingDates() throws Exception ;




/**
 * Get the average points count that has started at a given date.
 */

    public int getAveragingPointsAt(String date) throws Exception ;

/**
 * Set an AVG mode.
 */

    public void setAveraging(int avgMode, int nbPts) throws HdbException, Exception ;





   /**
    * Informs you whether it exists archiving parameters waiting to be
    * treaded at this moment, or whether the parameters are continuing to be
    * taken in account, either with update but without change from date or with
    * changes from date.
    */

   public boolean isActive(String date) throws Exception ;

   public boolean isActive() throws Exception ;


   /**
    * Update the archiving parameters for the object.
    */

   public void updateModes(HdbModes m) throws HdbException, Exception ;


   /**
    * Extract archiving parameters from the archiving database.
    */

   public HdbModes getAllModes() throws Exception ;

/**
 * Stop the archiving configuration from a given date
 */

   public void stopModes(HdbModes modeToSet) throws HdbException, Exception ;


/**
 * Restart the archiving configuration from a given date
 */

   public void startModes(HdbModes modeToSet) throws HdbException, Exception ;



/**
 * Delete the object from the HDB.
 */

    public void delete() throws HdbException ;

}
