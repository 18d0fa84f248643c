package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class DirectoryLoadTask implements Runnable {
	private final FileBrowserList browser1;

	DirectoryLoadTask(final FileBrowserList browser) {
		this.browser1 = browser;
	}

	/**
	 * Lists the directory off the caller's thread; failures are shown as error alerts that return
	 * to the browser.
	 */
	public final void run() {
		try {
			FileBrowserList.listDirectory(this.browser1);
		} catch (DirectoryException ex) {
			// A directory failure shows a generic internal-error text tagged "IE7" and stays until
			// dismissed.
			final String errorMessage = new StringBuffer()
					.append(Messages.getString("ERROR_INTERNAL_ERROR"))
					.append("IE7").toString();
			final Alert alert2;
			(alert2 = new Alert(Messages.getString("ERRORALERT_TITLE"),
					errorMessage, null, AlertType.ERROR))
					.setTimeout(Alert.FOREVER);
			FileBrowserList.getDisplay(this.browser1).setCurrent(alert2,
					this.browser1);
			return;
		} catch (SecurityException ex2) {
			final Alert alert3;
			(alert3 = new Alert(Messages
					.getString("SYSTEMBROWSER_ERRORTITLE"), Messages
					.getString("SYSTEMBROWSER_ERRORSTRING"), null,
					AlertType.ERROR)).setTimeout(2000);
			FileBrowserList.getDisplay(this.browser1).setCurrent(alert3,
					this.browser1);
			return;
		}
	}
}
