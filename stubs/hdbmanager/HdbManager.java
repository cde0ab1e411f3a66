/*
 * Stand-in for the HDB manager device server (the real one can't be had here); it is not that
 * server. A JTangoServer device of class HdbManager serving sys/hdb-event/manager (instance
 * "test"), with the one command HdbAddDoubleSpectrumSignals sends, AddDoubleSpectrumSignal
 * (lvalue[0] = length, svalue[0] = signal name). It defines the signal in HDB as a double spectrum
 * (type 68) of that length through brinoRo's own HdbSignal.create, on the Oracle stand-in's
 * database in the folder given by hdb.dir, under the //aries/ prefix the code puts before short
 * names. An HdbException comes back to the caller as a DevFailed.
 * Started by stubs/tango-hosts.sh (registered there as HdbManager/test) or by the test.
 */
package hdbmanager;

import org.tango.DeviceState;
import org.tango.server.ServerManager;
import org.tango.server.annotation.Command;
import org.tango.server.annotation.Device;
import org.tango.server.annotation.Init;
import org.tango.server.annotation.State;
import org.tango.utils.DevFailedUtils;

import brinoRo.common.HdbConst;
import brinoRo.common.HdbException;
import brinoRo.config.HdbModes;
import brinoRo.config.HdbSignal;
import fr.esrf.Tango.DevFailed;
import fr.esrf.Tango.DevVarLongStringArray;

@Device
public class HdbManager {

	@State
	private DeviceState state;

	public DeviceState getState() {
		return state;
	}

	public void setState(DeviceState state) {
		this.state = state;
	}

	@Init
	public void init() {
		state = DeviceState.ON;
	}

	/** Defines //aries/<name> (lower case, as the code looks it up) with extract mode 3 (always) and no modes set. */
	@Command(name = "AddDoubleSpectrumSignal")
	public void addDoubleSpectrumSignal(DevVarLongStringArray argin) throws DevFailed {
		HdbSignal signal = new HdbSignal("//aries/" + argin.svalue[0].toLowerCase(), "", 3, HdbConst.D_VAR_DOUBLEARR, argin.lvalue[0], new String[4]);
		try {
			signal.create(new HdbModes());
		} catch (HdbException ex) {
			throw DevFailedUtils.newDevFailed(ex.getMessage(), ex.getSystemMessage());
		}
	}

	public static void main(String[] args) {
		ServerManager.getInstance().start(args, HdbManager.class);
	}
}
