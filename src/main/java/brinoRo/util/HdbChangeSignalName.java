/*
 * Renames a signal in the HDB sdt table: it finds the signal's sig_id from its full name, rewrites
 * sig_name and full_sig_name for that id, commits, and prints the row before and after. main has
 * two modes: the single argument "siglist" renames every pair in oldNames/newNames, while two
 * arguments rename one signal. All helpers share the dbConn obtained at construction and do
 * nothing, or return -1, when it is null.
 */
package brinoRo.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import brinoRo.common.HdbConnection;
import brinoRo.common.IDbConnection;

/**
 * Renames signals in the HDB sdt table.
 */

public class HdbChangeSignalName {
    
    /**
     * Set once by the constructor from HdbConnection.getInstance(); every helper checks it for
     * null before using it.
     */
    private IDbConnection dbConn = null;
   
    // Signals renamed in the siglist mode
    private String[] oldNames = {"", "", ""};
    /**
     * Paired by index with oldNames, so both arrays must have the same length. An entry without a
     * slash is skipped, so the empty defaults make siglist mode rename nothing.
     */
    private String[] newNames = {"", "", ""};


    
    HdbChangeSignalName() {
        dbConn = HdbConnection.getInstance();
    }
    
    
    /**
     * Returns the sig_id of the first row whose full_sig_name matches. It returns -1 when no row
     * matches, when there is no connection or when any step fails, and callers treat any value <=
     * 0 as "not found".
     */
    private long getSigId(String fsname) {
        
        if (dbConn == null) return -1;
        
        String getIdByNameQuery = "select sig_id from sdt where full_sig_name=?";

        PreparedStatement stmt;
        try {
            stmt = dbConn.getDb().getConnectionObject().prepareStatement(getIdByNameQuery);
            stmt.setString(1, fsname);
        } catch (Exception ex) {
            return -1;
        }
        
        ResultSet rset;
        try {
            rset = stmt.executeQuery();
        } catch (SQLException ex) {
            return -1;
        }
        
        long id;
        try {
            // Only the first matching row is read; any further rows are ignored.
            if (rset.next()) {
                id = rset.getLong("sig_id");
            } else {
                id = -1;
            }
        } catch (Exception ex) {
            id = -1;
        }

        try {
            stmt.close();
        } catch (SQLException ex) {
        }
        
        return id;
        
    }
    
    /**
     * Writes both names for the given id in one update. If the update throws, the message is
     * printed and the method returns before the commit, and the finally block still closes the
     * statement.
     */
    private void changeSignalName(long sigId, String sigName, String fsname) {
        
        if (dbConn == null) return;
        
        String changeSigNameQuery = "update sdt set sig_name=?"
                                   + ", full_sig_name=?"
                                   + " where sig_id=?";

        PreparedStatement stmt;
        try {
            stmt = dbConn.getDb().getConnectionObject().prepareStatement(changeSigNameQuery);
            stmt.setString(1, sigName);
            stmt.setString(2, fsname);
            stmt.setLong(3, sigId);
        } catch (Exception ex) {
            return;
        }
        
        try {
            stmt.executeUpdate();
        } catch (SQLException ex) {
            System.out.println("Failed to change the signal name : " + ex.getMessage());
            return;
        } finally {
            try { stmt.close(); } catch (SQLException ex) {}
        }

        // Reached only after a successful update, because the catch above returns; a failed commit
        // is silently ignored.
        try {
            dbConn.getDb().getConnectionObject().commit();
        } catch (Exception ex) {
        }

    }

    /**
     * Prints the row's current names. Callers run it before and after the rename so the operator
     * can compare the two states.
     */
    private void printSignal(long sigId) {
        
        if (dbConn == null) return;
        
        String getSigPropQuery = "select sig_name, full_sig_name from sdt where sig_id =" 
                + sigId;

        Statement stmt;
        try {
            stmt = dbConn.getDb().getConnectionObject().createStatement();
        } catch (Exception ex) {
            return;
        }
        
        ResultSet rset;
        try {
            rset = stmt.executeQuery(getSigPropQuery);
        } catch (SQLException ex) {
            return;
        }
        
        try {
            rset.next();
            String sigName = rset.getString("sig_name");
            String fsname = rset.getString("full_sig_name");
            System.out.println("sig_id = " + sigId + "  sig_name = " 
                                           + sigName + "  full_sig_name = " + fsname );
        } catch (SQLException ex) {
        }
        try { stmt.close(); } catch (SQLException ex) {}
    }

