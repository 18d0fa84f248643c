/*
 * Shows one drive parameter's code, designation, value, unit and limits, and lets the user change
 * the value. setMenuItem must be called before the form is shown: it records the current value as
 * originalValue, fills the lazily built value List, chooses the value widget and, for read-only
 * parameters, schedules a RefreshTask every second. Typing or a List pick changes the commands by
 * comparing against originalValue. Save range-checks free values or takes the chosen entry's
 * value, writes it to the parameter and rereads it. Back and Cancel stop the refresh before
 * handing the command to the controller.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import com.welvibex.AtvConnectionScreens;

/**
 * Detail form for one DriveParameter. A read-write parameter (access 1) that is not an enum (data
 * type 0) edits the value in a numeric TextField. Other items show the value as text, and a
 * read-write enum picks it from a value List.
 */
public final class ParameterEditForm extends Form
        implements CommandListener, ItemStateListener {
    private Command backCommand;
    private Command cancelCommand;
    private Command editCommand;
    private Command saveCommand;
    private Command okCommand;
    private DriveParameter menuItem;
    /**
     * Value text last read from the parameter; edits are compared against it to choose between
     * Back alone and Save with Cancel.
     */
    private String originalValue;
    private StringItem codeItem;
    private StringItem designationItem;
    private StringItem valueItem;
    private StringItem minItem;
    private StringItem maxItem;
    private StringItem unitItem;
    private TextField valueField;
    private List valueList;
    /**
     * Index of the enum entry whose value matches originalValue, or -1 when none matches.
     */
    private int selectedIndex;
    private AtvConnectionScreens controller;
    /**
     * Refresh timer and task, present only while a read-only parameter is shown.
     */
    private Timer timer;
    private RefreshTask refreshTask;
    /**
     * Range warning built on first use and reused afterwards, with only its message replaced.
     */
    private Alert rangeAlert;

    /**
     * The form starts with no parameter and only Back; setMenuItem must run before anything reads
     * menuItem.
     */
    public ParameterEditForm(AtvConnectionScreens ctrl, String title) {
        super(title);
        selectedIndex = 0;
        controller = ctrl;

        String platform = System.getProperty("microedition.platform");
        String header = "\n";
        // On platforms whose name contains "E51", the leading newline before each label is
        // dropped. A phone that does not name its platform keeps it.
        if (platform != null && platform.indexOf("E51") != -1) {
            header = "";
        }

        // The code row comes first, so it gets no leading newline.
        codeItem = new StringItem(
                (Messages
                .getString("MYMENU_CODE_LABEL")) + " ", "");
        designationItem = new StringItem(header
                + (Messages
                .getString("MYMENU_DESIGNATION_LABEL")) + " ",
                "");
        valueItem = new StringItem(header
                + (Messages
                .getString("MYMENU_VALUE_LABEL")) + " ", "");
        // Numeric input of up to 255 characters; itemStateChanged also rejects text that
        // Integer.parseInt cannot read.
        valueField = new TextField(
                (Messages
                .getString("MYMENU_VALUE_LABEL")) + " ", "", 255,
                TextField.NUMERIC);
        unitItem = new StringItem(header
                + (Messages
                .getString("MYMENU_UNIT_LABEL")) + " ", "");
        minItem = new StringItem(header
                + (Messages
                .getString("MYMENU_MIN_LABEL")) + " ", "");
        maxItem = new StringItem(header
                + (Messages
                .getString("MYMENU_MAX_LABEL")) + " ", "");

        backCommand = new Command(
                Messages
                .getString("BACKCOMMAND_LABEL"), Command.BACK, 0);

        editCommand = new Command(
                Messages
                .getString("EDITCOMMAND_LABEL"), Command.SCREEN, 1);

        cancelCommand = new Command(
                Messages
                .getString("CANCELCOMMAND_LABEL"), Command.CANCEL, 1);

        saveCommand = new Command(
                Messages
                .getString("SAVECOMMAND_LABEL"), Command.OK, 0);

        menuItem = null;
        addCommand(backCommand);
        setCommandListener(this);
        setItemStateListener(this);
    }

    /**
     * Recomputes everything for a new parameter, so the same form can be reused for each one.
     */
    public final void setMenuItem(DriveParameter item) {
        menuItem = item;
        clearCommands();
        originalValue = menuItem.getValueText();
        updateCommands();
        // Enum values are listed anew on each call. With duplicate values the last match wins,
        // since this loop does not stop. Example: label "Fast" with detail "2" shows as "Fast
        // [2]".
        if (menuItem.isEnum()) {
            selectedIndex = -1;
            getValueList().deleteAll();
            getValueList().setTitle(menuItem.getTitle());
            ElementList elements = menuItem.getEnumList();
            if (elements != null) {
                int i = 0;
                while (i < elements.size()) {
                    ValueEntry entry = elements.getEntry(i);
                    if (originalValue.equals(entry.getValue())) {
                        selectedIndex = i;
                    }
                    String label = entry.getLabel();
                    if (entry.getDetail().length() > 0) {
                        label = label + " " + "[" + entry.getDetail() + "]";
                    }
                    getValueList().append(label, null);
                    i++;
                }
            }
            // -1 is the "no match" value, so a match on the first entry is selected too.
            if (selectedIndex != -1) {
                getValueList().setSelectedIndex(selectedIndex, true);
            }
        }
        codeItem.setText(menuItem.getTitle());
        designationItem.setText(menuItem.getInfo());
        unitItem.setText(menuItem.getFormat() + " " + menuItem.getUnit());
        minItem.setText(menuItem.getMinText());
        maxItem.setText(menuItem.getMaxText());
        // Access 1 with a nonzero data type edits in the text field. Otherwise the value is shown
        // read-only, as the matching enum label when one exists. Example: value "3" matching an
        // entry labelled "Auto" shows "Auto".
        if (menuItem.getAccess() == 1
                && menuItem.getDataType() != 0) {
            valueField.setString(originalValue);
            setValueEditable(true);
        } else {
            if (menuItem.isEnum() && menuItem.getEnumList() != null
                    && selectedIndex != -1) {
                ValueEntry entry = menuItem.getEnumList()
                        .getEntry(selectedIndex);
                valueItem.setText(entry.getLabel());
            } else {
                valueItem.setText(originalValue);
            }
            setValueEditable(false);
        }
        // Task and Timer, dropped on Back and after a failed read, are made again here:
        // java.util.Timer throws IllegalStateException for a task that was already scheduled or
        // cancelled.
        if (menuItem.isReadOnly()) {
            if (timer == null) {
                timer = new Timer();
            }
            if (refreshTask == null) {
                refreshTask = new RefreshTask(this);
            }
            // The first run is immediate, then one every 1000 ms.
            timer.schedule(refreshTask, 0L, 1000L);
        }
    }

    /**
     * Access 1 with data type 0 gets Edit and Back. Access 1 with any other type gets only Back,
     * as Save and Cancel come from typing. Other access values get only Back.
     */
    private void updateCommands() {
        clearCommands();
        if (menuItem.getAccess() == 1
                && menuItem.getDataType() != 0) {
        } else if (menuItem.getAccess() == 1
                && menuItem.getDataType() == 0) {
            addCommand(editCommand);
        }
        addCommand(backCommand);
    }

    /**
     * Rereads the value from the parameter, so unsaved text in the field is replaced by the
     * drive's value.
     */
    public final void refreshValue() {
        if (menuItem.getAccess() == 1
                && menuItem.getDataType() != 0) {
            originalValue = menuItem.getValueText();
            valueField.setString(originalValue);
        } else {
            originalValue = menuItem.getValueText();
            if (menuItem.isEnum()) {
                ElementList elements = menuItem.getEnumList();
                if (elements != null) {
                    selectedIndex = -1;
                    int i = 0;
                    // Here the first matching entry wins, because the loop stops at it.
                    while (i < elements.size()) {
                        ValueEntry entry = elements.getEntry(i);
                        if (originalValue.equals(entry.getValue())) {
                            selectedIndex = i;
                            break;
                        }
                        i++;
                    }
                    if (selectedIndex != -1) {
                        getValueList().setSelectedIndex(selectedIndex,
                                true);
                        valueItem.setText(menuItem.getEnumList()
                                .getEntry(selectedIndex).getLabel());
                    } else {
                        valueItem.setText(originalValue);
                    }
                } else {
                    valueItem.setText(originalValue);
                }
            } else {
                valueItem.setText(originalValue);
            }
        }
    }

    /**
     * Uses the same access and type test as setMenuItem, so it reads whichever value widget is on
     * the form.
     */
    private String getEnteredValue() {
        String value;
        if (menuItem.getAccess() == 1
                && menuItem.getDataType() != 0) {
            value = valueField.getString();
        } else {
            value = valueItem.getText();
        }
        return value;
    }

    public final void commandAction(Command c, Displayable d) {
        try {
            if (d == this) {
                if (c == editCommand) {
                    // Edit opens the value List through the controller.
                    controller.switchDisplayable(null,
                            getValueList());
                } else {
                    if (c == backCommand || c == cancelCommand) {
                        // timer is non-null whenever refreshTask is, because setMenuItem makes the
                        // Timer first.
                        if (refreshTask != null) {
                            refreshTask.cancel();
                            refreshTask = null;
                            timer.cancel();
                            timer = null;
                        }
                        // The controller decides which screen follows Back or Cancel.
                        controller.commandAction(c, d);
                    } else if (c == saveCommand) {
                        // Free values need the range check; an enum with a matched entry saves
                        // that entry's value directly.
                        if (!menuItem.isEnum()
                                || menuItem.getEnumList() == null
                                || selectedIndex == -1) {
                            if (menuItem.isInRange(getEnteredValue())) {
                                menuItem.setValue(getEnteredValue());
                                refreshValue();
                            } else {
                                // The message uses the entered value, so it must be built before
                                // refreshValue below puts the drive's value back.
                                if (this.rangeAlert == null) {
                                    this.rangeAlert = new Alert(
                                            Messages
                                            .getString("MYMENU_OUT_OF_RANGE_TITLE"),
                                            Messages.format(
                                            "MYMENU_OUT_OF_RANGE_MESSAGE",
                                            new Object[]{this
                                                .getEnteredValue()}), null,
                                            AlertType.WARNING);
                                    // FOREVER keeps the warning up until it is dismissed; the form
                                    // is then shown again as the next displayable.
                                    this.rangeAlert.setTimeout(Alert.FOREVER);
                                } else {
                                    this.rangeAlert
                                            .setString(
                                            Messages
                                            .format(
                                            "MYMENU_OUT_OF_RANGE_MESSAGE",
                                            new Object[]{this
                                                .getEnteredValue()}));
                                }
                                refreshValue();
                                controller.switchDisplayable(
                                        rangeAlert, this);
                            }
                        } else {
                            String value = menuItem
                                    .getEnumList().getEntry(
                                    selectedIndex).getValue();
                            menuItem.setValue(value);
                            refreshValue();
                        }
                        // Commands go back to the access-based set, dropping Save and Cancel.
                        updateCommands();
                    }
                }
            } else if (d == valueList) {
                if (c == okCommand) {
                    // getValueList sets okCommand as the select command, so a pick in the IMPLICIT
                    // list arrives here.
                    selectedIndex = valueList.getSelectedIndex();
                    String displayValue = "";
                    String value = "";
                    // selectedIndex is -1 for an empty list; the value row is then blank and the
                    // value empty.
                    if (selectedIndex != -1) {
                        ValueEntry entry = menuItem
                                .getEnumList()
                                .getEntry(selectedIndex);
                        displayValue = entry.getLabel();
                        value = entry.getValue();
                    }
                    valueItem.setText(displayValue);
                    // The chosen entry's stored value is compared with the drive's, so Save is
                    // offered only when another entry is chosen.
                    if (originalValue.equals(value)) {
                        clearCommands();
                        addCommand(backCommand);
                    } else {
                        clearCommands();
                        addCommand(saveCommand);
                        addCommand(cancelCommand);
                        addCommand(editCommand);
                    }
                    // Returns to the form in either case.
                    controller.switchDisplayable(null, this);
                } else if (c == backCommand) {
                    controller.switchDisplayable(null, this);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            controller.handleError(ex);
        }
    }

    public final Command getBackCommand() {
        return backCommand;
    }

    public final Command getCancelCommand() {
        return cancelCommand;
    }

    /**
     * MIDP ignores removing a command that is not present, so all four can be removed without
     * checks.
     */
    private void clearCommands() {
        removeCommand(editCommand);
        removeCommand(backCommand);
        removeCommand(cancelCommand);
        removeCommand(saveCommand);
    }

    /**
     * Built once on first use, and okCommand exists only from then on. The list shares the form's
     * Back command, which commandAction tells apart by d == valueList.
     */
    private List getValueList() {
        if (valueList == null) {
            okCommand = new Command("Ok", Command.OK, 0);
            valueList = new List("", List.IMPLICIT);
            valueList.setSelectCommand(okCommand);
            valueList.addCommand(backCommand);
            valueList.setCommandListener(this);
        }
        return valueList;
    }

    /**
     * Text that Integer.parseInt rejects is reset to originalValue. Example: "-" alone or
     * "3000000000" reverts. After that, text equal to the original gives only Back, empty text
     * gives only Cancel, and any other value gives Save and Cancel.
     */
    public final void itemStateChanged(Item item) {
        if (item == valueField) {
            try {
                if (valueField.getString().length() > 0) {
                    Integer.parseInt(valueField.getString());
                }
            } catch (Exception ex) {
                valueField.setString(originalValue);
            }
            if (valueField.getString().equals(originalValue)) {
                clearCommands();
                addCommand(backCommand);
            } else if (valueField.getString().length() == 0) {
                clearCommands();
                addCommand(cancelCommand);
            } else {
                clearCommands();
                addCommand(saveCommand);
                addCommand(cancelCommand);
            }
        }
    }

    /**
     * Rebuilds the form items in order; the unit, min and max rows appear only when their text is
     * not blank. Example: an empty format and unit give the text " ", which trims to empty, so the
     * unit row is left out.
     */
    private void setValueEditable(boolean editable) {
        deleteAll();
        append(codeItem);
        append(designationItem);
        if (editable) {
            append(valueField);
        } else {
            append(valueItem);
        }
        if (unitItem.getText().trim().length() > 0) {
            append(unitItem);
        }
        if (minItem.getText().trim().length() > 0) {
            append(minItem);
        }
        if (maxItem.getText().trim().length() > 0) {
            append(maxItem);
        }
    }

    public final void handleError(Throwable error) {
        // The poll ends with its failure: the Timer is cancelled and task and Timer are dropped, as
        // on Back, so the next showing makes new ones.
        if (refreshTask != null) {
            refreshTask = null;
            timer.cancel();
            timer = null;
        }
        // The error is then passed on to the controller.
        controller.handleError(error);
    }
}
