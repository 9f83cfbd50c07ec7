/*
 * Makes the auto-connect preference default to true in the core plugin's preferences, used until a
 * value is stored.
 */
package com.elvilix.core;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;

public class PreferencesInitializer extends
		AbstractPreferenceInitializer {

	public void initializeDefaultPreferences() {
		Preferences pref = Activator.getInstance().getPluginPreferences();

		pref.setDefault(PreferencesMessages.auto_connect_pref, true);
	}
}
