package unnamed;

/**
 * Wraps the command sequence for uploading a document from the drive.
 * 
 */
final class UploadExecutable implements Executable {

	private final UploadController parent;

	/**
	 * Constructs with the specified Controller instance.
	 * 
	 * @param parent
	 */
	UploadExecutable(UploadController parent) {
		this.parent=parent;
	}

	public final void execute() throws ConfigurationException, CommException, DriveException, BusyException {
		// The transfer is fetched when executed, so it must be set before execute runs.
		UploadController.getTransferOf(parent).execute();
		
	}


}
