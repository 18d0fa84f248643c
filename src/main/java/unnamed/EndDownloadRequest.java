package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/** Record of type 50 holding two short values: UmasTransfer's end-of-download request. */
public final class EndDownloadRequest extends TypedRecord 
{
	/** Short pair record field. */
	private int id;
	/** Short pair record field. */
	private int packetCount;
	
	/**
	 * Constructor, creates short pair record from two integers.
	 * @param idValue Id the packets of the download were sent under.
	 * @param packetCountValue Number of packets sent.
	 */
    public EndDownloadRequest(final int idValue, final int packetCountValue) {
        // Record type 50 identifies this record kind to the base class.
        super(50);
        // Both values are stored as given with no range check, and they are cut to 16 bits only
        // when written.
        id = idValue;
        packetCount = packetCountValue;
    }

    /**
     * Serializes this object to a data stream.
     * @param out Target data output stream.
     * @throws IOException If a problem occurs when writing to stream.
     */
    public final void write(final DataOutput out) throws IOException {
        // writeShort keeps only the low 16 bits, so values outside the short range are truncated,
        // e.g. 65537 is written as 1.
        out.writeShort(id);
        // The packet count follows the id, giving four bytes in total.
        out.writeShort(packetCount);
    }
}
