package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.StringReader;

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
        assertEquals("Mains voltage & \u03bc", names.getLongName(" ULN "));
        assertEquals("Motor current", names.getLongName("LCR"));
        assertEquals("", names.getLongName("ACC"));
    }

    /** A configuration file as SystemConfiguration writes and reads it. */
    @Test
    public void configurationFileReadsAsSystemConfigurationReadsIt() throws Exception {
        String cfg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<n1:SystemConfigurationFile SystemCfgTransferMode=\"MB_UMAS\""
                + " xmlns:n1=\"http://schemas.vendor.example/ML/configuration/1.0\">\n"
                + "<SystemConfigurationFilecomment>\nCreated\n</SystemConfigurationFilecomment>\n"
                + "<Device DeviceSlot=\"1\" DeviceID=\"1A\">"
                + "<DeviceCompatibilityData>\n0BC10001\n</DeviceCompatibilityData>\n"
                + "<ConfigurationSlot ConfigurationSlotID=\"0\">"
                + "<CfgFile DataSize=\"2\" CfgFileID=\"1.2.3.4\"><Data>ABCD</Data></CfgFile>"
                + "<CfgFile DataSize=\"0\" CfgFileID=\"1.2.3.5\"><Data/></CfgFile>"
                + "</ConfigurationSlot></Device></n1:SystemConfigurationFile>";
        NameValueList root = read(cfg);
        assertEquals("SystemConfigurationFile", root.getSuffix());
        assertEquals("MB_UMAS", root.findValue("", "SystemCfgTransferMode"));
        // Whitespace between elements is kept as text entries: 2 elements, 2 line breaks.
        assertEquals(4, root.size());
        NameValueList device = root.findEntry("", "Device");
        assertEquals("1A", device.findValue("", "DeviceID"));
        assertEquals("0BC10001",
                device.findEntry("", "DeviceCompatibilityData").getValueAt(0).trim());
        NameValueList slot = device.findEntry("", "ConfigurationSlot");
        NameValueList first = (NameValueList) slot.getEntry(0);
        assertEquals("1.2.3.4", first.findValue("", "CfgFileID"));
        assertEquals("ABCD", first.findEntry("", "Data").getValueAt(0));
        assertEquals("", ((NameValueList) slot.getEntry(1)).findEntry("", "Data").getValueAt(0));
        assertNull(device.findEntry("", "Missing"));
        assertNull(device.findValue("", "Missing"));
    }

    /** The readers turn XmlParseException into their own "file invalid" error. */
    @Test
    public void malformedDocumentsAreRejected() throws Exception {
        String[] bad = { "<menus><menu></menus>", "<menus><menu name=\"std\">", "",
                "<d type=ATV32/>", "<e id=\"a &nbsp; b\"/>" };
        for (String xml : bad) {
            try {
                read(xml);
                fail("accepted " + xml);
            } catch (XmlParseException expected) {
                // rejected
            }
        }
    }

    private static NameValueList read(String xml) throws Exception {
        XmlParser parser = new XmlParser();
        XmlDocument document = new XmlDocument();
        parser.setInput(new StringReader(xml));
        document.load(parser);
        return document.getRoot();
    }
}
