/*
 * A licence commuted to a client until a date. The client's bundle holds only the client's licence
 * data; the server's copy, stored in place of the licence file while commuted, also keeps the
 * original licence data that is put back on release.
 */
package DalraVan;

import URILicense.URIBuilderLicenseData;

import java.io.Serializable;
import java.util.Date;

public class CommutedLicense implements Serializable {

	private static final long serialVersionUID = 1L;

	public final URIBuilderLicenseData licenseForClient;
	public final Date commutedUntil;
	/** Null in the client's bundle. */
	public final URIBuilderLicenseData originalLicenseData;

	public CommutedLicense(URIBuilderLicenseData licenseForClient, Date commutedUntil, URIBuilderLicenseData originalLicenseData) {
		this.licenseForClient = licenseForClient;
		this.commutedUntil = commutedUntil;
		this.originalLicenseData = originalLicenseData;
	}
}
