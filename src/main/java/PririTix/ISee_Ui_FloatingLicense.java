/*
 * Keeps the licence store, a Licenses folder beside the jar with one file <licenseId>.license per
 * key, holding the Java-serialized licence data, or the server's CommutedLicense copy while the key
 * is commuted. The files are the source of truth: verification reads the stored copy, claims and
 * commutes start from it. Requests to the licence maker and the deactivation files it sends back
 * are plain properties files. Also converts licence classes to and from byte arrays for the socket.
 */
package PririTix;

import DalraVan.CommutedLicense;
import DalraVan.FloatingLicense;

import URILicense.URIBuilderLicenseData;
import URILicense.URILicenseData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import java.util.Properties;

public class ISee_Ui_FloatingLicense {

	private static final String LICENSE_EXTENSION = ".license";

	/**
	 * Creates the licence store when it is not there yet.
	 */
	public ISee_Ui_FloatingLicense() throws IOException {
		File licensesFolder = getLicensesFolder();
		if (!licensesFolder.isDirectory() && !licensesFolder.mkdirs())
			throw new IOException("The license folder " + licensesFolder + " could not be created");
	}

	/**
	 * Every stored licence, in file name order: URIBuilderLicenseData, or CommutedLicense while
	 * commuted.
	 */
	public static ArrayList<Object> loadLicenses() throws IOException {
		ArrayList<Object> licenses = new ArrayList<Object>();
		File[] licenseFiles = getLicensesFolder().listFiles((folder, name) -> name.endsWith(LICENSE_EXTENSION));
		if (licenseFiles == null)
			return licenses;
		Arrays.sort(licenseFiles);
		for (File licenseFile : licenseFiles)
			licenses.add(readFile(licenseFile));
		return licenses;
	}

