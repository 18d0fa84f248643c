/*
 * Shows the addresses stored in the settings as a list, each first marked not connected, and
 * handles the choice of one drive to talk to. ids and connectedFlags run parallel to the list rows
 * by index, and setConnected changes a row's flag and label. Back stops the worker, returns to the
 * main menu and disconnects the drive session. Confirm drops the list and opens the address
 * editor. Selecting a connected row points the drive session at that address and shows the drive
 * menu.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import com.welvibex.AtvConnectionScreens;

public final class ConnectionListScreen implements CommandListener {
    private List connectionList;
    private Command confirmCommand;
    private Command backCommand;
    private PollingWorker worker;
    /**
     * Integer addresses, one per row, at the same index as the row.
     */
    private Vector ids;
    /**
     * One Boolean per row; only rows set true by setConnected react to selection.
     */
    private Vector connectedFlags;
    private AddressListEditor addressListEditor;
    private AtvConnectionScreens owner;

    public ConnectionListScreen(AtvConnectionScreens ctrl) {
        ids = new Vector();
        connectedFlags = new Vector();
        owner = ctrl;
        new Command(
                Messages.getString("MUTLI_COMMAND_OK_LABEL"), Command.SCREEN, 0);
        confirmCommand = new Command(
                Messages.getString("MUTLI_COMMAND_CONF_LABEL"), Command.SCREEN, 0);
        backCommand = new Command(
                Messages.getString("MUTLI_COMMAND_BACK_LABEL"), Command.BACK, 0);
    }

    public final void commandAction(Command c, Displayable d) {
        try {
            // Events from an earlier list are ignored, such as one built before Confirm cleared
            // it.
            if (d != connectionList) {
                return;
            }
            if (c == backCommand) {
                worker.stop();
                showScreen(null,
                        owner.getMidlet().getPowerMobileMenuList());

                // The menu is shown first; a failed disconnect is only printed.
                try {
                    DriveSession.getInstance().disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (c == confirmCommand) {
                // Clearing the list makes the next getConnectionList build a new list and worker
                // and reload the addresses that the editor may have changed.
                connectionList = null;
                worker.stop();
                // The editor is made once and reused.
                if (this.addressListEditor == null) {
                    this.addressListEditor = new AddressListEditor(this);
                }
                showScreen(null, this.addressListEditor.getAddressList());
            } else if (c == List.SELECT_COMMAND) {
                int idx = connectionList.getSelectedIndex();
                // selectedIndex is -1 on an empty list, so the check keeps elementAt in range.
                if (idx >= 0 && ((Boolean) connectedFlags.elementAt(idx))
                        .booleanValue()) {
                    worker.stop();
                    if (idx >= 0) {
                        int targetAddress = ((Integer) ids.elementAt(idx))
                                .intValue();
                        DriveSession session = DriveSession.getInstance();
                        // The chosen address is stored on the session before detectDrive runs.
                        session.setAddress(targetAddress);
                        session.detectDrive();
                        showScreen(null,
                                owner.getAtvMenuList());
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            // Any failure, including a bad cast or index, goes to the owner's error handling.
            handleError(ex);
        }
    }

    /**
     * Rebuilds the rows and both vectors together, so their indexes stay aligned. Example:
     * "1,5,12" gives rows for 1, 5 and 12, and an empty string gives none. If the settings cannot
     * be read, the old rows stay.
     */
    private void loadConnectionList() {
        String currentList;
        try {
            currentList = Settings.getInstance().getAddressList();
        } catch (DirectoryException e) {
            e.printStackTrace();
            return;
        }

        int start = 0;
        connectionList.deleteAll();
        ids.removeAllElements();
        connectedFlags.removeAllElements();

        // the stored list is a comma separated sequence of addresses
        int separatorIndex = currentList.indexOf(",", 0);
        while (separatorIndex != -1) {
            String token = currentList.substring(start, separatorIndex);
            ids.addElement(new Integer(Integer.parseInt(token)));
            connectedFlags.addElement(Boolean.FALSE);
            connectionList.append(
                    (StringUtil.padLeft(token, ' ', 3))
                    + (Messages
                    .getString("MUTLI_NOTCONNECTED_LABEL")), null);
            start = separatorIndex + 1;
            separatorIndex = currentList.indexOf(",", start);
        }
        // Appends the text after the last comma, or the whole string when it has no comma.
        if (separatorIndex < currentList.length() && currentList.length() > 0) {
            String remainder = currentList.substring(start);
            ids.addElement(new Integer(Integer.parseInt(remainder)));
            connectedFlags.addElement(Boolean.FALSE);
            connectionList
                    .append(
                    (StringUtil.padLeft(remainder, ' ', 3))
                    + (Messages
                    .getString("MUTLI_NOTCONNECTED_LABEL")), null);
        }
    }

    /**
     * The first call builds the list, its commands, the worker and the rows. Each call that finds
     * the worker stopped resets every row label to not connected, then restarts the worker.
     */
    public final List getConnectionList() {
        if (connectionList == null) {
            connectionList = new List(Messages
                    .getString("MULTI_LIST_TITLE_LABEL"), List.IMPLICIT);
            connectionList.addCommand(backCommand);
            connectionList.addCommand(confirmCommand);
            connectionList.setCommandListener(this);
            worker = new PollingWorker(this);
            loadConnectionList();
        }

        if (worker != null && !worker.isRunning()) {
            for (int i = 0; i < ids.size(); i++) {
                Integer address = (Integer) ids.elementAt(i);
                connectionList.set(i,
                        (StringUtil.padLeft(address.toString(), ' ',
                        3)) + (Messages
                        .getString("MUTLI_NOTCONNECTED_LABEL")), null);
            }

            // Busy-waits in 1 ms steps until the worker's earlier run has finished before starting
            // it again.
            while (!worker.isFinished()) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            worker.start();
        }
        return connectionList;
    }

    /**
     * With an alert, MIDP shows the alert first and moves to nextDisplayable once it is dismissed.
     */
    public final void showScreen(Alert alertView, Displayable nextDisplayable) {
        Display display = Display.getDisplay(owner
                .getMidlet());
        if (alertView == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alertView, nextDisplayable);
        }
    }

    public final void handleError(Throwable t) {
        owner.handleError(t);
    }

    /**
     * Returns the live vector, so callers see later reloads.
     */
    public final Vector getIds() {
        return ids;
    }

    /**
     * Returns true on success, and false if any step throws, such as for an index outside the
     * rows.
     */
    public final boolean setConnected(int idx, boolean connected) {
        try {
            Integer address = (Integer) ids.elementAt(idx);
            connectedFlags.setElementAt(new Boolean(connected), idx);
            if (connected) {
                connectionList.set(idx, (StringUtil.padLeft(address
                        .toString(), ' ', 3))
                        + (Messages
                        .getString("MUTLI_CONNECTED_LABEL")), null);
            } else {
                connectionList
                        .set(
                        idx,
                        (StringUtil.padLeft(address
                        .toString(), ' ', 3))
                        + (Messages
                        .getString("MUTLI_NOTCONNECTED_LABEL")),
                        null);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
