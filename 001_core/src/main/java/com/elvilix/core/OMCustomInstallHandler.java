/*
 * A p2 provisioning action that, on a fresh install of a unit, sets the install-up-to-date
 * preference to false in the core plugin's configuration preferences and saves it. execute tells a
 * fresh install from an upgrade by the operand; when the operand yields a first unit,
 * performUpgrade runs instead. Either way execute reports OK.
 */
package com.elvilix.core;

import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.p2.engine.spi.ProvisioningAction;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class OMCustomInstallHandler extends ProvisioningAction {
	 /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.equinox.p2.engine.spi.ProvisioningAction#execute(java.util.Map)
     */
    @Override
	public IStatus execute(Map<String, Object> parameters) {

        IInstallableUnit iu = (IInstallableUnit) parameters.get("iu");
        // An operand's first unit is the one being upgraded from, if any.
        IInstallableUnit upgradeFrom = null;
        Object operand = parameters.get("operand");
        try {
			// A null or non-matching operand fails instanceof, and any Throwable thrown here is
			// swallowed. In both cases upgradeFrom stays null, so the unit is treated as a new
			// install.
			if (operand instanceof InstallableUnitOperand) {
				upgradeFrom = ((InstallableUnitOperand) operand).first();
			}
		} catch (Throwable e) {
		}

        if (upgradeFrom != null) {
        	performUpgrade(iu, upgradeFrom);
        } else {
        	performNewInstall(iu);
        }
        return Status.OK_STATUS;

	}

	private void performUpgrade(IInstallableUnit iu, IInstallableUnit oldIu) {
	}
	
	private void performNewInstall(IInstallableUnit iu) {
		// Needs the core Activator to exist and not be stopped, because getInstance returns null
		// after stop and the next line would then throw.
		System.out.println("Updater: setting preference "+PreferencesMessages.install_up_to_date_pref+" to false");
		// Written to the configuration scope, where the session reads it, and saved straight away so
		// the value is persisted.
		Preferences prefs = Activator.getInstance().getPluginConfigurationPreferences();
		prefs.putBoolean(PreferencesMessages.install_up_to_date_pref, false);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			System.out.println("Updater: still needs saving.\n");
		}
		
	}

	@Override
	public IStatus undo(Map<String, Object> parameters) {
		return null;
	}

}
