package unnamed;

final class DirectoryOpenTask implements Runnable {
	private final FileBrowserList browser1;

	DirectoryOpenTask(final FileBrowserList browser) {
		this.browser1 = browser;
	}

	/**
	 * Only entries ending in "/" or the ".." entry are entered; plain files are ignored.
	 */
	public final void run() {
		if (FileBrowserList.getSelectedName(this.browser1).endsWith("/")
				|| FileBrowserList.getSelectedName(this.browser1).equals("..")) {
			FileBrowserList.changeDirectory(this.browser1,
					FileBrowserList.getSelectedName(this.browser1));
		}
	}
}
