/*
 * Runs the Bluetooth drive-connection screens of a MIDlet: scanning for nearby devices, connecting
 * to one, showing its drive menu, and opening the keypad, diagnostic, parameter-menu, store and
 * upload flows from that menu. commandAction is the command listener for every screen built here.
 * It branches first on which displayable fired and then on which command, and hands slow work to
 * UploadWaitForm screens backed by BackgroundTask objects or to separate threads. Those runnables
 * reach back into this object through the static accessors at the end. Screens, commands, images
 * and tasks are built lazily by getters and cached in fields; a task field is set to null before a
 * wait screen is reused so its getter builds a fresh task. handleError maps each exception type to
 * an error alert shown either over the main list, after disconnecting, or over the drive menu.
 */
package com.welvibex;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import unnamed.BackgroundTask;
import unnamed.BluetoothManager;
import unnamed.BusyException;
import unnamed.CommException;
import unnamed.ConfigurationException;
import unnamed.ConnectionException;
import unnamed.ConnectionListScreen;
import unnamed.DeviceAddress;
import unnamed.LiteKeypad;
import unnamed.DiagnosticDefinition;
import unnamed.DiagnosticListScreen;
import unnamed.DirectoryException;
import unnamed.DisplayCanvas;
import unnamed.DisplayException;
import unnamed.DriveException;
import unnamed.Atv31Keypad;
import unnamed.DriveParameter;
import unnamed.DriveSession;
import unnamed.EmptyException;
import unnamed.FileBrowser;
import unnamed.FileException;
import unnamed.IncompatibleDeviceException;
import unnamed.Logger;
import unnamed.MenuModel;
import unnamed.MenuRegistry;
import unnamed.Messages;
import unnamed.MidletCanvas;
import unnamed.ParameterEditForm;
import unnamed.ParseException;
import unnamed.SafetyForm;
import unnamed.Settings;
import unnamed.StorageException;
import unnamed.StoreToController;
import unnamed.TransportException;
import unnamed.UploadController;
import unnamed.UploadWaitForm;

public final class AtvConnectionScreens implements CommandListener  
{
	/**
	 * Friendly-name prefixes that a discovered device must start with to be listed on the main
	 * list. No name can start with two of these, so each device adds at most one row.
	 */
	private static final String[] deviceNamePrefixes = 
	{
		"Modbus Adapter",
		"ATV",
		"SE_",
	};
	
	/**
	 * Owning MIDlet, used to get the Display and the PowerMobile menu list that several screens
	 * return to.
	 */
	private PowerMobile midlet;
	/**
	 * Fallback name returned by getDeviceName while the drive session reports no model. It is
	 * reset to an empty string only when the main list is first built, or through setDeviceName.
	 */
	private String deviceName = "";
	/**
	 * Stays null if its constructor threw in this class's constructor.
	 */
	private BluetoothManager bluetoothManager;
	
	/**
	 * Maps each displayable shown by switchDisplayable to the one shown before it
	 */
	private Hashtable previousDisplayables = new Hashtable();
	
	// Screens and alerts
	private List atvMenuList;
	/**
	 * Replaced by a new List on every getMyMenuList call, so commandAction always compares against
	 * the most recently built instance.
	 */
	private List myMenuList;
	private List mainList;
	/**
	 * Cached keypad canvas. createKeypad builds one only while this is null, and resetKeypad
	 * clears it so another keypad type can be built.
	 */
	private MidletCanvas keypad;
	private DiagnosticListScreen diagnosticForm;
	private Command atvMenuBackCommand;
	private Command backCommand;
	private Command okCommand;
	private Command cancelCommand;
	private Command scanCommand; // Scan for devices

	// Images
	private Image diagnosticButtonImage;
	private Image warnButtonImage;
	private Image okButtonImage;
	private Image scanButtonImage;
	
	// Wait forms
	private UploadWaitForm keypadWaitScreen;
	private UploadWaitForm scanWaitScreen;
	private UploadWaitForm diagnosticWaitScreen;
	private UploadWaitForm connectWaitScreen;
	private UploadWaitForm disconnectWaitScreen;
	/**
	 * Shown by the main list's back command. Any command from it returns to the MIDlet menu list.
	 */
	private UploadWaitForm waitScreen;
	
	// Background tasks
	private BackgroundTask scanTask;
	private BackgroundTask connectTask;
	private BackgroundTask disconnectTask;
	private BackgroundTask diagnosticTask;
	private BackgroundTask keypadTask;
	private BackgroundTask waitTask;


	/**
	 * Static, so every instance shares it. For each row of the main list, it holds the Integer
	 * position of that device in BluetoothManager.getDevices(), in row order. Example: devices
	 * [phone, ATV12, SE_x] give two rows, and this vector holds [1, 2].
	 */
	private static Vector foundDevices = new Vector();
	private Alert inquiryAlert;
	/**
	 * First service record of the selected device. It is read when the service search command
	 * arrives and passed to DriveSession.connect.
	 */
	private ServiceRecord serviceRecord;
	private MenuModel menuModel;
	private ParameterEditForm myMenuView;
	/**
	 * Built by getSessionTask. The same instance is passed to the diagnostic form and cancelled
	 * from the diagnostic wait screen.
	 */
	private DiagnosticDefinition sessionTask;
	private StoreToController storeToController;
	private UploadController uploadController;
	private Alert errorAlert;
	private Alert bluetoothErrorAlert;
	private ConnectionListScreen connectionListScreen;

