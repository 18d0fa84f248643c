/*
 * Decodes a display packet header from a stream and returns the matching subclass, with the shared
 * fields filled in. readPacket consumes only the three header bytes and leaves the body in the
 * stream, so the caller must then call readBody on the returned packet. Each header field holds -1
 * until it is set.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

public abstract class Packet {
   private int type = -1;
   private int group = -1;
   private int flags = -1;
   private int extra = -1;
   private int length = -1;

   public static Packet readPacket(DataInput in) throws IOException {
      // Header byte: low nibble is the type, bits 4-5 the group, bits 6-7 the flags.
      byte value = in.readByte();
      // For example, header byte 0x95 gives type 5, group 1 and flags 2; masking the sign-extended
      // byte with 192 still yields a value from 0 to 3.
      int type = value & 15;
      int group = (value & 48) >> 4;
      int flags = (value & 192) >> 6;
      // The second and third header bytes are read unsigned, from 0 to 255.
      int extra = in.readUnsignedByte();
      int length = in.readUnsignedByte();
      // Types 0 and 1 share one class, which keeps the type number; any type above 6 becomes
      // UnknownPacket.
      Packet packet;
      switch(type) {
      case 0:
      case 1:
         packet = new LayoutSettings(type);
         break;
      case 2:
         packet = new LabelPacket();
         break;
      case 3:
         packet = new BarGraphPacket();
         break;
      case 4:
         packet = new BlockPacket();
         break;
      case 5:
         packet = new BitmapPacket();
         break;
      case 6:
         packet = new TextPacket();
         break;
      default:
         packet = new UnknownPacket();
      }

      // These are set after construction, so they replace any values the subclass constructor
      // chose; the type is left as that constructor set it.
      packet.group = group;
      packet.flags = flags;
      packet.extra = extra;
      // This goes through the setter rather than the field, so an overriding subclass keeps the
      // length in its own storage.
      packet.setLength(length);
      return packet;
   }

   public abstract void readBody(DataInput in) throws IOException;

   public final int getType() {
      return this.type;
   }

   public final void setType(int t) {
      this.type = t;
   }

   public final int getGroup() {
      return this.group;
   }

   public final void setGroup(int g) {
      this.group = g;
   }

   public final int getFlags() {
      return this.flags;
   }

   public final void setFlags(int f) {
      this.flags = f;
   }

   public final int getExtra() {
      return this.extra;
   }

   public final void setExtra(int e) {
      this.extra = e;
   }

   public int getLength() {
      return this.length;
   }

   /**
    * This is overridable; BarGraphPacket redirects it to its first byte.
    */
   public void setLength(int l) {
      this.length = l;
   }
}
