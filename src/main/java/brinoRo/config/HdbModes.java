/*
 * Holds one archiving configuration as plain values for modes 1 to 7, tape, on-line and averaging,
 * plus one boolean update flag per field. Each setter stores its arguments and raises the flag of
 * each field it wrote. A caller can then ask modeChanged with an HdbConst index to find which
 * fields were set. The copy constructor copies values but leaves all flags false, and no method
 * here clears flags as a group; only setModesUpdateFlag(index, false) clears one.
 */
package brinoRo.config;

import brinoRo.common.HdbConst;

/**************************************************************************/
/*                                                                        */
/* FILE :               HdbModes.java                                     */
/*                                                                        */
/* PROJECT :            TACO HDB                                          */
/*                                                                        */
/* DESCRIPTION:         HdbModes class.                                   */
/*                      Contains all the information about hdb archiving  */
/*                      configuration for a given HDB entity              */
/*                      (attribute, command, global variable).            */
/*                                                                        */
/**************************************************************************/


public class HdbModes
{
    /**
     * Size of update_flag; each HdbConst flag index passed by the setters must lie in 0..28, or
     * setModesUpdateFlag throws ArrayIndexOutOfBoundsException.
     */
    final static int NB_UPDATE_FLAGS = 29;

    private int     mode1;
    /**
     * Counts the meaningful leading entries of mode1_date; the array itself may be longer.
     */
    private int     mode1_snb = 0;
    private long[]  mode1_date;

    private int     mode2;
    private int     mode2_udt;

    private int     mode3;
    private int     mode3_udt;
    private int     mode3_n;

    private int     mode4;
    private int     mode4_udt;
    private double  mode4_x;
    private double  mode4_y;
    /**
     * Set to -1 by the constructor, whereas mode5_comp_sig keeps the field default 0.
     */
    private long    mode4_comp_sig;

    private int     mode5;
    private int     mode5_udt;
    private double  mode5_upp_win;
    private double  mode5_low_win;
    private double  mode5_ref;
    /**
     * The constructor starts both string fields as empty strings rather than null; the copy
     * constructor and the setters may still store null.
     */
    private String  mode5_ref_str;
    private long    mode5_comp_sig;

    private int     mode6;
    private int     mode6_udt;
    private String  mode6_func;
    private int     mode6_par_nb;

    private int     tape;
    private int     on_line;
    private int     mode7;

    private int     avg_mode = 0;
    private int     avg_pts;

    /**
     * update_flag[i] becomes true once a setter has written the field whose HdbConst index is i.
     */
    private boolean[] update_flag;




/**
 * Constructor.
 */

  public HdbModes()
    {
        // Preallocated at HdbConst.HDB_MAX_MODE1_SAMPLE entries; setMode1Samples replaces it with
        // an array of exactly mode1_snb entries.
        mode1_date = new long[HdbConst.HDB_MAX_MODE1_SAMPLE];

        update_flag = new boolean[NB_UPDATE_FLAGS];
        // Java already starts the array as false; the loop restates that a new object has no
        // changed field.
        for(int i=0;i<NB_UPDATE_FLAGS;i++) {update_flag[i] = false;}
        avg_mode = 0;
        avg_pts  = 0;
        mode4_comp_sig = -1;
        mode5_ref_str = "";
        mode6_func = "";
    }




  public HdbModes(HdbModes mode)
    {
         // this() gives the copy its own sample array and an all-false flag array; fields are then
         // assigned directly rather than through setters, so no flag is raised.
         this();

         mode1  = mode.getMode1Value();
         mode1_snb = mode.getMode1Snb();
         long[] sp_dates = mode.getMode1Samples();
         // Grows the array when the source count exceeds the preallocated size. The source array
         // must hold at least mode1_snb entries; for example, with a count of 3, entries 0 to 2
         // are copied.
         if (mode1_snb > mode1_date.length) mode1_date = new long[mode1_snb];
         for(int i=0;i<mode1_snb;i++)
         {
             mode1_date[i] = sp_dates[i];
         }

         mode2  = mode.getMode2Value();
         mode2_udt = mode.getMode2Udt();

         mode3  = mode.getMode3Value();
         mode3_udt = mode.getMode3Udt();
         mode3_n = mode.getMode3Nb();

         mode4  = mode.getMode4Value();
         mode4_udt = mode.getMode4Udt();
         mode4_x = mode.getMode4X();
         mode4_y = mode.getMode4Y();
         mode4_comp_sig = mode.getMode4CompSig();

         mode5  = mode.getMode5Value();
         mode5_udt = mode.getMode5Udt();
         mode5_upp_win = mode.getMode5UppWin();
         mode5_low_win = mode.getMode5LowWin();
         mode5_ref = mode.getMode5Ref();
         // String is immutable, so sharing the reference is enough here.
         mode5_ref_str = mode.getMode5RefString();
         mode5_comp_sig = mode.getMode5CompSig();

         mode6  = mode.getMode6Value();
         mode6_udt = mode.getMode6Udt();
         mode6_func = mode.getMode6Func();
         mode6_par_nb = mode.getMode6NbPar();

         tape  = mode.getTapeValue();
         on_line  = mode.getOnlineValue();
         mode7  = mode.getMode7Value();

         avg_mode = mode.getAvgModeValue();
         avg_pts  = mode.getAvgPointsCount();
    }




