/*
 * Runs the MIDlet: it opens the settings store and makes sure a workspace directory with
 * configuration, diagnostic and encapsulated subdirectories exists. It then shows the welcome form
 * or, while no root directory is stored, a directory browser for choosing where the workspace
 * goes. Screens, commands and controllers are built lazily by getters and cached in fields, and
 * this object listens to its own screens, so commandAction routes each event by comparing
 * displayable and command by identity. Three jobs run behind UploadWaitForm screens, and
 * commandAction reacts to their finishedCommand and errorCommand. Failures become coded internal
 * errors (IE1 to IE5) in an alert, and dismissing the internal error alert exits.
 */
package com.welvibex;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import unnamed.BackgroundTask;
import unnamed.DriveException;
import unnamed.DriveSession;
import unnamed.FileBrowserList;
import unnamed.Messages;
import unnamed.RegisterItem;
import unnamed.Settings;
import unnamed.StorageException;
import unnamed.UploadWaitForm;

/**
 * <p>Title: Power Mobile</p>
 *
 * <p>Description: Midlet for Power Mobile application </p>
 */

public class PowerMobile extends MIDlet implements CommandListener {
    /**
     * Set by pauseApp so the next startApp resumes instead of repeating the full start-up of
     * opening settings and checking the workspace.
     */
    private boolean paused = false;

    private List menuList;
    private FileBrowserList workspaceBrowser;
    private Form welcomeForm;
    private StringItem welcomeFormStringItem;
    private ImageItem imageItem;
    private Command workspaceExitCommand;
    private Command okCommand;
    private Command backCommand;
    private Command menuScreenCommand;
    private Command exitCommand;
    private Image logoImage;
    private Image bluetoothButtonImage;

    private Alert errorAlert;
    private Alert internalErrorAlert;

    // Jump to other screens of application
    private ConversionController conversionScreen;
    private LoadProfileController loadProfileScreen;
    private AtvConnectionScreens pvsdScreen;

    /**
     * Settings object captured in startMIDlet; the root directory it stores is an empty string
     * until a workspace has been chosen.
     */
    private Settings appStorage;

    /**
     * Last workspace root URL, rewritten by setWorkspace and checkATVWorkspace; fileConnection is
     * shared the same way, each directory step reopening and closing it in turn.
     */
    private String workspacePath;

    /**
     * Read in field initialisers from the application descriptor, so both values are set before
     * the constructor body runs.
     */
    private String applicationName = this.getAppProperty(APPLICATIONNAME);
    private String applicationVersion = this.getAppProperty(APPLICATIONVERSION);

    /**
     * Subdirectory and file names are appended directly to the root, which setWorkspace stores
     * with a trailing slash, so these carry no leading slash.
     */
    public final static String ENCAPSULATED_FILE_DIR = "encapsulated/";
    public final static String CONF_FILE_DIR = "configuration/";
    public final static String DIAG_FILE_DIR = "diagnostic/";
    public final static String MULTIPOINT_FILE = "multipoint.txt";
    public final static String APPLICATIONNAME = "Application-Name";
    public final static String APPLICATIONVERSION = "MIDlet-Version";
    public final static String APPLICATIONLANGUAGE = "Application-Language";

    public final static Command RUNTIME_ERROR = new Command("", Command.STOP, 0);

    private FileConnection fileConnection;

    /**
     * Each wait screen is paired with the BackgroundTask it runs; commandAction recognises the
     * screen by identity to route its finished or error command.
     */
    private UploadWaitForm vsdWaitScreen;
    private BackgroundTask vsdTask;
    private UploadWaitForm workspaceCreationWaitScreen;
    private BackgroundTask workspaceCreationTask;
    private UploadWaitForm mainMenuBackWaitScreen;
    private BackgroundTask mainMenuBackTask;

    /**
     * Static, so the flag is shared by every instance of the class; checkMultipoint resets it
     * before each file check.
     */
    private static boolean multipointAvailable = false;

    /**
     * The language is set before any localized string is fetched; labels and titles are read
     * lazily through Messages after this point.
     */
    public PowerMobile() {
        // first thing to do !
        Messages.setLanguage(this.getAppProperty(APPLICATIONLANGUAGE));
    }

