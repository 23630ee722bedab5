/*
 * Acts as the static controller behind the license server window. It loads stored license keys and
 * clients into three Swing table models, keeps key status current with an hourly check, and
 * answers the socket server's claim, release and commute calls. UI actions and socket callbacks
 * meet in static methods that share the table models, the hardware info and a single
 * selectedRowObject, which is set by whichever table was last clicked. The constructor must run
 * first, because it sets the frame, loads properties, builds the models and fills them; until then
 * the methods that use the models see null. Errors go through throwError, which shows them later
 * on the Swing event thread and can end the application.
 */
package PririTix;

import Clients.Client;
import Clients.ClientsTableModel;
import Clients.ReadWriteClients;

import File.URILicenseFileBrowser;

import Hardware.URI_Hardware;

import IC_ErrorHandling.ThrowErrorMessage;

import ObdeVik.AppProperties;

import BravoVo.ToolbarContribution;

import DalraVan.CommutedLicense;
import DalraVan.FloatingLicense;

import DallaVan.LicenseServer;

import SyroTro.LicenseKey;
import SyroTro.LicenseKeyTableModel;

import Licenses.LicensesTableModel;
import Licenses.Licenses;

import URILicense.URIBuilderLicenseData;
import URILicense.URILicenseData;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** <p>
 * app contribution
 * </p>
 ******************************************************************************/
