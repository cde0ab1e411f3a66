/*
 * Keeps one signal group's configuration in memory and writes it to, or reads it from, SQL tables
 * through the database handle of HdbConnection. The definition lives in gt, members in gdt rows,
 * modes in gmt and gm1t, and averaging in gac; a null stop_date marks the live row, so each change
 * stops the live rows and inserts new ones. Each membership change also raises configNumber and
 * creates a value table named after the group id and that number. Setters only change fields and
 * raise update or comment flags, which create, updateDefinition and updateModes read to decide
 * what to write and then clear. Most writers commit on success and roll back on failure, and the
 * ...Rollback methods undo by hand what an earlier committed call left.
 */
package brinoRo.config;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Vector;

import brinoRo.common.HdbConnection;
import brinoRo.common.HdbConst;
import brinoRo.common.HdbDataBase;
import brinoRo.common.HdbException;

public class HdbGroup implements HdbConfigurable {


    /**
     * Class fields.
     */
    final static int NB_UPDATE_FLAGS = 8;
    /**
     * Database key of the group; -1 means not yet known, and most database methods then resolve it
     * by name through getIdByName, which also stores the result here.
     */
    private long id;
    private String name;
    /**
     * Value of gt.ext_it, written as is by setGroupDefinition and by updateDefinition when its
     * flag is up; -1 until set or loaded.
     */
    private int extract;
    /**
     * Filler name kept in gt.filler_name; the empty string stands for SQL null in both directions,
     * and updateModes replaces an empty value with HdbConst.MACHINE_FILLER when storage modes
     * other than mode7 alone are set.
     */
    private String filler;
    /**
     * Written to gt.sup_group as 1 or 0 by setGroupDefinition and read back by getDefinition, with
     * null read as false.
     */
    private boolean supGroup;
    /**
     * Fixed-capacity member array of HdbConst.HDB_MAX_SIG_IN_GRP slots; only the first sigCount
     * entries are members, in sig_number order when loaded from gdt, and slots past sigCount can
     * hold null or leftover signals from an earlier list.
     */
    private HdbSignal[] siglist;
    private int sigCount;
    /**
     * Group comments, HdbConst.HDB_MAX_COMMENT entries, kept as empty strings rather than null;
     * the database code reads and writes indexes 0 to 3 as columns comment1 to comment4, so the
     * constant must be at least 4.
     */
    private String[] comment;
    /**
     * Membership configuration number, part of every gval table name; getDefinition sets it to the
     * count of gdt rows with sig_id 0 minus one, and each membership change increments it before
     * writing the new rows.
     */
    private int configNumber;
    /**
     * Stored in gapt only when the group is created; setOnLinePeriod keeps it between 30 and 365.
     */
    private int onLinePeriod;
    /**
     * Raised by setName, setExtractMode and setFillerName; updateDefinition writes ext_it and
     * filler_name only when their flag is up, and then clears every flag.
     */
    private boolean[] updateFlag;
    /**
     * Raised by setComment for each comment index it accepts; insertModes and updateDefinition
     * write only flagged comments, and updateModes keeps flagged comments when it reloads the
     * stored ones.
     */
    private boolean[] commentsFlag;
    /**
     * Marks members to drop on the next removeSignals call, indexed like siglist after
     * getSignalsInGroup reloads it; removeSignals clears each flag as it reads it.
     */
    private boolean[] signal_remove_flag;
    private HdbConnection hdbc = null;
    /**
     * Database handle obtained from hdbc; it is null when getDb failed in the constructor, and
     * each public method that touches the database then calls hdbc.connect() and asks for it
     * again.
     */
    private HdbDataBase hdbDb = null;

    /**
     * Constructs an instance of a group
     */
    public HdbGroup() {
        // Every other constructor reaches this one through this(...), so each instance starts with
        // an empty name and filler, no members, the initial configuration number, an on-line
        // period of 365, empty comments and all flags down.
        id = -1;
        name = "";
        extract = -1;
        filler = "";
        sigCount = 0;
        siglist = new HdbSignal[HdbConst.HDB_MAX_SIG_IN_GRP];
        configNumber = HdbConst.INITIAL_CONFIG_NUMBER;
        supGroup = false;
        onLinePeriod = 365;
        comment = new String[HdbConst.HDB_MAX_COMMENT];
        for (int j = 0; j < HdbConst.HDB_MAX_COMMENT; j++)
            comment[j] = "";
        updateFlag = new boolean[NB_UPDATE_FLAGS];
        for (int i = 0; i < NB_UPDATE_FLAGS; i++)
            updateFlag[i] = false;
        commentsFlag = new boolean[HdbConst.HDB_MAX_COMMENT];
        for (int k = 0; k < HdbConst.HDB_MAX_COMMENT; k++)
            commentsFlag[k] = false;
        signal_remove_flag = new boolean[HdbConst.HDB_MAX_SIG_IN_GRP];
        for (int k = 0; k < HdbConst.HDB_MAX_SIG_IN_GRP; k++) {
            signal_remove_flag[k] = false;
        }
        // A failed getDb is not fatal here: hdbDb stays null and the first database method retries
        // the connection before using it.
        hdbc = HdbConnection.getInstance();
        try {
            hdbDb = hdbc.getDb();
        } catch (HdbException ex) {
            hdbDb = null;
        }

    }


    /**
     * Only the id is set; the name stays empty until getNameById or getDefinition loads it from
     * gt.
     */
    public HdbGroup(long grpid) {
        this();
        id = grpid;
    }


    /**
     * With only a name, id stays -1, so the first database call resolves it through getIdByName,
     * which throws when no gt row carries this name.
     */
    public HdbGroup(String grpname) {
        this();
        name = grpname;
    }


    public HdbGroup(long grpid, String grpname) {
        this();
        id = grpid;
        name = grpname;
    }


    public HdbGroup(String grpname, int ext_it) {
        this(grpname);
        extract = ext_it;
    }


    public HdbGroup(String grpname, int ext_it, String filler_name) {
        this(grpname);
        extract = ext_it;
        filler = filler_name;
    }


    /**
     * setSignals stores a new HdbSignal built from each given signal, starting at slot 0, and sets
     * sigCount to the array length.
     */
    public HdbGroup(String grpname, int ext_it, HdbSignal[] sig_array) {
        this(grpname, ext_it);
        setSignals(sig_array);
    }


    public HdbGroup(String grpname, int ext_it,
                    HdbSignal[] sig_array, String filler_name) {
        this(grpname, ext_it, sig_array);
        filler = filler_name;
    }


    /**
     * Each comment goes through setComment, which skips null entries and indexes at or above
     * HdbConst.HDB_MAX_COMMENT and raises the comment flag for the rest, so these comments count
     * as changed when create writes the first gmt row.
     */
    public HdbGroup(String grpname, int ext_it, HdbSignal[] sig_array,
                    String[] cmt) {
        this(grpname, ext_it, sig_array);
        for (int i = 0; i < cmt.length; i++)
            setComment(i, cmt[i]);
    }


    public HdbGroup(String grpname, int ext_it, HdbSignal[] sig_array,
                    String[] cmt, String filler_name) {
        this(grpname, ext_it, sig_array, filler_name);
        for (int i = 0; i < cmt.length; i++)
            setComment(i, cmt[i]);
    }


    /**
     * Takes id, name, extract mode, member count, configuration number, members, comments and all
     * three flag arrays from the given group; members come through setSignals from the first
     * sigCount entries, and the flag and comment arrays are new arrays, so later flag changes on
     * one group do not show on the other.
     */
    public HdbGroup(HdbGroup a_group) {
        this();
        this.id = a_group.getId();
        this.name = a_group.getName();
        this.extract = a_group.getExtractMode();
        this.sigCount = a_group.getSignalsCount();
        this.configNumber = a_group.getConfigNumber();
        setSignals(Arrays.copyOf(a_group.getSignals(), sigCount));
        this.comment = new String[HdbConst.HDB_MAX_COMMENT];
        for (int i = 0; i < HdbConst.HDB_MAX_COMMENT; i++)
            this.comment[i] = a_group.comment[i];
        this.updateFlag = new boolean[NB_UPDATE_FLAGS];
        for (int j = 0; j < NB_UPDATE_FLAGS; j++)
            this.updateFlag[j] = a_group.groupChanged(j);
        this.commentsFlag = new boolean[HdbConst.HDB_MAX_COMMENT];
        for (int k = 0; k < HdbConst.HDB_MAX_COMMENT; k++)
            this.commentsFlag[k] = a_group.commentChanged(k);
        this.signal_remove_flag = new boolean[HdbConst.HDB_MAX_SIG_IN_GRP];
        for (int k = 0; k < HdbConst.HDB_MAX_SIG_IN_GRP; k++) {
            this.signal_remove_flag[k] = a_group.removeSignalFlag(k);
        }
    }


    /**
     * Request from user OR Private class methods
     */


    public long getId() {
        return id;
    }


    public String getName() {
        return name;
    }


    public int getExtractMode() {
        return extract;
    }


    /**
     * Returns the internal array itself at full capacity; callers must use getSignalsCount to know
     * how many entries are members, and writing into it changes this group's members directly.
     */
    public HdbSignal[] getSignals() {
        return siglist;
    }


    /**
     * No check against sigCount: an index past the members returns whatever the slot holds, often
     * null, and an index past the capacity throws ArrayIndexOutOfBoundsException.
     */
    public HdbSignal signal(int i) {
        return siglist[i];
    }


    public int getSignalsCount() {
        return sigCount;
    }


    public int getConfigNumber() {
        return configNumber;
    }


    public String getFillerName() {
        return filler;
    }


    public String[] getComments() {
        return comment;
    }


    public int getOnLinePeriod() {
        return onLinePeriod;
    }


    public boolean isSuperGroup() {
        return supGroup;
    }


    private boolean removeSignalFlag(int i) {
        return signal_remove_flag[i];
    }


    private int nbGrpUpdateFlags() {
        return updateFlag.length;
    }


    /**
     * Raises no update flag: the id only selects rows in the queries and is never written back to
     * gt by updateDefinition.
     */
    public void setId(long grpid) {
        id = grpid;
    }


    public void setName(String grpname) {
        name = grpname;
        setGrpUpdateFlag(HdbConst.GRPNAME, true);
    }


    public void setExtractMode(int ext_it) {
        extract = ext_it;
        setGrpUpdateFlag(HdbConst.EXTRACTMODE, true);
    }


    public void setFillerName(String filler_name) {
        filler = filler_name;
        setGrpUpdateFlag(HdbConst.GRPFILLER, true);
    }


    /**
     * Changes only the count; siglist must already hold that many signals for the loops over
     * sigCount in the database methods to work.
     */
    public void setSigCount(int nbsig) {
        sigCount = nbsig;
    }


    public void setSuperGroup(boolean value) {
        supGroup = value;
    }


    /**
     * Index i is the member's position in siglist as getSignalsInGroup loads it, that is its
     * sig_number minus one; the flag only takes effect in removeSignals, which clears it.
     */
    public void setRemoveSignalFlag(int i, boolean val) {
        signal_remove_flag[i] = val;
    }


    /**
     * Appends at position sigCount and raises the count only after the store succeeds; once
     * siglist is full the store throws, and the error is displayed and rethrown as HdbException,
     * which addSignals turns into a rolled-back failure.
     */
    private void addToSignalsList(HdbSignal sig)
            throws Exception {
        try {
            siglist[sigCount] = new HdbSignal(sig);
            sigCount++;
        } catch (Exception e) {
            HdbException ce = new HdbException("HdbGroup", "addToSignalsList",
                    "Error adding a signal to the signals list",
                    e.getMessage());
            ce.displayMessage();
            throw ce;
        }
    }


    /**
     * Sets sigCount to the array length first, then fills siglist from slot 0; an array longer
     * than HdbConst.HDB_MAX_SIG_IN_GRP or a failing signal build is only reported through
     * displayMessage, not thrown, and the slots already filled stay as they are.
     */
    public void setSignals(HdbSignal[] sig_array) {
        sigCount = sig_array.length;
        int i = 0;
        try {
            for (; i < sigCount; i++) {
                siglist[i] = new HdbSignal(sig_array[i]);
            }
        } catch (Exception e) {
            HdbException ce = new HdbException("HdbGroup", "setSignals",
                    "Error setting the list of signals",
                    e.getMessage());
            ce.displayMessage();
        }
    }


    /**
     * Out-of-range indexes and null strings are skipped without notice and without raising a flag;
     * an empty string is accepted and later written to gmt as SQL null.
     */
    public void setComment(int index, String comment_str) {
        try {
            if ((comment_str != null) && ((index >= 0) && (index < HdbConst.HDB_MAX_COMMENT))) {
                comment[index] = comment_str;
                setCommentsFlag(index, true);
            }
        } catch (Exception e) {
            HdbException ce = new HdbException("HdbGroup", "setComment",
                    "Error setting the comment " + index + " : '" +
                    comment_str + "'", e.getMessage());
            ce.displayMessage();
        }
    }


    /**
     * Errors such as an index at or past NB_UPDATE_FLAGS are reported through displayMessage and
     * not rethrown, so the calling setter or reset loop carries on.
     */
    private void setGrpUpdateFlag(int index, boolean value) {
        try {
            updateFlag[index] = value;
        } catch (Exception e) {
            HdbException ce = new HdbException("HdbGroup", "setGrpUpdateFlag",
                    "Error setting the flag at index " + index,
                    e.getMessage());
            ce.displayMessage();
        }
    }


    private void setCommentsFlag(int index, boolean value) {
        try {
            commentsFlag[index] = value;
        } catch (Exception e) {
            HdbException ce = new HdbException("HdbGroup", "setCommentsFlag",
                    "Error setting the comment flag at index " +
                    index, e.getMessage());
            ce.displayMessage();
        }
    }


    /**
     * Values outside 30..365 fall back to 365 instead of failing: 90 stays 90, while 10 or 400
     * both become 365.
     */
    public void setOnLinePeriod(int period) {
        if ((period >= 30) && (period <= 365)) {
            onLinePeriod = period;
        } else {
            onLinePeriod = 365;
        }

    }


    private boolean groupChanged(int index) {
        return updateFlag[index];
    }


    private boolean commentChanged(int index) {
        return commentsFlag[index];
    }


    /**
     * Class methods (private)
     */


    /**
     * Sets (value 1) or clears (other values) the stop date of the group rows in the given table.
     */
    private void setStopDate(HdbDataBase dbase, String table, int value)
            throws Exception {
        // The table name is joined into the SQL text, so only the five group history tables listed
        // here are accepted; any other name, including ga, throws before touching the database.
        if (!(table.equals("gdt") || table.equals("gmt") ||
                table.equals("gm1t")
                || table.equals("gm6t") || table.equals("gac"))) {
            throw new Exception("Invalid Group table name : " +
                                table);
        }

        String setStopDateQuery = "update " + table + " set stop_date=";
        // HDB_NOW closes the live rows by stamping sysdate on rows whose stop_date is null; any
        // other value reopens the most recently stopped rows by setting their stop_date back to
        // null, which is how the rollback and restart methods bring a previous state back. The
        // max(stop_date) subquery spans all this group's rows in the table, so it picks the rows
        // stopped last.
        if (value == HdbConst.HDB_NOW) {
            setStopDateQuery += "sysdate";
            setStopDateQuery += (" where group_id=" + id);
            setStopDateQuery += "and stop_date is NULL";
        } else {
            setStopDateQuery += "null where group_id=" + id;
            setStopDateQuery += "and stop_date=(select max(stop_date)";
            setStopDateQuery += (" from " + table);
            setStopDateQuery += (" where group_id=" + id + ")");
        }
        // Works inside the caller's transaction settings; this method neither commits nor rolls
        // back, leaving both to the public method that called it.
        Statement stmt = dbase.getConnectionObject().createStatement();
        stmt.executeUpdate(setStopDateQuery);
        stmt.close();
    } // setStopDate