    /**
     * Empty: screens and controllers stay cached in fields across a pause, so startApp only clears
     * the paused flag.
     */
    public void resumeMIDlet() {}

    /**
     * With an alert, MIDP shows the alert first and moves to nextDisplayable once it is dismissed;
     * without one it switches directly.
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    public void startMIDlet() {
        // Kept in a field so checkWorkspace and setWorkspace read and update the same settings
        // object.
        this.appStorage = Settings.getInstance();

        try {
            // A failed message load is turned into a StorageException so it reaches the same IE1
            // alert as a workspace failure.
            if (!Messages.initialize()) throw new StorageException();
            checkWorkspace();
            // Runs after checkWorkspace; on first run the root is still empty, so the flag is
            // recomputed by setWorkspace once a directory is chosen.
            checkMultipoint();
        } catch (StorageException se) {
            String codeError = Messages.getString("ERROR_INTERNAL_ERROR") + " IE1";
            se.printStackTrace();
            switchDisplayable(null, buildInternalErrorAlert(codeError));
        }
    }

    /**
     * Routes events by the identity of the source screen, then of the command; any other screen or
     * unmatched command falls through and nothing happens.
     */
    public void commandAction(Command command, Displayable displayable) {
        try {
            if (displayable == workspaceBrowser) {
                // A chosen directory starts the workspace creation wait screen; its outcome comes
                // back as finishedCommand or errorCommand further down.
                if (command == FileBrowserList.selectDirCommand) {
                    switchDisplayable(null, getWorkspaceCreationWaitScreen());
                // Exit
                } else if (command == workspaceExitCommand) {
                    exitMIDlet();
                }
            } else if (displayable == menuList) {
                // The list is IMPLICIT, so picking an entry arrives as List.SELECT_COMMAND.
                if (command == List.SELECT_COMMAND) {
                    powerMobileMenuListAction();
                } else if (command == backCommand) {
                    switchDisplayable(null, getMainMenuBackWaitScreen());
                }
            } else if (displayable == mainMenuBackWaitScreen) {
                // Any command from this wait screen, finished or error, lands on the welcome form.
                switchDisplayable(null, welcomeForm);
            } else if (displayable == welcomeForm) {
                if (command == exitCommand) {
                    exitMIDlet();
                } else if (command == menuScreenCommand) {
                    switchDisplayable(null, getPowerMobileMenuList());
                }
            } else if (displayable == vsdWaitScreen) {
                // A finished scan opens the connection controller's main list; an error returns to
                // the menu behind the IE3 alert.
                if (command == UploadWaitForm.finishedCommand) {
                    switchDisplayable(null, getPVSD().getMainList());
                } else if (command == UploadWaitForm.errorCommand) {
                    switchDisplayable(buildErrorAlert(Messages.getString("ERROR_INTERNAL_ERROR") + " IE3"), getPowerMobileMenuList());
                }
            } else if (displayable == workspaceCreationWaitScreen) {
                // Success shows the welcome form; on error the browser is shown again behind the
                // IE4 alert so another directory can be picked.
                if (command == UploadWaitForm.finishedCommand) {
                    switchDisplayable(null, getWelcomeForm());
                } else if (command == UploadWaitForm.errorCommand) {
                    switchDisplayable(buildErrorAlert(Messages.getString("ERROR_INTERNAL_ERROR") + " IE4"), getWorkspaceSystemBrowser());
                }
            } else if (displayable == internalErrorAlert) {
                // Only this alert has this class as its listener, so dismissing it ends the
                // application.
                exitMIDlet();
            }
         } catch(Throwable t) {
            // A DriveException first disconnects the DriveSession returned by getInstance, then
            // shows a communication error over the welcome form; any other throwable is printed
            // and shown as IE5, which exits once dismissed.
            if (t instanceof DriveException) {
                DriveSession.getInstance().disconnect();
                switchDisplayable(buildErrorAlert(Messages.getString("ERROR_COMMUNICATION_ERROR")), getWelcomeForm());
            } else {
                String codeError = Messages.getString("ERROR_INTERNAL_ERROR") + " IE5";
                t.printStackTrace();
                switchDisplayable(null, buildInternalErrorAlert(codeError));
            }
        }

    }

