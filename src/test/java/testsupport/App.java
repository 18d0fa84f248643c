package testsupport;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;

import com.welvibex.PowerMobile;

/**
 * The program as a user drives it, for tests run with {@code @RunWith(MidletRunner.class)}:
 * {@link #start()} starts PowerMobile as MicroEmulator does, on an empty phone (target/fs and
 * target/rms emptied), and makes its workspace in file:///c/ through the folder browser of the
 * first run; then commands are pressed by their label on the screen shown, list entries chosen by
 * their text, and {@link #connect(String)} walks from the main menu to the drive menu of the
 * stand-in drive (DriveStandIn). Commands reach the screens through MicroEmulator's display, as
 * the phone's keys would send them.
 */
public final class App {
    /** The workspace the first run makes: file:///c/PowerMobile/. */
    public static final File WORKSPACE = new File(Emulator.FS, "c/PowerMobile");
    /**
     * This is in milliseconds, for each await.
     */
    private static final long TIMEOUT = 30000;

    public final PowerMobile midlet;

    private App(PowerMobile midlet) {
        this.midlet = midlet;
    }

    /** Starts the program on an empty phone and walks the first run up to the welcome form. */
    public static App start() throws Exception {
        // With the workspace gone, the first run has to make it anew; firstRun then empties the
        // record store.
        delete(WORKSPACE);
        return firstRun();
    }

    /** The first run (no settings stored) on the phone's files as they are, up to the welcome form. */
    public static App firstRun() throws Exception {
        delete(Emulator.RMS);
        // The folder is remade empty, so the record store has no settings.
        Emulator.RMS.mkdirs();
        App app = launch();
        // The folder browser shows once its list holds more than one entry.
        app.await("the folder browser", d -> d instanceof List && ((List) d).size() > 1);
        app.highlight("c/");
        app.press("Select");
        app.await("the welcome form", d -> d == screen(app.midlet, "welcomeForm"));
        return app;
    }

    /** Starts the program on the phone as it is (a second start). */
    public static App launch() throws Exception {
        Emulator.start();
        // The context is set before PowerMobile is made, and the MIDlet is made current so that
        // the threads and timers it starts belong to it.
        MIDletBridge.setThreadMIDletContext(new MIDletContext());
        PowerMobile midlet = new PowerMobile();
        MIDletBridge.setCurrentMIDlet(midlet);
        // startApp is protected in MIDlet, so MicroEmulator's MIDletAccess calls it.
        MIDletBridge.getMIDletAccess(midlet).startApp();
        return new App(midlet);
    }

    /** From the welcome form: Menu, the VSD entry, Scan, the drive named name: the drive menu. */
    public List connect(String name) throws Exception {
        await("the welcome form", d -> d == screen(midlet, "welcomeForm"));
        press("Menu");
        choose("Drives (VSD)");
        await("the device list", d -> d == screen(midlet.getPVSD(), "mainList"));
        press("Scan");
        choose(name);
        return (List) await("the drive menu", d -> d == screen(midlet.getPVSD(), "atvMenuList"));
    }

    /**
     * Back from the drive menu: the device list, still shown a second and a half later (a poll
     * left running by a screen once shown fails on the closed link with an alert).
     */
    public void leaveDrive() throws Exception {
        press("Back");
        Displayable list = await("the device list", d -> d == screen(midlet.getPVSD(), "mainList"));
        // A poll left running fails within this time. The alert it raises would replace the list.
        Thread.sleep(1500);
        if (current() != list) {
            throw new AssertionError("The device list gave way to " + describe(current()));
        }
    }

    /**
     * The screen kept in the field name of owner, as it stands: the program's getters build their
     * screen on first use (and getMainList disconnects), so a test thread must not call them.
     */
    public static Object screen(Object owner, String name) {
        try {
            // getDeclaredField sees only the owner's own class. A field declared in a superclass
            // ends in IllegalStateException.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the screen shown passes the check, and returns it. */
    public Displayable await(String what, Predicate<Displayable> check) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            Displayable d = current();
            // The display shows nothing until the first screen is set.
            if (d != null && check.test(d)) {
                return d;
            }
            // Polling every 20 ms, a 30 s wait checks about 1500 times.
            Thread.sleep(20);
        }
        throw new AssertionError("Waited in vain for " + what + "; the screen shows " + describe(current()));
    }

