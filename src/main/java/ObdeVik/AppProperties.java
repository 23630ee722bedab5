/*
 * Keeps application settings in a static Properties object backed by an XML file in the
 * application folder's AppData subfolder. loadProperties must run first, because it creates the
 * object that setProperty, getProperty and storeProperties all use. Changes made with setProperty
 * exist only in memory until storeProperties writes the whole set back. Keys and their default
 * values come from the PropertiesFields enum.
 */
package ObdeVik;

import PririTix.PririTixContribution;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class AppProperties {

	private static String propertiesFileName = "properties.xml";
	// The application properties
	private static Properties appProp;

	/**
	 * Each constant pairs the XML key with the value returned when that key is absent, for example
	 * 9450 for the server port.
	 */
	public enum PropertiesFields{
		licenseServerPort("LicenseServerPort", "9450"),
		licenseServerAutoStart("AutoStartServer", "false");

		private final String label;
		private final String defaultValue;

		PropertiesFields(String label, String defaultValue){
			this.label = label;
			this.defaultValue = defaultValue;
		}
	}

	/* ================================ Handling properties ================================ */ 
	/**
	 * Loads the properties from the properties XML file, if it exists.
	 * @throws IOException
	 */
	public static void loadProperties() throws IOException {
		// Replaces any earlier loaded values; if the file does not exist the set stays empty and
		// every getProperty returns the field default.
		appProp = new Properties();
		File propertiesFile = new File(getStoredPropertiesPath());
		if(propertiesFile != null && propertiesFile.exists()) {
			try (FileInputStream inputStream = new FileInputStream(propertiesFile)) {
				// Load errors reach the caller unchanged.
				appProp.loadFromXML(inputStream);
			} catch (InvalidPropertiesFormatException e) {
				throw e;
			} catch (FileNotFoundException e) {
				throw e;
			} catch (IOException e) {
				throw e;
			}
		}
	}

	/**
	 * Stores the current properties to the properties XML file. Should only be called after loadProperties()!
	 * @throws IOException
	 */
	public static void storeProperties() throws IOException {
		File propertiesFile = new File(getStoredPropertiesPath());
		
		// The properties file's folder is created when it does not exist yet.
		if(!propertiesFile.getParentFile().exists()) {
			propertiesFile.getParentFile().mkdir();
		}
		
		if(!propertiesFile.exists()) {
			propertiesFile.createNewFile();
		}
		try (FileOutputStream outputStream = new FileOutputStream(propertiesFile)) {
			// Writes every loaded and set property, including keys outside PropertiesFields if the
			// loaded file held them.
			appProp.storeToXML(outputStream, "Do not adjust these settings!");
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}

	/**
	 * Sets a property of the currently loaded properties. To commit these changes, call storeProperties().
	 * @param field			(PropertiesFields) the key whom's value needs to be set.
	 * @param newValue		(String) the new value to be set to the key found by the given field.
	 */
	public static void setProperty(PropertiesFields field, String newValue) {
		appProp.setProperty(field.label, newValue);
	}

	/**
	 * Returns a property value of the currently loaded properties.
	 * @param field			(PropertiesField) the key whom's value needs to be returned.
	 * @return (String) the value found for the field as key.
	 */
	public static String getProperty(PropertiesFields field) {
		// Missing keys fall back to the enum default, so with no stored file the port reads as
		// 9450 and auto start as false.
		return appProp.getProperty(field.label, field.defaultValue);
	}

	/* ===================================== Path & other app data path related ===================================== */
	/**
	 * Returns the path of the 'properties.xml' file in the AppData folder, as a string.
	 * @return (String) the properties file path.
	 */
	private static String getStoredPropertiesPath() {
		// Joined with the separator, so the application folder path must already end with one.
		return PririTixContribution.getApplicationFolderPath() 
				+ "AppData" + File.separator
				+ propertiesFileName;
	}

}
