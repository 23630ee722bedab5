/*
 * Collects identifying data about the local machine once, at construction: the host name, the
 * network interfaces that report a hardware address (with the MAC as text), and a machine UUID
 * read through an operating-system command. The constructor runs the three determine methods in
 * order and stores their results in fields. The getters therefore only read cached values and
 * never query the system again. Host-name and socket failures propagate out of the constructor,
 * while UUID lookup failures leave the UUID null.
 */
package Hardware;

import IC_Hardware.NetworkInterface;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

public class URI_Hardware {

	private String hostName;
	/**
	 * Holds only interfaces whose hardware address was non-null at construction, in the order
	 * java.net.NetworkInterface enumerated them.
	 */
	private ArrayList<NetworkInterface> networkInterfaces;
	private String machineUUID;
	
	public URI_Hardware() throws UnknownHostException, SocketException {
		hostName = determineHostName();
		networkInterfaces = determineNetworkInterfaces();
		machineUUID = determineMachineUUID();
	}
	
	public String getHostName() {
		return hostName;
	}
	
	public ArrayList<NetworkInterface> getNetworkInterfaces() {
		return networkInterfaces;
	}
	
	/**
	 * Returns the MAC address of the network interface corresponding with given network interface name. If network interface name does not
	 * match any of available network interfaces, an empty String is returned.
	 * @param networkInterfaceName	(String) Name of the network interface to be returned.
	 * @return 	(String) Mac address of given network interface. 
	 */
	public String getMacAddress(String networkInterfaceName) {
		// Stays empty when no interface matches; only the first match by name is used, and the
		// argument must not be null because equals is called on it.
		String macAddress = "";
		for(NetworkInterface networkInterface : networkInterfaces) {
			if(networkInterfaceName.equals(networkInterface.getName())) {
				macAddress = networkInterface.getMacAddress();
				break;
			}
		}
		return macAddress;
	}
	
	/**
	 * Returns a String array of all (if any) MAC addresses of available network interfaces.
	 * @return (String[]) array with all or no mac addresses.
	 */
	public String[] getMacAddresses() {
		// Sized to the cached list, so it is empty when no interface had a hardware address, and
		// entries keep the list order.
		String[] macAddresses = new String[networkInterfaces.size()];
		int i = 0;
		for(NetworkInterface networkInterface : networkInterfaces) {
			macAddresses[i] = networkInterface.getMacAddress();
			i++;
		}
		return macAddresses;
	}
	
	public String getMachineUUID() {
		return machineUUID;
	}
	
	private String determineHostName() throws UnknownHostException {
		String hostName = "";
		hostName = InetAddress.getLocalHost().getHostName();
		
		// Falls back to COMPUTERNAME, then HOSTNAME, then a fixed text only when the resolved name
		// is empty; a failing getLocalHost is thrown to the caller instead.
		if(!hostName.isEmpty()) {
			return hostName;
		} else {
			Map<String, String> env = System.getenv();
			if (env.containsKey("COMPUTERNAME")) {
			    hostName = env.get("COMPUTERNAME");
			} else if (env.containsKey("HOSTNAME")) {
			    hostName = env.get("HOSTNAME");
			} else {
				hostName = "Unknown Computer";
			}
			return hostName;
		}
	}
	
	private ArrayList<NetworkInterface> determineNetworkInterfaces() throws SocketException {
		ArrayList<NetworkInterface> networkInterfaces = new ArrayList<NetworkInterface>();
		Enumeration<java.net.NetworkInterface> nis = java.net.NetworkInterface.getNetworkInterfaces();
		while(nis.hasMoreElements())
		{
		    java.net.NetworkInterface ni = nis.nextElement();
		    byte[] hardwareAddress = ni.getHardwareAddress();
		    // Interfaces whose getHardwareAddress returns null are skipped entirely and never
		    // reach the list.
		    if(hardwareAddress != null)
		    {
		        // MAC address as hexadecimal bytes separated by '-'
		        StringBuilder sb = new StringBuilder();
		        for (int i = 0; i < hardwareAddress.length; i++) {
		            // Each byte is printed as two uppercase hex digits with a dash after all but
		            // the last; bytes 0x00, 0x1A, 0xFF give 00-1A-FF.
		            sb.append(String.format("%02X%s", hardwareAddress[i], (i < hardwareAddress.length - 1) ? "-" : ""));
		        }
		        networkInterfaces.add(new NetworkInterface(ni.getDisplayName(), ni.getName(), sb.toString()));
		    }  
		}
		
		return networkInterfaces;
	}
	
	private String determineMachineUUID() {
		String machineUUID = null;
		
		try {
			String OS = System.getProperty("os.name").toLowerCase();
			Runtime runtime = Runtime.getRuntime();
			Process process = null;
			// A single read of up to 1024 bytes is done, so longer output is cut off; unused
			// trailing zero bytes are removed later by trim.
			byte[] content = new byte[1024];
			
			if (OS.indexOf("win") >= 0) {
				   process = runtime.exec("wmic csproduct get UUID");
				   process.getInputStream().read(content);

				   machineUUID = new String(content);
				   // Keeps the text after the first "UUID" header word; if the word is absent,
				   // indexOf gives -1 and the cut starts at index 3.
				   int endIndex = machineUUID.indexOf("UUID");
				   endIndex = (endIndex+"UUID".length());
				   machineUUID = machineUUID.substring(endIndex);
				   machineUUID = machineUUID.trim();
				  } else if (OS.indexOf("mac") >= 0) {
				   // Reads that file's content through cat and only trims it.
				   process = runtime.exec("cat /sys/class/dmi/id/product_uuid");
				   process.getInputStream().read(content);

				   machineUUID = new String(content);
				   machineUUID = machineUUID.trim();
				  } else if (OS.indexOf("sunos") >= 0 || OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0) {
				   // No UUID lookup for these systems
				  } else if (OS.indexOf("aix") > 0) {
				   // No UUID lookup for this system
				  }

		} catch (IOException e) {
			machineUUID = null;
		}
		
		// Null when the OS name matched no reading branch, or when exec or the read threw
		// IOException.
		return machineUUID;
	}
	
	
}
