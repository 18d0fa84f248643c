/*
 * Reads and writes a length-prefixed payload of two-byte entries; the length byte counts bytes, so
 * there are half as many entries.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class EntryList extends ReplyPacket {
  private int length;
  private Answer[] entries;

  public final void writePayload(DataOutput out) throws IOException {
    out.writeByte(this.length);

    for (int i = 0; i < this.length / 2; i++)
      out.write(this.entries[i].getBytes());
  }

  public final void readPayload(DataInput in) throws IOException {
    this.length = in.readUnsignedByte();
    Answer[] read = new Answer[this.length / 2];

    // Two bytes per entry, high byte first
    for (int i = 0; i < this.length / 2; i++) {
      read[i] = new IntAnswer(in.readByte(), in.readByte());
    }
    this.entries = read;
    // The payload size includes the length byte itself: a length of 6 reads three entries and
    // records 7.
    this.setPayloadLength(this.length + 1);
  }
}