	public final BluetoothManager getBluetoothManager()
	{
		return bluetoothManager;
	}

	public AtvConnectionScreens(PowerMobile midlet) {
		
		this.midlet = midlet;
		try {
			keypad = null;
			bluetoothManager=new BluetoothManager(midlet,this);
			
			
		} catch (Throwable e) {
			// Any failure while building the Bluetooth manager is shown through the normal error
			// routing, which may leave bluetoothManager null.
			handleError(e);
		}
	}

	public final PowerMobile getMidlet() {
		return midlet;
	}

	/**
	 * Stores current -> next in previousDisplayables, so each screen maps to the one it replaced;
	 * showing the same screen again overwrites its entry. With an alert, Display shows the alert
	 * first and then next once the alert is dismissed.
	 */
	public final void switchDisplayable(Alert alert, Displayable displayable) {
		Display display = Display.getDisplay(this.midlet);
		Displayable next = displayable;
		Displayable current = display.getCurrent();
		if (current != null && next != null) {
			this.previousDisplayables.put(next, current);
		}
		if (alert == null) {
			Logger.getInstance().log(4,
					"VSD::switchDisplayable:alert null");
			display.setCurrent(next);
		} else {
			display.setCurrent(alert, next);
		}
	}

	/**
	 * Any Throwable thrown in this body reaches handleError, which picks the alert and the screen
	 * to return to. This includes the background task errors that are rethrown on purpose below.
	 */
	public final void commandAction(Command c, Displayable d) {

		try {
			if (d == mainList) {

				if (c == BluetoothManager.deviceSearchCommand) {

					// The device search command marks the end of a scan. A scan task that failed
					// or was cancelled leaves the display unchanged.
					if (scanTask.hasError()) 
					{
						return;
					}

					if (scanTask.isCancelled()) 
					{
						return;
					}
					// scan finished

					if (BluetoothManager.getDevices().elements()
							.hasMoreElements()) 
					{
						// Found at least one device
						scanTask.cancel();
						// Both branches cancel the scan and show the main list. getMainList
						// rebuilds its rows from the devices found, so an empty search simply
						// gives an empty list.
						switchDisplayable(null, getMainList());
					} 
					else 
					{
						// Found no devices after scanning
						scanTask.cancel();
						switchDisplayable(null, getMainList());
					}
					
				}
				else if (c == BluetoothManager.serviceSearchCommand) {

					// A null record means the selected device offers no matching service. In that
					// case the connect wait is cancelled and the inquiry alert is shown over the
					// main list.
					serviceRecord = BluetoothManager
							.getFirstServiceRecord();

					if (serviceRecord == null) {

						// Found no service records on selecting device from
						// list
						getConnectTask().cancel();
						switchDisplayable(getInquiryAlert(), getMainList());
					} else {
						DriveSession.getInstance().connect(serviceRecord);
						DriveSession.getInstance().setAddress(248);
				        // Without multipoint, a failed drive detection is swallowed and the drive
				        // menu is shown anyway. With multipoint, a failed detection leads to the
				        // connection list screen instead.
				        if(!midlet.getMultipointIsAvailable()) {
							try {
								// Try to detect
								DriveSession.getInstance().detectDrive();
								// The cached menu is dropped, so it is rebuilt with the newly
								// detected model name and entries.
								atvMenuList = null;
							} catch (Exception e) {
							}

							// If the connect wait was cancelled while detection ran, the display
							// is left as it is.
							if (getConnectTask().isCancelled()) {
								return;
							}

							getConnectTask().cancel();
							Logger.getInstance().log(4,
									"VSD::commandAction 1: getConnectingTask().cancel()");
							switchDisplayable(null, getAtvMenuList());
						} else {
							try {
								DriveSession.getInstance().detectDrive();
								getConnectTask().cancel();
								Logger.getInstance().log(4,
										"VSD::commandAction 2: getConnectingTask().cancel()");
								switchDisplayable(null, getAtvMenuList());
							} catch (Exception e) {
								getConnectTask().cancel();
								Logger.getInstance().log(1,
										"VSD::commandAction Exception"+e.getMessage());
								// The connection list screen is built once and reused on later
								// failures.
								if (this.connectionListScreen == null) {
									connectionListScreen = new ConnectionListScreen(this);
								}


								switchDisplayable(null, connectionListScreen.getConnectionList());
							}
						}
					}

				} 
				else if (c == List.SELECT_COMMAND) 
				{
					
					
					// The connect wait screen is built once. When it is reused, connectTask is
					// nulled so getConnectTask attaches a fresh PairingWaiter task rather than a
					// finished or cancelled one.
					if (this.connectWaitScreen == null) 
					{
						this.connectWaitScreen = new UploadWaitForm(
								Display.getDisplay(this.midlet));
						this.connectWaitScreen.setTitle(Messages
								.getString("CONNECTING_ATVWAITSCREEN_TITLE"));
						this.connectWaitScreen
								.setCommandListener(this);
						this.connectWaitScreen
								.setImage(this.getScanButtonImage());
						this.connectWaitScreen
								.setText(Messages
										.getString("CONNECTING_ATVWAITSCREEN_TEXT"));
						this.connectWaitScreen
								.setTask(this.getConnectTask());
					} else {
						this.connectTask = null;
						this.connectWaitScreen.setTask(this
								.getConnectTask());
					}
					switchDisplayable(null, this.connectWaitScreen);

					// The device connect runs on its own thread, started after the wait screen is
					// already showing, so the event thread is not blocked.
					Thread serviceSearchThread = new Thread(new DeviceConnectAction(this));

					serviceSearchThread.start();
					
				}
				else if (c == backCommand) {
					// Back to menu
					if (waitScreen == null) {
						// This wait screen's MenuListLoader task is created only once, together
						// with the screen.
						this.waitScreen = new UploadWaitForm(Display
								.getDisplay(this.midlet));
						this.waitScreen.setTitle(Messages
								.getString("WAITSCREEN_TITLE"));
						this.waitScreen.setText(Messages
								.getString("WAITSCREEN_TEXT"));
						this.waitScreen.setCommandListener(this);
						this.waitScreen.setTask(this.getWaitTask());
					}
					switchDisplayable(null, this.waitScreen);
				}
				else if(c == scanCommand) {
					// Show "Wait for atv" screen
					if (this.scanWaitScreen == null) {
						// The scan wait screen gets the cancel command. As with connecting, a
						// reused screen gets a fresh scan task.
						this.scanWaitScreen = new UploadWaitForm(Display
								.getDisplay(this.midlet));
						this.scanWaitScreen.setTitle(Messages
								.getString("SCANATVWAITSCREEN_TITLE"));
						this.scanWaitScreen	.addCommand(this.getCancelCommand());
						this.scanWaitScreen.setCommandListener(this);
						this.scanWaitScreen.setImage(this.getScanButtonImage());
						this.scanWaitScreen.setText(Messages
								.getString("SCANATVWAITSCREEN_TEXT"));
						this.scanWaitScreen.setTask(this.getScanTask());
					}

					else {
						this.scanTask = null;
						this.scanWaitScreen.setTask(this.getScanTask());
					}
					switchDisplayable(null, this.scanWaitScreen);

					// InquiryStarter starts the device inquiry off the event thread; the wait
					// screen is already current when it begins.
					Thread serviceSearchThread = new Thread(new InquiryStarter(this));

					serviceSearchThread.start();
				}
			} 
			else if (d == waitScreen) 
			{
				this.switchDisplayable(null, midlet.getPowerMobileMenuList());
			} 
			else if (d == connectWaitScreen) 
			{
				if (c == UploadWaitForm.errorCommand) 
				{
					// On a connect error, the task is cancelled and the inquiry alert is shown
					// over the main list. getMainList also disconnects the drive session.
					getConnectTask().cancel();
					switchDisplayable(getInquiryAlert(), getMainList());

				}
			} 
			else if (d == atvMenuList) {
				if (c == List.SELECT_COMMAND) 
				{
					// Entries are matched by their localised label text, so the list must be
					// filled with the same Messages strings that are compared here.
					String selectedString = getAtvMenuList().getString(
							getAtvMenuList().getSelectedIndex());
					if (selectedString != null) 
					{
						if (selectedString.equals(Messages
								.getString("ATVMENULIST_KEYPAD"))) {
							// The wait screen is discarded so getKeypadWaitScreen builds a new one
							// whose task carries this keypad type. Here 2 gives DisplayCanvas, 0
							// gives LiteKeypad and 1 gives Atv31Keypad, as in createKeypad.
							this.keypadWaitScreen = null;
							this.switchDisplayable(null, createKeypadStartDialog(getKeypadWaitScreen(2),
									getAtvMenuList()));
						} 
						else if (selectedString.equals(Messages
								.getString("ATVMENULIST_KEYPAD_LITE"))) 
						{
							this.keypadWaitScreen = null;

							this.switchDisplayable(null, createKeypadStartDialog(getKeypadWaitScreen(0),
									getAtvMenuList()));
						}
						else if (selectedString.equals(Messages
								.getString("ATVMENULIST_KEYPAD_ATV31")))
						{
							this.keypadWaitScreen = null;
							
							this.switchDisplayable(null, createKeypadStartDialog(getKeypadWaitScreen(1),
									getAtvMenuList()));
						}
						else if (selectedString.equals(Messages
								.getString("ATVMENULIST_MYMENU"))) 
						{
							List myMenu = getMyMenuList();
							// My-menu opens only after a SafetyForm confirmation, with the My-menu
							// list as the OK target and the drive menu as the cancel target. The
							// My-menu list is built before the form is shown.
							this.switchDisplayable(null, new SafetyForm(
									0, 
									Messages.getString("SAFETY_STARTMYMENU_TITLE"), 
									Messages.getString("SAFETY_STARTMYMENU_MESSAGE"), 
									this, myMenu, getAtvMenuList()));
						} 
						else if (selectedString.equals(Messages
								.getString("ATVMENULIST_DIAGNOSTIC"))) 
						{
							// The diagnostic wait screen is built once. On reuse, its title is
							// refreshed with the current device name and a fresh
							// DiagnosticLoadTask is attached.
							if (this.diagnosticWaitScreen == null) 
							{
								this.diagnosticWaitScreen	= 
									new UploadWaitForm(Display.getDisplay(this.midlet));
								this.diagnosticWaitScreen
								.setTitle(Messages
										.format("DIAGNOSTICWAITSCREEN_TITLE",
												new Object[] { getDeviceName() }));
								this.diagnosticWaitScreen
										.addCommand(this
												.getCancelCommand());
								this.diagnosticWaitScreen
										.setCommandListener(this);

								this.diagnosticWaitScreen
										.setImage(this.getDiagnosticButtonImage());
								this.diagnosticWaitScreen
										.setText(Messages
												.getString("DIAGNOSTICWAITSCREEN_TEXT"));
								this.diagnosticWaitScreen
										.setTask(this
												.getDiagnosticTask());
							} 
							else 
							{
								this.diagnosticWaitScreen
								.setTitle(Messages
										.format("DIAGNOSTICWAITSCREEN_TITLE",
												new Object[] { getDeviceName() }));
								this.diagnosticTask = null;
								this.diagnosticWaitScreen
										.setTask(this
												.getDiagnosticTask());
							}
							this.switchDisplayable(null, this.diagnosticWaitScreen);
						} 
						else if (selectedString.equals(Messages.getString("ATVMENULIST_DOWNLOAD"))) 
						{
							// The store and upload controllers are created on first use and kept
							// for later selections.
							if (this.storeToController == null) {
								this.storeToController = new StoreToController(this);
							}
							this.storeToController.showFileList();
						} 
						else if (selectedString.equals(Messages.getString("ATVMENULIST_UPLOAD"))) 
						{
							if (this.uploadController == null) {
								this.uploadController = new UploadController(this);
							}
							this.uploadController.showUploadWait();
						}
					}
				} 
				else if (c == atvMenuBackCommand) 
				{
					// Leaving the drive menu shows a disconnect wait screen. Like the other wait
					// screens, it is built once and gets a new DisconnectTask on each reuse.
					if (disconnectWaitScreen == null) 
					{
						this.disconnectWaitScreen = new UploadWaitForm(Display
								.getDisplay(this.midlet));
						this.disconnectWaitScreen
								.setTitle(Messages
										.getString("DISCONNECTING_ATVWAITSCREEN_TITLE"));
						this.disconnectWaitScreen.setCommandListener(this);
						this.disconnectWaitScreen
								.setImage(getScanButtonImage());
						this.disconnectWaitScreen
								.setText(Messages
										.getString("DISCONNECTING_ATVWAITSCREEN_TEXT"));
						this.disconnectWaitScreen
								.setTask(this
										.getDisconnectTask());
					} 
					else 
					{
						this.disconnectTask = null;
						this.disconnectWaitScreen
								.setTask(this
										.getDisconnectTask());
					}
					switchDisplayable(null, this.disconnectWaitScreen);
					
				}
			} 
			else if (d == disconnectWaitScreen) 
			{
				// Switch to main menu regardless of disconnect success
				switchDisplayable(null, mainList);
			} 
			else if (d == diagnosticWaitScreen) 
			{
				if (c == UploadWaitForm.errorCommand) 
				{

					// Rethrowing the task's error lets the catch block below route it through
					// handleError.
					throw diagnosticTask.getError();

				} else if (c == UploadWaitForm.finishedCommand) 
				{
					// Wait screen terminated normally
					if (diagnosticTask.isCancelled()) 
					{
						return;
					}
					switchDisplayable(null, this.getDiagnosticForm());
					

				} 
				else if (c == cancelCommand) 
				{
					// BackgroundTask cancelled by pressing cancelCommand
					// (cancelCommand is added on diagnosticWaitScreen)
					diagnosticWaitScreen.getTask()
							.cancel();
					// Both the wait task and the diagnostic session are cancelled, so the session
					// does not keep running behind the menu. The session in use is cancelled as it
					// stands, without reading its file again while it fills the list.
					sessionTask.cancel();
					switchDisplayable(null, this.getAtvMenuList());
				}
			} else if (d == scanWaitScreen) 
			{
				if (c == UploadWaitForm.errorCommand) 
				{
					// A scan error after cancellation is ignored; otherwise the main list is
					// shown.
					if (scanTask.isCancelled()) 
					{
						return;
					}
					switchDisplayable(null, this.getMainList());
				} 
				else if (c == cancelCommand) 
				{
					// cancelCommand is added on scanWaitScreen
					scanTask.cancel();
					// The Bluetooth inquiry is stopped as well as the wait task, before returning
					// to the MIDlet menu.
					bluetoothManager.cancelDeviceInquiry();
					switchDisplayable(null, midlet.getPowerMobileMenuList());
				}
			} else if (d == keypad) {

				// The keypad's own menu command returns to the drive menu; the keypad stays
				// cached.
				if (c == keypad.getMenuCommand()) {
					switchDisplayable(null, this.getAtvMenuList());
				}
			} else if (d == keypadWaitScreen) {
				if (c == UploadWaitForm.finishedCommand) 
				{
					// The value -1 relies on keypad already being non-null when the task finishes.
					// If it is still null, createKeypad's default case throws a RuntimeException,
					// and handleError shows the internal-error alert over the main list.
					switchDisplayable(null, createKeypad(-1));
				}
				else if (c == UploadWaitForm.errorCommand) 
				{
					// The type argument matters only when no task exists, so this returns the
					// running keypad task and rethrows its error.
					throw getKeypadTask(-1).getError();
				}
			}

			/*
			 * Screens for myMenu
			 */
			else if (d == myMenuList) 
			{
				if (c == List.SELECT_COMMAND) 
				{
					// The row index is used directly as the model item index, which relies on the
					// rows having been built from getLabels in the same order.
					int index = myMenuList.getSelectedIndex();
					
					DriveParameter item = getMenuModel().getItem(index);
					getMyMenuView().setMenuItem(item);
					this.switchDisplayable(null, getMyMenuView());
					
				}
				else if (c == backCommand) 
				{
					this.switchDisplayable(null, getAtvMenuList());
				}
			}
			
			else if (d == myMenuView) 
			{
				// Both cancel and back rebuild the My-menu list from the current menu model.
				if(c == myMenuView.getCancelCommand() || c==myMenuView.getBackCommand()) 
				{
					this.switchDisplayable(null, getMyMenuList());
				} 
			}
			else if (d instanceof FileBrowser)
			{
				// Selecting a file loads a menu model from its URL and saves that URL in the
				// settings. getMenuModel then finds the cached model matching the settings URL and
				// reuses it instead of loading it again.
				if(c == FileBrowser.selectCommand) 
				{
					String url = null;
					url = ((FileBrowser)d).getCurrentUrl();
					this.menuModel = MenuModel.fromUrl(url);
					Settings.getInstance().setUrl(url);
					this.myMenuList = null;
					this.switchDisplayable(null, getMyMenuList());
				} else if(c == backCommand) {
					this.switchDisplayable(null, getMyMenuList());	
				}
				
			}
				 
		} catch (Throwable e) {
			handleError(e);
		}
	}

