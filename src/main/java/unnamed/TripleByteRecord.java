package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Record of kind 1
 *
 * Serialized as follows
 *
 *   BYTE        - kind
 *   BYTE        - first data byte
 *   BYTE        - second data byte
 *   BYTE        - third data byte
 *
 */
public class TripleByteRecord extends BaseFilterRecord {
   /**
    * Fields are written in the order first, jog, keys, after the kind byte, each truncated to
    * its low 8 bits.
    */
   private int first;
   private int jog;
   private int keys;

   /**
    * Kind 1. Command code 68 comes from the base class.
    */
   public TripleByteRecord() {
     setKind(1);
   }

   public final void readPayload(DataInput buffer) throws java.io.IOException {
     // Reading consumes only the kind byte.
     super.readPayload(buffer);
   }

   public final void writePayload(DataOutput buffer) throws java.io.IOException {
     super.writePayload(buffer);
		 buffer.writeByte(first);
		 buffer.writeByte(jog);
     buffer.writeByte(keys);
   }

	 public final void setKeys(int keys) {
     this.keys = keys;
	 }

	 public final void setFirst(int first) {
     this.first = first;
	 }

	 public final void setJog(int jog) {
     this.jog = jog;
	 }

   public boolean accepts(ReplyPacket other) {
      // Only the kind-1 reply, which ReplyPacket reads as ExplicitStatusRecord, completes this
      // record.
      return other instanceof ExplicitStatusRecord;
   }
}
