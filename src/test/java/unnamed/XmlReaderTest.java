package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import testsupport.MidletRunner;

@RunWith(MidletRunner.class)
public class XmlReaderTest {

    /** LongNameLoader reads /com/welvibex/common/LongName_xx.xml (a test resource). */
    @Test
    public void longNameLoaderReadsItsDocument() {
        LongNameLoader names = LongNameLoader.getInstance();
        names.init("xx");
        assertEquals("Frequency reference", names.getLongName("FRH"));
        // Spaces around the code are ignored.
        assertEquals("Mains voltage & \u03bc", names.getLongName(" ULN "));
        assertEquals("Motor current", names.getLongName("LCR"));
        // A code with no name gives an empty string, not null.
        assertEquals("", names.getLongName("ACC"));
    }
}
