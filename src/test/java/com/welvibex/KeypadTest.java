package com.welvibex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import drive.StandInDrive;
import testsupport.App;
import testsupport.DriveStandIn;
import testsupport.MidletRunner;
import unnamed.SegmentKeypad;
import unnamed.CommandQueue;
import unnamed.LiteKeypad;
import unnamed.DisplayCanvas;
import unnamed.Atv31Keypad;
import unnamed.LabelComponent;
import unnamed.Renderer;

/**
 * The three keypads from the drive menu of the stand-in, as a user opens them: the entry, the
 * safety form, the wait screen, the keypad showing the drive's display, a key the drive acts on,
 * and the way back to the drive menu. Keys reach the keypad through the emulator's display, as
 * the phone's keys do; a key the keypad acts on while it is held is released after the drive
 * answered, as a hand does.
 */
@RunWith(MidletRunner.class)
public class KeypadTest {
    private static StandInDrive drive;
    private static App app;

    @BeforeClass
    public static void startDrive() throws Exception {
        drive = DriveStandIn.start();
    }

    @Test
    public void graphicKeypadShowsTheDriveScreenAndFollowsItsKeys() throws Exception {
        DisplayCanvas keypad = (DisplayCanvas) open("ATV71HU15N4", "Graphic keypad",
                d -> d instanceof DisplayCanvas && "A#M_SETTINGS".equals(caption(2)));
        assertEquals("A#T_MAIN_MENU", caption(0));
        int[] frame = paint(keypad);
        // the title bar inverted by the layout, the active line 2 inverted, text on line 3
        assertTrue(black(frame, 1, 12) > 240 * 10);
        assertTrue(black(frame, 17, 29) > 240 * 10);
        assertTrue(black(frame, 31, 43) > 40 && black(frame, 31, 43) < 240 * 3);

        // ENT on Settings; F1 (HOME) held until the drive is home: the main menu has no F1 legend
        key(Canvas.KEY_NUM5);
        app.await("the settings", d -> "A#P_ACC".equals(caption(2)) && "A#F_HOME".equals(caption(8)));
        // F1 is held rather than tapped; it is released only after the main menu shows.
        access().keyPressed(Canvas.KEY_NUM1);
        app.await("the main menu", d -> "A#M_SETTINGS".equals(caption(2)));
        access().keyReleased(Canvas.KEY_NUM1);
        // ESC, once the keypad took the release, on the main menu ends the drive's keypad session
        Vector<?> queue = (Vector<?>) field(CommandQueue.getInstance(), CommandQueue.class, "pending");
        app.await("the release taken", d -> queue.isEmpty());
        // -7 is the right soft key, sent here as ESC.
        key(-7);
        app.await("the drive menu", d -> d == app.midlet.getPVSD().getAtvMenuList());
    }

    /**
     * The drive's Save configuration, then Load configuration, on a phone where a folder stands in
     * the way of the stored configuration's file: each is reported, and the drive menu opens again.
     */
    @Test
    public void graphicKeypadReportsAConfigurationThatCannotBeSavedOrLoaded() throws Exception {
        driveMenu("ATV71HU15N4", 240, 320);
        // mkdirs returns false if the folder already exists, so a folder left over from an earlier
        // run fails here.
        assertTrue(new File(App.WORKSPACE, "configuration/GFXFiles/Conf1/CF0001").mkdirs());
        try {
            for (int line = 3; line <= 4; line++) {
                app.choose("Graphic keypad");
                app.press("Continue");
                app.await("the main menu", d -> d instanceof DisplayCanvas && "A#M_SETTINGS".equals(caption(2)));
                // down, a line at a time, to Save configuration (3) or Load configuration (4); the
                // cursor moves at once, and a key pressed before the keypad took the turn is dropped
                Vector<?> queue = (Vector<?>) field(CommandQueue.getInstance(), CommandQueue.class, "pending");
                for (int down = 3; down <= line; down++) {
                    // The lambda needs an effectively final copy, because down changes each pass.
                    int next = down;
                    key(Canvas.KEY_NUM8);
                    app.await("line " + next, d -> DisplayCanvas.isSlotActive(next) && queue.isEmpty());
                }
                key(Canvas.KEY_NUM5);
                assertEquals("Internal error", app.alert().getString());
                app.press("Done");
                // Choosing the drive again opens its menu for the next round.
                app.choose("ATV71HU15N4");
                app.await("the drive menu", d -> d == app.midlet.getPVSD().getAtvMenuList());
            }
        } finally {
            // Removed in finally so the folder cannot break later tests.
            App.delete(new File(App.WORKSPACE, "configuration/GFXFiles"));
        }
    }

    @Test
    public void keypadLiteShowsTheDriveDigitsAndFollowsItsKeys() throws Exception {
        SegmentKeypad keypad = sevenSegment("ATV12H018M2", "Keypad lite", LiteKeypad.class);
        // The keypad maps DOWN to its own key code.
        key(keypad.getKeyCode(Canvas.DOWN));
        showing(keypad, "Acceleration", 0x77, 0x39, 0x39, 0x00);
        key(Canvas.KEY_NUM5);
        // " 3.0", no long name: the point is bit 7 of the digit before it
        showing(keypad, "", 0x00, 0x00, 0x4F | 0x80, 0x3F);
        back();
    }

    @Test
    public void keypadAtv31ShowsTheDriveDigitsAndTakesTheSameKeyAgain() throws Exception {
        SegmentKeypad keypad = sevenSegment("ATV31HU15N4", "Keypad ATV31", Atv31Keypad.class);
        key(keypad.getKeyCode(Canvas.DOWN));
        showing(keypad, "Acceleration", 0x77, 0x39, 0x39, 0x00);
        // The same key a second time must move again, from Acceleration to Deceleration.
        key(keypad.getKeyCode(Canvas.DOWN));
        showing(keypad, "Deceleration", 0x5E, 0x79, 0x39, 0x00);
        back();
    }

