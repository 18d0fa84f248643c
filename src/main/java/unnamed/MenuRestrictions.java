package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the menu labels allowed for each drive model.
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
	 * Checks if the given Menu is allowed for the driver with the given type.
	 * 
	 * @param driverType the type of the driver
	 * @param labelMenu the label menu
	 * 
	 * @return true, if the Menu is allowed
	 */
	public final boolean isMenuAllowed(String driverType, String labelMenu) {
		String searchKey;
		// These keys are 6 characters for ATV212 and ATV312 models and 5 for the rest. A shorter
		// model string throws.
		if (driverType.startsWith("ATV212") || driverType.startsWith("ATV312")) {
			searchKey = driverType.substring(0, 6);
		} else {
			searchKey = driverType.substring(0, 5);
		}

		// A model with no entry in the table has no menus allowed.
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

			final XmlParser parser = new XmlParser();
			final XmlDocument document = new XmlDocument();

			try {
				parser.setInput(reader);
				document.load(parser);

				final NameValueList xmlDoc = document.getRoot();
				final NameValueList driveList = xmlDoc.findEntry("", "drives");
				final int driveCount = driveList.size();

				for (int ctrDrive = 0; ctrDrive < driveCount; ++ctrDrive) {
					final Object driveListItem = driveList.getEntry(ctrDrive);

					// Only child lists count as entries; plain values such as the name attribute
					// are skipped.
					if (driveListItem.getClass() == NameValueList.class) {
						final NameValueList driveConfig = (NameValueList) driveListItem;
						final String driveName = driveConfig.findValue("", "name");

						final int labelCount = driveConfig.size();
						final Vector labels = new Vector();

						for (int ctrLabel = 0; ctrLabel < labelCount; ++ctrLabel) {
							final Object labelListItem = driveConfig.getEntry(ctrLabel);
							if (labelListItem.getClass() == NameValueList.class) {
								final NameValueList labelConfig = (NameValueList) labelListItem;
								final String label = labelConfig.findValue("", "label");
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
			} catch (final XmlParseException e) {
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
