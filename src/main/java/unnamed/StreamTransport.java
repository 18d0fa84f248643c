package unnamed;

import java.io.IOException;

import javax.microedition.io.StreamConnection;

/**
 * The byte streams of one open connection.
 */
public abstract class StreamTransport {

    /**
     * Opens the streams of the given connection; close releases them.
     */
    public abstract void open(StreamConnection connection) throws IOException;

    public abstract void close() throws IOException;
}
