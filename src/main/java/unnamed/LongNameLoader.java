/*
 * Loads a map from variable codes to long designations out of a locale-specific XML resource, then
 * answers lookups from it. getInstance returns the single shared loader. Only the first successful
 * init loads the map, and until then getLongName returns an empty string. kXML parses the resource
 * into a document, and each element child of varList supplies a code and a designation. Codes are
 * stored upper-cased, while lookups only trim the key, so callers must pass codes in upper case.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;

public final class LongNameLoader {
    private String resourcePath = "";
    private Hashtable names = new Hashtable();
    private static LongNameLoader instance = null;
    private boolean loaded = false;

    public static LongNameLoader getInstance() {
        if (instance == null) {
            instance = new LongNameLoader();
        }
        return instance;
    }

    private LongNameLoader() {
    }

    public final void init(String locale) {
        if (!loaded) {
            // A locale such as fr-FR turns the base name into LongName_fr_FR.xml next to the base
            // file. A null locale or a one-character locale leaves resourcePath as it is.
            if (locale != null && locale.length() > 1) {
                String baseResource = "/com/welvibex/common/LongName.xml";
                int lastDot = baseResource.lastIndexOf('.');
                String basePrefix = baseResource.substring(0, lastDot);
                String extension = baseResource.substring(lastDot);
                String alternateLocale = locale.replace('-', '_');
                resourcePath = new StringBuffer().append(basePrefix).append("_").append(alternateLocale).append(extension).toString();
            }
            loadNames();
            // If loadNames throws, loaded stays false, so a later init call tries again.
            loaded = true;
        }
    }

    private void loadNames() {
        InputStream stream = getClass().getResourceAsStream(resourcePath);
        InputStreamReader reader;
        try {
            // UTF-8 is tried first. If the platform rejects that encoding, the reader falls back
            // to the default charset.
            reader = new InputStreamReader(stream, "UTF-8");
        } catch (Exception e) {
            reader = new InputStreamReader(stream);
        }

        KXmlParser parser = new KXmlParser();
        Document document = new Document();

        try {
            parser.setInput(reader);
            document.parse(parser);

            // The root element must have a varList child with no namespace. A missing element, or
            // any parse error, ends in a StorageException.
            Element list = document.getRootElement().getElement("", "varList");
            for (int i = 0; i < list.getChildCount(); i++) {
                Object result;
                // Only children whose class is exactly Element are read; text entries are
                // skipped.
                if ((result = list.getChild(i)).getClass() == Element.class) {
                    String code = ((Element) result).getAttributeValue("", "code");
                    String designation = ((Element) result).getAttributeValue("", "designation");
                    // A later duplicate code overwrites the earlier designation. A child without a
                    // code attribute fails the whole load.
                    names.put(code.toUpperCase(), designation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The error is printed and then rethrown unchecked as a StorageException with a
            // localized message.
            throw sneakyThrow(new StorageException(Messages.getString("ERROR_PARSING_LONGNAME_FILE"), true));
        } finally {
            // The close runs in finally, so the reader is released on both success and failure,
            // and any close error is ignored.
            try { reader.close(); } catch (Exception e) { }
        }
    }

    public final String getLongName(String code) {
        Object result;
        // The key is trimmed, so " AB " finds the entry stored as "AB".
        if ((result = names.get(code.trim())) == null) {
            return "";
        } else {
            return (String) result;
        }
    }

    // Throws the given exception without requiring it to be declared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
