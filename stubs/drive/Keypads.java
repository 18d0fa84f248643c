/*
 * STAND-IN DRIVE, keypad part (the device itself is StandInDrive.java). Not part of PowerMobile: the
 * drive's front panel as PowerMobile's three remote keypads reach it, from a state held in memory.
 * The drive has three settings (ACC and DEC in tenths of a second, HSP in tenths of a hertz) and
 * shows them in two menus:
 *
 * 7-segment menu, four characters "rdY", "ACC", "dEC", "HSP"; up/down pick a code, ENT (or right)
 * on a setting shows its value, up/down change it, ENT (or right) goes back to the code.
 *   keypad lite (ATV12): 62100 the keypad id (odd), 62101 the mode the keypad writes (12), 62102 the
 *     key bits (up 0x04, down 0x08, ENT 0x40, right 0x20), 62208..62212 the display: segment masks
 *     of digits 1-2 and 3-4, low byte first, then three words 0.
 *   keypad ATV31, on units 248 and 249: 64021 0, 64022 the key bits of that unit (up 4, down 8,
 *     ENT 1, right 2; the drive acts on a key newly set in either unit's register), 64023..64024
 *     the display in ASCII, two characters a word, low byte first, bit 7 the decimal point.
 *   A key acts when its bit is newly set; writing the register again with the bit still set, or
 *   with the bit that stayed set, does nothing.
 *
 * Graphic keypad, function 68 (first data byte the request kind, the reply's first byte its type):
 *   kind 0 (4 bytes, second 1): opens the keypad session; reply type 0 with the session answer of
 *     the settings (0 flash tool mode, 255 another keypad; anything else opens).
 *   kind 1 (0, jog, key bits) in a session: jog 1-127 turns clockwise (down, more), 128 + n counter-
 *     clockwise; key bits F1 1, F2 2, F3 4, F4 8, ENT 16, ESC 32 act when newly set. Reply type 1:
 *     the status (2 bytes: 0 nothing new, 1 screen changed, 2 configuration exchange, 3 session
 *     closed), the screen id, the slots to fetch (2 bytes), the active line's bit (2 bytes),
 *     scroll 0, down arrow, up arrow; status 1 also once a second, as the display refreshes.
 *     Outside a session kind 1 is not answered here.
 *   kind 5 (screen id, any): the screen's layout, reply type 6; kind 4 (slot in the low nibble):
 *     the slot's packets, reply type 5 (see PowerMobile's CompositeRecord and RecordList).
 *   Screens: 1 MAIN MENU (Settings, Save configuration, Load configuration, Factory settings,
 *     About; ESC closes the session), 2 SETTINGS (ACC, DEC, HSP with a bar graph of HSP; F1 HOME),
 *     3 one setting's value (jog changes it, ENT keeps it, ESC drops it), 4 ABOUT (the keypad
 *     version it was told). The texts are label keys of PowerMobile's labels.properties.
 * Configuration exchange, function 66 (type 1, read flag in bit 7 of the next byte, payload id
 *   then data): items KH (header: 18 + 128), KE (four 8-byte entries: action, folder, id),
 *   KV (the keypad version, written), CF0001 (the 128-byte configuration: ACC, DEC, HSP, 2 bytes
 *   each). Status 2 comes once at the session's start (version only) and after ENT on Save (entry:
 *   save CF0001 to folder 1) or Load (entry: load it back); the next status ends the exchange.
 */
package drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

final class Keypads {
    private static final String[] CODES = { "rdY", "ACC", "dEC", "HSP" };
    private static final String[] UNITS = { "", "s", "s", "Hz" };
    private static final int[] FACTORY = { 0, 30, 30, 500 };
    private static final byte[] CONFIGURATION = { 'C', 'F', 0, 0, 0, 1 };
    // Standard 7-segment patterns of the characters the menu shows (bits a..g, 0x80 the point).
    private static final String SHOWN = " 0123456789ACEHPSYdr";
    private static final int[] PATTERNS = { 0x00, 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F,
            0x77, 0x39, 0x79, 0x76, 0x73, 0x6D, 0x6E, 0x5E, 0x50 };

