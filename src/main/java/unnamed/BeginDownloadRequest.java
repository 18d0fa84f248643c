package unnamed;

/**
 * Request of type 48, begin download (sub code '0'): the file id a.b.c.d, as BeginUploadRequest writes it.
 */
public final class BeginDownloadRequest extends BeginUploadRequest {

    public BeginDownloadRequest(int part1, int part2, int part3, int part4) {
        // Only the type differs; the four id bytes are written the same way.
        super(48, part1, part2, part3, part4);
    }
}
