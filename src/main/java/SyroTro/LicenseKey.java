/*
 * Models one license key as a small state machine (Unavailable, Available, Used, Commuted) and
 * turns it into table row values. The state is never set directly: each change to the three data
 * fields is followed by updateLicenseKeyState, which derives the state from which fields are
 * non-null. Floating claims move an Available key to Used and back, counting repeated claims by
 * the same client. A Used key can be commuted, which swaps its source data for the commuted data
 * until releaseCommutedLicense restores it. The getters read the original data when present, else
 * the commuted client's data.
 */
package SyroTro;

import DalraVan.CommutedLicense;
import DalraVan.FloatingLicense;

import URILicense.URIBuilderLicenseData;
import URILicense.URILicenseData;

import java.util.Date;

public class LicenseKey {
	/**
	 * Null while the key is commuted, so the getters fall back to
	 * commutedLicenseUserData.licenseForClient.
	 */
	private URIBuilderLicenseData originalLicenseData;
	private FloatingLicense floatingLicenseUserData;
	private CommutedLicense commutedLicenseUserData;
	private LicenseKeyState licenseKeyState;
	/**
	 * Counts how many times the current floating user has claimed; the key is freed only when
	 * releases bring it back to zero.
	 */
	private int timesClaimed;
	
	/**
	 * Read only by the Info column, and only when the status is Invalid.
	 */
	public String errorInfo;
	
	
	public static enum LicenseKeyState {
		Unavailable,
		Available,
		Used,
		Commuted
	} 
	
	
	public LicenseKey(URIBuilderLicenseData licenseData) {
		originalLicenseData = licenseData;
		floatingLicenseUserData = null;
		commutedLicenseUserData = null;
		timesClaimed = 0;
		updateLicenseKeyState();
	}
	
	public LicenseKey(CommutedLicense commutedLicenseData) {
		originalLicenseData = null;
		floatingLicenseUserData = null;
		commutedLicenseUserData = commutedLicenseData;
		timesClaimed = 0;
		updateLicenseKeyState();
	}

	/**
	 * Builds one row by matching each header against ColumnHeaders labels. An unmatched header
	 * only prints a message and leaves its cell null.
	 */
	public static Object[] getLicenseKeyData(LicenseKey licenseKey, String[] columnHeaders) {
		Object[] data = new Object[columnHeaders.length]; 
		
		for (int i = 0; i < columnHeaders.length; i++) {
			String columnHeader = columnHeaders[i];
			if (LicenseKeyTableModel.ColumnHeaders.LicenseId.label.equals(columnHeader)) {
				data[i] = licenseKey.getLicenseId();				
			} else if (LicenseKeyTableModel.ColumnHeaders.ProductName.label.equals(columnHeader)) {
				data[i] = determineProductName(licenseKey.getLicenseData());
			} else if (LicenseKeyTableModel.ColumnHeaders.LicenseType.label.equals(columnHeader)) {
				data[i] = licenseKey.getLicenseData().licenseType;
			} else if (LicenseKeyTableModel.ColumnHeaders.LicenseStatus.label.equals(columnHeader)) {
				data[i] = licenseKey.getLicenseStatus();
			} else if (LicenseKeyTableModel.ColumnHeaders.LicenseState.label.equals(columnHeader)) {
				data[i] = licenseKey.licenseKeyState;
			} else if (LicenseKeyTableModel.ColumnHeaders.LicenseInfo.label.equals(columnHeader)) {
				// Info joins its parts with ", ". An Invalid key with errorInfo "bad" and a
				// validUntil date d gives "bad, Valid until: d". When no part applies, the cell is
				// null rather than an empty string.
				String info = "";
				if (licenseKey.getLicenseStatus() == URILicenseData.LicenseStatus.Invalid) {
					info = licenseKey.errorInfo;
				} else if (licenseKey.isCommuted()) {
					info = "Commuted by "+licenseKey.commutedLicenseUserData.licenseForClient.computerName+", commuted until "+licenseKey.commutedLicenseUserData.commutedUntil;
				} else if (licenseKey.originalLicenseData.licenseType == URILicenseData.LicenseTypes.Full && licenseKey.originalLicenseData.licenseStatus == URILicenseData.LicenseStatus.Deactivated) {
					info = "Deactivation code: " + licenseKey.originalLicenseData.deactivationCode;
				}
				if (licenseKey.getLicenseData().validUntil != null) {
					if (!info.isEmpty()) {
						info += ", ";
					}  
					info += "Valid until: "+ licenseKey.getLicenseData().validUntil;
				}
				
				if (!info.isEmpty()) {
					data[i] = info;	
				} else {
					data[i] = null;
				}
				
			} else {
				System.out.println("expand the method getLicenseKeyData in LicenseKey class for unknown columnHeader: " + columnHeader);
			}
		}
		return data;
	}

	private static String determineProductName(URIBuilderLicenseData licenseData) {
		String productName = "";
		
		// Only licenseVersion "1" is handled; any other version prints a message and yields an
		// empty name. A null licenseVersion would throw here.
		if (licenseData.licenseVersion.equals("1")) {
			productName = licenseData.productName;
		} else {
			System.out.println("if uitbreiden in LicenseKey determineProductName naam met nieuwe versie "+licenseData.licenseVersion);
		}
		
		return productName;
	}
	
