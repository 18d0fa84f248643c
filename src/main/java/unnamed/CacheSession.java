/*
 * Runs a request/reply session with a device over one ServiceChannel. connect opens the session
 * and stores the session id it gets back, every later request is addressed to that id through
 * setDstId, and disconnect closes the session. Each operation sends one request through
 * sendRequest and checks that the reply has the expected class; most also require isSuccess() to
 * be true and raise ConfigurationException otherwise. After connect succeeds, a Timer runs a
 * CacheKeepAliveTask built on this session every 4000 ms, and the volatile keepAlive flag decides
 * whether sendKeepAlive sends anything.
 */
package unnamed;

import java.util.Timer;

public final class CacheSession {
    /**
     * Created in the constructor and used for every request, so one session object keeps one
     * channel for its whole lifetime.
     */
    private ServiceChannel channel;
    /**
     * Stays at Java's default of zero until connect stores the id from the SessionResponse; every
     * later request, keep-alives included, is addressed to it.
     */
    private int sessionId;
    /**
     * Created in connect and cancelled in disconnect, so connect must have run before disconnect
     * is called.
     */
    private Timer keepAliveTimer;
    /**
     * Volatile so that writes made by connect and disconnect are seen at once by sendKeepAlive
     * when it runs on another thread.
     */
    private volatile boolean keepAlive;

    /**
     * The channel exists from construction, but keepAlive stays false until connect succeeds, so
     * sendKeepAlive sends nothing before then.
     */
    public CacheSession() {
        this.keepAlive = false;
        this.channel = new ServiceChannel();
    }

    /**
     * start and stop only forward to the channel; this class keeps no started or stopped state of
     * its own.
     */
    public final void start() {
        channel.start();
    }

    public final void stop() {
        channel.stop();
    }

    /**
     * Every request that expects a reply goes through here; keep-alives use
     * channel.requestKeepAlive instead.
     */
    private Message sendRequest(Message message) {
        return channel.request(message);
    }

