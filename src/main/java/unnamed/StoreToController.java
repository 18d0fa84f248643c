/*
 * Runs the flow for storing a chosen configuration file through a background transfer. The steps
 * are a file list built from the configuration directory, a yes/no confirmation that names the
 * picked file, a wait screen holding the transfer task, and a success or error alert. One listener
 * serves all these screens and tells them apart by which displayable sent the command. Screens,
 * alerts, commands, the task and the icon are built on first use and then reused, with only their
 * texts refreshed. Static accessors expose the screens, the selected name and a downloader chosen
 * by drive type to the StoreToExecutable that receives this controller.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import com.welvibex.AtvConnectionScreens;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public final class StoreToController implements CommandListener {
   private AtvConnectionScreens screens;
   /**
    * Cleared by showFileList and created lazily by getConfiguration, so each new run picks the
    * downloader for the current drive type.
    */
   private ConfigDownload configuration;
   private List fileList;
   private UploadWaitForm waitScreen;
   private Alert confirmAlert;
   private Alert okAlert;
   private Alert errorAlert;
   private Image uploadIcon;
   private Command yesCommand;
   private Command noCommand;
   /**
    * Created once and shared by the single wait screen; its error decides which error text is
    * shown.
    */
   private BackgroundTask transferTask;
   /**
    * The list the error dialog returns to: the file list, or the main list after a communication
    * error.
    */
   private List lastList;

   public StoreToController(AtvConnectionScreens screens) {
      this.screens = screens;
   }

   /**
    * Any Throwable from building screens or reading the task error is caught here and passed to
    * the screens, so the UI never receives an exception.
    */
   public final void commandAction(Command cmd, Displayable scr) {
      try {
         // On the file list, selecting an entry asks for confirmation, and Back returns to the
         // device menu list with a null alert.
         if(scr == this.fileList) {
            if(cmd == List.SELECT_COMMAND) {
               this.screens.switchDisplayable(null, this.buildConfirmationAlert());
               return;
            }

            if(cmd == this.screens.getBackCommand()) {
               this.showAlert(null);
               return;
            }
         } else if(scr == this.waitScreen) {
            // On failure the task's error picks the alert text. The checks run in this order, so
            // an error matching several types gets the first matching text.
            if(cmd == UploadWaitForm.errorCommand) {
               this.lastList = this.buildFileList();
               String alertTitle;
               String alertDescription;
               if(this.transferTask.getError() instanceof IncompatibleDeviceException) {
                  alertTitle = Messages.getString("ERRORALERT_TITLE");
                  alertDescription = Messages.getString("ERROR_INCOMPATIBLE_DEVICE");
               } else if(this.transferTask.getError() instanceof InvalidConfigurationException) {
                  alertTitle = Messages.getString("ERRORALERT_TITLE");
                  alertDescription = Messages.getString("ERROR_INVALID_CONFIGURATION_FILE");
               } else if(this.transferTask.getError() instanceof ConfigurationException) {
                  alertTitle = Messages.getString("ERRORALERT_TITLE");
                  alertDescription = Messages.getString("ERROR_INVALID_ATV_RESPONSE");
               } else if(this.transferTask.getError() instanceof DriveException) {
                  alertTitle = Messages.getString("ERRORALERT_TITLE");
                  alertDescription = Messages.getString("ERROR_COMMUNICATION_ERROR");
                  // A communication error returns the user to the main list instead of the file
                  // list.
                  this.lastList = this.screens.getMainList();
               } else {
                  alertTitle = Messages.format("STORETO_FAILED_ALERT_TITLE", new Object[]{this.screens.getDeviceName()});
                  alertDescription = Messages.getString("STORETO_FAILED_ALERT_STRING");
               }

               this.errorAlert = new Alert(alertTitle, alertDescription, this.screens.getWarnButtonImage(), AlertType.CONFIRMATION);
               // The alert stays up until the user dismisses it.
               this.errorAlert.setTimeout(Alert.FOREVER);
               this.screens.switchDisplayable(this.errorAlert, this.screens.createStoreErrorDialog(this.lastList, this.lastList));
               return;
            }

            if(cmd == UploadWaitForm.finishedCommand) {
               // The success alert is built once; later runs only update its title with the
               // current device name.
               if(this.okAlert == null) {
                  this.okAlert = new Alert(Messages.format("STORETO_OK_ALERT_TITLE", new Object[]{this.screens.getDeviceName()}), Messages.getString("STORETO_OK_ALERT_STRING"), this.screens.getOkButtonImage(), null);
                  this.okAlert.setTimeout(Alert.FOREVER);
               } else {
                  this.okAlert.setTitle(Messages.format("STORETO_OK_ALERT_TITLE", new Object[]{this.screens.getDeviceName()}));
               }

               this.showAlert(this.okAlert);
               return;
            }
         } else if(scr == this.confirmAlert) {
            // Yes moves on to the wait screen and its transfer task; No rebuilds the file list and
            // shows it again.
            if(cmd == this.yesCommand) {
               this.screens.switchDisplayable(null, this.buildWaitScreen());
               return;
            }

            if(cmd == this.noCommand) {
               this.screens.switchDisplayable(null, this.buildFileList());
               return;
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
         this.screens.handleError(e);
         return;
      }
   }

   /**
    * Back and the success path both end here on the device menu list; Back passes null as the
    * alert.
    */
   private void showAlert(Alert alert) {
      this.screens.switchDisplayable(alert, this.screens.getAtvMenuList());
   }

   /**
    * Starts the flow. It clears the cached downloader so the next transfer chooses it again, then
    * shows the start dialog with a refilled file list.
    */
   public final void showFileList() {
      this.configuration = null;
      this.screens.switchDisplayable(null, this.screens.createStoreStartDialog(this.buildFileList(), this.screens.getAtvMenuList()));
   }

   /**
    * Built on first use with Yes and No commands and this listener attached; later calls only
    * replace the message so it names the file selected now.
    */
   private Alert buildConfirmationAlert() {
      Object[] args = new Object[]{this.getSelectedFileName()};
      if(this.confirmAlert == null) {
         this.confirmAlert = new Alert(Messages.getString("STORETO_CONFIRMATION_TITLE"), Messages.format("STORETO_CONFIRMATION_MESSAGE", args), null, AlertType.CONFIRMATION);
         this.confirmAlert.setTimeout(Alert.FOREVER);
         // Both commands have priority 0.
         this.yesCommand = new Command(Messages.getString("YES_COMMAND_LABEL"), Command.OK, 0);
         this.noCommand = new Command(Messages.getString("NO_COMMAND_LABEL"), Command.CANCEL, 0);
         this.confirmAlert.addCommand(this.yesCommand);
         this.confirmAlert.addCommand(this.noCommand);
         this.confirmAlert.setCommandListener(this);
      } else {
         this.confirmAlert.setString(Messages.format("STORETO_CONFIRMATION_MESSAGE", args));
      }

      return this.confirmAlert;
   }

   /**
    * Created once, with this listener and the shared transfer task, so a second run reuses the
    * same form and task.
    */
   private UploadWaitForm buildWaitScreen() {
      if(this.waitScreen == null) {
         this.waitScreen = new UploadWaitForm(this.screens.getDisplay());
         this.waitScreen.setTitle(Messages.getString("STORETO_WAITSCREEN_TITLE"));
         this.waitScreen.setCommandListener(this);
         this.waitScreen.setImage(this.getUploadIcon());
         this.waitScreen.setText(Messages.getString("STORETO_WAITSCREEN_TEXT"));
         this.waitScreen.setTask(this.getTransferTask());
      }
      return this.waitScreen;
   }

   /**
    * The list is emptied and refilled from the configuration directory on every call, so it
    * reflects the files present now, in the order listFiles returns them.
    */
   private List buildFileList() {
      if(this.fileList == null) {
         // An IMPLICIT list, so picking an entry fires SELECT_COMMAND.
         this.fileList = new List(Messages.getString("STORETO_FILELIST_TITLE"), List.IMPLICIT);
         this.fileList.addCommand(this.screens.getBackCommand());
         this.fileList.setFitPolicy(List.TEXT_WRAP_ON);
         this.fileList.setCommandListener(this);
      }

      this.fileList.deleteAll();
      String confDir = this.screens.getMidlet().getConfDir();
      Enumeration e = RegisterItem.listFiles(confDir).elements();

      while(e.hasMoreElements()) {
         this.fileList.append((String)e.nextElement(), null);
      }

      return this.fileList;
   }

   /**
    * If the image can't be loaded, the IOException is ignored and null is returned, so the next
    * call tries again.
    */
   private Image getUploadIcon() {
      if(this.uploadIcon == null) {
         try {
            this.uploadIcon = Image.createImage("/upldButton.png");
         } catch (IOException e) {
         }
      }

      return this.uploadIcon;
   }

   private BackgroundTask getTransferTask() {
      if(this.transferTask == null) {
         this.transferTask = new BackgroundTask();
         this.transferTask.setTask(new StoreToExecutable(this));
      }

      return this.transferTask;
   }

   /**
    * With an empty list, getSelectedIndex is -1 and getString throws, and commandAction catches
    * that error.
    */
   private String getSelectedFileName() {
      return this.fileList.getString(this.fileList.getSelectedIndex());
   }

   /**
    * These static accessors let code that holds a controller reach its private state.
    */
   static AtvConnectionScreens getScreens(StoreToController self) {
      return self.screens;
   }

   static String getSelectedName(StoreToController self) {
      return self.getSelectedFileName();
   }

   /**
    * Drive types 0 to 3 each map to one downloader class, and any other type throws; the choice is
    * cached until showFileList clears it.
    */
   static ConfigDownload getConfiguration(StoreToController self) {
      if(self.configuration == null) {
         int driveType = DriveSession.getInstance().getDriveType();
         switch(driveType) {
         case 0:
            self.configuration = new MbFamilyConfigDownload();
            break;
         case 1:
            self.configuration = new MbUmasConfigDownload();
            break;
         case 2:
            self.configuration = new IocConfigDownload();
            break;
         case 3:
            self.configuration = new TsbConfigDownload();
            break;
         default:
            throw new RuntimeException(Messages.getString("ERROR_UNKNOWN_CONFIGURATION_TYPE"));
         }
      }

      return self.configuration;
   }
}
