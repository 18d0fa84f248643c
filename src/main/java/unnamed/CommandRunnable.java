/*
 * Delivers a Bluetooth search-completion event. For type 1, run sends serviceSearchCommand to the
 * manager's CommandListener with the current displayable. For type 2 it sends deviceSearchCommand,
 * and for any other type it does nothing.
 */
package unnamed;

final class CommandRunnable implements Runnable {

    private final BluetoothManager manager;
    private int commandType;

    public CommandRunnable(BluetoothManager manager, int commandType) {
        this.manager = manager;
        this.commandType = commandType;
    }

    public final void run() {
        switch (commandType) {
            default:
                break;
            case 1:
                BluetoothManager.getListener(manager).commandAction(BluetoothManager.serviceSearchCommand, BluetoothManager.getDisplayable(manager));
                return;
            case 2:
                BluetoothManager.getListener(manager).commandAction(BluetoothManager.deviceSearchCommand, BluetoothManager.getDisplayable(manager));
                break;
        }
    }
}
