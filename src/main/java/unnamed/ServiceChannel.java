/*
 * Sends messages to a device through a worker thread and lets a caller wait for the reply. request
 * and requestKeepAlive stamp each message with an 8-bit sequence number, append it to outQueue,
 * wake waiters on queueLock, then wait on replyLock or keepAliveLock for up to 15 seconds. The
 * static package-level helpers expose the private state to the CommandWorker that start creates,
 * which is how replies reach setReply and setKeepAliveReply. deserialize turns a received frame
 * into the reply class chosen by its header and selector bytes. A request made before start fails
 * with DriveException, and stop ends the worker and wakes every waiter.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class ServiceChannel {
	
    private int errorCode;

    /**
     * Set to 128 by each reset and changed afterwards only through the static helpers.
     */
    private int frameSequence;

    /**
     * Sequence for the next queued message, kept in the range 0 to 255.
     */
    private int sequenceNumber;

    private int sendPriority;

    private int version;
    
    private EncapsulationReply response;

    /**
     * Written by setReply; request clears it before queuing, so only a reply stored after that
     * point is returned.
     */
    private Message reply;

    private KeepAliveReply keepAliveReply;

    /**
     * All three locks are static, so every channel waits and notifies on the same objects.
     */
    private static final Object queueLock = new Object();

    private static final Object replyLock = new Object();

    private static final Object keepAliveLock = new Object();

    private int responseCount;

    /**
     * Set under queueLock when a message is queued and cleared by clearPending or resetState.
     */
    private boolean hasPending;

    private Thread workerThread;

    /**
     * Set by stop and by a failed or timed-out request, and cleared only by resetState.
     */
    private boolean stopped;

    private final Vector outQueue = new Vector();

    public ServiceChannel() {
        resetState();
    }

    /**
     * outQueue, reply and keepAliveReply are left as they are, so messages queued before a stop
     * are still in the queue after the next start.
     */
    private void resetState() {
        errorCode = 0;
        version = 1;
        frameSequence = 128;
        sequenceNumber = 0;
        sendPriority = 1;
        stopped = false;
        response = null;
        hasPending = false;
        responseCount = 0;
    }

    public final void start() {
        resetState();
        // The worker gets this channel, and it reaches the private state through the static
        // helpers below.
        workerThread = new Thread(
            new CommandWorker(this));
        workerThread.start();
    }

    public final void stop() {
        // The flag is set before notifying, so each woken waiter sees it when it rechecks its
        // condition.
        stopped = true;
        synchronized (queueLock) {
            queueLock.notifyAll();
        }
        synchronized (replyLock) {
            replyLock.notifyAll();
        }
        synchronized (keepAliveLock) {
            keepAliveLock.notifyAll();
        }
        // The next start() clears the flag again, so the worker has to have seen it and ended
        // first; else it would go on beside the new one. A worker stopping its own channel ends
        // right after.
        try {
            if (workerThread != Thread.currentThread())
                workerThread.join();
        } catch (InterruptedException e) {
            // If the join is interrupted, the trace is printed and stop returns without waiting
            // for the worker.
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the channel, so sequence numbers follow queue order. A dead worker is
     * reported as DriveException before anything is queued. A null message is queued without a
     * sequence number, and serialize turns it into an empty frame.
     */
    private synchronized void enqueue(Message message)
        throws DriveException {
    	
        if (!workerThread.isAlive())
            throw new DriveException();

        if (message != null) {
        	 message.setSequence(sequenceNumber);
        	 // The value is stamped first and then advanced with a wrap, so a message stamped 255
        	 // is followed by one stamped 0.
        	 if(sequenceNumber < 255){
        		 sequenceNumber ++;
        	 }else{
        		 sequenceNumber = 0;
        	 }   
        }
        try {
            synchronized (outQueue) {
                outQueue.addElement(message);
            }
            // hasPending is set and the notify sent under the same lock, so a thread that checks
            // isPending under queueLock cannot miss a message queued between its check and its
            // wait.
            synchronized (queueLock) {
                hasPending = true;
                queueLock.notifyAll();
            }
        } catch (Throwable e) {
            // Any failure while queuing is printed and reported as DriveException.
            e.printStackTrace();
            throw new DriveException();
        }
    }
    
    /**
     * Sends a message and waits up to 15 seconds for the reply; a timeout, a stop or any failure
     * stops the channel and throws DriveException unchecked. One caller at a time: the reply field
     * is the channel's.
     */
    public final synchronized Message request(Message message) {
        long requestTime;
        long left;
        try {
            requestTime = System.currentTimeMillis();
            // Cleared before queuing so a reply left over from an earlier request is never
            // returned for this one.
            reply = null;
            enqueue(message);
            synchronized (replyLock) {
                // The lock is static, so all channels share it and every waiter is woken; each
                // waits on until its own reply is in, its channel stops or the 15 seconds are
                // over. A reply the worker published before this wait is not waited for.
                while (reply == null && !stopped
                    && (left = 15000L - (System.currentTimeMillis() - requestTime)) > 0) {
                    // The channel's own monitor stays held during this wait, so another thread's
                    // requestKeepAlive or enqueue blocks until it returns. Example: woken after 4
                    // seconds without a reply, left is 11000 and the wait resumes.
                    replyLock.wait(left);
                }
            }
            if (reply != null) {
                return reply;
            }
            // Only a stop or the timeout reaches this line; the catch turns it into DriveException
            // like any other failure.
            throw new Exception();
        } catch (Throwable e) {
            // Only the flag is set here; no waiter is notified and the worker is not joined.
            stopped = true;
            e.printStackTrace();
            throw sneakyThrow(new DriveException());
        }
    }

    /**
     * Same as request, but the answer arrives in keepAliveReply and the wait uses keepAliveLock.
     */
    public final synchronized KeepAliveReply requestKeepAlive(Message message) {
        long requestTime;
        long left;
        try {
            requestTime = System.currentTimeMillis();
            // A keep-alive answer is tracked separately from reply, so both kinds of wait keep
            // their own result.
            keepAliveReply = null;
            enqueue(message);
            synchronized (keepAliveLock) {
                while (keepAliveReply == null && !stopped
                    && (left = 15000L - (System.currentTimeMillis() - requestTime)) > 0) {
                    keepAliveLock.wait(left);
                }
            }
            if (keepAliveReply != null) {
                return keepAliveReply;
            }
            throw new Exception();
        } catch (Throwable e) {
            stopped = true;
            e.printStackTrace();
            throw sneakyThrow(new DriveException());
        }
    }

    /**
     * The static helpers below give package code such as the worker read and write access to
     * private fields, so each takes the channel as an argument.
     */
    static boolean isStopped(ServiceChannel channel) {
        return channel.stopped;
    }

    static Object getQueueLock() {
        return queueLock;
    }

    static int getResponseCount(ServiceChannel channel) {
        return channel.responseCount;
    }

    static boolean isPending(ServiceChannel channel) {
        return channel.hasPending;
    }

    static boolean clearPending(ServiceChannel channel,
        boolean flag) {
        // Always clears the pending flag and returns false.
        return channel.hasPending = false;
    }

    static EncapsulationReply setResponse(ServiceChannel channel,
        EncapsulationReply response) {
        // This and the other assignment helpers return the value they store.
        return channel.response = response;
    }

    static Vector getOutQueue(ServiceChannel channel) {
        return channel.outQueue;
    }

    static int getFrameSequence(ServiceChannel channel) {
        return channel.frameSequence;
    }

    static int incrementFrameSequence(ServiceChannel channel) {
        // Returns the value before incrementing: from the reset value 128 the first call returns
        // 128 and leaves 129.
        return channel.frameSequence++;
    }

    /**
     * The sequence argument is ignored; the frame sequence is always set to 0.
     */
    static int resetFrameSequence(ServiceChannel channel,
        int sequence) {
        return channel.frameSequence = 0;
    }

    static int incrementResponseCount(ServiceChannel channel) {
        // Returns the count before incrementing; decrementResponseCount likewise returns the value
        // before decrementing.
        return channel.responseCount++;
    }

    static EncapsulationReply getResponse(ServiceChannel channel) {
        return channel.response;
    }

    static int getPriority(ServiceChannel channel) {
        return channel.sendPriority;
    }

    static int getVersion(ServiceChannel channel) {
        return channel.version;
    }

    static int getErrorCode(ServiceChannel channel) {
        return channel.errorCode;
    }

    static byte[] serialize(ServiceChannel channel,
        Message message) throws IOException {

        byte[] buffer;

        // A null message gives an empty array; otherwise the bytes are exactly what writeTo
        // produced.
        if (message != null) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            message.writeTo(new DataOutputStream(outputStream));
            buffer = outputStream.toByteArray();
            outputStream.close();
        } else {
            buffer = new byte[0];
        }

        return buffer;
    }

    /**
     * The priority argument is ignored; the priority is always set to 0.
     */
    static int resetPriority(ServiceChannel channel,
        int priority) {
        return channel.sendPriority = 0;
    }

    static int setErrorCode(ServiceChannel serviceChannel,
        int errorCode) {
        return serviceChannel.errorCode = errorCode;
    }

    static int setVersion(ServiceChannel serviceChannel,
        int version) {
        return serviceChannel.version = version;
    }

    /**
     * An empty buffer returns null without reading anything. Otherwise three header bytes are
     * read: source id, destination id, then the flag and service byte. A buffer too short for the
     * reads below ends in EOFException.
     */
    static Message deserialize(byte[] buffer)
        throws IOException, ConfigurationException {

        Message message = null;

        if (buffer.length > 0) {
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bis);

            int src = dis.readUnsignedByte();
            int dst = dis.readUnsignedByte();

            // bit 7: answer flag, bit 6: fragment flag, bits 0-5: service id
            int headerByte = dis.readUnsignedByte();
            // Example: 132 gives answer 1, fragment 0, service 4, while 193 gives answer 1,
            // fragment 1, service 1.
            int answerFlag = headerByte >> 7;
            int multiFragFlag = (headerByte >> 6) & 1;
            int serviceId = headerByte & 63;

            if (answerFlag != 1) {

                throw new ConfigurationException(
                    "Expecting answer, but got request");
            } else {

                if (multiFragFlag == 1) {

                    // A fragment reply is returned as a new object; no ids or body are read into
                    // it here.
                    message = new FragmentReply();
                } else {

                    // The mark sits at the first body byte, and ByteArrayInputStream keeps it
                    // regardless of the limit, so the reset below always returns here.
                    dis.mark(10);
                    switch (serviceId) {

                        case 4:
                            // Skips five body bytes to reach the subcode at offset 5; subcode 5,
                            // for example, selects TransferEndUploadReply.
                            dis.skipBytes(5);
                            int subcode = dis.readUnsignedByte();
                            switch (subcode) {
                                case 0:
                                    message = new TransferBeginDownloadReply();
                                    break;

                                case 1:
                                    message = new TransferDownloadPacketReply();
                                    break;

                                case 2:
                                    message = new TransferEndDownloadReply();
                                    break;

                                case 3:
                                    message = new TransferBeginUploadReply();
                                    break;

                                case 4:
                                    message = new TransferUploadPacketReply();
                                    break;

                                case 5:
                                    message = new TransferEndUploadReply();
                                    break;

                                default:
                                    throw new ConfigurationException(
                                        "Invalid subcode value" + subcode);
                            }
                            break;

                        case 63:
                            // Session replies use the same offset-5 subcode, with 2, 4 and 6 as
                            // the only accepted values.
                            dis.skipBytes(5);

                            int typeSubcode = dis.readUnsignedByte();
                            switch (typeSubcode) {

                                case 2:
                                    message = new SessionResponse();
                                    break;

                                case 4:
                                    message = new KeepAliveReply();
                                    break;

                                case 6:
                                    message = new CloseSessionReply();
                                    break;

                                default:
                                    throw new ConfigurationException(
                                        "Invalid subcode value" + typeSubcode);
                            }
                            break;

                        case 1:
                            dis.skipBytes(5);
                            // Service 1 has two selector bytes at offsets 5 and 6; the first must
                            // be 172 before the second picks the reply class.
                            int source = dis.readUnsignedByte();
                            int recordType = dis.readUnsignedByte();

                            if (source != 172)
                                throw new ConfigurationException(
                                    "Invalid device service id value : "
                                        + source);
                            switch (recordType) {

                                case 1:
                                    message = new OpenDownloadReply();
                                    break;

                                case 2:
                                    message = new OpenUploadReply();
                                    break;

                                case 7:
                                    message = new CompatibilityData();
                                    break;

                                case 3:
                                    message = new CloseSystemReply();
                                    break;

                                case 5:
                                    message = new CheckCompatibilityReply();
                                    break;

                                case 4:
                                    message = new FileListReply();
                                    break;

                                default:
                                    throw new ConfigurationException(
                                        "Invalid Service Code value"
                                            + recordType);
                            }

                            break;

                        default:
                            throw new ConfigurationException(
                                "Invalid service id received: " + serviceId);
                    }

                    // Rewinds to the mark so readFrom sees the body from its first byte,
                    // including the skipped bytes and subcode.
                    dis.reset();
                    // The ids come from the header bytes, which readFrom never sees because the
                    // mark was placed after them.
                    message.setSrcId(src);
                    message.setDstId(dst);
                    message.setAckFlag();
                    message.readFrom(dis);
                }
            }

            bis.close();
        }

        return message;
    }

    static Object getKeepAliveLock() {
        return keepAliveLock;
    }

    static KeepAliveReply setKeepAliveReply(ServiceChannel serviceChannel,
        KeepAliveReply reply) {
        return serviceChannel.keepAliveReply = reply;
    }

    static Object getReplyLock() {
        return replyLock;
    }

    static Message setReply(ServiceChannel serviceChannel,
        Message reply) {

        return serviceChannel.reply = reply;
    }

    static int decrementResponseCount(ServiceChannel channel) {
        return channel.responseCount--;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
