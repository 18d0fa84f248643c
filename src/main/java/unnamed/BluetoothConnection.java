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

	private StreamConnection c;
	private boolean open;

	private InputStream inputStream;
	private StreamTransport session;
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
	
	public final StreamTransport getSession() {
		return session;
	}
	
	public final void open() {
		try {
			int ret = 0;

			// 0 requests no authentication and no encryption, and false means this side need not
			// be master.
			connectionUrl = serviceRecord.getConnectionURL(ret, false);
			
			try {
				c = (StreamConnection) Connector.open(connectionUrl);
			} catch (IOException e) {
				System.out.println(e.getMessage());
				// The failure is rethrown as a plain checked Exception, which passes undeclared
				// through rethrowUnchecked.
				throw new Exception(e.getMessage());
			}
			
			session = new ConnectionStreamTransport();
			try {
				session.open(c);
				inputStream = ((ConnectionStreamTransport) session).getInputStream();			
			} catch (IOException e) {
				// clean up
				c.close();
				System.out.println(e.getMessage());
				throw new Exception("Error opening i/o streams");
			} 
			open = true;
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}
	
	/**
	 * Does nothing unless open() succeeded. The session and input stream are closed before the
	 * connection, and open is always reset.
	 */
	public final void close() {
		// only try to close we are actually open
		if (!open) {
			return;
		}
		if(c != null) {
			try {
				session.close();
				// Skipped if session.close() throws.
				inputStream.close();
			} catch (IOException e) {
				System.err.println(e);
			}
			try {
				c.close();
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
