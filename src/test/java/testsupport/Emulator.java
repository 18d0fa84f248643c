package testsupport;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.FileRecordStoreManager;
import org.microemu.cldc.file.FileSystem;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.log.Logger;
import org.microemu.log.LoggingEvent;

/**
 * Headless MicroEmulator for tests: the default device, the record store in target/rms and the
 * JSR-75 file system in target/fs, where file:///c/ is target/fs/c/. Call {@link #start()} before
 * any lcdui class is touched (MidletRunner does). {@link #display()} gives the Display of a blank
 * MIDlet, for screens that need one; a test that starts a real MIDlet uses its own.
 */
public final class Emulator {

    public static final File RMS = new File("target/rms");
    public static final File FS = new File("target/fs");

    private static Common common;
    private static Display display;
    private static FileSystem files;

    private Emulator() {
    }

    public static synchronized void start() {
        // A non-null common means the emulator was already started. Each later call returns at
        // once.
        if (common != null) {
            return;
        }
        // This is set before any AWT class loads, or it has no effect.
        System.setProperty("java.awt.headless", "true");
        // The emulator's own log: errors only (its warnings name every class it loads).
        Logger.removeAllAppenders();
        Logger.addAppender(event -> {
            // Only events at ERROR or above are printed.
            if (event.getLevel() >= LoggingEvent.ERROR) {
                System.err.println("MicroEmulator: " + event.getMessage()
                        + (event.hasData() ? " " + event.getFormatedData() : ""));
                if (event.getThrowable() != null) {
                    event.getThrowable().printStackTrace();
                }
            }
        });
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return displayComponent;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources are looked up beside the class of the current MIDlet, so the result
                // depends on which MIDlet was made current last.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                // Every platform request is refused.
                return false;
            }
        };
        common = new Common(context) {
            {
                // the JAD's properties, handed on by the build as jad.<name> system properties
                for (String name : System.getProperties().stringPropertyNames()) {
                    if (name.startsWith("jad.")) {
                        jad.getMainAttributes().putValue(name.substring(4), System.getProperty(name));
                    }
                }
            }

            public void notifyDestroyed(MIDletContext midletContext) {
                // no launcher to return to
            }
        };
        try {
            common.setDevice(DeviceImpl.create(context, Emulator.class.getClassLoader(),
                    DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The folder must exist before the record store manager uses it.
        RMS.mkdirs();
        FileRecordStoreManager recordStores = new FileRecordStoreManager() {
            protected File getSuiteFolder() {
                // Every suite's record stores go to this one folder.
                return RMS;
            }
        };
        recordStores.init(common);
        common.setRecordStoreManager(recordStores);
        new File(FS, "c").mkdirs();
        Map<String, String> fs = new HashMap<String, String>();
        fs.put(FileSystem.fsRootConfigProperty, FS.getAbsolutePath());
        files = new FileSystem();
        files.registerImplementation(fs);
    }

    /** The file connections the code has opened and not yet closed, as MicroEmulator counts them. */
    public static int openFiles() throws ReflectiveOperationException {
        java.lang.reflect.Field impl = FileSystem.class.getDeclaredField("impl");
        impl.setAccessible(true);
        // The open-connection count is read from private fields of MicroEmulator's file system.
        Object connector = impl.get(files);
        java.lang.reflect.Field open = connector.getClass().getDeclaredField("openConnection");
        open.setAccessible(true);
        return ((java.util.List<?>) open.get(connector)).size();
    }

    /** The Display of a blank MIDlet made for the tests. */
    public static synchronized Display display() {
        start();
        // The blank MIDlet is made once; later calls return its Display.
        if (display == null) {
            MIDletBridge.setThreadMIDletContext(new MIDletContext());
            MIDlet blank = new MIDlet() {
                protected void startApp() {
                }

                protected void pauseApp() {
                }

                protected void destroyApp(boolean unconditional) {
                }
            };
            // Threads and timers that the code starts belong to the current MIDlet.
            MIDletBridge.setCurrentMIDlet(blank);
            display = Display.getDisplay(blank);
        }
        return display;
    }
}