    private void changeNameForSiglist() {
        int slash = -1;
        String oldName = null;
        String newName = null;
        String old_fsname = null;
        String new_sig_name = null;
        String new_fsname = null;

        // Mismatched array lengths would break the pairing by index, so nothing is renamed in that
        // case.
        if (oldNames.length != newNames.length) return;
        
        for (int i = 0; i<oldNames.length; i++) {
            oldName = oldNames[i];
            slash = oldName.indexOf("/");
            if (slash < 0)  continue;
            newName = newNames[i];
            slash = newName.indexOf("/");
            if (slash < 0) continue;

            // Names are stored lowercased behind this prefix, e.g. "Dom/Fam/Mem/Attr" becomes
            // "//aries/dom/fam/mem/attr".
            old_fsname = "//aries/" + oldName.toLowerCase();
            long sigId = getSigId(old_fsname);
            // A missing signal skips only this pair; the loop goes on with the next one.
            if (sigId <= 0) {
                System.out.println("Signal : " + old_fsname + " does not exist.");
                continue;
            }
            // sig_name is the text after the last slash, so "dom/fam/mem/Attr" gives "attr".
            slash = newName.lastIndexOf("/");
            new_sig_name = newName.substring(slash + 1).toLowerCase();
            new_fsname = "//aries/" + newName.toLowerCase();

            printSignal(sigId);
            changeSignalName(sigId, new_sig_name, new_fsname);
            printSignal(sigId);
        }
    }

    /**
     * @param args the command line arguments
     */
    
    public static void main(String[] args) {

        // Siglist mode exits here, so the two-argument check below never sees it.
        if (args.length == 1 && args[0].equalsIgnoreCase("siglist")) {
            HdbChangeSignalName changeSigName = new HdbChangeSignalName();
            changeSigName.changeNameForSiglist();
            System.exit(0);
        }

        if (args.length != 2) {
            System.out.println("usage hdbChangeSignalName <oldname> <newname>");
            System.exit(-1);
        }
        
        String oldName = args[0];
        String newName = args[1];
         
        if (oldName == null || oldName.length() < 1) {
            System.out.println("wrong parameter for oldname");
            System.exit(-1);
        }
        if (newName == null || newName.length() < 1) {
            System.out.println("wrong parameter for newname");
            System.exit(-1);
        }
        // Only the presence of at least one slash is tested for each name.
        int slash = -1;
        slash = oldName.indexOf("/");
        if (slash < 0) {
            System.out.println("Badly specified oldname : should contain 3 times / character.");
            System.exit(-1);
        }
        slash = newName.indexOf("/");
        if (slash < 0) {
            System.out.println("Badly specified newname : should contain 3 times / character.");
            System.exit(-1);
        }

        HdbChangeSignalName changeSigName = new HdbChangeSignalName();
        String old_fsname = "//aries/" + oldName.toLowerCase();
        
        // The id is looked up under the old full name; the rename goes ahead only when an existing
        // row is found.
        long sig_id = changeSigName.getSigId(old_fsname);
        if (sig_id <= 0) {
            System.out.println("No signal corresponds to oldname in HDB");
            System.exit(-1);
        }
        slash = newName.lastIndexOf("/");
        String new_sig_name = newName.substring(slash + 1).toLowerCase();
        String new_fsname = "//aries/" + newName.toLowerCase();

        changeSigName.printSignal(sig_id);

        // Echoes the exact arguments before the update runs, so the log shows what was attempted
        // even if the update then fails.
        System.out.println("Will call changeSignalName(" + sig_id + ", " + new_sig_name + ", " + new_fsname + " )");

        changeSigName.changeSignalName(sig_id, new_sig_name, new_fsname);
        
        changeSigName.printSignal(sig_id);

    }

}
