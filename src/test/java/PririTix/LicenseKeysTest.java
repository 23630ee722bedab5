/*
 * Drives the licence key side of the running program through its static entry points on the event
 * thread, queueing in TestApp's answers list the chosen files and replies for the dialogs each
 * call opens, then checks the key table, the Licenses store beside the jar and files written to a
 * temporary folder. TestApp.start runs before each test and TestApp.cleanUp once after all of
 * them. Keys are added by serializing licence data into a file in the temp folder and offering it
 * to addNewLicense, which copies it into the store as <licenseId>.license.
 */
package PririTix;

import static PririTix.TestApp.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Licenses.Licenses;
import Licenses.LicensesTableModel;
import SyroTro.LicenseKey;
import SyroTro.LicenseKeyTableModel;
import URILicense.URIBuilderLicenseData;
import URILicense.URILicenseData.LicenseStatus;

class LicenseKeysTest {

	/**
	 * JUnit fills this with a new temporary folder for each test; key, request and deactivation
	 * files go here, while the store itself is reached through folder("Licenses").
	 */
	@TempDir
	Path dir;

	@AfterAll
	static void removeTestData() throws Exception {
		TestApp.cleanUp();
	}

	@BeforeEach
	void startProgram() throws Exception {
		TestApp.start();
	}

	private static LicenseKeyTableModel keys() {
		return PririTixContribution.getLicenseKeyTableModel();
	}

	private static Properties read(File file) throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

	/**
	 * The file written here is queued first, so it is the file the dialog opened by addNewLicense
	 * returns; its name follows the store's <licenseId>.license form.
	 */
	private void add(URIBuilderLicenseData data) throws Exception {
		answers.add(write(dir.resolve(data.licenseId + ".license").toFile(), data));
		onEdt(PririTixContribution::addNewLicense);
	}

	/**
	 * Rows are matched by identity, so only the very LicenseKey object held by the table is
	 * selected, and a key not in the table leaves the selection as it was; the row goes into a
	 * final local so the lambda can capture it.
	 */
	private static void select(LicenseKey key) throws Exception {
		for (int row = 0; row < keys().getRowCount(); row++)
			if (keys().getLicenseKeyAtRow(row) == key) {
				int selected = row;
				onEdt(() -> PririTixContribution.setLicenseKeyTableRowSelected(selected));
			}
	}

