package brinoRo.util;

import fr.esrf.Tango.DevFailed;
import fr.esrf.Tango.DevVarLongStringArray;
import fr.esrf.TangoApi.DeviceData;
import fr.esrf.TangoApi.DeviceProxy;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * This class is used to create double spectrum signals from a file.
 * It uses the hdbManager device server to do this and only
 * sends AddDoubleSpectrumSignal commands to that device.
 */


public class HdbAddDoubleSpectrumSignals {

    private DeviceProxy dev = null;


    /**
     * Constructor reading the signal file line by line and adding each signal.
     */
    public HdbAddDoubleSpectrumSignals(BufferedReader sigFile) {
        String currLine = null;
        // A null reader ends the program with status -1 before any connection is attempted.
        if (sigFile == null) System.exit(-1);
        
        // Connect to HDB manager device. Getting its DeviceProxy.
        try {
            dev = new DeviceProxy("sys/hdb-event/manager");
        } catch (DevFailed ex) {
            System.out.println("Failed connect to the device server");
            System.exit(-1);
        }
        // Read the first line of the file
        try {
            // A failed first read exits with -1, but an empty file just adds nothing.
            currLine = sigFile.readLine();
        } catch (IOException ex) {
            System.out.println("Failed to read the first line of the file");
            System.exit(-1);
        }
        // While file is not finished
        while (currLine != null) {
            addDoubleSpectrum(currLine);
            // Cleared before each read so that an IOException ends the loop instead of sending the
            // same line again forever.
            currLine = null;
            try {
                currLine = sigFile.readLine();
            } catch (IOException ex) {
            }
        }
        try { sigFile.close(); } catch (IOException ex) {}
    }
    /**
     * 
     * @param line 
     * It parses the line and assumes it contains a signal name 
     * and a spectrum length.
     */
    private void addDoubleSpectrum(String line) {
        // Expected form is "name,length", for example "sr/d-ct/1/current,2048". Fields after the
        // second are ignored.
        String[] lineElems = line.split(",");
        if (lineElems == null) return;
        // Lines with fewer than two fields are skipped without a message.
        if (lineElems.length < 2 ) return;
        
        // line elements 0 should contain a signal name
        if (isSigName(lineElems[0]) == false) return;
        // line element 1 should be an integer.
        try {
            // parseInt does not trim, so "a/b/c/d, 2048" fails here and the line is skipped
            // silently.
            int arrayLength = Integer.parseInt(lineElems[1]);
            addDoubleSpectrumSignalToHdb(lineElems[0], arrayLength);
        } catch (NumberFormatException nfe) {}
         
    }
    /**
     * 
     * @param sigName
     * @return boolean
     * It checks that sigName seems to be a full signal name.
     * This should look like domain/family/member/attribute.
     */
    private boolean isSigName(String sigName) {
        // Four slash-separated parts, each made of letters, digits, '_' or '-'. Dots and empty
        // parts do not match.
        return Pattern.matches("[a-zA-Z_0-9[-]]+/[a-zA-Z_0-9[-]]+/[[a-zA-Z_0-9][-]]+/[[a-zA-Z_0-9][-]]+", sigName); 
    }
    /**
     * 
     * @param sigName
     * @param arrLength 
     * It sends to the hdb manager an addDoubleSpectrumSignal command.
     */
    private void addDoubleSpectrumSignalToHdb(String sigName, int arrLength) {
        DeviceData data;
        String[] str = new String[1];
        int[] ints = new int[1];
        DevVarLongStringArray lsArray = null;
        
        //---- Put the signal parameters name and length in str and ints
        str[0] = sigName;
        ints[0] = arrLength;

        //	Create device data holding the command argument
        try {
            data = new DeviceData();
        } catch (DevFailed ex) {
            System.out.println("addDoubleSpectrumSignalToHdb : Failed to add the signal " + sigName);
            System.out.println("new DeviceData() failed");
            return;
        }
        //---- Insert values in lsArray
        lsArray = new DevVarLongStringArray(ints, str);

        //---- Insert parameters in command data
        data.insert(lsArray);
        try {
            // A failure is only printed, and the caller goes on with the next line.
            dev.command_inout("AddDoubleSpectrumSignal", data);
        } catch (DevFailed ex) {
            System.out.println("addDoubleSpectrumSignalToHdb : Failed to add the signal " + sigName);
            System.out.println("Failed to execute AddDoubleSpectrumSignal");
            return;
        }
        
        return;

    }



    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        String filename;
        
        // check if the filename was given
        if (args != null && args.length == 1) {
            filename = args[0];
        }
        else {
            // otherwise use a default filename
            filename = "/tmp_14_days/jdoe/mtbs-4.sigs";
        }
        
        // The constructor runs later on the AWT event thread, so main returns before the file is
        // processed.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    new HdbAddDoubleSpectrumSignals(new BufferedReader(new FileReader(filename)));
                } catch (FileNotFoundException fex) {
                    System.out.println("Failed to access the file");
                    System.exit(-1);
                }
            }
        });
    }

}
