/*
 * STAND-IN DRIVE, configuration transfers. Not part of PowerMobile: the part of the stand-in drive
 * (StandInDrive) that answers the drive menu's Download and Upload, for the model the stand-in
 * presents; its series gives the drive type as DriveSession.detectSeries does:
 *   all types  68 kind 1   handles: open (second byte 0x14 a value list, 24 a module), select a
 *                          configuration (24 or 8 with a handle: register 8020), release (0); the
 *                          graphic keypad's status exchange, kind 1 too, is answered before this;
 *   type 0     69 code 6 / 90 sub code 6   read / write the value list;
 *   type 1     69 code 0 / 90 sub code 0   read / write words of the register table;
 *              90 sub codes 48-53          begin, packet and end of a file's download and upload;
 *                                          files are kept per configuration (register 8020);
 *   type 2     90 sub code 49              frames of the service channel: a session, the devices
 *                                          of its settings, their compatibility data and files,
 *                                          each file downloaded and uploaded page by page;
 *   type 3     registers only (functions 3 and 6 of StandInDrive).
 * What a download writes is kept in memory and served to the next upload.
 * Settings (drive.properties): device.<node>=<slot>,<code, hex>,<compatibility data, hex> (type 2);
 * file.<configuration or node>.<a.b.c.d>=<data, hex> (types 1 and 2); list=<values, 4 hex digits
 * each> (type 0).
 */
package drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

final class ConfigTransfers {
    private static final int PAGE = 32;
    private static final int OK = 254;

    /** A file on its way in or out: where it belongs, and its bytes. */
    private static final class Transfer {
        final int owner;
        final int address;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        int packets;

        Transfer(int owner, int address) {
            this.owner = owner;
            this.address = address;
        }
    }

    private final Map<Integer, Integer> registers;
    private int type;
    private final Set<Integer> handles = new TreeSet<Integer>();
    private final List<Integer> list = new ArrayList<Integer>();
    /** Type 1: configuration, type 2: node -> file id a.b.c.d -> data. */
    private final Map<Integer, Map<Integer, byte[]>> files = new TreeMap<Integer, Map<Integer, byte[]>>();
    /** Type 2: node -> slot, code, and the node's compatibility data. */
    private final Map<Integer, int[]> devices = new TreeMap<Integer, int[]>();
    private final Map<Integer, byte[]> compatibility = new TreeMap<Integer, byte[]>();
    private final Map<Integer, Transfer> transfers = new HashMap<Integer, Transfer>();
    private int nextHandle;
    private int nextId;

    ConfigTransfers(Map<Integer, Integer> registers) {
        this.registers = registers;
    }

