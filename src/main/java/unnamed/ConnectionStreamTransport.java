package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.StreamConnection;

/**
 * The streams of a StreamConnection. Input goes through a ThreadedInputStream, so a read gives up
 * when the drive does not answer.
 */
public final class ConnectionStreamTransport extends StreamTransport {
    /**
     * Both streams are null until open, and close before open throws NullPointerException.
     */
    private InputStream input;
    private DataOutputStream output;

    public final void open(StreamConnection connection) throws IOException {
        output = connection.openDataOutputStream();
        input = new ThreadedInputStream(connection.openInputStream());
    }

    public final InputStream getInputStream() {
        return input;
    }

    public final DataOutputStream getOutputStream() {
        return output;
    }

    /**
     * Closes the output; BluetoothConnection closes the input itself.
     */
    public final void close() throws IOException {
        // Only the output is closed here.
        output.close();
    }
}
