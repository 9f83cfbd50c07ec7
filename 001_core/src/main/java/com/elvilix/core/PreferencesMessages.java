package com.elvilix.core;

import org.eclipse.osgi.util.NLS;

/**
 * Each static field is filled, by its name, from the com.elvilix.core.resources bundle when the
 * class loads, so every field needs a key of the same name.
 */
public class PreferencesMessages extends NLS {
	private static final String BUNDLE_NAME = "com.elvilix.core.resources";//$NON-NLS-1$

	public static String auto_connect_pref;
	public static String install_up_to_date_pref;
	public static String registration_pref;
	
	public static String BUILD_NUMBER;
	public static String MOJO_UPDATE_SITE;
	public static String MEISTER_UPDATE_SITE;

	static {
		NLS.initializeMessages(BUNDLE_NAME, PreferencesMessages.class);
	}


}