    /** A phone too small for the graphic keypad says so and stays on the drive menu. */
    @Test
    public void graphicKeypadOnASmallScreenSaysItIsTooSmall() throws Exception {
        // At 176x220 the graphic keypad refuses to open; the other tests use 240x320.
        driveMenu("ATV71HU15N4", 176, 220);
        app.choose("Graphic keypad");
        app.press("Continue");
        assertEquals("The screen of this phone is too small for the keypad.", app.alert().getString());
        app.press("Done");
        app.await("the drive menu", d -> d == app.midlet.getPVSD().getAtvMenuList());
    }

    /**
     * The drive menu of the stand-in presenting product, on a phone of that screen size; the first
     * call starts the program, the others go back from the drive menu to the drive list.
     */
    private static void driveMenu(String product, int width, int height) throws Exception {
        Properties settings = DriveStandIn.settings();
        settings.setProperty("product", product);
        settings.setProperty("units", "248,249");
        drive.load(settings);
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        if (app == null) {
            app = App.start();
            app.connect("ATV71HU15N4");
        } else {
            app.press("Back");
            app.choose("ATV71HU15N4");
            app.await("the drive menu", d -> d == app.midlet.getPVSD().getAtvMenuList());
        }
    }

    /** From the drive menu of product: the entry, the safety form, and the keypad that passes check. */
    private static Displayable open(String product, String entry, Predicate<Displayable> check) throws Exception {
        driveMenu(product, 240, 320);
        app.choose(entry);
        app.press("Continue");
        return app.await("the keypad", check);
    }

    /**
     * Opens a 7-segment keypad, checks it shows the drive's first code, and sends it the release
     * of the key that confirmed the safety form, which it takes for nothing.
     */
    private static SegmentKeypad sevenSegment(String product, String entry, Class<?> type) throws Exception {
        SegmentKeypad keypad = (SegmentKeypad) open(product, entry, d -> type.isInstance(d));
        showing(keypad, "Drive ready", 0x50, 0x5E, 0x6E, 0x00);
        access().keyReleased(-7);
        return keypad;
    }

    /** Waits until the keypad, still shown, shows that legend and those four digits. */
    private static void showing(SegmentKeypad keypad, String legend, int... digits) throws Exception {
        // Both the legend and, below, the digits must match while this keypad is still the current
        // screen.
        app.await(legend, d -> d == keypad && legend.equals(field(keypad, SegmentKeypad.class, "legendText")));
        app.await(legend + " digits", d -> {
            short[] masks = (short[]) field(keypad, SegmentKeypad.class, "segmentMasks");
            // Only the low 8 bits of each mask are compared.
            return masks != null && (masks[0] & 0xFF) == digits[0] && (masks[1] & 0xFF) == digits[1]
                    && (masks[2] & 0xFF) == digits[2] && (masks[3] & 0xFF) == digits[3];
        });
    }

    /**
     * ESC, the right soft key, from a 7-segment keypad: the drive menu, and the keypad's polls of
     * the drive end with it.
     */
    private static void back() throws Exception {
        access().keyPressed(-7);
        app.await("the drive menu", d -> d == app.midlet.getPVSD().getAtvMenuList());
        // The release comes only after the drive menu shows, as when a key is held.
        access().keyReleased(-7);
        // No request in the following second shows that the keypad's polling stopped.
        assertEquals(0, requestsInASecond());
    }

    /** The requests the drive gets in a second, counted by the line it prints for each. */
    private static int requestsInASecond() throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        // Autoflush sends every printed line into the buffer. System.out is restored in finally.
        System.setOut(new PrintStream(lines, true));
        try {
            Thread.sleep(1000);
        } finally {
            System.setOut(out);
        }
        // A limit of -1 keeps trailing empty strings, so the count is pieces minus one. For
        // example, two lines split into three pieces and count as 2.
        return lines.toString().split("stand-in drive: unit", -1).length - 1;
    }

    private static void key(int code) {
        access().keyPressed(code);
        access().keyReleased(code);
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(app.midlet).getDisplayAccess();
    }

    private static String caption(int slot) {
        Renderer[] renderers = DisplayCanvas.getSlot(slot);
        // Gives null when the slot is empty or its first renderer is not a label.
        return renderers == null || !(renderers[0] instanceof LabelComponent) ? null : ((LabelComponent) renderers[0]).caption;
    }

    private static Object field(Object object, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            // The fields read this way are private.
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The 240x160 frame as the keypad paints it. */
    private static int[] paint(DisplayCanvas keypad) {
        // The image covers the whole 240x320 screen; only its top 160 rows are returned.
        Image image = Image.createImage(240, 320);
        try {
            // paint is protected on Canvas, so it is reached by reflection.
            Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
            paint.setAccessible(true);
            paint.invoke(keypad, image.getGraphics());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        int[] pixels = new int[240 * 160];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 160);
        return pixels;
    }

    /** The black pixels in rows from..to. */
    private static int black(int[] frame, int from, int to) {
        int count = 0;
        // Row r spans indices r*240 to r*240+239. For example, rows 1 to 12 cover 2880 pixels.
        for (int i = from * 240; i < (to + 1) * 240; i++) {
            // Alpha is masked off, so only pure black counts.
            count += (frame[i] & 0xFFFFFF) == 0 ? 1 : 0;
        }
        return count;
    }
}
