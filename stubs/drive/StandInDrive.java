/*
 * STAND-IN DRIVE. Not part of PowerMobile: a plain program that plays a variable-speed drive for
 * running and testing the MIDlet without one. It is a device on BlueCove's emulated Bluetooth stack
 * (bluecove.stack=emulator): discoverable, named "ATV..." through the emulator's configuration, with
 * a Serial Port service (UUID 0x1101) that answers Modbus-TCP frames (transaction id, protocol id,
 * length, unit id, function code, data):
 *   0x2B/0x0E  Read Device Identification: vendor, product code (2nd object), revision;
 *   3 and 4    read registers;  6 write one register;  16 write registers;
 *   68, 69, 90 the configuration transfers of the drive menu's Download and Upload (ConfigTransfers);
 * from a register table it holds in memory and changes on writes; the keypads' registers and
 * functions 66 and 68 are answered by Keypads.java. A register it does not hold gets
 * exception reply code 2, an unknown function code 1. It answers only the unit ids of its settings.
 * It hosts the emulator server itself, with the RMI registry bound to 127.0.0.1 only; with
 * rmiPort=0 the emulator runs in this JVM without RMI (the JUnit case).
 *
 * Settings: a properties file, by default stubs/drive/drive.properties (see the comments there).
 * By hand:  mvn -q -o test-compile exec:exec@drive   (or: java -cp target/test-classes:<bluecove,
 *           bluecove-emu jars> drive.StandInDrive [settings file])
 * In JUnit: StandInDrive.start(settings) with the same settings; it serves from its own threads.
 */
package drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;

public final class StandInDrive {
    private static final String SERIAL_PORT = "0000110100001000800000805F9B34FB";

    private String vendor;
    private String product;
    private String revision;
    private final Set<Integer> units = new TreeSet<Integer>();
    private final Map<Integer, Integer> registers = new TreeMap<Integer, Integer>();
    private final ConfigTransfers transfers = new ConfigTransfers(registers);
    private volatile StreamConnectionNotifier notifier;
    private Keypads keypads;

    public static void main(String[] args) throws Exception {
        Properties settings = read(args.length > 0 ? args[0] : "stubs/drive/drive.properties");
        start(settings);
        System.out.println("Stand-in drive " + settings.getProperty("product") + " is up; stop it with Ctrl-C.");
        Thread.sleep(Long.MAX_VALUE);
    }

    public static Properties read(String file) throws IOException {
        Properties settings = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        return settings;
    }

    /**
     * Starts the emulated device and its service on a thread of its own, and returns once the
     * service is registered.
     */
    public static StandInDrive start(final Properties settings) throws Exception {
        final StandInDrive drive = new StandInDrive();
        drive.load(settings);
        final String address = settings.getProperty("address", "0B10000000A1").toUpperCase();
        final String port = settings.getProperty("rmiPort", "8090").trim();
        String product = settings.getProperty("product");
        final String name = settings.getProperty("name", product.startsWith("ATV") ? product : "ATV" + product);

        // The emulator server reads the device names from this file when it starts.
        File config = File.createTempFile("bluecove-emulator", ".properties");
        config.deleteOnExit();
        Writer out = new FileWriter(config);
        out.write("deviceInquiryDuration=1\ndeviceInquiryRandomDelay=false\n" + address + ".deviceName=" + name + "\n");
        out.close();
        System.setProperty("bluecove.emulator.properties", config.getAbsolutePath());
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        if (RMISocketFactory.getSocketFactory() == null) {
            RMISocketFactory.setSocketFactory(new RMISocketFactory() {
                public Socket createSocket(String host, int p) throws IOException {
                    return new Socket(host, p);
                }

                public ServerSocket createServerSocket(int p) throws IOException {
                    return new ServerSocket(p, 50, InetAddress.getLoopbackAddress());
                }
            });
        }

        final CountDownLatch ready = new CountDownLatch(1);
        final Exception[] failure = new Exception[1];
        Thread thread = new Thread("stand-in drive " + name) {
            public void run() {
                try {
                    // A stack of its own, so that a client in the same JVM gets another device.
                    BlueCoveImpl.useThreadLocalBluetoothStack();
                    BlueCoveImpl.setConfigProperty("bluecove.stack", "emulator");
                    BlueCoveImpl.setConfigProperty("bluecove.emu.rmiRegistry", port.equals("0") ? "false" : "true");
                    BlueCoveImpl.setConfigProperty("bluecove.emu.rmiRegistryHost", "localhost");
                    BlueCoveImpl.setConfigProperty("bluecove.emu.rmiRegistryPort", port);
                    BlueCoveImpl.setConfigProperty("bluecove.deviceAddress", address);
                    LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
                    drive.notifier = (StreamConnectionNotifier) Connector.open("btspp://localhost:" + SERIAL_PORT + ";name=" + name);
                } catch (Exception e) {
                    failure[0] = e;
                    return;
                } finally {
                    ready.countDown();
                }
                drive.accept();
            }
        };
        thread.setDaemon(true);
        thread.start();
        ready.await();
        if (failure[0] != null) {
            throw failure[0];
        }
        return drive;
    }

