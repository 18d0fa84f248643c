package unnamed;

import java.io.DataInput;

/**
 * Request of sub-command 2: opens the system for upload; the reply lists its devices.
 */
public final class OpenUploadRequest extends SystemMessage {

    public OpenUploadRequest() {
        super(172, 2);
    }

    public final int getLength() {
        // There is no writeTo override, so only the base fields are sent.
        return 10;
    }

    /**
     * Write-only request: reading always throws.
     */
    public final void readFrom(DataInput in) {
        throw new RuntimeException("Unsupported operation");
    }
}
