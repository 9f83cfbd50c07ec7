package com.elvilix.core.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of the server data views, in FormText markup. !!DATA_NAME!! stands for the data type
 * name, and the links' hrefs are "load" and "reconnect".
 */
public class UIMessages extends NLS {
	private static final String BUNDLE_NAME = "com.elvilix.core.ui.messages";//$NON-NLS-1$

	public static String explorer_no_data_form;
	public static String explorer_failed_kbs_connection_form;
	public static String explorer_exceeded_kbs_connection_attempts_form;

	static {
		NLS.initializeMessages(BUNDLE_NAME, UIMessages.class);
	}
}
