/*
 * Builds, once per process, a table from drive type codes to ordered lists of menu item ids read
 * from the /VsdMenu.xml resource, and fills LCDUI lists with translated labels for a given drive.
 * The private constructor fills the id-to-label table and then parses the XML, so getInstance
 * either returns a fully loaded registry or throws IOException. After a failed attempt instance
 * stays null, and the next call tries again. populateList cuts the drive type down to a key and
 * appends, in order, the label of each id in that drive's menu.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.List;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Singleton class containing the menu definitions.
 * Creates a mapping of popup drop down entries and actual sub menus. 
 *
 */
public final class MenuRegistry {
	
	private static MenuRegistry instance = null;

	/**
	 * Returns the MenuRegistry object.
	 * When first called the menu definition file will be loaded from a local /VsdMenu.xml resource.
	 * 
	 * @return
	 * @throws IOException
	 */
	public static MenuRegistry getInstance() throws IOException {
		if(instance==null){
			instance = new MenuRegistry();
		}
		return instance;
	}
	
	private final Hashtable labels = new Hashtable();
	
	private MenuRegistry() throws IOException{
		// Keys match the id attributes of menu entries in the XML; an id not listed here makes
		// labels.get return null.
		labels.put("Keypad Gfx",Messages.getString("ATVMENULIST_KEYPAD"));
		labels.put("Keypad Gfx 15",Messages.getString("ATVMENULIST_KEYPAD_15"));
		labels.put("Keypad Lite",Messages.getString("ATVMENULIST_KEYPAD_LITE"));
		labels.put("Keypad ATV31",Messages.getString("ATVMENULIST_KEYPAD_ATV31"));
		labels.put("MyMenu",Messages.getString("ATVMENULIST_MYMENU"));
		labels.put("Diagnostic",Messages.getString("ATVMENULIST_DIAGNOSTIC"));
		labels.put("Store to device", Messages.getString("ATVMENULIST_DOWNLOAD"));
		labels.put("Load from device", Messages.getString("ATVMENULIST_UPLOAD"));
		menusByType = new Hashtable();
		loadMenus();
	}

	/**
	 * Fills the specified List with drop down menu entries matching the given type identifier
	 * 
	 * @param driveType
	 * @param dst
	 */
	
	public final void populateList(final String driveType, final List dst){
		String key;

		// ATV212 and ATV312 types keep six characters and all others five; e.g. "ATV312H075" gives
		// "ATV312" and "ATV61HU15" gives "ATV61". A type shorter than its prefix length throws
		// StringIndexOutOfBoundsException.
		if(driveType.startsWith("ATV212") || driveType.startsWith("ATV312")){
			key = driveType.substring(0, 6);
		}else{
			key = driveType.substring(0, 5);
		}
		
		// An unknown drive key gives a null Vector, and the list gets no entries.
		Vector menu = (Vector)menusByType.get(key);
		
		for(int menuEntryIndex=0;menu!=null && menuEntryIndex<menu.size();menuEntryIndex++){
			Object menuItemKey = menu.elementAt(menuEntryIndex);
			dst.append((String)labels.get(menuItemKey),null);
		}
		
	}
	
	private Hashtable menusByType;
	
	private void loadMenus() throws IOException{
		
		// get XML data for menu
		InputStream is = getClass().getResourceAsStream("/VsdMenu.xml");
		
		// A missing resource is reported as an IOException with a localized message instead of
		// failing later on a null stream.
		if(is==null) throw new IOException(Messages.getString("ERROR_FILE_VSDMENU_READ"));
		
		InputStreamReader reader;
		
		// UTF-8 is requested; if the platform rejects that encoding, the default encoding is used.
		try{
			reader = new InputStreamReader(is,"UTF-8");
		}catch(Exception ex){
			reader = new InputStreamReader(is);
		}
		
		KXmlParser parser = new KXmlParser();
		
		Document document = new Document();
		
		Hashtable menus = new Hashtable();

		try{
			parser.setInput(reader);
			document.parse(parser);
			Element root = document.getRootElement();
			
			// The root must hold a menus element and a drives element; menus are read first
			// because each drive entry refers to a menu by its name.
			Element xmlMenus = root.getElement("","menus");
			int menuCount = xmlMenus.getChildCount();
			Element xmlMenu;

			for(int i=0;i<menuCount;i++){
				Object node = xmlMenus.getChild(i);
				// Only Element children count; text nodes, such as whitespace between tags, are
				// skipped.
				if(node.getClass() == Element.class){
					xmlMenu = (Element)node;
					String menuName = xmlMenu.getAttributeValue("", "name");
					int menuEntryCount = xmlMenu.getChildCount();
					Vector menuEntryList = new Vector();
					for(int menuEntryIndex=0;menuEntryIndex<menuEntryCount;menuEntryIndex++){
						Object entryNode = xmlMenu.getChild(menuEntryIndex);
						if(entryNode.getClass() == Element.class){
							Element menuEntry = (Element)entryNode;
							String menuItemKey = menuEntry.getAttributeValue("", "id");
							menuEntryList.addElement(menuItemKey);
						}
					}
					// A later menu with the same name replaces the earlier one.
					menus.put(menuName, menuEntryList);
				}
			}
			
			Element xmlDrives = root.getElement("", "drives");
			int driveCount = xmlDrives.getChildCount();
			Element driveEntry;
			
			for(int i=0;i<driveCount;i++){
				Object node = xmlDrives.getChild(i);
				if(node.getClass() == Element.class){
					driveEntry = (Element) node;
					String driveCode = driveEntry.getAttributeValue("", "type");
					String menuName = driveEntry.getAttributeValue("", "menu");
					// Drive types are mapped straight to the menu's Vector, so drives that name
					// the same menu share one list.
					menusByType.put(driveCode,menus.get(menuName));
				}
			}
			
		}catch(XmlPullParserException ex){
			// Only XML parse errors become an IOException with a localized message; the finally
			// block closes the reader on every path.
			throw new IOException(Messages.getString("ERROR_FILE_VSDMENU_INVALID"));
		}finally{
			reader.close();
		}

	}
	

}
