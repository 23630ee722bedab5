/*
 * Stand-in for the maker's error dialog library (not available here): shows an exception's
 * message and stack trace in a modal error dialog no larger than the given size.
 */
package IC_ErrorHandling;

import java.awt.Component;
import java.awt.Dimension;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ThrowErrorMessage {

	/**
	 * The source folder names where the maker's build stored its sources; it is cut from the trace.
	 */
	public static void showMessage(Component parent, Exception e, String title, Path sourceFolder, Dimension maxSize) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		JTextArea text = new JTextArea(e.getMessage() + "\n\n" + trace.toString().replace(sourceFolder.toString(), ""));
		text.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(text);
		Dimension size = scrollPane.getPreferredSize();
		scrollPane.setPreferredSize(new Dimension(Math.min(size.width, maxSize.width), Math.min(size.height, maxSize.height)));
		JOptionPane.showMessageDialog(parent, scrollPane, title, JOptionPane.ERROR_MESSAGE);
	}
}
