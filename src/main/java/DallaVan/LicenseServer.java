/*
 * Keeps one license server in static state: a server socket on a configured port and a background
 * thread that accepts connections and wraps each one in a LicenseSocketThread. Stopping clears the
 * run flag and closes the latest connection and the server socket. isRunning is derived only from
 * whether the server socket exists and is still open.
 */
package DallaVan;

import PririTix.PririTixContribution;
import PririTix.ISee_Ui_LicenserServerView;

import ObdeVik.AppProperties;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class LicenseServer {

	private static ServerSocket ss = null;
	private static LicenseSocketThread licenseSocketThread = null;
	/**
	 * Read once when the class loads; Integer.parseInt throws NumberFormatException if the
	 * property is missing or not a number. setPort only affects the next start.
	 */
	private static int socketPort = Integer.parseInt(AppProperties.getProperty(AppProperties.PropertiesFields.licenseServerPort));
	private static boolean bRunServerThread = false;

	public static void startLicenseServer() {
		try {
			ss = new ServerSocket(socketPort);
			new Thread(new Runnable() {
				// the server socket of this start, not of a later one
				private final ServerSocket listening = ss;

				public void run() {
					bRunServerThread = true;

					// The loop ends when stop clears the flag or the socket is closed; closing it
					// makes accept throw, and that exception is not reported because the socket is
					// already closed.
					while (bRunServerThread && !listening.isClosed()) {
						try {
							Socket s = listening.accept();
							// Only the most recently accepted connection is kept in this field, so
							// stop closes just that one.
							licenseSocketThread = new LicenseSocketThread(s);
						} catch (IOException ex) {
							if (!listening.isClosed()) {
								PririTixContribution.throwError(ex, true);
							}
						}
					}
				}
			}).start();
		} catch (BindException bindException) {
			// The dialog is built on the Swing event thread, not on the caller's thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					String message = "The server cannot be started."
							+ "\nPossible causes are:"
							+ "\n\nThe specified port number " + socketPort + " is already in use.";
					ISee_Ui_LicenserServerView.showMessage(message, "Cannot start server", JOptionPane.ERROR_MESSAGE);
				}
			});
		} catch (IOException ex) {
			PririTixContribution.throwError(ex, false);

		}
	}

	public static void stopLicenseServer() throws IOException {
		// The flag is cleared before the close so that the accept loop exits instead of waiting
		// again.
		bRunServerThread = false;
		if (licenseSocketThread != null) {
			licenseSocketThread.close();
		}
		if (ss != null) {
			ss.close();
		}
	}

	public static boolean isRunning() {
		if (ss == null) {
			return false;
		} else {
			return !ss.isClosed();
		}
	}

	public static void setPort(int port) {
		socketPort = port;
	}

	public static int getPort() {
		return socketPort;
	}

}