   public int getMode1Value()
   {
       return mode1;
   }

   public int getMode1Snb()
   {
       return mode1_snb;
   }

   /**
    * Returns the internal array itself, not a copy; only the first getMode1Snb() entries are
    * meaningful, and writes through it change this object without raising a flag.
    */
   public long[] getMode1Samples()
   {
       return mode1_date;
   }

   public int getMode2Value()
   {
       return mode2;
   }

   public int getMode2Udt()
   {
       return mode2_udt;
   }

   public int getMode3Value()
   {
       return mode3;
   }

   public int getMode3Udt()
   {
       return mode3_udt;
   }

   public int getMode3Nb()
   {
       return mode3_n;
   }

   public int getMode4Value()
   {
       return mode4;
   }

   public int getMode4Udt()
   {
       return mode4_udt;
   }

   public double getMode4X()
   {
       return mode4_x;
   }

   public double getMode4Y()
   {
       return mode4_y;
   }

   public long getMode4CompSig()
   {
       return mode4_comp_sig;
   }

   public int getMode5Value()
   {
       return mode5;
   }

   public int getMode5Udt()
   {
        return mode5_udt;
   }

   public double getMode5UppWin()
   {
       return mode5_upp_win;
   }

   public double getMode5LowWin()
   {
       return mode5_low_win;
   }

   public double getMode5Ref()
   {
       return mode5_ref;
   }

   public String getMode5RefString()
   {
       return mode5_ref_str;
   }

   public long getMode5CompSig()
   {
       return mode5_comp_sig;
   }

   public int getMode6Value()
   {
       return mode6;
   }

   public int getMode6Udt()
   {
       return mode6_udt;
   }

   public String getMode6Func()
   {
       return mode6_func;
   }

   public int getMode6NbPar()
   {
       return mode6_par_nb;
   }

   public int getMode7Value()
   {
       return mode7;
   }

   public int getTapeValue()
   {
       return tape;
   }

   public int getOnlineValue()
   {
       return on_line;
   }

   public int getAvgModeValue()
   {
       return avg_mode;
   }

   public int getAvgPointsCount()
   {
       return avg_pts;
   }


   /**
    * Always NB_UPDATE_FLAGS, because update_flag is only allocated in the constructor; callers can
    * loop over every flag index with it.
    */
   public int nbModesUpdateFlags()
   {
       return update_flag.length;
   }

   /**
    * index is an HdbConst flag constant, such as HdbConst.MODE3_N.
    */
   public boolean modeChanged(int index)
   {
       return update_flag[index] ;
   }


   /**
    * Raises MODE1 and MODE1_SNB but not MODE1_SAMPLES; call setMode1Samples afterwards to store
    * the dates.
    */
   public void setMode1(int value, int snb)
   {
        mode1 = value;
        mode1_snb = snb;
        setModesUpdateFlag(HdbConst.MODE1,true);
        setModesUpdateFlag(HdbConst.MODE1_SNB,true);
   }

   public void setMode1Snb(int snb)
   {
        mode1_snb = snb;
        setModesUpdateFlag(HdbConst.MODE1_SNB,true);
   }

   public void setMode1Value(int value)
   {
        mode1 = value;
        setModesUpdateFlag(HdbConst.MODE1,true);
   }

   /**
    * Reads the current mode1_snb, so the count must be set first. With a count of 0 or less,
    * nothing is stored and no flag is raised. Example: after setMode1(v, 2), passing {10, 20, 30}
    * keeps {10, 20}. An array shorter than the count throws ArrayIndexOutOfBoundsException.
    */
   public void setMode1Samples(long[] sp_date)
   {
       if(mode1_snb > 0)
       {
          mode1_date = new long[mode1_snb];
          for(int i=0;i<mode1_snb;i++)
          {
              mode1_date[i] = sp_date[i];
          }
          setModesUpdateFlag(HdbConst.MODE1_SAMPLES,true);
       }
   }