    private final int liteId;
    private final int sessionAnswer;
    private final int[] values = FACTORY.clone();

    // 7-segment menu
    private int item;
    private boolean showValue;
    private int liteMode;
    private int liteKeys;
    private final int[] atv31Keys = new int[2];
    private int atv31Pressed;

    // graphic keypad
    private boolean session;
    private int screen;
    private int line;
    private int editing;
    private int edited;
    private int enabled;
    private boolean leaving;
    private int graphicKeys;
    private byte[] entries;
    private boolean exchanging;
    private String version;
    private long refreshed;

    Keypads(Properties settings) {
        liteId = Integer.decode(settings.getProperty("keypad.id", "11").trim());
        sessionAnswer = Integer.decode(settings.getProperty("keypad.session", "1").trim());
    }

    /**
     * The reply PDU to a keypad request, or null when the request is not one of the keypads'.
     */
    byte[] answer(int unit, byte[] pdu) throws IOException {
        int function = pdu[0] & 0xFF;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(pdu, 1, pdu.length - 1));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(function);
        switch (function) {
        case 3: {
            int start = in.readUnsignedShort();
            int count = in.readUnsignedShort();
            // A count of 0 gets an empty reply here, whereas Modbus answers a read quantity below
            // 1 with exception code 3, which StandInDrive.answer would send if this returned null.
            int[] words = read(unit, start, count);
            if (words == null) {
                return null;
            }
            out.writeByte(2 * count);
            for (int word : words) {
                out.writeShort(word);
            }
            break;
        }
        case 6: {
            int register = in.readUnsignedShort();
            int value = in.readUnsignedShort();
            if (!write(unit, register, value)) {
                return null;
            }
            out.writeShort(register);
            out.writeShort(value);
            break;
        }
        case 16: {
            int register = in.readUnsignedShort();
            int count = in.readUnsignedShort();
            // The byte count is skipped without a check; Modbus answers a byte count other than
            // twice the register count with exception code 3.
            in.readUnsignedByte();
            if (count != 1 || !write(unit, register, in.readUnsignedShort())) {
                return null;
            }
            out.writeShort(register);
            out.writeShort(count);
            break;
        }
        case 68:
            return graphic(in, out) ? bytes.toByteArray() : null;
        case 66:
            exchange(in, out);
            break;
        default:
            return null;
        }
        return bytes.toByteArray();
    }

    private int[] read(int unit, int start, int count) {
        int[] words = new int[count];
        for (int i = 0; i < count; i++) {
            int register = start + i;
            if (register == 62100) {
                words[i] = liteId;
            } else if (register == 62101) {
                words[i] = liteMode;
            } else if (register == 62102) {
                words[i] = liteKeys;
            } else if (register >= 62208 && register <= 62212) {
                int[] masks = segments();
                words[i] = register > 62209 ? 0 : masks[2 * (register - 62208)] | masks[2 * (register - 62208) + 1] << 8;
            } else if (register == 64021) {
                words[i] = 0;
            } else if (register == 64022 && (unit == 248 || unit == 249)) {
                words[i] = atv31Keys[unit - 248];
            } else if ((register == 64023 || register == 64024) && (unit == 248 || unit == 249)) {
                String text = display();
                int at = 2 * (register - 64023);
                words[i] = ascii(text, at) | ascii(text, at + 1) << 8;
            } else {
                return null;
            }
        }
        return words;
    }

    private boolean write(int unit, int register, int value) {
        if (register == 62101) {
            liteMode = value;
        } else if (register == 62102) {
            int pressed = value & ~liteKeys;
            liteKeys = value;
            press(pressed, 0x04, 0x08, 0x40, 0x20);
        } else if (register == 64022 && (unit == 248 || unit == 249)) {
            atv31Keys[unit - 248] = value;
            int now = atv31Keys[0] | atv31Keys[1];
            int pressed = now & ~atv31Pressed;
            atv31Pressed = now;
            press(pressed, 4, 8, 1, 2);
        } else {
            return false;
        }
        return true;
    }

    /** The 7-segment menu's answer to newly pressed keys, given the bits of up, down, ENT and right. */
    private void press(int pressed, int up, int down, int enter, int right) {
        int step = (pressed & up) != 0 ? -1 : (pressed & down) != 0 ? 1 : 0;
        if (showValue) {
            values[item] = Math.max(0, Math.min(9999, values[item] - step));
        } else {
            item = (item + step + CODES.length) % CODES.length;
        }
        if ((pressed & (enter | right)) != 0) {
            showValue = !showValue && item > 0;
        }
    }

    /** The four characters shown, a '.' after the digit that carries the point. */
    String display() {
        if (!showValue) {
            return (CODES[item] + "    ").substring(0, 4);
        }
        String text = tenths(values[item]);
        return "     ".substring(0, 5 - text.length()) + text;
    }

    private int[] segments() {
        String text = display();
        int[] masks = new int[4];
        for (int i = 0, digit = 0; i < text.length(); i++) {
            if (text.charAt(i) == '.') {
                masks[digit - 1] |= 0x80;
            } else {
                masks[digit++] = PATTERNS[SHOWN.indexOf(text.charAt(i))];
            }
        }
        return masks;
    }

    private static int ascii(String text, int digit) {
        String plain = text.replace(".", "");
        int point = text.indexOf('.');
        return plain.charAt(digit) | (point == digit + 1 ? 0x80 : 0);
    }

    private static String tenths(int value) {
        return value / 10 + "." + value % 10;
    }

    // graphic keypad

    private boolean graphic(DataInputStream in, DataOutputStream out) throws IOException {
        int kind = in.readUnsignedByte();
        switch (kind) {
        case 0: {
            in.readUnsignedByte();
            int open = in.readUnsignedByte();
            out.writeByte(0);
            out.writeByte(sessionAnswer);
            if (open == 1 && sessionAnswer != 0 && sessionAnswer != 255) {
                session = true;
                leaving = false;
                show(1, 2);
                // the drive asks the keypad's version first
                entries = new byte[32];
                Arrays.fill(entries, (byte) 0xFF);
            }
            return true;
        }
        case 1: {
            if (!session) {
                return false;
            }
            in.readUnsignedByte();
            int jog = in.readUnsignedByte();
            int keys = in.readUnsignedByte();
            int pressed = keys & ~graphicKeys;
            graphicKeys = keys;
            if (jog != 0) {
                turn((jog & 0x80) != 0 ? -(jog & 0x7F) : jog);
            }
            if (pressed != 0) {
                key(pressed);
            }
            int status = 0;
            if (exchanging) {
                exchanging = false;
                entries = null;
                enabled |= 0xFFFF;
            } else if (entries != null && enabled == 0) {
                exchanging = true;
                status = 2;
            }
            if (leaving) {
                session = false;
                status = 3;
            } else if (status == 0 && (enabled != 0 || System.currentTimeMillis() - refreshed > 1000)) {
                // a screen changed, or the display's once-a-second refresh
                status = 1;
                refreshed = System.currentTimeMillis();
            }
            out.writeByte(1);
            out.writeShort(status);
            out.writeByte(screen);
            out.writeShort(status == 1 ? enabled : 0);
            out.writeShort(screen == 3 ? 0 : 1 << line);
            out.writeByte(0);
            out.writeByte(line < lastLine() ? 1 : 0);
            out.writeByte(line > 2 ? 1 : 0);
            if (status == 1) {
                enabled = 0;
            }
            return true;
        }
        case 5:
            out.writeByte(6);
            layout(in.readUnsignedByte(), out);
            return true;
        case 4: {
            int slot = in.readUnsignedByte() & 0x0F;
            out.writeByte(5);
            out.writeByte(slot);
            slot(slot, out);
            return true;
        }
        default:
            return false;
        }
    }

    private void show(int screen, int line) {
        this.screen = screen;
        this.line = line;
        enabled = 0xFFFF;
    }

    private int lastLine() {
        return screen == 1 ? 6 : screen == 2 ? 4 : 2;
    }

    private void turn(int steps) {
        if (screen == 3) {
            values[edited] = Math.max(0, Math.min(9999, values[edited] + steps));
            enabled |= 1 << 3;
        } else {
            int moved = Math.max(2, Math.min(lastLine(), line + steps));
            enabled |= moved != line ? 1 : 0;
            line = moved;
        }
    }

    private void key(int pressed) {
        if ((pressed & 32) != 0) {
            if (screen == 1) {
                leaving = true;
            } else if (screen == 3) {
                values[edited] = editing;
                show(2, edited + 1);
            } else {
                show(1, 2);
            }
        } else if ((pressed & 16) != 0) {
            if (screen == 1 && (line == 2 || line == 6)) {
                show(line == 2 ? 2 : 4, 2);
            } else if (screen == 1) {
                if (line == 5) {
                    System.arraycopy(FACTORY, 0, values, 0, FACTORY.length);
                } else {
                    // Save (3): the keypad reads CF0001 into folder 1; Load (4): it writes it back
                    entries = new byte[32];
                    Arrays.fill(entries, (byte) 0xFF);
                    entries[0] = (byte) (line == 3 ? 0 : 1);
                    entries[1] = 1;
                    System.arraycopy(CONFIGURATION, 0, entries, 2, CONFIGURATION.length);
                }
                // after an action the menu goes back to its first line, as the keypad's cursor does
                line = 2;
                enabled |= 1;
            } else if (screen == 2) {
                edited = line - 1;
                editing = values[edited];
                show(3, 2);
            } else if (screen == 3) {
                show(2, edited + 1);
            }
        } else if ((pressed & 1) != 0 && screen != 1) {
            show(1, 2);
        }
    }

    private void layout(int id, DataOutputStream out) throws IOException {
        boolean list = id <= 2;
        out.writeByte(0);
        out.writeByte(id);
        out.writeByte(list ? 13 : 6);
        out.writeByte(1);
        // title, lines (on lists 2..6, else the value in 3 or the version in 2), F1 legend; each at
        // the bottom of its box
        component(out, 0, 0, 13, 0, 240, 13, 2);
        for (int slot = 2; slot <= 6; slot++) {
            if (list || slot == (id == 3 ? 3 : 2)) {
                component(out, 0, slot, id == 3 ? 90 : 14 * slot + 2, 2, 224, id == 3 ? 60 : 14, 3);
            }
        }
        component(out, 0, 8, 158, 39, 40, 13, 2);
        component(out, 7, 11, 195);
        out.writeByte(3);
        out.writeBytes("RDY");
        // the title bar inverted, a rule under it
        component(out, 5, 13, 0, 240, 13);
        component(out, 3, 15, 0, 240, 1);
        if (list) {
            component(out, 1, 2, lastLine());
            component(out, 2, 28, 228, 72, 228);
            component(out, 4, 92, 0, 240, 76);
        }
    }

    private static void component(DataOutputStream out, int type, int... bytes) throws IOException {
        out.writeByte(type);
        for (int b : bytes) {
            out.writeByte(b);
        }
    }

    private void slot(int slot, DataOutputStream out) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream packets = new DataOutputStream(bytes);
        int count = 0;
        String[] lines = { "A#M_SETTINGS", "A#M_SAVE_CONF", "A#M_LOAD_CONF", "A#M_FACTORY", "A#M_ABOUT" };
        String[] parameters = { "A#P_ACC", "A#P_DEC", "A#P_HSP" };
        if (slot == 0) {
            String[] titles = { "A#T_MAIN_MENU", "A#T_SETTINGS", parameters[Math.max(0, edited - 1)], "A#T_ABOUT" };
            count = text(packets, 2, 2, 1, 120, titles[screen - 1]);
        } else if (slot == 8 && screen != 1) {
            count = text(packets, 2, 0, 1 | 1 << 2, 0, "A#F_HOME");
        } else if (screen == 1 && slot >= 2 && slot <= 6) {
            count = text(packets, 2, 0, 0, 2, lines[slot - 2]);
        } else if (screen == 2 && slot >= 2 && slot <= 4) {
            count = text(packets, 2, 0, 0, 2, parameters[slot - 2])
                    + text(packets, 6, 0, 2, 220, tenths(values[slot - 1]) + " " + UNITS[slot - 1]);
        } else if (screen == 2 && slot == 5) {
            packets.writeByte(3);
            packets.writeByte(0);
            packets.writeByte(1);
            packets.writeByte(1);
            packets.writeByte(values[3] / 10);
            count = 1;
        } else if (screen == 4 && slot == 2) {
            count = text(packets, 2, 0, 0, 2, "A#P_VERSION") + text(packets, 6, 0, 2, 220, String.valueOf(version));
        } else if (screen == 3 && slot == 3) {
            // value and unit side by side, centred
            ByteArrayOutputStream row = new ByteArrayOutputStream();
            DataOutputStream children = new DataOutputStream(row);
            text(children, 6, 3, 1, 118, tenths(values[edited]));
            text(children, 6, 1, 1, 118, " " + UNITS[edited]);
            packets.writeByte(1 << 6);
            packets.writeByte(0);
            packets.writeByte(row.size() + 1);
            packets.writeByte(2);
            packets.write(row.toByteArray());
            count = 1;
        }
        out.writeByte(count);
        out.write(bytes.toByteArray());
    }

    /** A text packet (type 2 label key, type 6 plain text): header, then font and text. */
    private static int text(DataOutputStream out, int type, int font, int alignAndGroup, int extra, String text) throws IOException {
        int flags = alignAndGroup & 3;
        int group = alignAndGroup >> 2;
        out.writeByte(type | group << 4 | flags << 6);
        out.writeByte(extra);
        out.writeByte(text.length() + 1);
        out.writeByte(font);
        out.writeBytes(text);
        return 1;
    }

    // configuration exchange

    private void exchange(DataInputStream in, DataOutputStream out) throws IOException {
        in.readUnsignedByte();
        boolean read = (in.readUnsignedByte() & 0x80) != 0;
        in.readUnsignedByte();
        byte[] payload = new byte[in.readUnsignedByte()];
        in.readFully(payload);
        String id = new String(payload, 0, 2, "ISO-8859-1");
        byte[] data = Arrays.copyOfRange(payload, 6, payload.length);
        byte[] reply = new byte[0];
        if (read && id.equals("KH")) {
            reply = new byte[32];
            reply[0] = (byte) (18 + 128);
        } else if (read && id.equals("KE")) {
            reply = entries == null ? new byte[32] : entries;
        } else if (!read && id.equals("KV")) {
            version = new String(data, "ISO-8859-1");
        } else if (Arrays.equals(Arrays.copyOf(payload, 6), CONFIGURATION)) {
            if (read) {
                reply = new byte[128];
                for (int i = 1; i < values.length; i++) {
                    reply[2 * i - 2] = (byte) (values[i] >> 8);
                    reply[2 * i - 1] = (byte) values[i];
                }
            } else {
                for (int i = 1; i < values.length; i++) {
                    values[i] = (data[2 * i - 2] & 0xFF) << 8 | data[2 * i - 1] & 0xFF;
                }
            }
        }
        out.writeByte(1);
        out.writeByte(reply.length);
        out.write(reply);
    }
}
