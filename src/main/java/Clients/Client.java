/*
 * Holds one licensed computer's record: its name and ID taken from request data, the license it is
 * using or has commuted, when the commuted license ends, a grant flag, a maximum number of commute
 * days and when it last connected. ReadWriteClients stores lists of these objects by Java
 * serialization. ClientsTableModel shows them as rows, and getClientData picks each cell by
 * matching ClientsTableModel.ColumnHeaders labels. An empty string means "none" for both license
 * IDs. setCommuted clears the usage ID first, because a commuted license replaces it.
 */
package Clients;

import SyroTro.LicenseKey;

import URILicense.URIBuilderLicenseData;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Client implements Serializable {
	
	/**
	 * This is a fixed ID so that saved client lists still deserialize after compatible edits.
	 * Changing it makes files stored earlier fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -1948352893039707534L;

	/**
	 * ClientsTableModel looks clients up by calling equals on these public fields, so the
	 * constructor never leaves them null and uses "" instead.
	 */
	public String computerName;
	public String computerId;
	private String usageLicenseId;
	private String commutedLicenseId;
	/**
	 * This is null until setCommuted runs, and getDateAsString shows it as "".
	 */
	private Date commutedLicenseUntilDate;
	private int maxCommuteDays;
	private boolean bGrantLicenses;
	private Date lastConnectedDate;
	
	public Client() {
		// Passes placeholder request data so that both constructors share one initialization path;
		// any null name or UUID in it becomes "".
		this(new URIBuilderLicenseData("", null, "", null));
	}
	
	public Client(URIBuilderLicenseData data) {
		// A null name or UUID becomes "", so later equals calls on these fields cannot throw.
		if (data.computerName != null) {
			computerName = data.computerName;
		} else {
			computerName =  "";
		}
		if (data.machineUUID!= null) {
			computerId = data.machineUUID;
		} else {
			computerId = "";
		}
		usageLicenseId = "";
		commutedLicenseId = "";
		
		// By default one commute day is allowed and granting is off until a setter changes them.
		maxCommuteDays = 1;
		bGrantLicenses = false;
		
	}

	/**
	 * Fills the row in the order of columnHeaders, not in enum order, matching labels as exact
	 * strings. For example, the headers {"Usage", "Computer name"} give {usageLicenseId,
	 * computerName}.
	 */
	public static Object[] getClientData(Client client, String[] columnHeaders) {
		Object[] data = new Object[columnHeaders.length];
		
		for (int i = 0; i < columnHeaders.length; i++) {
			String columnHeader = columnHeaders[i];
			if (ClientsTableModel.ColumnHeaders.ComputerName.label.equals(columnHeader)) {
				data[i] = client.computerName;
			} else if (ClientsTableModel.ColumnHeaders.ComputerId.label.equals(columnHeader)) {
				data[i] = client.computerId;
			} else if (ClientsTableModel.ColumnHeaders.Usage.label.equals(columnHeader)) {
				data[i] = client.usageLicenseId;
			} else if (ClientsTableModel.ColumnHeaders.Commuted.label.equals(columnHeader)) {
				data[i] = client.commutedLicenseId;
			} else if (ClientsTableModel.ColumnHeaders.CommutedUntil.label.equals(columnHeader)) {
				data[i] = getDateAsString(client.commutedLicenseUntilDate);
			} else {
				// An unknown label leaves data[i] null, so that cell shows empty instead of
				// failing.
				System.out.println("expand the method getClientData in Client class for unknown columnHeader: " + columnHeader);
			}
		}
		return data;
	}
	
	public void setGrantLicense(boolean bGrantLicenses) {
		this.bGrantLicenses = bGrantLicenses;
	}
	
	public boolean getGrantLicense() {
		return bGrantLicenses;
	}
	
	public void setMaxCommutedDays(int maxCommuteDays) {
		this.maxCommuteDays = maxCommuteDays;
	}
	
	public int getMaxCommuteDays() {
		return maxCommuteDays;
	}
	
	/**
	 * Keeps only the license ID; the key object itself is not stored.
	 */
	public void setUsed(LicenseKey licenseKeyClaimed) {
		usageLicenseId = licenseKeyClaimed.getLicenseId();
	};
	
	public String getUsedLicenseId() {
		return usageLicenseId;
	}
	
	public void clearUsed() {
		usageLicenseId = "";
	}

	// a commuted license replaces the usage license
	public void setCommuted(LicenseKey licenseKeyCommuted) {
		// Clearing the usage ID first keeps the usage column empty while a commuted license is
		// held.
		clearUsed();
		commutedLicenseId = licenseKeyCommuted.getLicenseId();
		commutedLicenseUntilDate = licenseKeyCommuted.getCommutedUntil();
	};
	
	public String getCommutedLicenseId() {
		return commutedLicenseId;
	}
	
	public String getCommutedLicenseUntilDateAsString() {
		return getDateAsString(commutedLicenseUntilDate);
	}
	
	/**
	 * Resets the ID and the date together, so the until column shows "" again.
	 */
	public void clearCommuted() {
		commutedLicenseId = "";
		commutedLicenseUntilDate = null;
	}
	
	public void setLastConnectedDate(Date newLastConnected) {
		lastConnectedDate = newLastConnected;
	};

	public Date getLastConnectedDate() {
		return lastConnectedDate;
	}

	public String getLastConnectedDateAsString() {
		return getDateAsString(lastConnectedDate);
	}
	
	/**
	 * Returns "" for null. Each call builds a new formatter, so no SimpleDateFormat (which is not
	 * thread-safe) is shared. The month comes out as a short name in the default locale, with a
	 * 24-hour time.
	 */
	private static String getDateAsString(Date date) {
		if (date != null) {
			final DateFormat df = new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
			return df.format(date);
		} else {
			return "";
		}
	}

	
}
