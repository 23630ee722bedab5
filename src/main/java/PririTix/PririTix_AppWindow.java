/*
 * Starts the license server manager. It shows an undecorated splash dialog with a logo and a
 * startup text, then switches to the system look and feel. Next it builds the view and its
 * contribution around one shared JFrame, shows the main window, and hides the splash. All of this
 * runs in the constructor, which main calls with the command-line arguments, and the arguments are
 * not read.
 */
package PririTix;

import IC_File.IC_File_2;

import IC_Image.ImageIconTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class PririTix_AppWindow {
	/**
	 * Static, so it holds the frame of the last created instance, the one shared with the view and
	 * contribution.
	 */
	private static JFrame frame;

	public static void main(String[] args) {
		new PririTix_AppWindow(args);
	}

	public PririTix_AppWindow(String[] args) {
		/* 
		 * The frame that is being used as a reference for the other Dialogs, its parent for example. 
		 */
		frame = new JFrame("iSee Ui License Server manager");
		
		// Starting application 'loading screen':
		ImageIcon icLogo = null;
		try {
			// The logo is loaded as a resource through the class loader; on failure the exception
			// goes to throwError with its second argument true.
			icLogo = ImageIconTools.getIcon(IC_File_2.getResourceInputStream(PririTix_AppWindow.class.getClassLoader(), "Industrial Cobotics logo.png"));
		} catch (IOException e) {
			PririTixContribution.throwError(e, true);
		}
		// The logo's own pixel size fixes the image label size.
		Dimension size = new Dimension(icLogo.getIconWidth(), icLogo.getIconHeight());
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		JLabel icImage = new JLabel();
		icImage.setAlignmentX(Component.CENTER_ALIGNMENT);
		icImage.setAlignmentY(Component.TOP_ALIGNMENT);
		icImage.setIcon(icLogo);
		icImage.setSize(size);
		icImage.setFocusable(false);
		JTextArea loadingText = new JTextArea();
		loadingText.setAlignmentX(Component.CENTER_ALIGNMENT);
		loadingText.setAlignmentY(Component.CENTER_ALIGNMENT);
		String sLoadingText = "";
		try {
			// The version comes from the project properties; if reading them throws IOException,
			// the text is built without it.
			sLoadingText = "Starting " 
					+ "iSee Ui License Server" 
					+ " v" 
					+ PririTixContribution.getProjectProperties().getProperty("version")
					+ " ...";
		} catch (IOException e) {
			sLoadingText = "Starting " 
					+ "iSee Ui License Server" 
					+ " ..." ;
		}
		loadingText.setText(sLoadingText);
		loadingText.setFont(new Font("Dialog", Font.PLAIN, 28));
		loadingText.setEditable(false);
		loadingText.setFocusable(false);
		// Caps the text area at its preferred size so the vertical BoxLayout does not stretch it.
		loadingText.setMaximumSize(loadingText.getPreferredSize());

		JDialog startupScreen = new JDialog();
		startupScreen.getContentPane().setLayout(new BoxLayout(startupScreen.getContentPane(), BoxLayout.Y_AXIS));
		startupScreen.getContentPane().setBackground(Color.WHITE);
		// The splash ignores close requests and has no title bar, so it only goes away when hidden
		// at the end of startup.
		startupScreen.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		startupScreen.setUndecorated(true);
		startupScreen.add(icImage);
		startupScreen.add(loadingText);
		startupScreen.setSize(startupScreen.getPreferredSize());

		// Centers using the size set from getPreferredSize; a 400x300 dialog on a 1920x1080 screen
		// is placed at (760, 390).
		Point locMidScreen = new Point( (screenSize.width-startupScreen.getSize().width)/2, (screenSize.height-startupScreen.getSize().height)/2 );
		startupScreen.setLocation(locMidScreen);
		startupScreen.pack();
		// Modeless and always on top, so the splash stays visible without blocking the rest of
		// startup.
		startupScreen.setModalityType(Dialog.ModalityType.MODELESS);
		startupScreen.setAlwaysOnTop(true);
		startupScreen.setVisible(true);

		try {
			// Runs after the splash is built, so the splash keeps the look and feel active before
			// this call; failures are only printed and startup continues.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}

		// Setup the View, controller and model
		ISee_Ui_LicenserServerView view = new ISee_Ui_LicenserServerView();
		PririTixContribution contribution = new PririTixContribution(view, frame);
		// The contribution gets the view and frame first, and only then is the view built with it,
		// so the contribution exists before the view uses it.
		view.build(contribution, frame);

		// Show application window
		view.setFrameVisible(true);

		/* Remove startup screen */
		startupScreen.setVisible(false);
		startupScreen = null;
	}

}
