/*
 * Builds the main Swing window of a license server application: a toolbar along the top and three
 * bottom tabs, each holding a sortable table (license keys, licenses, clients), plus three modal
 * dialogs that are built once and reused. build must run before anything else, since it creates
 * the frame, tables, toolbar and dialogs that every other method reads. Table models come from
 * PririTixContribution, and row selections, client double-clicks and the server Apply
 * button report back to its static methods. The client dialog writes edits straight into the
 * Client object passed to openClientSettingWindow. The static JOptionPane helpers use the shared
 * frame as their parent.
 */
package PririTix;

import Clients.Client;

import IC_File.IC_File_2;

import IC_Image.ImageIconTools;

import FenriRix.IC_ToggleSwitch;

import ObdeVik.AppProperties;

import BravoVo.ToolbarContribution;
import BravoVo.ToolbarView;

import DallaVan.LicenseServer;
import DallaVan.LicenseSocketThread;

import Style.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Instance fields hold the tables, toolbar and server dialogs. The frame and the client-settings
 * controls are static so the static helpers can reach them, so they point at whatever the most
 * recent call to build created.
 */
public class ISee_Ui_LicenserServerView {

	/**
	 * Owner of every dialog and parent of every JOptionPane shown here. It is null until build
	 * runs; JOptionPane then falls back to its default parent.
	 */
	private static JFrame frame;
	private JTable licenseKeyTable;
	private JTable licensesTable;
	private JTable clientsTable;
	private JDialog serverSettingsWindow;
	private JDialog serverAboutWindow;
	/**
	 * One client dialog and its controls are created by buildClientSettingsWindow and refilled by
	 * openClientSettingWindow for each client, so this single dialog serves every client.
	 */
	private static JDialog clientSettingsWindow;
	private static JTextField textFieldClientComputerName;
	private static JTextField textFieldClientComputerId;
	private static JTextField textFieldClientMaxCommutedDays;
	private static JTextArea textAreaClientLastConnected;
	private static JCheckBox checkBoxGrantClientPermission;
	private static JButton buttonClientSettingsApplyChange;
	/**
	 * Used as the frame's component name and as the prefix of the content pane's name.
	 */
	public static final String APPLICATION_NAME = "iSee Ui License Server";
	private ToolbarView toolbarView;
	private ToolbarContribution toolbarContribution;
	/**
	 * Width in pixels of the empty border on every side of each dialog's content panel.
	 */
	private int panelPadding = 5;
	/**
	 * Added to a dialog's preferred content height when openServerSettingsWindow and
	 * openServerAboutWindow size their dialogs; for example, 80 px of content becomes 127 px.
	 */
	private static int heightTitleDialog = 47;

	/**
	 * Application tab names.
	 */
	public enum TabNames
	{
		/**
		 * Each constant carries the text shown on its tab. The tab change listener maps the
		 * selected title back through valueOfLabel, so editing a label changes both the tab text
		 * and the lookup.
		 */
		SyroTro("License keys"),
		Licenses("Licenses"),
		Clients("Clients");
		
		/**
		 * Public and final, read directly when tabs are added in build.
		 */
		public final String label;

		private TabNames(String label)
		{
			this.label = label;
		}
		
		/**
		 * Linear search over the constants with a case-sensitive equals. "Clients" returns
		 * Clients, while "clients" or any unknown text returns null.
		 */
		public static TabNames valueOfLabel(String label)
		{
			for(TabNames e : values())
			{
				if(e.label.equals(label))
				{
					return e;
				}
			}
			return null;
		}
	}
	
