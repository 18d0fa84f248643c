/*
 * Shows the device file system as an implicit List and lets the user pick a file. Loading runs on
 * a FileBrowserLoadTask thread that calls populate. Choosing an entry stores its name and starts a
 * FileBrowserOpenTask, which calls either changeDirectory, which starts a new load, or
 * selectEntry, which builds currentUrl and forwards selectCommand to the client listener. A
 * currentPath of "/" stands for the list of file system roots; any other value is a path such as
 * "root1/dir/" with a trailing slash.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * A simple List based file system browser.
 */
public final class FileBrowser extends List implements CommandListener {

    public FileBrowser(Display display) {
        super("", Choice.IMPLICIT);
        this.currentPath = "/";
        this.display = display;
        // The List keeps this object as its listener, and the overridden setCommandListener only
        // stores the client's listener, so every command passes through commandAction first.
        super.setCommandListener(this);
        setSelectCommand(FileBrowser.selectCommand);
        try {
            dirIcon = Image.createImage("/com/teamlog/screens/dir.png");
        } catch(IOException ioe) {
            // A missing icon leaves entries without an image; List.append accepts a null image.
            dirIcon = null;
        }
        try {
            fileIcon = Image.createImage("/com/teamlog/screens/file.png");
        } catch(IOException ioe) {
            fileIcon = null;
        }
        startLoad();
    }

    private void startLoad() {
        new Thread(new FileBrowserLoadTask(this)).start();
    }
    
    public final void commandAction(Command command, Displayable displayable) {
        if(!command.equals(FileBrowser.selectCommand)) {
       		// Commands other than selection go straight to the client listener.
       		commandListener.commandAction(command, displayable);
            return;
        } else {
            final List list = (List)displayable;
            selectedName = list.getString(list.getSelectedIndex());
            // The open runs on its own thread, so file access does not block the caller of
            // commandAction.
            new Thread(new FileBrowserOpenTask(this)).start();
            return;
        }
    }

    public final void setTitle(String title) {
        // Keeping the title stops populate from replacing it with the current path.
        this.title = title;
        super.setTitle(title);
    }

    public final String getCurrentUrl() {
        return currentUrl;
    }

    public final void setCommandListener(CommandListener listener) {
    	commandListener = listener;
    }
    
    // Load the current directory contents
    static void populate(FileBrowser fb) {
        if(fb.title == null) {
            fb.setListTitle(fb.currentPath);
        }

        FileConnection fc = null;
        java.util.Enumeration iter = null;

        fb.deleteAll();
        
        if("/".equals(fb.currentPath)) {
            iter = FileSystemRegistry.listRoots();
            // At the root the entries are the file system roots, each ending in "/", so they open
            // as directories.
            fb.append("..", fb.dirIcon);
        } else {
    		try {
				fc = (FileConnection)Connector.open("file:///" + fb.currentPath);
				iter = fc.list();
			} catch (IOException e) {
				e.printStackTrace();
				if (fc != null) {
					try {
						fc.close();
					} catch (IOException e2) {
					}
				}
				// IO failures become StorageException; FileBrowserLoadTask catches them and shows
				// the folder error alert.
				throw new StorageException();
			}
            fb.append("..", fb.dirIcon);
        }
        
        if(iter == null) {
        	try {
				fc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        } else {
        	while(iter.hasMoreElements()) {
        		final String currentElement = (String)iter.nextElement();
        		// Names ending in "/" are directories and get the folder icon.
        		if(currentElement.charAt(currentElement.length() - 1) == '/') {
        			fb.append(currentElement, fb.dirIcon);
        		} else {
        			fb.append(currentElement, fb.fileIcon);
        		}
        	}
        	if(fc != null) {
        		try {
        			fc.close();
        		} catch (IOException e) {
        			e.printStackTrace();
        		}
        	}
        }
    }

    // Get the Display attribute to use from other tasks
    static Display getDisplay(FileBrowser fb) {
        return fb.display;
    }

    // Get the currently selected item's name 
    static String getSelectedName(FileBrowser fb) {
        return fb.selectedName;
    }

    // Change to the directory named fName
    static void changeDirectory(FileBrowser fb, String fName) {
        if(fb.currentPath.equals("/")) {
            if(fName.equals("..")) {
                return;
            } else {
                fb.currentPath = fName;
            }
        } else {
            if(fName.equals("..")) {
                // The search starts before the trailing slash: "root1/dir/" gives pos 5 and
                // becomes "root1/", while "root1/" finds no slash and goes back to "/".
                final int pos = fb.currentPath.lastIndexOf('/', fb.currentPath.length() - 2);
                if(pos != -1) {
                    fb.currentPath = fb.currentPath.substring(0, pos + 1);
                } else {
                    fb.currentPath = "/";
                }
            } else {
                // Directory names keep their trailing slash, so after appending the path still
                // ends in "/".
                fb.currentPath = fb.currentPath + fName;
            }
        }

        fb.startLoad();
    }

    // Select the current selectedName as the file selection
    static void selectEntry(FileBrowser fb) {
        fb.currentUrl   = "file:///" + fb.currentPath + fb.selectedName;
        final CommandListener listener = fb.commandListener;
        if(listener != null) {
            listener.commandAction(FileBrowser.selectCommand, fb);
        }
    }

    // Show a title without keeping it as the title set by the user
    private void setListTitle(String listTitle) {
        super.setTitle(listTitle);
    }

    // A command to indicate that the selected item should be opened.
    public static final Command selectCommand =
                new Command(Messages.getString("SYSTEMBROWSER_SELECTDIRCOMMAND"), Command.OK, 1);

    private Display display;

    private String  currentPath;
    private String  currentUrl;
    private String selectedName;
    private CommandListener commandListener;
    private Image   dirIcon;
    private Image   fileIcon;
    private String  title;
    private String  defaultTitle = null;

   

}
