/*
 * Turns toolbar button presses into calls on the license server, the view and
 * PririTixContribution, and sets which ToolbarView buttons are shown. Press handlers use the
 * instance's view, while the static methods can be called from anywhere to sync the toolbar. After
 * a start or stop press, updateServerRunningState re-reads LicenseServer.isRunning, so either the
 * start or the stop button is shown, never both.
 */
package BravoVo;

import PririTix.PririTixContribution;
import PririTix.ISee_Ui_LicenserServerView;

import DallaVan.LicenseServer;

import SyroTro.LicenseKey;

import URILicense.URILicenseData;

import java.io.IOException;

public class ToolbarContribution {

	private ISee_Ui_LicenserServerView view;

	public ToolbarContribution(ISee_Ui_LicenserServerView view) {
		this.view = view;
	}

	public void startServerButtonPressed() {
		LicenseServer.startLicenseServer();
		// LicenseServer binds its server socket before startLicenseServer returns, so this check
		// already shows whether the bind succeeded.
		updateServerRunningState();
	}

	public void stopServerButtonPressed() {
		try {
			LicenseServer.stopLicenseServer();
		} catch (IOException ex) {
			// The failure is handed to throwError with false; the button refresh below then reads
			// whether the socket actually ended up closed.
			PririTixContribution.throwError(ex, false);
		}
		updateServerRunningState();
	}

	/**
	 * Static, so server code or other views can resync the toolbar without holding a
	 * ToolbarContribution.
	 */
	public static void updateServerRunningState() {
		if (LicenseServer.isRunning()) {
			ToolbarView.setButtonStartServerVisible(false);
			ToolbarView.setButtonStopServerVisible(true);
		} else {
			ToolbarView.setButtonStartServerVisible(true);
			ToolbarView.setButtonStopServerVisible(false);
		}
	}

	public void serverSettingsButtonPressed() {
		view.openServerSettingsWindow();
	}

	public void serverAboutButtonPressed() {
		view.openServerAboutWindow();
	}

	public void requestLicenseKeyButtonPressed() {
		PririTixContribution.requestNewLicense();
	}

	public void addLicenseKeyButtonPressed() {
		PririTixContribution.addNewLicense();
	}

	public void requestDeactivateLicenseKeyButtonPressed() {
		PririTixContribution.requestDeactivateSelectedLicenseKey();
	}

	public void deactivateLicenseKeyButtonPressed() {
		PririTixContribution.deactivateLicenseKey();
	}

	public void removeLicenseKeyButtonPressed() {
		PririTixContribution.removeSelectedLicenseKey();
	}

	public void addClientButtonPressed() {
		// The table selection is cleared first, so addClient starts with no client selected.
		view.clearTableSelection();
		PririTixContribution.addClient();
	}

	public void settingsClientButtonPressed() {
		PririTixContribution.openSelectedClientSettings();
	}

	public void removeClientButtonPressed() {
		PririTixContribution.removeClient();
	}

	/**
	 * A null key hides both license buttons. An Expired, Deactivated or Invalid key that is not
	 * commuted shows only Remove. Otherwise Remove is hidden, and request-deactivate is shown only
	 * for a Valid Full key. For example, an Expired commuted key or a Valid key of another type
	 * shows neither button.
	 */
	public static void setLicenseButtonToolbarForStatus(LicenseKey lk) {
		if (lk != null) {
			// unusable, not commuted licenses may be removed
			if ((lk.getLicenseStatus() == URILicenseData.LicenseStatus.Expired
					|| lk.getLicenseStatus() == URILicenseData.LicenseStatus.Deactivated
					|| lk.getLicenseStatus() == URILicenseData.LicenseStatus.Invalid) && !lk.isCommuted()) {
				ToolbarView.setButtonRequestDeactivateLicenseVisible(false);
				ToolbarView.setButtonRemoveLicenseVisible(true);
			} else {
				ToolbarView.setButtonRemoveLicenseVisible(false);
				if (lk.getLicenseStatus() == URILicenseData.LicenseStatus.Valid
						&& lk.getLicenseType() == URILicenseData.LicenseTypes.Full) {
					ToolbarView.setButtonRequestDeactivateLicenseVisible(true);
				} else {
					ToolbarView.setButtonRequestDeactivateLicenseVisible(false);
				}
			}
		} else {
			ToolbarView.setButtonRequestDeactivateLicenseVisible(false);
			ToolbarView.setButtonRemoveLicenseVisible(false);
		}
	}

	public static void setClientSettingsButtonVisible(boolean bVisible) {
		ToolbarView.setButtonSettingsClientVisible(bVisible);
	}

	public static void setClientRemoveButtonVisible(boolean bVisible) {
		ToolbarView.setButtonRemoveClientVisible(bVisible);
	}

	public static void setClientRemoveButtonEnabled(boolean bEnabled) {
		ToolbarView.setButtonRemoveClientEnabled(bEnabled);
	}
}
