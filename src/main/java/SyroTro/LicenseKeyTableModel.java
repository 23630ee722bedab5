/*
 * Backs a Swing table with a caller-supplied list of LicenseKey rows, keeping them in display
 * order. Columns come from the ColumnHeaders enum, and each cell is read through
 * LicenseKey.getLicenseKeyData, matched by label. Lookups return the first match in list order, so
 * insertion order also decides which key is picked.
 */
package SyroTro;

import URILicense.URIBuilderLicenseData;
import URILicense.URILicenseData;

import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class LicenseKeyTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1722324587445518015L;
	/**
	 * The same list object the caller passed in, not a copy; changes made here are visible to the
	 * caller.
	 */
	private ArrayList<LicenseKey> data;
	
	public static enum ColumnHeaders {
		LicenseId ("Id"), 
		ProductName ("Product name"),
		LicenseType ("Type"),
		LicenseStatus ("Status"), 
		LicenseState ("State"), 
		LicenseInfo ("Info");
		
		public final String label;
		
		private ColumnHeaders(String label) {
			this.label = label;
		}
		
		/**
		 * Linear search by label; returns null for an unknown label.
		 */
		public static ColumnHeaders valueOfLabel(String label) {
			for (ColumnHeaders e : values()) {
				if (e.label.equals(label)) {
					return e;
				}
			}
			return null;
		}
	}
	
	
	public LicenseKeyTableModel(ArrayList<LicenseKey> licenseKeysData) {
		data = licenseKeysData;
	}
	
	
	@Override
	public int getColumnCount() {
		return ColumnHeaders.values().length;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}
	
	@Override
	public String getColumnName(int columnIndex) {
		return getColumnNames()[columnIndex]; 
	}
	
	public String[] getColumnNames() {
		String[] columnNames = new String[getColumnCount()];
		for (int i = 0; i < ColumnHeaders.values().length; i++) {
			columnNames[i] = ColumnHeaders.values()[i].label;
		}
		return columnNames;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Builds the whole row on every call, then returns a single cell.
		return LicenseKey.getLicenseKeyData(data.get(rowIndex), getColumnNames())[columnIndex];
	}

	/**
	 * Keeps Full keys ahead of Trial keys, and within one type sorts by validUntil ascending, with
	 * null dates last. For example, with [Full(Jan), Full(null), Trial] and a new Full(Feb), i=0
	 * moves the index to 1, and i=1 breaks on the null date, so Feb goes at index 1. If no break
	 * happens, the index ends at size and the key is appended.
	 */
	public void addLicenseKeyToData(LicenseKey licenseKeyToAdd) {
		int storedLicenseKeys = data.size(); 
		int indexToPlace = 0;
		if (!data.isEmpty()) {
			URILicenseData.LicenseTypes newLicenseType = licenseKeyToAdd.getLicenseData().licenseType;
			Date newLicenseValidUntil = licenseKeyToAdd.getLicenseData().validUntil;
			for (int i = 0; i < data.size(); i++) {
				URILicenseData.LicenseTypes license_i_type = data.get(i).getLicenseData().licenseType;
				Date license_i_validUntil = data.get(i).getLicenseData().validUntil;
				indexToPlace = i;
				if (newLicenseType == URILicenseData.LicenseTypes.Full && license_i_type == URILicenseData.LicenseTypes.Trial) {
					break;
				} else if (newLicenseType == license_i_type) {
					if (newLicenseValidUntil != null && (license_i_validUntil == null || newLicenseValidUntil.before(license_i_validUntil))) {
						break;
					}
					indexToPlace++;
				} else {
					indexToPlace++;
				}
			}			
		} 
		data.add(indexToPlace, licenseKeyToAdd);
		// The inserted-row event uses the old size, and a full data-changed event follows, so
		// views redraw every row.
		fireTableRowsInserted(storedLicenseKeys, storedLicenseKeys);
		fireTableDataChanged();
	}

	public void removeLicenseKey(LicenseKey licenseKeyToRemove) {
		data.remove(licenseKeyToRemove);
		fireTableDataChanged();
	}

	public LicenseKey getLicenseKeyAtRow(int rowIndex) {
		return data.get(rowIndex);
	}

	public LicenseKey getLicenseKeyForId(String licenseId) {
		LicenseKey licenseKey = null;
		for (LicenseKey licenseKey_i : data) {
			if (licenseId.equals(licenseKey_i.getLicenseId())) {
				licenseKey = licenseKey_i;
				break;
			}
		}
		return licenseKey;
	}
	
	public LicenseKey getAvailableLicenseKey(Date minDateValid) {
		LicenseKey licenseKey = null;
		for (LicenseKey licenseKey_i : data) {
			// find the first available licenseKey that is still valid after minDateValid
			if (licenseKey_i.isAvailable() && (minDateValid == null || (minDateValid != null && (licenseKey_i.getLicenseData().validUntil == null || minDateValid.before(licenseKey_i.getLicenseData().validUntil)) ))) {
				licenseKey = licenseKey_i;
				break;
			}
		}
		return licenseKey;
	}

	public LicenseKey getLicenseKeyClaimedByUser(URIBuilderLicenseData licenseUserData) {
		LicenseKey licenseKey = null;
		for (LicenseKey licenseKey_i : data) {
			if (licenseKey_i.getFloatingLicenseUserData() != null && licenseKey_i.getFloatingLicenseUserData().licenseForClient != null) {		
				double result = licenseKey_i.getFloatingLicenseUserData().licenseForClient.compare(licenseUserData); 
				// Unlike claimLicense, which requires compare to return exactly 1, this lookup
				// accepts any result above 0.8.
				if (result > 0.8) {
					licenseKey = licenseKey_i;
					break;
				}
			}
		}
		return licenseKey;
	}
	
}
