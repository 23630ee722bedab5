/*
 * Resolves an error log location: a Log folder beside the jar or class folder that holds
 * ISee_Ui_FloatingLicense, with Error.log inside it. addToLog creates that folder only when the
 * resolved path equals a fixed development folder. It then prints the absolute path of the log
 * file to standard output.
 */
package Logger;

import PririTix.ISee_Ui_FloatingLicense;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ErrorLogger {
	
    String toDo = "Later vervangen door log4j of aanrader van UR PolyScope developers: logback";

    
    private static String errorLogFileName  = "Error.log";   
    
    
    public static boolean addToLog(String text){

    	boolean bSucces = false;
    	
    	String devErrorLogFolderPath = "C:\\Users\\Gebruiker\\OneDrive - Example Corp\\Documenten\\Dev\\Eigen Programma's\\Java Eclipse\\ISee_Ui_LicenseServer\\target\\Log";

    	File devLogFolder = new File(devErrorLogFolderPath);
    	
    	// Only create the log folder when running from the development location
    	if(new File(getStoredLoggerFolderPath()).equals(devLogFolder)) {
    		if(!devLogFolder.exists()) {
    			// mkdir creates only the final Log folder, so its parent directory must already
    			// exist.
    			devLogFolder.mkdir();
    		}
    	}
    	
    	File errorLogFile = new File(getStoredErrorLogFilePath());
    		
    	System.out.println("errorLogFile path: " + errorLogFile.getAbsolutePath());
    	
    	return bSucces;
    }
    
    private static String getStoredErrorLogFilePath() {
    	return getStoredLoggerFolderPath() + errorLogFileName;
    }
    
    private static String getStoredLoggerFolderPath() {
    	// A code source location is a URL-style path such as "/C:/dir/app.jar"; the leading slash
    	// is removed so Paths.get accepts the Windows drive path.
    	String jarLocationPath = ISee_Ui_FloatingLicense.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    	if(jarLocationPath.charAt(0) == '/') {
    		jarLocationPath = jarLocationPath.substring(1);
    	}
    	
    	Path jarLocation = Paths.get(jarLocationPath);
    	
    	String licenseFolderPath = jarLocation.getParent().toFile().toString();

    	// URL paths encode spaces as %20, which are restored here. The trailing backslash lets
    	// getStoredErrorLogFilePath append the file name directly, giving for example
    	// "C:\dir\Log\Error.log".
    	licenseFolderPath = licenseFolderPath.replace("%20", " ") +"\\Log\\";
    	
    	return licenseFolderPath;
    }


}
