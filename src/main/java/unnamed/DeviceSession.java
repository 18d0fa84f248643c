package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.bluetooth.ServiceRecord;

/**
 * The link to one drive: requests go out over the RFCOMM stream in Modbus-TCP framing, as
 * AbstractPacket writes it (transaction id, protocol id 0, length, unit id, function code, data),
 * and each reply is read by the class ReplyPacket picks for its function code. Requests are
 * serialised, since the polling, keep-alive and screen threads share one session.
 *
 * A new request is one member: build its Condition, pass it to exchange with the unit id and cast
 * the reply to the class the Condition accepts. An exception reply becomes ErrorCodeException,
 * an I/O error, timeout or bad frame TransportException, a closed link ConnectionException.
 */
public final class DeviceSession {
    private final BluetoothConnection connection;
    /**
     * Only exchange changes it, under the session lock.
     */
    private int transactionId = 0;
    /**
     * Null until sendStatus has had an accepted reply; only sendStatus sets it.
     */
    private ExplicitStatusRecord lastResponse;

    /**
     * Only builds the connection; connect opens it.
     */
    public DeviceSession(ServiceRecord service) {
        connection = new BluetoothConnection(service);
    }

    public final void connect() {
        connection.open();
    }

    public final void disconnect() {
        connection.close();
    }

    /**
     * Read Device Identification (function 43, MEI type 14): the second object, the product code.
     */
    public final String readText(int unit) throws TransportException, ConnectionException {
        DeviceIdRequest request = new DeviceIdRequest();
        request.setFlag(1);
        // The cast cannot fail here, because exchange has already rejected any reply the request
        // does not accept.
        return ((StringTableRecord) exchange(unit, request)).getText();
    }

    /**
     * Reads count holding registers from register on (function 3).
     */
    public final Answer[] readEntries(int unit, int register, int count) throws TransportException, ConnectionException {
        RegisterReadRequest request = new RegisterReadRequest();
        request.setRegister(register);
        request.setCount(count);
        return ((PairListRecord) exchange(unit, request)).getPairs();
    }

    /**
     * readBlock for UnitValueList: a transport failure is reported as ConnectionException, the
     * only one it handles.
     */
    public final ListResponse readEntries(int unit, int code, int register, int start, int length) throws ConnectionException {
        try {
            return readBlock(unit, code, register, start, length);
        } catch (TransportException e) {
            // Only the message is kept; the cause is dropped.
            throw new ConnectionException(e.getMessage());
        }
    }

    /**
     * Function 69: the code goes in the first word, then the register, the start index and the
     * number of entries. Code 6 reads a value list (register = the list's unit), code 0 the words
     * of a block (register = the handle, start = the first word).
     */
    public final ListResponse readBlock(int unit, int code, int register, int start, int length) throws TransportException, ConnectionException {
        ListCondition request = new ListCondition();
        request.setFirstWord(code);
        request.setRegister(register);
        request.setStart(start);
        request.setCount(length);
        return (ListResponse) exchange(unit, request);
    }

