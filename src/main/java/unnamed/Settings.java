package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Singleton over the "PowerMobile" record store. Record ids 1 to 4 hold the name, URL (the My menu
 * file), user and password; 5 to 7 the workspace root, the last drive's Bluetooth address and the
 * comma-separated list of multipoint unit addresses.
 */
public final class Settings {
	
	private static Settings instance = new Settings();
	private static String storeName = "PowerMobile";
	private static int nameRecord = 1;
	private static int urlRecord = 2;
	private static int userRecord = 3;
	private static int passwordRecord = 4;
	private static int rootDirRecord = 5;
	private static int addressRecord = 6;
	private static int addressListRecord = 7;
	private static int minRecords = 8;
	
	private RecordStore recordStore;
	
	private static String emptyValue = "";
	
	public static Settings getInstance() {
		return instance;
	}
	
	public final void open() throws RecordStoreException {
		int idx;
		// Creates the store if it is missing, private to this suite.
		recordStore = RecordStore.openRecordStore(storeName, true, RecordStore.AUTHMODE_PRIVATE, false);
		idx = recordStore.getNumRecords();
		// Pads the store with empty records until every id exists, so setRecord on the fixed ids
		// finds an existing record.
		for(; idx < minRecords; idx++) {
			recordStore.addRecord(null, 0, 0);
		}
	}
	
	public final void close() throws RecordStoreException {
		recordStore.closeRecordStore();
	}

	public final String getName() {
		return readRecord(nameRecord);
	}

	public final void setName(String name) {
		writeRecord(nameRecord, name);
	}

	public final String getUrl() {
		return readRecord(urlRecord);
	}

	public final void setUrl(String url) {
		writeRecord(urlRecord, url);
	}
	
	public final String getUser() {
		return readRecord(userRecord);
	}
	
	public final void setUser(String username) {
		writeRecord(userRecord, username);
	}

	public final String getPassword() {
		return readRecord(passwordRecord);
	}

	public final void setPassword(String password) {
		writeRecord(passwordRecord, password);
	}
	
	public final String getRootDir() {
		return readRecord(rootDirRecord);
	}

	public final void setRootDir(String rootDir) {
		writeRecord(rootDirRecord, rootDir);
	}

	public final String getBluetoothAddress() {
		return readRecord(addressRecord);
	}

	public final void storeAddress(String address) {
		writeRecord(addressRecord, address);
	}

	public final String getAddressList() {
		return readRecord(addressListRecord);
	}

	public final void setAddressList(String addressList) {
		writeRecord(addressListRecord, addressList);
	}

	private String readRecord(int id) {
		try {
			// An empty record is returned as "", not null.
			String ret = emptyValue;
			try {
				if(recordStore.getRecord(id) != null) {
					// Uses the platform default encoding, which must match writeRecord's
					// getBytes().
					ret = new String(recordStore.getRecord(id));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any store failure reaches the caller as DirectoryException, after the stack
				// trace is printed.
				throw new DirectoryException();
			}
			return ret;
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}
	
	private void writeRecord(int id, String value) {
		try {
			try {
				byte[] bytes = value.getBytes();
				recordStore.setRecord(id, bytes, 0, bytes.length);
			} catch (Exception e) {
				e.printStackTrace();
				throw new DirectoryException();
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	// rethrows any throwable without it having to be declared
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
