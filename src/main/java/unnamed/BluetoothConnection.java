package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.ServiceRecord;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Controller to simplify bluetooth connection handling.
 * Failures are reported as a generic exception.
 */
public final class BluetoothConnection {

	private StreamConnection connection;
	private boolean open;

	private InputStream inputStream;
	private StreamTransport transport;
	private String connectionUrl;
	private ServiceRecord serviceRecord;
	
	public BluetoothConnection() {
		open = false;
	}
	
	/**
	 * Only this constructor supplies the record that open() needs.
	 */
	public BluetoothConnection(ServiceRecord serviceRecord) {
	    this.serviceRecord = serviceRecord;
		open = false;
	}
	
	public final StreamTransport getTransport() {
		return transport;
	}
	
	public final void open() {
		try {
			// No authentication and no encryption, and false means this side need not be master.
			connectionUrl = serviceRecord.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
			
			try {
				connection = (StreamConnection) Connector.open(connectionUrl);
			} catch (IOException e) {
				System.out.println(e.getMessage());
				// The failure is rethrown as a plain checked Exception, which passes undeclared
				// through rethrowUnchecked.
				throw new Exception(e.getMessage());
			}
			
			transport = new ConnectionStreamTransport();
			try {
				transport.open(connection);
				inputStream = ((ConnectionStreamTransport) transport).getInputStream();			
			} catch (IOException e) {
				// clean up
				connection.close();
				System.out.println(e.getMessage());
				throw new Exception("Error opening i/o streams");
			} 
			open = true;
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}
	
	/**
	 * Does nothing unless open() succeeded. The transport and input stream are closed before the
	 * connection, and open is always reset.
	 */
	public final void close() {
		// only try to close we are actually open
		if (!open) {
			return;
		}
		if(connection != null) {
			try {
				transport.close();
				// Skipped if transport.close() throws.
				inputStream.close();
			} catch (IOException e) {
				System.err.println(e);
			}
			try {
				connection.close();
			} catch (IOException e) {
			}
		}
		open = false;
	}
	
	public final boolean isOpen() {
		return open;
	}

	// rethrows any throwable without it having to be declared
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
