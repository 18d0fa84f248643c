package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class AlarmStore {
    /**
     * Serializes req, sends it with req's kind as the code, and builds the reply type from the
     * reply's sub code. Any failure, including an unknown sub code or a short read, is
     * printed and reaches callers only as a plain DriveException.
     */
    private BaseStatusRecord exchange(TypedRecord req)
            throws DriveException {
        try {
            DeviceSession client = DriveSession.getClient();
            int targetId = DriveSession.getInstance().getAddress();

            int code = req.getKind();
            TypedRecord frame = req;

            // The whole frame is buffered first so writeChunk receives one complete byte array.
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bout);
            frame.write(dos);
            byte[] payload = bout.toByteArray();
            bout.close();

            RawDataRecord response = client.writeChunk(targetId, code, payload);

            ByteArrayInputStream bin = new ByteArrayInputStream(response.getData());
            DataInputStream dis = new DataInputStream(bin);

            BaseStatusRecord result;
            // Compared against the characters '0' to '5', so the sub code must be 48 to 53, not
            // 0 to 5.
            int resultCode = response.getSubCode();

            switch (resultCode) {
                case '0':
                    result = new Table();
                    break;
                case '1':
                    result = new StatusFlagsRecord();
                    break;
                case '2':
                    result = new EndMarkerRecord();
                    break;
                case '3':
                    result = new StatusRecord2();
                    break;
                case '4':
                    result = new IntArrayRecord();
                    break;
                case '5':
                    result = new FlagRecord2();
                    break;
                default:
                    // Caught by the handler below and turned into a DriveException.
                    throw new RuntimeException("Invalid sub code value.");
            }

            // The remaining bytes are parsed only after the type is chosen; too few bytes throw
            // and also end up as DriveException.
            result.readFields(dis);
            return result;
        } catch (Exception e) {
            Exception cause = e;
            cause.printStackTrace();
            throw new DriveException();
        }
    }

    /**
     * Succeeds only for a StatusRecord2 reply whose isSpecial() is true; any other type or a false
     * flag throws ConfigurationException.
     */
    public final StatusRecord2 beginUpload(int address, int id, int offset, int length)
            throws ConfigurationException, DriveException {
        BaseStatusRecord response;
        if (!((response = exchange(new HeaderPacket(address, id, offset, length))) instanceof StatusRecord2)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        StatusRecord2 record;
        if (!(record = (StatusRecord2) response).isSpecial()) {
            throw new ConfigurationException("Begin upload failed.");
        }
        return record;
    }

    /**
     * Only the reply type is checked; the contents are returned as received.
     */
    public final IntArrayRecord queryState(int v, int p)
            throws ConfigurationException, DriveException {
        BaseStatusRecord response;
        if (!((response = exchange(new PairPacket(v, p))) instanceof IntArrayRecord)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        IntArrayRecord bulk;
        return bulk = (IntArrayRecord) response;
    }

    /**
     * Requires a FlagRecord2 reply with isTerminator() true.
     */
    public final FlagRecord2 endUpload(int address, int id)
            throws ConfigurationException, DriveException {
        BaseStatusRecord response;
        if (!((response = exchange(new EndUploadRequest(address, id))) instanceof FlagRecord2)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        FlagRecord2 flags;
        if (!(flags = (FlagRecord2) response).isTerminator()) {
            throw new ConfigurationException("End upload failed.");
        }
        return flags;
    }

    /**
     * Requires a Table reply with isSuccess() true.
     */
    public final Table beginDownload(int address, int id, int offset, int length)
            throws ConfigurationException, DriveException {
        BaseStatusRecord response;
        if (!((response = exchange(new BeginDownloadRequest(address, id, offset, length))) instanceof Table)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        Table events;
        if (!(events = (Table) response).isSuccess()) {
            throw new ConfigurationException("Begin upload failed.");
        }
        return events;
    }

    /**
     * The same request object is resent while the device sets the control flag, with no repeat
     * limit. Every reply must pass isStatusOk(), and the last one is returned.
     */
    public final StatusFlagsRecord downloadPacket(int address, int id, int[] packets)
            throws ConfigurationException, DriveException {
        IntArrayRecord2 request = new IntArrayRecord2(address, id, packets);
        BaseStatusRecord response;
        if (!((response = exchange(request)) instanceof StatusFlagsRecord)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        StatusFlagsRecord status;
        if (!(status = (StatusFlagsRecord) response).isStatusOk()) {
            throw new ConfigurationException("Download packet failed.");
        }

        // Repeat the request while the device reports more data
        while (status.isControlSet()) {
            BaseStatusRecord bundle;
            if (!((bundle = exchange(request)) instanceof StatusFlagsRecord)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(bundle.getClass().getName()).toString());
            }
            if (!(status = (StatusFlagsRecord) bundle).isStatusOk()) {
                throw new ConfigurationException("Download packet failed.");
            }
        }

        return status;
    }

    /**
     * Requires an EndMarkerRecord reply with isEndMarker() true.
     */
    public final EndMarkerRecord endDownload(int address, int id)
            throws ConfigurationException, DriveException {
        BaseStatusRecord response;
        if (!((response = exchange(new EndDownloadRequest(address, id))) instanceof EndMarkerRecord)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        EndMarkerRecord notice;
        if (!(notice = (EndMarkerRecord) response).isEndMarker()) {
            throw new ConfigurationException("End upload failed.");
        }
        return notice;
    }

    /**
     * Polls word 8020 once a second, up to 10 times, so it waits about 10 seconds at most. On
     * timeout the exception carries the expected value and the last value read.
     */
    protected static void waitForStatus(int address, int expected)
            throws ConfigurationException, CommException, DriveException, BusyException, ModbusException {
        int status = -1;

        for (int i = 0; i < 10; ++i) {
            try {
                // The sleep comes before each read, so even an immediate match costs one second.
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                InterruptedException cause = ex;
                cause.printStackTrace();
            }
            if ((status = DriveSession.getInstance().readWord(address, 8020)) == expected) {
                return;
            }
        }

        throw new ModbusException(expected, status);
    }

    /**
     * Returns on the first nonzero read of word 8020; the expected argument is not used.
     */
    protected static void waitForSave(int address, int expected)
            throws ConfigurationException, CommException, DriveException, BusyException {
        for (int i = 0; i < 10; ++i) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                InterruptedException cause = ex;
                cause.printStackTrace();
            }
            int cnfs;
            if ((cnfs = DriveSession.getInstance().readWord(address, 8020)) != 0) {
                return;
            }
        }
        // Reached only after ten reads of 0, so the reported 0 equals the last value read.
        throw new ConfigurationException(new StringBuffer().append("Unable to save the configuration : CNFS = ").append(0).toString());
    }

    /**
     * Same session read as readStatusValue, with 24 in place of 8 as the second argument.
     */
    protected static int readConfigValue(int address, int index)
            throws DriveException, BusyException {
        return DriveSession.getInstance().readRegister(address, 24, index);
    }

    protected static int readStatusValue(int address, int index)
            throws DriveException, BusyException {
        return DriveSession.getInstance().readRegister(address, 8, index);
    }
}
