/*
 * Reads the entry selected in the owner's main list, records its name, maps the list position
 * through the found-devices vector to a device index on the Bluetooth manager, and starts a
 * serial-port service inquiry. It then stores the selected device's Bluetooth address in the
 * settings. The inquiry and the address storing are each wrapped in their own handler, so a
 * failure in one is logged and does not skip the other.
 */
package com.welvibex;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;

import unnamed.BluetoothManager;
import unnamed.DeviceAddress;
import unnamed.Logger;
import unnamed.Settings;

final class DeviceConnectAction implements Runnable
{
	private final AtvConnectionScreens owner;
	
    DeviceConnectAction(final AtvConnectionScreens targetScreens)
    {
        owner = targetScreens;
    }
	
	/** Invoked when action should be performed. */
	public final void run()
	{
		final String deviceName = 
			AtvConnectionScreens.mainListOf(owner).getString(
					AtvConnectionScreens.mainListOf(owner).getSelectedIndex());
        if(deviceName != null)
        {
	        owner.setDeviceName(deviceName);
	        // The index of the selected device name in the found devices vector.
	        final int deviceIndex = 
	        	((Integer)AtvConnectionScreens.getFoundDevices().elementAt(
	        			AtvConnectionScreens.mainListOf(owner).getSelectedIndex())).intValue();
	        // The list position is not the device index: the found-devices vector maps each
	        // visible entry to its index, which is set here before the inquiry runs.
	        BluetoothManager.setSelectedIndex(deviceIndex);
      
	        try
	        {
	            owner.getBluetoothManager().startServiceInquiry(new UUID(BluetoothManager.serialPortUuid));
	        }
	        catch (Exception ex)
	        {
	            Logger.getInstance().log(1, "VSD::Exception startserviceInquiry " +
	                    "VERIFIER LE CODE SI CETTE TRACE ARRIVE" + ex.getMessage());
	        }
	
	        // Runs even when the inquiry failed, so the address is stored whenever a selected
	        // device can be read.
	        try
	        {
		        final RemoteDevice selectedRemoteDevice = BluetoothManager.getSelectedDevice();
		        final String deviceAddress = 
		        	new DeviceAddress(selectedRemoteDevice.getBluetoothAddress()).getBluetoothAddress();
		        Settings.getInstance().storeAddress(deviceAddress);
	        }
	        catch (Exception ex)
	        {
	            Logger.getInstance().log(1, 
	            		"VSD::atvListAction exception:" + ex.getMessage());
	            ex.printStackTrace();
	        }
        }
	}
}
