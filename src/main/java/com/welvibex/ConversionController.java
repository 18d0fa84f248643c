package com.welvibex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.BackgroundTask;
import unnamed.Executable;
import unnamed.Messages;
import unnamed.ParseException;
import unnamed.RegisterItem;
import unnamed.StorageException;
import unnamed.StringUtil;
import unnamed.UploadWaitForm;

/**
 * Conversion: packs a configuration file into a picture of the encapsulated folder
 * (StringUtil.buildTemplateJpeg), or takes the file out of such a picture again and writes it
 * back into the configuration folder, where it came from. The picture carries the file's name in
 * UTF-8, a zero byte and the file's content.
 */
public final class ConversionController implements CommandListener {
    private final PowerMobile midlet;

    private List mainMenu;
    private List fileSelectMenu;
    private TextBox encapsulateNameBox;
    private Alert alert;

    // True while the file list holds the files to encapsulate, false while it holds pictures.
    private boolean encapsulating;
    /**
     * Folder the file list shows and reads from; it is set again on every choice in the main menu.
     */
    private String sessionDir;
    // The file being encapsulated: its name, a zero byte and its content
    private byte[] session;
    // Name of the file the last decapsulation wrote
    private String decapsulatedName;

    private UploadWaitForm listWaitScreen;
    private UploadWaitForm encapsulateWaitScreen;
    private UploadWaitForm decapsulateWaitScreen;

    public ConversionController(PowerMobile midlet) {
        this.midlet = midlet;
    }

    /**
     * Dispatches on the screen that raised the command, as PowerMobile does.
     */
    public void commandAction(Command command, Displayable displayable) {
        try {
            if (displayable == mainMenu) {
                if (command == List.SELECT_COMMAND) {
                    // The first entry encapsulates the files of the configuration folder, the
                    // second decapsulates the pictures of the encapsulated folder.
                    encapsulating = mainMenu.getSelectedIndex() == 0;
                    sessionDir = encapsulating ? midlet.getConfDir() : midlet.getEncapsulatedDir();
                    getFileSelectMenu().setTitle(mainMenu.getString(mainMenu.getSelectedIndex()));
                    // The wait screen runs ListRefresher, which fills the list from sessionDir, so
                    // sessionDir and the title must be set before this.
                    midlet.switchDisplayable(null, getListWaitScreen());
                } else if (command == midlet.getBackCommand()) {
                    midlet.switchDisplayable(null, midlet.getPowerMobileMenuList());
                }
            } else if (displayable == fileSelectMenu) {
                // An empty list has selected index -1, so SELECT on it does nothing.
                if (command == List.SELECT_COMMAND && fileSelectMenu.getSelectedIndex() >= 0) {
                    if (encapsulating) {
                        String name = fileSelectMenu.getString(fileSelectMenu.getSelectedIndex());
                        ByteArrayOutputStream file = new ByteArrayOutputStream();
                        // UTF-8 turns only U+0000 into a zero byte, so the separator written next
                        // is the first zero the decapsulation finds unless the name holds that
                        // character.
                        file.write(name.getBytes("UTF-8"));
                        file.write(0);
                        // A read failure leaves through the catch below and ends on the failure
                        // alert.
                        file.write(RegisterItem.readFile(sessionDir + name));
                        session = file.toByteArray();
                        // The picture is named after the file, without its extension, unless the
                        // user types another name.
                        if (name.lastIndexOf('.') > 0) {
                            // "menu.cfg" gives "menu"; ".cfg" stays whole, as a dot at index 0 is
                            // not taken as an extension.
                            name = name.substring(0, name.lastIndexOf('.'));
                        }
                        // setString throws IllegalArgumentException for text over the box's 32
                        // characters; the catch below then shows the failure alert.
                        getEncapsulateNameBox().setString(name);
                        midlet.switchDisplayable(null, encapsulateNameBox);
                    } else {
                        midlet.switchDisplayable(null, getDecapsulateWaitScreen());
                    }
                } else if (command == midlet.getBackCommand()) {
                    midlet.switchDisplayable(null, getMainMenu());
                }
            } else if (displayable == encapsulateNameBox) {
                if (command == midlet.getOkCommand()) {
                    if (StringUtil.isSafeFileName(encapsulateNameBox.getString())) {
                        // Only a name StringUtil.isSafeFileName accepts starts the save; otherwise
                        // the alert returns to the box for another try.
                        midlet.switchDisplayable(null, getEncapsulateWaitScreen());
                    } else {
                        midlet.switchDisplayable(buildAlert(Messages.getString("ERRORALERT_TITLE"),
                                Messages.getString("ERRORNAMEINVALIDALERT_TEXT"), AlertType.ERROR), encapsulateNameBox);
                    }
                } else if (command == midlet.getBackCommand()) {
                    midlet.switchDisplayable(null, fileSelectMenu);
                }
            } else if (displayable == listWaitScreen) {
                if (command == UploadWaitForm.finishedCommand) {
                    midlet.switchDisplayable(null, fileSelectMenu);
                } else {
                    showFailure();
                }
            } else if (displayable == encapsulateWaitScreen) {
                if (command == UploadWaitForm.finishedCommand) {
                    midlet.switchDisplayable(buildAlert(Messages.getString("CONVERSION_OK_ALERT_TITLE"),
                            Messages.format("CONVERSION_ENCAPSULATE_OK", new Object[] { encapsulateNameBox.getString() + ".jpg" }),
                            AlertType.CONFIRMATION), getMainMenu());
                } else {
                    showFailure();
                }
            } else if (displayable == decapsulateWaitScreen) {
                if (command == UploadWaitForm.finishedCommand) {
                    midlet.switchDisplayable(buildAlert(Messages.getString("CONVERSION_OK_ALERT_TITLE"),
                            Messages.format("CONVERSION_DECAPSULATE_OK", new Object[] { decapsulatedName }),
                            AlertType.CONFIRMATION), getMainMenu());
                } else if (decapsulateWaitScreen.getTask().getError() instanceof ParseException) {
                    // A picture that carries no file is refused; the list stays for another choice.
                    midlet.switchDisplayable(buildAlert(Messages.getString("ERRORALERT_TITLE"),
                            Messages.getString("CONVERSION_NOT_ENCAPSULATED"), AlertType.ERROR), fileSelectMenu);
                } else {
                    showFailure();
                }
            }
        } catch (Throwable t) {
            // This covers every branch, including runtime errors thrown by the MIDP calls above.
            t.printStackTrace();
            showFailure();
        }
    }

