/*
 * Starts the program, points the licence server at a free port and talks to it as client programs
 * do, through LicenseSocket header messages followed by Java-serialized licence objects, then
 * checks the clients table, key states and the Licenses store. Before each test Start is pressed
 * and the server must be running; after each test every socket opened through connect is closed
 * and the server stopped. Windows are driven through handlers set in TestApp's otherDialog, and
 * closing runs with System.exit turned into an exception by a temporary security manager.
 */
package PririTix;

import static PririTix.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicButtonListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import Clients.Client;
import Clients.ClientsTableModel;
import DalraVan.CommutedLicense;
import DalraVan.FloatingLicense;
import DalraVan.LicenseSocket;
import DalraVan.LicenseSocket.SocketHeaderMessages;
import DallaVan.LicenseServer;
import FenriRix.IC_ToggleSwitch;
import ObdeVik.AppProperties;
import SyroTro.LicenseKey;
import URILicense.URIBuilderLicenseData;

class ServerTest {

	/**
	 * Filled by connect, so stop closes every client socket even after a failed assertion.
	 */
	private final List<LicenseSocket> sockets = new ArrayList<>();
	private int port;

	@AfterAll
	static void removeTestData() throws Exception {
		TestApp.cleanUp();
	}

	/**
	 * The free port is set before Start is pressed, so the server binds it rather than the stored
	 * one.
	 */
	@BeforeEach
	void startProgramAndServer() throws Exception {
		TestApp.start();
		port = freePort();
		LicenseServer.setPort(port);
		onEdt(() -> pressButton("Start"));
		assertTrue(LicenseServer.isRunning());
	}

	@AfterEach
	void stop() throws Exception {
		for (LicenseSocket socket : sockets)
			socket.close();
		LicenseServer.stopLicenseServer();
	}

