/*
 * Stand-in for the maker's hardware library (not available here): one network interface with its
 * MAC address as text.
 */
package IC_Hardware;

public class NetworkInterface {

	private final String name;
	private final String macAddress;

	public NetworkInterface(String displayName, String name, String macAddress) {
		this.name = name;
		this.macAddress = macAddress;
	}

	public String getName() {
		return name;
	}

	public String getMacAddress() {
		return macAddress;
	}
}
