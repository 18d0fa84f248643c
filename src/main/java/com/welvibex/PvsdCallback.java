package com.welvibex;

import unnamed.Executable;

/**
 * Executable that prepares the device list of the VSD screens before it is shown.
 */
final class PvsdCallback implements Executable
{
	/** Target MIDlet. */
	private final PowerMobile mobile;
	
	/**
	 * Creates task.
	 * @param targetMobile Target MIDlet.
	 */
	PvsdCallback(final PowerMobile targetMobile) {
		// Only the MIDlet is held; the VSD screens are fetched from it on each run.
		mobile = targetMobile;
	}
	
	/** Puts the drive used last into the device list. */
    public final void execute()
    {
        // Called on every run, so the device list is rebuilt each time the task executes.
        mobile.getPVSD().reloadDevices();
    }
}