	/**
	 * Port 0 makes the system pick an unused port; the socket is closed at once, so the number is
	 * only likely to be still free when the server binds it.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static ClientsTableModel clients() {
		return PririTixContribution.getClientsTableModel();
	}

	/**
	 * The first button in the component tree whose text matches; get throws when there is none.
	 */
	private static JButton button(Component in, String text) {
		return all(in, JButton.class, new ArrayList<>()).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/**
	 * Only a MOUSE_PRESSED event at (1,1) with one click is sent, with no release, so only
	 * listeners that act on the press respond.
	 */
	private static void press(JButton button) {
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
	}

	/**
	 * getFrames also lists frames of earlier starts; only a displayable one with the program's
	 * name is taken.
	 */
	private static Frame appFrame() {
		for (Frame frame : Frame.getFrames())
			if (frame.isDisplayable() && ISee_Ui_LicenserServerView.APPLICATION_NAME.equals(frame.getName()))
				return frame;
		throw new AssertionError("no program window");
	}

	private static void pressButton(String text) {
		press(button(appFrame(), text));
	}

	/** Closes as the window does, with the exit blocked; gives the messages shown before the exit. */
	private static List<String> closeWithoutExit() throws Exception {
		// Messages are copied when exit is attempted, so the list holds what was shown up to that
		// point; the manager allows every other permission.
		List<String> shownBeforeExit = new ArrayList<>();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				shownBeforeExit.addAll(messages);
				throw new SecurityException("exit");
			}
		});
		try {
			// on the event thread, as the window's close does: a modal dialog shown from another
			// thread may be hidden before it waits, and then waits for ever
			SwingUtilities.invokeAndWait(() -> assertThrows(SecurityException.class, PririTixContribution::closeApplication));
		} finally {
			// Restored in finally, so no later exit is turned into an exception.
			System.setSecurityManager(null);
		}
		return shownBeforeExit;
	}

	private static Object object(Object bytes) throws Exception {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) bytes))) {
			return in.readObject();
		}
	}

	/**
	 * Client info as the server reads it: the computer name plus machine UUID uuid-<name>, the id
	 * the clients table is searched by.
	 */
	private static URIBuilderLicenseData computer(String name) {
		return new URIBuilderLicenseData(name, null, "uuid-" + name, null);
	}

	/** Connects like a client program does and answers the server's request for client info. */
	private LicenseSocket connect(String name) throws Exception {
		// The server speaks first and asks for client info; the reply is the header then the
		// serialized computer data, and the wait until the client is listed lets callers find it
		// at once.
		LicenseSocket socket = new LicenseSocket(new Socket("localhost", port));
		sockets.add(socket);
		assertEquals(SocketHeaderMessages.RequestClientInfo, socket.socketRead(5000));
		socket.socketWrite(SocketHeaderMessages.SendClientInfo);
		socket.socketWrite(bytes(computer(name)));
		await(() -> clients().getClientForId("uuid-" + name) != null);
		return socket;
	}

	/**
	 * Without the grant, RequestLicense is answered NoAccessGranted.
	 */
	private static Client allow(String name) {
		Client client = clients().getClientForId("uuid-" + name);
		client.setGrantLicense(true);
		return client;
	}

	/**
	 * Handshake: RequestLicense, the server asks for the request, the client sends header and its
	 * data, the server answers SendLicense and the serialized FloatingLicense, and the client
	 * confirms with LicenseReceived and the licence id.
	 */
	private static FloatingLicense claim(LicenseSocket socket, String name) throws Exception {
		socket.socketWrite(SocketHeaderMessages.RequestLicense);
		assertEquals(SocketHeaderMessages.RequestLicenseRequest, socket.socketRead(5000));
		socket.socketWrite(SocketHeaderMessages.SendLicenseRequest);
		socket.socketWrite(bytes(computer(name)));
		assertEquals(SocketHeaderMessages.SendLicense, socket.socketRead(5000));
		FloatingLicense license = (FloatingLicense) object(socket.socketRead(5000));
		socket.socketWrite(SocketHeaderMessages.LicenseReceived);
		socket.socketWrite(license.licenseForClient.licenseId);
		return license;
	}

	/**
	 * Stop must be visible while running; once stopped, a socket holding the port makes Start show
	 * the port-in-use message and leaves the server stopped.
	 */
	@Test
	void startStopSwapsToolbarAndPortInUseKeepsItStopped() throws Exception {
		assertTrue(button(appFrame(), "Stop").isVisible());
		onEdt(() -> pressButton("Stop"));
		assertFalse(LicenseServer.isRunning());
		ServerSocket[] taken = new ServerSocket[1];
		await(() -> { // the port is let go once the accept thread has woken up
			try {
				taken[0] = new ServerSocket(port);
				return true;
			} catch (java.io.IOException e) {
				return false;
			}
		});
		try (ServerSocket other = taken[0]) {
			onEdt(() -> pressButton("Start"));
			awaitMessage("port number " + port + " is already in use");
			assertFalse(LicenseServer.isRunning());
		}
	}

	/**
	 * PC-07 is already listed without an id, so connecting matches it by name and sets its id and
	 * last connected date; PC-08 is unknown and is added as a second row.
	 */
	@Test
	void connectingClientIsMatchedByNameAndAddedOtherwise() throws Exception {
		Client known = new Client();
		known.computerName = "PC-07";
		onEdt(() -> clients().addClientToData(known));
		connect("PC-07");
		assertEquals("uuid-PC-07", known.computerId);
		assertNotNull(known.getLastConnectedDate());
		connect("PC-08");
		assertEquals(2, clients().getRowCount());
		assertEquals("PC-08", clients().getValueAt(1, 0));
	}

	/**
	 * Refusals come in order: NoAccessGranted without the grant, then NoLicenseAvailable with the
	 * grant but no valid key.
	 */
	@Test
	void requestWithoutPermissionOrFreeKeyIsRefused() throws Exception {
		LicenseSocket socket = connect("PC-1");
		socket.socketWrite(SocketHeaderMessages.RequestLicense);
		assertEquals(SocketHeaderMessages.NoAccessGranted, socket.socketRead(5000));
		allow("PC-1");
		socket.socketWrite(SocketHeaderMessages.RequestLicense);
		assertEquals(SocketHeaderMessages.NoLicenseAvailable, socket.socketRead(5000));
	}

	/**
	 * Both sockets of PC-1 claim and then release S1, and S1 stays used after the first release;
	 * the IsConnected and the sleep give the server time to handle that release before the check.
	 */
	@Test
	void claimedKeyIsUsedAndTwoClaimsNeedTwoReleases() throws Exception {
		LicenseKey key = validKeyBehindCheck("S1");
		validKeyBehindCheck("S1b"); // the request of a second claim asks for a free key
		LicenseSocket first = connect("PC-1");
		Client client = allow("PC-1");
		assertEquals("S1", claim(first, "PC-1").licenseForClient.licenseId);
		await(key::isUsed);
		assertEquals("S1", client.getUsedLicenseId());

		LicenseSocket second = connect("PC-1");
		claim(second, "PC-1");
		first.socketWrite(SocketHeaderMessages.ReleaseLicense);
		first.socketWrite("S1");
		second.socketWrite(SocketHeaderMessages.IsConnected);
		Thread.sleep(300);
		assertTrue(key.isUsed());
		second.socketWrite(SocketHeaderMessages.ReleaseLicense);
		second.socketWrite("S1");
		await(key::isAvailable);
	}

	/**
	 * Closing the socket without any release message frees the claimed key.
	 */
	@Test
	void disconnectReleasesTheClaimedKey() throws Exception {
		LicenseKey key = validKeyBehindCheck("S2");
		LicenseSocket socket = connect("PC-2");
		allow("PC-2");
		claim(socket, "PC-2");
		await(key::isUsed);
		socket.close();
		await(key::isAvailable);
	}

	/**
	 * Ten days are asked but the bundle ends within two, so the commute is capped; while commuted,
	 * S3.license holds the CommutedLicense copy and the client cannot be removed, neither through
	 * the disabled button nor through removeClient. Releasing the bundle gets the id back, frees
	 * the key and puts plain licence data in the file again.
	 */
	@Test
	void commuteIsCappedStoredAndReleasedBack() throws Exception {
		LicenseKey key = validKeyBehindCheck("S3");
		LicenseSocket socket = connect("PC-3");
		Client client = allow("PC-3");
		claim(socket, "PC-3");
		await(key::isUsed);
		socket.socketWrite(SocketHeaderMessages.RequestCommuteLicense);
		assertEquals(SocketHeaderMessages.RequestCommuteTime, socket.socketRead(5000));
		socket.socketWrite(SocketHeaderMessages.SendCommuteTime);
		socket.socketWrite(daysFromNow(10).getTime());
		assertEquals(SocketHeaderMessages.SendCommutedLicense, socket.socketRead(5000));
		CommutedLicense bundle = (CommutedLicense) object(socket.socketRead(5000));
		assertTrue(bundle.commutedUntil.before(daysFromNow(2)));
		socket.socketWrite(SocketHeaderMessages.CommutedLicenseReceived);
		socket.socketWrite("S3");
		await(key::isCommuted);
		assertEquals("S3", client.getCommutedLicenseId());
		assertTrue(object(java.nio.file.Files.readAllBytes(folder("Licenses").resolve("S3.license"))) instanceof CommutedLicense);

		for (int row = 0; row < clients().getRowCount(); row++)
			if (clients().getClientAtRow(row) == client) {
				int selected = row;
				onEdt(() -> PririTixContribution.setClientsTableRowSelected(selected));
			}
		JButton removeClient = all(appFrame(), JButton.class, new ArrayList<>()).stream()
				.filter(b -> "Remove client".equals(b.getToolTipText())).findFirst().get();
		assertFalse(removeClient.isEnabled());
		onEdt(() -> press(removeClient));
		assertFalse(shown("Cannot remove client"));
		onEdt(PririTixContribution::removeClient);
		awaitMessage("Cannot remove client PC-3");
		assertSame(client, clients().getClientForId("uuid-PC-3"));

		socket.socketWrite(SocketHeaderMessages.ReleaseCommutedLicense);
		socket.socketWrite(bytes(bundle));
		assertEquals(SocketHeaderMessages.CommutedLicenseReceived, socket.socketRead(5000));
		assertEquals("S3", socket.socketRead(5000));
		assertTrue(key.isAvailable());
		assertEquals("", client.getCommutedLicenseId());
		assertTrue(object(java.nio.file.Files.readAllBytes(folder("Licenses").resolve("S3.license"))) instanceof URIBuilderLicenseData);
	}

	/**
	 * U1 is stored commuted but has no key in the table; the server still confirms with the id and
	 * then shows Error 044.
	 */
	@Test
	void releaseOfCommutedLicenseWithoutKeyGivesError044() throws Exception {
		URIBuilderLicenseData original = license("U1", "other-pc", daysFromNow(30));
		write(folder("Licenses").resolve("U1.license").toFile(), new CommutedLicense(computer("PC-4"), daysFromNow(1), original));
		LicenseSocket socket = connect("PC-4");
		socket.socketWrite(SocketHeaderMessages.ReleaseCommutedLicense);
		socket.socketWrite(bytes(new CommutedLicense(license("U1", "PC-4", daysFromNow(30)), daysFromNow(1), null)));
		assertEquals(SocketHeaderMessages.CommutedLicenseReceived, socket.socketRead(5000));
		assertEquals("U1", socket.socketRead(5000));
		awaitMessage("Error 044");
	}

	/**
	 * Fields 0 and 2 hold the name and maximum commute days and the checkbox grants licences; on
	 * editing, the non-number seven puts the field back to 5 and keeps the value, and a client
	 * without a commute is removed at once.
	 */
	@Test
	void clientSettingsWindowAddsEditsAndResetsBadDays() throws Exception {
		List<MouseListener> applyListeners = new ArrayList<>();
		otherDialog = dialog -> {
			List<JTextField> fields = all(dialog, JTextField.class, new ArrayList<>());
			applyListeners.addAll(List.of(TestApp.find(dialog, JButton.class).getMouseListeners()));
			fields.get(0).setText("PC-NEW");
			TestApp.find(dialog, JCheckBox.class).doClick();
			fields.get(2).setText("5");
			press(TestApp.find(dialog, JButton.class));
		};
		onEdt(PririTixContribution::addClient);
		Client added = clients().getClientAtRow(0);
		assertEquals("PC-NEW", added.computerName);
		assertTrue(added.getGrantLicense());
		assertEquals(5, added.getMaxCommuteDays());
		assertTrue(applyListeners.stream().anyMatch(listener -> listener instanceof BasicButtonListener));

		List<String> daysShown = new ArrayList<>();
		otherDialog = dialog -> {
			JTextField days = all(dialog, JTextField.class, new ArrayList<>()).get(2);
			days.setText("seven");
			press(TestApp.find(dialog, JButton.class));
			daysShown.add(days.getText());
		};
		onEdt(() -> PririTixContribution.setClientTableRowDoubleSelected(0));
		assertEquals(List.of("5"), daysShown);
		assertEquals(5, added.getMaxCommuteDays());

		onEdt(PririTixContribution::removeClient);
		assertEquals(0, clients().getRowCount());
	}

	/**
	 * Applying a new port with auto start stops the server; AppData is deleted so closing must
	 * create it again, and after the restart the server runs on the new port with PC-5 loaded, so
	 * connecting again matches it instead of adding a row.
	 */
	@Test
	void settingsAndClientsAreStoredOnCloseAndUsedAtNextStart() throws Exception {
		int newPort = freePort();
		otherDialog = dialog -> {
			TestApp.find(dialog, JTextField.class).setText(Integer.toString(newPort));
			TestApp.find(dialog, IC_ToggleSwitch.class).setSelected(true, true);
			press(TestApp.find(dialog, JButton.class));
			dialog.setVisible(false);
		};
		onEdt(() -> pressButton("Settings"));
		assertFalse(LicenseServer.isRunning());
		port = newPort;
		onEdt(() -> pressButton("Start"));
		connect("PC-5").close();
		Files.delete(folder("AppData")); // as beside a jar that was copied elsewhere
		closeWithoutExit();
		assertTrue(folder("AppData").resolve("properties.xml").toFile().exists());

		TestApp.restart();
		assertTrue(LicenseServer.isRunning());
		assertEquals(newPort, LicenseServer.getPort());
		assertEquals("PC-5", clients().getValueAt(0, 0));
		connect("PC-5");
		assertEquals(1, clients().getRowCount());
	}

	/**
	 * A directory named ClientsData makes saving the clients fail on close, and the error naming
	 * it is shown before the exit.
	 */
	@Test
	void failedSaveOnCloseIsShownBeforeExit() throws Exception {
		Files.createDirectory(folder("AppData").resolve("ClientsData"));
		assertTrue(closeWithoutExit().stream().anyMatch(message -> message.contains("ClientsData")));
	}

	/**
	 * The first press does nothing while nothing has changed; the port 80a fails to parse and
	 * keeps the old port while auto start is still saved, and the dialog is centred across the
	 * frame with the same size on its second opening.
	 */
	@Test
	void settingsWindowIsCentredKeepsItsSizeAndAppliesOnlyChanges() throws Exception {
		List<Rectangle> bounds = new ArrayList<>();
		otherDialog = dialog -> {
			bounds.add(dialog.getBounds());
			press(TestApp.find(dialog, JButton.class)); // disabled: nothing changed yet
			TestApp.find(dialog, JTextField.class).setText("80a");
			TestApp.find(dialog, IC_ToggleSwitch.class).setSelected(true, true);
			press(TestApp.find(dialog, JButton.class));
			dialog.setVisible(false);
		};
		onEdt(() -> pressButton("Settings"));
		assertTrue(LicenseServer.isRunning());
		awaitMessage("For input string: \"80a\"");
		assertEquals(port, LicenseServer.getPort());
		assertEquals("true", AppProperties.getProperty(AppProperties.PropertiesFields.licenseServerAutoStart));
		onEdt(() -> pressButton("Settings"));
		Rectangle frame = appFrame().getBounds();
		assertEquals(frame.x + (frame.width - bounds.get(0).width) / 2, bounds.get(0).x);
		assertEquals(bounds.get(0).getSize(), bounds.get(1).getSize());
	}

	/**
	 * The version must come from the project properties with no ${ placeholder left in the text.
	 */
	@Test
	void aboutWindowShowsTheVersion() throws Exception {
		List<String> shown = new ArrayList<>();
		otherDialog = dialog -> {
			shown.add(TestApp.text(dialog));
			dialog.setVisible(false);
		};
		onEdt(() -> pressButton("About"));
		assertTrue(shown.get(0).contains("Version: " + PririTixContribution.getProjectProperties().getProperty("version")));
		assertFalse(shown.get(0).contains("${"));
	}
}
