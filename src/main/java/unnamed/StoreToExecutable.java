package unnamed;

/**
 * Loads the configuration file selected in the owner from the configuration directory, then saves
 * it to the drive.
 */
final class StoreToExecutable implements Executable {

    private final StoreToController owner;


    StoreToExecutable(StoreToController pOwner) {
        this.owner = pOwner;
    }


    /**
     * If parse throws, run is never reached.
     */
    public final void execute()
            throws ConfigurationException, CommException, DriveException, BusyException, ProtocolException {

        // No separator is added between directory and name, so the directory string must end with
        // one.
        String filePath = StoreToController.getScreens(owner).getMidlet().getConfDir()
                + StoreToController.getSelectedName(owner);
        // The load must finish before run(), because run works on the configuration that was
        // just loaded.
        StoreToController.getConfiguration(owner).parse(filePath);
        StoreToController.getConfiguration(owner).run();
    }

}