	/**
	 * Build main iSee Ui License Server GUI.
	 * @param frameWindow the frame to build the GUI in
	 */
	public void build(PririTixContribution contribution, JFrame frameWindow)
	{
		// Stored first, before anything else, because every panel and dialog builder below reads
		// frame.getBackground() and uses the frame as owner or parent.
		frame = frameWindow;
		frame.setName(APPLICATION_NAME);
		
		//Set application icon
		ImageIcon initialFrameIcon = null;
		try {
			// The icon is read through the class loader's resources. An IOException goes to
			// throwError with true, and control then continues to the next line.
			initialFrameIcon = ImageIconTools.getIcon(IC_File_2.getResourceInputStream(PririTix_AppWindow.class.getClassLoader(), "iSee Ui logo.png"));
		} catch (IOException e) {
			PririTixContribution.throwError(e, true);
		}
		frame.setIconImage(initialFrameIcon.getImage());
		// Drops the local reference once the frame has taken the image.
		initialFrameIcon = null;

	    //Set window background
		frame.setBackground(Color.WHITE);
		// The content pane copies the white background so that panels and dialogs, which copy the
		// frame's background in turn, also come out white.
		frame.getContentPane().setBackground(frame.getBackground());
		
		//Set application size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Starts at full screen size and maximized at the origin, with 500x400 as the smallest the
		// user can shrink it to.
		frame.setSize(new Dimension(screenSize.width, screenSize.height));
		frame.setMinimumSize(new Dimension(500, 400));
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		frame.setLocation(new Point(0, 0));
		// Closing the window does nothing by default, so the only close path is the windowClosing
		// handler below.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		//Build main GUI container
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().setName(APPLICATION_NAME + " contentPane");		
		
		//Build toolbar
		toolbarView = new ToolbarView();
		// The toolbar contribution receives this view so toolbar actions can call back into it,
		// for example to open the dialogs.
		toolbarContribution = new ToolbarContribution(this);
		try {
			// If building the toolbar throws an IOException, the trace is printed and the frame
			// carries on with no toolbar in the north slot.
			frame.getContentPane().add(createToolBar(contribution), BorderLayout.NORTH);			
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		//Add window component listener
		frame.addComponentListener(new ComponentAdapter() {
			
			@Override
			public void componentResized(ComponentEvent e) {}
		});
		
	    //Add window listener
		frame.addWindowListener(new WindowAdapter() {
			
			@Override
			  public void windowClosing(WindowEvent e) {
				// Disposes the frame first, then hands shutdown to the contribution class.
				frame.dispose();
				PririTixContribution.closeApplication();
			}
		});
		
		//Set tab size
		Dimension tabSize = new Dimension(50, 40);
		
		//Create tabbed pane
		JTabbedPane tabbedPane = new JTabbedPane();
		// Tabs sit at the bottom and wrap onto extra rows instead of scrolling; not focusable, so
		// tabs take no keyboard focus ring.
		tabbedPane.setFocusable(false);
		tabbedPane.setBackground(frame.getBackground());
		tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
		tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
		
		//Add panes
		tabbedPane.addTab(TabNames.SyroTro.label, createLicenseKeysPanel());
		tabbedPane.addTab(TabNames.Licenses.label, createLicensesPanel());
		tabbedPane.addTab(TabNames.Clients.label, createClientsPanel());
		// Replaces each tab's title with a centred JLabel at least tabSize. A label with a
		// preferred size of 70x16 becomes 70x40; one of 30x16 becomes 50x40.
		for (int i = 0; i < tabbedPane.getTabCount(); i++)
		{
			JLabel tabLabel = new JLabel(tabbedPane.getTitleAt(i));
			tabLabel.setHorizontalAlignment(SwingConstants.CENTER);
			Dimension currentSize = tabLabel.getPreferredSize();
			tabLabel.setPreferredSize(new Dimension(
					Math.max(currentSize.width, tabSize.width),
					Math.max(currentSize.height, tabSize.height)));
			// Once a tab component is set, it draws in place of the plain title, while getTitleAt
			// still returns the title for the listener's lookup.
			tabbedPane.setTabComponentAt(i, tabLabel);           
		}
		
		//Add tab change listener
		tabbedPane.addChangeListener(new ChangeListener() {
			
			// Called after the user or code changes the selected tab. It needs all three table
			// fields to be set, which the addTab calls above ensure.
			public void stateChanged(ChangeEvent e) {
				
				int selectedIndex = ((JTabbedPane) e.getSource()).getSelectedIndex();
				String selectedTitle = ((JTabbedPane) e.getSource()).getTitleAt(selectedIndex);
				// Titles come only from TabNames labels, so the lookup finds the matching constant
				// for each of the three tabs.
				TabNames selectedTab = TabNames.valueOfLabel(selectedTitle);

				//Clear table selection
				licenseKeyTable.clearSelection();
				licensesTable.clearSelection();
				clientsTable.clearSelection();
				
				//Set toolbar visible depending on currently selected tab
				toolbarView.setToolbarVisible(selectedTab);				
			}
		});
		// The first addTab already selected index 0, and setting the same index fires no change
		// event, so the next lines set up the toolbar by hand instead of relying on the listener.
		tabbedPane.setSelectedIndex(0);
		frame.getContentPane().add(tabbedPane, BorderLayout.CENTER);
		// Shows the toolbar for the first tab explicitly, since the change listener has not run
		// yet.
		toolbarView.setToolbarVisible(TabNames.SyroTro);

		//Build server settings window
		buildServerSettingsWindow();
		
		//Build server about window
		buildServerAboutWindow();
		
		//Build client settings window
		buildClientSettingsWindow();		
	}

	/**
	 * Builds the license keys tab and assigns licenseKeyTable. The shared table model comes from
	 * the contribution class, so rows change when the contribution updates that model.
	 */
	private JPanel createLicenseKeysPanel()
	{
		JPanel licenseKeysPanel = new JPanel();
		licenseKeysPanel.setBackground(frame.getBackground());
		licenseKeysPanel.setLayout(new BoxLayout(licenseKeysPanel, BoxLayout.Y_AXIS));
		
		//Build license keys table
		licenseKeyTable = new JTable(PririTixContribution.getLicenseKeyTableModel());
		licenseKeyTable.setBackground(licenseKeysPanel.getBackground());
		// Single selection, so the listener only ever needs the first selected row.
		licenseKeyTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Installs a TableRowSorter, so getRowSorter() below is non-null and clicking a header
		// sorts the view without reordering the model.
		licenseKeyTable.setAutoCreateRowSorter(true);
		licenseKeyTable.setRowHeight(25);
		licenseKeyTable.setShowGrid(true);
		// Black at an alpha of 40 out of 255, giving faint grid lines.
		licenseKeyTable.setGridColor(new Color(0, 0, 0, 40));
		// Puts 10 px horizontal and 4 px vertical space between cells inside the 25 px row height.
		licenseKeyTable.setIntercellSpacing(new Dimension(10, 4));
		
		//Add table selection listener
		licenseKeyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			// Skips events fired while a mouse drag is still changing the selection, so each final
			// selection is reported once.
			@Override
			public void valueChanged(ListSelectionEvent e) {

				//Check if still adjusting
				if(e.getValueIsAdjusting())
					return;
				
				// View rows differ from model rows once sorted. If a sort puts model row 3 first,
				// clicking the top row sends 3, not 0. With nothing selected, the contribution is
				// told to clear instead.
				int[] selectedRows = licenseKeyTable.getSelectedRows();
				if(selectedRows.length > 0)				
					PririTixContribution.setLicenseKeyTableRowSelected(licenseKeyTable.getRowSorter().convertRowIndexToModel(selectedRows[0]));
				else
					PririTixContribution.clearLicenseKeyTableSelection();
			}
		});

		//Add scroll pane
		JScrollPane tableScrollPane = new JScrollPane(licenseKeyTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Left alignment matches the other children of the Y_AXIS BoxLayout panel, which is needed
		// for BoxLayout to line them up.
		tableScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		tableScrollPane.setBackground(licenseKeysPanel.getBackground());
		tableScrollPane.getViewport().setBackground(licenseKeysPanel.getBackground());		
		licenseKeysPanel.add(tableScrollPane);
		return licenseKeysPanel;
	}
	
