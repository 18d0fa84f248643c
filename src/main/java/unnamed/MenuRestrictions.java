package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the menu labels restricted for each drive model.
 */
public final class MenuRestrictions {
	private static MenuRestrictions instance = null;

	/**
	 * Map of the restrictions available for this application
	 */
	@SuppressWarnings("rawtypes")
	private static final Hashtable restrictions = new Hashtable();

	/**
	 * Gets the single instance of MenuRestrictions.
	 * 
	 * @return single instance of MenuRestrictions
	 */
	public static MenuRestrictions getInstance() {
		if (instance == null) {
			instance = new MenuRestrictions();
		}
		return instance;
	}

	/**
	 * Constructor for MenuRestrictions.
	 */
	public MenuRestrictions() {
		// Loads the VSD restriction file
		loadRestrictions();
	}

	/**
	 * Checks if the given Menu is restricted for the driver with the given type.
	 * 
	 * @param driverType the type of the driver
	 * @param labelMenu the label menu
	 * 
	 * @return true, if the Menu is restricted
	 */
	public final boolean isMenuRestricted(String driverType, String labelMenu) {
		String searchKey;
		// These keys are 6 characters for ATV212 and ATV312 models and 5 for the rest. A shorter
		// model string throws.
		if (driverType.startsWith("ATV212") || driverType.startsWith("ATV312")) {
			searchKey = driverType.substring(0, 6);
		} else {
			searchKey = driverType.substring(0, 5);
		}

		// A model with no entry in the table has no menus restricted.
		if (restrictions.get(searchKey) != null) {
			@SuppressWarnings({ "rawtypes" })
			final Vector mPermissions = (Vector) restrictions.get(searchKey);
			if (mPermissions.contains(labelMenu)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Loads the configuration file "KdpGfxMenuRestrictions.xml".
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void loadRestrictions() {
		try {
			final InputStream stream = this.getClass().getResourceAsStream("/KdpGfxMenuRestrictions.xml");
			if (stream == null) {
				throw new IOException(Messages.getString("ERROR_FILE_VSDMENU_READ"));
			}

			InputStreamReader reader;

			try {
				// If the UTF-8 reader cannot be created, the platform default encoding is used.
				reader = new InputStreamReader(stream, "UTF-8");
			} catch (final Exception e) {
				reader = new InputStreamReader(stream);
			}

			final KXmlParser parser = new KXmlParser();
			final Document document = new Document();

			try {
				parser.setInput(reader);
				document.parse(parser);

				final Element xmlDoc = document.getRootElement();
				final Element driveList = xmlDoc.getElement("", "drives");
				final int driveCount = driveList.getChildCount();

				for (int ctrDrive = 0; ctrDrive < driveCount; ++ctrDrive) {
					final Object driveListItem = driveList.getChild(ctrDrive);

					// Only child lists count as entries; plain values such as the name attribute
					// are skipped.
					if (driveListItem.getClass() == Element.class) {
						final Element driveConfig = (Element) driveListItem;
						final String driveName = driveConfig.getAttributeValue("", "name");

						final int labelCount = driveConfig.getChildCount();
						final Vector labels = new Vector();

						for (int ctrLabel = 0; ctrLabel < labelCount; ++ctrLabel) {
							final Object labelListItem = driveConfig.getChild(ctrLabel);
							if (labelListItem.getClass() == Element.class) {
								final Element labelConfig = (Element) labelListItem;
								final String label = labelConfig.getAttributeValue("", "label");
								labels.addElement(label);
							}
						}

						// labelCount counts every child, not only label entries, so a drive can be
						// stored with an empty label list.
						if (labelCount != 0) {
							MenuRestrictions.restrictions.put(driveName, labels);
						}
					}
				}
			} catch (final XmlPullParserException e) {
				// A parse error is turned into an IOException carrying a localized message before
				// it is rethrown.
				throw new IOException(Messages.getString("ERROR_FILE_VSDMENU_INVALID"));
			}
		} catch (final Throwable t) {
			// exceptions, checked ones included, leave this method unchanged
			throw rethrow(t);
		}
	}

	/**
	 * Rethrows the given exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast is unchecked, so a checked exception leaves this method without being declared.
		throw (T) thrown;
	}
}
