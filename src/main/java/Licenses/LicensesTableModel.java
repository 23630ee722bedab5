/*
 * Shows a list of Licenses aggregates as a Swing table, with one row per aggregate and one column
 * per ColumnHeaders constant. Column order follows the enum's declaration order. A cell value
 * comes from asking Licenses.getLicensesData for the whole row, keyed by the column labels, then
 * picking the requested index. The list passed to the constructor is stored as the model's data,
 * so addLicensesToData and clearLicenses act on that same list.
 */
package Licenses;

import SyroTro.LicenseKey;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class LicensesTableModel extends AbstractTableModel {
	private static final long serialVersionUID = -4840796612388578289L;

	public enum ColumnHeaders{
		Product	 		("Product"),
		TotalLicenses	("Total licenses"),
		NetworkAvailable("Network available"),
		NetworkUsed		("Network used"),
		Commuted		("Commuted");

		public final String label;
		
	    private ColumnHeaders(String label) {
	      this.label = label;
	    }

	    /**
	     * Reverse lookup from display label to constant, for example "Network used" gives
	     * NetworkUsed; an unknown label returns null.
	     */
	    public static ColumnHeaders valueOfLabel(String label) {
	      for (ColumnHeaders column : values()) {
	        if (column.label.equals(label)) {
	          return column;
	        }
	      }
	      return null;
	    }

	}

	private ArrayList<Licenses> data;
	
	public LicensesTableModel(ArrayList<Licenses> licensesData) {
		data = licensesData;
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

    public String[] getColumnNames(){
    	String[] columnNames = new String[getColumnCount()];
    	for(int i=0; i<ColumnHeaders.values().length; i++) {
    		columnNames[i] = ColumnHeaders.values()[i].label;
    	}
		return columnNames;
    	
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
    	// Builds every cell of the row, then indexes it; for columnIndex 2 the label "Network
    	// available" yields totalLicenses minus totalUsed minus totalCommuted.
    	return Licenses.getLicensesData(this.data.get(rowIndex), getColumnNames())[columnIndex];
    }
    
    public void addLicensesToData(Licenses licensesToAdd) {
        // The size before the add is the index the new row gets, so the insert event covers
        // exactly that one appended row.
        int storedLicenses = this.data.size();

        this.data.add(licensesToAdd);
        
        fireTableRowsInserted(storedLicenses, storedLicenses);
        fireTableDataChanged();                   

    }
    
    public Licenses getLicensesAtRow(int rowIndex) {
    	return data.get(rowIndex);
    }

    
    /**
     * Returns the first aggregate whose product name, key type, license type and version all match
     * the key, or null when none does.
     */
    public Licenses getLicensesForSameKeyType(LicenseKey licenseKey) {
    	Licenses licenses = null;
    	for (Licenses candidate : data) {
			if(candidate.isSameLicenseKeyType(licenseKey)) {
				licenses = candidate;
				break;
			}
		}
    	return licenses;
    }

    
    /**
     * Zeroes the counters in place but keeps every row, so the same aggregates can be counted
     * again through addLicenseKey.
     */
    public void clearLicenses() {
    	for (Licenses licenses : data) {
    		licenses.totalLicenses = 0;
    		licenses.totalUsed = 0;
    		licenses.totalCommuted = 0;
		}
    }

}