	/**
	 * Copies the chosen licence file into the store as <licenseId>.license. When that file is
	 * there already the user is asked to overwrite it; any answer but Yes returns null and leaves
	 * the store as it was.
	 */
	public static File storeLicense(File licenseFile) throws Exception {
		URIBuilderLicenseData licenseData = loadLicense(licenseFile);
		File licenseFileStored = getStoredLicenseFile(licenseData.licenseId);
		if (licenseFileStored.exists()
				&& ISee_Ui_LicenserServerView.getLicenseFileAlreadyExistsOptionPane(licenseFileStored.getName()) != 0)
			return null;
		Files.copy(licenseFile.toPath(), licenseFileStored.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return licenseFileStored;
	}

	public static URIBuilderLicenseData loadLicense(File licenseFile) throws Exception {
		Object licenseData = readFile(licenseFile);
		if (!(licenseData instanceof URIBuilderLicenseData) || ((URIBuilderLicenseData) licenseData).licenseId == null)
			throw new Exception("The file " + licenseFile.getName() + " is not a license file");
		return (URIBuilderLicenseData) licenseData;
	}

	/**
	 * Sets the status of the licence data: Invalid, and throws, when it does not name this
	 * computer; Deactivated when its stored copy is, taking over the deactivation code; Expired
	 * once its valid-until date has passed; else Valid.
	 */
	public static void verifyLicense(URIBuilderLicenseData licenseData) throws Exception {
		if (!Objects.equals(licenseData.computerName, PririTixContribution.hardware.getHostName())
				|| !Objects.equals(licenseData.machineUUID, PririTixContribution.hardware.getMachineUUID())) {
			licenseData.licenseStatus = URILicenseData.LicenseStatus.Invalid;
			throw new Exception("License " + licenseData.licenseId + " is invalid: it is not issued for this computer ("
					+ PririTixContribution.hardware.getHostName() + ")");
		}
		Object storedLicense = readStoredLicense(licenseData.licenseId);
		if (storedLicense instanceof URIBuilderLicenseData
				&& ((URIBuilderLicenseData) storedLicense).licenseStatus == URILicenseData.LicenseStatus.Deactivated) {
			licenseData.licenseStatus = URILicenseData.LicenseStatus.Deactivated;
			licenseData.deactivationCode = ((URIBuilderLicenseData) storedLicense).deactivationCode;
			return;
		}
		verifyCommutedLicense(licenseData);
	}

	/**
	 * Checks the dates only: Expired once the valid-until date has passed, else Valid.
	 */
	public static void verifyCommutedLicense(URIBuilderLicenseData licenseData) {
		if (licenseData.validUntil != null && licenseData.validUntil.before(new Date()))
			licenseData.licenseStatus = URILicenseData.LicenseStatus.Expired;
		else
			licenseData.licenseStatus = URILicenseData.LicenseStatus.Valid;
	}

	/**
	 * Writes the request for a licence for this computer, naming it by computer name and machine
	 * UUID.
	 */
	public static void generateFloatingLicenseRequest(File licenseRequestFile) throws IOException {
		writeProperties(licenseRequestFile, getThisComputerProperties());
	}

	/**
	 * Writes the request to deactivate the stored licence with this id on this computer; false when
	 * no licence with this id is stored.
	 */
	public static boolean generateDeactivateRequest(File licenseDeactivateRequestFile, String licenseId) throws IOException {
		if (readStoredLicense(licenseId) == null)
			return false;
		Properties request = getThisComputerProperties();
		request.setProperty("licenseId", licenseId);
		writeProperties(licenseDeactivateRequestFile, request);
		return true;
	}

	/**
	 * Applies a deactivation file: the stored licence of its id is marked Deactivated with the
	 * file's deactivation code.
	 */
	public static void deactivateLicense(File licenseDeactivateFile) throws Exception {
		Properties deactivation = new Properties();
		try (FileInputStream in = new FileInputStream(licenseDeactivateFile)) {
			deactivation.load(in);
		}
		String licenseId = deactivation.getProperty("licenseId");
		Object storedLicense = licenseId == null ? null : readStoredLicense(licenseId);
		if (!(storedLicense instanceof URIBuilderLicenseData))
			throw new Exception("The deactivation file is for license " + licenseId + ", which is not stored here (or is commuted)");
		URIBuilderLicenseData licenseData = (URIBuilderLicenseData) storedLicense;
		licenseData.licenseStatus = URILicenseData.LicenseStatus.Deactivated;
		licenseData.deactivationCode = deactivation.getProperty("deactivationCode");
		writeStoredLicense(licenseId, licenseData);
	}

	/**
	 * Deletes the stored licence file; false when it could not be deleted.
	 */
	public static boolean removeLicense(String licenseId) {
		return getStoredLicenseFile(licenseId).delete();
	}

	/**
	 * The floating licence of the stored licence with this id, naming the requesting client.
	 */
	public static FloatingLicense claimFloatingLicense(String licenseId, URIBuilderLicenseData licenseUserData) throws Exception {
		URIBuilderLicenseData licenseForClient = new URIBuilderLicenseData(readAvailableLicense(licenseId));
		licenseForClient.computerName = licenseUserData.computerName;
		licenseForClient.machineUUID = licenseUserData.machineUUID;
		verifyCommutedLicense(licenseForClient);
		return new FloatingLicense(licenseForClient);
	}

	/**
	 * Commutes the client's licence until the given date. Returns the client's bundle (index 0) and
	 * the server's copy (index 1), which is stored in place of the licence file.
	 */
	public static CommutedLicense[] commuteLicense(URIBuilderLicenseData licenseForClient, Date commuteUntil) throws Exception {
		URIBuilderLicenseData storedLicense = readAvailableLicense(licenseForClient.licenseId);
		CommutedLicense commutedLicenseBundle = new CommutedLicense(new URIBuilderLicenseData(licenseForClient), commuteUntil, null);
		CommutedLicense commutedLicenseServer = new CommutedLicense(new URIBuilderLicenseData(licenseForClient), commuteUntil,
				storedLicense);
		writeStoredLicense(licenseForClient.licenseId, commutedLicenseServer);
		return new CommutedLicense[] { commutedLicenseBundle, commutedLicenseServer };
	}

	/**
	 * Puts the licence of a commuted bundle back in the store and returns its data. When nothing of
	 * it is stored, or the store cannot be read or written, the data returned has the id
	 * error_<licenseId>.
	 */
	public static URIBuilderLicenseData releaseCommutedLicense(CommutedLicense commutedLicenseBundle) {
		String licenseId = commutedLicenseBundle.licenseForClient.licenseId;
		try {
			Object storedLicense = readStoredLicense(licenseId);
			if (storedLicense instanceof CommutedLicense) {
				URIBuilderLicenseData originalLicenseData = ((CommutedLicense) storedLicense).originalLicenseData;
				writeStoredLicense(licenseId, originalLicenseData);
				return originalLicenseData;
			}
			if (storedLicense instanceof URIBuilderLicenseData)
				return (URIBuilderLicenseData) storedLicense;
		} catch (IOException e) {
			e.printStackTrace();
		}
		URIBuilderLicenseData errorData = new URIBuilderLicenseData(commutedLicenseBundle.licenseForClient);
		errorData.licenseId = "error_" + licenseId;
		return errorData;
	}

	public static URIBuilderLicenseData convertLicenseByteArrayToClass(byte[] content) throws IOException {
		return (URIBuilderLicenseData) readObject(content);
	}

	public static CommutedLicense convertCommutedLicenseByteArrayToClass(byte[] content) throws IOException {
		return (CommutedLicense) readObject(content);
	}

	public static byte[] convertFloatingLicenseClassToByteArray(FloatingLicense floatingLicense) throws IOException {
		return writeObject(floatingLicense);
	}

	public static byte[] convertCommutedLicenseClassToByteArray(CommutedLicense commutedLicense) throws IOException {
		return writeObject(commutedLicense);
	}

	private static File getLicensesFolder() {
		return new File(PririTixContribution.getApplicationFolderPath() + "Licenses");
	}

	private static File getStoredLicenseFile(String licenseId) {
		return new File(getLicensesFolder(), licenseId + LICENSE_EXTENSION);
	}

	/**
	 * The stored licence or commuted copy of this id, or null when none is stored.
	 */
	private static Object readStoredLicense(String licenseId) throws IOException {
		File licenseFile = getStoredLicenseFile(licenseId);
		if (!licenseFile.exists())
			return null;
		return readFile(licenseFile);
	}

	/**
	 * The stored licence of this id that is not commuted; throws when there is none.
	 */
	private static URIBuilderLicenseData readAvailableLicense(String licenseId) throws Exception {
		Object storedLicense = readStoredLicense(licenseId);
		if (!(storedLicense instanceof URIBuilderLicenseData))
			throw new Exception("License " + licenseId + " is not stored as an available license");
		return (URIBuilderLicenseData) storedLicense;
	}

	private static Object readFile(File file) throws IOException {
		return readObject(Files.readAllBytes(file.toPath()));
	}

	private static void writeStoredLicense(String licenseId, Object license) throws IOException {
		Files.write(getStoredLicenseFile(licenseId).toPath(), writeObject(license));
	}

	private static Properties getThisComputerProperties() {
		Properties properties = new Properties();
		properties.setProperty("computerName", PririTixContribution.hardware.getHostName());
		if (PririTixContribution.hardware.getMachineUUID() != null)
			properties.setProperty("machineUUID", PririTixContribution.hardware.getMachineUUID());
		return properties;
	}

	private static void writeProperties(File file, Properties properties) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		}
	}

	private static byte[] writeObject(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		return bytes.toByteArray();
	}

	private static Object readObject(byte[] content) throws IOException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(content))) {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("Unknown license content", e);
		}
	}
}
