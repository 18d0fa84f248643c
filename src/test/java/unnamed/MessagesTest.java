package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.MidletRunner;

@RunWith(MidletRunner.class)
public class MessagesTest {

    @Test
    public void loadsTheShippedTextsAndFillsInArguments() {
        // initialize reports success with a boolean, so a missing or unreadable texts file fails
        // here rather than at the first lookup.
        assertTrue(Messages.initialize());
        assertEquals("Welcome to PowerMobile",
                Messages.format("WELCOMEFORM_TITLE", new Object[] { "PowerMobile" }));
        assertEquals("PowerMobile\nVersion 1.0.0\n\nMind the motor.",
                Messages.format("WELCOMEFORMSTRINGITEM_TEXT",
                        new Object[] { "PowerMobile", "1.0.0", "Mind the motor." }));
        // A key with no text gives "???" rather than null or an exception.
        assertEquals("???", Messages.getString("NO_SUCH_KEY"));
    }

    @Test
    public void aValueContinuedOnACrLfLineIsOneEntry() throws Exception {
        // Written under target/test-classes so the labels for language "xx" are found on the test
        // class path beside the shipped ones.
        File labels = new File("target/test-classes/com/welvibex/common/labels_xx.properties");
        labels.getParentFile().mkdirs();
        // The backslash before CR LF continues the value, and the next line's leading spaces are
        // dropped: "first " + "second" gives "first second".
        Files.write(labels.toPath(), "A_KEY=first \\\r\n    second\r\nB_KEY=b\r\n".getBytes("UTF-8"));
        Messages.setLanguage("xx");
        try {
            assertTrue(Messages.initialize());
            assertEquals("first second", Messages.getString("A_KEY"));
            assertEquals("b", Messages.getString("B_KEY"));
        } finally {
            // Restores English even when an assertion fails, so later tests see the shipped texts.
            Messages.setLanguage("en");
            Messages.initialize();
        }
    }

    /** Menus find the chosen entry by its text, so two equal texts in one list open the same job. */
    @Test
    public void entriesOfOneMenuHaveDistinctTexts() {
        assertDistinct(new String[] { "POWERMOBILEMENULIST_VSD", "POWERMOBILEMENULIST_CONVERSION",
                "POWERMOBILEMENULIST_LOADPROFILE" });
        assertDistinct(new String[] { "ATVMENULIST_KEYPAD", "ATVMENULIST_KEYPAD_15",
                "ATVMENULIST_KEYPAD_LITE", "ATVMENULIST_KEYPAD_ATV31", "ATVMENULIST_MYMENU",
                "ATVMENULIST_DIAGNOSTIC", "ATVMENULIST_DOWNLOAD", "ATVMENULIST_UPLOAD" });
    }

    private static void assertDistinct(String[] keys) {
        Set<String> texts = new HashSet<String>();
        for (String key : keys) {
            String text = Messages.getString(key);
            // Every missing key gives the same "???", so without this check a second missing key
            // would be reported as a repeat.
            assertTrue(key + " has no text", !text.equals("???"));
            assertTrue(key + " repeats " + text, texts.add(text));
        }
    }
}
