/*
 * Stand-in for the licence library of the maker (not available here): the enums that describe a
 * licence. Only the constants the program uses are listed.
 */
package URILicense;

public class URILicenseData {

	public enum LicenseStatus {
		Valid,
		Expired,
		Deactivated,
		Invalid
	}

	public enum LicenseTypes {
		Full,
		Trial
	}

	/**
	 * The kind of key; Licenses groups keys by it, comparing by identity.
	 */
	public enum LicenseKeyTypes {
		Floating
	}
}