    public final SessionResponse connect() {
        try {
            Message response;
            // OpenSessionRequest is built with 5000 as its argument. A reply of any other class
            // fails, and the message names that class.
            if (!((response = sendRequest(new OpenSessionRequest(5000))) instanceof SessionResponse)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
            }

            // The id is stored before keepAlive is set, so the first keep-alive, which may run
            // almost at once, already carries the right session id.
            this.sessionId = ((SessionResponse) response).getSessionId();
            this.keepAlive = true;

            this.keepAliveTimer = new Timer();
            // With a delay of 0 and a period of 4000, the first task runs as soon as the timer
            // thread reaches it, then every four seconds until cancel is called.
            this.keepAliveTimer.schedule(new CacheKeepAliveTask(this), 0L, 4000L);

            return (SessionResponse) response;
        } catch (Throwable thrown) {
            // A checked ConfigurationException, or any other Throwable, leaves the method
            // unchanged and unwrapped, so connect needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public final CloseSessionReply disconnect() {
        try {
            // Cleared, and the timer cancelled, before the reset is sent so sendKeepAlive sends
            // nothing from here on, even if the reset fails.
            this.keepAlive = false;
            keepAliveTimer.cancel();

            CloseSessionRequest request;
            (request = new CloseSessionRequest()).setDstId(this.sessionId);
            Message response;
            // The close request goes to the stored session id. The reply must be a
            // CloseSessionReply, but its success flag is not checked here, unlike the open and
            // close-system steps.
            if (!((response = sendRequest(request)) instanceof CloseSessionReply)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
            }

            return (CloseSessionReply) response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final OpenUploadReply openUploadSession() {
        try {
            OpenUploadRequest request;
            (request = new OpenUploadRequest()).setDstId(sessionId);
            Message response;
            if (!((response = sendRequest(request)) instanceof OpenUploadReply)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
            }

            OpenUploadReply tableResponse;
            // A wrong reply class and a reply with isSuccess() false both end as a
            // ConfigurationException, which sneakyThrow throws unchecked.
            if (!(tableResponse = (OpenUploadReply) response).isSuccess()) {
                throw new ConfigurationException("Open system for Upload failed.");
            }
            return tableResponse;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * With ignoreFailure the OpenDownloadReply is returned even when isSuccess() is false, so the caller
     * must check it. Failures here are declared rather than thrown unchecked.
     */
    public final OpenDownloadReply openDownload(ItemList items, boolean ignoreFailure) throws ConfigurationException {
        OpenDownloadRequest request;
        (request = new OpenDownloadRequest(items)).setDstId(this.sessionId);

        Message response;
        if (!((response = sendRequest(request)) instanceof OpenDownloadReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }

        OpenDownloadReply cacheFile = (OpenDownloadReply) response;
        // Example: with ignoreFailure false, a failed reply throws; with ignoreFailure true, the
        // same failed reply is returned to the caller unchanged.
        if (!ignoreFailure && !cacheFile.isSuccess()) {
            throw new ConfigurationException("Open system for Download failed.");
        }
        return cacheFile;
    }

    /**
     * mode is passed to CloseSystemRequest as it is; the reply must be a CloseSystemReply with
     * isSuccess() true, or ConfigurationException is thrown unchecked.
     */
    public final CloseSystemReply closeSystem(int mode) {
        try {
            CloseSystemRequest request;
            (request = new CloseSystemRequest(mode)).setDstId(sessionId);
            Message response;
            if (!((response = sendRequest(request)) instanceof CloseSystemReply)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
            }

            CloseSystemReply modeResp;
            if (!(modeResp = (CloseSystemReply) response).isSuccess()) {
                throw new ConfigurationException("Close system failed.");
            }
            return modeResp;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns only the int array carried by the reply, not the reply itself, and only after both
     * the class check and the success check pass.
     */
    public final int[] getCompatibilityData(int index) {
        try {
            CompatibilityRequest request;
            (request = new CompatibilityRequest(index)).setDstId(sessionId);

            Message payload;
            if (!((payload = sendRequest(request)) instanceof CompatibilityData)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(payload.getClass().getName()).toString());
            }

            if (!((CompatibilityData) payload).isSuccess()) {
                throw new ConfigurationException("Get compatibility data failed.");
            }

            return ((CompatibilityData) payload).getData();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * index goes to FileListRequest unchanged; a list the device reports as failed throws instead
     * of being returned.
     */
    public final FileListReply getFileList(int index) {
        try {
            FileListRequest request;
            (request = new FileListRequest(index)).setDstId(this.sessionId);
            Message response;
            if (!((response = sendRequest(request)) instanceof FileListReply)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
            }

            FileListReply fileList;
            if (!(fileList = (FileListReply) response).isSuccess()) {
                throw new ConfigurationException("Get file list failed.");
            }
            return fileList;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * id, offset and length are passed to the request constructor in that order; a failed begin
     * throws unchecked.
     */
    public final TransferBeginUploadReply beginUploadSession(int id, int offset, int length) {
        try {
            TransferBeginUploadRequest request;
            (request = new TransferBeginUploadRequest(id, offset, length)).setDstId(sessionId);
            Message response;
            if (!((response = sendRequest(request)) instanceof TransferBeginUploadReply)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
            }

            TransferBeginUploadReply dataResp;
            if (!(dataResp = (TransferBeginUploadReply) response).isSuccess()) {
                throw new ConfigurationException("Begin upload failed.");
            }
            return dataResp;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final TransferUploadPacketReply queryStatus(int id, int offset, int length) {
        try {
            TransferUploadPacketRequest statusReq;
            (statusReq = new TransferUploadPacketRequest(id, offset, length)).setDstId(sessionId);
            Message response;
            if (!((response = sendRequest(statusReq)) instanceof TransferUploadPacketReply)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
            }

            // Returned without checking isSuccess(), so the caller also receives failed statuses;
            // only a reply of the wrong class throws.
            return (TransferUploadPacketReply) response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The arguments go to TransferEndUploadRequest in order: sender becomes the request's source
     * id, and first and second are written as two 16-bit fields, so only their low 16 bits are
     * sent.
     */
    public final TransferEndUploadReply endUploadBlock(int sender, int first, int second) {
        try {
            TransferEndUploadRequest request;
            (request = new TransferEndUploadRequest(sender, first, second)).setDstId(sessionId);
            Message response;
            if (!((response = sendRequest(request)) instanceof TransferEndUploadReply)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
            }

            TransferEndUploadReply endResp;
            if (!(endResp = (TransferEndUploadReply) response).isSuccess()) {
                throw new ConfigurationException("End upload failed.");
            }
            return endResp;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends a TransferEndDownloadRequest and expects a TransferEndDownloadReply with isSuccess()
     * true; failures are thrown as the declared ConfigurationException, not through sneakyThrow.
     */
    public final TransferEndDownloadReply endUploadSession(int id, int offset, int length) throws ConfigurationException {
        TransferEndDownloadRequest request;
        (request = new TransferEndDownloadRequest(id, offset, length)).setDstId(this.sessionId);
        Message outcome;
        if (!((outcome = sendRequest(request)) instanceof TransferEndDownloadReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(outcome.getClass().getName()).toString());
        }

        TransferEndDownloadReply endPacket;
        if (!(endPacket = (TransferEndDownloadReply) outcome).isSuccess()) {
            throw new ConfigurationException("End upload failed.");
        }
        return endPacket;
    }

    /**
     * Sends a TransferBeginDownloadRequest carrying only id and length; a wrong class or a failed
     * reply throws the declared ConfigurationException.
     */
    public final TransferBeginDownloadReply beginFirmwareUpload(int id, int length) throws ConfigurationException {
        TransferBeginDownloadRequest request;
        (request = new TransferBeginDownloadRequest(id, length)).setDstId(sessionId);
        Message response;
        if (!((response = sendRequest(request)) instanceof TransferBeginDownloadReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }

        TransferBeginDownloadReply bulkResp;
        if (!(bulkResp = (TransferBeginDownloadReply) response).isSuccess()) {
            throw new ConfigurationException("Begin upload failed.");
        }
        return bulkResp;
    }

    /**
     * Resends the same request while hasMore() is true, with no repeat limit. Every reply must
     * satisfy isSuccess(), and the last one is returned.
     */
    public final TransferDownloadPacketReply downloadPackets(int id, int offset, int length, int[] packets) throws ConfigurationException {
        // Built once and reused, with the same packets array, for the first send and for every
        // repeat in the loop below.
        TransferDownloadPacketRequest request = new TransferDownloadPacketRequest(id, offset, length, packets);
        request.setDstId(sessionId);
        Message response;
        if (!((response = sendRequest(request)) instanceof TransferDownloadPacketReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }

        TransferDownloadPacketReply status;
        if (!(status = (TransferDownloadPacketReply) response).isSuccess()) {
            throw new ConfigurationException("Download packet failed.");
        }

        // Repeat the request while the device reports more data
        while (status.hasMore()) {
            Message next;
            // Each round replaces status, so a wrong class or a failed flag on any round throws
            // and the earlier replies are dropped.
            if (!((next = sendRequest(request)) instanceof TransferDownloadPacketReply)) {
                throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(next.getClass().getName()).toString());
            }

            if (!(status = (TransferDownloadPacketReply) next).isSuccess()) {
                throw new ConfigurationException("Download packet failed.");
            }
        }

        return status;
    }

    public final CheckCompatibilityReply checkCompatibility(int id, ByteTable table) throws ConfigurationException {
        // Only table.getData() is sent, so table must not be null or the call fails before any
        // request goes out.
        CheckCompatibilityRequest request = new CheckCompatibilityRequest(id, table.getData());
        request.setDstId(sessionId);
        Message response;
        if (!((response = sendRequest(request)) instanceof CheckCompatibilityReply)) {
            throw new ConfigurationException(new StringBuffer().append("Invalid response : ").append(response.getClass().getName()).toString());
        }

        CheckCompatibilityReply flags;
        if (!(flags = (CheckCompatibilityReply) response).isSuccess()) {
            throw new ConfigurationException("Check compatibility failed.");
        }
        return flags;
    }

    /**
     * Sends nothing before connect succeeds or once disconnect has begun. The reply goes through
     * requestKeepAlive and is not checked here.
     */
    public final void sendKeepAlive() {
        if (keepAlive) {
            KeepAliveRequest request;
            (request = new KeepAliveRequest()).setDstId(sessionId);
            channel.requestKeepAlive(request);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...) so the
        // compiler sees the method end.
        throw (T) thrown;
    }
}
