/*
 * Runs FileBrowser.populate off the caller's thread. A denied access or a storage failure shows an
 * error alert for two seconds and then returns to the browser; any other exception is only
 * printed.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Asynchronous task for loading dir content.
 */
final class FileBrowserLoadTask implements Runnable {

	FileBrowserLoadTask(FileBrowser fb) {
		this.owner = fb;
	}

	public final void run() {
		try {
            FileBrowser.populate(this.owner);
        } catch(SecurityException | StorageException se) {
            final Alert errAlert = new Alert(Messages.getString("SYSTEMBROWSER_ERRORTITLE"), Messages.getString("SYSTEMBROWSER_ERRORSTRING"),
                    null, AlertType.ERROR);
            errAlert.setTimeout(2000);
            FileBrowser.getDisplay(this.owner).setCurrent(errAlert,this.owner);
        } catch(Exception ioe) {
        	ioe.printStackTrace();
        }
        
	}
	
	private final FileBrowser owner;		
}