	/**
	 * Builds the licenses tab and assigns licensesTable, wired the same way as the license keys
	 * table.
	 */
	private JPanel createLicensesPanel()
	{
		JPanel licensesPanel = new JPanel();
		licensesPanel.setBackground(frame.getBackground());
		licensesPanel.setLayout(new BoxLayout(licensesPanel, BoxLayout.Y_AXIS));		
		
		//Build licenses table
		licensesTable = new JTable(PririTixContribution.getLicenseTableModel());
		licensesTable.setBackground(licensesPanel.getBackground());
		licensesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Turns off row selection on this table; its selection listener below still forwards any
		// change in the row selection model.
		licensesTable.setRowSelectionAllowed(false);
		licensesTable.setAutoCreateRowSorter(true);
		licensesTable.setRowHeight(25);
		licensesTable.setShowGrid(true);
		licensesTable.setGridColor(new Color(0, 0, 0, 40));
		licensesTable.setIntercellSpacing(new Dimension(10, 4));

		//Add table selection listener
		licensesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {

				//Check if still adjusting
				if(e.getValueIsAdjusting())
					return;
				
				// Same view-to-model conversion as the license keys table, reported through
				// setLicensesTableRowSelected.
				int[] selectedRows = licensesTable.getSelectedRows();
				if(selectedRows.length > 0)				
					PririTixContribution.setLicensesTableRowSelected(licensesTable.getRowSorter().convertRowIndexToModel(selectedRows[0]));
				else
					PririTixContribution.clearLicensesTableSelection();
			}
		});

		//Add scroll pane
		JScrollPane tableScrollPane = new JScrollPane(licensesTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		tableScrollPane.setBackground(licensesPanel.getBackground());
		tableScrollPane.getViewport().setBackground(licensesPanel.getBackground());		
		licensesPanel.add(tableScrollPane);
		return licensesPanel;
	}

	/**
	 * Builds the clients tab and assigns clientsTable. Besides single-row selection, a
	 * double-click opens that client's settings through the contribution class.
	 */
	private JPanel createClientsPanel()
	{
		JPanel clientsPanel = new JPanel();
		clientsPanel.setBackground(frame.getBackground());
		clientsPanel.setLayout(new BoxLayout(clientsPanel, BoxLayout.Y_AXIS));
				
		//Build clients table
		clientsTable = new JTable(PririTixContribution.getClientsTableModel());
		clientsTable.setBackground(clientsPanel.getBackground());
		clientsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		clientsTable.setAutoCreateRowSorter(true);
		clientsTable.setRowHeight(25);
		clientsTable.setShowGrid(true);
		clientsTable.setGridColor(new Color(0, 0, 0, 40));
		clientsTable.setIntercellSpacing(new Dimension(10, 4));
				
		//Add table selection listener
		clientsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {

				//Check if still adjusting
				if(e.getValueIsAdjusting())
					return;
				
				// The first selected view row is converted to a model row before reporting, so
				// sorting by a column doesn't pick the wrong client.
				int[] selectedRows = clientsTable.getSelectedRows();
				if(selectedRows.length > 0)				
					PririTixContribution.setClientsTableRowSelected(clientsTable.getRowSorter().convertRowIndexToModel(selectedRows[0]));
				else
					PririTixContribution.clearClientsTableRowSelection();
			}
		});
		
		//Add table double selection listener
		clientsTable.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
		        // A single click is already handled by the selection listener; this handler reacts
		        // only to a click count of 2 or more, so a triple click also counts.
		        JTable target = (JTable) e.getSource();
		        if (e.getClickCount() >= 2 && target.getSelectedRow() != -1) {
		        	// The first click of a double-click has already selected the row under the
		        	// mouse, so the selected row is the one double-clicked; it is converted to its
		        	// model index. A click that selects no row (another mouse button) opens nothing.
		        	int row = clientsTable.getRowSorter().convertRowIndexToModel(target.getSelectedRow());
		            PririTixContribution.setClientTableRowDoubleSelected(row);
		        }
		    }
		});
		
		//Add scroll pane
		JScrollPane tableScrollPane = new JScrollPane(clientsTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		tableScrollPane.setBackground(clientsPanel.getBackground());
		tableScrollPane.getViewport().setBackground(clientsPanel.getBackground());		
		clientsPanel.add(tableScrollPane);
		return clientsPanel;
	}

	/**
	 * Create and build a dialog window for iSee Ui License server settings.
	 */
	private void buildServerSettingsWindow()
	{
		//Create settings window
		serverSettingsWindow = new JDialog(frame, "Server settings");
		// Modal, so setVisible(true) in openServerSettingsWindow blocks its caller until the
		// dialog is hidden or closed.
		serverSettingsWindow.setBackground(frame.getBackground());
		serverSettingsWindow.setModal(true);
		
		//Declare button apply
		JButton buttonApply = new JButton();
		
		//Build settings panel
		JPanel settingsPanel = new JPanel();
		// buttonApply was created above, before the rows, so the port field and switch listeners
		// can capture it; its text, size and listener are set further down.
		settingsPanel.setBackground(serverSettingsWindow.getBackground());
		settingsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		settingsPanel.setBorder(BorderFactory.createEmptyBorder(panelPadding, panelPadding, panelPadding, panelPadding));
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
		
		//Build server port number settings row
		JPanel serverPortNumberPanel = new JPanel();
		serverPortNumberPanel.setBackground(settingsPanel.getBackground());
		serverPortNumberPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		serverPortNumberPanel.setLayout(new BoxLayout(serverPortNumberPanel, BoxLayout.X_AXIS));
		
		// A non-editable, non-focusable JTextArea serves as the label; its sizes are pinned to its
		// preferred size.
		JTextArea textAreaPortNumber = new JTextArea();
		textAreaPortNumber.setAlignmentY(0.5f);
		textAreaPortNumber.setBackground(serverPortNumberPanel.getBackground());
		textAreaPortNumber.setText("Port number:");
		textAreaPortNumber.setEditable(false);
		textAreaPortNumber.setFocusable(false);
		// Setting the minimum and maximum to the preferred size stops the X_AXIS BoxLayout from
		// stretching or squeezing this label.
		textAreaPortNumber.setMinimumSize(textAreaPortNumber.getPreferredSize());
		textAreaPortNumber.setMaximumSize(textAreaPortNumber.getPreferredSize());
		
		JTextField textFieldPortNumber = new JTextField();
		textFieldPortNumber.setAlignmentY(0.5f);
		textFieldPortNumber.setBackground(serverPortNumberPanel.getBackground());
		// The current port is written before the document listener is attached, so filling the
		// field here does not enable Apply.
		textFieldPortNumber.setText(Integer.toString(LicenseServer.getPort()));
		textFieldPortNumber.setPreferredSize(GUI.getSizeIntTextField());
		textFieldPortNumber.setMinimumSize(textFieldPortNumber.getPreferredSize());
		textFieldPortNumber.setMaximumSize(textFieldPortNumber.getPreferredSize());
		// Any insert, remove or attribute change enables Apply. The text is not checked until
		// Apply is pressed.
		textFieldPortNumber.getDocument().addDocumentListener(new DocumentListener() {

		    @Override
		    public void removeUpdate(DocumentEvent e) {	updateChange();}

		    @Override
		    public void insertUpdate(DocumentEvent e) {	updateChange();}

		    @Override
		    public void changedUpdate(DocumentEvent e) { updateChange(); }

		    private void updateChange() {

		    	buttonApply.setEnabled(true);
		    }
		});
		
		serverPortNumberPanel.add(textAreaPortNumber);
    	serverPortNumberPanel.add(GUI.createSmallHorizontalSpacing());
    	serverPortNumberPanel.add(textFieldPortNumber);
		// The row's minimum is its preferred size, so the settings panel cannot shrink it.
		serverPortNumberPanel.setMinimumSize(serverPortNumberPanel.getPreferredSize());
		
		//Build server auto start settings row
		JPanel serverAutoStartPanel = new JPanel();
		serverAutoStartPanel.setBackground(settingsPanel.getBackground());
		serverAutoStartPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		serverAutoStartPanel.setLayout(new BoxLayout(serverAutoStartPanel, BoxLayout.X_AXIS));
		
		JTextArea textAreaAutoStart = new JTextArea();
		textAreaAutoStart.setAlignmentY(0.5f);
		textAreaAutoStart.setBackground(serverAutoStartPanel.getBackground());
		textAreaAutoStart.setText("Auto start");
		textAreaAutoStart.setEditable(false);
		textAreaAutoStart.setFocusable(false);
		textAreaAutoStart.setMinimumSize(textAreaAutoStart.getPreferredSize());
		textAreaAutoStart.setMaximumSize(textAreaAutoStart.getPreferredSize());

		IC_ToggleSwitch switchAutoStartServer = new IC_ToggleSwitch();
		switchAutoStartServer.setAlignmentY(0.5f);
		switchAutoStartServer.setOrientation(SwingConstants.HORIZONTAL);
		switchAutoStartServer.setPreferredSize(new Dimension(50, 20));
		// Boolean.parseBoolean yields true only for "true" in any letter case; a missing property
		// (null) or any other text gives false.
		switchAutoStartServer.setSelected(Boolean.parseBoolean(AppProperties.getProperty(AppProperties.PropertiesFields.licenseServerAutoStart)), false);
		switchAutoStartServer.setFocusable(true);
		switchAutoStartServer.setMinimumSize(switchAutoStartServer.getPreferredSize());
		switchAutoStartServer.setMaximumSize(switchAutoStartServer.getPreferredSize());
		// Flipping the switch enables Apply, just as editing the port does.
		switchAutoStartServer.addEventSwitchSelected(new IC_ToggleSwitch.EventSwitchSelected() {
			
			@Override
			public void onSelected(boolean bSelected) {

				buttonApply.setEnabled(true);
			}
		});

		serverAutoStartPanel.add(textAreaAutoStart);
		serverAutoStartPanel.add(GUI.createSmallHorizontalSpacing());
		serverAutoStartPanel.add(switchAutoStartServer);
		serverAutoStartPanel.setMinimumSize(serverAutoStartPanel.getPreferredSize());
		
		//Build gui apply button row
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(settingsPanel.getBackground());
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		buttonApply.setAlignmentY(0.5f);
		buttonApply.setText("Apply");
		// Starts disabled, so Apply cannot be used until the port or switch changes.
		buttonApply.setEnabled(false);
		buttonApply.setMinimumSize(buttonApply.getPreferredSize());
		buttonApply.setMaximumSize(buttonApply.getPreferredSize());
		// Works through mousePressed, so the values are read and applied as soon as the button is
		// pressed.
		buttonApply.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e)
			{
				//check if it was enabled
				if(!buttonApply.isEnabled())
					return;

				// Both values are read before parsing, so the switch state is taken as shown even
				// if the port text is bad.
				String sNewPortNumber = textFieldPortNumber.getText();
				boolean bAutoStartServer = switchAutoStartServer.isSelected();

				try {
					
					//Set new server port number and auto start setting
					int newPortNumber = Integer.parseInt(sNewPortNumber);
					// If parseInt throws (for example on "80a" or an empty field), or
					// setNewServerPortNumber does, the catch below still sets auto start and shows
					// the error.
					PririTixContribution.setNewServerPortNumber(newPortNumber);					
					PririTixContribution.setNewAutoStartServer(bAutoStartServer);
					
				} catch (Exception error) {
					
					//Reset field to previous value
					textFieldPortNumber.setText(Integer.toString(LicenseServer.getPort()));
					PririTixContribution.setNewAutoStartServer(bAutoStartServer);
					PririTixContribution.throwError(error, false);
					// The finally block still runs after this return. Resetting the text above
					// fired document events that enabled Apply, and the finally then disables it
					// again.
					return;
					
				} finally {
					
					//Disable button till a new change is made
					buttonApply.setEnabled(false);
				} 
			}
		});
		
		// Glue on both sides centres the button in its row.
		buttonPanel.add(GUI.createHorizontalGlue());
		buttonPanel.add(buttonApply);
		buttonPanel.add(GUI.createHorizontalGlue());
		buttonPanel.setMinimumSize(buttonPanel.getPreferredSize());

		// Rows stack top to bottom as port, auto start, then Apply, with vertical spacing in
		// between.
		settingsPanel.add(serverPortNumberPanel);
		settingsPanel.add(GUI.createVerticalSpacing());
		settingsPanel.add(serverAutoStartPanel);
		settingsPanel.add(GUI.createVerticalSpacing());
		settingsPanel.add(buttonPanel);
		// The panel's minimum is its preferred size, so the dialog cannot shrink it below its
		// content.
		settingsPanel.setMinimumSize(settingsPanel.getPreferredSize());		
		// The dialog stays hidden here; openServerSettingsWindow sizes, places and shows it.
		serverSettingsWindow.add(settingsPanel);
	}
	
	private void buildServerAboutWindow()
	{
		//Create about window
		serverAboutWindow = new JDialog(frame, "About iSee Ui License Server");
		// Modal like the settings dialog; its contents are fixed at build time and not refreshed
		// on each open.
		serverAboutWindow.setBackground(frame.getBackground());
		serverAboutWindow.setModal(true);

		//Build about screen panel
		JPanel aboutScreenPanel = new JPanel();
		aboutScreenPanel.setLayout(new BoxLayout(aboutScreenPanel, BoxLayout.Y_AXIS));
		aboutScreenPanel.setBorder(BorderFactory.createEmptyBorder(panelPadding, panelPadding, panelPadding, panelPadding));
		aboutScreenPanel.setBackground(frame.getBackground());

		// vertical spacing
    	aboutScreenPanel.add(GUI.createVerticalSpacing());
    	
		//IC logo
		try {
			// The logo is read from class loader resources and scaled through ImageIconTools
			// before being wrapped in a JLabel.
			JLabel icLogo = new JLabel(
					ImageIconTools.getScaledImageIcon(
							ImageIconTools.getIcon(
									IC_File_2.getResourceInputStream(ISee_Ui_LicenserServerView.class.getClassLoader(), 
											"Industrial Cobotics logo.png")), 
											true, 
											new Dimension(250, 1)));
			icLogo.setAlignmentX(Component.LEFT_ALIGNMENT);
			icLogo.setMinimumSize(icLogo.getPreferredSize());
			icLogo.setFocusable(false);
			aboutScreenPanel.add(icLogo);
		} catch (IOException e1) {
			// On an IOException, only a console message is printed and the dialog is built without
			// the logo.
			System.out.println("could not load IC logo!");
		}
		
		// vertical spacing
    	aboutScreenPanel.add(GUI.createVerticalSpacing());
    	// Three spacers in a row give a larger gap between the logo and the notice text.
    	aboutScreenPanel.add(GUI.createVerticalSpacing());
    	aboutScreenPanel.add(GUI.createVerticalSpacing());
		
		//Copy right text
		JTextArea copyRight = new JTextArea();
		copyRight.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Fixed notice text, pinned to its preferred size like the other text areas.
		copyRight.setText("Copyright \u00A9 2022, Example Robotics Ltd. All rights reserved");
		copyRight.setAlignmentY(0.5f);
		copyRight.setMinimumSize(copyRight.getPreferredSize());
		copyRight.setMaximumSize(copyRight.getPreferredSize());
		copyRight.setEditable(false);
		copyRight.setFocusable(false);
		aboutScreenPanel.add(copyRight);

		// vertical spacing
    	aboutScreenPanel.add(GUI.createVerticalSpacing());
    	aboutScreenPanel.add(GUI.createVerticalSpacing());
		
		//Info text
		JTextArea info = new JTextArea();
		info.setAlignmentX(Component.LEFT_ALIGNMENT);
		info.setAlignmentY(0.5f);
		info.setText("The iSee Ui License Server allows one to efficientely manage floating licenses for the iSee Ui Builder.\n"
				+ "A user of the iSee Ui Builder can request a floating license over the network from the server.\n"
				+ "For more information, consult the iSee Ui License Server user manual.");
		// Widens the multi-line info text by 20 px beyond its preferred width, then pins minimum,
		// preferred and maximum to that size.
		Dimension prefSize = new Dimension(info.getPreferredSize().width + 20, info.getPreferredSize().height);
		info.setPreferredSize(prefSize);
		info.setMinimumSize(prefSize);
		info.setMaximumSize(prefSize);
		info.setEditable(false);
		info.setFocusable(false);
		aboutScreenPanel.add(info);

		// vertical spacing
    	aboutScreenPanel.add(GUI.createVerticalSpacing());
    	aboutScreenPanel.add(GUI.createVerticalSpacing());
    	aboutScreenPanel.add(GUI.createVerticalSpacing());

		//Version info
		JTextArea versionInfo = new JTextArea();
		versionInfo.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Defaults to an empty string, then is replaced by the "version" property from the
		// contribution's project properties.
		String version = "";
		try {
			version = PririTixContribution.getProjectProperties().getProperty("version");
		} catch (IOException e) {
			// If reading the properties throws an IOException, the dialog shows "Version:
			// unknown".
			version = "unknown";
		}
		versionInfo.setText("Version: " + version);
		versionInfo.setAlignmentY(0.5f);
		versionInfo.setMinimumSize(versionInfo.getPreferredSize());
		versionInfo.setMaximumSize(versionInfo.getPreferredSize());
		versionInfo.setEditable(false);
		versionInfo.setFocusable(false);
		aboutScreenPanel.add(versionInfo);

		// very small vertical spacing
    	aboutScreenPanel.add(GUI.createVerySmallVerticalSpacing());

		//Compatible text info
		JTextArea compatibleInfo = new JTextArea();
		compatibleInfo.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Static compatibility text sized to its content.
		compatibleInfo.setText("Compatible with iSee Ui Builder version: " + LicenseSocketThread.compatibleBuilderVersion + " and higher.");
		compatibleInfo.setAlignmentY(0.5f);
		compatibleInfo.setMinimumSize(compatibleInfo.getPreferredSize());
		compatibleInfo.setMaximumSize(compatibleInfo.getPreferredSize());
		compatibleInfo.setEditable(false);
		compatibleInfo.setFocusable(false);
		aboutScreenPanel.add(compatibleInfo);

		//Update about window size
		aboutScreenPanel.setMinimumSize(aboutScreenPanel.getPreferredSize());
		// Like the settings dialog, it is shown only through openServerAboutWindow.
		serverAboutWindow.add(aboutScreenPanel);
	}
	
	private void buildClientSettingsWindow()
	{

		//Create client settings window
		clientSettingsWindow = new JDialog(frame);
		clientSettingsWindow.setBackground(frame.getBackground());
		// Modal, so the setVisible(true) call at the end of openClientSettingWindow blocks until
		// Apply hides the dialog or the user closes it.
		clientSettingsWindow.setModal(true);

		//Build client settings panel
		JPanel clientSettingsPanel = new JPanel();
		clientSettingsPanel.setBackground(clientSettingsWindow.getBackground());
		clientSettingsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		clientSettingsPanel.setBorder(BorderFactory.createEmptyBorder(panelPadding, panelPadding, panelPadding, panelPadding));
		clientSettingsPanel.setLayout(new BoxLayout(clientSettingsPanel, BoxLayout.Y_AXIS));
		
		//Build the rows in the client settings panel
		JPanel clientComputerNamePanel = new JPanel();
		clientComputerNamePanel.setBackground(clientSettingsPanel.getBackground());
		clientComputerNamePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		clientComputerNamePanel.setLayout(new BoxLayout(clientComputerNamePanel, BoxLayout.X_AXIS));
		
			// This label is left-aligned in X as well, unlike the labels in the later rows.
			JTextArea clientComputerNameText = new JTextArea();
			clientComputerNameText.setAlignmentX(Component.LEFT_ALIGNMENT);
			clientComputerNameText.setAlignmentY(0.5f);
			clientComputerNameText.setBackground(clientComputerNamePanel.getBackground());
			clientComputerNameText.setText("Computer name:");
			clientComputerNameText.setEditable(false);
			clientComputerNameText.setFocusable(false);
			clientComputerNameText.setMinimumSize(clientComputerNameText.getPreferredSize());
			clientComputerNameText.setMaximumSize(clientComputerNameText.getPreferredSize());
			
			textFieldClientComputerName = new JTextField();
			textFieldClientComputerName.setAlignmentX(Component.LEFT_ALIGNMENT);
			textFieldClientComputerName.setAlignmentY(0.5f);
			textFieldClientComputerName.setBackground(clientComputerNamePanel.getBackground());
			// Read-only by default; openClientSettingWindow sets whether the name can be edited on
			// each open.
			textFieldClientComputerName.setEditable(false);
			// Gives both identity fields a 253x22 floor; openClientSettingWindow later matches
			// their preferred widths.
			textFieldClientComputerName.setMinimumSize(new Dimension(253, 22));
			// Apply is enabled only while the trimmed name is non-empty: typing "  " disables it,
			// while "PC1" enables it. This listener also fires when openClientSettingWindow fills
			// the field.
			textFieldClientComputerName.getDocument().addDocumentListener(new DocumentListener() {

			    @Override
			    public void removeUpdate(DocumentEvent e) { updateChange(); }

			    @Override
			    public void insertUpdate(DocumentEvent e) { updateChange(); }

			    @Override
			    public void changedUpdate(DocumentEvent e) { updateChange(); }

			    private void updateChange() {

			    	String clientName = textFieldClientComputerName.getText().trim();
			    	buttonClientSettingsApplyChange.setEnabled(!clientName.isEmpty());
			    }
			});
			
			clientComputerNamePanel.add(clientComputerNameText);
			clientComputerNamePanel.add(GUI.createSmallHorizontalSpacing());
			clientComputerNamePanel.add(textFieldClientComputerName);
			clientComputerNamePanel.add(GUI.createHorizontalGlue());
			
		JPanel clientComputerIdPanel = new JPanel();
		clientComputerIdPanel.setBackground(clientSettingsPanel.getBackground());
		clientComputerIdPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		clientComputerIdPanel.setLayout(new BoxLayout(clientComputerIdPanel, BoxLayout.X_AXIS));
		
			JTextArea clientComputerIdText = new JTextArea();
			clientComputerIdText.setAlignmentY(0.5f);
			clientComputerIdText.setBackground(clientComputerIdPanel.getBackground());
			clientComputerIdText.setText("Computer ID:");
			clientComputerIdText.setEditable(false);
			clientComputerIdText.setFocusable(false);
			clientComputerIdText.setMinimumSize(clientComputerIdText.getPreferredSize());
			clientComputerIdText.setMaximumSize(clientComputerIdText.getPreferredSize());
			
			// Always read-only; the client ID is only shown.
			textFieldClientComputerId = new JTextField();
			textFieldClientComputerId.setAlignmentY(0.5f);
			textFieldClientComputerId.setBackground(clientComputerIdPanel.getBackground());
			textFieldClientComputerId.setMinimumSize(new Dimension(253, 22));
			textFieldClientComputerId.setEditable(false);
			
			clientComputerIdPanel.add(clientComputerIdText);
			clientComputerIdPanel.add(GUI.createSmallHorizontalSpacing());
			clientComputerIdPanel.add(textFieldClientComputerId);
			
		JPanel clientLastConnectedPanel = new JPanel();
		clientLastConnectedPanel.setBackground(clientSettingsPanel.getBackground());
		clientLastConnectedPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		clientLastConnectedPanel.setLayout(new BoxLayout(clientLastConnectedPanel, BoxLayout.X_AXIS));
		
			JTextArea clientLastConnectedText = new JTextArea();
			clientLastConnectedText.setAlignmentY(0.5f);
			clientLastConnectedText.setBackground(clientLastConnectedPanel.getBackground());
			clientLastConnectedText.setText("Last connected:");
			clientLastConnectedText.setEditable(false);
			clientLastConnectedText.setFocusable(false);
			clientLastConnectedText.setMinimumSize(clientLastConnectedText.getPreferredSize());
			clientLastConnectedText.setMaximumSize(clientLastConnectedText.getPreferredSize());
			
			// Shows the client's last connection time as text; it is resized to its content on
			// each open.
			textAreaClientLastConnected = new JTextArea();
			textAreaClientLastConnected.setAlignmentY(0.5f);
			textAreaClientLastConnected.setBackground(clientLastConnectedPanel.getBackground());
			textAreaClientLastConnected.setEditable(false);
			
			clientLastConnectedPanel.add(clientLastConnectedText);
			clientLastConnectedPanel.add(GUI.createSmallHorizontalSpacing());
			clientLastConnectedPanel.add(textAreaClientLastConnected);
			
			
		JPanel clientPermissionPanel = new JPanel();
		clientPermissionPanel.setBackground(clientSettingsPanel.getBackground());
		clientPermissionPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		clientPermissionPanel.setLayout(new BoxLayout(clientPermissionPanel, BoxLayout.X_AXIS));
		
			JTextArea clientPermissionText = new JTextArea();
			clientPermissionText.setAlignmentY(0.5f);
			clientPermissionText.setBackground(clientPermissionPanel.getBackground());
			clientPermissionText.setText("Permissions:");
			clientPermissionText.setEditable(false);
			clientPermissionText.setFocusable(false);
			clientPermissionText.setMinimumSize(clientPermissionText.getPreferredSize());
			clientPermissionText.setMaximumSize(clientPermissionText.getPreferredSize());
			
			// Tracks whether the client may receive licenses. It is written back to the Client
			// only when Apply is pressed.
			checkBoxGrantClientPermission = new JCheckBox();
			checkBoxGrantClientPermission.setAlignmentY(0.5f);
			checkBoxGrantClientPermission.setBackground(clientPermissionPanel.getBackground());
			checkBoxGrantClientPermission.setText("Grant licenses to client");
			checkBoxGrantClientPermission.setMinimumSize(checkBoxGrantClientPermission.getPreferredSize());
			checkBoxGrantClientPermission.setMaximumSize(checkBoxGrantClientPermission.getPreferredSize());
			
			// Fires only on user clicks, not on programmatic setSelected. It enables Apply, and
			// the max-days field is usable only while permission is granted.
			checkBoxGrantClientPermission.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					
					buttonClientSettingsApplyChange.setEnabled(true);
					textFieldClientMaxCommutedDays.setEnabled(checkBoxGrantClientPermission.isSelected());
				}
			});
			
			clientPermissionPanel.add(clientPermissionText);
			clientPermissionPanel.add(GUI.createSmallHorizontalSpacing());
			clientPermissionPanel.add(checkBoxGrantClientPermission);
			clientPermissionPanel.setMinimumSize(clientPermissionPanel.getPreferredSize());
			clientPermissionPanel.setMaximumSize(clientPermissionPanel.getPreferredSize());
			
		JPanel clientMaxCommutedDayPanel = new JPanel();
		clientMaxCommutedDayPanel.setBackground(clientSettingsPanel.getBackground());
		clientMaxCommutedDayPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		clientMaxCommutedDayPanel.setLayout(new BoxLayout(clientMaxCommutedDayPanel, BoxLayout.X_AXIS));
		
			JTextArea clientMaxCommutedDaysText = new JTextArea();
			clientMaxCommutedDaysText.setAlignmentY(0.5f);
			clientMaxCommutedDaysText.setBackground(clientMaxCommutedDayPanel.getBackground());
			clientMaxCommutedDaysText.setText("Max days to commute:");
			clientMaxCommutedDaysText.setEditable(false);
			clientMaxCommutedDaysText.setFocusable(false);
			clientMaxCommutedDaysText.setMinimumSize(clientMaxCommutedDaysText.getPreferredSize());
			clientMaxCommutedDaysText.setMaximumSize(clientMaxCommutedDaysText.getPreferredSize());
			
			// Holds the max commute days as text; it is parsed only when Apply is pressed.
			textFieldClientMaxCommutedDays = new JTextField();
			textFieldClientMaxCommutedDays.setAlignmentY(0.5f);
			textFieldClientMaxCommutedDays.setBackground(clientMaxCommutedDayPanel.getBackground());
			textFieldClientMaxCommutedDays.setPreferredSize(GUI.getSizeIntTextField());
			textFieldClientMaxCommutedDays.setMinimumSize(textFieldClientMaxCommutedDays.getPreferredSize());
			textFieldClientMaxCommutedDays.setMaximumSize(textFieldClientMaxCommutedDays.getPreferredSize());
			// Any edit enables Apply without checking the text, including the setText done on each
			// open.
			textFieldClientMaxCommutedDays.getDocument().addDocumentListener(new DocumentListener() {

			    @Override
			    public void removeUpdate(DocumentEvent e) { updateChange(); }

			    @Override
			    public void insertUpdate(DocumentEvent e) { updateChange(); }

			    @Override
			    public void changedUpdate(DocumentEvent e) { updateChange(); }

			    private void updateChange() {

			    	buttonClientSettingsApplyChange.setEnabled(true);
			    }
			});
			
			
			clientMaxCommutedDayPanel.add(clientMaxCommutedDaysText);
			clientMaxCommutedDayPanel.add(GUI.createSmallHorizontalSpacing());
			clientMaxCommutedDayPanel.add(textFieldClientMaxCommutedDays);
			clientMaxCommutedDayPanel.setMinimumSize(clientMaxCommutedDayPanel.getPreferredSize());
			clientMaxCommutedDayPanel.setMaximumSize(clientMaxCommutedDayPanel.getPreferredSize());

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBackground(clientSettingsPanel.getBackground());
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		
			// No listener is attached here; openClientSettingWindow adds a new one on each open,
			// bound to the client being shown.
			buttonClientSettingsApplyChange = new JButton();
			buttonClientSettingsApplyChange.setAlignmentY(0.5f);
			buttonClientSettingsApplyChange.setText("Apply");
			buttonClientSettingsApplyChange.setEnabled(false);
			buttonClientSettingsApplyChange.setMinimumSize(buttonClientSettingsApplyChange.getPreferredSize());
			buttonClientSettingsApplyChange.setMaximumSize(buttonClientSettingsApplyChange.getPreferredSize());

			buttonPanel.add(GUI.createHorizontalGlue());
			buttonPanel.add(buttonClientSettingsApplyChange);
			buttonPanel.add(GUI.createHorizontalGlue());

		//Build client settings panel
		clientSettingsPanel.add(clientComputerNamePanel);
		// Rows stack as name, ID, last connected, permission, max days, then Apply, with vertical
		// spacing in between.
		clientSettingsPanel.add(GUI.createVerticalSpacing());
		clientSettingsPanel.add(clientComputerIdPanel);
		clientSettingsPanel.add(GUI.createVerticalSpacing());
		clientSettingsPanel.add(clientLastConnectedPanel);
		clientSettingsPanel.add(GUI.createVerticalSpacing());
		clientSettingsPanel.add(clientPermissionPanel);
		clientSettingsPanel.add(GUI.createVerticalSpacing());
		clientSettingsPanel.add(clientMaxCommutedDayPanel);
		clientSettingsPanel.add(GUI.createVerticalSpacing());
		clientSettingsPanel.add(buttonPanel);
		// Shown only through openClientSettingWindow, which also packs and centres it.
		clientSettingsWindow.add(clientSettingsPanel);
	}
	
	public static void showMessage(String message)
	{
		// Shortcut that shows an information dialog titled "Message".
		showMessage(message, "Message", JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void showMessage(String message, String title, int messageType)
	{
		// Blocks until the user dismisses the dialog.
		JOptionPane.showMessageDialog(frame, message, title, messageType);
	}

	public static String getWarningInputDialog(String message, String title)
	{
		// Returns the typed text, or null if the user cancels or closes the dialog.
		return JOptionPane.showInputDialog(frame, message, title, JOptionPane.WARNING_MESSAGE);
	}
	
	public static int getYesNoCancelOptionPane(String message, String title, Object[] options, Object defaultOption)
	{
		// Returns the index of the chosen option in options, or JOptionPane.CLOSED_OPTION (-1) if
		// the dialog is closed without a choice.
		return JOptionPane.showOptionDialog(frame, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, defaultOption);
	}
	
	public static int getLicenseFileAlreadyExistsOptionPane(String licensefileName)
	{
		// Indexes 0, 1 and 2 map to Yes, No and Cancel in the value this method returns.
		Object[] options = { "Yes", "No", "Cancel" };
		String message = "The file license file " + licensefileName + " already exists!\nDo you want to overwrite the existing license file?";
		String title = licensefileName;
		// Yes is the default button; the file name doubles as the dialog title.
		return getYesNoCancelOptionPane(message, title, options, options[0]);
	}
	

	
	/**
	 * Fills a new JToolBar through toolbarView with toolbarContribution, so both must be set
	 * first, as build does just before calling this.
	 */
	private JToolBar createToolBar(PririTixContribution contribution) throws IOException {
		
		JToolBar toolbar = new JToolBar();
		toolbar.setBackground(frame.getBackground());
		toolbarView.buildToolbar(toolbar, toolbarContribution);
		return toolbar;
	}

	public void setFrameVisible(boolean bVisible)
	{
		// build sets up the frame but never shows it; this is the call that makes it appear.
		frame.setVisible(bVisible);
	}
	
	/**
	 * Open the iSee Ui License Server settings window.
	 */
	public void openServerSettingsWindow()
	{
		//initial open windows position
		Dimension sizeSettingsWindow = new Dimension(Math.max(serverSettingsWindow.getContentPane().getPreferredSize().width, 250), Math.max(serverSettingsWindow.getContentPane().getPreferredSize().height + heightTitleDialog, 100));
		// Width is at least 250 and height is the content's preferred height plus
		// heightTitleDialog, at least 100. A preferred size of 200x80 gives 250x127; a preferred
		// size of 300x40 gives 300x100. The content's size stays the same, so the dialog does not
		// grow on every open.
		serverSettingsWindow.setPreferredSize(sizeSettingsWindow);
		serverSettingsWindow.setMinimumSize(serverSettingsWindow.getPreferredSize());
		// Centres the size that pack gives below over the frame: x = frame x + (frame width − dialog
		// width) / 2, and y in the same way.
		serverSettingsWindow.setLocation(new Point(
				frame.getLocation().x + (frame.getSize().width - sizeSettingsWindow.width) / 2, 
				frame.getLocation().y + (frame.getSize().height - sizeSettingsWindow.height) / 2));
		// pack lays out the dialog using the preferred size set above.
		serverSettingsWindow.pack();
		// Blocks the caller until the modal dialog is closed.
		serverSettingsWindow.setVisible(true);
	}
	
	/**
	 * Open the iSee Ui License Server about window.
	 */
	public void openServerAboutWindow()
	{
		//initial open windows position
		Dimension sizeAboutWindow = new Dimension(Math.max(serverAboutWindow.getContentPane().getPreferredSize().width, 250), Math.max(serverAboutWindow.getContentPane().getPreferredSize().height + heightTitleDialog, 100));
		// Same sizing rule as the settings dialog: at least 250 wide, with heightTitleDialog added
		// to the height and a floor of 100.
		serverAboutWindow.setPreferredSize(sizeAboutWindow);
		serverAboutWindow.setMinimumSize(serverAboutWindow.getPreferredSize());
		// Centred over the frame using the size that pack gives below.
		serverAboutWindow.setLocation(new Point(
				frame.getLocation().x + (frame.getSize().width - sizeAboutWindow.width) / 2, 
				frame.getLocation().y + (frame.getSize().height - sizeAboutWindow.height) / 2));
		serverAboutWindow.pack();
		// Blocks until the about dialog is closed.
		serverAboutWindow.setVisible(true);
	}

	/**
	 * Opens the iSee Ui License Server client settings window.
	 * @param client the selected client to set the settings for
	 * @param bEditableComputerName true if the computer name can be changed false if not
	 */
	public static void openClientSettingWindow(Client client, boolean bEditableComputerName)
	{
	    // Needs build to have run, since it fills the static controls buildClientSettingsWindow
	    // created. The title is the client's computer name followed by " - Permissions".
	    clientSettingsWindow.setTitle(client.computerName + " - Permissions");
	    textFieldClientComputerName.setText(client.computerName);
	    // Only when editing is allowed does the Apply handler copy the name back to the client.
	    textFieldClientComputerName.setEditable(bEditableComputerName);
		textFieldClientComputerName.revalidate();
		textFieldClientComputerName.repaint();
	    textFieldClientComputerId.setText(client.computerId);
		// Takes the widest of both fields' minimum and preferred widths. For example, a minimum of
		// 253 with preferred widths of 120 and 300 gives 300, so both fields line up at 300.
		int maxWidth = Math.max(
				Math.max(textFieldClientComputerName.getMinimumSize().width, 
				textFieldClientComputerName.getPreferredSize().width),
				Math.max(
				textFieldClientComputerId.getMinimumSize().width, 
				textFieldClientComputerId.getPreferredSize().width));
		textFieldClientComputerName.setPreferredSize(
				new Dimension(
				maxWidth,
				textFieldClientComputerName.getPreferredSize().height));
		// An unbounded maximum width lets the name field grow with its X_AXIS row, while its
		// height stays at the preferred height.
		textFieldClientComputerName.setMaximumSize(
				new Dimension(
				Integer.MAX_VALUE,
				textFieldClientComputerName.getPreferredSize().height));
		textFieldClientComputerId.setPreferredSize(
				new Dimension(
				maxWidth,
				textFieldClientComputerId.getPreferredSize().height));
		textFieldClientComputerId.setMaximumSize(
				new Dimension(
				Integer.MAX_VALUE,
				textFieldClientComputerId.getPreferredSize().height));
	    // The last-connected text comes from the Client; its area is pinned to the size of that
	    // text.
	    textAreaClientLastConnected.setText(client.getLastConnectedDateAsString());
	    textAreaClientLastConnected.setMinimumSize(textAreaClientLastConnected.getPreferredSize());
	    textAreaClientLastConnected.setMaximumSize(textAreaClientLastConnected.getPreferredSize());
	    // Programmatic setSelected does not fire the checkbox's ActionListener, so the next line
	    // sets the max-days field's enabled state itself.
	    checkBoxGrantClientPermission.setSelected(client.getGrantLicense());
	    textFieldClientMaxCommutedDays.setEnabled(checkBoxGrantClientPermission.isSelected());
	    textFieldClientMaxCommutedDays.setText(Integer.toString(client.getMaxCommuteDays()));
	    
	    //Remove the listener of a previous open; the look and feel's own listener stays
	    MouseListener[] buttonApplyListeners = buttonClientSettingsApplyChange.getMouseListeners();
	    for (MouseListener listener : buttonApplyListeners)
	    	if (listener.getClass().getEnclosingClass() == ISee_Ui_LicenserServerView.class)
	    		buttonClientSettingsApplyChange.removeMouseListener(listener);
	    
	    //Add new button apply listener
	    buttonClientSettingsApplyChange.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent e) {
				
				//check if it was enabled
				if(!buttonClientSettingsApplyChange.isEnabled())
					return;
				
				//Change computer name if editable
				if (bEditableComputerName)
					client.computerName = textFieldClientComputerName.getText().trim();
				
				//set new permission
				boolean bNewAllowed = checkBoxGrantClientPermission.isSelected();
				// Permission is written before the days are parsed, so it is kept even if the days
				// text turns out to be bad.
				client.setGrantLicense(bNewAllowed);

				//Set new max commuted days
				String sNewMaxCommutedDays = textFieldClientMaxCommutedDays.getText();
				int oldMaxCommutedDays = client.getMaxCommuteDays();
				try {
					
					// "7" sets 7 days. Text like "seven" or "" throws, and the field is reset to
					// the value read just before parsing.
					int newMaxCommutedDays = Integer.parseInt(sNewMaxCommutedDays);
					client.setMaxCommutedDays(newMaxCommutedDays);
					
				} catch (Exception error) {
					
					//Reset field to previous value
					textFieldClientMaxCommutedDays.setText(Integer.toString(oldMaxCommutedDays));
					// The finally block still runs after this return, so bad input also disables
					// Apply and hides the dialog, with the field reset and the name and permission
					// already saved.
					return;
					
				} finally {

					//Disable button till a new change is made
					buttonClientSettingsApplyChange.setEnabled(false);
					// Hiding the modal dialog ends the blocking setVisible(true) call in
					// openClientSettingWindow.
					clientSettingsWindow.setVisible(false);
				} 
			}
		});
	    // Undoes the enabling caused by filling the fields above, so Apply starts disabled until
	    // the user edits something.
	    buttonClientSettingsApplyChange.setEnabled(false);

	    
	    
		// The fields' sizes changed, so each row is laid out again and its minimum is raised to
		// its new preferred size so BoxLayout cannot squeeze it.
		textFieldClientComputerName.getParent().revalidate();
		textFieldClientComputerName.getParent().repaint();
		textFieldClientComputerName.getParent().setMinimumSize(textFieldClientComputerName.getParent().getPreferredSize());
		textFieldClientComputerId.getParent().revalidate();
		textFieldClientComputerId.getParent().repaint();
		textFieldClientComputerId.getParent().setMinimumSize(textFieldClientComputerId.getParent().getPreferredSize());
		textAreaClientLastConnected.getParent().revalidate();
		textAreaClientLastConnected.getParent().repaint();
		textAreaClientLastConnected.getParent().setMinimumSize(textAreaClientLastConnected.getParent().getPreferredSize());
		// The last-connected row is also capped at its preferred size, so it does not stretch to
		// the panel's width.
		textAreaClientLastConnected.getParent().setMaximumSize(textAreaClientLastConnected.getParent().getPreferredSize());
		// The grandparent is the client settings panel, which is laid out again and given its new
		// preferred size as its minimum.
		textAreaClientLastConnected.getParent().getParent().revalidate();
		textAreaClientLastConnected.getParent().getParent().repaint();
		textAreaClientLastConnected.getParent().getParent().setMinimumSize(textAreaClientLastConnected.getParent().getParent().getPreferredSize());
		
	    //initial open windows position
	    clientSettingsWindow.revalidate();
	    clientSettingsWindow.repaint();
	    // pack sizes the dialog to the refreshed content before centring. A packed 400x250 dialog
	    // over a 1920x1080 frame at (0, 0) is placed at (760, 415).
	    clientSettingsWindow.pack();
	    clientSettingsWindow.setLocation(new Point(
				frame.getLocation().x + (frame.getSize().width - clientSettingsWindow.getSize().width) / 2, 
				frame.getLocation().y + (frame.getSize().height - clientSettingsWindow.getSize().height) / 2));
	    // Modal, so this call returns only after Apply hides the dialog or the user closes it.
	    clientSettingsWindow.setVisible(true);
	}
	
	public void clearTableSelection()
	{
		// Each table that had a selection fires its listener, which tells the contribution class
		// the selection was cleared.
		licenseKeyTable.clearSelection();
		licensesTable.clearSelection();
		clientsTable.clearSelection();
	}
}