    /** The encapsulate and decapsulate choices, with Back to the main menu. */
    public Displayable getMainMenu() {
        if (mainMenu == null) {
            mainMenu = new List(Messages.getString("CONVERSION_TITLE"), Choice.IMPLICIT);
            mainMenu.append(Messages.getString("CONVERSION_ENCAPSULATE"), null);
            mainMenu.append(Messages.getString("CONVERSION_DECAPSULATE"), null);
            mainMenu.addCommand(midlet.getBackCommand());
            mainMenu.setCommandListener(this);
        }
        return mainMenu;
    }

    /** The files of the session folder, filled by ListRefresher. */
    List getFileSelectMenu() {
        if (fileSelectMenu == null) {
            fileSelectMenu = new List("", Choice.IMPLICIT);
            fileSelectMenu.addCommand(midlet.getBackCommand());
            fileSelectMenu.setCommandListener(this);
        }
        return fileSelectMenu;
    }

    private TextBox getEncapsulateNameBox() {
        if (encapsulateNameBox == null) {
            encapsulateNameBox = new TextBox(Messages.getString("CONVERSION_NAMEBOX_TITLE"), "", 32, TextField.ANY);
            encapsulateNameBox.addCommand(midlet.getOkCommand());
            encapsulateNameBox.addCommand(midlet.getBackCommand());
            encapsulateNameBox.setCommandListener(this);
        }
        return encapsulateNameBox;
    }

