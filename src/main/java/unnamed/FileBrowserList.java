package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class FileBrowserList extends List implements CommandListener {
	public static final Command selectDirCommand;
	/**
	 * Set as the select command, so choosing an entry opens it rather than picking it.
	 */
	private static Command goCommand;
	/**
	 * "/" stands for the list of file system roots; otherwise a root-relative path such as
	 * "C:/photos/".
	 */
	private String currentPath;
	/**
	 * Captured on the event thread in commandAction, then read by the worker threads.
	 */
	private String selectedName;
	private Image dirIcon;
	private CommandListener listener;
	private Display display;
	/**
	 * Result of the last folder pick; null until one succeeds.
	 */
	private String fullUrl;
	/**
	 * While null, each listing shows the current path as the title.
	 */
	private String title;

	public FileBrowserList(final Display display) {
		// An IMPLICIT list, so selecting an entry fires the select command.
		super("", List.IMPLICIT);
		this.currentPath = "/";
		this.listener = null;
		this.display = display;
		// super is needed because this class overrides setCommandListener to store the outside
		// listener instead.
		super.setCommandListener(this);
		this.setSelectCommand(FileBrowserList.goCommand);
		this.addCommand(FileBrowserList.selectDirCommand);
		try {
			this.dirIcon = Image.createImage("/com/teamlog/screens/dir.png");
		} catch (IOException ex) {
			// Without the icon, folders are listed as text only.
			this.dirIcon = null;
		}
		try {
			Image.createImage("/com/teamlog/screens/file.png");
		} catch (IOException ex2) {
		}
		// The first listing runs on a thread, so the list may still be empty when the constructor
		// returns.
		this.loadDirectory();
	}

	private void loadDirectory() {
		new Thread(new DirectoryLoadTask(this)).start();
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		if (command.equals(FileBrowserList.goCommand)) {
			final List list;
			this.selectedName = (list = (List) displayable).getString(list
					.getSelectedIndex());
			new Thread(new DirectoryOpenTask(this)).start();
			return;
		}
		if (command.equals(FileBrowserList.selectDirCommand)) {
			final List list;
			this.selectedName = (list = (List) displayable).getString(list
					.getSelectedIndex());

			// The URL is built from the highlighted entry; ".." names the folder above the current
			// one, so in a root or among the roots, with no folder above, nothing is selected.
			if (this.selectedName.equals("..")) {
				final int parent = this.currentPath.lastIndexOf('/', this.currentPath.length() - 2);
				if (parent == -1)
					return;
				this.fullUrl = "file:///" + this.currentPath.substring(0, parent + 1);
			} else if (this.currentPath.equals("/"))
				this.fullUrl = "file:///" + this.selectedName;
			else
				this.fullUrl = "file:///" + this.currentPath + this.selectedName;
			final CommandListener listener;
			if ((listener = this.listener) != null) {
				// Both calls pass this list as the source, so the listener can read getFullUrl
				// from it.
				listener.commandAction(FileBrowserList.selectDirCommand, this);
				listener.commandAction(FileBrowserList.goCommand, this);
			}
			return;
		}
		// Any other command goes straight to the outside listener, which must be set by then.
		this.listener.commandAction(command, displayable);
	}

	public final void setTitle(final String title) {
		// Storing the title keeps listDirectory from replacing it with the path.
		super.setTitle(this.title = title);
	}

	public final String getFullUrl() {
		return this.fullUrl;
	}

	public final void setCommandListener(final CommandListener listener) {
		this.listener = listener;
	}

	/**
	 * Called from DirectoryLoadTask's thread: clears the list, adds ".." and then each folder
	 * entry, leaving files out.
	 */
	static void listDirectory(final FileBrowserList browser) throws DirectoryException {
		if (browser.title == null) {
			browser.setListTitle(browser.currentPath);
		}
		FileConnection connection = null;
		browser.deleteAll();
		Enumeration entries;
		// The roots come from the registry without opening a connection, so connection stays null
		// here.
		if ("/".equals(browser.currentPath)) {
			browser.append("..", browser.dirIcon);
			entries = FileSystemRegistry.listRoots();
		} else {
			try {
				final StringBuffer sb;
				(sb = new StringBuffer()).append("file:///");
				sb.append(browser.currentPath);
				entries = (connection = (FileConnection) Connector.open(sb
						.toString())).list();
			} catch (IOException ex2) {
				// If list() fails after the open succeeded, the connection is closed before
				// DirectoryException is raised.
				ex2.printStackTrace();
				if (connection != null) {
					try {
						connection.close();
					} catch (IOException ex) {
					}
				}
				throw new DirectoryException();
			}
			browser.append("..", browser.dirIcon);
		}
		while (true) {
			if (entries == null) {
				try {
					connection.close();
				} catch (IOException ex3) {
				}
				break;
			}
			while (entries.hasMoreElements()) {
				final String name = (String) entries.nextElement();
				// Only names ending in '/' are folders; file entries are dropped.
				if (name.charAt(name.length() - 1) == '/') {
					browser.append(name, browser.dirIcon);
				}
			}
			// Null for the roots listing, which opened no connection.
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException ex) {
				}
			}
			break;
		}
	}

	static Display getDisplay(final FileBrowserList list) {
		return list.display;
	}

	static String getSelectedName(final FileBrowserList list) {
		return list.selectedName;
	}

	/**
	 * Updates currentPath for the entry name and reloads: "C:/a/" with "b/" gives "C:/a/b/", with
	 * ".." gives "C:/", and "C:/" with ".." gives "/".
	 */
	static void changeDirectory(final FileBrowserList browser, final String name) {
		int lastIndexOf = 0;
		if (browser.currentPath.equals("/")) {
			if (name.equals("..")) {
				// ".." at the roots view has nowhere to go, so no reload happens.
				return;
			}
			// A root name such as "C:/" becomes the whole path.
			browser.currentPath = name;
		} else if (name.equals("..")) {
			lastIndexOf = browser.currentPath.lastIndexOf('/',
					browser.currentPath.length() - 2);
			if (lastIndexOf != -1) {
				browser.currentPath = browser.currentPath
						.substring(0, lastIndexOf + 1);
			} else {
				browser.currentPath = "/";
			}
		} else {
			final StringBuffer sb;
			(sb = new StringBuffer()).append(browser.currentPath);
			sb.append(name);
			browser.currentPath = sb.toString();
		}
		browser.loadDirectory();
	}

	// Shows a title without storing it as the caller-defined title
	private void setListTitle(final String title) {
		super.setTitle(title);
	}

	static {
		selectDirCommand = new Command(Messages.getString("SYSTEMBROWSER_SELECTDIRCOMMAND"), Command.OK, 1);
		FileBrowserList.goCommand = new Command(Messages
				.getString("SYSTEMBROWSER_GOCOMMAND"), Command.SCREEN, 1);
	}
}
