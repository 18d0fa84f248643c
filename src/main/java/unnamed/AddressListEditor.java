package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Edits the stored list of unit addresses of the multipoint connection list, as the numbers
 * separated by commas ("3,12,7"). OK stores it and Back leaves it; both return to the list.
 */
public final class AddressListEditor implements CommandListener {
    private ConnectionListScreen screen;
    private TextBox addressBox;
    private Command okCommand;
    private Command backCommand;
    private Alert invalidAlert;

    public AddressListEditor(ConnectionListScreen screen) {
        this.screen = screen;
        okCommand = new Command(Messages.getString("MUTLI_COMMAND_OK_LABEL"), Command.OK, 0);
        backCommand = new Command(Messages.getString("MUTLI_COMMAND_BACK_LABEL"), Command.BACK, 0);
    }

    /** Shows the stored list as it is now. */
    public final Displayable getAddressList() {
        if (addressBox == null) {
            // 255 characters at most; a stored list longer than that makes setString below throw
            // IllegalArgumentException.
            addressBox = new TextBox(Messages.getString("MULTI_ADDRESSLIST_TITLE"), "", 255, TextField.ANY);
            addressBox.addCommand(okCommand);
            addressBox.addCommand(backCommand);
            addressBox.setCommandListener(this);
        }
        // The list is read from Settings on every call, so the box always starts from the stored
        // value, not from the last edit.
        addressBox.setString(Settings.getInstance().getAddressList());
        return addressBox;
    }

    /**
     * The list is stored again in its plain form, without blanks or empty entries; an entry that is
     * not a number keeps the editor open behind an alert.
     */
    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            // " 3, 012 ,7" is stored as "3,12,7": each entry is trimmed and passed through
            // parseInt.
            Vector parts = StringUtil.split(addressBox.getString(), ',');
            StringBuffer list = new StringBuffer();
            try {
                for (int i = 0; i < parts.size(); i++) {
                    if (i > 0) {
                        list.append(',');
                    }
                    list.append(Integer.parseInt(((String) parts.elementAt(i)).trim()));
                }
            } catch (NumberFormatException e) {
                // The alert is built on the first invalid entry and reused afterwards.
                if (invalidAlert == null) {
                    invalidAlert = new Alert(Messages.getString("ERRORALERT_TITLE"),
                            Messages.getString("MULTI_ADDRESSLIST_INVALID"), null, AlertType.ERROR);
                    invalidAlert.setTimeout(Alert.FOREVER);
                }
                screen.showScreen(invalidAlert, addressBox);
                // Returning here skips both the store and the switch back to the list.
                return;
            }
            Settings.getInstance().setAddressList(list.toString());
        }
        // Reached after a successful OK and on Back alike.
        screen.showScreen(null, screen.getConnectionList());
    }
}
