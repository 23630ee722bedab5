/*
 * Stand-in for the maker's file helper library (not available here): opens a resource of the
 * class path as a stream.
 */
package IC_File;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class IC_File_2 {

	public static InputStream getResourceInputStream(ClassLoader classLoader, String resourceName) throws IOException {
		InputStream stream = classLoader.getResourceAsStream(resourceName);
		if (stream == null)
			throw new FileNotFoundException("Resource not found: " + resourceName);
		return stream;
	}
}
