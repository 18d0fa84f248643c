/*
 * Receives Bluetooth discovery callbacks and hands their results to BluetoothManager. Found
 * devices and service records are appended to its shared vectors, and each completion starts a
 * CommandRunnable on a new thread.
 */
package unnamed;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Bluetooth discovery dispatch.
 */
final class BluetoothDiscoveryListener implements DiscoveryListener {

	BluetoothDiscoveryListener(BluetoothManager manager) {
		this.owner = manager;
	}

	public final void deviceDiscovered(RemoteDevice remoteDevice,	DeviceClass devClass) {
		// Devices and classes go into two vectors in the same order, so index i of each refers to
		// one device.
		BluetoothManager.getDeviceVector().addElement(remoteDevice);
		BluetoothManager.getDeviceClasses().addElement(devClass);
	}

	
	public final void inquiryCompleted(int discType) {
		BluetoothManager.setReturnCode(this.owner,discType);
		(new Thread(new CommandRunnable(this.owner,2))).start();
	}

	
	public final void servicesDiscovered(int transID, ServiceRecord[]	servRecord) {
		for(int i = 0; i < servRecord.length; i++) {
			BluetoothManager.getServiceRecords().addElement(servRecord[i]);

		}
	}

	
	public final void serviceSearchCompleted(int transID, int responseCode) {
		(new Thread(new CommandRunnable(this.owner,1))).start();
	}
	
	private final BluetoothManager owner;
	
}
