package testsupport;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;
import org.microemu.app.classloader.InstrumentationConfig;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs a test class the way MicroEmulator runs a MIDlet: {@code @RunWith(MidletRunner.class)}
 * starts the headless {@link Emulator} and loads the test class, and with it the code under test
 * from target/classes, through a MIDletClassLoader of its own (fresh statics per test class). The
 * code is instrumented as in the emulator (Timer and Thread aside), so its own resource loading (e.g.
 * Runtime.getRuntime().getClass().getResourceAsStream) finds the resources in target/classes.
 * Test classes are defined as they are, so they may use any Java 8 feature; JUnit, MicroEmulator
 * and javax.* come from the ordinary class path.
 */
public final class MidletRunner extends BlockJUnit4ClassRunner {

    public MidletRunner(Class<?> testClass) throws InitializationError {
        // JUnit runs the class from this runner's loader, not the one on the class path, so its
        // statics are fresh.
        super(load(testClass));
    }

    private static Class<?> load(Class<?> testClass) throws InitializationError {
        // The emulator must run before any lcdui class is loaded.
        Emulator.start();
        try {
            ClassLoader loader = new Loader(MidletRunner.class.getClassLoader());
            // This is a static field, so the loader of the runner made last serves resource loads.
            MIDletResourceLoader.classLoader = loader;
            return loader.loadClass(testClass.getName());
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    private static final class Loader extends MIDletClassLoader {
        private final File tests = new File("target/test-classes");

        Loader(ClassLoader parent) throws MalformedURLException {
            super(parent);
            // target/classes comes before target/test-classes.
            addURL(new File("target/classes").toURI().toURL());
            addURL(tests.toURI().toURL());
            // Java's own Timer and Thread, as a phone's: MicroEmulator 2.0.4's MIDletTimer can miss
            // the first task of a new Timer (its thread waits for ever when the task comes between its
            // first look at the empty queue and its wait; 24 times in 3000 here), so a poll never began.
            try {
                java.lang.reflect.Field config = MIDletClassLoader.class.getDeclaredField("config");
                config.setAccessible(true);
                ((InstrumentationConfig) config.get(this)).setEnhanceThreadCreation(false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Whatever is not in target/classes or target/test-classes comes from the class path, and
         * so does the stand-in drive, which testsupport starts; but App, which drives the program,
         * is loaded here with it.
         */
        public boolean classLoadByParent(String name) {
            // && binds before ||. The parent loads the test support classes except those named
            // from testsupport.App, everything in drive., and any class not found under these
            // folders.
            return super.classLoadByParent(name) || name.startsWith("testsupport.") && !name.startsWith("testsupport.App")
                    || name.startsWith("drive.")
                    || findResource(name.replace('.', '/') + ".class") == null;
        }

        /** Test classes are defined as they are; the code under test is instrumented. */
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            File file = new File(tests, name.replace('.', '/') + ".class");
            // Classes that are not tests, and names the parent takes, go through MIDletClassLoader
            // and so are instrumented.
            if (!file.isFile() || classLoadByParent(name)) {
                return super.findClass(name);
            }
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                // This defines the class from its bytes as they are, with no instrumentation.
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