    void load(Properties settings) {
        type = type(settings.getProperty("product"));
        handles.clear();
        list.clear();
        files.clear();
        devices.clear();
        compatibility.clear();
        transfers.clear();
        for (int value : words(settings.getProperty("list", ""))) {
            list.add(value);
        }
        for (String key : settings.stringPropertyNames()) {
            String value = settings.getProperty(key).trim();
            if (key.startsWith("device.")) {
                String[] parts = value.split(",");
                int node = Integer.parseInt(key.substring(7));
                devices.put(node, new int[] { Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim(), 16) });
                compatibility.put(node, bytes(parts[2].trim()));
            } else if (key.startsWith("file.")) {
                int dot = key.indexOf('.', 5);
                files(Integer.parseInt(key.substring(5, dot))).put(address(key.substring(dot + 1)), bytes(value));
            }
        }
    }

    /** The drive type of a model, as DriveSession.detectSeries gives it. */
    static int type(String model) {
        if (model.startsWith("ATV212")) {
            return 3;
        }
        if (model.startsWith("ATV31") || model.startsWith("ATS22")) {
            return 0;
        }
        return model.startsWith("ATV61") || model.startsWith("ATV71") ? 1 : 2;
    }

    /**
     * The reply PDU to a transfer's request PDU, or null for a request that is none of them.
     */
    byte[] answer(byte[] pdu) throws IOException {
        int function = pdu[0] & 0xFF;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(pdu, 1, pdu.length - 1));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(function);
        if (function == 68 && pdu.length == 5 && pdu[1] == 1) {
            in.readUnsignedByte();
            int value = handle(in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte());
            if (value < 0) {
                return exception(function, 2);
            }
            // the reply of type 1 as ExplicitStatusRecord reads it: the value, then no screen
            out.writeByte(1);
            out.writeShort(value);
            out.write(new byte[8]);
        } else if (function == 69 && pdu.length == 9 && (pdu[2] & 0x0F) == 1) {
            int word = in.readUnsignedShort();
            in.readUnsignedByte();
            int handle = in.readUnsignedShort();
            int start = in.readUnsignedShort();
            int count = in.readUnsignedByte();
            List<Integer> values = read(word >> 6, start, count);
            if (values == null || !handles.contains(handle)) {
                return exception(function, 2);
            }
            // the request's first word low byte first: its low nibble tells the reply's kind
            out.writeByte(word);
            out.writeByte(word >> 8);
            out.writeByte(0);
            out.writeShort(word >> 6 == 6 ? list.size() : values.size());
            out.writeByte(values.size());
            for (int value : values) {
                out.writeShort(value);
            }
        } else if (function == 90 && pdu.length >= 4 && pdu[1] == 0 && pdu[2] == 0) {
            in.readUnsignedShort();
            int code = in.readUnsignedByte();
            out.writeShort(0);
            out.writeByte(code);
            boolean done;
            if (code == 0 || code == 6) {
                done = write(code, in, out);
            } else if (type == 1 && code >= 48 && code <= 53) {
                done = file(code, in, out);
            } else if (type == 2 && code == 49) {
                done = channel(in, out);
            } else {
                return exception(function, 1);
            }
            if (!done) {
                return exception(function, 2);
            }
        } else {
            return null;
        }
        return bytes.toByteArray();
    }

    /**
     * Function 68 kind 1 on a handle: the reply value, or -1 for a handle that is not open.
     */
    private int handle(int handle, int operation, int value) {
        if (handle == 0 && (operation == 0x14 || operation == 24)) {
            nextHandle = nextHandle % 250 + 1;
            handles.add(nextHandle);
            return nextHandle;
        }
        if (!handles.contains(handle)) {
            return -1;
        }
        if (operation == 0) {
            handles.remove(handle);
        } else if (operation == 24 || operation == 8) {
            registers.put(8020, value);
        }
        return 0;
    }

    /** Function 69: the value list (code 6, type 0) or words of the register table (code 0, type 1). */
    private List<Integer> read(int code, int start, int count) {
        if (code == 6 && type == 0) {
            return list.subList(Math.min(start, list.size()), Math.min(start + count, list.size()));
        }
        List<Integer> values = new ArrayList<Integer>();
        for (int i = start; code == 0 && type == 1 && i < start + count; i++) {
            if (!registers.containsKey(i)) {
                return null;
            }
            values.add(registers.get(i));
        }
        return code == 0 && type == 1 ? values : null;
    }

    /** Function 90 sub code 6 or 0: the counterpart of read; a list is cut after what is written. */
    private boolean write(int code, DataInputStream in, DataOutputStream out) throws IOException {
        int handle = in.readUnsignedShort();
        int start = in.readUnsignedShort();
        int[] values = words(in, in.readUnsignedShort() / 2);
        if (!handles.contains(handle) || (code == 6) != (type == 0) || (code == 0) != (type == 1)) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            if (code == 6) {
                while (list.size() <= start + i) {
                    list.add(0);
                }
                list.set(start + i, values[i]);
            } else if (registers.containsKey(start + i)) {
                registers.put(start + i, values[i]);
            } else {
                return false;
            }
        }
        if (code == 6) {
            list.subList(start + values.length, list.size()).clear();
        }
        out.writeShort(code == 6 ? list.size() : values.length);
        return true;
    }

    /**
     * Type 1, function 90 sub codes 48 to 53 (UmasTransfer): files of the configuration selected in
     * register 8020.
     */
    private boolean file(int code, DataInputStream in, DataOutputStream out) throws IOException {
        Integer configuration = registers.get(8020);
        if (configuration == null) {
            return false;
        }
        if (code == 48 || code == 51) {
            int address = in.readInt();
            byte[] data = files(configuration).get(address);
            if (code == 51 && data == null) {
                out.writeByte(0);
                out.writeShort(0);
                out.writeInt(0);
                return true;
            }
            Transfer transfer = new Transfer(configuration, address);
            int id = begin(transfer);
            out.writeByte(OK);
            out.writeShort(id);
            if (code == 51) {
                transfer.data.write(data);
                out.writeInt(data.length);
            }
            return true;
        }
        Transfer transfer = transfers.get(in.readUnsignedShort());
        return transfer != null && step(code - 48, transfer, in, out);
    }

    /**
     * Type 2, function 90 sub code 49: one frame of the service channel each way, with the sequence
     * number echoed. A frame is source, destination, sequence, flags and service id, two
     * parameters, length, checksum, then the service's fields.
     */
    private boolean channel(DataInputStream in, DataOutputStream out) throws IOException {
        in.readUnsignedByte();
        int sequence = in.readUnsignedByte();
        int version = in.readUnsignedByte();
        in.readUnsignedByte();
        byte[] frame = new byte[in.readUnsignedShort()];
        in.readFully(frame);
        byte[] reply = frame.length == 0 ? frame : frame(frame);
        if (reply == null) {
            return false;
        }
        out.writeByte(sequence);
        out.writeByte(0);
        out.writeByte(version);
        out.writeShort(reply.length);
        out.write(reply);
        return true;
    }

    private byte[] frame(byte[] frame) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame, 8, frame.length - 8));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int node = frame[0] & 0xFF;
        int service = frame[3] & 0x3F;
        int code = in.readUnsignedByte();
        if (service == 63) {
            // open 1 -> 2 with the session id, keep-alive 3 -> 4, close 5 -> 6
            out.writeByte(code + 1);
            if (code == 1) {
                nextId = nextId % 250 + 1;
                out.writeByte(nextId);
            }
        } else if (service == 1 && code == 172) {
            code = in.readUnsignedByte();
            out.writeByte(172);
            out.writeByte(code);
            out.writeByte(0);
            if (!system(code, node, in, out)) {
                return null;
            }
        } else if (service == 4) {
            out.writeByte(code);
            if (!transfer(code, node, in, out)) {
                return null;
            }
        } else {
            return null;
        }
        byte[] body = bytes.toByteArray();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(frame[1]);
        reply.write(node);
        reply.write(0x80 | service);
        reply.write(0x80 | service);
        reply.write(frame[4]);
        reply.write(frame[5]);
        reply.write(8 + body.length);
        reply.write(0);
        reply.write(body);
        return reply.toByteArray();
    }

    /** Service 1: the system and its devices. */
    private boolean system(int code, int node, DataInputStream in, DataOutputStream out) throws IOException {
        switch (code) {
        case 1: {
            // open for download: where the devices asked for are; their files are replaced
            in.readUnsignedByte();
            int count = in.readUnsignedByte();
            ByteArrayOutputStream found = new ByteArrayOutputStream();
            int matches = 0;
            for (int i = 0; i < count; i++) {
                int slot = in.readUnsignedByte();
                in.readUnsignedByte();
                int deviceCode = in.readUnsignedByte() << 16 | in.readUnsignedShort();
                for (Map.Entry<Integer, int[]> device : devices.entrySet()) {
                    if (device.getValue()[0] == slot && device.getValue()[1] == deviceCode) {
                        files(device.getKey()).clear();
                        device(found, device.getKey());
                        matches++;
                    }
                }
            }
            out.writeByte(matches == count ? 0 : 1);
            out.writeByte(matches);
            out.write(found.toByteArray());
            return true;
        }
        case 2:
            // open for upload: every device
            out.writeByte(0);
            out.writeByte(devices.size());
            for (int device : devices.keySet()) {
                device(out, device);
            }
            return true;
        case 3:
            // close, with 0 or 5: closed, mode 0
            out.writeByte(0);
            return true;
        case 4:
            out.writeByte(devices.containsKey(node) ? 0 : 1);
            out.writeInt(files(node).size());
            return true;
        case 5: {
            in.readUnsignedByte();
            byte[] data = new byte[in.readUnsignedByte()];
            in.readFully(data);
            out.writeByte(devices.containsKey(node) && java.util.Arrays.equals(data, compatibility.get(node)) ? 0 : 1);
            return true;
        }
        case 7: {
            byte[] data = compatibility.containsKey(node) ? compatibility.get(node) : new byte[0];
            out.writeByte(devices.containsKey(node) ? 0 : 1);
            out.writeByte(data.length);
            out.write(data);
            return true;
        }
        default:
            return false;
        }
    }

    private void device(java.io.OutputStream out, int node) throws IOException {
        int[] device = devices.get(node);
        out.write(device[0]);
        out.write(node);
        out.write(device[1] >> 16);
        out.write(device[1] >> 8);
        out.write(device[1]);
    }

    /** Service 4: a device's files, page by page. */
    private boolean transfer(int code, int node, DataInputStream in, DataOutputStream out) throws IOException {
        if (!devices.containsKey(node)) {
            return false;
        }
        if (code == 0 || code == 3) {
            int key = in.readInt();
            Integer address = key;
            if (code == 3) {
                // the file by its place in the device's list
                List<Integer> addresses = new ArrayList<Integer>(files(node).keySet());
                address = key < addresses.size() ? addresses.get(key) : null;
            }
            out.writeByte(address == null ? 0 : OK);
            Transfer transfer = new Transfer(node, address == null ? 0 : address);
            out.writeShort(address == null ? 0 : begin(transfer));
            if (code == 3) {
                out.writeInt(transfer.address);
                if (address != null) {
                    transfer.data.write(files(node).get(address));
                }
            }
            return true;
        }
        Transfer transfer = transfers.get(in.readUnsignedShort());
        return transfer != null && transfer.owner == node && step(code, transfer, in, out);
    }

    /**
     * The steps after a begin, numbered as the transfer service's sub codes (UmasTransfer's less 48):
     * 1 a packet of a download, 2 its end, 4 a page of an upload, 5 its end.
     */
    private boolean step(int step, Transfer transfer, DataInputStream in, DataOutputStream out) throws IOException {
        int number = in.readUnsignedShort();
        if (step == 1) {
            byte[] data = new byte[in.readUnsignedShort()];
            in.readFully(data);
            boolean next = number == ++transfer.packets;
            transfer.data.write(data);
            out.writeByte(next ? OK : 0);
            out.writeByte(0);
        } else if (step == 4) {
            page(transfer, number, out);
        } else {
            if (step == 2) {
                files(transfer.owner).put(transfer.address, transfer.data.toByteArray());
            }
            transfers.values().remove(transfer);
            out.writeByte(OK);
        }
        return true;
    }

    private int begin(Transfer transfer) {
        nextId = nextId % 0xFFFF + 1;
        transfers.put(nextId, transfer);
        return nextId;
    }

    /**
     * Page number (from 1) of a file being uploaded: a zero byte, whether more pages follow, the
     * length and the bytes.
     */
    private static void page(Transfer transfer, int number, DataOutputStream out) throws IOException {
        byte[] data = transfer.data.toByteArray();
        int from = Math.min(data.length, (number - 1) * PAGE);
        int to = Math.min(data.length, from + PAGE);
        out.writeByte(0);
        out.writeShort(to < data.length ? 1 : 0);
        out.writeShort(to - from);
        out.write(data, from, to - from);
    }

    private Map<Integer, byte[]> files(Integer owner) {
        if (!files.containsKey(owner)) {
            files.put(owner, new LinkedHashMap<Integer, byte[]>());
        }
        return files.get(owner);
    }

    private static int address(String dotted) {
        int value = 0;
        for (String part : dotted.split("\\.")) {
            value = value << 8 | Integer.parseInt(part);
        }
        return value;
    }

    private static byte[] bytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    private static int[] words(String hex) {
        int[] values = new int[hex.trim().length() / 4];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.parseInt(hex.trim().substring(4 * i, 4 * i + 4), 16);
        }
        return values;
    }

    private static int[] words(DataInputStream in, int count) throws IOException {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = in.readUnsignedShort();
        }
        return values;
    }

    private static byte[] exception(int function, int code) {
        return new byte[] { (byte) (function | 0x80), (byte) code };
    }
}
