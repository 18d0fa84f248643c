/*
 * Loads diagnostic register definitions from the bundled /Diagnostic.xml resource. It keeps, as
 * RegisterItem objects, only the entries whose atvList matches the connected drive's model. These
 * items feed the diagnostic list screen and a CSV export. parseFile must run before populateList,
 * getItem or exportCsv, since all three work on the vector it fills. populateList reads each
 * item's live value and can be stopped between items by cancel. getTypeLetter is a standalone
 * helper that uses none of this state.
 */
package unnamed;

import com.welvibex.AtvConnectionScreens;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;

public class DiagnosticDefinition {

    /**
     * This vector is filled only by parseFile, in document order. The screen uses list indexes as
     * indexes into it, so list rows and vector positions line up.
     */
    private Vector diagnostics;
    private boolean cancelled;
    private AtvConnectionScreens application;

    public DiagnosticDefinition(AtvConnectionScreens application) {
        diagnostics = new Vector();
        this.application = application;
    }


    public final void parseFile() {
        InputStream input = getClass().getResourceAsStream("/Diagnostic.xml");
        InputStreamReader reader;
        try {
            // If a UTF-8 reader cannot be made, the platform's default encoding is used instead,
            // and the failure is only logged.
            reader = new InputStreamReader(input, "UTF-8");
        } catch (Exception e) {
            Logger.getInstance().log(5, "Error open file /Diagnostic.xml in UTF-8");
            reader = new InputStreamReader(input);
            Logger.getInstance().log(5, "open file /Diagnostic.xml in default mode");
        }

        KXmlParser parser = new KXmlParser();
        Document document = new Document();
        // These values are kept outside the try so the catch can log the attributes of the element
        // being read when the failure happened.
        String code = "";
        String desc = "";
        String address = "";
        String unit = "";
        String scale = "";
        String type = "";
        String sign = "";
        String atvList = "";
        int i = 0;
        try {
            parser.setInput(reader);
            document.parse(parser);
            Element varList = document.getRootElement().getElement("", "varList");
            // The old list is cleared only after the whole document has parsed. A malformed file
            // therefore leaves the previous list in place, while a failure inside the loop leaves
            // the list partly filled.
            diagnostics.removeAllElements();
            Object child;
            for (i = 0; i < varList.getChildCount(); i++) {
                child = varList.getChild(i);
                // Only element children are taken, so text nodes such as whitespace between
                // elements are skipped.
                if (child.getClass() == Element.class) {
                    code = "";
                    desc = "";
                    address = "";
                    unit = "";
                    scale = "";
                    type = "";
                    sign = "";
                    atvList = "";
                    code = ((Element) child).getAttributeValue("", "code");
                    desc = ((Element) child).getAttributeValue("", "designation");
                    address = ((Element) child).getAttributeValue("", "Adl");
                    unit = ((Element) child).getAttributeValue("", "unit");
                    scale = ((Element) child).getAttributeValue("", "scale");
                    type = ((Element) child).getAttributeValue("", "type");
                    sign = ((Element) child).getAttributeValue("", "sign");
                    atvList = ((Element) child).getAttributeValue("", "atvList");
                    String reg = ((Element) child).getAttributeValue("", "reg");
                    // A missing reg attribute defaults to "1".
                    if (reg == null) {
                        reg = "1";
                    }

                    if (matchesModel(atvList)) {
                        diagnostics.addElement(new RegisterItem(code, desc, address, unit, scale, type, sign, reg));
                    }
                }
            }

        } catch (Exception exc) {
            Logger.getInstance().log(5, "DiagnosticDefinition::parseFile()-ERROR-File:[/Diagnostic.xml], i=" + i + ",code=" + code + ",desc=" + desc + ",adress=" + address + ",unit=" + unit + ",scale=" + scale + ",type=" + type + ",sign=" + sign + ",atvList=" + atvList);
            Logger.getInstance().log(5, "DiagnosticDefinition::parseFile()-ERROR detail:[" + exc.getMessage() + "]");
            // Any parse or attribute failure reaches the caller as a single StorageException with
            // a localized message; the details go only to the log.
            throw new StorageException(Messages.getString("ERROR_PARSING_DIAGNOSTIC_FILE"), true);
        } finally {
            // The reader is closed whether or not parsing succeeded, and a failure while closing
            // is ignored.
            try { reader.close(); } catch (Exception e) { }
        }
    }

