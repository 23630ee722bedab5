/*
 * A floating licence as handed to a client over the licence socket: the data of one stored licence,
 * naming the client's computer.
 */
package DalraVan;

import URILicense.URIBuilderLicenseData;

import java.io.Serializable;

public class FloatingLicense implements Serializable {

	private static final long serialVersionUID = 1L;

	public final URIBuilderLicenseData licenseForClient;

	public FloatingLicense(URIBuilderLicenseData licenseForClient) {
		this.licenseForClient = licenseForClient;
	}
}
