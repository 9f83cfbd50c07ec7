/*
 * Loads the two public static strings from this package's resources bundle when the class is first
 * used, matching each field name to a bundle key.
 */
package com.elvilix.core.ui.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * <code>PreferencesMessages.java</code>
 *
 */
public class PreferencesMessages extends NLS {

	private static final String BUNDLE_NAME = "com.elvilix.core.ui.preferences.resources";

	public static String elvilix_pref_description;
	public static String auto_connect_label;
			
	static {
		NLS.initializeMessages(BUNDLE_NAME, PreferencesMessages.class);
	}

}// PreferencesMessages
