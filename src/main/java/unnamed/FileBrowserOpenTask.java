/*
 * Opens the entry chosen in FileBrowser: names ending in "/" and ".." change directory, and any
 * other name is reported as the selected file.
 */
package unnamed;

/**
 * Asynchronous task for directory connect.
 */
final class FileBrowserOpenTask implements Runnable {

	FileBrowserOpenTask(FileBrowser fb) {
		this.owner = fb;
	}

	public final void run() {
		if(FileBrowser.getSelectedName(this.owner).endsWith("/")	|| 
		   FileBrowser.getSelectedName(this.owner).equals("..")	) {
			FileBrowser.changeDirectory(this.owner,FileBrowser.getSelectedName(this.owner));
		} else {
			FileBrowser.selectEntry(this.owner);           
		} 
	}

	
	private final FileBrowser owner;
}
