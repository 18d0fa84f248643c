/*
 * Record of type 49 carrying one block of a download: id, packet number and value count as 16-bit
 * fields, then each value as one byte.
 */
package unnamed;

import java.io.DataOutput;
import java.io.IOException;

public final class DownloadPacketRequest extends TypedRecord {
	private int id;
	private int packetNumber;
	private int[] packet;

	public DownloadPacketRequest(final int id, final int packetNumber, final int[] packet) {
		super(49);
		this.id = id;
		this.packetNumber = packetNumber;
		this.packet = packet;
	}

	public final void write(final DataOutput output) throws IOException {
		output.writeShort(this.id);
		output.writeShort(this.packetNumber);
		output.writeShort(this.packet.length);
		for (int i = 0; i < this.packet.length; ++i) {
			// writeByte keeps only the low 8 bits of each int.
			output.writeByte(this.packet[i]);
		}
	}
}
