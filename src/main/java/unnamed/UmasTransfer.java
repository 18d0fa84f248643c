/*
 * Runs a drive's upload and download steps as typed request records. Each step is exchanged once,
 * or repeatedly for download packets, through exchange, and the caller then checks the reply's
 * class and, in most steps, its success flag. The static helpers poll register 8020 once a second
 * for up to ten tries and read single registers through DriveSession.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The configuration transfers of an MB_UMAS drive (ATV61, ATV71): function 90 requests with sub
 * codes 48 to 53, sent through DeviceSession.writeChunk.
 */
public final class UmasTransfer {
    /**
     * Serializes req, sends it with req's kind as the code, and builds the reply type from the
     * reply's sub code. Any failure, including an unknown sub code or a short read, is
     * printed and reaches callers only as a plain DriveException.
     */
    private BaseStatusRecord exchange(TypedRecord req)
            throws DriveException {
        try {
            // The client and target address are looked up from DriveSession on every exchange;
            // this object stores neither.
            DeviceSession client = DriveSession.getClient();
            int targetId = DriveSession.getInstance().getAddress();

            int code = req.getKind();

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bout);
            // The whole request is serialized into a byte array before sending; closing bout after
            // toByteArray leaves that copy untouched.
            req.write(dos);
            byte[] payload = bout.toByteArray();
            bout.close();

            // req.getKind() is passed as the code, and only the reply's data bytes and sub code
            // are used below.
            RawDataRecord response = client.writeChunk(targetId, code, payload);

            ByteArrayInputStream bin = new ByteArrayInputStream(response.getData());
            DataInputStream dis = new DataInputStream(bin);

            BaseStatusRecord result;
            // Compared against the characters '0' to '5', so the sub code must be 48 to 53, not
            // 0 to 5.
            int resultCode = response.getSubCode();

            // Example: '3' is 51, so a reply with sub code 51 becomes a BeginUploadReply and its
            // fields are then read from the data bytes.
            switch (resultCode) {
                case '0':
                    result = new BeginDownloadReply();
                    break;
                case '1':
                    result = new DownloadPacketReply();
                    break;
                case '2':
                    result = new EndDownloadReply();
                    break;
                case '3':
                    result = new BeginUploadReply();
                    break;
                case '4':
                    result = new UploadPacketReply();
                    break;
                case '5':
                    result = new EndUploadReply();
                    break;
                default:
                    throw new RuntimeException("Invalid sub code value.");
            }

            // The reply type alone decides how the data is parsed; the request's kind is never
            // compared with the reply's sub code.
            result.readFields(dis);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw new DriveException();
        }
    }

    /**
     * Succeeds only for a BeginUploadReply reply whose isSuccess() is true; any other type or a false
     * flag throws ConfigurationException.
     */
    public final BeginUploadReply beginUpload(int address, int id, int offset, int length)
            throws ConfigurationException, DriveException {
        BaseStatusRecord response;
        if (!((response = exchange(new BeginUploadRequest(address, id, offset, length))) instanceof BeginUploadReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        BeginUploadReply record;
        if (!(record = (BeginUploadReply) response).isSuccess()) {
            throw new ConfigurationException("Begin upload failed.");
        }
        return record;
    }

    /**
     * Unlike the other steps, the reply is returned without checking isSuccess(), so a failed
     * status reaches the caller.
     */
    public final UploadPacketReply queryState(int id, int packet)
            throws ConfigurationException, DriveException {
        BaseStatusRecord response;
        if (!((response = exchange(new UploadPacketRequest(id, packet))) instanceof UploadPacketReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        return (UploadPacketReply) response;
    }

    /**
     * Requires a EndUploadReply reply with isSuccess() true.
     */
    public final EndUploadReply endUpload(int address, int id)
            throws ConfigurationException, DriveException {
        BaseStatusRecord response;
        if (!((response = exchange(new EndUploadRequest(address, id))) instanceof EndUploadReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        EndUploadReply flags;
        if (!(flags = (EndUploadReply) response).isSuccess()) {
            throw new ConfigurationException("End upload failed.");
        }
        return flags;
    }

    /**
     * Requires a BeginDownloadReply reply with isSuccess() true.
     */
    public final BeginDownloadReply beginDownload(int address, int id, int offset, int length)
            throws ConfigurationException, DriveException {
        BaseStatusRecord response;
        if (!((response = exchange(new BeginDownloadRequest(address, id, offset, length))) instanceof BeginDownloadReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        BeginDownloadReply events;
        if (!(events = (BeginDownloadReply) response).isSuccess()) {
            throw new ConfigurationException("Begin upload failed.");
        }
        return events;
    }

    /**
     * The same request object is resent while the device sets the control flag, with no repeat
     * limit. Every reply must pass isSuccess(), and the last one is returned.
     */
    public final DownloadPacketReply downloadPacket(int address, int id, int[] packets)
            throws ConfigurationException, DriveException {
        // Built once and sent again unchanged on every round of the loop below.
        DownloadPacketRequest request = new DownloadPacketRequest(address, id, packets);
        BaseStatusRecord response;
        if (!((response = exchange(request)) instanceof DownloadPacketReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        DownloadPacketReply status;
        if (!(status = (DownloadPacketReply) response).isSuccess()) {
            throw new ConfigurationException("Download packet failed.");
        }

        // Repeat the request while the device reports more data
        while (status.hasMore()) {
            BaseStatusRecord bundle;
            // Each round replaces status, so a wrong class or a failed flag on any round throws
            // and the earlier replies are lost.
            if (!((bundle = exchange(request)) instanceof DownloadPacketReply)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(bundle.getClass().getName()).toString());
            }
            if (!(status = (DownloadPacketReply) bundle).isSuccess()) {
                throw new ConfigurationException("Download packet failed.");
            }
        }

        return status;
    }

    /**
     * Requires an EndDownloadReply reply with isSuccess() true.
     */
    public final EndDownloadReply endDownload(int address, int id)
            throws ConfigurationException, DriveException {
        BaseStatusRecord response;
        if (!((response = exchange(new EndDownloadRequest(address, id))) instanceof EndDownloadReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }
        EndDownloadReply notice;
        if (!(notice = (EndDownloadReply) response).isSuccess()) {
            throw new ConfigurationException("End upload failed.");
        }
        return notice;
    }

    /**
     * Sleeps before each read, so the first check comes after about one second and the whole wait
     * lasts about ten; an interrupted sleep is printed and the loop goes on.
     */
    protected static void waitForStatus(int address, int expected)
            throws ConfigurationException, CommException, DriveException, BusyException, ConfigSelectTimeoutException {
        int status = -1;

        for (int i = 0; i < 10; ++i) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            // Returns as soon as register 8020 equals expected. After ten misses, the exception
            // carries expected and the last value read, which stays -1 only if no read happened.
            if ((status = DriveSession.getInstance().readWord(address, 8020)) == expected) {
                return;
            }
        }

        throw new ConfigSelectTimeoutException(expected, status);
    }

    /**
     * Checks register 8020 once a second for up to ten tries and returns as soon as it reads any
     * non-zero value; otherwise it throws ConfigurationException.
     */
    protected static void waitForSave(int address, int expected)
            throws ConfigurationException, CommException, DriveException, BusyException {
        for (int i = 0; i < 10; ++i) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            if (DriveSession.getInstance().readWord(address, 8020) != 0) {
                return;
            }
        }
        throw new ConfigurationException(new StringBuffer().append("Unable to save the configuration : CNFS = ").append(0).toString());
    }

    /**
     * Reads the register at index through readRegister with 24 as its second argument;
     * readStatusValue does the same with 8.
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