   public void setMode2(int value, int udt)
   {
        mode2 = value;
        mode2_udt = udt;
        setModesUpdateFlag(HdbConst.MODE2,true);
        setModesUpdateFlag(HdbConst.MODE2_UDT,true);
   }


   /**
    * The single-int overloads of setMode2 to setMode5 set the update period udt, not the mode
    * value; the setModeNValue methods set the value.
    */
   public void setMode2(int udt)
   {
        mode2_udt = udt;
        setModesUpdateFlag(HdbConst.MODE2_UDT,true);
   }

   public void setMode2Value(int value)
   {
        mode2 = value;
        setModesUpdateFlag(HdbConst.MODE2,true);
   }


   public void setMode3(int value, int udt, int nb_dc_rec)
   {
        mode3 = value;
        mode3_udt = udt;
        mode3_n = nb_dc_rec;
        setModesUpdateFlag(HdbConst.MODE3,true);
        setModesUpdateFlag(HdbConst.MODE3_UDT,true);
        setModesUpdateFlag(HdbConst.MODE3_N,true);
   }


   /**
    * Leaves mode3 and its flag untouched.
    */
   public void setMode3(int udt, int nb_dc_rec)
   {
        mode3_udt = udt;
        mode3_n = nb_dc_rec;
        setModesUpdateFlag(HdbConst.MODE3_UDT,true);
        setModesUpdateFlag(HdbConst.MODE3_N,true);
   }


   public void setMode3(int udt)
   {
        mode3_udt = udt;
        setModesUpdateFlag(HdbConst.MODE3_UDT,true);
   }


   public void setMode3Value(int value)
   {
        mode3 = value;
        setModesUpdateFlag(HdbConst.MODE3,true);
   }


   public void setMode4(int value, int udt, double delta_x, double delta_y)
   {
        mode4 = value;
        mode4_udt = udt;
        mode4_x = delta_x;
        mode4_y = delta_y;
        setModesUpdateFlag(HdbConst.MODE4,true);
        setModesUpdateFlag(HdbConst.MODE4_UDT,true);
        setModesUpdateFlag(HdbConst.MODE4_X,true);
        setModesUpdateFlag(HdbConst.MODE4_Y,true);

   }

   /**
    * Overload choice follows the argument types: setMode4(5, 10) binds here and sets value 5 and
    * udt 10, whereas setMode4(5.0, 10.0) binds to the two-delta version.
    */
   public void setMode4(int value, int udt)
   {
        mode4 = value;
        mode4_udt = udt;
        setModesUpdateFlag(HdbConst.MODE4,true);
        setModesUpdateFlag(HdbConst.MODE4_UDT,true);

   }

   public void setMode4(double delta_x, double delta_y)
   {
        mode4_x = delta_x;
        mode4_y = delta_y;
        setModesUpdateFlag(HdbConst.MODE4_X,true);
        setModesUpdateFlag(HdbConst.MODE4_Y,true);

   }

   /**
    * Sets the value and both deltas but keeps the current update period and leaves its flag as it
    * was.
    */
   public void setMode4(int value, double delta_x, double delta_y)
   {
        mode4 = value;
        mode4_x = delta_x;
        mode4_y = delta_y;
        setModesUpdateFlag(HdbConst.MODE4_X,true);
        setModesUpdateFlag(HdbConst.MODE4_Y,true);
        setModesUpdateFlag(HdbConst.MODE4,true);

   }

   public void setMode4(int udt)
   {
        mode4_udt = udt;
        setModesUpdateFlag(HdbConst.MODE4_UDT,true);

   }

   public void setMode4Value(int value)
   {
        mode4 = value;
        setModesUpdateFlag(HdbConst.MODE4,true);

   }

   /**
    * Full form: writes and flags all five mode4 fields, including comp_sig.
    */
   public void setMode4(int value, int udt, double delta_x, double delta_y, long comp_sig)
   {
        mode4 = value;
        mode4_udt = udt;
        mode4_x = delta_x;
        mode4_y = delta_y;
        mode4_comp_sig = comp_sig;
        setModesUpdateFlag(HdbConst.MODE4,true);
        setModesUpdateFlag(HdbConst.MODE4_UDT,true);
        setModesUpdateFlag(HdbConst.MODE4_X,true);
        setModesUpdateFlag(HdbConst.MODE4_Y,true);
        setModesUpdateFlag(HdbConst.MODE4_COMP_SIG,true);
    }