	/**
	 * Built once from the current device name and filled by MenuRegistry; later calls only refresh
	 * the title. The cached list is dropped (set to null) after drive detection and in
	 * getMainList, so the next call rebuilds it for the current model. An IOException while
	 * filling the list goes to handleError.
	 */
	public final List getAtvMenuList() {

		if (this.atvMenuList == null) {
			atvMenuList = new List(Messages.format("ATVMENULIST_TITLE",
					new Object[] { getDeviceName() }), Choice.IMPLICIT);


			try {
				MenuRegistry.getInstance().populateList(getDeviceName(), atvMenuList);
			} catch (IOException e) {
				handleError(e);
			}

			atvMenuList.addCommand(getAtvMenuBackCommand());
			atvMenuList.setCommandListener(this);
			atvMenuList.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
		} else {
			atvMenuList.setTitle(Messages.format("ATVMENULIST_TITLE",
					new Object[] { getDeviceName() }));
		}
		return atvMenuList;
	}

	/**
	 * Returns null if the image resource cannot be read. The same holds for the other button
	 * images below.
	 */
	private Image getDiagnosticButtonImage() {
		if (diagnosticButtonImage == null) {
			try {
				diagnosticButtonImage = Image.createImage("/diagButton.png");
			} catch (IOException e) {
				// TODO log exception
			}
		}
		return diagnosticButtonImage;
	}
	
