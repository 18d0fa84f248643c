/*
 * Loads a system configuration XML file from a file connection into a transfer mode and a table of
 * devices, and writes the same structure back out with toXml. Loading walks the tree from root to
 * Device, then to ConfigurationSlot and CfgFile, building one DeviceEntry per Device element.
 * updateTransferMode can replace the loaded mode from the current drive type before toXml is
 * called. toXml reads deviceTable, so either loadFromFile or setDeviceTable must run first.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;

public final class SystemConfiguration {
    
    /**
     * une liste contenant les périphériques connectés
     */
    private ItemList deviceTable;
    
    /**
     * Le mode de communication utilisé
     */
    private String transferMode;
    
    public final void setDeviceTable(ItemList deviceTable) {
        this.deviceTable = deviceTable;
    }
    
    public final ItemList getDeviceTable() {
        return deviceTable;
    }
    
    public final String getTransferMode() {
        return transferMode;
    }
    
    /**
     * An invalid path fails with MissingFileException before any connection is opened. Every later
     * failure surfaces as IOException.
     */
    public final void loadFromFile(String filePath) throws MissingFileException, IOException {
        InputStreamReader reader;
        FileConnection f = null;
        
        if (!TextUtils.isValidPath(filePath))
            throw new MissingFileException();
        
        // Ouverture du fichier
        try {
            // Opening is read-only. A file that does not exist is turned into an exception on
            // purpose, so it takes the same path as an open failure: the connection is closed and
            // a localized IOException is thrown.
            f = (FileConnection) Connector.open(filePath, Connector.READ);
            
            if (!f.exists())
                throw new Exception();
            
            reader = new InputStreamReader(f.openInputStream());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (f != null) f.close();
            throw new IOException(Messages.getString("ERROR_READING_CONFIGURATION_FILE"));
        }
        
        // Conversion XML - objet
        KXmlParser parser = new KXmlParser();
        Document document = new Document();
        
        // Any parse failure is rethrown as IOException with the original message appended to a
        // localized prefix. This covers malformed XML, a non-numeric slot or ID, and an unknown
        // series from parseDevice.
        try {
            parser.setInput(reader);
            document.parse(parser);
            
            Element docRoot = document.getRootElement();
            // Récupération du mode de communication
            // SystemCfgTransferMode
            transferMode = docRoot.getAttributeValue("", "SystemCfgTransferMode");
            
            // The table is replaced before the devices are read, so a failure partway through
            // leaves a table holding only the devices parsed before the error.
            deviceTable = new ItemList();
            // Parcours des devices : SystemConfiguration -> Device
            for (int i = 0; i < docRoot.getChildCount(); i++) {
                if (docRoot.getChild(i) instanceof Element) {
                    Element pair = (Element) docRoot.getChild(i);
                    if (pair.getName().equals("SystemConfigurationFilecomment")) {
                    	// Le commentaire est lu mais non conservé
                    	pair.getText(0).trim();
                    			
                    } else if (pair.getName().equals("Device")) {
                    	// Device elements are handled in document order, and elements with other
                    	// names are ignored.
                    	parseDevice(pair);
                    }
                }
            }
        } catch(Exception ex) {
        	ex.printStackTrace();
            throw new IOException(Messages.getString("ERROR_PARSING_XML") + ex.getMessage());
        } finally {
            reader.close();
            f.close();
        }
        
    }
    
    private void parseDevice(Element branch) throws ConfigurationException {
        // DeviceSlot is parsed as decimal and DeviceID as hexadecimal, so DeviceID "1A" gives 26.
        // A missing or malformed value throws NumberFormatException.
        int slot = Integer.parseInt(branch.getAttributeValue("", "DeviceSlot"));
        int deviceCode = Integer.parseInt(branch.getAttributeValue("", "DeviceID"), 16);
        
        DeviceEntry device = new DeviceEntry(slot, 0, deviceCode);
        
        // The descriptor class depends on the series of the current session's model, not on
        // anything in the file, so every device in one load gets the same kind of descriptor.
        int type = DriveSession.detectSeries(DriveSession.getInstance().getModel());
        
        Property descriptor;
        
        switch (type) {
        case 0:
            descriptor = new DeviceSettings();
            break;
            
        case 1:
            descriptor = new ModuleConfig(-1);
            break;
            
        case 2:
            descriptor = new ByteTable();
            break;
            
        case 3:
            descriptor = new RegisterProperty();
            break;
            
        default:
            // Any series other than 0 to 3 aborts the whole load, because loadFromFile wraps this
            // exception.
            throw new RuntimeException(Messages.getString("ERROR_UNKNOWN_CONFIGURATION_TYPE"));
        }
        
        // Parcours : Device -> DeviceCompatibilityData, ConfigurationSlot 
        for (int i = 0; i < branch.getChildCount(); i++) {
            if (branch.getChild(i) instanceof Element) {
                Element pair = (Element) branch.getChild(i);
                if (pair.getName().equals("DeviceCompatibilityData")) {
                    // Device -> DeviceCompatibilityData -> ...
                    // Récupération de la classe de l'équipement
                    descriptor.setValue(pair.getText(0));
                    // If DeviceCompatibilityData appears more than once, the last one wins. The
                    // same descriptor object is set again with the newer text.
                    device.setDescriptor(descriptor);
                    
                } else if (pair.getName().equals("ConfigurationSlot")) {
                    // Device -> ConfigurationSlot ->...
                    Element slotInfo = pair;
                    
                    // Récupération de l'ID du groupe de configuration
                    ConfigurationSlot record = new ConfigurationSlot(slotInfo.getAttributeValue("", "ConfigurationSlotID"));
                    // parcours des fichiers de configuration
                    parseCfgFiles(slotInfo, record);
                    
                    // Slots are added in document order, and toXml writes them back in that order.
                    device.addRecord(record);
                }
            }
        }
        // The device joins the table only after all of its children have been parsed.
        deviceTable.addItem(device);
    }

    /**
     * Adds one ConfigFile per direct CfgFile child, with the file ID first and the trimmed Data text
     * second. deviceToXml reads them back through getAddress and getData.
     */
    private static void parseCfgFiles(Element branch, ConfigurationSlot slot) {
        for (int i = 0; i < branch.getChildCount(); i++) {
            if (branch.getChild(i) instanceof Element) {
                Element pair = (Element) branch.getChild(i);
                if (pair.getName().equals("CfgFile")) {
                    // Configuration slot -> CfgFile
                    
                    // Id du fichier de configuration
                    String cfgFileID = pair.getAttributeValue("", "CfgFileID");
                    
                    // Contenu du fichier XML
                    Element dataInfo = pair.getElement("", "Data");
                    // The Data text is trimmed on load but written back unchanged, so any
                    // surrounding whitespace in the file is not preserved.
                    String data = dataInfo.getText(0).trim();
                    
                    slot.addItem(new ConfigFile(cfgFileID, data));
                }
            }
        }
    }

    /**
     * Convertit le contenu actuel de l'objet au format XML.
     *
     */
    public final String toXml() {
        // The document is built by string concatenation, and field values are inserted exactly as
        // they stand. The whole string is passed through TextUtils.normalize before it is
        // returned.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        xml += "<n1:SystemConfigurationFile SystemCfgTransferMode=\"";
        xml += transferMode;
        xml +=  "\"";
        xml += " xsi:schemaLocation=\"http://schemas.vendor.example/ML/configuration/1.0 LoaderConfig.xsd\"";
        xml += " xmlns:n1=\"http://schemas.vendor.example/ML/configuration/1.0\"";
        xml += " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">";
        xml += "\n";
        // This fixed comment element replaces whatever comment was in the loaded file.
        xml += "<SystemConfigurationFilecomment>\nCreated By SoMoveMobile\n</SystemConfigurationFilecomment>\n";
        xml += devicesToXml();
        xml += "</n1:SystemConfigurationFile>";
        xml = TextUtils.normalize(xml);
        return xml;
    }

    private String devicesToXml() {
        String ret = "";
        for(int i=0;i<deviceTable.size();i++) {
        	DeviceEntry device = deviceTable.getItem(i);
            ret += deviceToXml(device);
        }
        return ret;
    }

    private String deviceToXml(DeviceEntry device) {
        String ret = "";
        // Devices
        Property descriptor = device.getDescriptor();
        // The slot comes from getDeviceId and the ID from getCodeHex, matching the decimal slot
        // and hexadecimal ID that parseDevice reads.
        ret += "<Device DeviceSlot=\"" + device.getDeviceId() + "\" DeviceID=\"" + device.getCodeHex() + "\">" + "\n";
        // Device Compatibility
        ret += "<DeviceCompatibilityData>\n";
        ret += descriptor.getValue() + "\n";
        ret += "</DeviceCompatibilityData>\n";

        String data = "";
        for (int t = 0; t < device.getRecordCount(); t++) {
            ConfigurationSlot slot = device.getRecord(t);
            ret += "<ConfigurationSlot ConfigurationSlotID=\"";
            ret += slot.getName() + "\">\n";
            // File Configuration Slot
            for (int n=0;n<slot.getItemCount(); n++) {
                ConfigFile file = slot.getItem(n);
                data = file.getData();
                // DataSize is the character count of the stored data, so data "ABCD" gives
                // DataSize="4". loadFromFile does not read this attribute back.
                ret += "<CfgFile DataSize=\"" + String.valueOf(data.length()) + "\" CfgFileID=\"" + file.getAddress() + "\">" + "\n";
                ret += "<Data>\n";
                ret += data;
                ret += "</Data>\n";
                ret += "</CfgFile>";
                ret += "\n";
            }
            ret += "</ConfigurationSlot>\n";
        }
        ret += "</Device>\n";
        return ret;
    }

    /**
     * Drive types 0, 1 and 3 have their own names. Type 2, like any other value, falls through to
     * "IOC".
     */
    public final void updateTransferMode() {
        switch (DriveSession.getInstance().getDriveType()) {
        case 0:
            transferMode = "MB_Family";
            break;

        case 1:
            transferMode = "MB_UMAS";
            break;

        case 3:
            transferMode = "TSB";
            break;

        default:
            transferMode = "IOC";
            break;
        }
    }
}