    /**
     * Takes the product, units and registers from the settings; the running device keeps its name.
     */
    public synchronized void load(Properties settings) {
        vendor = settings.getProperty("vendor", "Stand-in");
        product = settings.getProperty("product");
        revision = settings.getProperty("revision", "V1.0");
        units.clear();
        for (String unit : settings.getProperty("units", "248").split(",")) {
            units.add(Integer.valueOf(unit.trim()));
        }
        keypads = new Keypads(settings);
        registers.clear();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("register.")) {
                registers.put(Integer.valueOf(key.substring(9)), Integer.decode(settings.getProperty(key).trim()));
            }
        }
        transfers.load(settings);
    }

    public synchronized Integer register(int register) {
        return registers.get(register);
    }

    private void accept() {
        while (true) {
            final StreamConnection connection;
            try {
                connection = notifier.acceptAndOpen();
            } catch (IOException e) {
                return;
            }
            Thread serving = new Thread("stand-in drive connection") {
                public void run() {
                    serve(connection);
                }
            };
            serving.setDaemon(true);
            serving.start();
        }
    }

    /**
     * Answers frames until the client closes the link.
     */
    private void serve(StreamConnection connection) {
        try {
            DataInputStream in = connection.openDataInputStream();
            OutputStream out = connection.openOutputStream();
            while (true) {
                int transaction = in.readUnsignedShort();
                int protocol = in.readUnsignedShort();
                int length = in.readUnsignedShort();
                if (length < 2) {
                    throw new IOException("Bad frame length " + length);
                }
                int unit = in.readUnsignedByte();
                byte[] pdu = new byte[length - 1];
                in.readFully(pdu);
                byte[] reply = answer(unit, pdu);
                System.out.println("stand-in drive: unit " + unit + " function " + (pdu[0] & 0xFF) + (reply == null ? ": not my unit" : ""));
                if (reply == null || protocol != 0) {
                    continue;
                }
                DataOutputStream frame = new DataOutputStream(out);
                frame.writeShort(transaction);
                frame.writeShort(0);
                frame.writeShort(reply.length + 1);
                frame.writeByte(unit);
                frame.write(reply);
                frame.flush();
            }
        } catch (EOFException e) {
            // the client closed the link
        } catch (IOException e) {
            System.out.println("stand-in drive: " + e);
        } finally {
            try {
                connection.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    /**
     * The reply PDU (function code and data) to a request PDU, or null for a unit it is not.
     */
    synchronized byte[] answer(int unit, byte[] pdu) throws IOException {
        if (!units.contains(unit)) {
            return null;
        }
        byte[] keypad = keypads.answer(unit, pdu);
        if (keypad != null) {
            return keypad;
        }
        int function = pdu[0] & 0xFF;
        byte[] transfer = transfers.answer(pdu);
        if (transfer != null) {
            return transfer;
        }
        DataInputStream request = new DataInputStream(new ByteArrayInputStream(pdu, 1, pdu.length - 1));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(bytes);
        reply.writeByte(function);
        try {
            switch (function) {
            case 0x2B: {
                int mei = request.readUnsignedByte();
                int code = request.readUnsignedByte();
                int object = request.readUnsignedByte();
                String[] objects = { vendor, product, revision };
                if (mei != 0x0E || code < 1 || code > 4 || (code == 4 && object > 2)) {
                    return exception(function, 3);
                }
                // Stream access (codes 1 to 3) always starts at object 0 here, whatever object id
                // the request names; Modbus starts the reply at the requested object.
                int first = code == 4 ? object : 0;
                int last = code == 4 ? object : 2;
                reply.writeByte(0x0E);
                reply.writeByte(code);
                reply.writeByte(0x81);
                reply.writeByte(0);
                reply.writeByte(0);
                reply.writeByte(last - first + 1);
                for (int i = first; i <= last; i++) {
                    reply.writeByte(i);
                    reply.writeByte(objects[i].length());
                    reply.writeBytes(objects[i]);
                }
                break;
            }
            case 3:
            case 4: {
                int start = request.readUnsignedShort();
                int count = request.readUnsignedShort();
                if (count < 1 || count > 125) {
                    return exception(function, 3);
                }
                reply.writeByte(2 * count);
                for (int i = start; i < start + count; i++) {
                    if (!registers.containsKey(i)) {
                        return exception(function, 2);
                    }
                    reply.writeShort(registers.get(i));
                }
                break;
            }
            case 6: {
                int register = request.readUnsignedShort();
                int value = request.readUnsignedShort();
                if (!registers.containsKey(register)) {
                    return exception(function, 2);
                }
                registers.put(register, value);
                reply.writeShort(register);
                reply.writeShort(value);
                break;
            }
            case 16: {
                int start = request.readUnsignedShort();
                int count = request.readUnsignedShort();
                if (count < 1 || count > 123 || request.readUnsignedByte() != 2 * count || request.available() < 2 * count) {
                    return exception(function, 3);
                }
                for (int i = start; i < start + count; i++) {
                    if (!registers.containsKey(i)) {
                        return exception(function, 2);
                    }
                }
                for (int i = start; i < start + count; i++) {
                    registers.put(i, request.readUnsignedShort());
                }
                reply.writeShort(start);
                reply.writeShort(count);
                break;
            }
            default:
                return exception(function, 1);
            }
        } catch (EOFException e) {
            return exception(function, 3);
        }
        return bytes.toByteArray();
    }

    private static byte[] exception(int function, int code) {
        return new byte[] { (byte) (function | 0x80), (byte) code };
    }
}
