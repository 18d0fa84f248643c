/*
 * Shows a warning screen with a large bold title above medium plain text, then moves the user on
 * through the parent's switchDisplayable. Operation 0 offers both OK and Back; any other operation
 * offers only OK. OK leads to returnScreen and Back to origin, both passed to switchDisplayable
 * with a null first argument. The form is its own command listener, so no other object handles
 * these commands.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import com.welvibex.AtvConnectionScreens;

public final class SafetyForm extends Form implements CommandListener {

    private Command okCommand;
    private Command cancelCommand;
    private AtvConnectionScreens callback;
    private Displayable okTarget;
    private Displayable cancelTarget;

    public SafetyForm(int operation, String title, String text, AtvConnectionScreens parent, Displayable returnScreen, Displayable origin) {
        super(Messages.getString("SAFETY_FORM_TITLE"));
        this.callback = parent;
        this.okTarget = returnScreen;
        this.cancelTarget = origin;
        cancelCommand = new Command(Messages.getString("SAFETY_COMMAND_CANCEL_LABEL"), Command.BACK, 0);
        okCommand = new Command(Messages.getString("SAFETY_COMMAND_OK_LABEL"), Command.OK, 0);
        StringItem bigtext = new StringItem(null, title, StringItem.PLAIN);
        StringItem smalltext = new StringItem(null, text, StringItem.PLAIN);
        bigtext.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        smalltext.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        this.append(bigtext);
        this.append("\n");
        this.append(smalltext);
        // operation 0 offers a cancel choice, any other only confirmation
        if (operation == 0) {
            this.addCommand(okCommand);
            this.addCommand(cancelCommand);
        }
        else {
            this.addCommand(okCommand);
        }
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            callback.switchDisplayable(null, okTarget);
        }
        else {
            // Every command other than OK, Back included, goes to the origin screen given to the
            // constructor.
            callback.switchDisplayable(null, cancelTarget);
        }
    }

}
