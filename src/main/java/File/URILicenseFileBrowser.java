/*
 * Shows modal Swing file dialogs for four kinds of license file, each tied to one extension
 * filter. Each public method builds its filter and turns the suggested name into a bare file name
 * with that extension. It then lets getFileChooser pick a single file and adds the extension to
 * the chosen file if it is missing. A cancelled dialog makes the method return null. Every call
 * creates a new chooser and filter, so no state carries over between dialogs.
 */
package File;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class URILicenseFileBrowser {

	/**
	 * initialFileName must not be null, because new File(null) throws NullPointerException.
	 */
	public static File getLicenseRequestChooser(final JFrame parentFrame, final String initialFileName,
			String dialogTitle, String approveButtonText) {

		FileNameExtensionFilter licenseRequestFileNameExtensionFilter = getLicenseRequestExtensionFilter();
		// For example, "pc1" becomes the absolute path of pc1 with ".license_request" added, and
		// getName on the next line keeps only "pc1.license_request".
		File initialLicenseRequestFile = addExtension(new File(initialFileName),
				licenseRequestFileNameExtensionFilter); // ensure that the
														// initial file type
														// contains the correct
														// extension
		initialLicenseRequestFile = new File(initialLicenseRequestFile.getName()); // ensure
																					// new
																					// initial
																					// file
		File licenseRequestFile = getFileChooser(parentFrame, initialLicenseRequestFile,
				new FileNameExtensionFilter[] { licenseRequestFileNameExtensionFilter }, dialogTitle, approveButtonText, JFileChooser.FILES_ONLY); // make
																																				// sure
																																				// that
																																				// only
																																				// files
																																				// with
																																				// the
																																				// correct
																																				// file
																																				// extension
																																				// types
																																				// are
																																				// selected
		licenseRequestFile = addExtension(licenseRequestFile, licenseRequestFileNameExtensionFilter); // ensure
																										// that
																										// file
																										// does
																										// have
																										// one
																										// of
																										// the
																										// correct
																										// extension
																										// types
		return licenseRequestFile;
	}

	/**
	 * This is the only chooser that accepts a null or empty initialFileName; in that case the
	 * dialog opens with no file preselected.
	 */
	public static File getLicenseChooser(final JFrame parentFrame, final String initialFileName,
			String dialogTitle, String approveButtonText) {

		FileNameExtensionFilter licenseFileNameExtensionFilter = getLicenseExtensionFilter();
		File initialLicenseFile = null; // ensure that the initial file type is
										// correct (or null)
		if (initialFileName != null && !initialFileName.isEmpty()) {
			initialLicenseFile = addExtension(new File(initialFileName),
					licenseFileNameExtensionFilter);
			initialLicenseFile = new File(initialLicenseFile.getName()); // ensure
																			// new
																			// initial
																			// file
		}
		File licenseFile = getFileChooser(parentFrame, initialLicenseFile,
				new FileNameExtensionFilter[] { licenseFileNameExtensionFilter },
				dialogTitle, approveButtonText, JFileChooser.FILES_ONLY);
		// The user may type a name without its extension, so addExtension adds it here; a null
		// from a cancelled dialog passes through unchanged.
		licenseFile = addExtension(licenseFile, licenseFileNameExtensionFilter);
		return licenseFile;
	}

	/**
	 * Follows the same steps as getLicenseRequestChooser but with the deactivate_request
	 * extension; initialFileName must not be null.
	 */
	public static File getLicenseDeactivateRequestChooser(final JFrame parentFrame,
			final String initialFileName, String dialogTitle, String approveButtonText) {

		FileNameExtensionFilter licenseDeactivateRequestFileNameExtensionFilter = getLicenseDeactivateRequestExtensionFilter();
		File initialLicenseDeactivateRequestFile = addExtension(new File(initialFileName),
				licenseDeactivateRequestFileNameExtensionFilter); // ensure that
																	// the
																	// initial
																	// file type
																	// contains
																	// the
																	// correct
																	// extension
		initialLicenseDeactivateRequestFile = new File(initialLicenseDeactivateRequestFile.getName()); // ensure
																										// new
																										// initial
																										// file
		File licenseDeactivateRequestFile = getFileChooser(parentFrame,
				initialLicenseDeactivateRequestFile,
				new FileNameExtensionFilter[] { licenseDeactivateRequestFileNameExtensionFilter },
				dialogTitle, approveButtonText, JFileChooser.FILES_ONLY); // make
																			// sure
																			// that
																			// only
																			// files
																			// with
																			// the
																			// correct
																			// file
																			// extension
																			// types
																			// are
																			// selected
		licenseDeactivateRequestFile = addExtension(licenseDeactivateRequestFile,
				licenseDeactivateRequestFileNameExtensionFilter); // ensure
																	// that file
																	// does have
																	// one of the
																	// correct
																	// extension
																	// types
		return licenseDeactivateRequestFile;
	}

	/**
	 * Follows the same flow for .deactivate files; initialFileName must not be null here either.
	 */
	public static File getLicenseDeactivateChooser(final JFrame parentFrame,
			final String initialFileName, String dialogTitle, String approveButtonText) {

		FileNameExtensionFilter licenseDeactivateFileNameExtensionFilter = getLicenseDeactivateExtensionFilter();
		File initialLicenseDeactivateFile = addExtension(new File(initialFileName),
				licenseDeactivateFileNameExtensionFilter); // ensure that the
															// initial file type
															// contains the
															// correct
															// extension
		initialLicenseDeactivateFile = new File(initialLicenseDeactivateFile.getName()); // ensure
																							// new
																							// initial
																							// file
		File licenseDeactivateFile = getFileChooser(parentFrame,
				initialLicenseDeactivateFile,
				new FileNameExtensionFilter[] { licenseDeactivateFileNameExtensionFilter },
				dialogTitle, approveButtonText, JFileChooser.FILES_ONLY); // make
																			// sure
																			// that
																			// only
																			// files
																			// with
																			// the
																			// correct
																			// file
																			// extension
																			// types
																			// are
																			// selected
		licenseDeactivateFile = addExtension(licenseDeactivateFile,
				licenseDeactivateFileNameExtensionFilter); // ensure that file
															// does have one of
															// the correct
															// extension types
		return licenseDeactivateFile;
	}

	/**
	 * Blocks until the dialog closes. Returns the selected file on approve, or null on cancel or
	 * error.
	 */
	private static File getFileChooser(final JFrame parentFrame, final File initialFile,
			final FileNameExtensionFilter[] fileFilters, String dialogTitle,
			String approveButtonText, final int fileChooserMode) {
		final JFileChooser fileChooser = new JFileChooser();
		// A directory opens the dialog inside it; anything else, including null, becomes the
		// preselected file.
		if (initialFile != null && initialFile.isDirectory()) {
			fileChooser.setCurrentDirectory(initialFile);
		} else {
			fileChooser.setSelectedFile(initialFile);
		}
		fileChooser.setDialogTitle(dialogTitle);
		fileChooser.setMultiSelectionEnabled(false);

		// set correct file type
		if (fileFilters != null) {
			for (FileNameExtensionFilter filter_i : fileFilters) {
				fileChooser.addChoosableFileFilter(filter_i);
			}
			fileChooser.setFileFilter(fileFilters[0]);
		}
		fileChooser.setFileSelectionMode(fileChooserMode);

		// showDialog with custom button text lets the same helper serve both open and save
		// dialogs.
		final int returnVal = fileChooser.showDialog(parentFrame, approveButtonText);
		File file = null;
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = fileChooser.getSelectedFile();
		}
		return file;
	}

	/**
	 * Uses only the filter's first extension and tests the file name, not the path. For example,
	 * "a.license" is kept as it is, while "a" gets ".license" added; null is returned unchanged.
	 */
	private static File addExtension(File file, FileNameExtensionFilter extFilter) {
		String ext = extFilter.getExtensions()[0];
		if (file != null && !file.getName().endsWith(ext)) {
			// Building from getAbsolutePath resolves a relative file against the working directory
			// before the extension is added.
			file = new File(file.getAbsolutePath() + "." + ext);
		}
		return file;
	}

	/**
	 * The first argument is the description the dialog shows in its file type list; the second is
	 * the extension without its dot.
	 */
	private static FileNameExtensionFilter getLicenseRequestExtensionFilter() {
		return new FileNameExtensionFilter("license request files (*.license_request)",
				"license_request");
	}

	private static FileNameExtensionFilter getLicenseExtensionFilter() {
		return new FileNameExtensionFilter("license files (*.license)", "license");
	}

	private static FileNameExtensionFilter getLicenseDeactivateRequestExtensionFilter() {
		return new FileNameExtensionFilter("license deactivation request files (*.deactivate_request)",
				"deactivate_request");
	}

	private static FileNameExtensionFilter getLicenseDeactivateExtensionFilter() {
		return new FileNameExtensionFilter("license deactivation files (*.deactivate)", "deactivate");
	}

}