    /** Waits for the alert shown, and returns it. */
    public Alert alert() throws Exception {
        return (Alert) await("an alert", d -> d instanceof Alert);
    }

    /** Waits for an alert whose title or text is text, and returns it. */
    public Alert alert(String text) throws Exception {
        return (Alert) await("the alert " + text,
                d -> d instanceof Alert && (text.equals(d.getTitle()) || text.equals(((Alert) d).getString())));
    }

    /**
     * Presses the command labelled label on the screen shown, once a screen with that command
     * shows (an alert's own dismiss command is "Done").
     */
    public void press(String label) throws Exception {
        Displayable d = await("a command " + label, s -> command(s, label) != null);
        // The command is looked up again on the screen that passed, so it belongs to that screen,
        // not to one shown later.
        send(command(d, label), d);
    }

    private static Command command(Displayable d, String label) {
        try {
            for (Object c : commands(d)) {
                if (((Command) c).getLabel().equals(label)) {
                    return (Command) c;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The dismiss command is returned for "Done" only when no command of the alert has that
        // label.
        return d instanceof Alert && label.equals("Done") ? Alert.DISMISS_COMMAND : null;
    }

    /** Moves the cursor of the list shown to the entry whose text starts with entry. */
    public List highlight(String entry) throws Exception {
        List list = (List) await("a list with " + entry, d -> d instanceof List && indexOf((List) d, entry) >= 0);
        // This selects the first entry by prefix, so "ATV71HU15N4" matches "ATV71HU15N4 00A1".
        list.setSelectedIndex(indexOf(list, entry), true);
        return list;
    }

    /** Moves to the entry whose text starts with entry, and sends the list's select command. */
    public void choose(String entry) throws Exception {
        List list = highlight(entry);
        // selCommand is private in List. It is null when no select command was set, and then
        // List.SELECT_COMMAND is sent.
        java.lang.reflect.Field select = List.class.getDeclaredField("selCommand");
        select.setAccessible(true);
        Command command = (Command) select.get(list);
        send(command == null ? List.SELECT_COMMAND : command, list);
    }

    /** Types text into the first text field of the form shown, in place of what it holds, as keys do. */
    public TextField type(String text) throws Exception {
        Form form = (Form) await("a text field", d -> field(d) != null);
        TextField field = field(form);
        field.setString(text);
        // setString alone does not tell the form's item state listener, whereas a key press would.
        field.notifyStateChanged();
        return field;
    }

    private static TextField field(Displayable d) {
        // A screen that is not a Form ends the loop at once and gives null.
        for (int i = 0; d instanceof Form && i < ((Form) d).size(); i++) {
            if (((Form) d).get(i) instanceof TextField) {
                return (TextField) ((Form) d).get(i);
            }
        }
        return null;
    }

    private static int indexOf(List list, String entry) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).startsWith(entry)) {
                return i;
            }
        }
        return -1;
    }

    private void send(Command command, Displayable d) {
        // Commands go through MicroEmulator's display access, as the phone's keys would send them.
        DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        access.commandAction(command, d);
    }

    private static Vector<?> commands(Displayable d) throws Exception {
        // getCommands is not public, so it is reached by reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector<?>) m.invoke(d);
    }

    /**
     * The screen's class, title, and list entries, form items (label and text, line breaks as
     * spaces) or alert text: for failure messages and to check what a screen shows.
     */
    public static String describe(Displayable d) {
        if (d == null) {
            return "nothing";
        }
        StringBuilder text = new StringBuilder(d.getClass().getSimpleName() + " \"" + d.getTitle() + "\"");
        if (d instanceof List) {
            for (int i = 0; i < ((List) d).size(); i++) {
                text.append(" [").append(((List) d).getString(i)).append(']');
            }
        }
        for (int i = 0; d instanceof Form && i < ((Form) d).size(); i++) {
            Item item = ((Form) d).get(i);
            String value = item instanceof StringItem ? ((StringItem) item).getText()
                    : item instanceof TextField ? ((TextField) item).getString() : "";
            // A null label counts as empty. Line breaks become spaces, and the whole is trimmed.
            text.append(" [").append(((item.getLabel() == null ? "" : item.getLabel()) + value).replace('\n', ' ').trim()).append(']');
        }
        if (d instanceof Alert) {
            text.append(": ").append(((Alert) d).getString());
        }
        return text.toString();
    }

    public static void delete(File file) {
        // listFiles is null for a plain file or a missing one. A missing file is passed over
        // without error.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