    /**
     * Removes the value storage of the current configuration: the gval table named from id and
     * configNumber with its public synonym, then for each array-typed member its val_gmemb_<signal
     * id>_<group id> table and synonym. With id 42 and configNumber 3 the group table is gval_42_
     * followed by 3 formatted with the pattern 0000. The first failing drop stops the method with
     * an exception, leaving later tables in place.
     */
    private void deleteValueTable(HdbDataBase dbase) throws Exception {
        // Delete the group value table
        String groupValueTable = "gval_" + id + "_";
        groupValueTable += HdbConst.stringFormat(configNumber, "0000");

        String deleteValueTableQuery = "drop table " + groupValueTable;
        Statement stmt1 = dbase.getConnectionObject().createStatement();
        stmt1.executeQuery(deleteValueTableQuery);
        stmt1.close();
        // Delete corresponding synonym
        String deleteSynonymQuery = "drop public synonym " + groupValueTable;
        Statement stmt2 = dbase.getConnectionObject().createStatement();
        stmt2.executeQuery(deleteSynonymQuery);
        stmt2.close();
        // Delete all the signal array value table(s)
        for (int i = 0; i < sigCount; i++) {
            if ((siglist[i].getDataType() == HdbConst.D_VAR_CHARARR) ||
                (siglist[i].getDataType() == HdbConst.D_VAR_SHORTARR) ||
                (siglist[i].getDataType() == HdbConst.D_VAR_LONGARR) ||
                (siglist[i].getDataType() == HdbConst.D_VAR_FLOATARR) ||
                (siglist[i].getDataType() == HdbConst.D_VAR_DOUBLEARR)) {
                String arrayValueTable = "val_gmemb_" + siglist[i].getId() +
                                         "_" + id;
                String deleteArrayValueTableQuery = "drop table " +
                        arrayValueTable;
                Statement stmt = dbase.getConnectionObject().createStatement();
                stmt.executeQuery(deleteArrayValueTableQuery);
                stmt.close();
                String deleteArrayValueTableSynonymQuery = "drop public synonym " +
                        arrayValueTable;
                Statement smt = dbase.getConnectionObject().createStatement();
                smt.executeQuery(deleteArrayValueTableSynonymQuery);
                smt.close();
            }
        }
    } // deleteValueTable


    /**
     * Builds one table per configuration holding rec_date, one column per scalar member and a
     * trailing reason column; array members get no column but their own table through
     * createArrayValueTable, called inside the loop and so before the group table exists. With
     * members boolean, float array, short the columns are val_ plus 1 and val_ plus 2 formatted
     * with the pattern 000, typed number(1) and number(5).
     */
    private void createGroupValueTable(HdbDataBase dbase, int conf_nb) throws
            Exception {
        int k = 0;
        String valueTable = "gval_" + id;
        valueTable += ("_" + HdbConst.stringFormat(conf_nb, "0000"));
        String createValueTableQuery = "create table " + valueTable;
        createValueTableQuery += " (rec_date date not null, ";
        for (int i = 0; i < sigCount; i++) {
            if ((siglist[i].getDataType() != HdbConst.D_VAR_CHARARR) &&
                (siglist[i].getDataType() != HdbConst.D_VAR_SHORTARR) &&
                (siglist[i].getDataType() != HdbConst.D_VAR_LONGARR) &&
                (siglist[i].getDataType() != HdbConst.D_VAR_FLOATARR) &&
                (siglist[i].getDataType() != HdbConst.D_VAR_DOUBLEARR)) {
                // k counts scalar members only, starting the names at 1, so a column number
                // differs from the member's sig_number as soon as an array member comes before it
                // in siglist.
                k++;
                createValueTableQuery += "val_";
                createValueTableQuery += HdbConst.stringFormat(k, "000");
                // The default label sits among the cases but Java still matches D_STRING_TYPE to
                // its own label, so strings get varchar(512) while float, double and any unlisted
                // type get an unsized number column.
                switch (siglist[i].getDataType()) {
                case HdbConst.D_BOOLEAN_TYPE: {
                    createValueTableQuery += " number(1), ";
                    break;
                }
                case HdbConst.D_SHORT_TYPE: {
                    createValueTableQuery += " number(5), ";
                    break;
                }
                case HdbConst.D_LONG_TYPE: {
                    createValueTableQuery += " number(10), ";
                    break;
                }
                case HdbConst.D_FLOAT_TYPE:
                case HdbConst.D_DOUBLE_TYPE:
                default: {
                    createValueTableQuery += " number, ";
                    break;
                }
                case HdbConst.D_STRING_TYPE: {
                    createValueTableQuery += " varchar(512), ";
                    break;
                }
                }
            } else {
                createArrayValueTable(dbase, siglist[i]);
            }
        }
        // The reason column closes the parenthesis opened after rec_date; every column above ends
        // with a comma and a space, so the list stays well formed for any number of scalar
        // members, including none.
        createValueTableQuery += "reason number(3))";
        createValueTableQuery += " tablespace VAL pctfree 1 pctused 60";
        // Create the group value table
        Statement stmt = dbase.getConnectionObject().createStatement();
        stmt.executeUpdate(createValueTableQuery);
        stmt.close();
        // Add select privileges on the group value table
        String setSelectRightQuery = "grant select on " +
                                     valueTable +
                                     " to ops$operator";
        Statement st1 = dbase.getConnectionObject().createStatement();
        st1.executeUpdate(setSelectRightQuery);
        st1.close();
        // Add delete privileges on the group value table
        String setDeleteRightQuery = "grant delete on " +
                                     valueTable +
                                     " to cleaner";
        Statement st2 = dbase.getConnectionObject().createStatement();
        st2.executeUpdate(setDeleteRightQuery);
        st2.close();
        // Create public synonym for the created table
        String createSynonymQuery = "create public synonym " + valueTable;
        // The synonym resolves to the table in the writer schema so readers can use the bare name;
        // every drop path in this class removes the synonym right after its table.
        createSynonymQuery += (" for writer." + valueTable);
        Statement st3 = dbase.getConnectionObject().createStatement();
        st3.executeUpdate(createSynonymQuery);
        st3.close();
        // Create the index
        String createIndexQuery = "create index " + valueTable + "_ix on " +
                                  valueTable;
        // The group table's index always goes to tablespace val_ix, whereas createArrayValueTable
        // picks the index tablespace from the signal's full name.
        createIndexQuery += " (rec_date) tablespace val_ix";
        Statement st4 = dbase.getConnectionObject().createStatement();
        st4.executeUpdate(createIndexQuery);
        st4.close();
    } // createGroupValueTable


    private void createArrayValueTable(HdbDataBase dbase, HdbSignal sig) throws
            Exception {
        // A non-empty groupValueTable means the signal already has an array table, set by
        // getOldArrayValTable from a stopped configuration, by getGroupValueTable, or by an
        // earlier call here, so that table is reused and nothing is created; the name is stored on
        // the signal at the end for the same reason.
        if (!sig.groupValueTable().equals("")) {
            return;
        }
        // One table per signal and group, e.g. signal 17 in group 42 gives val_gmemb_17_42; the
        // name holds no configuration number, which is what allows it to be reused across
        // configurations.
        String signalValueTable = "val_gmemb_" + sig.getId() + "_" + id;
        String createArrayValueTableQuery = "create table " +
                                            signalValueTable;
        // An array length of 0 closes the column list right after rec_date and none of the case
        // loops below run; otherwise each loop appends one column per element and closes the list
        // on the last one.
        createArrayValueTableQuery += (sig.getArrayLength() == 0) ?
                " (rec_date date not null)" : " (rec_date date not null, ";
        switch (sig.getDataType()) {
        case HdbConst.D_VAR_CHARARR: {
            String suffix;
            // Element columns are numbered from 0, unlike the group table's columns which start at
            // 1; a char array of length 3 gives val_elt_ plus 0, 1 and 2 formatted with 000, each
            // number(3), the last one followed by the closing parenthesis.
            for (int i = 0; i < (sig.getArrayLength()); i++) {
                createArrayValueTableQuery += "val_elt_";
                suffix = HdbConst.stringFormat(i, "000");
                createArrayValueTableQuery += suffix;
                if (i == (sig.getArrayLength() - 1)) {
                    createArrayValueTableQuery += " number(3))";
                } else {
                    createArrayValueTableQuery += " number(3), ";
                }
            }
            break;
        }
        case HdbConst.D_VAR_SHORTARR: {
            String suffix;
            for (int i = 0; i < (sig.getArrayLength()); i++) {
                createArrayValueTableQuery += "val_elt_";
                suffix = HdbConst.stringFormat(i, "000");
                createArrayValueTableQuery += suffix;
                if (i == (sig.getArrayLength() - 1)) {
                    createArrayValueTableQuery += " number(5))";
                } else {
                    createArrayValueTableQuery += " number(5), ";
                }

            }
            break;
        }
        case HdbConst.D_VAR_LONGARR: {
            String suffix;
            for (int i = 0; i < (sig.getArrayLength()); i++) {
                createArrayValueTableQuery += "val_elt_";
                suffix = HdbConst.stringFormat(i, "000");
                createArrayValueTableQuery += suffix;
                if (i == (sig.getArrayLength() - 1)) {
                    createArrayValueTableQuery += " number(10))";
                } else {
                    createArrayValueTableQuery += " number(10), ";
                }
            }
            break;
        }
        case HdbConst.D_VAR_FLOATARR:
        case HdbConst.D_VAR_DOUBLEARR: {
            String suffix;
            for (int i = 0; i < (sig.getArrayLength()); i++) {
                createArrayValueTableQuery += "val_elt_";
                suffix = HdbConst.stringFormat(i, "000");
                createArrayValueTableQuery += suffix;
                if (i == (sig.getArrayLength() - 1)) {
                    createArrayValueTableQuery += " number)";
                } else {
                    createArrayValueTableQuery += " number, ";
                }
            }
            break;
        }
        }

        // Characters 2 to 6 of the full signal name choose the tablespaces of both the table and
        // its index; the name must have at least 7 characters, or substring throws
        // StringIndexOutOfBoundsException before any SQL runs.
        String nethost = sig.getFullName().substring(2, 7);
        if (nethost.
            equals("aries")) {
            createArrayValueTableQuery += " tablespace VAL pctfree 1 pctused 60";
        } else {
            createArrayValueTableQuery += " tablespace VAL_BL pctfree 1 pctused 60";
        }

        // Create the array value table
        Statement stmt = dbase.getConnectionObject().createStatement();
        stmt.executeUpdate(createArrayValueTableQuery);
        stmt.close();

        // Add select privileges on the array value table
        String setSelectRightQuery = "grant select on " +
                                     signalValueTable +
                                     " to ops$operator";
        Statement st1 = dbase.getConnectionObject().createStatement();
        st1.executeUpdate(setSelectRightQuery);
        st1.close();
        // Add delete privileges on the array value table
        String setDeleteRightQuery = "grant delete on " +
                                     signalValueTable +
                                     " to cleaner";
        Statement st2 = dbase.getConnectionObject().createStatement();
        st2.executeUpdate(setDeleteRightQuery);
        st2.close();
        // Create public synonym for the created table
        String createSynonymQuery = "create public synonym " +
                                    signalValueTable;
        createSynonymQuery += (" for writer." + signalValueTable);
        Statement st3 = dbase.getConnectionObject().createStatement();
        st3.executeUpdate(createSynonymQuery);
        st3.close();
        // Create the index
        String createIndexQuery = "create index " +
                                  signalValueTable + "_ix on ";
        createIndexQuery += signalValueTable;
        if (nethost.
            equals("aries")) {
            createIndexQuery += " (rec_date) tablespace VAL_IX";
        } else {
            createIndexQuery += " (rec_date) tablespace VAL_IX_BL";
        }
        Statement st4 = dbase.getConnectionObject().createStatement();
        st4.executeUpdate(createIndexQuery);
        st4.close();
        // Update group value table name
        sig.setGroupValueTable(signalValueTable);
    } // createArrayValueTable


    /**
     * Writes one gdt row per member for configuration conf_nb, then a closing row with sig_id 0,
     * all stamped with sysdate and a null stop_date, and returns which members were created here
     * so a caller can delete them again. getDefinition reads the member count from the closing row
     * and counts such rows to derive configNumber, and getDefinitionDates reads their dates. It
     * neither commits nor stops earlier rows; callers do that beforehand.
     */
    private boolean[] insertSignalsList(HdbDataBase dbase, int conf_nb)
            throws Exception,
                   HdbException {
        int index;
        String[] signalValueTable = new String[sigCount];
        boolean[] sig_created_in_group = new boolean[sigCount];
        for (int j = 0; j < sigCount; j++)
            sig_created_in_group[j] = false;
        for (int i = 0; i < sigCount; i++) {
            siglist[i].setExtractMode(0);
            // An id of -1 marks a signal not yet in sdt: it is created with kind
            // HDB_GROUP_NOT_USED_KIND and flagged, and updateSignalsKind below raises that kind to
            // HDB_GROUP_KIND, the kind delete() later treats as belonging to this group.
            if (siglist[i].getId() == -1) {
                siglist[i].setKind(HdbConst.HDB_GROUP_NOT_USED_KIND);
                try {
                    siglist[i].create(null);
                } catch (HdbException hex) {
                    System.out.println(
                            "HdbGroup.insertSignalsList() : create new signal failed.\n");
                    throw new
                            HdbException("HdbGroup", "insertSignalsList",
                                         "The HdbSignal.create(null) failed.\n" +
                                         hex.getMessage(), hex.getMessage());
                }
                sig_created_in_group[i] = true;
            } else {
                // Known signals reload their stored definition so the kind used by
                // updateSignalsKind and the data type tested below come from sdt rather than from
                // the caller's object.
                siglist[i].getDefinition();
            }
            // Scalar members point at the shared gval table of this configuration, e.g. gval_42_
            // plus conf_nb formatted with 0000, while array members point at their own
            // val_gmemb_<signal id>_<group id> table.
            if ((siglist[i].getDataType() != HdbConst.D_VAR_CHARARR) &&
                (siglist[i].getDataType() != HdbConst.D_VAR_SHORTARR) &&
                (siglist[i].getDataType() != HdbConst.D_VAR_LONGARR) &&
                (siglist[i].getDataType() != HdbConst.D_VAR_FLOATARR) &&
                (siglist[i].getDataType() != HdbConst.D_VAR_DOUBLEARR)) {
                signalValueTable[i] = "gval_" + id + "_";
                signalValueTable[i] +=
                        HdbConst.stringFormat(conf_nb, "0000");
            } else {
                signalValueTable[i] = "val_gmemb_" + siglist[i].getId() + "_" +
                                      id;
            }
            // sig_number is the 1-based position in siglist, so getSignalsInGroup and
            // getDefinitionForPeriod, which order by it, reload members in the same order.
            index = i + 1;
            String setGdtQuery = "insert into gdt(group_id,start_date,sig_id,sig_table,sig_number)";
            setGdtQuery += (" values(" + id);
            setGdtQuery += ",sysdate,";
            setGdtQuery += (siglist[i].getId() + ",'");
            if (signalValueTable[i].equals("")) {
                setGdtQuery += "null";
            } else {
                setGdtQuery += signalValueTable[i];
            }
            setGdtQuery += ("'," + index + ")");
            Statement stmt = dbase.getConnectionObject().createStatement();
            stmt.executeUpdate(setGdtQuery);
            stmt.close();
        }
        // Kinds are raised with action 1 only after every member row is written, so a failure in
        // the loop above leaves sdt kinds untouched apart from signals newly created there.
        updateSignalsKind(dbase, Arrays.copyOf(siglist, sigCount), 1);
        String lastEntryValueTable = "gval_" + id + "_";
        lastEntryValueTable += HdbConst.stringFormat(conf_nb, "0000");
        String setLastEntryQuery = "insert into gdt(group_id,start_date,sig_id,sig_table,sig_number)";
        // The closing row uses sig_id 0, which every member query leaves out with sig_id!=0, and
        // sig_number equal to the member count; three members give a closing row with sig_number
        // 3.
        setLastEntryQuery += (" values(" + id + ", sysdate, 0");
        setLastEntryQuery += (",'" + lastEntryValueTable + "'," + sigCount +
                              ")");
        Statement smt = dbase.getConnectionObject().createStatement();
        smt.executeUpdate(setLastEntryQuery);
        smt.close();
        return sig_created_in_group;
    }