	/**
	 * Builds a new imageless List on every call, with the title and labels of the current menu
	 * model, so label changes show up without any cache to clear.
	 */
	private List getMyMenuList() {
		String[] labels = getMenuModel().getLabels();
		myMenuList = new List(
				getMenuModel().getTitle(), 
				Choice.IMPLICIT, 
				labels,null);

		myMenuList.addCommand(getBackCommand());
		myMenuList.setCommandListener(this);
		
		return myMenuList;
	}

	public final Command getBackCommand() {
		if (backCommand == null) {
			backCommand = new Command(
					Messages.getString("BACKCOMMAND_LABEL"), Command.BACK, 0);
		}

		return backCommand;
	}

	/**
	 * The type is used only when no keypad is cached; otherwise the cached keypad is returned
	 * whatever type is asked for. With no cache, 0, 1 and 2 pick the keypad class, and any other
	 * value throws.
	 */
	private MidletCanvas createKeypad(int keypadType) 
	{
		
		if (keypad == null) {
			String deviceName = getDeviceName();
			MidletCanvas selection = null;
			switch (keypadType) {
			case 0:
				selection = new LiteKeypad(this);
				break;
			case 1:
				selection = new Atv31Keypad(this);
				break;
			case 2:
				selection = new DisplayCanvas(this,deviceName);
				break;
			default:
				throw new RuntimeException("Illegal keypad creation");
			}
			
			keypad = selection;
		}
		return keypad;
	}
	