public class PririTixContribution
  {

// ----------
// variables
// ----------

  private static JFrame parentFrame;

  /**
   * Set once the hourly check timer is scheduled. It stops a second timer from being scheduled and
   * tells closeApplication whether there is a timer to cancel.
   */
  private static boolean bLicenseCheckStarted;
  /**
   * Daemon timer created in checkLicensesPeriodic, so it does not by itself keep the JVM alive.
   */
  private static Timer licenseCheckTimer;

  /**
   * Groups of valid keys by key type, derived from the key model in loadDataBase, addNewLicense
   * and updateLicensesTable.
   */
  private static LicensesTableModel licensesTableModel;

  /**
   * Master list of every loaded license key, whatever its status; the licenses table is derived
   * from it.
   */
  private static LicenseKeyTableModel licenseKeyTableModel;
  /**
   * Known clients, filled from the stored client list and extended as new machines connect;
   * written back in closeApplication.
   */
  private static ClientsTableModel clientsTableModel;

  /**
   * Created in the constructor; its host name is passed to the request and deactivation file
   * choosers.
   */
  public static URI_Hardware hardware;

  /**
   * Shared by the three tables, and each selection method overwrites it. The license key actions
   * and removeClient check its type before casting; the client settings actions cast it directly.
   */
  private static Object selectedRowObject; // either LicenseKey, Licenses or Client

  /**
   * Also used as the title of the error dialog in throwError.
   */
  public static final String APPNAME = "iSee Ui License server manager";

// -----------
// constructor
// -----------

/*****************************************************************************
* constructor
******************************************************************************/
public PririTixContribution(ISee_Ui_LicenserServerView licenseServerView, JFrame frame)
  {
  // Reset here so that checkLicensesPeriodic, called below, schedules its timer on this
  // construction.
  bLicenseCheckStarted = false;

  // Stored before anything can fail, because the deferred runnable in throwError sizes its dialog
  // from this frame.
  parentFrame = frame;

  try {
    // Loaded first because the auto-start flag read further down comes from these properties; a
    // load failure is shown and closes the app.
    AppProperties.loadProperties();
  } catch (IOException e1) {
    throwError(e1,true);
  }

  try {
    // Host data is needed later by the file choosers, so any failure here is fatal to the app via
    // throwError with true.
    hardware = new URI_Hardware();

    // Constructed only for the side effect of initialising the floating license support; the
    // instance is not kept.
    new ISee_Ui_FloatingLicense(); // init floating lic class

  } catch (UnknownHostException | SocketException e1) {
    throwError(e1, true);
  } catch (Exception e) {
    throwError(e, true);
  }

  // The models start empty and are filled by loadDataBase, so they must exist before it runs.
  licenseKeyTableModel = new LicenseKeyTableModel(new ArrayList<LicenseKey>());
  licensesTableModel = new LicensesTableModel(new ArrayList<Licenses>());
  clientsTableModel = new ClientsTableModel(new ArrayList<Client>());

  loadDataBase();

  // Scheduled after loading, so the first run, queued at zero delay onto the event thread, checks
  // the keys just loaded.
  checkLicensesPeriodic();

  // A missing property gives null, which parseBoolean reads as false. The server therefore starts
  // only when the value is true, in any letter case.
  boolean bAutoStartServer = Boolean.parseBoolean(AppProperties.getProperty(AppProperties.PropertiesFields.licenseServerAutoStart));
  if(bAutoStartServer)
    {
    LicenseServer.startLicenseServer();
    }

  String toDooo = "Voeg license recovery toe voor commuted license. bvb nu op server is 1 licentie geclaimed door mijn pc vanwege ontwikkeling. Maar door builden van Builder, is license verwijderd. Dus encrypted on server needs to be copied, send to AA, decrypted and recovered";

  String toDo = "voeg log file toe? Of error file? Zie toDo's in LicenseSocketThread";

  String tooDo2 = "Pieter heeft voor dat setting allow uit staat bij opnieuw opstart server";

  String toDo3 = "voeg versie toe aan view. Eventueel rechts onderaan? Of in titel? Of voeg about toe met daarin versie en logo?";

  String toDo2 = "voeg AA logo toe, of voeg about toe?";
  }

/*****************************************************************************
* close application
******************************************************************************/
public static void closeApplication()
  {
  try {
    // Stops the socket server first, then saves the client list and the application properties.
    LicenseServer.stopLicenseServer();

    ReadWriteClients.storeClients(clientsTableModel.getClientsData());

    AppProperties.storeProperties();

  } catch (IOException e) {
    // Shown here and not through throwError, which only queues its dialog: the exit below would
    // end the program before the user sees it.
    showErrorMessage(e);
    return;
  } finally {
    // Runs whether saving succeeded or failed: the hourly timer is cancelled if it was started,
    // then the JVM exits with status 1, so the process ends on every path, including the return in
    // the catch.
    if(bLicenseCheckStarted)
      licenseCheckTimer.cancel();

    System.exit(1);
    }

  }

/*****************************************************************************
* get project properties
******************************************************************************/
public static Properties getProjectProperties() throws IOException
  {
  Properties properties = new Properties();
  try (InputStream projectProperties = PririTix_AppWindow.class.getClassLoader().getResourceAsStream("pririTix.properties")) {
    // Reads the properties resource from the class path through the class loader of the app
    // window; a load failure is rethrown to the caller unchanged.
    properties.load(projectProperties);
    return properties;
  } catch (IOException e) {
    throw e;
    }
  }

/*****************************************************************************
* throw error
******************************************************************************/
public static void throwError(final Exception e, final boolean bCloseApp)
  {
  // Deferred to the Swing event thread, so timer, socket and UI threads can all call this. The
  // caller continues at once without waiting for the dialog.
  SwingUtilities.invokeLater(new Runnable() {

    @Override
    public void run()
      {
      showErrorMessage(e);

      // Only fatal errors close the app, after telling the user; closeApplication then exits the
      // JVM.
      if(bCloseApp)
        {
        ISee_Ui_LicenserServerView.showMessage("The app will now close due to the error");
        closeApplication();
        }
      }
     });
  }

/*****************************************************************************
* show error message
******************************************************************************/
private static void showErrorMessage(Exception e)
  {
  // Caps the dialog at half the frame size; for example, a 1200x800 frame gives at most
  // 600x400.
  Dimension maxSize = new Dimension(parentFrame.getSize().width/2, parentFrame.getSize().height/2);

  ThrowErrorMessage.showMessage(parentFrame, e, APPNAME, Paths.get("C:\\Data\\VirtualBoxes\\Shared folder\\shared workspace\\"),
    maxSize);
  }

/*****************************************************************************
* get application folder path
******************************************************************************/
public static String getApplicationFolderPath()
  {
  // The code source location is a URL path such as /C:/Tools/server/app.jar, and the leading slash
  // before a drive letter is stripped so that Paths.get accepts a Windows drive path.
  String jarLocationPath = PririTixContribution.class.getProtectionDomain().getCodeSource().getLocation().getPath();

  if(jarLocationPath.matches("/[A-Za-z]:.*"))
    jarLocationPath = jarLocationPath.substring(1);

  Path jarLocation = Paths.get(jarLocationPath);
  // Takes the folder holding the jar, e.g. C:\Tools\server, turns encoded %20 back into spaces and
  // appends the separator, giving C:\Tools\server\.
  String appFolderPath = jarLocation.getParent().toFile().toString();
  appFolderPath = appFolderPath.replace("%20", " ") + File.separator;

  return appFolderPath;
  }

/*****************************************************************************
* check licenses periodic
******************************************************************************/
private static void checkLicensesPeriodic()
  {
  // The flag makes repeat calls a no-op, so there is at most one check timer.
  if(bLicenseCheckStarted == false)
    {
    bLicenseCheckStarted = true;
    // Daemon timer, so it does not hold the JVM open; its thread only hands the work over to the
    // event thread.
    licenseCheckTimer = new Timer(true);

    // First run after 0 ms, then every 60*60*1000 = 3,600,000 ms, which is one hour.
    licenseCheckTimer.schedule(new TimerTask() {

      @Override
      public void run()
        {
        // The check updates Swing table models, so it runs on the event dispatch thread rather
        // than on the timer thread.
        EventQueue.invokeLater(new Runnable() {

          @Override
          public void run()
            {
            checkLicenseKeyValidity();
            }
          });
        }
      }, 0, 60*60*1000); // every hour
    }
  }

/*****************************************************************************
* check license key validity
******************************************************************************/
private static void checkLicenseKeyValidity()
  {
  // Re-verifies every key and refreshes the tables only if the status of some key changed, for
  // example a key going from Valid to Expired.
  boolean bDataChanged = false;

  for (int i = 0; i < licenseKeyTableModel.getRowCount(); i++)
    {
    LicenseKey licenseKey_i = licenseKeyTableModel.getLicenseKeyAtRow(i);

    URILicenseData.LicenseStatus oldStatus = licenseKey_i.getLicenseStatus();

    try {

      // Commuted keys use the commuted verifier and other keys the plain one; no result is read
      // here, and only a thrown exception counts as a failure.
      if(licenseKey_i.isCommuted())
        {
        ISee_Ui_FloatingLicense.verifyCommutedLicense(licenseKey_i.getLicenseData());
        }
      else
        {
        ISee_Ui_FloatingLicense.verifyLicense(licenseKey_i.getLicenseData());
        }

    } catch (Exception e) {

      // On the first failing key, the message is stored on that key and shown, and the method
      // returns. The finally still updates this key's state, but later keys are not checked on
      // this pass and no table refresh is fired.
      licenseKey_i.errorInfo = e.getMessage();

      throwError(e, false);
      return;

    } finally {

      // The status is recomputed after every verification, passed or failed, and compared with the
      // value read before it.
      licenseKey_i.updateLicenseKeyState();

      if(licenseKey_i.getLicenseStatus() != oldStatus)
        bDataChanged = true;

      }
    }

  if(bDataChanged)
    {
    // The licenses table is regrouped because which keys it groups depends on their statuses.
    licenseKeyTableModel.fireTableDataChanged();
    updateLicensesTable();
    }
  }

/*****************************************************************************
* load all data base files
******************************************************************************/
private void loadDataBase()
  {
  // If the stored licenses cannot be read, the method returns early and clients are not loaded
  // either.
  ArrayList<Object> licensesData = null;

  try {
    licensesData = ISee_Ui_FloatingLicense.loadLicenses();
  } catch (Exception e) {
    throwError(e, false);
    return;
    }

  // Each stored entry is either plain license data or a commuted license that wraps it. The id is
  // taken from whichever it is, and any other type is reported and skipped.
  for (Object licenseData_i : licensesData)
    {
    String licenseId;
    if(licenseData_i instanceof URIBuilderLicenseData)
      licenseId = ((URIBuilderLicenseData)licenseData_i).licenseId;
    else if (licenseData_i instanceof CommutedLicense)
      licenseId = ((CommutedLicense)licenseData_i).licenseForClient.licenseId;
    else
      {
      throwError(new Exception("License error 012! Contact Acme Automation"), false);
      continue;
      }

    // Ids must be unique: an entry whose id is already in the key model is reported and skipped,
    // so the first one loaded is kept.
    LicenseKey sameLicense = licenseKeyTableModel.getLicenseKeyForId(licenseId);
    if(sameLicense != null)
      {
      throwError(new Exception("License error 011! Contact Acme Automation"), false);
      continue;
      }

    LicenseKey licenseKey_i = null;

    String errorInfo = null;

    // A failed verification does not drop the key. Its message is kept as errorInfo and the key is
    // still added, so it still shows in the key table.
    if(licenseData_i instanceof URIBuilderLicenseData)
      {
      try {

        ISee_Ui_FloatingLicense.verifyLicense((URIBuilderLicenseData)licenseData_i);

      } catch (Exception e) {

        errorInfo = e.getMessage();

        throwError(e, false);
        }

      licenseKey_i = new LicenseKey((URIBuilderLicenseData)licenseData_i);
      }
    else if (licenseData_i instanceof CommutedLicense)
      {
      CommutedLicense commutedLicenseData = (CommutedLicense)licenseData_i;

      try {

        ISee_Ui_FloatingLicense.verifyCommutedLicense(commutedLicenseData.licenseForClient);

      } catch (Exception e) {

        errorInfo = e.getMessage();

        throwError(e, false);
        }

      licenseKey_i = new LicenseKey(commutedLicenseData);
      }
    else
      {
      throwError(new Exception("License error 012! Contact Acme Automation"), false);
      continue;
      }

    if(errorInfo != null)
      licenseKey_i.errorInfo = errorInfo;

    licenseKeyTableModel.addLicenseKeyToData(licenseKey_i);

    // Only Valid keys join a group. The first key of a type creates its Licenses, and then every
    // key of that type, the first included, is added to it.
    if(licenseKey_i.getLicenseStatus() == URILicenseData.LicenseStatus.Valid)
      {
      Licenses licensesForSameKey = licensesTableModel.getLicensesForSameKeyType(licenseKey_i);

      if(licensesForSameKey == null)
        {
        licensesForSameKey = new Licenses(licenseKey_i, 0);

        licensesTableModel.addLicensesToData(licensesForSameKey);
        }

      licensesForSameKey.addLicenseKey(licenseKey_i);
      }
    }

  // Clients are loaded separately from licenses; a null list means no clients are stored.
  try {
    ArrayList<Client> clientsData = ReadWriteClients.loadClients();

    if( clientsData != null)
      {
      for (Client client_i : clientsData)
        clientsTableModel.addClientToData(client_i);
      }

  } catch (Exception e) {
    throwError(e, false);
    }
  }

/*****************************************************************************
* request new license
******************************************************************************/
public static void requestNewLicense()
  {
  // The request file is generated only when the user picks a location; cancelling the chooser
  // returns null and ends the action.
  try {
    File licenseRequestFile =
      URILicenseFileBrowser.getLicenseRequestChooser(parentFrame, hardware.getHostName(),
                                                     "Specify location to store license request file",
                                                     "store");

    if(licenseRequestFile == null)
      return;

    ISee_Ui_FloatingLicense.generateFloatingLicenseRequest(licenseRequestFile);

  } catch (Exception e) {
    throwError(e, false);
    }
  }

/*****************************************************************************
* add new license
******************************************************************************/
public static void addNewLicense()
  {
  // Picks a license file, stores it in the app, loads it back from the stored copy, rejects a
  // duplicate id, verifies it and adds it as a key. Each step ends the action when its result is
  // null.
  File licenseFile =
    URILicenseFileBrowser.getLicenseChooser(parentFrame, "",
                                            "Specify location of license file",
                                            "load");

  if(licenseFile == null)
    return;

  File licenseFileStored = null;
  try {

    licenseFileStored = ISee_Ui_FloatingLicense.storeLicense(licenseFile);

  } catch (Exception e) {
    // A failed store is shown and leaves licenseFileStored null, which ends the action just below.
    throwError(e, false);
    }

  if(licenseFileStored == null)
    return;

  URIBuilderLicenseData licenseData = null;
  try {
    licenseData = ISee_Ui_FloatingLicense.loadLicense(licenseFileStored);

  } catch (Exception e) {
    throwError(e, false);
    }

  if(licenseData == null)
    return;

  // Same rule as in loadDataBase: an id already present in the key model ends the action with an
  // error.
  LicenseKey sameLicense = licenseKeyTableModel.getLicenseKeyForId(licenseData.licenseId);
  if(sameLicense != null)
    {
    throwError(new Exception("License error 011! Contact Acme Automation"), false);
    return;
    }

  // As on load, a failed verification is kept as errorInfo and the key is still added to the key
  // model.
  String errorInfo = null;
  try {

    ISee_Ui_FloatingLicense.verifyLicense(licenseData);

  } catch (Exception e) {

    errorInfo = e.getMessage();

    throwError(e, false);
    }

  LicenseKey newLicenseKey = new LicenseKey(licenseData);
  newLicenseKey.errorInfo = errorInfo;

  licenseKeyTableModel.addLicenseKeyToData(newLicenseKey);

  // Only a Valid key updates the licenses table, by joining the group for its key type or creating
  // that group.
  if(newLicenseKey.getLicenseStatus() == URILicenseData.LicenseStatus.Valid)
    {
    Licenses licensesForSameKey = licensesTableModel.getLicensesForSameKeyType(newLicenseKey);

    if(licensesForSameKey == null)
      {
      licensesForSameKey = new Licenses(newLicenseKey, 0);

      licensesTableModel.addLicensesToData(licensesForSameKey);
      }

    licensesForSameKey.addLicenseKey(newLicenseKey);

    licensesTableModel.fireTableDataChanged();
    }
  }

/*****************************************************************************
* request deactivate selected license key
******************************************************************************/
public static void requestDeactivateSelectedLicenseKey()
  {
  // Only a selected license key row qualifies; a group row from the licenses table, a client or no
  // selection gives an error.
  if((selectedRowObject == null) || (selectedRowObject instanceof LicenseKey == false))
    {
    throwError(new Exception("Selected object is not instance of license key. Thus unable to proceed to request deactivate of license."), false);
    return;
    }

  LicenseKey selectedLicenseKey = (LicenseKey)selectedRowObject;

  File licenseDeactivateRequestFile =
    URILicenseFileBrowser.getLicenseDeactivateRequestChooser(parentFrame, hardware.getHostName(),
                                    "Specify location for license deactivation request file",
                                    "save");

  if(licenseDeactivateRequestFile == null)
    return;

  try {

    // A false result means no request file was made, and the user gets a retry message instead of
    // an error dialog.
    boolean bSuccess = ISee_Ui_FloatingLicense.generateDeactivateRequest(licenseDeactivateRequestFile, selectedLicenseKey.getLicenseId());

    if(bSuccess == false)
      {
      ISee_Ui_LicenserServerView.showMessage("License deactivate request is not created.\n" +
                                            "Please try again or contact Acme Automation.");
      }

  } catch (Exception e) {
    throwError(e, false);
    }
  }

/*****************************************************************************
* deactivate license key
******************************************************************************/
public static void deactivateLicenseKey()
  {
  File licenseDeactivateFile =
    URILicenseFileBrowser.getLicenseDeactivateChooser(parentFrame, hardware.getHostName(),
                                                         "Specify location of license deactivation file",
                                                         "load");

  if(licenseDeactivateFile == null)
    return;

  try {
    ISee_Ui_FloatingLicense.deactivateLicense(licenseDeactivateFile);

    // After the deactivation file is applied, every key is re-verified, which picks up the changed
    // status and refreshes the tables.
    checkLicenseKeyValidity(); // checks all together

  } catch (Exception e) {
    throwError(e, false);
    }
  }

/*****************************************************************************
* remove selected license key from app
******************************************************************************/
public static void removeSelectedLicenseKey()
  {
  if((selectedRowObject == null) || (selectedRowObject instanceof LicenseKey == false))
    {
    throwError(new Exception("Selected object is not instance of license key. Thus unable to proceed with removal of license."), false);
    return;
    }

  LicenseKey selectedLicenseKey = (LicenseKey)selectedRowObject;

  // Only Deactivated, Expired or Invalid keys may be removed; a Valid key or any other status
  // stops here.
  if((selectedLicenseKey.getLicenseStatus() != URILicenseData.LicenseStatus.Deactivated)
     && (selectedLicenseKey.getLicenseStatus() != URILicenseData.LicenseStatus.Expired)
     && (selectedLicenseKey.getLicenseStatus() != URILicenseData.LicenseStatus.Invalid))
    {
    throwError(new Exception("The license is not deactivated, expired or invalid. Unable to remove!"), false);
    return;
    }

  // Expired keys are removed without a prompt. Deactivated and Invalid keys need the user to type
  // exactly Delete, which is case sensitive; cancelling (null) or any other text aborts.
  if((selectedLicenseKey.getLicenseStatus() == URILicenseData.LicenseStatus.Deactivated)
     || (selectedLicenseKey.getLicenseStatus() == URILicenseData.LicenseStatus.Invalid))
    {
    String message = "";

    if(selectedLicenseKey.getLicenseStatus() == URILicenseData.LicenseStatus.Invalid)
      {
      message = "Once you remove the license key, the license file will also be deleted!\n" +
                "If you want to know why the license is invalid, " +
                "first contact Acme Automation before you remove the license key." +
                "\nType \"Delete\" to continue removing the license key.";
      }
    else if(selectedLicenseKey.getLicenseStatus() == URILicenseData.LicenseStatus.Deactivated)
      {
      message = "Before deleting, make sure you have send the deactivation confirmation code to Acme Automation!" +
                "\nType \"Delete\", if the license deactivation is completed and you want to delete the license.";
      }

    String response = ISee_Ui_LicenserServerView.getWarningInputDialog(message, "Delete license");

    if((response == null) || (response.equals("Delete") == false))
      return;
    }

  // The key leaves the table only after its license file was removed; if removal fails, the key
  // stays and the user is told.
  boolean bSuccess = ISee_Ui_FloatingLicense.removeLicense(selectedLicenseKey.getLicenseId());

  if(bSuccess)
    {
    licenseKeyTableModel.removeLicenseKey(selectedLicenseKey);
    licenseKeyTableModel.fireTableDataChanged();

    updateLicensesTable();
    }
  else
    {
    ISee_Ui_LicenserServerView.showMessage("The license file " + selectedLicenseKey.getLicenseId() + " could not be removed.\n" +
                                           "Please try again, or contact Acme Automation.");
    }
  }

/*****************************************************************************
* add client
******************************************************************************/
public static void addClient()
  {
  // The new client is added to the table only if the settings window left it with a non-empty
  // computer name; otherwise it is dropped.
  Client newClient = new Client();

  // The computer name is editable only on this path, for new clients; existing clients open with
  // it locked.
  openClientSettingsWindow(newClient, true);

  if((newClient.computerName != null) && (newClient.computerName.isEmpty() == false))
    {
    clientsTableModel.addClientToData(newClient);
    }
  }

/*****************************************************************************
* remove client
******************************************************************************/
public static void removeClient()
  {
  // instanceof is false for null, so no selection also lands here, and the message then names
  // null.
  if((selectedRowObject instanceof Client) == false)
    {
    throwError(new Exception("Seleced object is not instance of client, but instance of "
        + (selectedRowObject == null ? "null" : selectedRowObject.getClass().getCanonicalName())), false);
    return;
    }

  Client selectedClient = (Client)selectedRowObject;

  // A client that still holds a commuted license id cannot be removed. Otherwise its grant flag is
  // cleared before it leaves the table.
  if(selectedClient.getCommutedLicenseId().isEmpty() == true)
    {
    selectedClient.setGrantLicense(false);
    clientsTableModel.removeClient(selectedClient);
    }
  else
    {
    ISee_Ui_LicenserServerView.showMessage("Cannot remove client " + selectedClient.computerName + ", because client has still a commuted license.");
    }
  }

/*****************************************************************************
* clear license key table selection
******************************************************************************/
public static void clearLicenseKeyTableSelection()
  {
  selectedRowObject = null;

  // Passing null lets the toolbar set its license buttons for the no-selection state.
  ToolbarContribution.setLicenseButtonToolbarForStatus(null);
  }

/*****************************************************************************
* set license key table row wit index selected
******************************************************************************/
public static void setLicenseKeyTableRowSelected(int rowIndex)
  {
  String toDo = "maak optie om voor die groep licenties commuted settings in te stellen? bvb max aantal dagen? Of andere settings? Of dit doen op nieau van elke license key? Momenteel is er een setting op iedere user, maar misshien ook setting op iedere licenseKey???";

  // The selected key is stored and handed to the toolbar so that it can set its license buttons
  // for that key.
  LicenseKey selectedLicenseKey = licenseKeyTableModel.getLicenseKeyAtRow(rowIndex);

  selectedRowObject = selectedLicenseKey;

  ToolbarContribution.setLicenseButtonToolbarForStatus(selectedLicenseKey);
  }

/*****************************************************************************
* clear licenses table selection
******************************************************************************/
public static void clearLicensesTableSelection()
  {
  selectedRowObject = null;

  // do not change anything, since always buttons must be visible.
  // Always when none selected, nothing happens, and when license selected, error is shown
  }

/*****************************************************************************
* set licenses table row with index selected
******************************************************************************/
public static void setLicensesTableRowSelected(int rowIndex)
  {
  // Stores a Licenses group, which the license key actions reject with an error because it is
  // not a LicenseKey.
  selectedRowObject = licensesTableModel.getLicensesAtRow(rowIndex);

  // do not change anything, since always buttons must be visible.
  // Always when none selected, nothing happens, and when license selected, error is shown
  }

/*****************************************************************************
* clear clients table row selected
******************************************************************************/
public static void clearClientsTableRowSelection()
  {
  selectedRowObject = null;

  // Clearing the selection hides both client buttons.
  ToolbarContribution.setClientRemoveButtonVisible(false);
  ToolbarContribution.setClientSettingsButtonVisible(false);
  }

/*****************************************************************************
* set client in table with row index selected
******************************************************************************/
public static void setClientsTableRowSelected(int rowIndex)
  {
  selectedRowObject = clientsTableModel.getClientAtRow(rowIndex);

  ToolbarContribution.setClientRemoveButtonVisible(true);
  ToolbarContribution.setClientSettingsButtonVisible(true);

  // Remove is enabled only for clients with no commuted license id, the same test that
  // removeClient applies.
  ToolbarContribution.setClientRemoveButtonEnabled(((Client)selectedRowObject).getCommutedLicenseId().isEmpty());
  }

/*****************************************************************************
* set client in table with row index double selected
******************************************************************************/
public static void setClientTableRowDoubleSelected(int rowIndex)
  {
  // Selects first, so that selectedRowObject holds the client the window then opens.
  setClientsTableRowSelected(rowIndex);

  openClientSettingsWindow((Client)selectedRowObject, false);
  }

/*****************************************************************************
* open client settings selected in table
******************************************************************************/
public static void openSelectedClientSettings()
  {
  // Opens the client held in selectedRowObject with its computer name locked.
  openClientSettingsWindow((Client)selectedRowObject, false);
  }

/*****************************************************************************
* open client settings window
******************************************************************************/
private static void openClientSettingsWindow(Client client, boolean bEditableComputerName)
  {
  ISee_Ui_LicenserServerView.openClientSettingWindow(client, bEditableComputerName);
  }

/*****************************************************************************
* update licenses table
******************************************************************************/
public static void updateLicensesTable()
  {
  // Rebuilds group contents from the key model: the groups are emptied, then each key is added to
  // the group that matches its key type.
  licensesTableModel.clearLicenses();

  for (int i = 0; i < licenseKeyTableModel.getRowCount(); i++)
    {
    LicenseKey licenseKey_i = licenseKeyTableModel.getLicenseKeyAtRow(i);

    Licenses licenses = licensesTableModel.getLicensesForSameKeyType(licenseKey_i);

    // A key whose type has no group is skipped here; groups are created only in loadDataBase and
    // addNewLicense.
    if(licenses != null)
      licenses.addLicenseKey(licenseKey_i);
    }

  licensesTableModel.fireTableDataChanged();
  }

/*****************************************************************************
* set new server port number
******************************************************************************/
public static void setNewServerPortNumber(int portNumber)
  {
  try {

    // The running server is stopped and the toolbar updated, then the new port is set and saved to
    // properties. The server is not restarted here.
    LicenseServer.stopLicenseServer();

    ToolbarContribution.updateServerRunningState();

    LicenseServer.setPort(portNumber);

    AppProperties.setProperty(AppProperties.PropertiesFields.licenseServerPort, Integer.toString(portNumber));

  } catch (IOException e) {

    throwError(e,false);
    }
  }

/*****************************************************************************
* set new auto start server
******************************************************************************/
public static void setNewAutoStartServer(boolean bAutoStartServer)
  {
  // Only the stored property changes; it is read in the constructor at the next start.
  AppProperties.setProperty(AppProperties.PropertiesFields.licenseServerAutoStart, Boolean.toString(bAutoStartServer));
  }

/*****************************************************************************
* get client in table for new socket connection
******************************************************************************/
public static Client getClientForNewConnection(URIBuilderLicenseData clientInfoLicenseData)
  {
  System.out.println("client connected with computer name: " + clientInfoLicenseData.computerName);
  System.out.println("computerId: " + clientInfoLicenseData.machineUUID);

  // Matching runs in two steps. First, among clients with the connecting computer name, the first
  // one with an empty computerId adopts the machine UUID; for example, a client added by hand as
  // PC-07 gets the id of the PC-07 that connects.
  ArrayList<Client> clientsWithSameName = clientsTableModel.getClientsForName(clientInfoLicenseData.computerName);

  System.out.println("number of known clients with this name: " + clientsWithSameName.size());

  if(clientsWithSameName.isEmpty() == false)
    {
    for (Client client_i : clientsWithSameName)
      {
      System.out.println("client_i computer id: " + client_i.computerId);

      if(client_i.computerId.isEmpty())
        {
        client_i.computerId = clientInfoLicenseData.machineUUID; // overwrite old ID
        System.out.println("found client with empty id and with same name. Breaking search");
        break;
        }
      }
    }

  // Then the client is looked up by machine UUID, and when none matches, a new client built from
  // the connection data is added.
  Client clientConnected = clientsTableModel.getClientForId(clientInfoLicenseData.machineUUID);

  if(clientConnected == null)
    {
    clientConnected = new Client(clientInfoLicenseData);

    clientsTableModel.addClientToData(clientConnected);
    }

  // Every connection stamps the last-connected date and refreshes the clients table.
  clientConnected.setLastConnectedDate(new Date());

  clientsTableModel.fireTableDataChanged();

  return clientConnected;
  }

/*****************************************************************************
* is license available
******************************************************************************/
public static boolean isLicenseAvailable()
  {
  // All keys are re-verified first, and availability is then whatever the key model returns for a
  // null argument.
  checkLicenseKeyValidity(); // checks all
  LicenseKey availableLicenseKey = licenseKeyTableModel.getAvailableLicenseKey(null);

  if(availableLicenseKey != null)
    return true;

  return false;
  }

/*****************************************************************************
* request license
******************************************************************************/
public static FloatingLicense requestLicense(URIBuilderLicenseData licenseUserData)
  {
  FloatingLicense floatingLicense = null;

  // A user who already holds a claimed key gets that key's existing floating license back, so a
  // repeated request does not claim a second key.
  LicenseKey licenseKeyClaimed = licenseKeyTableModel.getLicenseKeyClaimedByUser(licenseUserData);

  if(licenseKeyClaimed != null)
    {
    return licenseKeyClaimed.getFloatingLicenseUserData();
    }

  // Otherwise the available key from the key model is claimed; the result is null when no key is
  // free or when claiming throws.
  LicenseKey availableLicenseKey = licenseKeyTableModel.getAvailableLicenseKey(null);

  if(availableLicenseKey != null)
    {
    try {
      floatingLicense = ISee_Ui_FloatingLicense.claimFloatingLicense(availableLicenseKey.getLicenseId(), licenseUserData);

    } catch (Exception e) {

      floatingLicense = null;
      throwError(e,false);
      }
    }

  return floatingLicense;
  }

/*****************************************************************************
* claim license
******************************************************************************/
public static LicenseKey claimLicense(FloatingLicense floatingLicenseUserData, Client clientUser)
  {
  // Finds the key by the license id inside the floating license data, records the claim on the key
  // and the client, then refreshes all three tables; an unknown id gives error 041 and null.
  LicenseKey licenseKey = licenseKeyTableModel.getLicenseKeyForId(floatingLicenseUserData.licenseForClient.licenseId);

  if(licenseKey != null)
    {
    try {
      licenseKey.claimLicense(floatingLicenseUserData);

      clientUser.setUsed(licenseKey);
      clientUser.setLastConnectedDate(new Date());

    } catch (Exception e) {
      // On a failed claim the tables are not refreshed and null is returned.
      throwError(e,false);
      return null;
      }

    licenseKeyTableModel.fireTableDataChanged();

    updateLicensesTable();

    clientsTableModel.fireTableDataChanged();

    return licenseKey;
    }

  throwError(new Exception("Error 041 occured! Contact Acme Automation."), false);
  return null;
  }

/*****************************************************************************
* release license
******************************************************************************/
public static void releaseLicense(LicenseKey licenseKeyClaimed, Client clientUser)
  {
  // A null key shows error 043 and changes nothing.
  if(licenseKeyClaimed != null)
    {
    try {
      licenseKeyClaimed.releaseLicense();

      clientUser.clearUsed();
      clientUser.setLastConnectedDate(new Date());

    } catch (Exception e) {
      throwError(e,false);
      }

    // Re-verification runs even if the release threw, and then all tables are refreshed.
    checkLicenseKeyValidity();

    licenseKeyTableModel.fireTableDataChanged();

    updateLicensesTable();

    clientsTableModel.fireTableDataChanged();
    }
  else
    {
    throwError(new Exception("Error 043 occured! Contact Acme Automation."), false);
    }
  }

/*****************************************************************************
* commute license
******************************************************************************/
public static CommutedLicense commuteLicense(LicenseKey licenseKeyClaimed, Client clientCommutor, Date commuteUntil)
  {
  String todo = "If requested amount of days is not valid for current claimed license, then give other license available license that has the allowed number of days. If no license available, then limit max days to validUntil of current claimed license." +
                " OR, see if other used license might be valid, then perhaps reclaim this license and give to commuter requester. => for later!" +
                "But then user of that new license will get popup that license connection lost => desired? Or have a setting in server where they can enable this feature, or evaluate if there is another license the second user can use instead?";

  CommutedLicense commutedLicenseBundleForCLient = null;
  CommutedLicense commutedLicenseByData = null;

  try {
    // The commute call returns two licenses. Index 0 is the bundle returned to the client; index 1
    // is the data kept on the server, which is verified and attached to the claimed key.
    CommutedLicense [] commutedLicenses =
      ISee_Ui_FloatingLicense.commuteLicense(licenseKeyClaimed.getFloatingLicenseUserData().licenseForClient, commuteUntil);

    commutedLicenseBundleForCLient = commutedLicenses[0];
    commutedLicenseByData = commutedLicenses[1];

    ISee_Ui_FloatingLicense.verifyCommutedLicense(commutedLicenseByData.licenseForClient);

    licenseKeyClaimed.commuteLicense(commutedLicenseByData);

    clientCommutor.setCommuted(licenseKeyClaimed);
    clientCommutor.setLastConnectedDate(new Date());

  } catch (Exception e) {

    // If a later step fails after the bundle was created, the bundle is passed to
    // releaseCommutedLicense to undo the commute.
    if(commutedLicenseBundleForCLient != null)
      releaseCommutedLicense(commutedLicenseBundleForCLient, clientCommutor);

    throwError(e,false);
    }

  // The tables are refreshed whether the commute succeeded or failed.
  licenseKeyTableModel.fireTableDataChanged();

  updateLicensesTable();

  clientsTableModel.fireTableDataChanged();

  return commutedLicenseBundleForCLient;
  }

/*****************************************************************************
* release commuted license
******************************************************************************/
public static String releaseCommutedLicense(CommutedLicense commutedLicenseBundle, Client clientCommutor)
  {
  // Returns the released license id, or null when the bundle yields no data or an empty id.
  URIBuilderLicenseData originalLicenseData = ISee_Ui_FloatingLicense.releaseCommutedLicense(commutedLicenseBundle);
  String licenseIdReleased = null;

  if(  (originalLicenseData != null) &&
         (originalLicenseData.licenseId != null) &&
         (originalLicenseData.licenseId.isEmpty() == false))
    {
      licenseIdReleased = originalLicenseData.licenseId;

      // An id containing error is not looked up. The text after the six-character error_ prefix is
      // returned instead; for example, error_K42 gives K42.
      if(originalLicenseData.licenseId.contains("error") == true)
        {
        return originalLicenseData.licenseId.substring("error_".length());
        }

    // A known id releases the commute on the key, clears the client's commuted mark, re-verifies
    // all keys and refreshes the tables. An unknown id shows error 044, but the id is still
    // returned.
    LicenseKey licenseKey = licenseKeyTableModel.getLicenseKeyForId(originalLicenseData.licenseId);

    if(licenseKey != null)
      {
      try {
        licenseKey.releaseCommutedLicense(originalLicenseData);

        clientCommutor.clearCommuted();
        clientCommutor.setLastConnectedDate(new Date());

      } catch (Exception e) {
        throwError(e,false);
      }

      checkLicenseKeyValidity();

      licenseKeyTableModel.fireTableDataChanged();

      updateLicensesTable();

      clientsTableModel.fireTableDataChanged();
      }
    else
      {
      throwError(new Exception("Error 044 occured! Contact Acme Automation."), false);
      }
    }

  return licenseIdReleased;
  }

/*****************************************************************************
* get license key table model
******************************************************************************/
public static LicenseKeyTableModel getLicenseKeyTableModel()
  {
  // The table model getters return null until the constructor has run.
  return licenseKeyTableModel;
  }

/*****************************************************************************
* get licenses table model
******************************************************************************/
public static LicensesTableModel getLicenseTableModel()
  {
  return licensesTableModel;
  }

/*****************************************************************************
* get clients table model
******************************************************************************/
public static ClientsTableModel getClientsTableModel()
  {
  return clientsTableModel;
  }

  }
