package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The rules a download checks a file's DeviceCompatibilityData by, before anything is written.
 */
public class DescriptorRulesTest {
    /**
     * The word addresses a module descriptor lists, in this order; moduleText writes one address,
     * value pair for each.
     */
    private static final int[] MODULE_WORDS = { 3009, 3011, 3012, 3050, 3051, 3301, 3401, 3541, 3561, 3601, 3641 };

    @Test
    public void aModuleTakesFilesUpToItsVersionAndOfItsOwnIdentity() throws Exception {
        ModuleConfig drive = module(false, 0x10, 0x08, 0x1301, 0x0102);
        assertTrue(drive.isCompatibleWith(module(false, 0x10, 0x08, 0x1301, 0x0102)));
        // a file of a later version that still runs on this one (its lowest version, 3051, is not above)
        assertTrue(drive.isCompatibleWith(module(false, 0x12, 0x10, 0x1301, 0x0102)));
        // A lowest version of 0x11 is above this module's 0x10, so the file is refused.
        assertFalse(drive.isCompatibleWith(module(false, 0x12, 0x11, 0x1301, 0x0102)));
        // Another value at 3301 means another identity, so the file is refused.
        assertFalse(drive.isCompatibleWith(module(false, 0x10, 0x08, 0x1302, 0x0102)));
        // the word at 3009 counts only for an ATV61
        assertTrue(drive.isCompatibleWith(module(false, 0x10, 0x08, 0x1301, 0x0103)));
        // An ATV61 compares the word at 3009 too, so 0x0103 against its own 0x0102 is refused.
        assertFalse(module(true, 0x10, 0x08, 0x1301, 0x0102).isCompatibleWith(module(false, 0x10, 0x08, 0x1301, 0x0103)));
    }

    @Test
    public void descriptorTextsOfAnotherShapeAreRefused() throws Exception {
        // The first text lacks its last value; the second changes its last address by one.
        assertRefused(new DeviceSettings(), "0bc202030bc303040bc404050bea00100beb00080ce513010d49");
        assertRefused(new DeviceSettings(), "0bc202030bc303040bc404050bea00100beb00080ce513010d4a0000");
        // Address 3009 (0bc1) is replaced by 3010 (0bc2), so the words are no longer at the
        // addresses expected.
        assertRefused(new ModuleConfig(-1), "0bc20102" + moduleText(0x10, 0x08, 0x1301, 0x0102).substring(8));
        // Two hex digits short of whole address, value pairs.
        assertRefused(new RegisterProperty(), "FB070212FB050001FB720032FE0800");
    }

    @Test
    public void anAtv212ComparesOnlyTheRegistersItReads() throws Exception {
        RegisterProperty drive = registers("FB070212FB050001FB720032FE080000");
        // The same registers in another order, and another value at FE08, still compare equal:
        // order and FE08 do not count.
        assertTrue(drive.isEqual(registers("FB050001FB070212FB720032FE081234")));
        assertFalse(drive.isEqual(registers("FB070212FB050002FB720032FE080000")));
    }

    private static void assertRefused(Property descriptor, String text) {
        try {
            descriptor.setValue(text);
            fail("accepted " + text);
        } catch (ConfigurationException e) {
            // A ModuleConfig's refusal may be non-fatal; any other descriptor's must be fatal.
            assertTrue(e.isFatal() || descriptor instanceof ModuleConfig);
        }
    }

    private static RegisterProperty registers(String text) throws ConfigurationException {
        RegisterProperty registers = new RegisterProperty();
        registers.setValue(text);
        return registers;
    }

    private static ModuleConfig module(boolean atv61, int version, int lowest, int word3301, int word3009)
            throws ConfigurationException {
        ModuleConfig module = new ModuleConfig(atv61, -1);
        module.setValue(moduleText(version, lowest, word3301, word3009));
        return module;
    }

    /** The eleven words, each its address and value in hex; the words not given are their address. */
    private static String moduleText(int version, int lowest, int word3301, int word3009) {
        StringBuilder text = new StringBuilder();
        for (int word : MODULE_WORDS) {
            // Words not under test carry their own address as value; 3541 becomes 0dd50dd5.
            int value = word == 3050 ? version : word == 3051 ? lowest : word == 3301 ? word3301 : word == 3009 ? word3009 : word;
            // Each word is 8 hex digits, so the eleven words make 88.
            text.append(String.format("%04x%04x", word, value));
        }
        return text.toString();
    }
}
