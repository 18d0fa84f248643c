package unnamed;

/**
 * Request of type 48, begin download (sub code '0'): the file id a.b.c.d, as BeginUploadRequest writes it.
 */
public final class BeginDownloadRequest extends BeginUploadRequest {

    public BeginDownloadRequest(int address, int id, int offset, int length) {
        super(48, address, id, offset, length);
    }
}