   /**
    * Only this method and the five- and three-argument forms write mode4_comp_sig; the other
    * setters keep the constructor's -1 or the copied value.
    */
   public void setMode4Compsig(long comp_sig)
   {
        mode4_comp_sig = comp_sig;
        setModesUpdateFlag(HdbConst.MODE4_COMP_SIG,true);
    }

   public void setMode4(double delta_x, double delta_y, long comp_sig)
   {
        mode4_x = delta_x;
        mode4_y = delta_y;
        mode4_comp_sig = comp_sig;
        setModesUpdateFlag(HdbConst.MODE4_X,true);
        setModesUpdateFlag(HdbConst.MODE4_Y,true);
        setModesUpdateFlag(HdbConst.MODE4_COMP_SIG,true);
    }

   public void setMode5Value(int value)
   {
        mode5 = value;
        setModesUpdateFlag(HdbConst.MODE5,true);
   }

   public void setMode5(int udt)
   {
        mode5_udt = udt;
        setModesUpdateFlag(HdbConst.MODE5_UDT,true);
   }


   /**
    * Reference form: sets the reference both as a number and as a string, and leaves the window
    * bounds as they were.
    */
   public void setMode5(int value, int udt, double ref_val, String str_ref_val)
   {
        mode5 = value;
        mode5_udt = udt;
        mode5_ref = ref_val;
        mode5_ref_str = str_ref_val;
        setModesUpdateFlag(HdbConst.MODE5,true);
        setModesUpdateFlag(HdbConst.MODE5_UDT,true);
        setModesUpdateFlag(HdbConst.MODE5_REF,true);
        setModesUpdateFlag(HdbConst.MODE5_REF_STR,true);
   }


   public void setMode5(int udt, double ref_val, String str_ref_val)
   {
        mode5_udt = udt;
        mode5_ref = ref_val;
        mode5_ref_str = str_ref_val;
        setModesUpdateFlag(HdbConst.MODE5_UDT,true);
        setModesUpdateFlag(HdbConst.MODE5_REF,true);
        setModesUpdateFlag(HdbConst.MODE5_REF_STR,true);
   }


   public void setMode5(double ref_val, String str_ref_val)
   {
        mode5_ref = ref_val;
        mode5_ref_str = str_ref_val;
        setModesUpdateFlag(HdbConst.MODE5_REF,true);
        setModesUpdateFlag(HdbConst.MODE5_REF_STR,true);
   }

   /**
    * Window form: sets the upper and lower bounds and keeps the reference values; it is told apart
    * from the reference form by its final argument type, double versus String.
    */
   public void setMode5(int value, int udt, double upp_win, double low_win)
   {
        mode5 = value;
        mode5_udt = udt;
        mode5_upp_win = upp_win;
        mode5_low_win = low_win;
        setModesUpdateFlag(HdbConst.MODE5,true);
        setModesUpdateFlag(HdbConst.MODE5_UDT,true);
        setModesUpdateFlag(HdbConst.MODE5_UPP_WIN,true);
        setModesUpdateFlag(HdbConst.MODE5_LOW_WIN,true);
   }

   public void setMode5(int udt, double upp_win, double low_win)
   {
        mode5_udt = udt;
        mode5_upp_win = upp_win;
        mode5_low_win = low_win;
        setModesUpdateFlag(HdbConst.MODE5_UDT,true);
        setModesUpdateFlag(HdbConst.MODE5_UPP_WIN,true);
        setModesUpdateFlag(HdbConst.MODE5_LOW_WIN,true);
   }

   public void setMode5(double upp_win, double low_win)
   {
        mode5_upp_win = upp_win;
        mode5_low_win = low_win;
        setModesUpdateFlag(HdbConst.MODE5_UPP_WIN,true);
        setModesUpdateFlag(HdbConst.MODE5_LOW_WIN,true);
   }

    /**
     * The other way to set mode5_comp_sig is through the overloads that take a long as their last
     * argument.
     */
    public void setMode5Compsig(long compsig)
    {
        mode5_comp_sig = compsig;
        setModesUpdateFlag(HdbConst.MODE5_COMP_SIG,true);
    }



   public void setMode5(int value, int udt, double ref_val, String str_ref_val,long compsig)
    {
        mode5 = value;
        mode5_udt = udt;
        mode5_ref = ref_val;
        mode5_ref_str = str_ref_val;
        mode5_comp_sig = compsig;
        setModesUpdateFlag(HdbConst.MODE5,true);
        setModesUpdateFlag(HdbConst.MODE5_UDT,true);
        setModesUpdateFlag(HdbConst.MODE5_REF,true);
        setModesUpdateFlag(HdbConst.MODE5_REF_STR,true);
        setModesUpdateFlag(HdbConst.MODE5_COMP_SIG,true);
    }

