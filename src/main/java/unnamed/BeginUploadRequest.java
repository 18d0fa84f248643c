package unnamed;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Request of type 51, begin upload (sub code '3'): the four parts of the file id a.b.c.d, one byte
 * each. BeginDownloadRequest is the same with type 48.
 */
public class BeginUploadRequest extends TypedRecord {
    private int part1;
    private int part2;
    private int part3;
    private int part4;

    public BeginUploadRequest(int part1, int part2, int part3, int part4) {
        this(51, part1, part2, part3, part4);
    }

    protected BeginUploadRequest(int kind, int part1, int part2, int part3, int part4) {
        // The kind is handed to TypedRecord as the request type.
        super(kind);
        this.part1 = part1;
        this.part2 = part2;
        this.part3 = part3;
        this.part4 = part4;
    }

    public final void write(DataOutput out) throws IOException {
        // writeByte keeps only the low eight bits, so a part above 255 wraps: 256 is written as 0.
        out.writeByte(part1);
        out.writeByte(part2);
        out.writeByte(part3);
        out.writeByte(part4);
    }
}