    public final void populateList() {
        // The flag is reset at the start, so a cancel from an earlier run does not stop this one.
        // The loop checks it before each item, so a cancel takes effect only after the current
        // item's value load has finished.
        cancelled = false;
        DiagnosticListScreen listScreen = application.getDiagnosticForm();
        listScreen.deleteAll();
        for (int i = 0; i < this.diagnostics.size() && !cancelled; i++) {
            RegisterItem diagItem = (RegisterItem) diagnostics.elementAt(i);
            // The value is loaded first so formatValue shows a current reading. Each row reads
            // "title: value unit".
            diagItem.loadValue();
            StringBuffer text = new StringBuffer();
            text.append(diagItem.getTitle()).append(": ").append(diagItem.formatValue()).append(" ").append(diagItem.getUnit());
            listScreen.append(text.toString(), null);
        }
    }

    public final RegisterItem getItem(int i) {
        // Returns null for an index out of range, such as -1 when the list has no selection.
        return i >= 0 && i < this.diagnostics.size() ? (RegisterItem) this.diagnostics.elementAt(i) : null;
    }

    /**
     * Writes every item as a semicolon-separated row with quoted fields, encoded in UTF-8. The
     * Designation column is filled from getDesignation().
     */
    public final void exportCsv(String path)
            throws IOException {
        RegisterItem items[] = new RegisterItem[diagnostics.size()];
        for (int j = 0; j < diagnostics.size(); j++) {
            items[j] = (RegisterItem) diagnostics.elementAt(j);
        }

        // The header and every row end in CR LF, so two items give three lines of text.
        String csvStr = "\"Code\";\"Designation\";\"Value\";\"Unit\"\r\n";
        for (int k = 0; k < items.length; k++) {
            csvStr += "\"" + items[k].getTitle() + "\"" + ";";
            csvStr += "\"" + items[k].getDesignation() + "\"" + ";";
            csvStr += "\"" + items[k].formatValue() + "\"" + ";";
            csvStr += "\"" + items[k].getUnit() + "\"\r\n";
        }

        // The whole text is encoded once and handed to RegisterItem.writeFile with the full target
        // path.
        RegisterItem.writeFile(path, csvStr.getBytes("UTF-8"));
    }


    private static boolean matchesModel(String atvList) {
        String model = DriveSession.getInstance().getModel();
        // atvList holds model prefixes separated by semicolons.
        Vector prefixes = StringUtil.split(atvList, ';');

        // When the split yields no prefixes, the item applies to every model.
        if (prefixes.isEmpty()) {
            return true;
        }

        for (int i = 0; i < prefixes.size(); i++) {
            // The model is tried as it is, then trimmed in lower case, then trimmed in upper case;
            // the prefix itself is never case-folded. Example: model "XY12" with prefix "xy" fails
            // the first test but passes the lower-case one.
            if (model.startsWith((String) prefixes.elementAt(i))) {
                return true;
            }
            if (model.toLowerCase().trim().startsWith((String) prefixes.elementAt(i))) {
                return true;
            }
            if (model.toUpperCase().trim().startsWith((String) prefixes.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    public final void cancel() {
        // Only sets the flag that populateList's loop checks; it does not interrupt a value load
        // already under way.
        cancelled = true;
    }

    public DiagnosticDefinition() {}

    /** Maps a type index to a letter code: 1 gives 'A', 2 gives 'H', anything else 'D'. */
    public static int getTypeLetter(int type) {
        // The result is an int character code, so a caller that needs a char has to cast it.
        int letter;
        switch (type) {
            case 1:
                letter = 65;
                break;
            case 2:
                letter = 72;
                break;
            default:
                letter = 68;
                break;
        }
        return letter;
    }
}