   public void setMode5(int value, int udt, double upp_win, double low_win,long compsig)
    {
        mode5 = value;
        mode5_udt = udt;
        mode5_upp_win = upp_win;
        mode5_low_win = low_win;
        mode5_comp_sig = compsig;
        setModesUpdateFlag(HdbConst.MODE5,true);
        setModesUpdateFlag(HdbConst.MODE5_UDT,true);
        setModesUpdateFlag(HdbConst.MODE5_UPP_WIN,true);
        setModesUpdateFlag(HdbConst.MODE5_LOW_WIN,true);
        setModesUpdateFlag(HdbConst.MODE5_COMP_SIG,true);
    }

   /**
    * Writes every mode5 field at once and raises all seven mode5 flags.
    */
   public void setMode5(int value, int udt, double upp_win, double low_win, double ref_val, String str_ref_val,long compsig)
    {
        mode5 = value;
        mode5_udt = udt;
        mode5_upp_win = upp_win;
        mode5_low_win = low_win;
        mode5_ref = ref_val;
        mode5_ref_str = str_ref_val;
        mode5_comp_sig = compsig;
        setModesUpdateFlag(HdbConst.MODE5,true);
        setModesUpdateFlag(HdbConst.MODE5_UDT,true);
        setModesUpdateFlag(HdbConst.MODE5_UPP_WIN,true);
        setModesUpdateFlag(HdbConst.MODE5_LOW_WIN,true);
        setModesUpdateFlag(HdbConst.MODE5_REF,true);
        setModesUpdateFlag(HdbConst.MODE5_REF_STR,true);
        setModesUpdateFlag(HdbConst.MODE5_COMP_SIG,true);
    }

   /**
    * Same as above but without comp_sig, which keeps its current value and flag.
    */
   public void setMode5(int value, int udt, double upp_win, double low_win, double ref_val, String str_ref_val)
    {
        mode5 = value;
        mode5_udt = udt;
        mode5_upp_win = upp_win;
        mode5_low_win = low_win;
        mode5_ref = ref_val;
        mode5_ref_str = str_ref_val;
        setModesUpdateFlag(HdbConst.MODE5,true);
        setModesUpdateFlag(HdbConst.MODE5_UDT,true);
        setModesUpdateFlag(HdbConst.MODE5_UPP_WIN,true);
        setModesUpdateFlag(HdbConst.MODE5_LOW_WIN,true);
        setModesUpdateFlag(HdbConst.MODE5_REF,true);
        setModesUpdateFlag(HdbConst.MODE5_REF_STR,true);
    }


   /**
    * The only mode6 setter, so all four mode6 fields and their flags are always written together.
    */
   public void setMode6(int value, int udt, String func_name, int nb_par)
   {
         mode6 = value;
         mode6_udt = udt;
         mode6_func = func_name;
         mode6_par_nb = nb_par;
         setModesUpdateFlag(HdbConst.MODE6,true);
         setModesUpdateFlag(HdbConst.MODE6_UDT,true);
         setModesUpdateFlag(HdbConst.MODE6_FUNC,true);
         setModesUpdateFlag(HdbConst.MODE6_PAR_NB,true);
   }

   /**
    * Tape, on-line and mode7 each hold one value with one flag.
    */
   public void setTapeMode(int value)
   {
         tape = value;
         setModesUpdateFlag(HdbConst.TAPE,true);
   }


   public void setOnlineMode(int value)
   {
         on_line = value;
         setModesUpdateFlag(HdbConst.ON_LINE,true);
   }

   public void setMode7(int value)
   {
         mode7 = value;
         setModesUpdateFlag(HdbConst.MODE7,true);
   }

   /**
    * Sets the averaging mode and the point count together; the single-field setters below raise
    * only their own flag.
    */
   public void setAvgMode(int value, int nb_pts)
   {
        avg_mode = value;
        avg_pts = nb_pts;
        setModesUpdateFlag(HdbConst.AVGMODE,true);
        setModesUpdateFlag(HdbConst.AVGPTS,true);
   }

   public void setAvgModeValue(int value)
   {
        avg_mode = value;
        setModesUpdateFlag(HdbConst.AVGMODE,true);
   }

   public void setAvgPointsCount(int nb_pts)
   {
        avg_pts = nb_pts;
        setModesUpdateFlag(HdbConst.AVGPTS,true);
   }

   /**
    * Raw flag access used by every setter; passing false clears a single flag.
    */
   public void setModesUpdateFlag(int index, boolean value)
    {
        update_flag[index] = value;
    }


}
