/*
 * Decodes a composite reply record from a DataInput. After the base class drops its leading byte,
 * it drops one more byte, then reads three unsigned-byte header fields: type code, child count and
 * revision. Each child that follows starts with a one-byte tag that selects the component class,
 * and that component then reads its own body from the same stream. Writing emits nothing.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class CompositeRecord extends StreamRecord {
    private int typeCode = -1;
    private int childCount = -1;
    private int revision = -1;
    private Component[] children = null;

    public final void writePayload(DataOutput out) {
    }

    public final void readPayload(DataInput in) throws IOException {
        super.readPayload(in);

        // This second dropped byte sits between the base record's byte and the header, so the
        // header fields start right after it.
        in.readUnsignedByte();

        this.typeCode = in.readUnsignedByte();
        this.childCount = in.readUnsignedByte();
        this.revision = in.readUnsignedByte();

        // With a child count of 0, children stays null rather than becoming an empty array. Before
        // any read, the three int getters return -1.
        if (this.childCount > 0) {
            this.children = new Component[this.childCount];
            for (int i = 0; i < this.childCount; i++) {
                byte recordType = in.readByte();
                // Tags 0 to 7 select a class. Tags 5 and 6 share RegionComponent, which keeps the
                // tag it was built with.
                switch (recordType) {
                    case 00:
                        children[i] = new LayerItem();
                        break;
                    case 01:
                        children[i] = new PairRecord();
                        break;
                    case 02:
                        children[i] = new FourByteRecord();
                        break;
                    case 03:
                        children[i] = new QuadByteComponent();
                        break;
                    case 04:
                        children[i] = new OutlinedRectangle();
                        break;
                    case 05:
                    case 06:
                        children[i] = new RegionComponent(recordType);
                        break;
                    case 07:
                        children[i] = new TextComponent();
                        break;
                }


                // Each child reads its body right after its tag, so children lie back to back in
                // the stream and must be read in order.
                this.children[i].read(in);
            }
        }
    }


    public final int getChildCount() {
        return this.childCount;
    }

    public final int getRevision() {
        return this.revision;
    }

    public final int getTypeCode() {
        return this.typeCode;
    }

    public final Component[] getChildren() {
        return children;
    }
}