    public Image getLogoSE() {
        // Loaded once from the application resources; on IOException the field stays null, so null
        // is returned and the load is tried again on the next call.
        if (logoImage == null) {
            try {
                // Screen application icon
                final String LOGO_IMAGE = "/logoSE.png";
                logoImage = Image.createImage(LOGO_IMAGE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return logoImage;
    }

    public Image getBluetoothButton() {
        // Same lazy load as getLogoSE: null is returned while the resource cannot be read.
        if (bluetoothButtonImage == null) {
            final String BUTTON = "/btButton.png";
            try {
                bluetoothButtonImage = Image.createImage(BUTTON);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bluetoothButtonImage;
    }

    public List getPowerMobileMenuList(){
        if (menuList == null) {
            menuList = new List(Messages.getString("POWERMOBILEMENULIST_TITLE"), Choice.IMPLICIT);
            // Entry texts double as selection keys in powerMobileMenuListAction, so these must
            // stay the same localized strings used there.
            menuList.append(Messages.getString("POWERMOBILEMENULIST_VSD"), null);
            menuList.append(Messages.getString("POWERMOBILEMENULIST_CONVERSION"), null);
            menuList.append(Messages.getString("POWERMOBILEMENULIST_LOADPROFILE"), null);
            menuList.addCommand(getBackCommand());
            menuList.setCommandListener(this);
        }
        return menuList;
    }

    public void powerMobileMenuListAction() {
        // Matches the selected row by its localized text rather than its index; a row equal to
        // none of the three keys does nothing.
        String selectedEntry = getPowerMobileMenuList().getString(getPowerMobileMenuList().getSelectedIndex());

        if (selectedEntry != null) {
            if (selectedEntry.equals(Messages.getString("POWERMOBILEMENULIST_VSD"))) {
                // The VSD entry goes through a wait screen whose task must finish before the
                // controller's main list appears.
                switchDisplayable(null, getVSDWaitScreen());
            } else if (selectedEntry.equals(Messages.getString("POWERMOBILEMENULIST_CONVERSION"))) {
                switchDisplayable(null, getConversion().getMainMenu());
            } else if (selectedEntry.equals(Messages.getString("POWERMOBILEMENULIST_LOADPROFILE"))) {
                switchDisplayable(null, getLoadProfile().getProfileList());
            }
        }
    }

    public Form getWelcomeForm() {
        if (welcomeForm == null) {
            // Title and welcome text both take the descriptor's application name, formatted once
            // when the form is first built.
            welcomeForm = new Form(Messages.format("WELCOMEFORM_TITLE", new Object[] { getApplicationName() }), new Item[] {getImageItem(), getWelcomeFormStringItem()});
            welcomeForm.addCommand(getWelcomeFormExitCommand());
            welcomeForm.addCommand(getWelcomeFormMenuScreenCommand());
            welcomeForm.setCommandListener(this);
        }
        return welcomeForm;
    }

    public ImageItem getImageItem() {
        if (imageItem == null) {
            // The layout centres the logo and forces a line break after it, so the welcome text
            // sits below.
            imageItem = new ImageItem("", getLogoSE(), ImageItem.LAYOUT_DEFAULT | ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_VCENTER | ImageItem.LAYOUT_NEWLINE_AFTER | ImageItem.LAYOUT_2, "<Missing Image>");
        }
        return imageItem;
    }

    public StringItem getWelcomeFormStringItem() {
        if (welcomeFormStringItem == null) {
            // Template arguments are name, version and the warning string, in that order.
            welcomeFormStringItem = new StringItem("", Messages.format("WELCOMEFORMSTRINGITEM_TEXT", new Object[] { getApplicationName(), getApplicationVersion(), Messages.getString("WELCOMEFORMSTRINGWARNING") }));
            welcomeFormStringItem.setLayout(Item.LAYOUT_CENTER | Item.LAYOUT_VCENTER | Item.LAYOUT_NEWLINE_BEFORE | Item.LAYOUT_2);
        }
        return welcomeFormStringItem;
    }

    public Command getWelcomeFormExitCommand() {
        // Created once so the identity comparison in commandAction keeps matching the instance
        // added to the form.
        if (exitCommand == null) {
            exitCommand = new Command(Messages.getString("EXITCOMMAND_LABEL"), Command.EXIT, 0);
        }
        return exitCommand;
    }

    public Command getWelcomeFormMenuScreenCommand() {
        if (menuScreenCommand == null) {
            menuScreenCommand = new Command(Messages.getString("MENUSCREENCOMMAND_LABEL"), Command.SCREEN, 0);
        }
        return menuScreenCommand;
    }

    public void checkWorkspace() throws StorageException {
        // An empty root means no workspace has been chosen, so the browser is shown; otherwise the
        // existing workspace is checked first and any StorageException propagates before the
        // welcome form opens.
        if (this.appStorage.getRootDir().compareTo("") == 0) {
            switchDisplayable(null, getWorkspaceSystemBrowser());
        } else {
            checkATVWorkspace();
            switchDisplayable(null, getWelcomeForm());
        }
    }

    public void checkMultipoint() {
        String multipointFile = getMultipointFile();
        try {
            // Reset first so a file that has since been removed clears an earlier true; an error
            // while checking leaves it false.
            multipointAvailable = false;
            if (RegisterItem.fileExists(multipointFile)) {
                multipointAvailable = true;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setWorkspace() throws IOException, StorageException {
        String appName;
        // Only the application name up to its first space names the folder: "My App" becomes "My",
        // appended with a slash to the browsed directory's full URL.
        if (applicationName.indexOf(" ") >= 0) {
            appName = applicationName.substring(0, applicationName.indexOf(" "));
        } else {
            appName = applicationName;
        }
        workspacePath = this.getWorkspaceSystemBrowser().getFullUrl()+ appName + "/";
        // Opened read-write so mkdir is allowed; the folder is created only when missing, and an
        // IOException here reaches the caller.
        this.fileConnection = (FileConnection) Connector.open(workspacePath, Connector.READ_WRITE);
        if (!fileConnection.exists()) {
            fileConnection.mkdir();
        }
        fileConnection.close();
        // Stored before checkATVWorkspace because that method reads the root back from settings,
        // not from the path built here.
        this.appStorage.setRootDir(workspacePath);
        checkATVWorkspace();
        // Re-run now that the root is known, since the start-up check ran against an empty root.
        checkMultipoint();
    }

    public FileBrowserList getWorkspaceSystemBrowser() {
        if (workspaceBrowser == null) {
            workspaceBrowser = new FileBrowserList(getDisplay());
            workspaceBrowser.setTitle(Messages.getString("WORKSPACESYSTEMBROWSER_TITLE"));
            // Only the exit command is added here; the browser's own selectDirCommand is handled
            // in commandAction.
            workspaceBrowser.addCommand(this.getWorkspaceSystemBrowserExitCommand());

            workspaceBrowser.setCommandListener(this);
        }
        return workspaceBrowser;
    }

    /**
     * Ensures the root and its configuration, diagnostic and encapsulated subdirectories exist,
     * creating each missing one; the root comes first because FileConnection.mkdir creates a
     * single directory level.
     */
    public void checkATVWorkspace()
            throws StorageException {
        workspacePath = this.appStorage.getRootDir();
        // Each step reuses the fileConnection field and turns an IOException into a
        // StorageException, which stops before the later directories are touched.
        try {
            this.fileConnection = (FileConnection) Connector.open(workspacePath, Connector.READ_WRITE);
            if (!this.fileConnection.exists()) {
                fileConnection.mkdir();
            }
            fileConnection.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new StorageException();
        }
        try {
            this.fileConnection = (FileConnection) Connector.open(workspacePath + CONF_FILE_DIR, Connector.READ_WRITE);
            if (!this.fileConnection.exists()) {
                fileConnection.mkdir();
            }
            fileConnection.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new StorageException();
        }
        try {
            this.fileConnection = (FileConnection) Connector.open(workspacePath + DIAG_FILE_DIR, Connector.READ_WRITE);
            if (!this.fileConnection.exists()) {
                fileConnection.mkdir();
            }
            fileConnection.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new StorageException();
        }
        try {
            this.fileConnection = (FileConnection) Connector.open(workspacePath + ENCAPSULATED_FILE_DIR, Connector.READ_WRITE);
            if (!this.fileConnection.exists()) {
                fileConnection.mkdir();
            }
            fileConnection.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new StorageException();
        }
    }

    public Command getWorkspaceSystemBrowserExitCommand() {
        if (workspaceExitCommand == null) {
            workspaceExitCommand = new Command(Messages.getString("EXITCOMMAND_LABEL"), Command.EXIT, 0);
        }
        return workspaceExitCommand;
    }

    public Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command(Messages.getString("OKCOMMAND_LABEL"), Command.OK, 0);
        }
        return okCommand;
    }

    /**
     * Shared back command; on the menu list it starts the main-menu-back wait screen.
     */
    public Command getBackCommand() {
        if (backCommand == null) {
            backCommand = new Command(Messages.getString("BACKCOMMAND_LABEL"), Command.BACK, 0);
        }
        return backCommand;
    }

    /**
     * Looked up on each call rather than cached; Display.getDisplay returns this MIDlet's unique
     * Display.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    public void exitMIDlet() {
        // Passing null asks MIDP to move the application to the background before it is destroyed.
        switchDisplayable(null, null);
        // notifyDestroyed does not call destroyApp itself, so the settings store is closed here
        // before the platform is told the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * startApp
     */
    public void startApp() {
        // A first start opens the settings store before startMIDlet reads the root directory from
        // it; a resume skips both.
        if (paused) {
            resumeMIDlet();
        } else {
            try {
                Settings.getInstance().open();
            } catch (Exception ex) {
                String codeError = Messages.getString("ERROR_INTERNAL_ERROR") + " IE2";
                ex.printStackTrace();
                switchDisplayable(null, buildInternalErrorAlert(codeError));
            }

            startMIDlet();
        }
        paused = false;
    }

    /**
     * pauseApp
     */
    public void pauseApp() {
        System.out.println("paused");
        // Only marks the state; nothing is released while paused.
        paused = true;
    }

    /**
     * destroyApp
     *
     * @param mustDestroy boolean
     */
    public void destroyApp(boolean mustDestroy) {
        try {
            // Close failures are only printed, so exitMIDlet still reaches notifyDestroyed.
            Settings.getInstance().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Methods for jumping screen
    public ConversionController getConversion() {
        // Created on first use with this MIDlet as owner and kept, so later visits reuse the same
        // controller instance.
        if (conversionScreen == null) {
            conversionScreen = new ConversionController(this);
        }
        return conversionScreen;
    }

    public LoadProfileController getLoadProfile() {
        if (loadProfileScreen == null) {
            loadProfileScreen = new LoadProfileController(this);
        }
        return loadProfileScreen;
    }

    public AtvConnectionScreens getPVSD() {
        if (pvsdScreen == null) {
            pvsdScreen = new AtvConnectionScreens(this);
        }
        return pvsdScreen;
    }

    // Storage code
    public String getApplicationName() {
        return applicationName;
    }

    public String getApplicationVersion() {
        return this.applicationVersion;
    }

    /**
     * These getters read the root from Settings on every call, so they follow a root changed by
     * setWorkspace; each appends a directory name ending in a slash or the multipoint file name.
     */
    public String getCustomDir() {
        return Settings.getInstance().getRootDir();
    }

    public String getConfDir() {
        return Settings.getInstance().getRootDir() + PowerMobile.CONF_FILE_DIR;
    }

    public String getDiagDir() {
        return Settings.getInstance().getRootDir() + PowerMobile.DIAG_FILE_DIR;
    }

    public String getEncapsulatedDir() {
        return Settings.getInstance().getRootDir() + PowerMobile.ENCAPSULATED_FILE_DIR;
    }

    public String getMultipointFile() {
        return Settings.getInstance().getRootDir() + PowerMobile.MULTIPOINT_FILE;
    }

    /**
     * Reflects the last checkMultipoint run, not a live check of the file.
     */
    public boolean getMultipointIsAvailable() {
        return multipointAvailable;
    }

    private Alert buildErrorAlert(String message) {
        // One alert is reused: the first call creates it with a FOREVER timeout, later calls only
        // replace its text. It has no listener, so dismissing it shows the screen passed with it
        // to switchDisplayable.
        if (errorAlert == null) {
            errorAlert = new Alert(Messages.getString("ERRORALERT_TITLE"), message, null, AlertType.ERROR);
            errorAlert.setTimeout(Alert.FOREVER);
        } else {
            errorAlert.setString(message);
        }

        return errorAlert;
    }

    private Alert buildInternalErrorAlert(String message) {
        if (internalErrorAlert == null) {
            internalErrorAlert = new Alert(Messages.getString("ERRORALERT_TITLE"), message, null, AlertType.ERROR);
            internalErrorAlert.setTimeout(Alert.FOREVER);
            // Unlike errorAlert it has this class as listener, so its dismiss command reaches
            // commandAction and exits.
            internalErrorAlert.setCommandListener(this);
        } else {
            internalErrorAlert.setString(message);
        }

        return internalErrorAlert;
    }

    public UploadWaitForm getVSDWaitScreen() {
        if (vsdWaitScreen == null) {
            vsdWaitScreen = new UploadWaitForm(getDisplay());
            vsdWaitScreen.setTitle(Messages.getString("SCANATVWAITSCREEN_TITLE"));
            // Fetching the scan image creates the connection controller through getPVSD if it does
            // not exist yet.
            vsdWaitScreen.setImage(getPVSD().getScanButtonImage());
            vsdWaitScreen.setText(Messages.getString("SCANATVWAITSCREEN_TEXT"));
            vsdWaitScreen.setCommandListener(this);
            vsdWaitScreen.setTask(getVsdTask());
        }
        return vsdWaitScreen;
    }

    public BackgroundTask getVsdTask() {
        // Tasks are cached alongside their screens, so each return to a wait screen runs the same
        // BackgroundTask and callback objects again.
        if (vsdTask == null) {
            vsdTask = new BackgroundTask();
            vsdTask.setTask(new PvsdCallback(this));
        }
        return vsdTask;
    }

    public UploadWaitForm getMainMenuBackWaitScreen() {
        if (mainMenuBackWaitScreen == null) {
            mainMenuBackWaitScreen = new UploadWaitForm(getDisplay());
            mainMenuBackWaitScreen.setTitle(Messages.getString("WAITSCREEN_TITLE"));
            mainMenuBackWaitScreen.setText(Messages.getString("WAITSCREEN_TEXT"));
            mainMenuBackWaitScreen.setCommandListener(this);
            mainMenuBackWaitScreen.setTask(getMainMenuBackTask());
        }
        return mainMenuBackWaitScreen;
    }

    public BackgroundTask getMainMenuBackTask() {
        if (mainMenuBackTask == null) {
            mainMenuBackTask = new BackgroundTask();
            mainMenuBackTask.setTask(new WelcomeFormCallback(this));
        }
        return mainMenuBackTask;
    }

    public UploadWaitForm getWorkspaceCreationWaitScreen() {
        if (workspaceCreationWaitScreen == null) {
            workspaceCreationWaitScreen = new UploadWaitForm(getDisplay());
            workspaceCreationWaitScreen.setCommandListener(this);
            workspaceCreationWaitScreen.setTask(getWorkspaceCreationTask());
        }
        return workspaceCreationWaitScreen;
    }

    public BackgroundTask getWorkspaceCreationTask() {
        if (workspaceCreationTask == null) {
            workspaceCreationTask = new BackgroundTask();
            // WorkspaceSetter receives this MIDlet; its outcome reaches commandAction as this
            // screen's finished or error command.
            workspaceCreationTask.setTask(new WorkspaceSetter(this));
        }
        return workspaceCreationTask;
    }

    /**
     * Public read of the flag set by pauseApp and cleared by startApp.
     */
    public boolean getMidletPaused() {
        return paused;
    }
}
