/*
 * Stand-in for the licence library of the maker (not available here): the data of one licence,
 * or of a licence request naming a computer. It is Java-serialized into the licence, request and
 * deactivation files and over the licence socket.
 */
package URILicense;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class URIBuilderLicenseData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String licenseId;
	public String productName;
	public String licenseVersion;
	public URILicenseData.LicenseTypes licenseType;
	public URILicenseData.LicenseKeyTypes licenseKeyType;
	public URILicenseData.LicenseStatus licenseStatus;
	/** Null when the licence does not expire. */
	public Date validUntil;
	public String deactivationCode;
	/** The computer the licence or request is for. */
	public String computerName;
	public String machineUUID;

	public URIBuilderLicenseData(String computerName, String productName, String machineUUID, String licenseVersion) {
		this.computerName = computerName;
		this.productName = productName;
		this.machineUUID = machineUUID;
		this.licenseVersion = licenseVersion;
	}

	public URIBuilderLicenseData(URIBuilderLicenseData other) {
		this(other.computerName, other.productName, other.machineUUID, other.licenseVersion);
		licenseId = other.licenseId;
		licenseType = other.licenseType;
		licenseKeyType = other.licenseKeyType;
		licenseStatus = other.licenseStatus;
		validUntil = other.validUntil;
		deactivationCode = other.deactivationCode;
	}

	/**
	 * How far the other data names the same computer: 1 when computer name and machine UUID both
	 * match, 0.5 when one of them does, 0 when neither does.
	 */
	public double compare(URIBuilderLicenseData other) {
		double result = 0;
		if (other == null)
			return result;
		if (Objects.equals(computerName, other.computerName))
			result += 0.5;
		if (Objects.equals(machineUUID, other.machineUUID))
			result += 0.5;
		return result;
	}
}