	/**
	 * The type is applied only when a new screen is built, which is why callers null
	 * keypadWaitScreen first. keypadTask is also nulled here, so the new ResetTask receives this
	 * type.
	 */
	private UploadWaitForm getKeypadWaitScreen(int type) 
	{

		if (keypadWaitScreen == null) 
		{
			keypadWaitScreen = new UploadWaitForm(Display.getDisplay(midlet));
			
			keypadWaitScreen.setTitle(Messages.getString("ATVMENULIST_KEYPAD"));
			keypadWaitScreen.setCommandListener(this);

			keypadWaitScreen.setText(Messages
					.getString("KEYPADWAITSCREEN_TEXT"));
			keypadTask = null;
			keypadWaitScreen.setTask(getKeypadTask(type));

		}
		
		return keypadWaitScreen;
	}

	private BackgroundTask getKeypadTask(int type) {
		if (keypadTask == null) {
			keypadTask = new BackgroundTask();
			keypadTask.setTask(new ResetTask(this, type));
		}
		return keypadTask;
	}

	public final Image getWarnButtonImage() {
		if (warnButtonImage == null) {
			try {
				warnButtonImage = Image.createImage("/warnButton.png");
			} catch (IOException e) {
				// TODO log exception
			}
		}
		return warnButtonImage;
	}
	
