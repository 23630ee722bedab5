/*
 * Builds the license server window's toolbar from four nested JToolBar sections: server, license
 * keys, licenses and clients. Each section uses a GroupLayout with a row of icon buttons above a
 * read-only caption, and each button's mouse press calls one method on the contribution object
 * passed to buildToolbar. buildToolbar must run first, because it creates the section toolbars
 * held in instance fields and the buttons held in static fields. The static setters and
 * setToolbarVisible then change those fields. setToolbarVisible shows one tab-specific section at
 * a time, while the server section stays visible.
 */
package BravoVo;

import IC_File.IC_File_2;

import IC_Image.ImageIconTools;

import PririTix.ISee_Ui_LicenserServerView;

import DallaVan.LicenseServer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class ToolbarView {
    /**
     * The tab-specific sections are kept as fields so setToolbarVisible can switch them later;
     * they are assigned only in buildToolbar and are null before it runs.
     */
    private JToolBar licenseKeyToolbar;
    private JToolBar licensesToolbar;
    private JToolBar clientToolbar;

    /**
     * Static so the static setters can reach these buttons without an instance; every buildToolbar
     * call replaces them with its newly built buttons. Start is visible only while the server is
     * not running and stop only while it is, so one of the pair shows at a time.
     */
    private static JButton buttonStartServer;
    private static JButton buttonStopServer;

    /**
     * Both are built hidden and are shown only through setButtonRequestDeactivateLicenseVisible
     * and setButtonRemoveLicenseVisible.
     */
    private static JButton buttonRequestDeactivateLicenseKey;
    private static JButton buttonRemoveLicenseKey;

    /**
     * Both are built hidden; the remove button can also be enabled or disabled separately from its
     * visibility.
     */
    private static JButton buttonSettingsClient;
    private static JButton buttonRemoveClient;

    /**
     * Size of the rigid area placed on each side of the separator, giving a fixed 5 px gap before
     * and after it.
     */
    private Dimension spacingSize;
    /**
     * Scaling target for the server and license key icons; the client section scales to its own
     * larger size instead.
     */
    private Dimension iconSize;


    /**
     * Only the two sizes are set here; no toolbar or button exists until buildToolbar is called.
     */
    public ToolbarView() {
        spacingSize = new Dimension(5, 5);
        iconSize = new Dimension(40, 35);
    }

    /**
     * Fills the given toolbar in a fixed order: server section, spacing, separator, spacing, then
     * the license key, licenses and client sections. Each nested toolbar copies the outer
     * background so the sections blend into it. Any IOException from loading an icon ends the
     * build at that point, and the toolbar keeps whatever was added before. Call this before
     * setToolbarVisible or any static setter, since those dereference fields set only here.
     */
    public void buildToolbar(JToolBar toolbar, ToolbarContribution toolbarContribution) throws IOException {
        // A non-floatable toolbar cannot be dragged out of its container.
        toolbar.setFloatable(false);

        // The server section is local rather than a field because tab switching never hides it.
        JToolBar licenseServerToolbar = new JToolBar();
        licenseServerToolbar.setBackground(toolbar.getBackground());
        buildLicenseServerToolbar(licenseServerToolbar, toolbarContribution);
        licenseKeyToolbar = new JToolBar();
        licenseKeyToolbar.setBackground(toolbar.getBackground());
        buildLicenseKeyToolbar(licenseKeyToolbar, toolbarContribution);
        licensesToolbar = new JToolBar();
        licensesToolbar.setBackground(toolbar.getBackground());
        buildLicenseToolbar(licensesToolbar, toolbarContribution);
        clientToolbar = new JToolBar();
        clientToolbar.setBackground(toolbar.getBackground());
        buildClientToolbar(clientToolbar, toolbarContribution);

        // Add order sets left-to-right placement. The three tab sections sit side by side, so
        // until setToolbarVisible hides two of them, all three show at once.
        toolbar.add(licenseServerToolbar);
        toolbar.add(createSpacing());
        toolbar.addSeparator();
        toolbar.add(createSpacing());
        toolbar.add(licenseKeyToolbar);
        toolbar.add(licensesToolbar);
        toolbar.add(clientToolbar);
    }

    /**
     * Builds the server section with start, stop, settings and about buttons above a "License
     * server" caption. Start and stop sit next to each other with no gap between them. Only one of
     * them is visible and GroupLayout skips hidden components by default, so they appear to swap
     * in a single slot.
     */
    private void buildLicenseServerToolbar(JToolBar licenseServerToolbar,
                                           final ToolbarContribution toolbarContribution) throws IOException {
        GroupLayout layout = new GroupLayout(licenseServerToolbar);
        licenseServerToolbar.setLayout(layout);
        // Every section sets Y alignment 1.0, so the sections line up along their bottom edge
        // inside the outer toolbar.
        licenseServerToolbar.setAlignmentY(1.0f);
        licenseServerToolbar.setFloatable(false);

        // Each icon is looked up by file name through this class's class loader and scaled to
        // iconSize, here 40x35.
        ImageIcon iconStartServer = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "Green play IC Style.png")), true, iconSize);
        ImageIcon iconStopServer = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "Red stop IC Style.png")), true, iconSize);
        ImageIcon iconServerSettings = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "settingIcon.png")), true, iconSize);
        ImageIcon iconAbout = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "aboutIcon.png")), true, iconSize);

        // The running state is read only once, at build time; after that the start/stop visibility
        // changes only through setButtonStartServerVisible and setButtonStopServerVisible.
        boolean bServerRunning = LicenseServer.isRunning();

        buttonStartServer = new JButton();
        buttonStartServer.setIcon(iconStartServer);
        buttonStartServer.setAlignmentY(0.5f);
        buttonStartServer.setBackground(licenseServerToolbar.getBackground());
        buttonStartServer.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonStartServer.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonStartServer.setIconTextGap(4);
        buttonStartServer.setText("Start");
        buttonStartServer.setToolTipText("Start license server");
        buttonStartServer.setFocusable(false);
        // Hidden while the server runs; the stop button below uses the opposite flag.
        buttonStartServer.setVisible(!bServerRunning);
        // Capping the maximum size at the preferred size stops GroupLayout from stretching the
        // button when the toolbar has spare width.
        buttonStartServer.setMaximumSize(buttonStartServer.getPreferredSize());
        // The handler runs on mouse press, not on a completed click, so the contribution is called
        // even if the pointer is released outside the button. Because the button is not focusable,
        // the keyboard cannot trigger it.
        buttonStartServer.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.startServerButtonPressed();
            }
        });

        buttonStopServer = new JButton();
        buttonStopServer.setAlignmentY(0.5f);
        buttonStopServer.setIcon(iconStopServer);
        buttonStopServer.setBackground(licenseServerToolbar.getBackground());
        buttonStopServer.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonStopServer.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonStopServer.setIconTextGap(4);
        buttonStopServer.setText("Stop");
        buttonStopServer.setToolTipText("Stop license server");
        buttonStopServer.setFocusable(false);
        buttonStopServer.setVisible(bServerRunning);
        buttonStopServer.setMaximumSize(buttonStopServer.getPreferredSize());
        buttonStopServer.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.stopServerButtonPressed();
            }
        });

        // Settings and about stay local variables because nothing changes them after the build.
        JButton buttonServerSettings = new JButton();
        buttonServerSettings.setAlignmentY(0.5f);
        buttonServerSettings.setIcon(iconServerSettings);
        buttonServerSettings.setBackground(licenseServerToolbar.getBackground());
        buttonServerSettings.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonServerSettings.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonServerSettings.setIconTextGap(4);
        buttonServerSettings.setText("Settings");
        buttonServerSettings.setToolTipText("License server settings");
        buttonServerSettings.setFocusable(false);
        buttonServerSettings.setVisible(true);
        buttonServerSettings.setMaximumSize(buttonServerSettings.getPreferredSize());
        buttonServerSettings.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.serverSettingsButtonPressed();
            }
        });

        JButton buttonAboutServer = new JButton();
        buttonAboutServer.setAlignmentY(0.5f);
        buttonAboutServer.setIcon(iconAbout);
        buttonAboutServer.setBackground(licenseServerToolbar.getBackground());
        buttonAboutServer.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonAboutServer.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonAboutServer.setIconTextGap(4);
        buttonAboutServer.setText("About");
        buttonAboutServer.setToolTipText("About License Server");
        buttonAboutServer.setFocusable(false);
        buttonAboutServer.setVisible(true);
        buttonAboutServer.setMaximumSize(buttonAboutServer.getPreferredSize());
        buttonAboutServer.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.serverAboutButtonPressed();
            }
        });

        // A non-editable JTextArea serves as the caption. Pinning its minimum and maximum to its
        // preferred size keeps the caption at exactly its text size.
        JTextArea licenseServerText = new JTextArea();
        licenseServerText.setText("License server");
        licenseServerText.setAlignmentX(0.5f);
        licenseServerText.setEditable(false);
        licenseServerText.setMinimumSize(licenseServerText.getPreferredSize());
        licenseServerText.setMaximumSize(licenseServerText.getPreferredSize());

        // This drops only the method's own references; each button still holds the icon it was
        // given.
        iconStartServer = null;
        iconStopServer = null;
        iconServerSettings = null;

        // The outer parallel group centers the button row and the caption on the same axis. Each
        // gap of (1, 2, 5) has a minimum of 1, a preferred size of 2 and a maximum of 5 pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(1, 2, 5)
                                .addComponent(buttonStartServer)
                                .addComponent(buttonStopServer)
                                .addGap(1, 2, 5)
                                .addComponent(buttonServerSettings)
                                .addGap(1, 2, 5)
                                .addComponent(buttonAboutServer)
                                .addGap(1, 2, 5)
                        )
                        .addComponent(licenseServerText)

        );

        // Vertically, all buttons share one centered row and the caption sits below that row.
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                        .addComponent(buttonStartServer)
                                        .addComponent(buttonStopServer)
                                        .addComponent(buttonServerSettings)
                                        .addComponent(buttonAboutServer)
                        )
                        .addComponent(licenseServerText)
        );

        // The minimum size is taken from the preferred size after both groups are set, so the
        // section never shrinks below what its visible buttons and caption need.
        licenseServerToolbar.setMinimumSize(licenseServerToolbar.getPreferredSize());
    }

    /**
     * Builds the license key section with five buttons above a "License key" caption. The
     * request-deactivate and remove buttons start hidden and are kept in static fields so the
     * static setters can show them later.
     */
    private void buildLicenseKeyToolbar(JToolBar licenseKeyToolbar,
                                        final ToolbarContribution toolbarContribution) throws IOException {
        GroupLayout layout = new GroupLayout(licenseKeyToolbar);
        licenseKeyToolbar.setLayout(layout);
        licenseKeyToolbar.setAlignmentY(1.0f);
        licenseKeyToolbar.setFloatable(false);

        // All five icons are scaled to the shared 40x35 size.
        ImageIcon iconRequestLicenseKey = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "addRequestLicenseKey.png")), true, iconSize);
        ImageIcon iconAddLicenseKey = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "addLicenseKey.png")), true, iconSize);
        ImageIcon iconRequestDeactivateLicenseKey = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "deactivateRequestLicenseKey.png")), true, iconSize);
        ImageIcon iconDeactivateLicenseKey = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "deactivateLicenseKey.png")), true, iconSize);
        ImageIcon iconRemoveLicenseKey = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "removeLicenseKey.png")), true, iconSize);

        // Request new, add and deactivate are never hidden individually; they disappear only when
        // setToolbarVisible hides the whole section.
        JButton buttonRequestLicenseKey = new JButton();
        buttonRequestLicenseKey.setAlignmentY(0.5f);
        buttonRequestLicenseKey.setIcon(iconRequestLicenseKey);
        buttonRequestLicenseKey.setBackground(licenseKeyToolbar.getBackground());
        buttonRequestLicenseKey.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonRequestLicenseKey.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonRequestLicenseKey.setIconTextGap(4);
        buttonRequestLicenseKey.setText("Request new");
        buttonRequestLicenseKey.setToolTipText("Request new license");
        buttonRequestLicenseKey.setFocusable(false);
        buttonRequestLicenseKey.setMaximumSize(buttonRequestLicenseKey.getPreferredSize());
        buttonRequestLicenseKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.requestLicenseKeyButtonPressed();
            }
        });

        JButton buttonAddLicenseKey = new JButton();
        buttonAddLicenseKey.setAlignmentY(0.5f);
        buttonAddLicenseKey.setIcon(iconAddLicenseKey);
        buttonAddLicenseKey.setBackground(licenseKeyToolbar.getBackground());
        buttonAddLicenseKey.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonAddLicenseKey.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonAddLicenseKey.setIconTextGap(4);
        buttonAddLicenseKey.setText("Add");
        buttonAddLicenseKey.setToolTipText("Add license");
        buttonAddLicenseKey.setFocusable(false);
        buttonAddLicenseKey.setMaximumSize(buttonAddLicenseKey.getPreferredSize());
        buttonAddLicenseKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.addLicenseKeyButtonPressed();
            }
        });

        // Stored statically and hidden at build time; setButtonRequestDeactivateLicenseVisible
        // controls it afterwards.
        buttonRequestDeactivateLicenseKey = new JButton();
        buttonRequestDeactivateLicenseKey.setAlignmentY(0.5f);
        buttonRequestDeactivateLicenseKey.setIcon(iconRequestDeactivateLicenseKey);
        buttonRequestDeactivateLicenseKey.setBackground(licenseKeyToolbar.getBackground());
        buttonRequestDeactivateLicenseKey.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonRequestDeactivateLicenseKey.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonRequestDeactivateLicenseKey.setIconTextGap(4);
        buttonRequestDeactivateLicenseKey.setText("Request deactivate");
        buttonRequestDeactivateLicenseKey.setToolTipText("Request deactivate license key");
        buttonRequestDeactivateLicenseKey.setFocusable(false);
        buttonRequestDeactivateLicenseKey.setMaximumSize(buttonRequestDeactivateLicenseKey.getPreferredSize());
        buttonRequestDeactivateLicenseKey.setVisible(false);
        buttonRequestDeactivateLicenseKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.requestDeactivateLicenseKeyButtonPressed();
            }
        });

        JButton buttonDeactivateLicenseKey = new JButton();
        buttonDeactivateLicenseKey.setAlignmentY(0.5f);
        buttonDeactivateLicenseKey.setIcon(iconDeactivateLicenseKey);
        buttonDeactivateLicenseKey.setBackground(licenseKeyToolbar.getBackground());
        buttonDeactivateLicenseKey.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonDeactivateLicenseKey.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonDeactivateLicenseKey.setIconTextGap(4);
        buttonDeactivateLicenseKey.setText("Deactivate");
        buttonDeactivateLicenseKey.setToolTipText("Deactivate license key");
        buttonDeactivateLicenseKey.setFocusable(false);
        buttonDeactivateLicenseKey.setMaximumSize(buttonDeactivateLicenseKey.getPreferredSize());
        buttonDeactivateLicenseKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.deactivateLicenseKeyButtonPressed();
            }
        });

        // Stored statically and hidden at build time; setButtonRemoveLicenseVisible controls it
        // afterwards.
        buttonRemoveLicenseKey = new JButton();
        buttonRemoveLicenseKey.setAlignmentY(0.5f);
        buttonRemoveLicenseKey.setIcon(iconRemoveLicenseKey);
        buttonRemoveLicenseKey.setBackground(licenseKeyToolbar.getBackground());
        buttonRemoveLicenseKey.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonRemoveLicenseKey.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonRemoveLicenseKey.setIconTextGap(4);
        buttonRemoveLicenseKey.setText("Remove");
        buttonRemoveLicenseKey.setToolTipText("Remove license key");
        buttonRemoveLicenseKey.setFocusable(false);
        buttonRemoveLicenseKey.setMaximumSize(buttonRemoveLicenseKey.getPreferredSize());
        buttonRemoveLicenseKey.setVisible(false);
        buttonRemoveLicenseKey.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.removeLicenseKeyButtonPressed();
            }
        });

        JTextArea licenseKeyText = new JTextArea();
        licenseKeyText.setText("License key");
        licenseKeyText.setAlignmentX(0.5f);
        licenseKeyText.setEditable(false);
        licenseKeyText.setMinimumSize(licenseKeyText.getPreferredSize());
        licenseKeyText.setMaximumSize(licenseKeyText.getPreferredSize());

        // Explicit gaps stay in place when the button between them is hidden. With
        // request-deactivate hidden, add and deactivate are separated by two gaps, for a preferred
        // 2 + 2 = 4 px.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(1, 2, 5)
                                .addComponent(buttonRequestLicenseKey)
                                .addGap(1, 2, 5)
                                .addComponent(buttonAddLicenseKey)
                                .addGap(1, 2, 5)
                                .addComponent(buttonRequestDeactivateLicenseKey)
                                .addGap(1, 2, 5)
                                .addComponent(buttonDeactivateLicenseKey)
                                .addGap(1, 2, 5)
                                .addComponent(buttonRemoveLicenseKey)
                                .addGap(1, 2, 5)
                        )
                        .addComponent(licenseKeyText)

        );

        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                        .addComponent(buttonRequestLicenseKey)
                                        .addComponent(buttonAddLicenseKey)
                                        .addComponent(buttonRequestDeactivateLicenseKey)
                                        .addComponent(buttonDeactivateLicenseKey)
                                        .addComponent(buttonRemoveLicenseKey)
                        )
                        .addComponent(licenseKeyText)
        );

        // Two of the five buttons are hidden at this point, so the pinned minimum covers only the
        // three visible buttons and the caption.
        licenseKeyToolbar.setMinimumSize(licenseKeyToolbar.getPreferredSize());
    }

    /**
     * Sets up the licenses section with the same GroupLayout, bottom alignment and non-floating
     * setting as the other sections. It loads no icons, which is why it declares no IOException.
     */
    private void buildLicenseToolbar(JToolBar licenseToolbar,
                                     final ToolbarContribution toolbarContribution) {
        GroupLayout layout = new GroupLayout(licenseToolbar);
        licenseToolbar.setLayout(layout);
        licenseToolbar.setAlignmentY(1.0f);
        licenseToolbar.setFloatable(false);



        licenseToolbar.setMinimumSize(licenseToolbar.getPreferredSize());
    }

    /**
     * Builds the client section with add, settings and remove buttons above a "Client" caption.
     * The settings and remove buttons start hidden and are kept in static fields for the static
     * setters.
     */
    private void buildClientToolbar(JToolBar clientToolbar,
                                    final ToolbarContribution toolbarContribution) throws IOException {
        GroupLayout layout = new GroupLayout(clientToolbar);
        clientToolbar.setLayout(layout);
        clientToolbar.setAlignmentY(1.0f);
        clientToolbar.setFloatable(false);

        // This local size shadows the iconSize field, so client icons are scaled to 60x50, larger
        // than the 40x35 used elsewhere.
        Dimension iconSize = new Dimension(60, 50);

        ImageIcon iconAddClientLaptop = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "addClientLaptop.png")), true, iconSize);
        ImageIcon iconSettingsClientLaptop = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "settingsClientLaptop.png")), true, iconSize);
        ImageIcon iconRemoveClientLaptop = ImageIconTools.getScaledImageIcon(ImageIconTools.getIcon(IC_File_2.getResourceInputStream(ToolbarView.class.getClassLoader(), "removeClientLaptop.png")), true, iconSize);

        // The add button stays a local variable and is always visible while the section is shown.
        JButton buttonAddClient = new JButton();
        buttonAddClient.setAlignmentY(0.5f);
        buttonAddClient.setIcon(iconAddClientLaptop);
        buttonAddClient.setBackground(clientToolbar.getBackground());
        buttonAddClient.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonAddClient.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonAddClient.setIconTextGap(4);
        buttonAddClient.setText("Add");
        buttonAddClient.setToolTipText("Add client");
        buttonAddClient.setFocusable(false);
        buttonAddClient.setMaximumSize(buttonAddClient.getPreferredSize());
        buttonAddClient.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.addClientButtonPressed();
            }
        });

        // Hidden at build time; setButtonSettingsClientVisible controls it afterwards.
        buttonSettingsClient = new JButton();
        buttonSettingsClient.setAlignmentY(0.5f);
        buttonSettingsClient.setIcon(iconSettingsClientLaptop);
        buttonSettingsClient.setBackground(clientToolbar.getBackground());
        buttonSettingsClient.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonSettingsClient.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonSettingsClient.setIconTextGap(4);
        buttonSettingsClient.setText("Settings");
        buttonSettingsClient.setToolTipText("Settings client");
        buttonSettingsClient.setFocusable(false);
        buttonSettingsClient.setVisible(false);
        buttonSettingsClient.setMaximumSize(buttonSettingsClient.getPreferredSize());
        buttonSettingsClient.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                toolbarContribution.settingsClientButtonPressed();
            }
        });

        // Hidden at build time; visibility and enabled state are controlled by separate static
        // setters afterwards.
        buttonRemoveClient = new JButton();
        buttonRemoveClient.setAlignmentY(0.5f);
        buttonRemoveClient.setIcon(iconRemoveClientLaptop);
        buttonRemoveClient.setBackground(clientToolbar.getBackground());
        buttonRemoveClient.setHorizontalTextPosition(SwingConstants.CENTER);
        buttonRemoveClient.setVerticalTextPosition(SwingConstants.BOTTOM);
        buttonRemoveClient.setIconTextGap(4);
        buttonRemoveClient.setText("Remove");
        buttonRemoveClient.setToolTipText("Remove client");
        buttonRemoveClient.setFocusable(false);
        buttonRemoveClient.setVisible(false);
        buttonRemoveClient.setMaximumSize(buttonRemoveClient.getPreferredSize());
        buttonRemoveClient.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Mouse listeners fire on a disabled button too.
                if (buttonRemoveClient.isEnabled())
                    toolbarContribution.removeClientButtonPressed();
            }
        });

        JTextArea clientText = new JTextArea();
        clientText.setText("Client");
        clientText.setAlignmentX(0.5f);
        clientText.setEditable(false);
        clientText.setMinimumSize(clientText.getPreferredSize());
        clientText.setMaximumSize(clientText.getPreferredSize());

        // With settings and remove hidden, the add button is followed by three consecutive gaps,
        // for a preferred 6 px of trailing space.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(1, 2, 5)
                                .addComponent(buttonAddClient)
                                .addGap(1, 2, 5)
                                .addComponent(buttonSettingsClient)
                                .addGap(1, 2, 5)
                                .addComponent(buttonRemoveClient)
                                .addGap(1, 2, 5)
                        )
                        .addComponent(clientText)
        );

        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addGroup(
                                layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                                        .addComponent(buttonAddClient)
                                        .addComponent(buttonSettingsClient)
                                        .addComponent(buttonRemoveClient)
                        )
                        .addComponent(clientText)
        );

    }

    /**
     * Each call returns a new rigid area because a Swing component can have only one parent, so
     * buildToolbar cannot add the same spacer on both sides of the separator.
     */
    private Component createSpacing() {
        return Box.createRigidArea(spacingSize);
    }

    /**
     * Sets the visibility of the start server button.
     * @param bVisible true to show the button
     */
    public static void setButtonStartServerVisible(boolean bVisible){
        // Throws NullPointerException if buildToolbar has not run yet, because the field is
        // assigned only there.
        buttonStartServer.setVisible(bVisible);
    }

    /**
     * Sets the visibility of the stop server button.
     * @param bVisible true to show the button
     */
    public static void setButtonStopServerVisible(boolean bVisible){
        // Like the start setter, this needs buildToolbar to have run first.
        buttonStopServer.setVisible(bVisible);
    }

    /**
     * Sets the visibility of the request deactivate license key button.
     * @param bVisible true to show the button
     */
    public static void setButtonRequestDeactivateLicenseVisible(boolean bVisible){
        buttonRequestDeactivateLicenseKey.setVisible(bVisible);
    }

    /**
     * Sets the visibility of the remove license key button.
     * @param bVisible true to show the button
     */
    public static void setButtonRemoveLicenseVisible(boolean bVisible){
        buttonRemoveLicenseKey.setVisible(bVisible);
    }

    /**
     * Sets the visibility of the client settings button.
     * @param bVisible true to show the button
     */
    public static void setButtonSettingsClientVisible(boolean bVisible){
        buttonSettingsClient.setVisible(bVisible);
    }

    /**
     * Sets the visibility of the remove client button.
     * @param bVisible true to show the button
     */
    public static void setButtonRemoveClientVisible(boolean bVisible){
        buttonRemoveClient.setVisible(bVisible);
    }

    /**
     * Enables or disables the remove client button.
     * @param bEnabled true to enable the button
     */
    public static void setButtonRemoveClientEnabled(boolean bEnabled){
        // A disabled button keeps its place in the layout, unlike a hidden one, which GroupLayout
        // skips.
        buttonRemoveClient.setEnabled(bEnabled);
    }

    /**
     * This function control which toolbar are visible depend on the current tab.
     *
     * @param toolbarTabVisible - current tab.
     */
    public void setToolbarVisible(ISee_Ui_LicenserServerView.TabNames toolbarTabVisible) {
        // Switching on a null tab throws NullPointerException. Each listed tab shows exactly one
        // of the three tab sections and hides the other two; the server section is never touched.
        switch (toolbarTabVisible) {
            case SyroTro:
                licenseKeyToolbar.setVisible(true);
                licensesToolbar.setVisible(false);
                clientToolbar.setVisible(false);
                break;

            case Licenses:
                licenseKeyToolbar.setVisible(false);
                licensesToolbar.setVisible(true);
                clientToolbar.setVisible(false);
                break;

            case Clients:
                licenseKeyToolbar.setVisible(false);
                licensesToolbar.setVisible(false);
                clientToolbar.setVisible(true);
                break;

            // Any other tab value leaves all three sections as they were.
            default:
        }
    }
}
