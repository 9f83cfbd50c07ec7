package com.elvilix.core.startup;

import com.elvilix.core.Activator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.IStartup;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.service.prefs.Preferences;

/**
 * Workbench early-startup hook: logs whether the machineconfig core bundle and the core preference
 * store are present, then forces that bundle to start.
 */
public class EarlyActivation implements IStartup {

	public void earlyStartup() {

		Activator.log("Early startup running..."); //$NON-NLS-1$
		// performs a test on the bundle loading:
		// 1) whether Platform.getBundle("com.elvilix.machineconfig.core") returns NULL

		final Bundle bundle = Platform
				.getBundle("com.elvilix.machineconfig.core"); //$NON-NLS-1$
		// A missing bundle is only logged as an error; the start step below is skipped for it.
		if (null == bundle) {
			Activator
					.log("Platform.getBundle(\"com.elvilix.machineconfig.core\") returned NULL", //$NON-NLS-1$
							IStatus.ERROR);
		} else {
			Activator
					.log("Platform.getBundle(\"com.elvilix.machineconfig.core\") returned a valid bundle: " + bundle.getBundleId()); //$NON-NLS-1$
		}

		// 2) whether com.elvilix.core.Activator.getInstance().getPluginConfigurationPreferences() returns NULL
		Activator.log("Retrieving core preference store..."); //$NON-NLS-1$
		final Preferences corePrefs = Activator.getInstance().getPluginConfigurationPreferences();
		if (null == corePrefs) {
			Activator.log("Preference store from core returned NULL", IStatus.ERROR); //$NON-NLS-1$
		} else {
			Activator.log("Preference store from core is not NULL"); //$NON-NLS-1$
		}


		Activator.log("Starting machineconfig.core from earlyStartup"); //$NON-NLS-1$
		// brute force the plugin to start in the earlyStartup method
		if (null != bundle) {
			// Starts only when not already ACTIVE; a BundleException is caught, so earlyStartup
			// still returns normally.
			if (Bundle.ACTIVE != bundle.getState()) {
				try {
					bundle.start();
				} catch (final BundleException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