	/**
	 * The form is built once around sessionTask as it is at that moment; later calls only update
	 * its title with the current device name.
	 */
	public final DiagnosticListScreen getDiagnosticForm() 
	{
		if (this.diagnosticForm ==null) 
		{
			this.diagnosticForm =new DiagnosticListScreen(this, sessionTask, Messages.format("DIAGNOSTICFORM_TITLE",new Object[] { getDeviceName() }));
		}
		else 
		{
			this.diagnosticForm.setTitle(Messages.format("DIAGNOSTICFORM_TITLE",new Object[] { getDeviceName() }));
		}
		return this.diagnosticForm;
	}

	public final Command getOkCommand() {
		if (okCommand == null) {
			// This label is fixed text and is not taken from Messages.
			okCommand = new Command("Ok",
					Command.OK, 0);
		}

		return okCommand;
	}

	public final Image getOkButtonImage() {
		if (okButtonImage == null) {
			try {
				okButtonImage = Image.createImage("/okButton.png");
			} catch (IOException e) {
				// TODO log exception
			}
		}
		return okButtonImage;
	}
	
	/**
	 * The list is created once, but every call disconnects the drive session, drops the drive
	 * menu and rebuilds the rows. Showing this screen therefore always means being disconnected.
	 * deviceName is reset only on first creation.
	 */
	public final List getMainList() 
	{
		if (mainList == null) 
		{
			deviceName = "";
			mainList = new List(Messages.getString("ATVLIST_TITLE"), Choice.IMPLICIT);
			// The scan command is created once and added to the list only when the list is first
			// built.
			if (scanCommand == null) 
			{
				scanCommand  = new Command(Messages.getString("SCANSCREENCOMMAND_LABEL"),
						Command.SCREEN, 0);

			}
			this.mainList.addCommand(scanCommand);
			mainList.addCommand(getBackCommand());
			mainList.setCommandListener(this);
		}
		
		DriveSession.getInstance().disconnect();
		atvMenuList = null;
		// Rows are rebuilt on every call, after the drive session has been disconnected and the
		// drive menu dropped.
		refreshDeviceList();
		
		return this.mainList;
	}

	/**
	 * Lazily built with a ScanWaiter. Callers set scanTask to null to force a new task for a
	 * reused wait screen; the connect, wait and disconnect getters below follow the same pattern.
	 */
	private BackgroundTask getScanTask() {
		if (scanTask == null) {
			scanTask = new BackgroundTask();
			scanTask.setTask(new ScanWaiter(this));
		}
		return scanTask;
	}

	private BackgroundTask getConnectTask() {
		if (connectTask == null) {
			connectTask = new BackgroundTask();
			connectTask.setTask(new PairingWaiter(this));
		}
		return connectTask;
	}

	private BackgroundTask getWaitTask() {
		if (waitTask == null) {
			waitTask = new BackgroundTask();
			waitTask.setTask(new MenuListLoader(this));
		}
		return waitTask;
	}

	private BackgroundTask getDisconnectTask() {
		if (disconnectTask == null) {
			disconnectTask = new BackgroundTask();
			disconnectTask.setTask(new DisconnectTask(this));
		}
		return disconnectTask;
	}

	public final Image getScanButtonImage() {
		if (scanButtonImage == null) {
			try {
				scanButtonImage = Image.createImage("/scanButton.png");
			} catch (IOException e) {
				// TODO log IOExp
			}
		}
		return scanButtonImage;
	}

	private Command getCancelCommand() {
		if (cancelCommand == null) {
			cancelCommand = new Command(
					Messages.getString("CANCELCOMMAND_LABEL"), Command.CANCEL, 0);
		}
		return cancelCommand;
	}

	private Command getAtvMenuBackCommand() {
		if (atvMenuBackCommand == null) {
			atvMenuBackCommand = new Command(Messages.getString("BACKCOMMAND_LABEL"),
					Command.BACK, 0);
		}

		return atvMenuBackCommand;
	}

	
	private BackgroundTask getDiagnosticTask() {
		if (diagnosticTask == null) {
			diagnosticTask = new BackgroundTask();
			diagnosticTask.setTask(new DiagnosticLoadTask(this));
		}
		return diagnosticTask;
	}
	

	/**
	 * Clears the rows and the shared foundDevices, then walks every known device. pos counts all
	 * devices, including those that do not match a prefix or whose lookup throws, so foundDevices
	 * keeps indices into BluetoothManager.getDevices(). A device whose name or address lookup
	 * throws is skipped.
	 */
	private void refreshDeviceList() 
	{
		mainList.deleteAll();
		getFoundDevices().removeAllElements();
		int pos = 0;
		Enumeration en = BluetoothManager.getDevices().elements();
		while (en.hasMoreElements()) 
		{
			try 
			{
				RemoteDevice device = (RemoteDevice) en.nextElement();
				// With false, JSR-82 returns the cached friendly name instead of querying the
				// remote device again.
				String friendlyName = device.getFriendlyName(false);
				String bluetoothAddress = device.getBluetoothAddress();
				
				for (int i = 0; i < deviceNamePrefixes.length; i++) 
				{
					String deviceNamePrefix = deviceNamePrefixes[i];
					if (friendlyName.startsWith(deviceNamePrefix))
					{
						getFoundDevices().addElement(new Integer(pos));
						// A row shows the friendly name and the last four characters of the
						// address. Example: name "ATV320" with address "0011223344AB" gives
						// "ATV320 44AB".
						mainList.append(friendlyName + " " +
								bluetoothAddress
										.substring(bluetoothAddress.length() - 4),
								null);
					}
				}
				
			} 
			catch (Exception e) 
			{
				
			}
			pos++;
		}
	}

