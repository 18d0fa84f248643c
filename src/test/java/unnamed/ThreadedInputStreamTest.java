package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.junit.Test;

public class ThreadedInputStreamTest {

    @Test
    public void bytesThatArriveWhileOthersAreUnreadAreReadOnceInOrder() throws Exception {
        PipedOutputStream drive = new PipedOutputStream();
        ThreadedInputStream in = new ThreadedInputStream(new PipedInputStream(drive));
        try {
            drive.write(new byte[] { 1, 2, 3 });
            // All three bytes must be buffered before the next write, so that 4 and 5 arrive while
            // 2 and 3 are still unread.
            awaitAvailable(in, 3);
            assertEquals(1, in.read());
            drive.write(new byte[] { 4, 5 });
            // Four counts 2 and 3, still unread, plus the newly written 4 and 5.
            awaitAvailable(in, 4);
            byte[] rest = new byte[4];
            new DataInputStream(in).readFully(rest);
            assertArrayEquals(new byte[] { 2, 3, 4, 5 }, rest);
        } finally {
            in.close();
        }
    }

    /** The copying thread may be slow to run on a loaded machine; the read timeout is not tested here. */
    private static void awaitAvailable(ThreadedInputStream in, int count) throws InterruptedException {
        // Gives up after two seconds instead of hanging, and leaves the failure to the assertions
        // that follow.
        long end = System.currentTimeMillis() + 2000;
        while (in.available() < count && System.currentTimeMillis() < end) {
            Thread.sleep(1);
        }
    }
}
