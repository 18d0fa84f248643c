package com.welvibex;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.UUID;

/**
 * Runnable that starts a general device inquiry reporting to the main list.
 */
final class InquiryStarter implements Runnable 
{
	/** Target screens. */
	private final AtvConnectionScreens owner;
	
	/** 
	 * Creates inquiry starter.
	 * @param targetScreens Target screens.
	 */
    InquiryStarter(final AtvConnectionScreens targetScreens) {
		owner = targetScreens;
	}
	
    /** Either starts inquiry or displays error alert. */
    public final void run() 
    {
        try
        {
        	// GIAC finds all discoverable devices; only those offering the service with UUID 4358
        	// are of interest.
        	owner.getBluetoothManager().startDeviceInquiry(
        			DiscoveryAgent.GIAC, 
        			new UUID[]{new UUID(4358L)},
        			owner.getMainList());
        }
        catch (Exception e)
        {
        	// Any failure shows the Bluetooth error alert and returns to the main list afterwards.
        	owner.switchDisplayable(
        			AtvConnectionScreens.bluetoothErrorAlertOf(owner), owner.getMainList());
        }   
    }
    
}
