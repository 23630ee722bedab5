/*
 * Counts the license keys of one product, key type, license type and version as total,
 * network-used and commuted licenses, and turns those counters into table cell values by column
 * label. The constructor wraps the given key's license data in a new LicenseKey that serves as the
 * type template. addLicenseKey counts only keys matching that template. getLicensesData maps each
 * column label to a counter or a derived value.
 */
package Licenses;

import SyroTro.LicenseKey;

import URILicense.URIBuilderLicenseData;
import URILicense.URILicenseData;

public class Licenses {
    public LicenseKey licenseKeyType;
    
    public int totalLicenses;
    public int totalUsed;
    public int totalCommuted;
    
    /**
     * The template is a LicenseKey rebuilt from the key's license data rather than the given key
     * itself; totalLicenses sets the starting count.
     */
    public Licenses(LicenseKey licenseKeyType, int totalLicenses) {
    	URIBuilderLicenseData licenseDataType = new URIBuilderLicenseData(licenseKeyType.getLicenseData());
    	this.licenseKeyType = new LicenseKey(licenseDataType);
    	this.totalLicenses = totalLicenses;
    }
    
    /**
     * Returns true whenever the key matches this type, even when it is not Valid and so adds
     * nothing; returns false for any other type. Only Valid keys raise totalLicenses.
     */
    public boolean addLicenseKey(LicenseKey licenseKey) {
    	boolean bSuccess = false;
    	if (isSameLicenseKeyType(licenseKey)) {
    		if(licenseKey.getLicenseStatus() == URILicenseData.LicenseStatus.Valid){
    			totalLicenses++;
    			// An available key only adds to the total, since network availability is derived
    			// later as total minus used minus commuted. An unavailable key counts as used
    			// first, otherwise as commuted.
    			if(!licenseKey.isAvailable()) {
    				if(licenseKey.isUsed()) {
    					totalUsed++;
    				}
    				else if(licenseKey.isCommuted()) {
    					totalCommuted++;
    				}
    				else {
        				System.out.println("license "+ licenseKey.getLicenseId() + " is not available, used or commuted!");
    				}
    			}
    		}
    		bSuccess = true;
    	}
    	return bSuccess;
    }
    
    
    /**
     * Fills each slot by matching its header label; for example total 10, used 3 and commuted 2
     * give Network available 5. An unrecognised label leaves its slot null.
     */
    public static Object[] getLicensesData(Licenses licenses, String[] columnHeaders){
    	Object[] data = new Object[columnHeaders.length];

    	for(int i=0; i<columnHeaders.length;i++) {
    		String columnHeader = columnHeaders[i];
    		
    		if      (LicensesTableModel.ColumnHeaders.Product.label.equals(columnHeader)) {
    			data[i] = determineProductName(licenses.licenseKeyType);
    		}
    		else if (LicensesTableModel.ColumnHeaders.TotalLicenses.label.equals(columnHeader)) {
    			data[i] = licenses.totalLicenses;
    		}
    		else if (LicensesTableModel.ColumnHeaders.NetworkAvailable.label.equals(columnHeader)) {
    			data[i] = (licenses.totalLicenses - licenses.totalUsed - licenses.totalCommuted);
    		}
    		else if (LicensesTableModel.ColumnHeaders.NetworkUsed.label.equals(columnHeader)) {
    			data[i] = licenses.totalUsed;
    		}
    		else if (LicensesTableModel.ColumnHeaders.Commuted.label.equals(columnHeader)) {
    			data[i] = licenses.totalCommuted;
    		}
    		else {
    			System.out.println("expand the method getLicenseData in Licenses class for unknown columnHeader: "+ columnHeader);
    		}
    		
    	}
    	
    	return data;
    }
    
    /**
     * Joins the product name, the license type's enum name and " license", plus a trailing space;
     * product X with type T gives "X T license ".
     */
    private static String determineProductName(LicenseKey licenseKeyType) {
    	String productName = licenseKeyType.getLicenseData().productName + " " + licenseKeyType.getLicenseData().licenseType.name() + " license";
    	
    	productName += " ";
        	// Version "1" adds nothing to the name; any other version prints a message and returns
        	// the name unchanged.
        	if(licenseKeyType.getLicenseData().licenseVersion.equals("1")) {
        		productName += "";
        	}
        	else{
        		System.out.println("if uitbreiden in Licenses determineProductName naam met nieuwe versie "+ licenseKeyType.getLicenseData().licenseVersion);
        	}
    	
    	return productName;
    }
    
    /**
     * All four fields must match. Product name and version are compared with equals, key type and
     * license type by identity.
     */
    public boolean isSameLicenseKeyType(LicenseKey licenseKey) {
    	boolean bSameLicenseKeyType = true;
    	
    	if (!licenseKey.getLicenseData().productName.equals(this.licenseKeyType.getLicenseData().productName)){
    		return false;
    	}
    	if (licenseKey.getLicenseData().licenseKeyType != this.licenseKeyType.getLicenseData().licenseKeyType){
    		return false;
    	}
    	if (licenseKey.getLicenseData().licenseType != this.licenseKeyType.getLicenseData().licenseType){
    		return false;
    	}
    	if (!licenseKey.getLicenseData().licenseVersion.equals(this.licenseKeyType.getLicenseData().licenseVersion)){
    		return false;
    	}

    	return bSameLicenseKeyType;
    }

}