	public final Display getDisplay() 
	{
		return Display.getDisplay(midlet);
	}

	/**
	 * A non-empty model reported by the drive session takes precedence; otherwise the stored
	 * deviceName is returned.
	 */
	public final String getDeviceName() 
	{
		String devName = DriveSession.getInstance().getModel();
		if ((devName != null) && !devName.equalsIgnoreCase("")) 
		{
			return devName;
		}
		else 
		{
			return deviceName;
		}
	}

	public final void setDeviceName(String atvName) {
		this.deviceName = atvName;
	}

	/**
	 * Replaces the known devices with a single DeviceAddress built from the address stored in the
	 * settings, then hands the rebuilt main list to the Bluetooth manager. An exception after the
	 * clear leaves the device list empty or holding only that one entry.
	 */
	public final void reloadDevices() {
		BluetoothManager.getDevices().removeAllElements();
		try {
			String storedAddress = Settings.getInstance().getBluetoothAddress();
			BluetoothManager.getDevices().addElement(
					new DeviceAddress(storedAddress));
			bluetoothManager.setDisplayable(getMainList());
		} catch (Exception e) {
			// no exception handling needed
		}
	}

	/**
	 * Built once with no timeout, so the user must dismiss it. Later calls only refresh the title
	 * with the current device name.
	 */
	private Alert getInquiryAlert() {
		if (inquiryAlert == null) {
			inquiryAlert = new Alert(Messages.format("INQUIRYALERT_TITLE",
					new Object[] { getDeviceName() }), Messages.getString("INQUIRYALERT_STRING"),
					getWarnButtonImage(), null);
			inquiryAlert.setTimeout(Alert.FOREVER);
		} else {
			inquiryAlert.setTitle(Messages.format("INQUIRYALERT_TITLE",
					new Object[] { getDeviceName() }));
		}
		return inquiryAlert;
	}

	/**
	 * One alert is shared by all error messages. Its text is replaced on each call, and its title
	 * is set only on first creation.
	 */
	private Alert getErrorAlert(String message) {
		if (errorAlert == null) {
			errorAlert = new Alert(Messages.getString("ERRORALERT_TITLE"),
					message, null, AlertType.ERROR);
			errorAlert.setTimeout(Alert.FOREVER);
		} else {
			errorAlert.setString(message);
		}
		return errorAlert;
	}
	/**
	 * The cached model is reused while the settings URL equals the model's URL, ignoring case. An
	 * empty settings URL gives the default model, and any other URL is loaded with fromUrl. The
	 * settings URL must be non-null here.
	 */
	private MenuModel getMenuModel() 
	{
		MenuModel model;
		// Use URL from settings
		String rootUrl = Settings.getInstance().getUrl();
		
		if (menuModel!=null && rootUrl.equalsIgnoreCase(menuModel.getUrl()))
		{
			return menuModel;
		}
		
		if (rootUrl.length()!=0) 
		{
			model = MenuModel.fromUrl(rootUrl);
		}
		else 
		{
			model = MenuModel.createDefault();
		}
			
		menuModel=model;
		return menuModel;
		
	}
	
	private ParameterEditForm getMyMenuView() 
	{
		
		if (myMenuView == null)
		{
			myMenuView = new ParameterEditForm(this,Messages.getString("MYMENU_PARAMETER_VIEW_TITLE"));
		}
		return myMenuView;
	}
	
	// Get diagnostic session task
	
	private DiagnosticDefinition getSessionTask() {
		if (sessionTask == null) {
			sessionTask = new DiagnosticDefinition(this);
		}
		sessionTask.parseFile();
		return sessionTask;
	}
	
	public final SafetyForm createStoreStartDialog(Displayable okDisp, Displayable cancelDisp) {
		SafetyForm safetyWarning = new SafetyForm(0, 
				Messages.getString("SAFETY_STARTSTORE_TITLE"), Messages.getString("SAFETY_STARTSTORE_MESSAGE"), this, okDisp,	cancelDisp);
		return safetyWarning;
	}
	/**
	 * Differs from createStoreStartDialog only in the first SafetyForm argument and the message
	 * keys.
	 */
	public final SafetyForm createStoreErrorDialog(Displayable okDisp,Displayable cancelDisp) {
		SafetyForm safetyWarning = new SafetyForm(1, 
				Messages.getString("SAFETY_ERRORSTORE_TITLE"), Messages.getString("SAFETY_ERRORSTORE_MESSAGE"), this, okDisp,	cancelDisp);
		return safetyWarning;
	}
	
	private SafetyForm createKeypadStartDialog(Displayable okDisp,Displayable cancelDisp) 
	{
			SafetyForm safetyWarning = new SafetyForm(0, 
					Messages.getString("SAFETY_STARTKEYPAD_TITLE"), Messages.getString("SAFETY_STARTKEYPAD_MESSAGE"), this, okDisp,	cancelDisp);
			return safetyWarning;

	}
	
