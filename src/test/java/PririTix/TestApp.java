package PririTix;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import SyroTro.LicenseKey;
import URILicense.URIBuilderLicenseData;
import URILicense.URILicenseData;

/**
 * Starts the program as main does, with an empty store beside the classes, and answers its
 * dialogs: file choosers and prompts take the queued answers, and the text of every message is
 * kept.
 */
final class TestApp {

	static final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	/** A File or null for a chooser, a String for an input prompt, an option index for a choice. */
	static final ConcurrentLinkedDeque<Object> answers = new ConcurrentLinkedDeque<>();
	/** Handles the program's own dialogs (settings, about); it must hide them. */
	static volatile Consumer<JDialog> otherDialog = JDialog::dispose;
	private static boolean installed;

	static void start() throws Exception {
		if (!installed) {
			installed = true;
			Toolkit.getDefaultToolkit().addAWTEventListener(e -> answer((ComponentEvent) e), AWTEvent.COMPONENT_EVENT_MASK);
		}
		cleanUp();
		restart();
	}

	/** Leaves the folders beside the classes as the build made them. */
	static void cleanUp() throws IOException {
		for (Window window : Window.getWindows())
			window.dispose();
		deleteFolder(folder("Licenses"));
		deleteFolder(folder("AppData"));
		Files.createDirectories(folder("AppData"));
	}

	static void restart() throws Exception {
		messages.clear();
		answers.clear();
		otherDialog = JDialog::dispose;
		new PririTix_AppWindow(new String[0]);
		flush();
		messages.clear();
	}

	static Path folder(String name) {
		return Path.of(PririTixContribution.getApplicationFolderPath(), name);
	}

	private static void deleteFolder(Path folder) throws IOException {
		if (Files.exists(folder))
			try (Stream<Path> paths = Files.walk(folder)) {
				for (Path path : paths.sorted(Comparator.reverseOrder()).toList())
					Files.delete(path);
			}
	}

	private static void answer(ComponentEvent event) {
		if (event.getID() != ComponentEvent.COMPONENT_SHOWN || !(event.getComponent() instanceof JDialog))
			return;
		JDialog dialog = (JDialog) event.getComponent();
		JFileChooser chooser = find(dialog, JFileChooser.class);
		JOptionPane pane = find(dialog, JOptionPane.class);
		if (chooser != null) {
			Object file = answers.poll();
			if (file instanceof File) {
				chooser.setSelectedFile((File) file);
				chooser.approveSelection();
			} else {
				chooser.cancelSelection();
			}
		} else if (pane != null) {
			messages.add(text(dialog));
			Object answer = pane.getWantsInput() || pane.getOptions() != null ? answers.poll() : null;
			// after the pane's own reset of its value on showing
			SwingUtilities.invokeLater(() -> {
				if (pane.getWantsInput())
					pane.setInputValue(answer);
				pane.setValue(pane.getOptions() != null ? pane.getOptions()[(Integer) answer] : JOptionPane.OK_OPTION);
			});
		} else {
			otherDialog.accept(dialog);
		}
	}

	static <T> T find(Component component, Class<T> type) {
		List<T> found = all(component, type, new ArrayList<>());
		return found.isEmpty() ? null : found.get(0);
	}

	static <T> List<T> all(Component component, Class<T> type, List<T> found) {
		if (type.isInstance(component))
			found.add(type.cast(component));
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				all(child, type, found);
		return found;
	}

	static String text(Component component) {
		StringBuilder text = new StringBuilder();
		if (component instanceof JLabel && ((JLabel) component).getText() != null)
			text.append(((JLabel) component).getText()).append('\n');
		if (component instanceof JTextComponent)
			text.append(((JTextComponent) component).getText()).append('\n');
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				text.append(text(child));
		return text.toString();
	}

	/** Runs the action on the event thread, then waits until the dialogs it caused are answered. */
	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
		flush();
	}

	static void flush() throws Exception {
		long end = System.currentTimeMillis() + 5000;
		do {
			SwingUtilities.invokeAndWait(() -> {});
			SwingUtilities.invokeAndWait(() -> {});
		} while (Stream.of(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing())
				&& System.currentTimeMillis() < end);
	}

	static void await(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met; messages: " + messages);
			Thread.sleep(20);
		}
	}

	static void awaitMessage(String part) throws Exception {
		await(() -> shown(part));
	}

	static boolean shown(String part) {
		synchronized (messages) {
			return messages.stream().anyMatch(message -> message.contains(part));
		}
	}

	static URIBuilderLicenseData license(String id, String computerName, Date validUntil) {
		URIBuilderLicenseData data = new URIBuilderLicenseData(computerName, "iSee Ui Builder", "uuid-" + computerName, "1");
		data.licenseId = id;
		data.licenseType = URILicenseData.LicenseTypes.Full;
		data.licenseKeyType = URILicenseData.LicenseKeyTypes.Floating;
		data.validUntil = validUntil;
		return data;
	}

	/** A licence of this computer; tests make only expired ones. */
	static URIBuilderLicenseData thisComputerLicense(String id, Date validUntil) {
		URIBuilderLicenseData data = license(id, PririTixContribution.hardware.getHostName(), validUntil);
		data.machineUUID = PririTixContribution.hardware.getMachineUUID();
		return data;
	}

	static Date daysFromNow(int days) {
		return new Date(System.currentTimeMillis() + days * 86400000L);
	}

	/**
	 * Puts a key that was found Valid into the key model, behind the licence check. An Invalid key
	 * of another computer goes first: the re-check stops at it, so the Valid key is not checked
	 * again here, where it was not issued.
	 */
	static LicenseKey validKeyBehindCheck(String id) throws Exception {
		LicenseKey stop = new LicenseKey(license("stop-" + id, "other-pc", daysFromNow(-400)));
		URIBuilderLicenseData data = license(id, "other-pc", daysFromNow(30));
		data.licenseStatus = URILicenseData.LicenseStatus.Valid;
		LicenseKey key = new LicenseKey(data);
		write(folder("Licenses").resolve(id + ".license").toFile(), data);
		onEdt(() -> {
			PririTixContribution.getLicenseKeyTableModel().addLicenseKeyToData(stop);
			PririTixContribution.getLicenseKeyTableModel().addLicenseKeyToData(key);
		});
		return key;
	}

	static byte[] bytes(Object object) throws IOException {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		return bytes.toByteArray();
	}

	static File write(File file, Object content) throws IOException {
		Files.write(file.toPath(), bytes(content));
		return file;
	}
}
