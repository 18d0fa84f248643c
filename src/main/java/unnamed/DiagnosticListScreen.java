/*
 * Shows the loaded diagnostics as an implicit list and drives four other displayables from one
 * command handler: a details form for the selected row, a file-name form for saving, an
 * invalid-name alert and an overwrite alert. commandAction dispatches first on which displayable
 * raised the command and then on the command, so the same Back and Save objects serve several
 * screens. While the details form is open, a Timer runs a PollTask built on this screen every
 * second, and updateDetailValue refreshes the value shown. Back or showError ends that polling.
 * Saving checks the name, asks before overwriting and writes a CSV through exportCsv.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import com.welvibex.AtvConnectionScreens;

public final class DiagnosticListScreen extends List implements CommandListener {

    private Command saveCommand;
    private Command backCommand;

    private Form saveForm;
    private Form detailsForm;
    private TextField fileNameField;

    /**
     * Source of both the row items and the export. The list's indexes are used directly as item
     * indexes here.
     */
    private DiagnosticDefinition definition;
    /**
     * refreshTask and timer are both set while the details form is polling and both null
     * otherwise. The SELECT and Back branches rely on this pairing.
     */
    private PollTask refreshTask;
    private Timer timer;

    private AtvConnectionScreens application;
    private Alert invalidNameAlert;
    private Alert overwriteAlert;
    private Command yesCommand;
    private Command noCommand;
    private Image warnIcon;


    public DiagnosticListScreen(AtvConnectionScreens application, DiagnosticDefinition diagnosticDefinition, String title) {
        super(title, List.IMPLICIT);
        this.application = application;
        definition = diagnosticDefinition;

        // The commands are made here, before any other screen exists. The handler compares
        // commands by identity, and the details form adds the backCommand field directly.
        addCommand(getBackCommand());
        addCommand(getSaveCommand());
        setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d) {
        try {
            // The displayable is matched first because Back and Save lead to different places on
            // different screens.
            if (d == this) {
                if (c == backCommand) {
                    application.switchDisplayable(null, application.getAtvMenuList());
                } else if (c == saveCommand) {
                    application.switchDisplayable(null, getSaveForm());
                } else if (c == List.SELECT_COMMAND) {
                    String endLine = "\n";
                    String platform = System.getProperty("microedition.platform");
                    // The E51 platform does not get the extra line breaks
                    if (platform != null && platform.indexOf("E51") != -1) {
                        endLine = "";
                    }

                    RegisterItem item = this.definition.getItem(this.getSelectedIndex());
                    String title = Messages.format("DIAGNOSTIC_DETAILS_FORM_TITLE", new Object[]{item.getTitle()});
                    // The details form is built once and reused. On reuse its title is replaced
                    // and its items are cleared, so it never shows rows from an earlier selection.
                    if (this.detailsForm == null) {
                        this.detailsForm = new Form(title);
                        this.detailsForm.setCommandListener(this);
                        this.detailsForm.addCommand(this.backCommand);
                    } else {
                        this.detailsForm.setTitle(title);
                        this.detailsForm.deleteAll();
                    }
                    // The value is loaded before the items are added so the first view already
                    // shows a current reading.
                    item.loadValue();
                    // Items go in a fixed order: code, designation, value, unit. updateDetailValue
                    // rewrites item 2, so the value must stay the third item.
                    this.detailsForm.append(new StringItem(Messages.getString("DIAGNOSTIC_DETAILS_CODE_LABEL"), endLine + item.getTitle()));
                    // The designation may contain the two characters backslash and n; these are
                    // turned into real line breaks.
                    this.detailsForm.append(new StringItem(endLine + Messages.getString("DIAGNOSTIC_DETAILS_DESIGNATION_LABEL"), endLine + StringUtil.replaceAll(item.getDesignation(), "\\n", "\n")));
                    this.detailsForm.append(new StringItem(endLine + Messages.getString("DIAGNOSTIC_DETAILS_VALUE_LABEL") + endLine, item.formatValue()));
                    this.detailsForm.append(new StringItem(endLine + Messages.getString("DIAGNOSTIC_DETAILS_UNIT_LABEL"), endLine + item.getUnit()));
                    Timer localTimer;
                    // A new Timer and task are made whenever the fields are null, which Back and
                    // showError guarantee after each polling run.
                    if (this.timer == null) {
                        localTimer = this.timer = new Timer();
                    } else {
                        localTimer = this.timer;
                    }
                    PollTask localPollTask;
                    if (this.refreshTask == null) {
                        localPollTask = this.refreshTask = new PollTask(this);
                    } else {
                        localPollTask = this.refreshTask;
                    }

                    // The first run is immediate, then one every 1000 ms while polling lasts.
                    localTimer.schedule(localPollTask, 0, 1000);

                    application.switchDisplayable(null, this.detailsForm);
                }
            } else if (d == saveForm) {
                if (c == backCommand) {
                    application.switchDisplayable(null, this);
                } else if (c == saveCommand) {
                    // An invalid name shows an alert, and Back on that alert returns to the save
                    // form.
                    if (!StringUtil.isSafeFileName(fileNameField.getString())) {
                        if (this.invalidNameAlert == null) {
                            this.invalidNameAlert = new Alert(
                                    Messages.getString("DIAGNOSTIC_INVALID_FILENAME_ALERT_TITLE"),
                                    Messages.getString("ERRORNAMEINVALIDALERT_TEXT"),
                                    this.getWarnIcon(), AlertType.ERROR);
                            this.invalidNameAlert.addCommand(this.getBackCommand());
                            this.invalidNameAlert.setCommandListener(this);
                            // The alert stays on screen until a command is chosen.
                            this.invalidNameAlert.setTimeout(Alert.FOREVER);
                        }
                        application.switchDisplayable(null, this.invalidNameAlert);
                    } else {

                        try {
                            // getTargetPath reads the text field on each call, so the check and
                            // the later export both use the same typed name.
                            if (RegisterItem.fileExists(getTargetPath())) {
                                String fileName = fileNameField.getString();
                                Object[] args = {fileName};
                                if (this.overwriteAlert == null) {
                                    this.overwriteAlert = new Alert(
                                            Messages.getString("DOWNLOAD_OVERWRITE_TITLE"),
                                            Messages.format("DOWNLOAD_CONFIRMATION_MESSAGE", args),
                                            this.application.getWarnButtonImage(), AlertType.WARNING);
                                    this.overwriteAlert.setTimeout(Alert.FOREVER);
                                    // Any command other than yes returns to the save form.
                                    this.yesCommand = new Command(
                                            Messages.getString("YES_COMMAND_LABEL"), Command.OK, 0);
                                    this.noCommand = new Command(
                                            Messages.getString("NO_COMMAND_LABEL"), Command.BACK, 0);
                                    this.overwriteAlert.addCommand(this.yesCommand);
                                    this.overwriteAlert.addCommand(this.noCommand);
                                    this.overwriteAlert.setCommandListener(this);
                                } else {
                                    // A reused alert only needs its message rebuilt with the new
                                    // file name.
                                    this.overwriteAlert.setString(
                                            Messages.format("DOWNLOAD_CONFIRMATION_MESSAGE", args));
                                }
                                application.switchDisplayable(null, this.overwriteAlert);

                            } else {
                                // When no file exists, the CSV is written at once and the list is
                                // shown again. A failure in the check or the write goes to
                                // handleError.
                                definition.exportCsv(getTargetPath());
                                application.switchDisplayable(null, this);
                            }
                        } catch (Exception ex) {
                            application.handleError(ex);
                        }
                    }
                }
            } else if (d == invalidNameAlert) {
                if (c == backCommand) {
                    // getSaveForm empties the name field when the form already exists, so the user
                    // types the name again here and after No on the overwrite alert.
                    application.switchDisplayable(null, getSaveForm());
                }
            } else if (d == overwriteAlert) {
                if (c == yesCommand) {
                    // Yes replaces the existing file with a fresh export.
                    definition.exportCsv(getTargetPath());
                    application.switchDisplayable(null, this);
                } else {
                    application.switchDisplayable(null, getSaveForm());
                }
            } else if (d == detailsForm) {
                if (c == backCommand) {
                    // A cancelled TimerTask cannot be scheduled again and a repeating one may run on,
                    // so task and Timer are cancelled and dropped, and made again the next time the
                    // details form opens.
                    if (refreshTask != null) {
                        refreshTask.cancel();
                        refreshTask = null;
                        timer.cancel();
                        timer = null;
                    }

                    application.switchDisplayable(null, this);
                }
            }
        } catch (Throwable e) {
            // Anything thrown in any branch, errors included, is printed and passed to
            // handleError, so commandAction itself never throws.
            e.printStackTrace();
            application.handleError(e);
        }
    }

    private Form getSaveForm() {
        // The form is built once with its own Back and Save. Each later call only empties the name
        // field instead of rebuilding the form.
        if (saveForm == null) {
            saveForm = new Form(Messages.getString("SAVEDIAGNOSTICFORM_TITLE"));
            saveForm.addCommand(getBackCommand());
            saveForm.addCommand(getSaveCommand());
            saveForm.setCommandListener(this);
            // The name is limited to 32 characters, and NON_PREDICTIVE turns off text prediction
            // for it.
            fileNameField = new TextField(Messages.getString("SAVEDIAGNOSTICFORMTEXTFIELD_LABEL"), "",
                    32, TextField.NON_PREDICTIVE);
            saveForm.append(fileNameField);
        } else {
            fileNameField.setString("");
        }
        return saveForm;
    }

    private String getTargetPath() {
        String name = fileNameField.getString();
        // A name without a dot gets ".txt": "log1" becomes "log1.txt", while "log1.csv" stays as
        // typed. The diagnostic directory string is joined to the name with no separator added.
        if (name.indexOf('.') == -1) {
            name = name.concat("." + "txt");
        }
        return application.getMidlet().getDiagDir() + name;
    }

    private Image getWarnIcon() {
        if (warnIcon == null) {
            try {
                // If the image cannot be read, warnIcon stays null and the next call tries again.
                warnIcon = Image.createImage("/warnButton.png");
            } catch (IOException e) {
                // the alert is shown without an icon
            }
        }
        return warnIcon;
    }

    private Command getBackCommand() {
        if (backCommand == null) {
            // Created on first use and then shared by the list, the save form and the invalid-name
            // alert; the handler tells these uses apart by displayable.
            backCommand = new Command(Messages.getString("BACKCOMMAND_LABEL"), Command.BACK, 0);
        }
        return backCommand;
    }

    private Command getSaveCommand() {
        if (saveCommand == null) {
            saveCommand = new Command(Messages.getString("SAVECOMMAND_LABEL"), Command.SCREEN, 0);
        }
        return saveCommand;
    }

    public final void updateDetailValue() {
        // Reloads the item at the list's current selection so the details form shows a fresh
        // value.
        RegisterItem item = definition.getItem(getSelectedIndex());
        // The value is item 2 of the details form, as laid out in the SELECT branch. Only its text
        // is replaced, and its label stays.
        item.loadValue();
        ((StringItem) detailsForm.get(2)).setText(item.formatValue());
    }

    public final void showError(Throwable e) {
        // The poll ends with its failure: the Timer is cancelled and task and Timer are dropped, as
        // on Back, so the next details form makes new ones.
        if (refreshTask != null) {
            refreshTask = null;
            // The task itself is not cancelled here. Cancelling the Timer discards its scheduled
            // runs.
            timer.cancel();
            timer = null;
        }
        application.handleError(e);
    }
}
