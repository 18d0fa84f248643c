/*
 * Worker-thread step that enters the highlighted entry when it is a folder (trailing slash) or
 * goes up for "..", and ignores every other entry.
 */
package unnamed;

final class DirectoryOpenTask implements Runnable {
	private final FileBrowserList browser;

	DirectoryOpenTask(final FileBrowserList browser) {
		this.browser = browser;
	}

	public final void run() {
		if (FileBrowserList.getSelectedName(this.browser).endsWith("/")
				|| FileBrowserList.getSelectedName(this.browser).equals("..")) {
			FileBrowserList.changeDirectory(this.browser,
					FileBrowserList.getSelectedName(this.browser));
		}
	}
}