    /**
     * Deletes from sdt, by full name, the signals flagged in sig_created_in_group, whose indexes
     * must still match the siglist positions of the insertSignalsList call that produced them;
     * action 2 also deletes the group's gt row, as create and delete need, while addSignals passes
     * 1 to keep it.
     */
    private void undoSignalsInsertion(HdbDataBase dbase,
                                      boolean[] sig_created_in_group,
                                      int action) throws Exception {
        if (action == 2) {
            String deleteInGTQuery = "delete gt where group_id=" + id;
            Statement stmt = dbase.getConnectionObject().createStatement();
            stmt.executeUpdate(deleteInGTQuery);
            stmt.close();
        }
        for (int i = 0; i < sig_created_in_group.length; i++) {
            if (sig_created_in_group[i]) {
                String deleteInSDTQuery = "delete sdt where full_sig_name=?";
                System.out.println("\n" + deleteInSDTQuery + "\n");
                PreparedStatement smt =
                        dbase.getConnectionObject().prepareStatement(deleteInSDTQuery);
                smt.setString(1, siglist[i].getFullName());
                smt.executeUpdate();
                smt.close();
            }
        }
    }


    /**
     * Builds the first gmt row of a new group in two passes that must stay in step: the column
     * list and then the values test the same conditions in the same order. Mode values 1, 2, 4, 5,
     * 6 and 7 are always written, tape as 0 and on_line as 1; comments and mode parameters are
     * added only when flagged. Strings go through ? placeholders collected in params in
     * placeholder order, comments first and then mode5_ref_str.
     */
    private void insertModes(HdbDataBase dbase, HdbModes mods) throws
            Exception {
        String insertModesQuery = "insert into gmt(group_id, start_date, mode1, ";
        insertModesQuery += "mode2, mode4, mode5, mode6, ";
        insertModesQuery += "mode7, tape, on_line";
        String comment_columns = "";
        int index = 0;
        // Comment index i maps to column comment(i+1); with comments 0 and 2 flagged the column
        // list gains comment1 and comment3, in that order.
        for (int i = 0; i < HdbConst.HDB_MAX_COMMENT; i++) {
            index = i + 1;
            if (commentChanged(i)) {
                comment_columns += (", comment" + index);
            }
        }
        insertModesQuery += comment_columns;
        if (mods.modeChanged(HdbConst.MODE1_SNB))
            insertModesQuery += ", mode1_snb";
        if (mods.modeChanged(HdbConst.MODE2_UDT))
            insertModesQuery += ", mode2_udt";
        if (mods.modeChanged(HdbConst.MODE4_UDT))
            insertModesQuery += ", mode4_udt";
        if (mods.modeChanged(HdbConst.MODE4_X))
            insertModesQuery += ", mode4_x";
        if (mods.modeChanged(HdbConst.MODE4_Y))
            insertModesQuery += ", mode4_y";
        if (mods.modeChanged(HdbConst.MODE4_COMP_SIG))
            insertModesQuery += ", mode4_compsig";
        if (mods.modeChanged(HdbConst.MODE5_UDT))
            insertModesQuery += ", mode5_udt";
        if (mods.modeChanged(HdbConst.MODE5_UPP_WIN))
            insertModesQuery += ", mode5_upp_win";
        if (mods.modeChanged(HdbConst.MODE5_LOW_WIN))
            insertModesQuery += ", mode5_low_win";
        if (mods.modeChanged(HdbConst.MODE5_REF))
            insertModesQuery += ", mode5_ref";
        if (mods.modeChanged(HdbConst.MODE5_REF_STR))
            insertModesQuery += ", mode5_ref_str";
        if (mods.modeChanged(HdbConst.MODE5_COMP_SIG))
            insertModesQuery += ", mode5_compsig";
        insertModesQuery += (") values (" + id + ", sysdate");
        insertModesQuery += (", " + mods.getMode1Value());
        insertModesQuery += (", " + mods.getMode2Value());
        insertModesQuery += (", " + mods.getMode4Value());
        insertModesQuery += (", " + mods.getMode5Value());
        insertModesQuery += (", " + mods.getMode6Value());
        insertModesQuery += (", " + mods.getMode7Value());
        int initial_tape = 0;
        int initial_online = 1;
        insertModesQuery += (", " + initial_tape);
        insertModesQuery += (", " + initial_online);
        Vector<String> params = new Vector<String>();
        String comment_part = "";
        String[] new_comment = getComments();
        for (int j = 0; j < HdbConst.HDB_MAX_COMMENT; j++) {
            if (commentChanged(j)) {
                // An empty comment is written as SQL null and adds no parameter, so params can
                // hold fewer entries than there are comment columns, while positions still line
                // up.
                if (new_comment[j].equals("")) {
                    comment_part += (", null");
                } else {
                    comment_part += ", ?";
                    params.addElement(new_comment[j]);
                }
            }
        }
        insertModesQuery += comment_part;
        // Zero in any numeric mode parameter is stored as null; getModesAt and getAllModes read
        // such nulls back as 0 through JDBC getInt and getDouble, so the value returns unchanged.
        if (mods.modeChanged(HdbConst.MODE1_SNB)) {
            if (mods.getMode1Snb() == 0) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode1Snb());
            }
        }
        if (mods.modeChanged(HdbConst.MODE2_UDT)) {
            if (mods.getMode2Udt() == 0) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode2Udt());
            }
        }
        if (mods.modeChanged(HdbConst.MODE4_UDT)) {
            if (mods.getMode4Udt() == 0) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode4Udt());
            }
        }
        if (mods.modeChanged(HdbConst.MODE4_X)) {
            if (mods.getMode4X() == 0.) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode4X());
            }
        }
        if (mods.modeChanged(HdbConst.MODE4_Y)) {
            if (mods.getMode4Y() == 0.) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode4Y());
            }
        }
        if (mods.modeChanged(HdbConst.MODE4_COMP_SIG)) {
            if (mods.getMode4CompSig() == 0) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode4CompSig());
            }
        }
        if (mods.modeChanged(HdbConst.MODE5_UDT)) {
            if (mods.getMode5Udt() == 0) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode5Udt());
            }
        }
        if (mods.modeChanged(HdbConst.MODE5_UPP_WIN)) {
            if (mods.getMode5UppWin() == 0.) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode5UppWin());
            }
        }
        if (mods.modeChanged(HdbConst.MODE5_LOW_WIN)) {
            if (mods.getMode5LowWin() == 0.) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode5LowWin());
            }
        }
        if (mods.modeChanged(HdbConst.MODE5_REF)) {
            if (mods.getMode5Ref() == 0.) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode5Ref());
            }
        }
        if (mods.modeChanged(HdbConst.MODE5_REF_STR)) {
            if (mods.getMode5RefString().equals("")) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += ", ?";
                params.addElement(mods.getMode5RefString());
            }
        }
        if (mods.modeChanged(HdbConst.MODE5_COMP_SIG)) {
            if (mods.getMode5CompSig() == 0) {
                insertModesQuery += ", null";
            } else {
                insertModesQuery += (", " + mods.getMode5CompSig());
            }
        }
        insertModesQuery += ")";
        dbase.lockTable("gmt");
        PreparedStatement stmt =
                dbase.getConnectionObject().prepareStatement(insertModesQuery);
        // Placeholders are bound from 1 in the order they were appended to the values list above.
        for (int p = 0; p < params.size(); p++) {
            stmt.setString(p + 1, params.elementAt(p));
        }
        stmt.executeUpdate();
        stmt.close();
        dbase.lockTable("gm1t");
        setMode1Parameters(dbase, mods);
    }


    /**
     * Replaces the group's mode1 sample rows: live gm1t rows are stopped first, and new rows are
     * inserted only when mode1 is 1, one per sample up to getMode1Snb(); getMode1Samples must hold
     * at least that many values or the loop throws. With mode1 set and 3 samples, three rows are
     * written for the group, each with its sample date.
     */
    private void setMode1Parameters(HdbDataBase dbase, HdbModes mod) throws
            Exception {
        if (isActive("gm1t")) {
            setStopDate(dbase, "gm1t", HdbConst.HDB_NOW);
        }
        if (mod.getMode1Value() == 1) {
            dbase.lockTable("gm1t");
            int nbAffectedRow = 0;
            long[] mode1_date = mod.getMode1Samples();
            for (int i = 0; i < mod.getMode1Snb(); i++) {
                String setMode1Query = "insert into gm1t(group_id, start_date, sample_date) values(";
                setMode1Query += (id + ", sysdate, ");
                setMode1Query += (mode1_date[i] + ")");
                Statement stmt = dbase.getConnectionObject().createStatement();
                nbAffectedRow = stmt.executeUpdate(setMode1Query);
                stmt.close();
            }
        }
    }



    /**
     * Draws the next value of the grpid sequence; -1 comes back only if the query yields no row.
     * It uses hdbDb directly, so it reconnects on its own when the handle is missing.
     */
    private long getNewId() throws Exception {
        long newGroupId = -1;

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        String newGroupIdQuery = "select grpid.nextval from dual";
        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(newGroupIdQuery);
        if (rset.next()) {
            newGroupId = rset.getLong(1);
        }
        stmt.close();
        return newGroupId;
    }


    /**
     * Inserts into gt by position, so the five values must follow gt's column order: name, id,
     * filler, sup_group as 1 or 0, and ext_it. An empty filler is bound as null. A second insert
     * stores onLinePeriod in gapt with a constant 1 in its third column.
     */
    private void setGroupDefinition(HdbDataBase dbase) throws Exception {

        // Write group definition in GT
        String createGroupQuery = "insert into gt values(?";
        createGroupQuery += ("," + id);
        createGroupQuery += ",?";
        int supGroup_val = 0;
        if (supGroup) {
            supGroup_val = 1;
        }
        createGroupQuery += ("," + supGroup_val);
        createGroupQuery += ("," + extract);
        createGroupQuery += ")";
        PreparedStatement pstmt =
                dbase.getConnectionObject().prepareStatement(createGroupQuery);
        pstmt.setString(1, name);
        if (filler.equals("")) {
            pstmt.setString(2, null);
        } else {
            pstmt.setString(2, filler);
        }
        int nbAffectedRow = pstmt.executeUpdate();
        pstmt.close();

        // Write group on-line period in GAPT
        String createGaptQuery = "insert into gapt values(" + id +
                                 "," + onLinePeriod + ",1)";
        Statement stmt = dbase.getConnectionObject().createStatement();
        nbAffectedRow = stmt.executeUpdate(createGaptQuery);
        stmt.close();
    }


    /**
     * For an array member, finds a table the signal used in a stopped configuration of this group
     * and records it on the signal, so createArrayValueTable reuses it instead of creating a table
     * under the same val_gmemb name. Scalar members, and array members never stopped in this
     * group, keep an empty table name. Only the first row read is used; for one signal and group
     * the stored name is always the same.
     */
    private void getOldArrayValTable(HdbDataBase dbase, HdbSignal sig) throws
            Exception {
        // Guess group id if necessary
        if (id == -1) {
            id = getIdByName();
        }
        // Clearing first drops any name set by getGroupValueTable earlier, so only a table from a
        // stopped configuration counts as reusable here.
        sig.setGroupValueTable("");
        if ((sig.getDataType() == HdbConst.D_VAR_CHARARR) || (sig.getDataType() == HdbConst.D_VAR_SHORTARR) ||
            (sig.getDataType() == HdbConst.D_VAR_LONGARR) || (sig.getDataType() == HdbConst.D_VAR_FLOATARR) ||
            (sig.getDataType() == HdbConst.D_VAR_DOUBLEARR)) {
            String getGroupValueTableQuery = "select distinct sig_table from gdt where ";
            getGroupValueTableQuery += ("sig_id=" + sig.getId());
            getGroupValueTableQuery += ("and group_id=" + id);
            // the table of any earlier configuration that held the signal
            getGroupValueTableQuery += ("and stop_date is not NULL");
            Statement stmt = dbase.getConnectionObject().createStatement();
            ResultSet rset = stmt.executeQuery(getGroupValueTableQuery);
            if (rset.next()) {
                sig.setGroupValueTable(rset.getString("sig_table"));
            }
            stmt.close();
        }
    }


    /**
     * Request from user
     */

    /**
     * Updates the list of signals of a group
     *
     * @param  newSigs new signals list
     * @throws HdbException
     */
    public void updSignals(HdbSignal[] newSigs) throws HdbException {
        boolean GDT_is_active = false;
        int nbNewSigs = 0;

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        try {
            // The stored definition and live members are loaded first so old kinds can be released
            // and configNumber starts from the stored value; a failure here aborts before anything
            // is written.
            getDefinition();
            GDT_is_active = getSignalsInGroup();
        } catch (Exception e) {
            throw new
                    HdbException("HdbGroup", "updSignals",
                                 "Get the current (old) config of the group failed !!!\n" +
                                 e.getMessage(), e.getMessage());
        }
        //***** Set the config number *****
        configNumber++;

        // Only when a live configuration exists are its members released (action 2) and its gdt
        // rows stopped; a group whose last configuration was already stopped gets the new one
        // without touching older rows.
        if (GDT_is_active) {
            //***** Setting the stop dates in gdt *****
            try {
                //****** Update SDT signals data *****
                updateSignalsKind(hdbDb, Arrays.copyOf(siglist, sigCount), 2);
                setStopDate(hdbDb, "gdt", HdbConst.HDB_NOW);
            } catch (Exception e) {
                //***** Rollback *****
                try {
                    hdbDb.rollback();
                } catch (SQLException sqle) {
                    throw new HdbException("HdbGroup", "updSignals",
                                           "The rollback of the data base failed !!!\n" +
                                           "Please check GDT stop dates and SDT signal kinds for this group.",
                                           sqle.getMessage() + "\n" +
                                           sqle.getSQLState());
                }
                throw new
                        HdbException("HdbGroup", "updSignals",
                                     "Stopping / Cancelling the current (old) config of the group failed (job cancelled) !!!",
                                     e.getMessage());
            }

        }

        nbNewSigs = newSigs.length;
        // The empty list is refused after the old configuration may already have been stopped, so
        // the rollback here is what restores the stopped gdt rows and the released kinds.
        if (nbNewSigs <= 0) {
            //***** Rollback *****
            try {
                hdbDb.rollback();
            } catch (SQLException sqle) {
                throw new HdbException("HdbGroup", "updSignals",
                                       "The rollback of the data base failed !!!\n" +
                                       "Please check GDT stop dates and SDT signal kinds for this group.",
                                       sqle.getMessage() + "\n" +
                                       sqle.getSQLState());
            }
            throw new
                    HdbException("HdbGroup", "updSignals",
                                 "No signals found in the signal list passed into the parm (job cancelled) !!!",
                                 "The signal list passed into as parameter seems to be empty.");
        } else {
            // siglist becomes the caller's array itself, with newSigs.length slots instead of
            // HDB_MAX_SIG_IN_GRP, so ids and kinds set by insertSignalsList land on the caller's
            // signal objects.
            try {
                //***** Set the new list of signals for the group *****
                siglist = newSigs;
                sigCount = nbNewSigs;
                insertSignalsList(hdbDb, configNumber);
            } catch (Exception e) {
                //***** Rollback *****
                try {
                    hdbDb.rollback();
                } catch (SQLException sqle) {
                    String errStr =
                            "You need to cleanup the database; Please check GDT and SDT new entries. \n\n";
                    errStr += (sqle.getMessage() + "\n");
                    errStr += (e.getMessage() + "\n");
                    throw new HdbException("HdbGroup", "updSignals",
                                           "The HdbGroup.insertSignalsList() and the associated Rollback both failed.\n" +
                                           errStr, errStr);
                }
                throw new HdbException("HdbGroup", "updSignals",
                                       "The HdbGroup.insertSignalsList() failed. The whole job cancelled !!!\n" +
                                       e.getMessage(), e.getMessage());
            }
        }

        // From here a failure is no longer undone by a database rollback but by
        // updSignalsRollback, which drops the new value tables and restores the previous gdt rows
        // and kinds.
        try {
            //***** No rollback now ; just look for any signal stored as array *****
            for (int isig = 0; isig < sigCount; isig++) {
                // Array members that had a table in a stopped configuration keep that name and
                // reuse it; the others keep an empty name and get a new table from
                // createGroupValueTable.
                getOldArrayValTable(hdbDb, siglist[isig]);
            }
            //***** Create the new group value table *****
            createGroupValueTable(hdbDb, configNumber);
        } catch (Exception e) {
            //***** Manual rollback *****
            updSignalsRollback();
            throw new
                    HdbException("HdbGroup", "updSignals",
                                 "Failed to create new group value tables (whole job cancelled by manual rollback) !!!" +
                                 e.getMessage(), e.getMessage());
        }
    }


    /**
     * Manual rollback of updSignals()
     *
     * @throws HdbException
     */
    public void updSignalsRollback() throws HdbException {
        // ***** To be called just after the previous function updSignals() *****
        boolean GDT_is_active = false;
        // Reloads the group as updSignals left it, so the live gdt rows are the configuration to
        // undo; getOldArrayValTable then leaves a name only on array members whose table predates
        // that configuration, and these are spared by the drop loop below.
        int isig = 0;
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }
        try {
            getDefinition();
            GDT_is_active = getSignalsInGroup();
            // ***** look for any signal stored as array ...*****
            for (isig = 0; isig < sigCount; isig++) {
                getOldArrayValTable(hdbDb, siglist[isig]);
            }
        } catch (Exception e) {
            throw new
                    HdbException("HdbGroup", "updSignalsRollback",
                                 "Cannot even get group config or identify the recently created GMEMB_VAL...\nPanic  : manual rollback failed. Check the database tables state!\n",
                                 e.getMessage());
        }

        // Array members with an empty name had their table created by the failed update, so the
        // table listed in their live gdt row is dropped with its synonym; any error is swallowed
        // so the other members and gdt are still handled.
        for (isig = 0; isig < sigCount; isig++) {
            // ***** ... and if array signal ...*****
            if (((siglist[isig].getDataType() == HdbConst.D_VAR_CHARARR) ||
                 (siglist[isig].getDataType() == HdbConst.D_VAR_SHORTARR) ||
                 (siglist[isig].getDataType() == HdbConst.D_VAR_LONGARR) ||
                 (siglist[isig].getDataType() == HdbConst.D_VAR_FLOATARR) ||
                 (siglist[isig].getDataType() == HdbConst.D_VAR_DOUBLEARR)) &&
                (siglist[isig].groupValueTable().equals(""))) {
                try {
                    //  ***** ... drop its group's value table ! *****
                    String sigTableName = "";
                    String getGroupValueTableQuery =
                            "select distinct sig_table from gdt where ";
                    getGroupValueTableQuery +=
                            ("sig_id=" + siglist[isig].getId());
                    getGroupValueTableQuery += ("and group_id=" + id);
                    getGroupValueTableQuery +=
                            ("and stop_date is NULL");
                    Statement stmt = hdbDb.getConnectionObject().
                                     createStatement();
                    ResultSet rset = stmt.executeQuery(getGroupValueTableQuery);
                    if (rset.next()) {
                        sigTableName = rset.getString("sig_table");
                        // Drop the signal array value table
                        String dropTableQuery = "drop table " + sigTableName;
                        Statement stmt1 = hdbDb.getConnectionObject().
                                          createStatement();
                        stmt1.executeUpdate(dropTableQuery);
                        stmt1.close();
                        String dropSynonymQuery = "drop public synonym " +
                                sigTableName;
                        Statement stmt2 = hdbDb.getConnectionObject().
                                          createStatement();
                        stmt2.executeUpdate(dropSynonymQuery);
                        stmt2.close();
                    }
                    stmt.close();
                } catch (Exception e) {}
            }
        }

        if (GDT_is_active) {
            // [1] ***** Drop the group value table *****
            try {
                // configNumber is recomputed as the count of sig_id 0 rows minus one, the number
                // of the live configuration just written; with four such rows the dropped table is
                // gval_<id>_ plus 3 formatted with 0000. Errors are ignored, e.g. when that table
                // was never created.
                configNumber = -1;
                String getConfigNumberQuery = "select count(*) from gdt where group_id=" +
                                              id;
                getConfigNumberQuery += " and sig_id=0";
                Statement stmt3 = hdbDb.getConnectionObject().createStatement();
                ResultSet rst3 = stmt3.executeQuery(getConfigNumberQuery);
                if (rst3.next()) {
                    configNumber = rst3.getInt(1) - 1;
                }
                stmt3.close();

                String groupValueTable = "gval_" + id + "_";
                groupValueTable += HdbConst.stringFormat(configNumber,
                        "0000");
                String dropGvalTableQuery = "drop table " + groupValueTable;
                Statement stmt4 = hdbDb.getConnectionObject().createStatement();
                stmt4.executeUpdate(dropGvalTableQuery);
                stmt4.close();
                String dropGvalSynonymQuery = "drop public synonym " +
                                              groupValueTable;
                Statement stmt5 = hdbDb.getConnectionObject().createStatement();
                stmt5.executeUpdate(dropGvalSynonymQuery);
                stmt5.close();
            } catch (Exception e) { // Ignored
            }
            // Delete the active gdt entry and reactivate the previous one
            try {
                // The new members are released (action 2) before their gdt rows are deleted; the
                // most recently stopped rows are then reopened, siglist is reset to full capacity,
                // and the reloaded old members regain their kinds (action 1) before the commit.
                hdbDb.lockTable("gdt");
                updateSignalsKind(hdbDb, Arrays.copyOf(siglist, sigCount), 2);

                // Delete the last insertment in gdt
                String deleteInGDTQuery = "delete from gdt where group_id = " +
                                          id +
                                          " and stop_date is NULL";
                Statement stmt6 = hdbDb.getConnectionObject().createStatement();
                stmt6.executeUpdate(deleteInGDTQuery);
                stmt6.close();

                // Activate again the last previous row in gdt
                String updGDTQuery = "update gdt set stop_date = NULL where group_id = " +
                                     id;
                updGDTQuery +=
                        " and stop_date = (select max(stop_date) from gdt";
                updGDTQuery += (" where group_id = " + id + " )");
                Statement stmt7 = hdbDb.getConnectionObject().createStatement();
                stmt7.executeUpdate(updGDTQuery);
                stmt7.close();
                // The members put back join the group again
                siglist = new HdbSignal[HdbConst.HDB_MAX_SIG_IN_GRP];
                getSignalsInGroup();
                updateSignalsKind(hdbDb, Arrays.copyOf(siglist, sigCount), 1);

                hdbDb.commit();
            } catch (Exception e) {
                throw new
                        HdbException("HdbGroup", "updSignalsRollback",
                                     "Cannot update GDT to rollback modifs" +
                                     "\nPanic  : manual rollback failed. Check the database tables state!\n",
                                     e.getMessage());
            }
        }
    }


    public void addSignals(HdbSignal[] sigs) throws HdbException {
        // sig_created_in_group stays null until insertSignalsList returns, so the sdt cleanup in
        // the second failure path runs only when this call reached the point of creating signals.
        boolean[] sig_created_in_group = new boolean[sigCount];
        sig_created_in_group = null;

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        boolean GDT_active = false;
        boolean table_exists;
        boolean table_created;

        try {
            getDefinition();
            GDT_active = getSignalsInGroup();
            // Holds the members as they were before the additions, so only their kinds are
            // released; the added signals receive their kinds through insertSignalsList.
            HdbSignal[] old_signals_list = Arrays.copyOf(siglist, sigCount);
            for (int j = 0; j < sigs.length; j++) {
                // Added signals go after the current members, so the new configuration lists the
                // old members first, in sig_number order, then the new ones in the given order.
                addToSignalsList(sigs[j]);
            }
            table_exists = false;
            // Members found in the current configuration get its table name; those not found,
            // normally the added ones, are checked for a table from a stopped configuration so an
            // array table can be reused.
            for (int i = 0; i < sigCount; i++) {
                table_exists = getGroupValueTable(siglist[i]);
                if (!table_exists) getOldArrayValTable(hdbDb, siglist[i]);
            }
            // Stopping the old rows, raising configNumber and writing the new rows form one
            // transaction committed before any value table is created; any failure up to here is
            // rolled back as a whole.
            hdbDb.setAutoCommit(false);
            if (GDT_active) {
                updateSignalsKind(hdbDb, old_signals_list, 2);
                setStopDate(hdbDb, "gdt", HdbConst.HDB_NOW);
            }
            configNumber++;
            sig_created_in_group = insertSignalsList(hdbDb, configNumber);
            hdbDb.commit();
            table_created = false;
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (SQLException sqle) {
                throw new HdbException("HdbGroup", "addSignals",
                                       "The rollback of the data base failed !!!",
                                       sqle.getMessage() + "\n" +
                                       sqle.getSQLState());
            }
            throw new HdbException("HdbGroup", "addSignals",
                                   "Error adding signal(s) in the group !!!",
                                   e.getMessage());
        }

        // The value table is created after that commit, so a failure is repaired by hand: the
        // stopped gdt rows are reopened, new tables are dropped only if table_created is set, and
        // signals created by this call are deleted from sdt. table_created is set only after
        // createGroupValueTable returns, so the drop happens only when the final commit fails.
        try {
            createGroupValueTable(hdbDb, configNumber);
            table_created = true;
            hdbDb.commit();
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (SQLException sqle) {
                throw new HdbException("HdbGroup", "addSignals",
                                       "The rollback of the data base failed !!!",
                                       sqle.getMessage() + "\n" +
                                       sqle.getSQLState());
            }
            try {
                if (GDT_active) {
                    setStopDate(hdbDb, "gdt", HdbConst.HDB_NULL);
                }
            } catch (Exception exp) {
                throw new
                        HdbException("HdbGroup", "addSignals",
                                     "Error setting the stop date in GDT !!!",
                                     exp.getMessage());
            }
            try {
                if (table_created) {
                    deleteValueTable(hdbDb);
                }
            } catch (Exception exp) {
                throw new
                        HdbException("HdbGroup", "addSignals",
                                     "Error deleting the group value table !!!",
                                     exp.getMessage());
            }
            try {
                if (sig_created_in_group != null) {
                    undoSignalsInsertion(hdbDb, sig_created_in_group, 1);
                }
                hdbDb.commit();
            } catch (Exception exp) {
                throw new
                        HdbException("HdbGroup", "addSignals",
                                     "Error deleting the signals in SDT !!!",
                                     exp.getMessage());
            }
            throw new HdbException("HdbGroup", "addSignals",
                                   "Error adding new signal(s) when creating the group value table !!!",
                                   e.getMessage());
        }
    }


    /**
     * Loads the member list of the live configuration, or of the most recently stopped one when
     * none is live, into siglist in sig_number order, each slot a new HdbSignal built from its id
     * and stored definition. sigCount becomes the number of rows read, and the return value tells
     * whether gdt has live rows for the group, which callers use to decide whether old rows must
     * be stopped.
     */
    public boolean getSignalsInGroup() throws
            Exception {
        int count = 0;
        long[] sig_id = new long[HdbConst.HDB_MAX_SIG_IN_GRP];

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }

        String getGdtDataQuery = "select sig_id from gdt ";
        getGdtDataQuery += ("where group_id=" + id);
        // sig_id!=0 leaves out the closing row insertSignalsList adds for each configuration, so
        // only real members are counted.
        getGdtDataQuery += " and sig_id!=0 and ";
        boolean gdt_active = isActive("gdt");
        if (gdt_active) {
            getGdtDataQuery += "stop_date is NULL order by sig_number";
        } else {
            getGdtDataQuery += "stop_date=(select ";
            getGdtDataQuery += "max(stop_date) from gdt";
            getGdtDataQuery += (" where group_id=" + id + ") order by sig_number");
        }
        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(getGdtDataQuery);
        while (rset.next()) {
            sig_id[count] = rset.getLong("sig_id");
            count++;
        }
        stmt.close();
        sigCount = count;
        for (int i = 0; i < sigCount; i++) {
            siglist[i] = new HdbSignal(sig_id[i]);
            siglist[i].getDefinition();
        }
        return gdt_active;
    }


    /**
     * Removes signals from a group
     */
    public void removeSignals() throws HdbException {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        HdbSignal[] old_signals_list;
        HdbSignal[] new_signals_list;
        HdbSignal[] tmp_signals_list;
        boolean GDT_is_active = false;
        boolean table_exists;
        boolean table_created;

        try {
            getDefinition();
            GDT_is_active = getSignalsInGroup();

            // old_signals_list holds new HdbSignal objects for the full old membership, including
            // the members about to leave, so every old member's kind is released below.
            old_signals_list = new HdbSignal[sigCount];
            for (int i = 0; i < sigCount; i++) {
                siglist[i].getDefinition();
                old_signals_list[i] = new HdbSignal(siglist[i]);
            }

            tmp_signals_list = new HdbSignal[sigCount];
            int cnt = 0;
            // Keeps members whose flag is down, in their order, and clears every flag read; four
            // members flagged at 1 and 3 leave members 0 and 2 as the new list.
            for (int i = 0; i < sigCount; i++) {
                if (!signal_remove_flag[i]) {
                    tmp_signals_list[cnt] = new HdbSignal(siglist[i]);
                    cnt++;
                }
                signal_remove_flag[i] = false;
            }
            new_signals_list = new HdbSignal[cnt];
            for (int j = 0; j < cnt; j++) {
                new_signals_list[j] = new HdbSignal(tmp_signals_list[j]);
            }
            // setSignals rebuilds siglist from the survivors; slots from the new sigCount onward
            // keep the old entries but are no longer counted.
            setSignals(new_signals_list);
            table_exists = false;
            // Survivors take their table names from the current configuration, so array members
            // keep their val_gmemb tables and createArrayValueTable skips them.
            for (int i = 0; i < sigCount; i++) {
                table_exists = getGroupValueTable(siglist[i]);
            }
            hdbDb.setAutoCommit(false);
            if (GDT_is_active) {
                updateSignalsKind(hdbDb, old_signals_list, 2);
                setStopDate(hdbDb, "gdt", HdbConst.HDB_NOW);
            }
            configNumber++;
            insertSignalsList(hdbDb, configNumber);
            hdbDb.commit();
            table_created = false;
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (SQLException sqle) {
                throw new HdbException("HdbGroup", "removeSignals",
                                       "The rollback of the data base failed !!!",
                                       sqle.getMessage() + "\n" +
                                       sqle.getSQLState());
            }
            throw new HdbException("HdbGroup", "removeSignals",
                                   "Error adding signal(s) in the group !!!",
                                   e.getMessage());
        }

        // Same hand repair as in addSignals without the sdt cleanup, since every surviving member
        // was loaded from gdt and already had an id, so insertSignalsList created no signal.
        try {
            createGroupValueTable(hdbDb, configNumber);
            table_created = true;
            hdbDb.commit();
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (SQLException sqle) {
                throw new HdbException("HdbGroup", "removeSignals",
                                       "The rollback of the data base failed !!!",
                                       sqle.getMessage() + "\n" +
                                       sqle.getSQLState());
            }
            try {
                if (GDT_is_active) {
                    setStopDate(hdbDb, "gdt", HdbConst.HDB_NULL);
                }
            } catch (Exception ex) {
                throw new
                        HdbException("HdbGroup", "removeSignals",
                                     "Error setting the stop date in GDT !!!",
                                     ex.getMessage());
            }
            try {
                if (table_created) {
                    deleteValueTable(hdbDb);
                }
            } catch (Exception ex) {
                throw new HdbException("HdbGroup", "removeSignals",
                                       "Error deleting the group value table !!!",
                                       ex.getMessage());
            }
            throw new HdbException("HdbGroup", "removeSignals",
                                   "Error removing signal(s), job canceled !!!",
                                   e.getMessage());
        }
    }


    /**
     * Looks up the table this group's gdt rows give for the signal, in the live configuration or
     * else the most recently stopped one, records it on the signal and returns true; with no row
     * the name becomes empty and false is returned.
     */
    public boolean getGroupValueTable(HdbSignal sig) throws Exception {
        boolean table_exists = false;

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }
        String getGroupValueTableQuery =
                "select distinct sig_table from gdt where ";
        getGroupValueTableQuery += ("sig_id=" + sig.getId());
        getGroupValueTableQuery += ("and group_id=" + id);
        if (isActive("gdt")) {
            getGroupValueTableQuery += ("and stop_date is NULL");
        } else {
            getGroupValueTableQuery += ("and stop_date=(select ");
            getGroupValueTableQuery += "max(stop_date) from gdt ";
            getGroupValueTableQuery += ("where group_id=" + id + ")");
        }
        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(getGroupValueTableQuery);
        if (rset.next()) {
            sig.setGroupValueTable(rset.getString("sig_table"));
            table_exists = true;
        } else {
            sig.setGroupValueTable("");
        }
        stmt.close();
        return table_exists;
    }


    /**
     * Updates the kind of the given signals in SDT
     *
     * @param  dbase
     * @param  sig_list
     * @param  action   1 -> insertment, 2 -> deleted
     * @throws Exception
     */
    private void updateSignalsKind(HdbDataBase dbase, HdbSignal[] sig_list,
                                   int action) throws Exception {
        // A null entry ends the whole method, so signals after it are neither changed nor written
        // to sdt.
        for (int i = 0; i < sig_list.length; i++) {
            if (sig_list[i] == null) {
                return;
            }
            // Removal steps a kind down: HDB_GROUP_KIND becomes HDB_GROUP_NOT_USED_KIND and
            // HDB_SIMP_GRP_KIND becomes HDB_SIMPLE_KIND, while the two multi-group kinds drop to
            // their single-group kind only when getGroupIds() returns exactly two ids. A signal of
            // kind HDB_GROUPS_KIND listed in three groups thus keeps its kind when it leaves one.
            // Simple and not-used kinds stay; any other kind becomes HDB_UNDEF_KIND.
            if (action == 2) {
                long[] group_ids = sig_list[i].getGroupIds();
                switch (sig_list[i].getKind()) {
                case HdbConst.HDB_SIMPLE_KIND:
                case HdbConst.HDB_GROUP_NOT_USED_KIND: {
                    break;
                }
                case HdbConst.HDB_GROUP_KIND: {
                    sig_list[i].setKind(HdbConst.HDB_GROUP_NOT_USED_KIND);
                    break;
                }
                case HdbConst.HDB_GROUPS_KIND: {
                    if (group_ids.length == 2) {
                        sig_list[i].setKind(HdbConst.HDB_GROUP_KIND);
                    }
                    break;
                }
                case HdbConst.HDB_SIMP_GRP_KIND: {
                    sig_list[i].setKind(HdbConst.HDB_SIMPLE_KIND);
                    break;
                }
                case HdbConst.HDB_SIMP_GRPS_KIND: {
                    if (group_ids.length == 2) {
                        sig_list[i].setKind(HdbConst.HDB_SIMP_GRP_KIND);
                    }
                    break;
                }
                default: {
                    sig_list[i].setKind(HdbConst.HDB_UNDEF_KIND);
                    break;
                }
                }
            }
            // Insertion steps a kind up: HDB_SIMPLE_KIND to HDB_SIMP_GRP_KIND, HDB_GROUP_KIND to
            // HDB_GROUPS_KIND, HDB_SIMP_GRP_KIND to HDB_SIMP_GRPS_KIND and HDB_GROUP_NOT_USED_KIND
            // to HDB_GROUP_KIND; the two multi-group kinds stay and any other becomes
            // HDB_UNDEF_KIND. A signal created by insertSignalsList therefore ends as
            // HDB_GROUP_KIND.
            if (action == 1) {
                switch (sig_list[i].getKind()) {
                case HdbConst.HDB_SIMPLE_KIND: {
                    sig_list[i].setKind(HdbConst.HDB_SIMP_GRP_KIND);
                    break;
                }
                case HdbConst.HDB_GROUP_KIND: {
                    sig_list[i].setKind(HdbConst.HDB_GROUPS_KIND);
                    break;
                }
                case HdbConst.HDB_GROUPS_KIND: {
                    break;
                }
                case HdbConst.HDB_SIMP_GRP_KIND: {
                    sig_list[i].setKind(HdbConst.HDB_SIMP_GRPS_KIND);
                    break;
                }
                case HdbConst.HDB_GROUP_NOT_USED_KIND: {
                    sig_list[i].setKind(HdbConst.HDB_GROUP_KIND);
                    break;
                }
                case HdbConst.HDB_SIMP_GRPS_KIND: {
                    break;
                }
                default: {
                    sig_list[i].setKind(HdbConst.HDB_UNDEF_KIND);
                    break;
                }
                }
            }
            // The resulting kind is written to sdt for every signal reached, including those whose
            // kind did not change, whatever the action value.
            String setSignalKindQuery = "update sdt set sig_kind=";
            setSignalKindQuery += sig_list[i].getKind();
            setSignalKindQuery += (" where sig_id=" + sig_list[i].getId());
            Statement stmt = dbase.getConnectionObject().createStatement();
            stmt.executeUpdate(setSignalKindQuery);
            stmt.close();
        }
    }


    private void deleteInTable(String table) throws Exception {
        // Removes every row of this group from one of six tables, whatever its dates; unlike
        // setStopDate and isActive it also accepts ga. It leaves commit and rollback to delete()
        // and create(), which call it.
        if (!(table.equals("gdt") || table.equals("gmt") ||
              table.equals("gm1t")
              || table.equals("gm6t") || table.equals("ga") ||
              table.equals("gac"))) {
            throw new Exception("Invalid Group table name : " +
                                table);
        }
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }

        String deleteInTableQuery = "delete " + table;
        deleteInTableQuery += (" where group_id=" + id);

        Statement smt = hdbDb.getConnectionObject().createStatement();
        smt.executeUpdate(deleteInTableQuery);
        smt.close();
    }


    /**
     * Drops the given value tables of the group and their public synonyms.
     */
    private void dropAllValueTables(HdbDataBase dbase, Vector valueTables) throws
            Exception {
        // An empty list is an error, so deleting a group that has no gdt rows throws here and
        // delete() rolls everything back.
        if (valueTables.size() == 0) {
            throw new Exception("No table found !!!");
        }
        // Table and synonym are dropped in pairs; the first failure stops the loop and leaves the
        // later tables in place.
        for (int i = 0; i < valueTables.size(); i++) {
            String dropTableQuery = "drop table " +
                                    (String) valueTables.elementAt(i);
            Statement stmt1 = dbase.getConnectionObject().createStatement();
            stmt1.executeUpdate(dropTableQuery);
            stmt1.close();
            String dropSynonymQuery = "drop public synonym " +
                                      (String) valueTables.elementAt(i);
            Statement stmt2 = dbase.getConnectionObject().createStatement();
            stmt2.executeUpdate(dropSynonymQuery);
            stmt2.close();
        }
    }


    /**
     * Collects every distinct sig_table of every configuration, live or stopped, covering the gval
     * tables of all configuration numbers and all val_gmemb tables; delete() reads them before
     * removing the gdt rows they are read from.
     */
    private Vector getAllValueTableNames(HdbDataBase dbase) throws Exception {
        Vector val_tables = new Vector();
        String getValueTablesQuery =
                "select distinct sig_table from gdt where group_id=" + id;
        Statement stmt = dbase.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(getValueTablesQuery);
        while (rset.next()) {
            val_tables.addElement(rset.getString("sig_table"));
        }
        stmt.close();
        return val_tables;
    }



    /**
     * Walks the sig_id 0 rows, one per configuration, in start_date order and overwrites the
     * result each time, so the dates returned are those of the latest configuration, in the
     * pattern dd/MM/yyyy HH:mm:ss; a null stop date, meaning still live, becomes an empty string.
     * With no row the object keeps what HdbTypeDates sets.
     */
    public HdbTypeDates getDefinitionDates() throws Exception {
        HdbTypeDates definitionDates = new HdbTypeDates();

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Timestamp ts = null;
        String getDefinitionDatesQuery =
                "select start_date, stop_date from gdt where ";
        getDefinitionDatesQuery += ("group_id=" + id + " and sig_id=0 order by start_date");
        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(getDefinitionDatesQuery);
        while (rset.next()) {
            ts = rset.getTimestamp("start_date");
            if (rset.wasNull()) {
                definitionDates.setStartDate("");
            } else {
                definitionDates.setStartDate(sdf.format(ts));
            }
            ts = rset.getTimestamp("stop_date");
            if (rset.wasNull()) {
                definitionDates.setStopDate("");
            } else {
                definitionDates.setStopDate(sdf.format(ts));
            }
        }
        stmt.close();
        return definitionDates;
    }


    /**
     * Request from user [or by the current class]
     *
     * @param  table
     * @return
     * @throws Exception
     */
    public boolean isActive(String table) throws Exception {
        // Counts this group's rows with a null stop_date and reads the count through getBoolean,
        // so 0 gives false and 1 gives true; callers use the answer to choose between the live
        // rows and the rows with the latest stop_date.
        boolean is_active = false;
        if (!(table.equals("gdt") || table.equals("gmt") ||
              table.equals("gm1t")
              || table.equals("gm6t") || table.equals("gac"))) {
            throw new Exception("Invalid Group table name : " +
                                table);
        }
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }
        String isActiveQuery = "select count(*) from " + table;
        isActiveQuery += " where stop_date is NULL";
        isActiveQuery += (" and group_id=" + id);
        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(isActiveQuery);
        if (rset.next()) {
            is_active = rset.getBoolean(1);
        }
        stmt.close();
        return is_active;
    }


    /**
     * Request from user [or by the current class]
     *
     * @return
     * @throws Exception
     */
    public boolean isActive() throws Exception {
        // The group counts as active when gmt holds a live mode row for it.
        return isActive("gmt");
    }


    /**
     * Request from user [or by the current class]
     * @return
     * @throws Exception
     */
    public long getIdByName() throws Exception {
        // Binds the name as a statement parameter; with no gt row for it an Exception carrying
        // HdbConst.HDB_NO_DATA is thrown and id stays unchanged, otherwise id is set as a side
        // effect.
        long groupId = -1;

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        String getIdByNameQuery = "select group_id from gt where group_name=?";
        PreparedStatement stmt =
                hdbDb.getConnectionObject().prepareStatement(getIdByNameQuery);
        stmt.setString(1, name);
        ResultSet rset = stmt.executeQuery();
        try {
            if (rset.next()) {
                groupId = rset.getLong("group_id");
            } else {
                throw new Exception(HdbConst.HDB_NO_DATA);
            }
        } finally {
            stmt.close();
        }
        id = groupId;
        return groupId;
    }


    /**
     * Request from user [or by the current class]
     */
    public String getNameById() throws Exception {
        // Counterpart of getIdByName: loads the name stored for the current id and keeps it in the
        // field, throwing with HdbConst.HDB_NO_DATA when gt has no row for that id.
        String grpName = null;

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        String getNameByIdQuery = "select group_name from gt where group_id=" +
                                  id;
        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(getNameByIdQuery);
        try {
            if (rset.next()) {
                grpName = rset.getString("group_name");
                name = grpName;
            } else {
                throw new Exception(HdbConst.HDB_NO_DATA);
            }
        } finally {
            stmt.close();
        }
        return grpName;
    }


    /**
     * Create a new group (initialization)
     *
     * @param  modes
     * @throws HdbException
     */
    public void create(HdbModes modes) throws HdbException {

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        boolean table_exists;
        boolean[] sig_created_in_group = new boolean[sigCount];
        sig_created_in_group = null;
        boolean table_created = false;

        try {
            // The id comes from the sequence before anything is written, because every gdt row,
            // value table name and gt row embeds it.
            id = getNewId();
            table_exists = false;
            // With a fresh id gdt has no rows for the group, so each member's table name is set to
            // empty and every array member gets a new table.
            for (int i = 0; i < sigCount; i++) {
                table_exists = getGroupValueTable(siglist[i]);
            }
            configNumber = HdbConst.INITIAL_CONFIG_NUMBER;
            // Member rows and value tables are written before setAutoCommit(false) further down,
            // which is why the failure path removes them by hand when table_created is set.
            sig_created_in_group = insertSignalsList(hdbDb, configNumber);
            createGroupValueTable(hdbDb, configNumber);
            table_created = true;
            hdbDb.setAutoCommit(false);
            hdbDb.lockTable("gt");
            // When mode7 is the only storage mode set, the filler is cleared so gt gets a null
            // filler_name; updateModes applies the same test when modes change later.
            if ((modes.getMode1Value() == 0) && (modes.getMode2Value() == 0) &&
                (modes.getMode3Value() == 0) && (modes.getMode4Value() == 0) &&
                (modes.getMode5Value() == 0) && (modes.getMode6Value() == 0) &&
                (modes.getMode7Value() == 1)) {
                filler = "";
            }
            setGroupDefinition(hdbDb);
            insertModes(hdbDb, modes);
            // setAveraging reads the modes just inserted through getAllModes and commits on its
            // own, so its gac row is committed before the final commit below.
            if (modes.modeChanged(HdbConst.AVGPTS)) {
                setAveraging(modes.getAvgModeValue(),
                             modes.getAvgPointsCount());
            }
            // Flags are cleared only after the commit, so after a failure the same changes are
            // still marked when create is called again.
            hdbDb.commit();
            // Reset update flags to false
            for (int i = 0; i < NB_UPDATE_FLAGS; i++) {
                setGrpUpdateFlag(i, false);
            }
            // reset comments flag to false
            for (int k = 0; k < HdbConst.HDB_MAX_COMMENT; k++) {
                setCommentsFlag(k, false);
            }

            for (int j = 0; j < modes.nbModesUpdateFlags(); j++) {
                modes.setModesUpdateFlag(j, false);
            }
        } catch (Exception e) {
            // The rollback covers the writes made after setAutoCommit(false); afterwards, if the
            // value table exists, gdt rows and value tables are removed by hand, and signals
            // created for the group are deleted from sdt along with the gt row (action 2).
            try {
                hdbDb.rollback();
            } catch (SQLException sqle) {
                throw new HdbException("HdbGroup", "create",
                                       "The rollback of the data base failed !!!",
                                       sqle.getMessage() + "\n" +
                                       sqle.getSQLState());
            }
            try {
                if (table_created) {
                    // the gdt rows were committed with the table: the members' kinds go back first
                    updateSignalsKind(hdbDb, Arrays.copyOf(siglist, sigCount), 2);
                    deleteInTable("gdt");
                    deleteValueTable(hdbDb);
                }
            } catch (Exception exp) {
                throw new HdbException("HdbGroup", "create",
                                       "Error deleting the group value table !!!",
                                       exp.getMessage());
            }
            try {
                if (sig_created_in_group != null) {
                    undoSignalsInsertion(hdbDb, sig_created_in_group, 2);
                }
                hdbDb.commit();
            } catch (Exception exp) {
                throw new HdbException("HdbGroup", "create",
                                       "Error deleting the signals in SDT !!!",
                                       exp.getMessage());
            }
            throw new HdbException("HdbGroup", "create",
                                   "Error creating the new group, job canceled !!!",
                                   e.getMessage());
        }
    }


    /**
     * Updates the group definition
     */
    public void updateDefinition() throws HdbException {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        try {
            if (id == -1) {
                id = getIdByName();
            }
            // ext_it and filler_name are written only when their flags are up; an empty filler is
            // stored as null.
            hdbDb.setAutoCommit(false);
            hdbDb.lockTable("gt");
            if (groupChanged(HdbConst.EXTRACTMODE)) {
                String updateExtractQuery =
                        "update gt set ext_it=? where group_id=" + id;
                PreparedStatement stmt2 =
                        hdbDb.getConnectionObject().prepareStatement(
                                updateExtractQuery);
                stmt2.setInt(1, getExtractMode());
                stmt2.executeUpdate();
                stmt2.close();
            }
            if (groupChanged(HdbConst.GRPFILLER)) {
                String updateFillerQuery =
                        "update gt set filler_name=? where group_id=" + id;
                PreparedStatement stmt3 =
                        hdbDb.getConnectionObject().prepareStatement(
                                updateFillerQuery);
                if (getFillerName().equals("")) {
                    stmt3.setString(1, null);
                } else {
                    stmt3.setString(1, getFillerName());
                }
                stmt3.executeUpdate();
                stmt3.close();
            }
            hdbDb.lockTable("gmt");
            // The update is built from flagged comments only; with comments 2 and 4 flagged and
            // comment 4 empty it becomes update gmt set comment2=?, comment4=null where
            // group_id=<id> plus the date clause, with one bound value.
            String updateCommentsQuery = "update gmt set ";
            int index = 0;
            String[] comment_str = getComments();
            Vector<String> commentParams = new Vector<String>();
            for (int i = 0; i < HdbConst.HDB_MAX_COMMENT; i++) {
                index = i + 1;
                if (commentChanged(i)) {
                    updateCommentsQuery += ("comment" + index);
                    if (comment_str[i].equals("")) {
                        updateCommentsQuery += "=null, ";
                    } else {
                        updateCommentsQuery += "=?, ";
                        commentParams.addElement(comment_str[i]);
                    }
                }
            }
            // Cutting the last two characters removes the trailing comma and space; with no
            // comment flagged it cuts into the word set instead, and the startsWith test below
            // then skips the statement.
            int end = updateCommentsQuery.length();
            updateCommentsQuery = updateCommentsQuery.substring(0, end - 2);
            updateCommentsQuery += (" where group_id=" + id);
            String andClause = "";
            // Comments go to the live gmt row, or to the most recently stopped one when the
            // group's modes are stopped.
            if (isActive("gmt")) {
                andClause = " and stop_date is NULL";
            } else {
                andClause = (" and stop_date=(select max(stop_date) from gmt where group_id=" +
                             id + ")");
            }
            updateCommentsQuery += andClause;
            // With no comment changed there is nothing to write in gmt.
            if (updateCommentsQuery.startsWith("update gmt set comment")) {
                PreparedStatement smt =
                        hdbDb.getConnectionObject().prepareStatement(
                                updateCommentsQuery);
                for (int p = 0; p < commentParams.size(); p++) {
                    smt.setString(p + 1, commentParams.elementAt(p));
                }
                smt.executeUpdate();
                smt.close();
            }
            for (int i = 0; i < NB_UPDATE_FLAGS; i++) {
                setGrpUpdateFlag(i, false);
            }
            for (int k = 0; k < HdbConst.HDB_MAX_COMMENT; k++) {
                setCommentsFlag(k, false);
            }
            hdbDb.commit();
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (SQLException ex) {
                throw new HdbException("HdbGroup", "updateDefinition",
                                       "The rollback of the data base failed !!!",
                                       ex.getMessage() + "\n" +
                                       ex.getSQLState());
            }
            throw new
                    HdbException("HdbGroup", "updateDefinition",
                                 "Error updating the group's definition, job canceled !!!",
                                 e.getMessage());
        }
    }


    /**
     * To be called after updateModes()
     */
    public void updateModesRollback() throws HdbException {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        try {
            if (id == -1) {
                id = getIdByName();
            }
        } catch (Exception e) {
            throw new
                    HdbException("HdbGroup", "updateModesRollback",
                                 "The group does not existe in HDB Data Base" +
                                 "\nPanic  : manual rollback failed. Check the database tables state!\n",
                                 e.getMessage());
        }

        // Cleanup GMT
        try {
            // Removes the gmt row updateModes inserted: the live row, or the latest stopped one if
            // the modes were stopped since; exactly one row must be deleted, otherwise everything
            // is rolled back and an exception is thrown.
            String deleteInGmtQuery = "delete from gmt where group_id=" + id;
            if (isActive("gmt")) {
                deleteInGmtQuery += " and stop_date is NULL";
            } else {
                deleteInGmtQuery +=
                        " and stop_date=(select max(stop_date)";
                deleteInGmtQuery += (" from gmt where group_id=" + id + ")");
            }

            hdbDb.lockTable("gmt");
            Statement stmt1 = hdbDb.getConnectionObject().createStatement();
            int affectedRow = stmt1.executeUpdate(deleteInGmtQuery);
            stmt1.close();
            if (affectedRow != 1) {
                try {
                    hdbDb.rollback();
                } catch (Exception e) {
                    throw new HdbException("HdbGroup", "updateModesRollback",
                                           "The deleted rows number in GMT should be 1 but it is  = " +
                                           affectedRow +
                                           "\nFailed to do a rollback of database\n",
                                           "Panic  : manual rollback failed. Check the database tables state!\n" +
                                           e.getMessage());
                }
                throw new HdbException("HdbGroup", "updateModesRollback",
                                       "The deleted rows number in GMT is = " +
                                       affectedRow,
                                       "Panic  : manual rollback failed. Check the database tables state!\n");
            }

        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (Exception ex) {
                throw new HdbException("HdbGroup", "updateModesRollback",
                                       "Exception returned when executed the SQL statement to delete in GMT" +
                                       "\nFailed to do a rollback of database\n",
                                       "Panic  : manual rollback failed. Check the database tables state!\n" +
                                       ex.getMessage());
            }
            throw new HdbException("HdbGroup", "updateModesRollback",
                                   "Exception returned when executed the SQL statement to delete in GMT" +
                                   "\nPanic  : manual rollback failed. Check the database tables state!\n",
                                   e.getMessage());
        }

        // Reactivate the last row in GMT (with null as stop date)
        try {
            // Then reopens the row updateModes stopped, which now carries the latest stop_date;
            // again exactly one row must change.
            String updInGmtQuery = "update gmt set stop_date=NULL where group_id=" +
                                   id;
            updInGmtQuery += " and stop_date=(select max(stop_date)";
            updInGmtQuery += (" from gmt where group_id=" + id + ")");

            Statement stmt2 = hdbDb.getConnectionObject().createStatement();
            int affectedRow = stmt2.executeUpdate(updInGmtQuery);
            stmt2.close();
            if (affectedRow != 1) {
                try {
                    hdbDb.rollback();
                } catch (Exception e) {
                    throw new HdbException("HdbGroup", "updateModesRollback",
                                           "The updated rows number in GMT should be 1 but it is  = " +
                                           affectedRow +
                                           "\nFailed to do a rollback of database\n",
                                           "Panic  : manual rollback failed. Check the database tables state!\n" +
                                           e.getMessage());
                }

                throw new HdbException("HdbGroup", "updateModesRollback",
                                       "The updated rows number in GMT should be 1 but it is = " +
                                       affectedRow,
                                       "Panic  : manual rollback failed. Check the database tables state!\n");
            }

        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (Exception ex) {
                throw new HdbException("HdbGroup", "updateModesRollback",
                                       "Exception returned when executed the SQL statement to update in GMT.\nFailed to do a rollback of database\n",
                                       "Panic  : manual rollback failed. Check the database tables state!\n" +
                                       ex.getMessage());
            }
            throw new HdbException("HdbGroup", "updateModesRollback",
                                   "Exception returned when executed the SQL statement to update in GMT\nPanic  : manual rollback failed. Check the database tables state!\n",
                                   e.getMessage());
        }


        // Cleanup gm1t
        try {
            // gm1t gets the same delete and reopen without row-count checks, since a mode set can
            // have any number of sample rows, including none.
            String deleteInGm1tQuery = "delete from gm1t where group_id=" + id;
            deleteInGm1tQuery += " and stop_date is NULL";
            hdbDb.lockTable("gm1t");
            Statement stmt3 = hdbDb.getConnectionObject().createStatement();
            stmt3.executeUpdate(deleteInGm1tQuery);
            stmt3.close();

            // Reactivate the last row in gm1t too
            String updInGm1tQuery = "update gm1t set stop_date=NULL where group_id=" +
                                    id;
            updInGm1tQuery +=
                    " and stop_date=(select max(stop_date)";
            updInGm1tQuery += (" from gm1t where group_id=" + id + ")");
            Statement stmt4 = hdbDb.getConnectionObject().createStatement();
            stmt4.executeUpdate(updInGm1tQuery);
            stmt4.close();
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (Exception ex) {
                throw new HdbException("HdbGroup", "updateModesRollback",
                                       "Exception returned when trying to delete and to update in GM1T.\n" +
                                       "\nFailed to do a rollback of database\n",
                                       "Panic  : manual rollback failed. Check the database tables state!\n" +
                                       ex.getMessage());
            }
            throw new HdbException("HdbGroup", "updateModesRollback",
                                   "Exception returned when trying to delete and to update in GM1T" +
                                   "\nPanic  : manual rollback failed. Check the database tables state!\n",
                                   e.getMessage());
        }


        try {
            hdbDb.commit();
        } catch (Exception e) {
            throw new HdbException("HdbGroup", "updateModesRollback",
                                   "Everything was OK but failed to commit the operations! or close db connection.\n",
                                   "Panic  : commit of manual rollback failed. Check the database tables state!\n" +
                                   e.getMessage());
        }
    }


    /**
     * To be called after start_filling function
     */
    public void startFillingRollback() throws HdbException {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        try {
            if (id == -1) {
                id = getIdByName();
            }
        } catch (Exception e) {
            throw new
                    HdbException("HdbGroup", "startFillingRollback",
                                 "The group does not existe in HDB Data Base" +
                                 "\nPanic  : manual rollback failed. Check the database tables state!\n",
                                 e.getMessage());
        }

        // Cleanup GMT
        try {
            // Undoes a group's first gmt row: the single live row is deleted and, unlike
            // updateModesRollback, no earlier row is reopened, leaving the group with no live
            // modes.
            String deleteInGmtQuery = "delete from gmt where group_id=" + id;
            deleteInGmtQuery += " and stop_date is NULL";

            hdbDb.lockTable("gmt");
            Statement stmt1 = hdbDb.getConnectionObject().createStatement();
            int affectedRow = stmt1.executeUpdate(deleteInGmtQuery);
            stmt1.close();
            if (affectedRow != 1) {
                try {
                    hdbDb.rollback();
                } catch (Exception e) {
                    throw new HdbException("HdbGroup", "startFillingRollback",
                                           "The deleted rows number in GMT should be 1 but it is  = " +
                                           affectedRow +
                                           "\nFailed to do a rollback of database\n",
                                           "Panic  : manual rollback failed. Check the database tables state!\n" +
                                           e.getMessage());
                }
                throw new HdbException("HdbGroup", "startFillingRollback",
                                       "The deleted rows number in GMT is = " +
                                       affectedRow,
                                       "Panic  : manual rollback failed. Check the database tables state!\n");
            }

        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (Exception ex) {
                throw new HdbException("HdbGroup", "startFillingRollback",
                                       "Exception returned when executed the SQL statement to delete in GMT" +
                                       "\nFailed to do a rollback of database\n",
                                       "Panic  : manual rollback failed. Check the database tables state!\n" +
                                       ex.getMessage());
            }
            throw new HdbException("HdbGroup", "startFillingRollback",
                                   "Exception returned when executed the SQL statement to delete in GMT" +
                                   "\nPanic  : manual rollback failed. Check the database tables state!\n",
                                   e.getMessage());
        }


        // Cleanup gm1t
        try {
            // All live gm1t sample rows of the group are deleted, with no count check.
            String deleteInGm1tQuery = "delete from gm1t where group_id=" + id;
            deleteInGm1tQuery += " and stop_date is NULL";
            hdbDb.lockTable("gm1t");
            Statement stmt3 = hdbDb.getConnectionObject().createStatement();
            stmt3.executeUpdate(deleteInGm1tQuery);
            stmt3.close();
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (Exception ex) {
                throw new HdbException("HdbGroup", "startFillingRollback",
                                       "Exception returned when trying to delete and to update in GM1T.\n" +
                                       "\nFailed to do a rollback of database\n",
                                       "Panic  : manual rollback failed. Check the database tables state!\n" +
                                       ex.getMessage());
            }
            throw new HdbException("HdbGroup", "startFillingRollback",
                                   "Exception returned when trying to delete and to update in GM1T" +
                                   "\nPanic  : manual rollback failed. Check the database tables state!\n",
                                   e.getMessage());
        }


        try {
            hdbDb.commit();
        } catch (Exception e) {
            throw new HdbException("HdbGroup", "startFillingRollback",
                                   "Everything was OK but failed to commit the operations! or close db connection.\n",
                                   "Panic  : commit of manual rollback failed. Check the database tables state!\n" +
                                   e.getMessage());
        }
    }


    /**
     * Updates the modes in GMT and GM1T
     *
     * @param  md
     * @throws HdbException
     */
    public void updateModes(HdbModes md) throws HdbException {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        try {
            if (id == -1) {
                id = getIdByName();
                getDefinition();
            } else {
                // A group known by its id: its stored comments, keeping the comments set here.
                String[] changed = comment.clone();
                getDefinition();
                for (int i = 0; i < HdbConst.HDB_MAX_COMMENT; i++) if (commentChanged(i)) comment[i] = changed[i];
            }
            // The live gmt row is stopped and a complete new one inserted in the same transaction,
            // so gmt keeps one row per mode change; every column is written, not only the changed
            // ones.
            hdbDb.setAutoCommit(false);
            hdbDb.lockTable("gmt");
            setStopDate(hdbDb, "gmt", HdbConst.HDB_NOW);
            // ***** insertment of a new row in GMT *****

            Vector<String> modeParams = new Vector<String>();
            // Placeholders are appended in column order, mode5_ref_str first and then comments 1
            // to 4, and modeParams grows in the same order, so binding by position matches.
            String updateModesQuery = "insert into gmt(group_id, start_date, mode1, mode1_snb, ";
            updateModesQuery += "mode2, mode2_udt, mode4, mode4_udt, ";
            updateModesQuery += "mode4_x, mode4_y, mode4_compsig, mode5, mode5_udt, ";
            updateModesQuery += "mode5_upp_win, mode5_low_win, mode5_ref, ";
            updateModesQuery += "mode5_ref_str, mode5_compsig, mode6, tape, on_line, ";
            updateModesQuery += "mode7, comment1, comment2, comment3, comment4)";
            updateModesQuery += (" values(" + id + ", sysdate, ");
            updateModesQuery += (md.getMode1Value() + ", ");
            // Zero parameters are written as null, as in insertModes; mode4_compsig instead uses
            // -1 as its null marker, so a value of 0 there is stored as 0.
            if (md.getMode1Snb() == 0) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += md.getMode1Snb();
            }
            updateModesQuery += (", " + md.getMode2Value() + ", ");
            if (md.getMode2Udt() == 0) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += md.getMode2Udt();
            }
            updateModesQuery += (", " + md.getMode4Value() + ", ");
            if (md.getMode4Udt() == 0) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += md.getMode4Udt();
            }
            updateModesQuery += ", ";
            if (md.getMode4X() == 0.) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += md.getMode4X();
            }
            updateModesQuery += ", ";
            if (md.getMode4Y() == 0.) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += md.getMode4Y();
            }
            if (md.getMode4CompSig() == -1) {
                updateModesQuery += ", null";
            } else {
                updateModesQuery += (", " + md.getMode4CompSig());
            }
            updateModesQuery += (", " + md.getMode5Value() + ", ");
            if (md.getMode5Udt() == 0) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += md.getMode5Udt();
            }
            updateModesQuery += ", ";
            if (md.getMode5UppWin() == 0.) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += md.getMode5UppWin();
            }
            updateModesQuery += ", ";
            if (md.getMode5LowWin() == 0.) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += md.getMode5LowWin();
            }
            updateModesQuery += ", ";
            if (md.getMode5Ref() == 0.) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += md.getMode5Ref();
            }
            updateModesQuery += ", ";
            if (md.getMode5RefString().equals("")) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += "? ";
                modeParams.addElement(md.getMode5RefString());
            }
            updateModesQuery += ", ";
            if (md.getMode5CompSig() == 0) {
                updateModesQuery += "null";
            } else {
                updateModesQuery += md.getMode5CompSig();
            }
            int new_tape = 0;
            int new_online = 1;
            updateModesQuery += (", " + md.getMode6Value());
            updateModesQuery += (", " + new_tape + ", ");
            updateModesQuery += (new_online + ", " + md.getMode7Value());
            // Comments come from this object, which holds the stored comments overlaid with the
            // flagged ones, so unflagged comments are carried unchanged into the new row.
            String[] comment_str = getComments();
            if (comment_str[0].equals("")) {
                updateModesQuery += ", null";
            } else {
                updateModesQuery += ", ?";
                modeParams.addElement(comment_str[0]);
            }
            if (comment_str[1].equals("")) {
                updateModesQuery += ", null";
            } else {
                updateModesQuery += ", ?";
                modeParams.addElement(comment_str[1]);
            }
            if (comment_str[2].equals("")) {
                updateModesQuery += ", null";
            } else {
                updateModesQuery += ", ?";
                modeParams.addElement(comment_str[2]);
            }
            if (comment_str[3].equals("")) {
                updateModesQuery += ", null";
            } else {
                updateModesQuery += ", ?";
                modeParams.addElement(comment_str[3]);
            }
            updateModesQuery += ")";
            PreparedStatement stmt =
                    hdbDb.getConnectionObject().prepareStatement(
                            updateModesQuery);
            for (int p = 0; p < modeParams.size(); p++) {
                stmt.setString(p + 1, modeParams.elementAt(p));
            }
            stmt.executeUpdate();
            stmt.close();
            //***** Write mode1 specific parameters in GM1T *****
            try {
                // A failure writing samples also rolls back the stopped and inserted gmt rows,
                // since they share the transaction.
                setMode1Parameters(hdbDb, md);
            } catch (Exception e) {
                try {
                    hdbDb.rollback();
                } catch (SQLException ex) {
                    throw new HdbException("HdbGroup", "updateModes",
                                           "The rollback of the data base failed !!!",
                                           ex.getMessage() + "\n" +
                                           ex.getSQLState());
                }
                throw new HdbException("HdbGroup", "updateModes",
                                       "Error setting the mode1 data (maybe you forgot to set the sample dates).",
                                       e.getMessage());
            }
            //***** Stop averaging if mode1=true or other storage mode(s) set *****
            if ((md.getMode1Value() == 1) || (md.getMode4Value() != 0) ||
                (md.getMode5Value() != 0) || (md.getMode6Value() == 1) ||
                (md.getMode7Value() == 1)) {
                setStopDate(hdbDb, "gac", HdbConst.HDB_NOW);
                md.setAvgModeValue(0); //***** Update the Init content *****
            }
            //***** Reset all true update flags to false *****
            for (int j = 0; j < md.nbModesUpdateFlags(); j++) {
                md.setModesUpdateFlag(j, false);
            }
            //***** Update the filler value *****
            getDefinition();
            // getDefinition has just reloaded filler, and the comments from the new gmt row; the
            // filler becomes null when mode7 alone is set, or HdbConst.MACHINE_FILLER when it was
            // empty and other modes are set.
            String updateFillerNameQuery = "update gt set filler_name=";
            String fillerValue = null;
            if ((md.getMode1Value() == 0) && (md.getMode2Value() == 0) &&
                (md.getMode3Value() == 0) && (md.getMode4Value() == 0) &&
                (md.getMode5Value() == 0) && (md.getMode6Value() == 0) &&
                (md.getMode7Value() == 1)) {
                updateFillerNameQuery += "null";
            } else {
                if (filler.equals(""))
                    filler = HdbConst.MACHINE_FILLER;
                updateFillerNameQuery += "?";
                fillerValue = filler;
            }
            updateFillerNameQuery += (" where group_id=" + id);
            hdbDb.lockTable("gt");
            PreparedStatement smt =
                    hdbDb.getConnectionObject().prepareStatement(
                            updateFillerNameQuery);
            if (fillerValue != null) {
                smt.setString(1, fillerValue);
            }
            smt.executeUpdate();
            smt.close();
            hdbDb.commit();
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (SQLException sqle) {
                throw new HdbException("HdbGroup", "updateModes",
                                       "The rollback of the data base failed !!!",
                                       sqle.getMessage() + "\n" +
                                       sqle.getSQLState());
            }
            throw new
                    HdbException("HdbGroup", "updateModes",
                                 "Error updating the group's mode(s), job canceled !!!",
                                 e.getMessage());
        }
    }


    /**
     * Gets the group definition
     *
     * @return 0 if the group exists, -1 otherwise
     * @throws Exception
     */
    public int getDefinition() throws Exception {
        int group_exist = -1;

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }
        // Returns 0 and loads name, id, filler, sup_group and ext_it when gt holds the id; a null
        // name or filler becomes empty. Because getIdByName throws for an unknown name, -1 is
        // returned only for an id gt does not hold, and the queries below are then skipped.
        String getDefinitionQuery = "select * from gt where group_id=" + id;
        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(getDefinitionQuery);
        if (rset.next()) {
            name = rset.getString("group_name");
            if (rset.wasNull()) {
                name = "";
            }
            id = rset.getLong("group_id");
            filler = rset.getString("filler_name");
            if (rset.wasNull()) {
                filler = "";
            }
            supGroup = rset.getBoolean("sup_group");
            if (rset.wasNull()) {
                supGroup = false;
            }
            extract = rset.getInt("ext_it");
            group_exist = 0;
        }
        stmt.close();
        if (group_exist == 0) {
            // Comments come from the live gmt row or the latest stopped one; with no gmt row at
            // all the comment array keeps its current values.
            String getCommentsQuery = "select comment1, comment2, comment3, comment4";
            getCommentsQuery += (" from gmt where group_id=" + id);
            if (isActive("gmt")) {
                getCommentsQuery += (" and stop_date is NULL");
            } else {
                getCommentsQuery += (" and stop_date=(select max(stop_date)");
                getCommentsQuery += (" from gmt where group_id=" + id + ")");
            }
            Statement smt = hdbDb.getConnectionObject().createStatement();
            ResultSet rst = smt.executeQuery(getCommentsQuery);
            if (rst.next()) {
                comment[0] = rst.getString("comment1");
                if (rst.wasNull()) {
                    comment[0] = "";
                }
                comment[1] = rst.getString("comment2");
                if (rst.wasNull()) {
                    comment[1] = "";
                }
                comment[2] = rst.getString("comment3");
                if (rst.wasNull()) {
                    comment[2] = "";
                }
                comment[3] = rst.getString("comment4");
                if (rst.wasNull()) {
                    comment[3] = "";
                }
            }
            smt.close();
            // The member count is the sig_number of the configuration's closing row, taken from
            // the live one first, else from the latest stopped closing row.
            String getSignalsCountQuery =
                    "select sig_number from gdt where group_id=" + id;
            getSignalsCountQuery += " and sig_id=0 and stop_date is NULL";
            Statement smt1 = hdbDb.getConnectionObject().createStatement();
            ResultSet rst1 = smt1.executeQuery(getSignalsCountQuery);
            if (rst1.next()) {
                sigCount = rst1.getInt(1);
            } else {
                String getSignalsCountQueryBis =
                        "select sig_number from gdt where group_id=" + id;
                getSignalsCountQueryBis += " and sig_id=0";
                getSignalsCountQueryBis += " and stop_date=(";
                getSignalsCountQueryBis +=
                        "select max(stop_date) from ";
                getSignalsCountQueryBis += (
                        "gdt where group_id=" + id);
                getSignalsCountQueryBis += " and sig_id=0)";
                System.out.println("\n" + getSignalsCountQueryBis + "\n");
                Statement smt2 = hdbDb.getConnectionObject().createStatement();
                ResultSet rst2 = smt2.executeQuery(getSignalsCountQueryBis);
                if (rst2.next()) {
                    sigCount = rst2.getInt(1);
                }
                smt2.close();
            }
            smt1.close();
            // Each configuration writes one sig_id 0 row, so the count minus one gives the newest
            // configuration's number: three closing rows give configNumber 2.
            String getConfigNumberQuery = "select count(*) from gdt where group_id=" +
                                          id;
            getConfigNumberQuery += " and sig_id=0";
            Statement smt3 = hdbDb.getConnectionObject().createStatement();
            ResultSet rst3 = smt3.executeQuery(getConfigNumberQuery);
            if (rst3.next()) {
                configNumber = rst3.getInt(1) - 1;
            }
            smt3.close();
        }
        return group_exist;
    }


    /**
     * Gets the group definition at the given date
     *
     * @param  when   New configuration date
     * @throws Exception
     */
    public void getDefinitionAt(String when) throws Exception {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }
        // Selects member rows whose start_date equals the given moment after HdbConst.toHdbDate
        // conversion, so the time must match a row's start exactly; members come in database order
        // with ids and table names only, without loading their definitions.
        String getDefinitionAtQuery =
                "select sig_id, sig_table from gdt where group_id=" + id;
        getDefinitionAtQuery += " and start_date=?";
        getDefinitionAtQuery += " and sig_id!=0";
        PreparedStatement stmt =
                hdbDb.getConnectionObject().prepareStatement(getDefinitionAtQuery);
        stmt.setString(1, HdbConst.toHdbDate(when));
        ResultSet rset = stmt.executeQuery();
        int i = 0;
        while (rset.next()) {
            siglist[i] = new HdbSignal(rset.getLong("sig_id"));
            siglist[i].setGroupValueTable(rset.getString("sig_table"));
            if (rset.wasNull()) {
                siglist[i].setGroupValueTable("");
            }
            i++;
        }
        stmt.close();
        sigCount = i;
    }


    public Vector<String> getValueTablesForDefPeriod(String beginDef,
                                                     String endDef) throws
            Exception {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }
        // members' rows may be written in the seconds before the configuration's own row
        String startDateClause = "start_date <= ?";
        // An empty endDef selects the live configuration; otherwise stop_date must equal endDef.
        // Both dates are bound as given, unlike getDefinitionAt, which converts its date with
        // HdbConst.toHdbDate.
        String endDateClause = "stop_date = ?";
        if (endDef.equals("")) {
            endDateClause = "stop_date is null";
        }
        String getSigTable =
                "select distinct sig_table from gdt where group_id=" + id;
        getSigTable += (" and " + startDateClause);
        getSigTable += (" and " + endDateClause);
        getSigTable += " and sig_id!=0";
        PreparedStatement stmt =
                hdbDb.getConnectionObject().prepareStatement(getSigTable);
        stmt.setString(1, beginDef);
        if (!endDef.equals("")) {
            stmt.setString(2, endDef);
        }
        ResultSet rset = stmt.executeQuery();
        Vector<String> results = new Vector<String>();
        while (rset.next()) {
            results.add(rset.getString(1));
        }
        stmt.close();
        return results;
    }


    public void getDefinitionForPeriod(String beginDef,
                                       String endDef) throws Exception {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }
        // Same period selection as getValueTablesForDefPeriod, but fills siglist with member ids
        // and tables in sig_number order and sets sigCount; a null sig_table becomes empty.
        String endDateClause = "stop_date = ?";
        if (endDef.equals("")) {
            endDateClause = "stop_date is null";
        }

        String getSigTable =
                "select sig_id, sig_table from gdt where group_id=" + id;
        getSigTable += " and start_date<=?";
        getSigTable += (" and " + endDateClause);
        getSigTable += " and sig_id!=0 order by sig_number";
        PreparedStatement stmt =
                hdbDb.getConnectionObject().prepareStatement(getSigTable);
        stmt.setString(1, beginDef);
        if (!endDef.equals("")) {
            stmt.setString(2, endDef);
        }
        ResultSet rset = stmt.executeQuery();
        int i = 0;
        while (rset.next()) {
            siglist[i] = new HdbSignal(rset.getLong("sig_id"));
            siglist[i].setGroupValueTable(rset.getString("sig_table"));
            if (rset.wasNull()) {
                siglist[i].setGroupValueTable("");
            }
            i++;
        }
        stmt.close();
        sigCount = i;

    }


    /**
     * Get the modes dates
     *
     * @return
     * @throws Exception
     */
    public HdbTypeDates getModesDates() throws Exception {
        HdbTypeDates modeDates = new HdbTypeDates();

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }
        // Reads every gmt row of the group without ordering and keeps the dates of the last row
        // returned; dates keep the driver's string form, and a null stop date becomes empty.
        String getModesDatesQuery = "select start_date, stop_date from gmt where ";
        getModesDatesQuery += ("group_id=" + id);
        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(getModesDatesQuery);
        String tmp_date;
        while (rset.next()) {
            tmp_date = rset.getString("start_date");
            if (rset.wasNull()) {
                modeDates.setStartDate("");
            } else {
                modeDates.setStartDate(tmp_date);
            }
            tmp_date = rset.getString("stop_date");
            if (rset.wasNull()) {
                modeDates.setStopDate("");
            } else {
                modeDates.setStopDate(tmp_date);
            }
        }
        stmt.close();
        return modeDates;
    }


    /**
     * Gets the modes at the given date
     *
     * @param  when  date from which the modes value is requested
     * @return
     * @throws Exception
     */
    public HdbModes getModesAt(String when) throws Exception {
        HdbModes groupModes = new HdbModes();

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }

        // Fetches the gmt row that started exactly at the converted date; with no such row
        // groupModes keeps its defaults. Null numeric columns read as 0 through getInt, getDouble
        // and getLong.
        String getModesAtQuery = "select mode1, mode1_snb, mode2, mode2_udt";
        getModesAtQuery += ", mode4, mode4_udt, mode4_x";
        getModesAtQuery += ", mode4_y, mode4_compsig";
        getModesAtQuery += ", mode5, mode5_udt, mode5_upp_win";
        getModesAtQuery += ", mode5_low_win, mode5_ref, mode5_ref_str";
        getModesAtQuery += ", mode5_compsig, mode6, mode6_udt, mode6_func";
        getModesAtQuery += ", mode6_par_nb, mode7, tape, on_line";
        getModesAtQuery += " from gmt where start_date=?";
        getModesAtQuery += (" and group_id=" + id);
        PreparedStatement stmt =
                hdbDb.getConnectionObject().prepareStatement(getModesAtQuery);
        stmt.setString(1, HdbConst.toHdbDate(when));
        ResultSet rset = stmt.executeQuery();
        if (rset.next()) {
            groupModes.setMode1(rset.getInt("mode1"), rset.getInt("mode1_snb"));
            groupModes.setMode2(rset.getInt("mode2"), rset.getInt("mode2_udt"));
            groupModes.setMode4(rset.getInt("mode4"), rset.getInt("mode4_udt"),
                              rset.getDouble("mode4_x"),
                              rset.getDouble("mode4_y"),
                              rset.getLong("mode4_compsig"));
            String mode5_ref_str = rset.getString("mode5_ref_str");
            if (rset.wasNull()) {
                mode5_ref_str = "";
            }
            groupModes.setMode5(rset.getInt("mode5"), rset.getInt("mode5_udt"),
                              rset.getDouble("mode5_upp_win"),
                              rset.getDouble("mode5_low_win"),
                              rset.getDouble("mode5_ref"),
                              mode5_ref_str,
                              rset.getLong("mode5_compsig"));
            String mode6_func = rset.getString("mode6_func");
            if (rset.wasNull()) {
                mode6_func = "";
            }
            groupModes.setMode6(rset.getInt("mode6"), rset.getInt("mode6_udt"),
                              mode6_func, rset.getInt("mode6_par_nb"));
            groupModes.setMode7(rset.getInt("mode7"));
            groupModes.setTapeMode(rset.getInt("tape"));
            groupModes.setOnlineMode(rset.getInt("on_line"));
        }
        stmt.close();

        // Sample dates come from gm1t rows with the same start date; the whole
        // HdbConst.HDB_MAX_MODE1_SAMPLE array is passed on, its unused slots holding 0.
        String getSamplesQuery = "select sample_date from gm1t where start_date=?";
        getSamplesQuery += (" and group_id=" + id);
        PreparedStatement st =
                hdbDb.getConnectionObject().prepareStatement(getSamplesQuery);
        st.setString(1, HdbConst.toHdbDate(when));
        ResultSet rs = st.executeQuery();
        long[] sample_date = new long[HdbConst.HDB_MAX_MODE1_SAMPLE];
        int k = 0;
        while (rs.next()) {
            sample_date[k] = rs.getLong("sample_date");
            k++;
        }
        groupModes.setMode1Samples(sample_date);
        st.close();

        // Flags are cleared last so the returned modes read as unchanged until the caller edits
        // them.
        for (int j = 0; j < groupModes.nbModesUpdateFlags(); j++) {
            groupModes.setModesUpdateFlag(j, false);
        }
        return groupModes;
    }


    /**
     * Get the averaging dates
     *
     * @return
     * @throws Exception
     */
    public HdbTypeDates getAveragingDates() throws Exception {
        HdbTypeDates averagingDates = new HdbTypeDates();

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }
        // Like getModesDates, reads all gac rows without ordering and keeps the dates of the last
        // row returned.
        String getAveragingDatesQuery =
                "select start_date, stop_date from gac where ";
        getAveragingDatesQuery += ("group_id=" + id);
        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(getAveragingDatesQuery);
        String tmp_date;
        while (rset.next()) {
            tmp_date = rset.getString("start_date");
            if (rset.wasNull()) {
                averagingDates.setStartDate("");
            } else {
                averagingDates.setStartDate(tmp_date);
            }
            tmp_date = rset.getString("stop_date");
            if (rset.wasNull()) {
                averagingDates.setStopDate("");
            } else {
                averagingDates.setStopDate(tmp_date);
            }
        }
        stmt.close();
        return averagingDates;
    }


    /**
     * Get the number of averaging points
     */
    public int getAveragingPointsAt(String when) throws Exception {
        int nbAvgPoints = 0;

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }

        String getAveragingPointsQuery = "select nb_pt from gac where group_id=" +
                                         id + " and ";
        // A string switch needs compile-time constant labels, so SIGNAL_ACTIVE and SIGNAL_UNACTIVE
        // select the live gac row or the latest stopped one, and any other value is taken as a
        // date, converted and compared with start_date; a null argument throws
        // NullPointerException. Returns 0 when no row matches.
        switch (when) {
        case HdbConst.SIGNAL_ACTIVE: {
            getAveragingPointsQuery += "stop_date is NULL";
            break;
        }
        case HdbConst.SIGNAL_UNACTIVE: {
            getAveragingPointsQuery += "stop_date=(select max(stop_date)";
            getAveragingPointsQuery += (" from gac where group_id=" + id + ")");
            break;
        }
        default: {
            getAveragingPointsQuery += "start_date='";
            getAveragingPointsQuery += (HdbConst.toHdbDate(when) + "'");
            break;
        }
        }
        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(getAveragingPointsQuery);
        if (rset.next()) {
            nbAvgPoints = rset.getInt("nb_pt");
        }
        stmt.close();
        return nbAvgPoints;
    }


    /**
     * Gets current modes for the group
     *
     * @return
     * @throws Exception
     */
    public HdbModes getAllModes() throws Exception {
        HdbModes currentModes = new HdbModes();

        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        if (id == -1) {
            id = getIdByName();
        }

        String baseQuery = "select mode1, mode1_snb, mode2, mode2_udt, ";
        baseQuery +=
                "mode4, mode4_udt, mode4_x, mode4_y, ";
        baseQuery +=
                "mode4_compsig, mode5, mode5_udt, mode5_upp_win, ";
        baseQuery +=
                "mode5_low_win, mode5_ref, mode5_ref_str, ";
        baseQuery +=
                "mode5_compsig, mode6, mode6_udt, mode6_func, ";
        baseQuery +=
                "mode6_par_nb, tape, on_line, mode7, comment1, ";
        baseQuery += "comment2, comment3, comment4";
        baseQuery += (" from gmt where group_id=" + id);
        String getAllModesQuery = baseQuery;
        // The live gmt row is read, or the latest stopped one when the modes are stopped; the same
        // row also refreshes this group's comment array.
        if (isActive("gmt")) {
            getAllModesQuery += " and stop_date is NULL";
        } else {
            getAllModesQuery += " and stop_date=(select max(stop_date)";
            getAllModesQuery += (" from gmt where group_id=" + id + ")");
        }

        Statement stmt = hdbDb.getConnectionObject().createStatement();
        ResultSet rset = stmt.executeQuery(getAllModesQuery);
        if (rset.next()) {
            currentModes.setMode1(rset.getInt("mode1"), rset.getInt("mode1_snb"));
            currentModes.setMode2(rset.getInt("mode2"), rset.getInt("mode2_udt"));
            currentModes.setMode4(rset.getInt("mode4"), rset.getInt("mode4_udt"),
                                  rset.getDouble("mode4_x"),
                                  rset.getDouble("mode4_y"),
                                  rset.getLong("mode4_compsig"));
            String mode5_ref_str = rset.getString("mode5_ref_str");
            if (rset.wasNull()) {
                mode5_ref_str = "";
            }
            currentModes.setMode5(rset.getInt("mode5"), rset.getInt("mode5_udt"),
                                  rset.getDouble("mode5_upp_win"),
                                  rset.getDouble("mode5_low_win"),
                                  rset.getDouble("mode5_ref"),
                                  mode5_ref_str,
                                  rset.getLong("mode5_compsig"));
            String mode6_func = rset.getString("mode6_func");
            if (rset.wasNull()) {
                mode6_func = "";
            }
            currentModes.setMode6(rset.getInt("mode6"), rset.getInt("mode6_udt"),
                                  mode6_func, rset.getInt("mode6_par_nb"));
            currentModes.setTapeMode(rset.getInt("tape"));
            currentModes.setOnlineMode(rset.getInt("on_line"));
            currentModes.setMode7(rset.getInt("mode7"));

            comment[0] = rset.getString("comment1");
            if (rset.wasNull()) {
                comment[0] = "";
            }
            comment[1] = rset.getString("comment2");
            if (rset.wasNull()) {
                comment[1] = "";
            }
            comment[2] = rset.getString("comment3");
            if (rset.wasNull()) {
                comment[2] = "";
            }
            comment[3] = rset.getString("comment4");
            if (rset.wasNull()) {
                comment[3] = "";
            }
        }
        stmt.close();
        // Samples come from live gm1t rows, or from the latest stopped ones when none are live;
        // the array is trimmed to the number read, and when both queries find nothing the mode1
        // count and samples keep what HdbModes set.
        String getMode1Query = "select sample_date from gm1t where group_id=" +
                               id;
        getMode1Query += ("" +
                          " and stop_date is NULL");
        Statement stmt1 = hdbDb.getConnectionObject().createStatement();
        ResultSet rset1 = stmt1.executeQuery(getMode1Query);
        long[] date_sample = new long[HdbConst.HDB_MAX_MODE1_SAMPLE];
        int cpt = 0;
        while (rset1.next()) {
            date_sample[cpt] = rset1.getLong("sample_date");
            cpt++;
        }
        stmt1.close();
        if (cpt != 0) {
            long[] sp_date = new long[cpt];
            for (int i = 0; i < cpt; i++) {
                sp_date[i] = date_sample[i];
            }
            currentModes.setMode1Snb(cpt);
            currentModes.setMode1Samples(sp_date);
        } else {
            String getMode1BisQuery =
                    "select sample_date from gm1t where group_id=" + id;
            getMode1BisQuery += ("" +
                                 " and stop_date=(select max(stop_date)");
            getMode1BisQuery +=
                    (" from gm1t where group_id=" + id + ")");
            Statement smt1 = hdbDb.getConnectionObject().createStatement();
            ResultSet rst1 = smt1.executeQuery(getMode1BisQuery);
            int cnt = 0;
            while (rst1.next()) {
                date_sample[cnt] = rst1.getLong("sample_date");
                cnt++;
            }
            if (cnt != 0) {
                long[] sple_date = new long[cnt];
                for (int j = 0; j < cnt; j++) {
                    sple_date[j] = date_sample[j];
                }
                currentModes.setMode1Snb(cnt);
                currentModes.setMode1Samples(sple_date);
            }
            smt1.close();
        }

        // Averaging counts as on only when a live gac row has a nonzero nb_pt; otherwise the point
        // count of the latest stopped row is reported with averaging off, e.g. 10 points and mode
        // 0 after averaging was stopped.
        int nbAvgPoints = getAveragingPointsAt(HdbConst.SIGNAL_ACTIVE);
        if (nbAvgPoints == 0) {
            nbAvgPoints = getAveragingPointsAt(HdbConst.SIGNAL_UNACTIVE);
            currentModes.setAvgModeValue(0);
        } else {
            currentModes.setAvgModeValue(1);
        }
        currentModes.setAvgPointsCount(nbAvgPoints);
        for (int j = 0; j < currentModes.nbModesUpdateFlags(); j++) {
            currentModes.setModesUpdateFlag(j, false);
        }
        return currentModes;
    }


    /**
     * Set the new group averaging
     *
     * @param  set_value       0 (= false) or 1(= true)
     * @param  averaging_points number of averaging points
     * @throws HdbException
     */
    public void setAveraging(int set_value, int averaging_points) throws
            HdbException, Exception {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        HdbModes md = new HdbModes();
        try {
            md = getAllModes();
        } catch (Exception e) {
            throw new
                    HdbException("HdbGroup", "setAveraging",
                                 "Error getting the signal's modes !!!",
                                 e.getMessage());
        }
        // The current modes decide whether averaging is allowed: mode1 set, mode4 or mode5
        // nonzero, or mode6 or mode7 set all refuse it before anything is written.
        if ((md.getMode1Value() == 1) || (md.getMode4Value() != 0) ||
            (md.getMode5Value() != 0) || (md.getMode6Value() == 1) ||
            (md.getMode7Value() == 1)) {
            throw new
                    HdbException("HdbGroup", "setAveraging",
                                 "Averaging not compatible with storage mode(s) !!!");
        } else {
            // The point count must lie in 1..100 even when set_value is 0, since this check runs
            // first; 0 or 101 throw before any row changes.
            if ((averaging_points < 1) || (averaging_points > 100)) {
                throw new
                        HdbException("HdbGroup", "setAveraging",
                                     "The number of points is out of range !!!");
            }
            try {
                // The live averaging row is always stopped; a new one with averaging_points is
                // inserted only when set_value is 1, so set_value 0 just ends averaging.
                setStopDate(hdbDb, "gac", HdbConst.HDB_NOW);
                if (set_value == 1) {
                    if (id == -1) {
                        id = getIdByName();
                    }
                    hdbDb.lockTable("gac");
                    String setAveragingPointsQuery = "insert into gac(group_id, nb_pt, start_date) values(";
                    setAveragingPointsQuery += (id + ", " +
                                                averaging_points);
                    setAveragingPointsQuery += (
                                                      ", sysdate )");
                    Statement stmt = hdbDb.getConnectionObject().createStatement();
                    stmt.executeUpdate(setAveragingPointsQuery);
                    stmt.close();
                }
                hdbDb.commit();
                md.setAvgModeValue(1);  //***** Update the init content *****
                md.setAvgPointsCount(averaging_points);
            } catch (Exception e) {
                try {
                    hdbDb.rollback();
                } catch (SQLException ex) {
                    throw new HdbException("HdbGroup", "setAveraging",
                                           "The rollback of the data base failed !!!",
                                           ex.getMessage() + "\n" +
                                           ex.getSQLState());
                }
                throw new
                        HdbException("HdbGroup", "setAveraging",
                                     "Error changing averaging for the group, job canceled !!!",
                                     e.getMessage());
            }
        }
    }


    public void stopModes(HdbModes current_modes) throws HdbException,
            Exception {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        try {
            if (id == -1) {
                id = getIdByName();
            }
            // Stops the live gmt row, and the gm1t and gac rows only when the given modes have
            // mode1 or averaging on, all in one commit; the modes passed in must describe the live
            // state for all live rows to be closed.
            setStopDate(hdbDb, "gmt", HdbConst.HDB_NOW);
            if (current_modes.getMode1Value() == 1) {
                setStopDate(hdbDb, "gm1t", HdbConst.HDB_NOW);
            }
            if (current_modes.getAvgModeValue() == 1) {
                setStopDate(hdbDb, "gac", HdbConst.HDB_NOW);
            }
            hdbDb.commit();
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (SQLException ex) {
                throw new HdbException("HdbGroup", "stopModes",
                                       "The rollback of the data base failed !!!",
                                       ex.getMessage() + "\n" +
                                       ex.getSQLState());
            }
            throw new HdbException("HdbGroup", "stopModes",
                                   "Error disactivating the group modes !!!",
                                   e.getMessage());
        }
    }


    public void stopModesRollback(HdbModes previous_modes) throws HdbException,
            Exception {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        try {
            if (id == -1) {
                id = getIdByName();
            }
            // Reopens the rows with the latest stop date in gac, gmt and gm1t, guided by the modes
            // that were live before stopModes; rows stopped by any later call would be the ones
            // reopened instead.
            if (previous_modes.getAvgModeValue() == 1) {
                setStopDate(hdbDb, "gac", HdbConst.HDB_NULL);
            }
            setStopDate(hdbDb, "gmt", HdbConst.HDB_NULL);
            if (previous_modes.getMode1Value() == 1) {
                setStopDate(hdbDb, "gm1t", HdbConst.HDB_NULL);
            }
            hdbDb.commit();
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (SQLException ex) {
                throw new HdbException("HdbGroup", "stopModesRollback",
                                       "The rollback of the data base failed !!!",
                                       ex.getMessage() + "\n" +
                                       ex.getSQLState());
            }
            throw new
                    HdbException("HdbGroup", "stopModesRollback",
                                 "Error performing the manual rollback. Manual rollback request ignored !!!",
                                 e.getMessage());
        }
    }


    public void startModes(HdbModes current_modes) throws HdbException,
            Exception {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        try {
            if (id == -1) {
                id = getIdByName();
            }
            // Same reopening as stopModesRollback, driven by the modes the caller wants back; it
            // relies on the modes having been stopped by stopModes, whose rows then carry the
            // latest stop dates.
            setStopDate(hdbDb, "gmt", HdbConst.HDB_NULL);
            if (current_modes.getMode1Value() == 1) {
                setStopDate(hdbDb, "gm1t", HdbConst.HDB_NULL);
            }
            if (current_modes.getAvgModeValue() == 1) {
                setStopDate(hdbDb, "gac", HdbConst.HDB_NULL);
            }
            hdbDb.commit();
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (SQLException ex) {
                throw new HdbException("HdbGroup", "startModes",
                                       "The rollback of the data base failed !!!",
                                       ex.getMessage() + "\n" +
                                       ex.getSQLState());
            }
            throw new HdbException("HdbGroup", "startModes",
                                   "Error disactivating the group modes !!!",
                                   e.getMessage());
        }
    }


    /**
     * Delete a group and its parameters
     */
    public void delete() throws HdbException {
        if (hdbDb == null) {
            hdbc.connect();
            hdbDb = hdbc.getDb();
        }

        try {
            if (id == -1) {
                id = getIdByName();
            }
            // Autocommit is turned off first so the sdt, gt and group table row changes below are
            // committed together by the final commit.
            hdbDb.setAutoCommit(false);
            getSignalsInGroup();
            boolean just_created_signal[] = new boolean[sigCount];
            HdbSignal[] other_sigs = new HdbSignal[sigCount];
            int other_sigs_count = 0;
            // Members of kind HDB_GROUP_KIND, which is also the kind insertSignalsList gives
            // signals it creates for a group, are deleted from sdt along with the gt row (action
            // 2); every other member keeps its sdt row and only has its kind stepped down.
            for (int i = 0; i < sigCount; i++) {
                siglist[i].getDefinition();
                if (siglist[i].getKind() == HdbConst.HDB_GROUP_KIND) {
                    just_created_signal[i] = true;
                } else {
                    other_sigs[other_sigs_count] = new HdbSignal(siglist[i]);
                    System.out.println("\nnot to delete #" +
                                       other_sigs_count + " : " +
                                       other_sigs[other_sigs_count].getFullName() +
                                       "\n");
                    other_sigs_count++;
                }
            }
            // Undo insertion of signals created with this group
            undoSignalsInsertion(hdbDb, just_created_signal, 2);
            // Update signals kind
            HdbSignal[] update_sigkind_list = new HdbSignal[other_sigs_count];
            for (int i = 0; i < other_sigs_count; i++) {
                update_sigkind_list[i] = new HdbSignal(other_sigs[i]);
            }
            updateSignalsKind(hdbDb, update_sigkind_list, 2);

            // Table names must be read from gdt before its rows are deleted below, since they are
            // only found there.
            Vector value_tables = getAllValueTableNames(hdbDb);
            // Delete all the group's occurrences in the following tables
            deleteInTable("gdt");
            deleteInTable("gmt");
            deleteInTable("gm1t");
            deleteInTable("ga");
            deleteInTable("gac");
            // Tables are dropped last, after every row delete has succeeded; an empty name list
            // makes this throw and the whole delete is rolled back.
            dropAllValueTables(hdbDb, value_tables);
            hdbDb.commit();
        } catch (Exception e) {
            try {
                hdbDb.rollback();
            } catch (SQLException ex) {
                throw new HdbException("HdbGroup", "delete",
                                       "The rollback of the data base failed !!!",
                                       ex.getMessage() + "\n" +
                                       ex.getSQLState());
            }
            throw new HdbException("HdbGroup", "delete",
                                   "Error deleting the group !!!",
                                   e.getMessage());

        }
    }


}