	/**
	 * Logs the class and message at level 1, then tests the types in order, so an exception
	 * matching several branches is handled by the first. Communication, drive, incompatible-device
	 * and configuration errors, plus any unlisted type, disconnect and return to the main list.
	 * The remaining listed types keep the session and show the alert over the drive menu.
	 */
	public final void handleError(Throwable e) 
	{
		Logger.getInstance().log(
				1,
				e.getClass().getName() + " : "
						+ e.getMessage());

		
		if ((e instanceof TransportException) || e instanceof ConnectionException) 
		{
			showErrorOnMainList(Messages.getString("ERROR_COMMUNICATION_ERROR"));
		}
		else if(e instanceof DriveException)  
		{
			showErrorOnMainList(Messages.getString("ERROR_COMMUNICATION_ERROR"));
		}
		
		// Incompatible
		else if ((e instanceof IncompatibleDeviceException)) 
		{
			showErrorOnMainList(Messages.getString("ERROR_INCOMPATIBLE_DEVICE"));
		}
		else if ((e instanceof ConfigurationException)) 
		{
			// A fatal configuration error shows the exception's own message; a non-fatal one shows
			// the generic invalid-response text.
			if (((ConfigurationException) e).isFatal()) 
			{
				showErrorOnMainList(e.getMessage());
			} 
			else 
			{
				showErrorOnMainList(Messages
						.getString("ERROR_INVALID_ATV_RESPONSE"));
			}
		}
		else if (e instanceof BusyException) 
		{
			showErrorMessage(Messages.getString("ERROR_MODBUS_ERROR"));
		}
		else if(e instanceof FileException || e instanceof DisplayException) 
		{
			showExceptionMessage(e);
		}
		else if(e instanceof EmptyException) 
		{
			showExceptionMessage(e);
		}
		else if(e instanceof StorageException) 
		{
			showExceptionMessage(e);
		}
		// Directory error
		else if(e instanceof DirectoryException) 
		{
			// Only reportable directory errors show their own message; the others show the generic
			// internal-error text.
			if (((DirectoryException) e).isReportable()) 
			{
				showExceptionMessage(e);
			}
			else 
			{
				showErrorMessage(Messages.getString("ERROR_INTERNAL_ERROR"));	
			}
		}
		else if(e instanceof ParseException) 
		{
			// The parse message is shown after a fixed code prefix.
			showErrorMessage("IE13" +" - "+ e.getMessage());	
		}
		else if(e instanceof CommException) {
			showErrorMessage(Messages.getString("ERROR_MODBUS_ERROR"));	
		}
		else if (e instanceof IllegalArgumentException) 
		{
			showExceptionMessage(e);
		}
		else
		{			
			showErrorOnMainList(Messages.getString("ERROR_INTERNAL_ERROR"));
		}
	}
	
	/**
	 * The alert returns to the drive menu, which getAtvMenuList rebuilds if it was dropped.
	 */
	private void showErrorMessage(String message) 
	{
		this.switchDisplayable(getErrorAlert(message), getAtvMenuList());
	}
	
	private void showExceptionMessage(Throwable e) {
		this.showErrorMessage(e.getMessage());
	}
	
	
	private void showErrorOnMainList(String message) 
	{
		// The session is disconnected before the switch, and getMainList disconnects it again. A
		// null message shows the main list with no alert.
		DriveSession.getInstance().disconnect();
		if (message != null) 
		{
			this.switchDisplayable(getErrorAlert(message), getMainList());
		} 
		else 
		{
			this.switchDisplayable(null, this.getMainList());
		}
	}

	// Accessors used by the background tasks and runnables of this screen set

	static MidletCanvas resetKeypad(AtvConnectionScreens screens, MidletCanvas keypad) {
		// Clears the cached keypad so the next createKeypad call builds a new one; this accessor
		// always returns null.
		screens.keypad = null;
		return null;
	}

	static MidletCanvas buildKeypad(AtvConnectionScreens screens, int keypadType) {
		// Delegates to createKeypad, so the type takes effect only when no keypad is cached.
		return screens.createKeypad(keypadType);
	}

	static List mainListOf(AtvConnectionScreens screens) {
		// These accessors return the raw fields, which may be null if the matching screen or task
		// has not been built yet.
		return screens.mainList;
	}

	static Vector getFoundDevices() {
		return foundDevices;
	}

	static BackgroundTask scanTaskOf(AtvConnectionScreens screens) {
		return screens.scanTask;
	}

	static BackgroundTask connectTaskOf(AtvConnectionScreens screens) {
		return screens.connectTask;
	}

	static DiagnosticDefinition sessionTaskOf(AtvConnectionScreens screens) {
		// Goes through getSessionTask, so each call parses the definition file again.
		return screens.getSessionTask();
	}

	static PowerMobile midletOf(AtvConnectionScreens screens) {
		return screens.midlet;
	}

	static Alert bluetoothErrorAlertOf(AtvConnectionScreens screens) {
		// Built on first request with no timeout and shared afterwards.
		if (screens.bluetoothErrorAlert == null) {
			screens.bluetoothErrorAlert = new Alert(Messages.getString("ERRORBLUETOOTH_TITLE"),
					Messages.getString("ERRORBLUETOOTH_TEXT"), null, AlertType.ERROR);
			screens.bluetoothErrorAlert.setTimeout(Alert.FOREVER);
		}
		return screens.bluetoothErrorAlert;
	}
}
