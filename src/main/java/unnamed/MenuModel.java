package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;

/**
 * The parameters My menu lists, read from a menu file: a root element whose title attribute is the
 * list title, holding one element per parameter with the attributes code, designation, group, Adl
 * (register), min, max, type (dec, hex, bin, str or enum), unit, scale and access ("R" is read
 * only); an enum parameter holds one element per value with the attributes value, label and
 * detail. The default model is the resource /MyMenu.xml.
 */
public final class MenuModel {
    private String url;
    private String title;
    /**
     * Parameters in file order; getLabels and getItem share the same indexes.
     */
    private Vector items = new Vector();

    private MenuModel(String url) {
        this.url = url;
    }

    /**
     * A file that cannot be read is a ParseException, one that cannot be parsed a StorageException.
     */
    public static MenuModel fromUrl(String url) {
        MenuModel model = new MenuModel(url);
        model.load(new ByteArrayInputStream(RegisterItem.readFile(url)));
        return model;
    }

    /** The default model has the URL "", the one stored in the settings when no file is chosen. */
    public static MenuModel createDefault() {
        MenuModel model = new MenuModel("");
        model.load(MenuModel.class.getResourceAsStream("/MyMenu.xml"));
        return model;
    }

    private void load(InputStream input) {
        try {
            KXmlParser parser = new KXmlParser();
            // The bytes are decoded as UTF-8 whatever encoding the XML declaration names.
            parser.setInput(new InputStreamReader(input, "UTF-8"));
            Document document = new Document();
            document.parse(parser);
            Element root = document.getRootElement();
            // This is null when the root has no title attribute, because valueOf is not used here.
            title = root.getAttributeValue("", "title");
            for (int i = 0; i < root.getChildCount(); i++) {
                // Only child elements are parameters; the text between them is skipped.
                if (root.getChild(i) instanceof Element) {
                    items.addElement(readParameter((Element) root.getChild(i)));
                }
            }
        } catch (Exception e) {
            Logger.getInstance().log(5, "MenuModel::load()-ERROR-File:[" + url + "] " + e.getMessage());
            throw new StorageException(Messages.getString("ERROR_PARSING_MENU_FILE"), true);
        }
    }

    private static DriveParameter readParameter(Element element) {
        // Adl is read without valueOf, so a missing register stays null rather than "".
        DriveParameter parameter = new DriveParameter(valueOf(element, "code"), valueOf(element, "group"),
                element.getAttributeValue("", "Adl"), valueOf(element, "min"), valueOf(element, "max"),
                valueOf(element, "type"), valueOf(element, "unit"), valueOf(element, "access"),
                valueOf(element, "designation"), valueOf(element, "scale"));
        if (parameter.isEnum()) {
            ElementList values = new ElementList(parameter.getTitle());
            for (int i = 0; i < element.getChildCount(); i++) {
                // Only child elements become values, as in load.
                if (element.getChild(i) instanceof Element) {
                    Element value = (Element) element.getChild(i);
                    // These attributes are read directly, so missing ones are null.
                    values.addEntry(new ValueEntry(value.getAttributeValue("", "value"), value.getAttributeValue("", "label"),
                            value.getAttributeValue("", "detail")));
                }
            }
            parameter.setEnumList(values);
        }
        return parameter;
    }

    /** A missing attribute reads as "". */
    private static String valueOf(Element element, String attribute) {
        String value = element.getAttributeValue("", attribute);
        return value == null ? "" : value;
    }

    public final String getUrl() {
        return url;
    }

    public final String getTitle() {
        return title;
    }

    /** One label per parameter, in file order: its code and its designation. */
    public final String[] getLabels() {
        // Built on each call, one entry per parameter, so it is empty when the file has no
        // parameters.
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            DriveParameter parameter = (DriveParameter) items.elementAt(i);
            labels[i] = parameter.getTitle() + " " + parameter.getInfo();
        }
        return labels;
    }

    public final DriveParameter getItem(int i) {
        // An index outside 0 to the label count minus one throws ArrayIndexOutOfBoundsException.
        return (DriveParameter) items.elementAt(i);
    }
}