	public URIBuilderLicenseData getLicenseData() {
		if (originalLicenseData != null) {
			return originalLicenseData;
		} else {
			return commutedLicenseUserData.licenseForClient;
		}
	}

	public FloatingLicense getFloatingLicenseUserData() {
		return floatingLicenseUserData;
	}

	public String getLicenseId() {
		if (originalLicenseData != null) {
			return originalLicenseData.licenseId;
		} else {
			return commutedLicenseUserData.licenseForClient.licenseId;
		}
	}

	public URILicenseData.LicenseStatus getLicenseStatus() {
		if (originalLicenseData != null) {
			return originalLicenseData.licenseStatus;
		} else {
			return commutedLicenseUserData.licenseForClient.licenseStatus;
		}
	}

	public URILicenseData.LicenseTypes getLicenseType() {
		if (originalLicenseData != null) {
			return originalLicenseData.licenseType;
		} else {
			return commutedLicenseUserData.licenseForClient.licenseType;
		}
	}

	public Date getCommutedUntil() {
		if (commutedLicenseUserData != null) {
			return commutedLicenseUserData.commutedUntil;
		} else {
			return null;
		}
	}
	
	public boolean isAvailable() {
		return licenseKeyState == LicenseKeyState.Available;
	}
	
	public boolean isUsed() {
		return licenseKeyState == LicenseKeyState.Used;
	}
	
	public boolean isCommuted() {
		return licenseKeyState == LicenseKeyState.Commuted;
	}
	
	/**
	 * The order of checks decides precedence: commuted wins over floating, and floating wins over
	 * the status check. A missing original is replaced by an object built from four nulls, so
	 * getLicenseData no longer returns null for this key. A key whose status is not Valid also
	 * drops any floating user and resets the claim count.
	 */
	public void updateLicenseKeyState() {
		if (commutedLicenseUserData != null) {
			licenseKeyState = LicenseKeyState.Commuted;
		} else if (floatingLicenseUserData != null) {
			licenseKeyState = LicenseKeyState.Used;
		} else if (originalLicenseData == null) {
			originalLicenseData = new URIBuilderLicenseData(null,null,null,null);
			licenseKeyState = LicenseKeyState.Unavailable;
		} else if (originalLicenseData.licenseStatus == URILicenseData.LicenseStatus.Valid) {
			licenseKeyState = LicenseKeyState.Available;
		} else {
			licenseKeyState = LicenseKeyState.Unavailable;
			floatingLicenseUserData = null;
			timesClaimed = 0;
		}
	}

	/**
	 * A Used key accepts a claim only if compare on the two client records returns exactly 1, and
	 * then only raises the count. For example, two claims by the same client leave timesClaimed at
	 * 2. Any state other than Used or Available throws.
	 */
	public void claimLicense(FloatingLicense floatingLicenseClaimed) throws Exception {
		if (licenseKeyState == LicenseKeyState.Used) {
			// a used key may only be claimed again by the exact same client
			if (floatingLicenseUserData.licenseForClient.compare(floatingLicenseClaimed.licenseForClient) == 1) {
				timesClaimed++;
			} else {
				throw new Exception("Error 061 occured! Contact Acme Automation.");
			}
		} else if (licenseKeyState == LicenseKeyState.Available) {
			floatingLicenseUserData = floatingLicenseClaimed;
			timesClaimed++;
			updateLicenseKeyState();
		} else {
			throw new Exception("Error 051 occured! Contact Acme Automation.");
		}
	}
	
	/**
	 * Each release undoes one claim. With timesClaimed at 2, one release leaves the key Used; a
	 * second release clears the user and recomputes the state.
	 */
	public void releaseLicense() throws Exception {
		if (licenseKeyState == LicenseKeyState.Used) {
			timesClaimed--;
			if (timesClaimed == 0) {
				floatingLicenseUserData = null;
				updateLicenseKeyState();
			}
		} else {
			throw new Exception("Error 053 occured! Contact Acme Automation.");
		}
	}
	
	/**
	 * Only a Used key can be commuted. Clearing the original data makes every getter read from the
	 * commuted client's data from then on.
	 */
	public void commuteLicense(CommutedLicense commuteLicenseData) throws Exception {
		if (licenseKeyState == LicenseKeyState.Used) {
			originalLicenseData = null;
			floatingLicenseUserData = null;
			commutedLicenseUserData = commuteLicenseData;
			timesClaimed = 0;
			updateLicenseKeyState();
		} else {
			throw new Exception("Error 052 occured! Contact Acme Automation.");
		}
	}

	/**
	 * The caller supplies the license data to restore. It is assigned before the state check, and
	 * the state is then recomputed from its status.
	 */
	public void releaseCommutedLicense(URIBuilderLicenseData licenseData) throws Exception {
		originalLicenseData = licenseData;
		if (licenseKeyState == LicenseKeyState.Commuted) {
			floatingLicenseUserData = null;
			commutedLicenseUserData = null;
			updateLicenseKeyState();
		} else {
			throw new Exception("Error 054 occured! Contact Acme Automation.");
		}
	}

}