	/**
	 * checkLicenseKeyValidity is private and is reached by reflection; a reflective failure inside
	 * the lambda is rethrown unchecked so it still fails the test.
	 */
	private static void recheck() throws Exception {
		Method check = PririTixContribution.class.getDeclaredMethod("checkLicenseKeyValidity");
		check.setAccessible(true);
		onEdt(() -> {
			try {
				check.invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Only the computer name is checked in the written request; after the cancel answer the file
	 * name below is only checked for absence.
	 */
	@Test
	void requestWritesThisComputerAndCancelWritesNothing() throws Exception {
		File request = dir.resolve("pc.license_request").toFile();
		answers.add(request);
		onEdt(PririTixContribution::requestNewLicense);
		assertEquals(PririTixContribution.hardware.getHostName(), read(request).getProperty("computerName"));

		File cancelled = dir.resolve("none.license_request").toFile();
		answers.add("cancel");
		onEdt(PririTixContribution::requestNewLicense);
		assertFalse(cancelled.exists());
	}

	/**
	 * Host name other-pc fails verifyLicense's check against this computer, so the key is marked
	 * Invalid with the reason in column 5, yet its file stays in the store and it adds no row to
	 * the licences table.
	 */
	@Test
	void addedKeyOfAnotherComputerIsInvalidWithItsReasonAndStored() throws Exception {
		add(license("K1", "other-pc", daysFromNow(30)));
		awaitMessage("not issued for this computer");
		LicenseKey key = keys().getLicenseKeyForId("K1");
		assertEquals(LicenseStatus.Invalid, key.getLicenseStatus());
		assertTrue(((String) keys().getValueAt(0, 5)).contains("not issued for this computer"));
		assertEquals("iSee Ui Builder", keys().getValueAt(0, 1));
		assertTrue(folder("Licenses").resolve("K1.license").toFile().exists());
		assertEquals(0, PririTixContribution.getLicenseTableModel().getRowCount());
	}

	/**
	 * The second file has the stored id K2, so storeLicense asks to overwrite: answer 1 leaves
	 * store and table as they were, answer 0 overwrites the file, shows License error 011 and
	 * still leaves a single K2 row.
	 */
	@Test
	void secondKeyWithStoredIdAsksToOverwrite() throws Exception {
		add(license("K2", "other-pc", daysFromNow(30)));
		messages.clear();
		answers.add(write(dir.resolve("copy.license").toFile(), license("K2", "other-pc", daysFromNow(60))));
		answers.add(1); // No
		onEdt(PririTixContribution::addNewLicense);
		awaitMessage("already exists");
		assertEquals(1, keys().getRowCount());

		answers.add(dir.resolve("copy.license").toFile());
		answers.add(0); // Yes
		onEdt(PririTixContribution::addNewLicense);
		awaitMessage("License error 011");
		assertEquals(1, keys().getRowCount());
	}

	/**
	 * A validUntil one day back passes the computer check and verifyCommutedLicense sets Expired;
	 * removal then needs no queued answer, and after the restart no file means no key is loaded.
	 */
	@Test
	void expiredKeyOfThisComputerIsExpiredAndRemovedAtOnce() throws Exception {
		add(thisComputerLicense("K3", daysFromNow(-1)));
		LicenseKey key = keys().getLicenseKeyForId("K3");
		assertEquals(LicenseStatus.Expired, key.getLicenseStatus());
		select(key);
		onEdt(PririTixContribution::removeSelectedLicenseKey);
		assertNull(keys().getLicenseKeyForId("K3"));
		assertFalse(folder("Licenses").resolve("K3.license").toFile().exists());
		TestApp.restart();
		assertEquals(0, keys().getRowCount());
	}

	/**
	 * With the selection cleared the request is refused with a message; once K4 is selected the
	 * request carries its id, and the deactivation file below makes deactivateLicense rewrite the
	 * stored copy with CODE-4, which the table shows in column 5.
	 */
	@Test
	void deactivationRequestAndDeactivationFile() throws Exception {
		add(thisComputerLicense("K4", daysFromNow(-1)));
		LicenseKey key = keys().getLicenseKeyForId("K4");

		onEdt(PririTixContribution::clearLicenseKeyTableSelection);
		onEdt(PririTixContribution::requestDeactivateSelectedLicenseKey);
		awaitMessage("not instance of license key");

		select(key);
		File request = dir.resolve("K4.deactivate_request").toFile();
		answers.add(request);
		onEdt(PririTixContribution::requestDeactivateSelectedLicenseKey);
		assertEquals("K4", read(request).getProperty("licenseId"));

		File deactivate = dir.resolve("K4.deactivate").toFile();
		Properties code = new Properties();
		code.setProperty("licenseId", "K4");
		code.setProperty("deactivationCode", "CODE-4");
		try (FileOutputStream out = new FileOutputStream(deactivate)) {
			code.store(out, null);
		}
		answers.add(deactivate);
		onEdt(PririTixContribution::deactivateLicenseKey);
		assertEquals(LicenseStatus.Deactivated, key.getLicenseStatus());
		assertTrue(((String) keys().getValueAt(0, 5)).startsWith("Deactivation code: CODE-4"));
	}

	/**
	 * With no NONE.license stored, generateDeactivateRequest returns false, and deactivateLicense
	 * throws its not stored here message before writing anything, so no file appears in the store.
	 */
	@Test
	void deactivationOfUnknownIdIsRefused() throws Exception {
		assertFalse(ISee_Ui_FloatingLicense.generateDeactivateRequest(dir.resolve("x.deactivate_request").toFile(), "NONE"));
		File deactivate = dir.resolve("NONE.deactivate").toFile();
		Properties code = new Properties();
		code.setProperty("licenseId", "NONE");
		try (FileOutputStream out = new FileOutputStream(deactivate)) {
			code.store(out, null);
		}
		answers.add(deactivate);
		onEdt(PririTixContribution::deactivateLicenseKey);
		awaitMessage("not stored here");
		assertFalse(folder("Licenses").resolve("NONE.license").toFile().exists());
	}

	/**
	 * A valid key cannot be removed; for an invalid key the confirmation must be exactly Delete,
	 * since the lower-case answer leaves both the key and its stored file.
	 */
	@Test
	void removeRefusesValidAndAsksDeleteForInvalid() throws Exception {
		LicenseKey valid = validKeyBehindCheck("V1");
		select(valid);
		onEdt(PririTixContribution::removeSelectedLicenseKey);
		awaitMessage("Unable to remove");
		assertNotNull(keys().getLicenseKeyForId("V1"));

		add(license("I1", "other-pc", daysFromNow(30)));
		LicenseKey invalid = keys().getLicenseKeyForId("I1");
		select(invalid);
		answers.add("delete");
		onEdt(PririTixContribution::removeSelectedLicenseKey);
		assertNotNull(keys().getLicenseKeyForId("I1"));
		answers.add("Delete");
		onEdt(PririTixContribution::removeSelectedLicenseKey);
		assertNull(keys().getLicenseKeyForId("I1"));
		assertFalse(folder("Licenses").resolve("I1.license").toFile().exists());
	}

	/**
	 * validUntil is one millisecond back while the status is still Valid and the key sits in a
	 * licences group, so only the validity check itself can set Expired and drop the group's count
	 * in column 1 to 0.
	 */
	@Test
	void hourlyCheckExpiresKeyAndItLeavesTheLicenses() throws Exception {
		URIBuilderLicenseData data = thisComputerLicense("E1", new java.util.Date(System.currentTimeMillis() - 1));
		data.licenseStatus = LicenseStatus.Valid; // found Valid at the check before
		LicenseKey key = new LicenseKey(data);
		Licenses group = new Licenses(key, 0);
		onEdt(() -> {
			keys().addLicenseKeyToData(key);
			PririTixContribution.getLicenseTableModel().addLicensesToData(group);
			group.addLicenseKey(key);
		});
		recheck();
		assertEquals(LicenseStatus.Expired, key.getLicenseStatus());
		assertEquals(0, PririTixContribution.getLicenseTableModel().getValueAt(0, 1));
	}

	/**
	 * The row is built from the first key, and the count of 2 checked below comes from adding both
	 * keys to the group found for each key's type.
	 */
	@Test
	void validKeysOfOneTypeFormOneLicensesRow() throws Exception {
		LicenseKey first = validKeyBehindCheck("G1");
		LicenseKey second = validKeyBehindCheck("G2");
		LicensesTableModel model = PririTixContribution.getLicenseTableModel();
		model.addLicensesToData(new Licenses(first, 0));
		for (LicenseKey key : new LicenseKey[] { first, second })
			model.getLicensesForSameKeyType(key).addLicenseKey(key);
		assertEquals(1, model.getRowCount());
		assertEquals(2, model.getValueAt(0, 1));
		assertEquals("iSee Ui Builder Full license ", model.getValueAt(0, 0));
	}
}
