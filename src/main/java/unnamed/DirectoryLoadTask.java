/*
 * Runs on a worker thread to fill a FileBrowserList with the current folder's entries, and turns
 * any failure into an error alert shown over that list.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class DirectoryLoadTask implements Runnable {
	private final FileBrowserList browser;

	DirectoryLoadTask(final FileBrowserList browser) {
		this.browser = browser;
	}

	public final void run() {
		try {
			FileBrowserList.listDirectory(this.browser);
		} catch (DirectoryException ex) {
			final String errorMessage = new StringBuffer()
					.append(Messages.getString("ERROR_INTERNAL_ERROR"))
					.append("IE7").toString();
			final Alert alert;
			(alert = new Alert(Messages.getString("ERRORALERT_TITLE"),
					errorMessage, null, AlertType.ERROR))
					.setTimeout(Alert.FOREVER);
			// Passing the browser as the next screen brings the list back once the alert closes.
			FileBrowserList.getDisplay(this.browser).setCurrent(alert,
					this.browser);
			return;
		} catch (SecurityException ex) {
			final Alert securityAlert;
			(securityAlert = new Alert(Messages
					.getString("SYSTEMBROWSER_ERRORTITLE"), Messages
					.getString("SYSTEMBROWSER_ERRORSTRING"), null,
					AlertType.ERROR)).setTimeout(2000);
			FileBrowserList.getDisplay(this.browser).setCurrent(securityAlert,
					this.browser);
			return;
		}
	}
}