    /**
     * Reads the picture selected in the file list and writes the file it carries into the
     * configuration folder. A file that is not such a picture is a ParseException; one that
     * cannot be written a StorageException.
     */
    void onDecapsulateFileSelected() {
        // The selection is read when the task runs, so the list must still hold it then.
        byte[] data = StringUtil.readTemplateJpeg(
                RegisterItem.readFile(sessionDir + fileSelectMenu.getString(fileSelectMenu.getSelectedIndex())));
        // The name ends at the first zero byte; the content follows it.
        int end = 0;
        while (data != null && end < data.length && data[end] != 0) {
            end++;
        }
        // end == 0 means an empty name and end == data.length means no zero byte; both, like a
        // null picture, mean no file.
        if (data == null || end == 0 || end == data.length) {
            throw new ParseException();
        }
        try {
            decapsulatedName = new String(data, 0, end, "UTF-8");
            // For "a.cfg", a zero and 3 bytes (9 in all), end is 5 and content is 9 - 5 - 1 = 3
            // bytes. A zero as the last byte gives empty content.
            byte[] content = new byte[data.length - end - 1];
            System.arraycopy(data, end + 1, content, 0, content.length);
            RegisterItem.writeFile(midlet.getConfDir() + decapsulatedName, content);
        } catch (IOException e) {
            e.printStackTrace();
            // UnsupportedEncodingException is an IOException too, so a decoding failure also ends
            // here.
            throw new StorageException();
        }
    }

    /** Any failure but a refused picture ends on the conversion menu. */
    private void showFailure() {
        midlet.switchDisplayable(buildAlert(Messages.getString("ERRORALERT_TITLE"),
                Messages.getString("CONVERSION_FAILED"), AlertType.ERROR), getMainMenu());
    }

    /** One alert is reused; it stays until the user dismisses it. */
    private Alert buildAlert(String title, String text, AlertType type) {
        if (alert == null) {
            alert = new Alert(title, text, null, type);
            alert.setTimeout(Alert.FOREVER);
        } else {
            // Updating in place means the single alert only ever shows the latest message.
            alert.setTitle(title);
            alert.setString(text);
            alert.setType(type);
        }
        return alert;
    }

    private UploadWaitForm getListWaitScreen() {
        if (listWaitScreen == null) {
            listWaitScreen = buildWaitScreen(Messages.getString("CONVERSION_LIST_WAITSCREEN_TEXT"), new ListRefresher(this));
        }
        return listWaitScreen;
    }

    private UploadWaitForm getEncapsulateWaitScreen() {
        if (encapsulateWaitScreen == null) {
            encapsulateWaitScreen = buildWaitScreen(Messages.getString("CONVERSION_ENCAPSULATE_WAITSCREEN_TEXT"), new ImageSaver(this));
        }
        return encapsulateWaitScreen;
    }

    private UploadWaitForm getDecapsulateWaitScreen() {
        if (decapsulateWaitScreen == null) {
            decapsulateWaitScreen = buildWaitScreen(Messages.getString("CONVERSION_DECAPSULATE_WAITSCREEN_TEXT"), new DecapsulateTask(this));
        }
        return decapsulateWaitScreen;
    }

    /** Wait screens are built once and keep their task, so each later display runs it again. */
    private UploadWaitForm buildWaitScreen(String text, Executable job) {
        UploadWaitForm waitScreen = new UploadWaitForm(midlet.getDisplay());
        waitScreen.setTitle(Messages.getString("CONVERSION_TITLE"));
        waitScreen.setText(text);
        // This controller gets the finished command and any other the form raises, in
        // commandAction.
        waitScreen.setCommandListener(this);
        BackgroundTask task = new BackgroundTask();
        task.setTask(job);
        waitScreen.setTask(task);
        return waitScreen;
    }

    // Accessors used by the tasks of this screen set

    static String sessionDirOf(ConversionController controller) {
        // Tasks reach private state through these accessors and read the fields when they run, not
        // when they are built.
        return controller.sessionDir;
    }

    static byte[] sessionOf(ConversionController controller) {
        return controller.session;
    }

    static PowerMobile powerMobileOf(ConversionController controller) {
        return controller.midlet;
    }

    static TextBox encapsulateNameBoxOf(ConversionController controller) {
        return controller.encapsulateNameBox;
    }
}
