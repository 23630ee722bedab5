/*
 * Saves the clients list as one Java-serialized ArrayList in a file named ClientsData under an
 * AppData folder. The base path for that folder comes from PririTixContribution.
 * storeClients replaces the whole file on every call. loadClients reads the file back and keeps
 * only the elements that are Client objects. A missing file makes loadClients return null, which
 * callers must tell apart from an empty list.
 */
package Clients;

import PririTix.PririTixContribution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ReadWriteClients {

	private static String clientsDataFileName = "ClientsData";

	public static void storeClients(ArrayList<Client> data) throws IOException {
		File clientsDataFile = new File(getClientsDataFilePath());
		// The AppData folder is created here when it does not exist yet. mkdir creates just that one
		// level.
		if (!clientsDataFile.getParentFile().exists()) {
			clientsDataFile.getParentFile().mkdir();
		}

		if (!clientsDataFile.exists()) {
			clientsDataFile.createNewFile();
		}
		FileOutputStream fos = null;
		ObjectOutputStream out = null;
		try {
			// FileOutputStream truncates the file, so the previous list is fully replaced, not
			// appended to.
			fos = new FileOutputStream(clientsDataFile);
			out = new ObjectOutputStream(fos);
			out.writeObject(data);
		} catch (IOException e) {
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	/**
	 * Returns null when no file exists; otherwise returns a list, which may be empty. Read errors
	 * and unknown classes are passed on to the caller.
	 */
	public static ArrayList<Client> loadClients() throws Exception {
		ArrayList<Client> clientsData;
		clientsData = new ArrayList<Client>();
		File clientsDataFile = new File(getClientsDataFilePath());
		if (clientsDataFile != null && clientsDataFile.exists()) {
			FileInputStream fis = null;
			ObjectInputStream in = null;
			try {
				fis = new FileInputStream(clientsDataFile);
				in = new ObjectInputStream(fis);
				Object readed = in.readObject();
				// Content that is not an ArrayList, and any element that is not a Client, is
				// skipped silently instead of rejected.
				if (readed instanceof ArrayList) {
					ArrayList<?> readedList = (ArrayList<?>) readed;
					for (Object obj_i : readedList) {
						if (obj_i instanceof Client) {
							clientsData.add((Client) obj_i);
						}
					}
				}
			} catch (IOException | ClassNotFoundException e) {
				throw e;
			} finally {
				if (in != null) {
					in.close();
				}
				if (fis != null) {
					fis.close();
				}
			}
			return clientsData;
		} else {
			return null;
		}
	}

	private static String getClientsDataFilePath() {
		// The base path is joined directly, so it must end with a separator, and so is the folder
		// part.
		return PririTixContribution.getApplicationFolderPath() + "AppData" + File.separator
				+ clientsDataFileName;
	}

}