    /**
     * writeBlock for UnitValueList, which handles only ConnectionException.
     */
    public final UnsignedShortReply writeEntries(int unit, int code, int register, int start, int count, Answer[] values) throws ConnectionException {
        try {
            return writeBlock(unit, code, register, start, count, values);
        } catch (TransportException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    /**
     * Function 90 with the code as sub code, the counterpart of readBlock: the register and the
     * start index, then count values of two bytes. The reply holds a size: for a value list, its
     * size after the write.
     */
    public final UnsignedShortReply writeBlock(int unit, int code, int register, int start, int count, Answer[] values) throws TransportException, ConnectionException {
        // Two bytes per value, so count 3 gives 6 data bytes. values needs at least count entries,
        // each with two bytes, or the copy throws.
        byte[] data = new byte[2 * count];
        for (int i = 0; i < count; i++) {
            System.arraycopy(values[i].getBytes(), 0, data, 2 * i, 2);
        }
        ByteArrayBlock request = new ByteArrayBlock();
        request.setCode(code);
        request.setRegister(register);
        request.setStart(start);
        // The length is in bytes, not values.
        request.setLength(data.length);
        request.setData(data);
        return (UnsignedShortReply) exchange(unit, request);
    }

    /**
     * Function 90, sub code 49: one frame of the service channel each way (see CommandWorker).
     */
    public final EncapsulationReply sendRequest(int unit, int priority, int sequence, int version, int errorCode, byte[] frame) throws TransportException, ConnectionException {
        return (EncapsulationReply) exchange(unit, new EncapsulationRequest(priority, sequence, version, errorCode, frame));
    }

    /**
     * Function 90 with a UmasTransfer request: its kind is the sub code and data its fields. The
     * reply is a RawDataRecord holding the reply's sub code and its bytes after the function code.
     */
    public final RawDataRecord writeChunk(int unit, int kind, byte[] data) throws TransportException, ConnectionException {
        RawDataRequest request = new RawDataRequest();
        request.setType(kind);
        request.setPayload(data);
        return (RawDataRecord) exchange(unit, request);
    }

    /**
     * Writes the values to consecutive registers from register on (function 16).
     */
    public final void writeRecords(int unit, int register, Answer[] values) throws TransportException, ConnectionException {
        EntriesRecord request = new EntriesRecord();
        request.setRegister(register);
        request.setEntries(values);
        // The reply is only checked by exchange and then dropped; a refused write surfaces as
        // ErrorCodeException.
        exchange(unit, request);
    }

    /**
     * Writes one register (function 6).
     */
    public final void sendNotification(int unit, int register, int value) throws TransportException, ConnectionException {
        RegisterWriteRequest request = new RegisterWriteRequest();
        request.setRegister(register);
        request.setValue(value);
        // As in writeRecords, the reply matters only for the error it may raise.
        exchange(unit, request);
    }

    /**
     * Function 68, kind 1: three bytes, for the graphic keypad's status exchange 0, the jog and the
     * key bits; the reply's value comes back and the reply is kept for getLastResponse.
     */
    public final int sendStatus(int unit, int first, int jog, int keys) throws TransportException, ConnectionException {
        TripleByteRecord request = new TripleByteRecord();
        request.setFirst(first);
        request.setJog(jog);
        request.setKeys(keys);
        // Set only after the cast succeeds, so a failed exchange leaves the earlier reply in
        // place.
        lastResponse = (ExplicitStatusRecord) exchange(unit, request);
        return lastResponse.getValue();
    }

    public final ExplicitStatusRecord getLastResponse() {
        return lastResponse;
    }

    /**
     * Function 68, kind 0: four bytes; returns the value byte of the reply.
     */
    public final int writeSetting(int unit, int levelA, int levelB, int levelC, int levelD) throws TransportException, ConnectionException {
        LevelRecord request = new LevelRecord();
        request.setLevelA(levelA);
        request.setLevelB(levelB);
        request.setLevelC(levelC);
        request.setLevelD(levelD);
        return ((ExplicitDataRecord) exchange(unit, request)).getValue();
    }

    /**
     * The layout of the keypad screen of that id (function 68, kind 5).
     */
    public final Component[] readRanges(int unit, int screen) throws TransportException, ConnectionException {
        ScreenLayoutRequest request = new ScreenLayoutRequest();
        request.setScreen(screen);
        return ((CompositeRecord) exchange(unit, request)).getChildren();
    }

    /**
     * The packets of one keypad slot, 0 to 15 (function 68, kind 4).
     */
    public final Packet[] readDescriptors(int unit, int slot) throws TransportException, ConnectionException {
        NibbleRecord request = new NibbleRecord();
        request.setLow(slot);
        return ((RecordList) exchange(unit, request)).getEntries();
    }

    /**
     * Reads the drive's item of that id (function 66): count bytes, the item cut or padded to it.
     */
    public final byte[] readData(int unit, byte[] id, int count) throws TransportException, ConnectionException {
        PayloadCondition request = new PayloadCondition();
        request.setPayload(id);
        byte[] item = ((DataRecord) exchange(unit, request)).getData();
        byte[] data = new byte[count];
        // A shorter item is padded with zeros: a 3-byte item read with count 5 gives its 3 bytes,
        // then 2 zeros.
        System.arraycopy(item, 0, data, 0, Math.min(count, item.length));
        return data;
    }

    /**
     * Writes the item of that id (function 66 with the read flag cleared): the id, then the data.
     */
    public final void writeData(int unit, byte[] id, byte[] data) throws TransportException, ConnectionException {
        PayloadCondition request = new PayloadCondition();
        // With the read flag cleared the request becomes a write, and its reply carries no data.
        request.setReadFlag(0);
        // The id comes first, then the data: a 6-byte id and 4 data bytes give a 10-byte payload.
        byte[] payload = new byte[id.length + data.length];
        System.arraycopy(id, 0, payload, 0, id.length);
        System.arraycopy(data, 0, payload, id.length, data.length);
        request.setPayload(payload);
        // A refused write surfaces from exchange as ErrorCodeException.
        exchange(unit, request);
    }

    /**
     * Sends the request to the unit and returns the reply the request accepts.
     */
    private synchronized ReplyPacket exchange(int unit, Condition request) throws TransportException, ConnectionException {
        // A closed link fails here, before a transaction id is used up.
        if (!connection.isOpen()) {
            throw new ConnectionException("Not connected.");
        }
        ConnectionStreamTransport transport = (ConnectionStreamTransport) connection.getTransport();
        ReplyPacket reply;
        try {
            // Wraps from 65535 to 0 to fit the two-byte field; the first request after
            // construction gets 1.
            transactionId = (transactionId + 1) & 0xFFFF;
            request.setTransactionId(transactionId);
            request.setUnitId(unit);
            // The frame is built in memory first, so its length field can be patched before
            // anything is sent.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            request.writeTo(new DataOutputStream(bytes));
            byte[] frame = bytes.toByteArray();
            // The length field counts the bytes after it; the requests of variable size leave it unset.
            frame[4] = (byte) ((frame.length - 6) >> 8);
            // A 12-byte frame gives 0 and 6.
            frame[5] = (byte) (frame.length - 6);

            InputStream input = transport.getInputStream();
            // Bytes left over from an earlier, timed-out exchange are dropped first.
            input.reset();
            // The frame goes out in one write and is flushed, so the drive gets the whole request
            // at once.
            transport.getOutputStream().write(frame);
            transport.getOutputStream().flush();

            DataInputStream in = new DataInputStream(input);
            byte[] header = new byte[6];
            // The length field is the header's last two bytes, big-endian.
            in.readFully(header);
            int length = ((header[4] & 0xFF) << 8) | (header[5] & 0xFF);
            // Anything under 2 could not hold the unit id and the function code that createReply
            // reads at frame[7].
            if (length < 2) {
                throw new TransportException("Bad frame length " + length + ".");
            }
            // The header is copied in front of the body, so the reply parses the whole frame from
            // its first byte.
            frame = new byte[6 + length];
            System.arraycopy(header, 0, frame, 0, 6);
            in.readFully(frame, 6, length);
            // The reply class is chosen from the raw bytes before any parsing.
            reply = createReply(request, frame);
            reply.readFrom(new DataInputStream(new ByteArrayInputStream(frame)));
        } catch (IOException e) {
            // A short frame (EOFException) and any other read or write failure become
            // TransportException.
            throw new TransportException(e.getMessage());
        }
        if (!request.accepts(reply)) {
            // Exception replies (function code | 0x80) are the ByteRecord holding the exception code.
            if (reply instanceof ByteRecord) {
                throw new ErrorCodeException(((ByteRecord) reply).getValue());
            }
            throw new TransportException("Unexpected reply " + reply.getClass().getName() + ".");
        }
        return reply;
    }

    /**
     * Functions 66, 68 and 69 tell their replies apart by the first data byte, function 90 by the
     * third (after its two reserved bytes); the others by the function code alone. UmasTransfer's
     * requests (RawDataRequest) read any function 90 reply whole.
     */
    private static ReplyPacket createReply(Condition request, byte[] frame) {
        // Index 7 follows the 6 header bytes and the unit id.
        int function = frame[7] & 0xFF;
        // For function 68, frame[8] is the kind, for example 5 for a screen layout.
        int at = function == 90 ? 10 : 8;
        // The length check keeps a short reply from being indexed; such a reply falls through to
        // the lookup by function code alone.
        if (request instanceof RawDataRequest && function == 90 && frame.length > at) {
            // frame.length - 8 counts the bytes after the function code: a 14-byte frame gives 6.
            return new RawDataRecord(frame[at] & 0xFF, frame.length - 8);
        }
        if ((function == 66 || function == 68 || function == 69 || function == 90) && frame.length > at) {
            return ReplyPacket.create(function, frame[at] & 0xFF);
        }
        // Exception replies, function code plus 0x80, are also looked up here.
        return ReplyPacket.create(function);
    }
}
