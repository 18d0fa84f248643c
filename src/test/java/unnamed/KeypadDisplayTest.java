package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import com.welvibex.AtvConnectionScreens;
import com.welvibex.PowerMobile;

import testsupport.DriveStandIn;
import testsupport.Emulator;
import testsupport.MidletRunner;

/**
 * The rules under the graphic keypad (com.welvibex.KeypadTest opens it from the drive menu): the
 * restricted menus against the stand-in drive, the configuration exchange, and its renderers at
 * scale 1.5.
 */
@RunWith(MidletRunner.class)
public class KeypadDisplayTest {
    private static final int WHITE = 0xFFFFFF;
    private static final int GREY = 0x909090;
    private static ServiceRecord record;
    private final DriveSession session = DriveSession.getInstance();
    /**
     * Each test instance takes the emulator's display to show its canvas.
     */
    private final Display display = Emulator.display();
    private AtvConnectionScreens screens;
    /** Checks wait for its lock: the keypad's loop holds it while it rebuilds the slots. */
    private static Object lock = new Object();

    @BeforeClass
    public static void findDrive() throws Exception {
        Emulator.display();
        // a 240x320 phone: the graphic keypad needs 240 pixels
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 240, 320));
        DriveStandIn.start();
        record = DriveStandIn.serialPort("ATV71HU15N4");
        // Opened before the root folder is set, which matches the configuration folder created
        // next.
        Settings.getInstance().open();
        Settings.getInstance().setRootDir("file:///c/PowerMobile/");
        new File(Emulator.FS, "c/PowerMobile/configuration").mkdirs();
    }

    @Before
    public void connect() throws Exception {
        connect("ATV71HU15N4");
        screens = new AtvConnectionScreens(new PowerMobile());
    }

    /** A test that failed half way leaves the keypad's loop running: end it. */
    @After
    public void disconnect() throws Exception {
        // Read before running is cleared, so the thread is still at hand to join.
        Thread thread = (Thread) field(null, "displayThread");
        Field running = DisplayCanvas.class.getDeclaredField("running");
        running.setAccessible(true);
        // A static flag: clearing it stops the loop of whichever canvas started it.
        running.setBoolean(null, false);
        if (thread != null) {
            // Waits at most 2 s; a loop that does not end by then is left behind.
            thread.join(2000);
        }
        Field field = DisplayCanvas.class.getDeclaredField("displayThread");
        field.setAccessible(true);
        // Cleared so that no later test sees the thread of an earlier one.
        field.set(null, null);
        session.disconnect();
    }

    @Test
    public void restrictedMenuIsDrawnGreyAndNotSent() throws Exception {
        DisplayCanvas canvas = show();
        // the restricted line 5 (Factory settings) grey
        await(() -> count(paint(canvas), 59, 71, GREY) > 40);
        down(canvas, 3, 5);
        // the jog push, then the ENT soft key: the locked message replaces the screen at the
        // drive's next refresh, and the same key again brings the screen back
        for (int key : new int[] { Canvas.KEY_NUM5, -6 }) {
            press(canvas, key);
            // Rows 1-12 lose all their black pixels while the message shows and regain them once
            // it is gone.
            await(() -> count(paint(canvas), 1, 12, 0) == 0);
            press(canvas, key);
            await(() -> count(paint(canvas), 1, 12, 0) > 0);
        }
        // no ENT reached the drive (Factory settings): still on the main menu
        assertTrue(DisplayCanvas.isSlotActive(5));
        assertEquals("A#M_SETTINGS", caption(2));

        // a line of the next screen is not held by the restricted label of line 5 before
        down(canvas, -3, 2);
        press(canvas, Canvas.KEY_NUM5);
        await(() -> caption(2).equals("A#P_ACC"));
        // the drive stops at its last line, 4; the keypad's cursor goes on to 5
        for (int i = 0; i < 3; i++) {
            press(canvas, Canvas.KEY_NUM8);
        }
        await(() -> DisplayCanvas.isSlotActive(4) && cursor(canvas) == 5);
        press(canvas, Canvas.KEY_NUM5);
        await(() -> caption(0).equals("A#P_HSP"));
        press(canvas, -7);
        await(() -> caption(2).equals("A#P_ACC"));
        press(canvas, Canvas.KEY_NUM1);
        await(() -> caption(2).equals("A#M_SETTINGS"));
        press(canvas, -7);
        // -7 on the main menu ends the keypad's loop.
        await(() -> !running());
    }

    @Test
    public void configurationSavedToThePhoneAndLoadedBack() throws Exception {
        File saved = new File(Emulator.FS, "c/PowerMobile/configuration/GFXFiles/Conf1/CF0001");
        // Deleted first, so the wait below sees this run's file and not an earlier one.
        saved.delete();
        DisplayCanvas canvas = show();
        down(canvas, 1, 3);
        press(canvas, Canvas.KEY_NUM5);
        // Waits for all 128 bytes; a file still being written is shorter.
        await(() -> saved.length() == 128);
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // (byte) 244 is needed because 244 is above Java's byte range; it is stored as -12.
        assertArrayEquals(new byte[] { 0, 30, 0, 30, 1, (byte) 244, 0 }, java.util.Arrays.copyOf(bytes, 7));

        // ACC 3.0 to 3.2, then Load configuration brings 3.0 back
        down(canvas, 0, 2);
        press(canvas, Canvas.KEY_NUM5);
        await(() -> caption(2).equals("A#P_ACC"));
        press(canvas, Canvas.KEY_NUM5);
        await(() -> DisplayCanvas.getSlot(3) != null && DisplayCanvas.getSlot(3)[0] instanceof LayoutContainer);
        press(canvas, Canvas.KEY_NUM2);
        // Each up key raises ACC by 0.1.
        await(() -> value().equals("3.1"));
        press(canvas, Canvas.KEY_NUM2);
        await(() -> value().equals("3.2"));
        press(canvas, Canvas.KEY_NUM5);
        await(() -> caption(2).equals("A#P_ACC"));
        press(canvas, Canvas.KEY_NUM1);
        await(() -> caption(2).equals("A#M_SETTINGS"));
        down(canvas, 2, 4);
        press(canvas, Canvas.KEY_NUM5);
        down(canvas, 0, 2);
        press(canvas, Canvas.KEY_NUM5);
        await(() -> caption(2).equals("A#P_ACC"));
        // After loading, the drive shows 3.0 again, with its unit.
        assertEquals("3.0 s", ((TextPacket) DisplayCanvas.getSlot(2)[1].getLayout()).getText());
        press(canvas, -7);
        await(() -> caption(2).equals("A#M_SETTINGS"));
        press(canvas, -7);
        await(() -> !running());
    }

    /**
     * At scale 1.5 (screens of 360x240 or more) the _15 fonts and bitmaps are already scaled: a
     * boxed legend's box holds its text, and the bar graph is 1.5 times as high as at scale 1 and
     * leaves the line above it alone.
     */
    @Test
    public void boxedLegendAndBarGraphAtScaleOneAndAHalf() throws Exception {
        int[] home = { 8, 158, 39, 40, 13, 2 };
        // columns of the legend's text alone, then of text and box
        int[] text = span(draw(home, 1.5f, WHITE, "A#F_HOME", 0x42, 0, 9, 0), 0, true);
        int[] boxed = span(draw(home, 1.5f, WHITE, "A#F_HOME", 0x52, 0, 9, 0), 0, true);
        // The box may lie outside the text but widens it by at most 4 columns.
        assertTrue(boxed[0] <= text[0] && boxed[1] >= text[1] && boxed[1] - boxed[0] <= text[1] - text[0] + 4);

        // line 5 (box rows 58-72 at scale 1) holds the bar graph: the image (white) from row 87
        int[] line5 = { 5, 72, 2, 224, 14, 3 };
        // On a black frame, the bar's white image starts at row 87 or below: box row 58 at scale 1
        // times 1.5.
        assertTrue(span(draw(line5, 1.5f, 0, "", 3, 0, 1, 1, 50), WHITE, false)[0] >= 87);
        int[] bar = span(draw(line5, 1.5f, WHITE, "", 3, 0, 1, 1, 50), 0, false);
        int[] bar10 = span(draw(line5, 1f, WHITE, "", 3, 0, 1, 1, 50), 0, false);
        // The bar's height at 1.5 is at most (height at 1 + 1) × 1.5; a span of 9 rows at scale 1
        // allows 15.
        assertTrue(bar[1] - bar[0] <= (bar10[1] - bar10[0] + 1) * 1.5);
    }

    /** The packet (header bytes, then text) drawn in the slot of the layer item on a frame of that colour. */
    private static int[] draw(int[] item, float scale, int background, String text, int... packet) throws Exception {
        LayerItem layer = new LayerItem();
        layer.read(new DataInputStream(new ByteArrayInputStream(bytes(item))));
        byte[] bytes = bytes(packet);
        DataInputStream in = new DataInputStream(new java.io.SequenceInputStream(new ByteArrayInputStream(bytes),
                new ByteArrayInputStream(text.getBytes())));
        // The header comes first, then the body from the same stream, which holds the header bytes
        // followed by the text.
        Packet read = Packet.readPacket(in);
        read.readBody(in);
        // 240x160 at scale 1, and 360x240 at 1.5.
        int width = (int) (240 * scale), height = (int) (160 * scale);
        Frame frame = new Frame(width, height);
        frame.getGraphics().setColor(background);
        frame.fillRect(0, 0, width, height);
        frame.resetToBlack();
        Renderer.create(read.getClass(), read).draw(layer, frame, scale);
        Image image = Image.createImage(width, height);
        frame.drawTo(image.getGraphics(), 0, 0);
        int[] pixels = new int[width * height];
        image.getRGB(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    private static byte[] bytes(int[] values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so values above 127 are stored as negative bytes.
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** The first and last column (or row) of a frame 1.5 times 240 wide holding that colour. */
    private static int[] span(int[] pixels, int rgb, boolean columns) {
        // 86400 pixels is a 360x240 frame; any other count is taken as 240 wide.
        int width = pixels.length == 360 * 240 ? 360 : 240;
        // Stays {MAX_VALUE, -1} when the colour does not occur.
        int[] span = { Integer.MAX_VALUE, -1 };
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is masked off, so only the RGB is compared.
            if ((pixels[i] & WHITE) == rgb) {
                int at = columns ? i % width : i / width;
                span[0] = Math.min(span[0], at);
                span[1] = Math.max(span[1], at);
            }
        }
        return span;
    }

    private void connect(String product) throws Exception {
        Properties settings = DriveStandIn.settings();
        settings.setProperty("product", product);
        // Both units 248 and 249 answer.
        settings.setProperty("units", "248,249");
        DriveStandIn.start().load(settings);
        session.connect(record);
        session.setAddress(248);
        session.detectDrive();
    }

    private DisplayCanvas show() throws Exception {
        DisplayCanvas canvas = new DisplayCanvas(screens, session.getModel());
        canvas.refresh();
        display.setCurrent(canvas);
        // From here on, await locks on this canvas.
        lock = canvas;
        // Waits for slot 2 and the running loop before any key is pressed.
        await(() -> DisplayCanvas.getSlot(2) != null && running());
        return canvas;
    }

    /**
     * A key pressed and released, and its event taken from the queue and followed by polls
     * without it, as between the presses of a hand.
     */
    private static void press(DisplayCanvas canvas, int key) throws Exception {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        Field field = CommandQueue.class.getDeclaredField("pending");
        field.setAccessible(true);
        java.util.Vector pending = (java.util.Vector) field.get(CommandQueue.getInstance());
        // A press counts as done only once its event has left CommandQueue's pending list.
        await(() -> pending.isEmpty());
        Thread.sleep(100);
    }

    /**
     * Moves the list cursor by that many lines with the down (or up) key, once the keypad's own
     * cursor follows the drive's active line, and waits for both to stand on the line.
     */
    private static void down(DisplayCanvas canvas, int lines, int line) throws Exception {
        await(() -> cursor(canvas) >= 2);
        for (int i = 0; i < Math.abs(lines); i++) {
            // A positive count presses down (8), a negative one up (2).
            press(canvas, lines > 0 ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
        }
        await(() -> DisplayCanvas.isSlotActive(line) && cursor(canvas) == line);
    }

    private static String caption(int slot) {
        Renderer[] renderers = DisplayCanvas.getSlot(slot);
        // An empty slot gives an empty caption, so an await on a caption keeps waiting instead of
        // throwing.
        return renderers == null ? "" : ((LabelComponent) renderers[0]).caption;
    }

    private static String value() {
        Renderer[] renderers = DisplayCanvas.getSlot(3);
        return ((TextPacket) ((LayoutSettings) renderers[0].getLayout()).getLayouts()[0]).getText();
    }

    private static boolean running() {
        return (Boolean) field(null, "running");
    }

    private static int cursor(DisplayCanvas canvas) {
        return (Integer) field(canvas, "cursor");
    }

    private static Object field(DisplayCanvas canvas, String name) {
        try {
            Field field = DisplayCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(canvas);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The 240x160 frame as the canvas paints it. */
    private static int[] paint(DisplayCanvas canvas) {
        // Painted onto a 240x320 image, but only the top 240x160 is read back.
        Image image = Image.createImage(240, 320);
        canvas.paint(image.getGraphics());
        int[] pixels = new int[240 * 160];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 160);
        return pixels;
    }

    /** The pixels of that colour in rows from..to. */
    private static int count(int[] frame, int from, int to, int rgb) {
        int count = 0;
        // Rows from..to inclusive: rows 59-71 are indices 59 × 240 = 14160 up to 72 × 240 - 1 =
        // 17279.
        for (int i = from * 240; i < (to + 1) * 240; i++) {
            count += (frame[i] & WHITE) == rgb ? 1 : 0;
        }
        return count;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 tries 20 ms apart: about 5 s before the check fails.
        for (int i = 0; i < 250; i++) {
            synchronized (lock) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            // Sleeps outside the lock so the keypad's loop can take it between tries.
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
